package com.google.firebase.remoteconfig;

import free.gujarativideostatus.ConfigFetchResult;

/**
 * Stand-in for Firebase's FirebaseRemoteConfig: there is no Firebase project here, so a fetch
 * always completes unsuccessfully and no value is ever activated.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null)
            instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    /** With no project to ask, the fetch completes unsuccessfully. */
    public ConfigFetchResult fetch(long cacheExpirationSeconds) {
        return new ConfigFetchResult(false);
    }

    /** Nothing was fetched, so nothing is activated. */
    public boolean activateFetched() {
        return false;
    }

    /** With nothing activated, Firebase's default for a missing key. */
    public String getString(String key) {
        return "";
    }

    /** With nothing activated, Firebase's default for a missing key. */
    public boolean getBoolean(String key) {
        return false;
    }
}
