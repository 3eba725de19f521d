// Stand-in for the AppLovin SDK (ad service, not rebuilt): showing an ad logs it and reports it
// displayed and hidden.
package com.applovin.adview;

import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {

    private static final String TAG = "AppLovin";

    private AppLovinAdDisplayListener mDisplayListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        mDisplayListener = listener;
    }

    public void showAndRender(AppLovinAd ad) {
        Log.i(TAG, "showAndRender");
        if (mDisplayListener != null) {
            // Hidden follows at once; the real dialog waits for dismissal.
            mDisplayListener.adDisplayed(ad);
            mDisplayListener.adHidden(ad);
        }
    }
}
