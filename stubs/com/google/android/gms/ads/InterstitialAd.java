// Stand-in for Google Mobile Ads' interstitial (ad service, not rebuilt): the app only holds the type.
package com.google.android.gms.ads;

public class InterstitialAd {
}
