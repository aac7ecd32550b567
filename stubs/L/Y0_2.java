// Replacement for the camera library's tag bundle; b is the empty one.
package L;

public class Y0_2 {
    public static final Y0_2 b = new Y0_2();
}
