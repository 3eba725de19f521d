/*
 * Reads and writes one boolean in the default shared preferences. A missing value reads as false,
 * so a fresh install is not premium until setPremiumVersion(context, true) runs.
 */
package com.mitaria.billing;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps whether this copy is the ad-free (premium) version, in the app's preferences.
 */
public class PurchaseManager {

	private static final String PREF_PREMIUM_VERSION = "PREF_PREMIUM_VERSION";

	public static boolean isPremiumVersion(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_PREMIUM_VERSION, false);
	}

	public static void setPremiumVersion(Context context, boolean isPremium) {
		// commit() writes synchronously and returns whether the write succeeded; that result is
		// ignored here.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(PREF_PREMIUM_VERSION, isPremium).commit();
	}
}
