// Stand-in for the AppLovin SDK (ad service, not rebuilt): hands a loaded ad to the listener.
package com.applovin.sdk;

public class AppLovinAdService {

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        // Always succeeds before returning; the real service may fail.
        listener.adReceived(new AppLovinAd());
    }
}
