// Stand-in for the AppLovin SDK (ad service, not rebuilt).
package com.applovin.sdk;

public interface AppLovinAdLoadListener {

    void adReceived(AppLovinAd appLovinAd);

    void failedToReceiveAd(int errorCode);
}
