// Replacement for the resolver's result: a use case of no known type.
package J;

public class c_2 {
    public final F.N0_2 a;

    public c_2(F.N0_2 useCase) {
        this.a = useCase;
    }
}
