// Replacement for the camera library's video-capture use case.
package Q;

import F.N0_2;

public class f_2 extends N0_2 {
    public f_2() {
        super("VideoCapture");
    }

    public static boolean z(N0_2 useCase) {
        return useCase instanceof f_2;
    }
}
