// Replacement for the resolver's result: a feature whose use-case type is missing.
package J;

public class d_2 {
    public final H.d_2 a;
    public final G.a_2 b;

    public d_2(H.d_2 useCaseType, G.a_2 feature) {
        this.a = useCaseType;
        this.b = feature;
    }

    @Override
    public String toString() {
        return this.a + " must be added for " + this.b;
    }
}
