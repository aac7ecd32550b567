// Replacement for the camera library's groupable feature: its name and the use-case type it needs, or null.
package androidx.camera.core;

public class GroupableFeature {
    public final String name;
    public final UseCaseType useCaseType;

    public GroupableFeature(String name, UseCaseType useCaseType) {
        this.name = name;
        this.useCaseType = useCaseType;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
