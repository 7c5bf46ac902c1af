// Stand-in for Crashlytics (crash reporting service, not rebuilt): a kit handed to Fabric.with,
// which reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
