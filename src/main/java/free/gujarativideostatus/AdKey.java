package free.gujarativideostatus;

/**
 * Keys of the values AdCounter keeps. ADS picks the next interstitial: 1 Google, 2 Facebook.
 */
public enum AdKey {
    ADS
}
