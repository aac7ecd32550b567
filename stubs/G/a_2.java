// Replacement for the camera library's groupable feature: its name and the use-case type it needs, or null.
package G;

import H.d_2;

public class a_2 {
    public final String a;
    public final d_2 b;

    public a_2(String name, d_2 useCaseType) {
        this.a = name;
        this.b = useCaseType;
    }

    @Override
    public String toString() {
        return this.a;
    }
}
