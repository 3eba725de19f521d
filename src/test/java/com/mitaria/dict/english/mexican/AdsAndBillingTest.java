/*
 * Checks the EULA on first start, the billing screen and the ad shown after searches, on a
 * Robolectric run. Each test starts Dictionary through DictionaryTestBase and inspects the results
 * through prefs, shadows and the reflected fields "webView" and "dialog".
 * BillingProcessor.allowPurchase() decides here which product can be bought, and the base class
 * clears it after each test. Ads are observed through the log tags "AdMob" and "IronSource".
 */
package com.mitaria.dict.english.mexican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.webkit.WebView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.mitaria.ads.AdsListActivity;
import com.mitaria.billing.BillingActivity;
import com.mitaria.billing.PurchaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

public class AdsAndBillingTest extends DictionaryTestBase {

    @Test
    public void firstStartShowsTheEulaAndOkKeepsItAway() {
        ActivityController<Dictionary> controller = launch();
        // Presses OK on the EULA.
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
        // Accepting stores isFirstRun=false and sets the "pas" value in the "StartAppSDK"
        // preferences to true.
        assertFalse(prefs.getBoolean("isFirstRun", true));
        assertEquals(Boolean.TRUE, startAppConsent());

        // A full teardown and a fresh launch show that the choice was stored, not just held in
        // memory.
        controller.pause().stop().destroy();
        launch();
        assertNull(shownAlert());
    }

    @Test
    public void eulaCancelClosesTheAppAndTheEulaComesBack() {
        Dictionary activity = launch().get();
        // Presses Cancel on the EULA.
        shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runTasks();
        assertTrue(activity.isFinishing());
        // Declining stores false, not an absent value, in the same preference.
        assertEquals(Boolean.FALSE, startAppConsent());

        // isFirstRun was not cleared, so the next start shows the EULA again.
        launch();
        assertNotNull(shownAlert());
    }

    @Test
    public void buyAndRestoreEndInTheBillingErrorAndNoThanksCloses() {
        // No product is allowed in this test, so the pro button is enabled but both buy and
        // restore fail.
        BillingActivity billing = openBilling(launchAccepted().get());
        assertTrue(billing.findViewById(R.id.button_pro).isEnabled());

        billing.findViewById(R.id.button_pro).performClick();
        // The toast is R.string.iab_error, a space and the error code 3.
        assertEquals(app.getString(R.string.iab_error) + " 3", ShadowToast.getTextOfLatestToast());
        // Clears the buy toast, so the next check sees only the toast from restore.
        ShadowToast.reset();
        billing.findViewById(R.id.button_retore).performClick();
        assertEquals(app.getString(R.string.iab_error) + " 3", ShadowToast.getTextOfLatestToast());
        assertFalse(PurchaseManager.isPremiumVersion(app));

        billing.findViewById(R.id.button_no_thanks).performClick();
        assertTrue(billing.isFinishing());
    }

    @Test
    public void purchaseMakesThePremiumCopyWithoutMenuItemEulaOrAds() {
        // Only "pro_1" can be bought in this test; the @After hook clears it again.
        BillingProcessor.allowPurchase("pro_1");
        BillingActivity billing = openBilling(launchAccepted().get());
        billing.findViewById(R.id.button_pro).performClick();
        assertTrue(PurchaseManager.isPremiumVersion(app));
        assertEquals(app.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        assertTrue(billing.isFinishing());

        // Setting isFirstRun back to true shows that the premium state alone is enough to skip the
        // EULA.
        prefs.edit().putBoolean("isFirstRun", true).commit();
        Dictionary activity = launch().get();
        assertNull(shownAlert());
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.ad_free_version).isVisible());
        // Three searches are the count at which a non-premium copy shows an ad, as the tests below
        // show. No AdMob log therefore means the premium copy suppressed the ad.
        for (int i = 0; i < 3; i++) search(activity, "house");
        assertTrue(ShadowLog.getLogsForTag("AdMob").isEmpty());
    }

    @Test
    public void thirdSearchOnlineShowsTheWebAdThatHandsOnToIronSource() {
        Dictionary activity = launchAccepted().get();
        search(activity, "house");
        search(activity, "house");
        // No WebView exists before the third search.
        assertNull(ReflectionHelpers.getField(activity, "webView"));
        search(activity, "house");

        WebView webView = ReflectionHelpers.getField(activity, "webView");
        ShadowWebView page = shadowOf(webView);
        // The ad page is loaded over https, and the app's package name is passed as APP_BUNDLE.
        assertTrue(page.getLastLoadedUrl().startsWith("https://"));
        assertTrue(page.getLastLoadedUrl().contains("player.php?APP_BUNDLE=" + app.getPackageName()));
        Dialog adDialog = ReflectionHelpers.getField(activity, "dialog");
        // The dialog is built at once but shown only when the page finishes loading.
        assertFalse(adDialog.isShowing());
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        assertTrue(adDialog.isShowing());

        // The object registered as "Android" is the bridge that the page's script calls.
        AdsListActivity.WebAppInterface events = (AdsListActivity.WebAppInterface) page.getJavascriptInterface("Android");
        // adstart followed by one adcomplete leaves the dialog up with nothing logged under
        // IronSource. The second adcomplete below closes the dialog, and only then is the
        // DefaultInterstitial shown.
        events.adStatus("adstart", "");
        events.adStatus("adcomplete", "");
        assertTrue(adDialog.isShowing());
        assertTrue(ShadowLog.getLogsForTag("IronSource").isEmpty());

        events.adStatus("adcomplete", "");
        assertFalse(adDialog.isShowing());
        assertEquals("showInterstitial DefaultInterstitial", ShadowLog.getLogsForTag("IronSource").get(0).msg);
    }

    @Test
    public void thirdSearchOfflineShowsIronSource() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the copy counts as offline: no WebView is made, and the third
        // search goes straight to the interstitial.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Dictionary activity = launchAccepted().get();
        for (int i = 0; i < 3; i++) search(activity, "house");

        assertNull(ReflectionHelpers.getField(activity, "webView"));
        assertEquals("showInterstitial DefaultInterstitial", ShadowLog.getLogsForTag("IronSource").get(0).msg);
    }

    private BillingActivity openBilling(Dictionary activity) {
        // Opens the billing screen through the menu item, using the intent that Dictionary
        // started.
        shadowOf(activity).clickMenuItem(R.id.ad_free_version);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        // Lets the billing setup finish its posted work, so the buttons are ready for clicks.
        runTasks();
        return billing;
    }

    private Boolean startAppConsent() {
        // get() returns null when "pas" was never written, so the tests can tell an unset value
        // from false.
        return (Boolean) app.getSharedPreferences("StartAppSDK", Context.MODE_PRIVATE).getAll().get("pas");
    }
}
