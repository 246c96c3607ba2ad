package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit: crash reporting does nothing here.
 */
public class Crashlytics {
}
