package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase's FirebaseRemoteConfigSettings and its Builder.
 */
public class g {
    private final boolean developerMode;

    private g(boolean developerMode) {
        this.developerMode = developerMode;
    }

    /** Whether developer mode is on. */
    public boolean a() {
        return developerMode;
    }

    public static class a {
        private boolean developerMode;

        /** Sets developer mode. */
        public a a(boolean enabled) {
            developerMode = enabled;
            return this;
        }

        /** Builds the settings. */
        public g a() {
            return new g(developerMode);
        }
    }
}
