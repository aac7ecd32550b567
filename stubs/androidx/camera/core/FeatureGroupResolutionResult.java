// Replacement for the resolver's results.
package androidx.camera.core;

public class FeatureGroupResolutionResult {
    // A supported feature group.
    public static class Supported {
        public final ResolvedFeatureGroup resolvedFeatureGroup;

        public Supported(ResolvedFeatureGroup featureGroup) {
            this.resolvedFeatureGroup = featureGroup;
        }
    }

    // The camera cannot take the features.
    public static class Unsupported {
    }

    // A use case of no known type.
    public static class UnsupportedUseCase {
        public final UseCase unsupportedUseCase;

        public UnsupportedUseCase(UseCase useCase) {
            this.unsupportedUseCase = useCase;
        }
    }

    // A feature whose use-case type is missing.
    public static class UseCaseMissing {
        public final UseCaseType requiredUseCaseType;
        public final GroupableFeature featureRequiring;

        public UseCaseMissing(UseCaseType useCaseType, GroupableFeature feature) {
            this.requiredUseCaseType = useCaseType;
            this.featureRequiring = feature;
        }

        @Override
        public String toString() {
            return this.requiredUseCaseType + " must be added for " + this.featureRequiring;
        }
    }
}
