// Replacement for a plain camera library type: the EXIF reader's factory, of which nothing is called.
package N;

public class g_2 {
}
