// Stand-in for the AppLovin SDK (ad service, not rebuilt): with no ads played or logged, the
// settings change nothing.
package com.applovin.sdk;

public class AppLovinSdkSettings {

    public void setMuted(boolean muted) {
    }

    public void setVerboseLogging(boolean verboseLogging) {
    }
}
