// Replacement for the camera library's use case: named at construction.
package androidx.camera.core;

public class UseCase {
    private final String name;

    public UseCase(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
