package app.bridge;

/** Checks of the platform's security provider. */
public class ProviderChecks {

    public static class ProviderProbe {

        // Nothing in this runtime updates the platform's security provider.
        public static boolean isPatched() {
            return false;
        }
    }
}
