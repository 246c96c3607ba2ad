package com.google.firebase.remoteconfig;

import free.gujarativideostatus.ConfigFetchResult;

/**
 * Stand-in for Firebase's FirebaseRemoteConfig: there is no Firebase project here, so a fetch
 * always completes unsuccessfully and no value is ever activated.
 */
public class a {
    private static a instance;
    private g settings = new g.a().a();

    /** The shared instance. */
    public static synchronized a a() {
        if (instance == null)
            instance = new a();
        return instance;
    }

    /** Sets the config settings. */
    public void a(g settings) {
        this.settings = settings;
    }

    /** The config info. */
    public Info c() {
        return new Info();
    }

    /** Fetches the config; with no project to ask, it completes unsuccessfully. */
    public ConfigFetchResult a(long cacheExpirationSeconds) {
        return new ConfigFetchResult(false);
    }

    /** Activates the fetched config; nothing was fetched, so nothing is activated. */
    public boolean b() {
        return false;
    }

    /** A string value: with nothing activated, Firebase's default for a missing key. */
    public String a(String key) {
        return "";
    }

    /** A boolean value: with nothing activated, Firebase's default for a missing key. */
    public boolean b(String key) {
        return false;
    }

    /** Stand-in for FirebaseRemoteConfigInfo. */
    public class Info {
        /** The settings in use. */
        public g a() {
            return settings;
        }
    }
}
