package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's Ad: the type its ad listeners are handed.
 */
public interface Ad {
}
