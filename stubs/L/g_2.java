// Replacement for a plain camera library type: a config option, of which nothing is called.
package L;

public class g_2 {
}
