// Stand-in for the AppLovin SDK (ad service, not rebuilt): keeps the settings it is given.
package com.applovin.sdk;

public class AppLovinSdkSettings {

    private boolean mMuted;
    private boolean mVerboseLogging;

    public void setMuted(boolean muted) {
        mMuted = muted;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        mVerboseLogging = verboseLogging;
    }
}
