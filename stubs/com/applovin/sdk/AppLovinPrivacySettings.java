// Stand-in for the AppLovin SDK (ad service, not rebuilt): keeps the consent it is given.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    private static boolean sHasUserConsent;

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        sHasUserConsent = hasUserConsent;
    }
}
