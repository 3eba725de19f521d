// Stand-in for the StartApp SDK (ad service, not rebuilt): keeps the consent it is given in its
// own preferences, one boolean by consent type.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        context.getSharedPreferences("StartAppSDK", Context.MODE_PRIVATE).edit()
                .putBoolean(consentType, enabled).commit();
    }
}
