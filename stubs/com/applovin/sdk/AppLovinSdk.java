// Stand-in for the AppLovin SDK (ad service, not rebuilt): one instance, no network.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private static AppLovinSdk sInstance;

    private final AppLovinSdkSettings mSettings = new AppLovinSdkSettings();
    private final AppLovinAdService mAdService = new AppLovinAdService();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (sInstance == null) sInstance = new AppLovinSdk();
        return sInstance;
    }

    public AppLovinSdkSettings getSettings() {
        return mSettings;
    }

    public AppLovinAdService getAdService() {
        return mAdService;
    }
}
