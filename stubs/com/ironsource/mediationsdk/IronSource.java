// Stand-in for the ironSource SDK (ad service, not rebuilt): no network; loading an interstitial
// reports it ready, and showing one logs it and reports it opened, shown and closed.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {

    private static final String TAG = "IronSource";

    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO, BANNER }

    private static InterstitialListener sInterstitialListener;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void loadInterstitial() {
        // Ready is reported before loadInterstitial returns and no load ever fails, unlike the
        // asynchronous real SDK.
        if (sInterstitialListener != null) sInterstitialListener.onInterstitialAdReady();
    }

    public static void showInterstitial(String placementName) {
        Log.i(TAG, "showInterstitial " + placementName);
        if (sInterstitialListener != null) {
            sInterstitialListener.onInterstitialAdOpened();
            sInterstitialListener.onInterstitialAdShowSucceeded();
            sInterstitialListener.onInterstitialAdClosed();
        }
    }
}
