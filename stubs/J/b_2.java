// Replacement for the resolver's result: the camera cannot take the features.
package J;

public class b_2 {
}
