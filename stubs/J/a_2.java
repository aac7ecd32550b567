// Replacement for the resolver's result: a supported feature group.
package J;

public class a_2 {
    public final H.c_2 a;

    public a_2(H.c_2 featureGroup) {
        this.a = featureGroup;
    }
}
