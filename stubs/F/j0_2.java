// Replacement for the camera library's image-capture exception.
package F;

public class j0_2 extends Exception {
    public j0_2(String message, Throwable cause) {
        super(message, cause);
    }
}
