// Stand-in for the AppLovin SDK (ad service, not rebuilt): with no ads requested from a network,
// the consent changes nothing.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
    }
}
