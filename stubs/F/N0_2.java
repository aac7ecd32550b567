// Replacement for the camera library's use case: named at construction.
package F;

public class N0_2 {
    private final String a;

    public N0_2(String name) {
        this.a = name;
    }

    @Override
    public String toString() {
        return this.a;
    }
}
