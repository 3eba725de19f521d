/*
 * Gives each test a fresh Dictionary started from the launcher intent, with AsyncTasks held on a
 * paused executor so the test decides when background work runs. start() only builds and shows the
 * activity, launch() also runs the queued work, and launchAccepted() first marks the EULA as
 * accepted. The other helpers type into the search box, read rows from the list adapter, and find
 * the alert being shown or the text that was shared. Call runTasks() after each action that starts
 * work, before reading its results.
 */
package com.mitaria.dict.english.mexican;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.mitaria.utils.ExtendedCheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Starts Dictionary as the launcher does and drives its screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class DictionaryTestBase {

    /**
     * Tasks wait until runAll(), which lets a test see the loading dialog while the database copy
     * is still queued.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    protected final Context app = RuntimeEnvironment.getApplication();
    protected final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void runTasksInTest() {
        // Runs before each test, so every AsyncTask goes to the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void resetTasksAndBilling() {
        ShadowPausedAsyncTask.reset();
        // Clears the allowed product, so a purchase allowed in one test does not carry into the
        // next.
        BillingProcessor.allowPurchase(null);
    }

    /** A start after the EULA was accepted. */
    protected ActivityController<Dictionary> launchAccepted() {
        prefs.edit().putBoolean("isFirstRun", false).commit();
        return launch();
    }

    protected ActivityController<Dictionary> launch() {
        ActivityController<Dictionary> controller = start();
        runTasks();
        return controller;
    }

    /** Started from the manifest's launcher intent; its tasks have not run yet. */
    protected ActivityController<Dictionary> start() {
        // Uses the manifest's launcher intent, so the test starts the same activity and intent as
        // the home screen.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Dictionary.class, intent).setup();
    }

    /** Runs the tasks and whatever they and the screen posted to the main thread. */
    protected void runTasks() {
        // Tasks post to the main thread, and main-thread work can queue new tasks, so both are
        // drained until nothing is left. A search whose result starts another task takes two
        // passes.
        do {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.hasQueuedTasks());
    }

    protected static AutoCompleteTextView searchBox(Dictionary activity) {
        return activity.findViewById(R.id.edit_text_search);
    }

    protected List<String> search(Dictionary activity, String text) {
        searchBox(activity).setText(text);
        activity.findViewById(R.id.btn_search).performClick();
        runTasks();
        return rows(activity);
    }

    protected static List<String> rows(Dictionary activity) {
        ListAdapter adapter = activity.getListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ExtendedCheckBox item = (ExtendedCheckBox) adapter.getItem(i);
            // Uses the same "text - text2" form as the FavoritesManager keys, plus " *" when the
            // row is ticked.
            rows.add(item.getText() + " - " + item.getText2() + (item.isChecked() ? " *" : ""));
        }
        return rows;
    }

    protected static View row(Dictionary activity, int position) {
        // Passing a null convertView builds a fresh view each time, so the row returned is not the
        // one shown in the ListView.
        return activity.getListAdapter().getView(position, null, activity.getListView());
    }

    /** Ticks or unticks the favourite check box of a row. */
    protected static void tick(Dictionary activity, int position) {
        // performClick toggles the box, which fires the adapter's listener and so updates
        // FavoritesManager.
        row(activity, position).findViewById(R.id.checkbox).performClick();
    }

    /** The text that the chooser started last shares. */
    protected static String sharedText(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The AlertDialog (not a progress dialog) showing now, or null. */
    protected static AlertDialog shownAlert() {
        AlertDialog shown = null;
        // ProgressDialog extends AlertDialog, so it is excluded explicitly. When several alerts
        // are showing, the last one listed is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing())
                shown = (AlertDialog) dialog;
        return shown;
    }
}
