// Replacement for the camera library's capture config options.
package L;

public class V_2 {
    public static final g_2 i = new g_2();
}
