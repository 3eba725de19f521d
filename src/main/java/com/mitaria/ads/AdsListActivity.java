/*
 * Shows full-screen ads between screens of a list activity, paying for every third search unless
 * the user is premium. onCreate must run before initAds, because initAds reads and writes the
 * shared preferences opened there. initAds bumps the launch counters and starts loading IronSource
 * and AppLovin interstitials through prepareAds. maybeShowAdmobInterstitial counts searches and
 * calls initInterstitials. When online, that loads a web player in a full-screen dialog, whose
 * page reports events back through a JavaScript bridge. onReceivedEvent then closes the dialog and
 * falls back to whichever network interstitial the load callbacks marked ready, using the shared
 * canShow flags.
 */
package com.mitaria.ads;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.mitaria.billing.PurchaseManager;
import com.mitaria.dict.english.mexican.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class AdsListActivity extends ListActivity implements WebViewBinderEvents {
    /**
     * Base address for the web player page; getLink supplies the path and query that loadWebView
     * appends to it.
     */
    private static final String DOMAIN = "https://203.0.113.10/";
    private static final int NUM_SEARCH_FOR_INT = 6;
    protected static final int MIN_NUM_EXECS_FOR_INT = 8;
    protected FrameLayout bannerView;
    /**
     * Number of initAds calls, stored under "num_execs" so it keeps growing across launches.
     */
    protected int mNumExecs = 0;
    /**
     * Static, so it is shared by every instance in the process and reset only when the process
     * restarts; it is never persisted.
     */
    private static int mNumSearchSession;
    /**
     * Read in initAds and written with the current time in onDestroy.
     */
    private long mLastInterstitialTime = 0;
    protected SharedPreferences mSharedPrefs;
    private WebView webView;
    /**
     * Set when a player load starts and cleared when a finishing event closes the dialog, so a
     * page that finishes loading afterwards does not reopen it.
     */
    private boolean canShowWebView;
    /**
     * Full-screen dialog that hosts webView; it is null until loadWebView runs and again after a
     * finishing event or a hidden AppLovin ad drops it.
     */
    private Dialog dialog;
    /**
     * Set by onInterstitialAdReady and cleared in onReceivedEvent after showing, so it marks an
     * IronSource ad that is loaded and not yet shown.
     */
    private boolean canShowIronSource;
    private AppLovinInterstitialAdDialog interstitialAd;
    private InterstitialAd mInterstitialAd;
    private AppLovinAd loadedAd;
    /**
     * Set together with loadedAd when AppLovin delivers an ad.
     */
    private boolean canShowAppLovin;
    /**
     * When true, closing an IronSource interstitial also leaves the activity through exit();
     * onResume clears it.
     */
    private boolean isExit = false;


    @Override
    public void onResume() {
        super.onResume();
        isExit = false;
        // Paired with IronSource.onPause in onPause, so the SDK follows the activity lifecycle.
        IronSource.onResume(this);
    }

    @Override
    public void onBackPressed() {
        if (mNumExecs > MIN_NUM_EXECS_FOR_INT) {
            try {
                super.onBackPressed();
            } catch (Exception x) {
                x.printStackTrace();
                super.onBackPressed();
            }

        } else
            super.onBackPressed();
    }

    /**
     * Calls the superclass back handling directly, bypassing this class's onBackPressed override.
     */
    private void exit() {
        super.onBackPressed();

    }


    /**
     * Attached to interstitialAd in initAds; when an AppLovin ad closes, it also dismisses and
     * drops any web player dialog.
     */
    AppLovinAdDisplayListener appLovinListener = new AppLovinAdDisplayListener() {

        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            Log.i("Ads", "Display");

        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            Log.i("Ads", "adHidden");

            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

        }
    };

    /**
     * Registers the IronSource listener before prepareAds requests an ad, so the ready callback
     * reaches mInterstitialListener. For example, a stored num_execs of 7 gives mNumExecs 8, and 8
     * is saved; one apply commits both counters.
     */
    public void initAds() {
        SharedPreferences.Editor ed = mSharedPrefs.edit();

        IronSource.setInterstitialListener(mInterstitialListener);


        // With no stored value, the current time is used.
        mLastInterstitialTime = mSharedPrefs.getLong("mLastInterstitialTime", System.currentTimeMillis());
        mNumExecs = mSharedPrefs.getInt("num_execs", 0);

        ed.putInt("num_execs", ++mNumExecs);
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
        interstitialAd.setAdDisplayListener(appLovinListener);

        AppLovinPrivacySettings.setHasUserConsent(true, this);
        AppLovinSdk.getInstance(this).getSettings().setMuted(true);


        //ADS COUNT
        ed.putInt("mNumExecsSplash", mSharedPrefs.getInt("mNumExecsSplash", 0) + 1);
        ed.apply();

        prepareAds();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

    }

    /**
     * True only when an active network exists and is both available and connected.
     */
    public static boolean checkInternetConnection(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    final Handler handler = new Handler();
    /**
     * Posted five seconds after the dialog is shown as non-cancelable; it lets the back key cancel
     * the dialog only if the dialog is still showing by then.
     */
    final Runnable runnable = new Runnable() {
        public void run() {

            if ((dialog != null) && (dialog.isShowing()))
                dialog.setCancelable(true);
        }
    };

    /**
     * Replaces any previous WebView with a new one. The dialog is assigned later in this method
     * than loadUrl, but the page callback runs on the UI thread after this method returns, so
     * onPageFinished already sees the new dialog. The dialog is shown only once the page finishes
     * and only while canShowWebView is still true.
     */
    private void loadWebView() {

        if (webView != null)
            webView.destroy();
        webView = new WebView(this);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportZoom(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                if (canShowWebView && dialog != null) {
                    dialog.show();
                    // Blocks back-key cancel until the delayed runnable turns it back on.
                    dialog.setCancelable(false);
                    handler.postDelayed(runnable, 5000);

                }
            }
        });

        canShowWebView = true;
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches this object as the JavaScript global "Android" and reports its player
        // events through adStatus.
        webView.addJavascriptInterface(new WebAppInterface(this, this),
                "Android");
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl(DOMAIN + getLink());
        RelativeLayout.LayoutParams vvParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        dialog = new Dialog(this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        dialog.addContentView(webView, vvParams);

    }

    /**
     * Bridge between the page's script and the activity; the activity passes itself as the event
     * listener.
     */
    public class WebAppInterface {
        Context mContext;
        WebViewBinderEvents mListener;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c, WebViewBinderEvents binder) {
            mContext = c;
            mListener = binder;
        }


        /**
         * Only methods with this annotation can be called from the page's JavaScript.
         */
        @JavascriptInterface
        public void adStatus(final String status, final String eventargs) {
            Log.i("Ads", "status " + status);
            // Called on the WebView's bridge thread; the listener changes the dialog and shows ads.
            runOnUiThread(new Runnable() {
                public void run() {
                    mListener.onReceivedEvent(status, eventargs);
                }
            });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Requests an IronSource interstitial, whose readiness arrives through onInterstitialAdReady,
     * and the next AppLovin interstitial. A failed AppLovin load leaves the earlier flag and ad
     * unchanged. This runs from initAds and again after every finishing player event.
     */
    private void prepareAds() {
        IronSource.loadInterstitial();
        AppLovinPrivacySettings.setHasUserConsent(true, this);

        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(this);
        AppLovinSdkSettings settings = appLovinSdk.getSettings();
        settings.setVerboseLogging(true);
        settings.setMuted(true);
        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                loadedAd = appLovinAd;
                canShowAppLovin = true;
            }

            @Override
            public void failedToReceiveAd(int i) {

            }
        });
    }


    /**
     * After a close, a failed show or a click, it requests the next interstitial so
     * onInterstitialAdReady can set canShowIronSource again; closing or clicking also dismisses a
     * showing web dialog.
     */
    InterstitialListener mInterstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            canShowIronSource = true;
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            Log.i("Ads", "IRONSOURCE - onAdFailedToLoad - Interstitial");

        }

        @Override
        public void onInterstitialAdOpened() {
        }

        @Override
        public void onInterstitialAdClosed() {


            Log.i("Ads", "IRONSOURCE - onAdClosed - Interstitial");
            IronSource.loadInterstitial();
            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();

            }

            if (isExit) {

                exit();

            }
        }

        @Override
        public void onInterstitialAdShowSucceeded() {


        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {


            IronSource.loadInterstitial();
        }

        @Override
        public void onInterstitialAdClicked() {
            IronSource.loadInterstitial();
            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();

            }
        }


    };

    /**
     * Online, it opens the web player, which falls back to the network ads when it finishes.
     * Offline, it directly shows a cached network ad, preferring IronSource. Neither ready flag is
     * cleared on this path.
     */
    private void initInterstitials() {

        if (checkInternetConnection(this))
            loadWebView();
        else {
            if (canShowIronSource) {
                IronSource.showInterstitial("DefaultInterstitial");

            } else if (canShowAppLovin) {
                if (loadedAd != null)
                    interstitialAd.showAndRender(loadedAd);

            }


        }


    }

    /**
     * The counter is saved whether or not an ad is requested. For example, a stored numAdsSearch
     * of 5 gives 6, and 6 % 3 == 0 triggers an ad for a non-premium user; a stored 6 gives 7 and
     * no ad.
     */
    protected void maybeShowAdmobInterstitial() {
        mNumSearchSession++;
        int numAds = mSharedPrefs.getInt("numAdsSearch", 0) + 1;
        if (!PurchaseManager.isPremiumVersion(getApplicationContext())
                && numAds % 3 == 0) {

            Log.i("AdMob", "request interstial");
            initInterstitials();
        }

        SharedPreferences.Editor ed = mSharedPrefs.edit();
        ed.putInt("numAdsSearch", numAds);
        ed.apply();
    }

    /**
     * Builds the player query from the package name, the URL-encoded app name, the locale's
     * country and the store URL prefix followed by the raw package name. It adds the display size
     * in pixels and the advertising ID as CB.
     */
    private String getLink() {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        String appPackageName = getApplicationContext().getPackageName();
        // Random fallback kept as CB whenever the advertising ID lookup below throws.
        String adId = UUID.randomUUID().toString();
        try {
            adId = AdvertisingIdClient.getAdvertisingIdInfo(this).getId();
        } catch (Exception e) {
        }

        String countryId = getApplicationContext().getResources()
                .getConfiguration().locale.getCountry();

        try {
            return "player.php?" + "APP_BUNDLE=" + appPackageName
                    + "&APP_NAME="
                    + URLEncoder.encode(getString(R.string.app_name), "utf-8")
                    + "&APP_VE=" + "1.1.0" + "&COUNTRY_ID="
                    + countryId
                    + "&APP_STORE_URL="
                    + URLEncoder.encode("https://play.google.com/store/apps/details?id=", "utf-8")
                    + appPackageName + "&w=" + size.x + "&h=" + size.y + "&CB=" + adId;
        } catch (UnsupportedEncodingException e1) {
            // Java guarantees UTF-8, so in practice this fallback, which would load just DOMAIN,
            // is not reached.
            return "";
        }

    }

    @Override
    protected void onDestroy() {

        // Guards the case where onCreate never assigned the preferences.
        if (mSharedPrefs != null) {
            SharedPreferences.Editor ed = mSharedPrefs.edit();
            ed.putLong("mLastInterstitialTime", System.currentTimeMillis());
            ed.apply();
        }

        super.onDestroy();
    }

    /**
     * True from a start event until the next finishing event.
     */
    private boolean isPlayingWebView;
    /**
     * Makes the first "player.finished" only arm this flag; the next one counts as finishing.
     */
    private boolean playerFinishedOnce = false;

    /**
     * Runs on the UI thread through adStatus, and statuses match regardless of case. A finishing
     * event during playback only resets the flags and reloads, leaving the dialog open. For
     * example, "adstart" then "adcomplete" keeps the dialog; a later "Finished" with nothing
     * playing dismisses it and shows a network ad.
     */
    @Override
    public void onReceivedEvent(String status, String eventargs) {


        if (status.equalsIgnoreCase("content.started") || status.equalsIgnoreCase("adstart")) {

            isPlayingWebView = true;

        } else if (status.equalsIgnoreCase("Finished")
                || status.equalsIgnoreCase("aderror")
                || (status.equalsIgnoreCase("player.finished") && playerFinishedOnce)
                || status.equalsIgnoreCase("content.completed")
                || status.equalsIgnoreCase("adcomplete")

        ) {
            playerFinishedOnce = false;
            if (!isPlayingWebView) {
                canShowWebView = false;
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                // IronSource is preferred; the AppLovin flag is cleared only when an ad object is
                // actually shown.
                if (canShowIronSource) {
                    IronSource.showInterstitial("DefaultInterstitial");
                    canShowIronSource = false;
                } else if (canShowAppLovin) {
                    if (loadedAd != null) {
                        interstitialAd.showAndRender(loadedAd);
                        canShowAppLovin = false;
                    }

                }
            }

            isPlayingWebView = false;
            // Requests fresh network ads after every finishing event, whether or not one was just
            // shown.
            prepareAds();

        } else if (status.equalsIgnoreCase("player.finished")) {
            // first "player.finished" is only noted; the second one ends the ad
            playerFinishedOnce = true;

        }
    }

}
