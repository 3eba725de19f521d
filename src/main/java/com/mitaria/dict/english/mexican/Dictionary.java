/*
 * Runs the dictionary's main screen. It is a list activity that opens the word database in the
 * background and shows the saved favorites while the search box is empty. When the box has text,
 * it runs a background query and turns the resulting rows into checkbox list items. The search
 * button, the Enter key, the clear button, a restored state and a changed text-size preference all
 * go through queryDb, which hides the keyboard, may show an interstitial and then either rebuilds
 * the favorites list or starts a query task. Favorites and history live in static managers that
 * are loaded from shared preferences in onCreate and written back in onPause. Tapping a row reads
 * it aloud once the voice-data check in onActivityResult has created the engine and onInit has set
 * its language, and a long press shares the row.
 */
package com.mitaria.dict.english.mexican;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;
import com.mitaria.ads.AdsListActivity;
import com.mitaria.billing.BillingActivity;
import com.mitaria.billing.PurchaseManager;
import com.mitaria.dict.db.DBAdapter;
import com.mitaria.dict.db.DBConstants;
import com.mitaria.utils.ExtendedCheckBox;
import com.mitaria.utils.ExtendedCheckBoxListAdapter;
import com.mitaria.utils.FavoritesManager;
import com.mitaria.utils.FileUtil;
import com.mitaria.utils.HistoryManager;
import com.mitaria.utils.Util;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Extends AdsListActivity, from whose superclass chain come mSharedPrefs, initAds and
 * maybeShowAdmobInterstitial as used here. It implements OnInitListener so that the engine built
 * in onActivityResult reports back through onInit.
 */
public class Dictionary extends AdsListActivity implements TextToSpeech.OnInitListener {

    private static final String TAG = "Dictionary";
    /**
     * Holds the most recently started query task. Each search replaces this reference, so
     * onDestroy can only cancel the last task that was started.
     */
    private AsyncTask<Void, Void, Void> mTaskDb = null;
    /**
     * Holds the task that opens the database. It is started once, in onCreate.
     */
    private AsyncTask<Void, Void, Void> mTaskOpenDb = null;
    /**
     * Each dialog is created in its task's onPreExecute and set back to null in onPostExecute, and
     * onDestroy dismisses it if it is still showing.
     */
    private ProgressDialog mProgdialog;
    private ProgressDialog mProgdialogOpenDb;
    /**
     * Holds the adapter currently attached to the list. showFavorites and every finished query
     * replace it with a new one, and the click and long-click handlers look up items in it by
     * position.
     */
    private ExtendedCheckBoxListAdapter arrayAdapter;
    /**
     * Holds one of the DBConstants query types. It is refreshed from preferences in onCreate and
     * onResume and is read on the background thread in doInBackground.
     */
    private int mSearchType = DBConstants.QUERY_TYPE_WORD_START;
    private AutoCompleteTextView searchBox;
    /**
     * Stays null until the voice-data check succeeds, so speak, onPause and onDestroy each test it
     * for null before use.
     */
    private TextToSpeech mTts;
    private boolean mIsSpeechEnabled = true;
    /**
     * Holds the locale name preference, which is read only in onCreate. It picks both the engine's
     * language and which of an item's two texts gets spoken.
     */
    private String mPrefLocale;
    private boolean mIsBgEnabled = true;
    private DBAdapter db;
    /**
     * Records the text-size setting that the last adapter was built with, so onResume can tell
     * whether the preference has changed since then.
     */
    private boolean mIsBigTextEnabled = false;

    /**
     * Key passed to IronSource.init in onCreate.
     */
    private String appKey = "YOUR_IRONSOURCE_APP_KEY";


    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dictionary);

        // The background image is applied only when the preference is on. In that case onCreate
        // leaves the window's default background unchanged, whereas onResume sets the dark one
        // explicitly.
        mIsBgEnabled = mSharedPrefs.getBoolean(Constants.PREF_BACKGROUND, true);
        if (mIsBgEnabled)
            getWindow().setBackgroundDrawableResource(R.drawable.background);

        // Starts the mediation SDK for interstitial, rewarded video and banner units before the
        // consent prompt below is shown.
        IronSource.init(this, appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);

        // initAds runs from this callback once the ads SDK finishes initializing, and it is also
        // called directly at the end of onCreate.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                initAds();
            }
        });

            /*
             * Show the EULA prompt only if is not a premium version and first run.
             */
        if (!PurchaseManager.isPremiumVersion(getApplicationContext())
                && mSharedPrefs.getBoolean("isFirstRun", true)) {

            // Inside this class, num_execs is written only by the two buttons below, to 1 or 0,
            // and both values pass this check. Whether the prompt appears again therefore depends
            // on isFirstRun: OK clears it, while Cancel leaves it true and closes the screen, so
            // the prompt returns on the next launch.
            if (mSharedPrefs.getInt("num_execs", 0) <= 1) {

                // add a link to privacy policy

                TextView msg = new TextView(this);
                String message = "We use device identifiers to personalise content and ads, to provide social media features and to analyse our traffic. We also share such identifiers and other information from your device with our social media, advertising and analytics partners.\n" +
                        "When you click on advertisements delivered by this app, you will typically be directed to a third party's web page or app and we may pass certain of your information to the third parties operating or hosting theses pages or apps, including device ID, IP address and a list of the apps on your device." +
                        "\nFor more information on how this app collects, uses and shares your information, and to learn more about information choices, please visit https://www.app-publisher.example/privacy-policy" +
                        "\nIf you do not wish to receive ads delivered by this app in the future, please close and delete this app.";

                // Linkify turns the web address in the message into a clickable span. Without the
                // LinkMovementMethod set on the view, tapping that span would do nothing.
                SpannableString s = new SpannableString(message);
                Linkify.addLinks(s, Linkify.WEB_URLS);
                msg.setText(s);
                msg.setMovementMethod(LinkMovementMethod.getInstance());

                // The dialog cannot be cancelled, so the user must choose either OK or Cancel
                // before using the screen.
                new AlertDialog.Builder(this).setTitle("EULA").setCancelable(false)
                        .setView(msg)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            // Stores both flags and then records consent as granted, stamped with
                            // the current time.
                            public void onClick(DialogInterface dialog, int which) {
                                // Don't show the prompt next time
                                Dictionary.this.mSharedPrefs.edit().
                                        putInt("num_execs", 1).commit();
                                Dictionary.this.mSharedPrefs.edit().
                                        putBoolean("isFirstRun", false).commit();
                                StartAppSDK.setUserConsent(Dictionary.this,
                                        "pas",
                                        System.currentTimeMillis(),
                                        true);

                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reset execution count so the prompt shows again
                        Dictionary.this.mSharedPrefs.edit().
                                putInt("num_execs", 0).commit();

                        // Records consent as refused, and then finish closes the screen without
                        // showing the dictionary.
                        StartAppSDK.setUserConsent(Dictionary.this,
                                "pas",
                                System.currentTimeMillis(),
                                false);


                        Dictionary.this.finish();
                    }
                }).show();
            }
        }

        // Get speech assistant data
        mIsSpeechEnabled = mSharedPrefs.getBoolean(Constants.PREF_ENABLE_TTS, true);
        // onResume does not read this value again, so a locale change only takes effect once the
        // activity is created again.
        mPrefLocale = mSharedPrefs.getString(Constants.PREF_TTS_LOCALE, Constants.DEFAULT_LOCALE_NAME);

        try {
            // Init speech assistant
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            // The request code is the one onActivityResult checks. If no activity handles the
            // intent, speech is switched off in preferences; mIsSpeechEnabled, read above, keeps
            // its value until onResume reads it again.
            startActivityForResult(checkIntent, Constants.TTS_DATA_CHECK_CODE);
        } catch (Exception e) {
            // Reached when starting the check fails. In that case no engine is created in
            // onActivityResult, so mTts stays null and taps do not speak.
            e.printStackTrace();
            SharedPreferences.Editor edt = mSharedPrefs.edit();
            edt.putBoolean(Constants.PREF_ENABLE_TTS, false);
            edt.commit();
        }

        // Prepare database
        db = new DBAdapter(this);
        // Opening runs off the UI thread behind a progress dialog that cannot be dismissed (see
        // onPreExecute), which blocks input until the database is open.
        mTaskOpenDb = getOpenDbTask(); // Async task to open the DB
        mTaskOpenDb.execute();

        // Init search type
        mSearchType = getSearchType(mSharedPrefs.getString(Constants.PREF_SEARCH_TYPE, Constants.SEARCH_TYPE_DEFAULT));

        // Init favorites
        FavoritesManager.setFavoritesFromString(mSharedPrefs.getString(Constants.PREF_FAVORITES, null));

        // Show favorites
        showFavorites();

        // Init history
        HistoryManager.setHistoryFromString(mSharedPrefs.getString(Constants.PREF_HISTORY, null));

        // Set auto completion with history
        searchBox = findViewById(R.id.edit_text_search);
        // Loads the restored history into the search box's suggestions. This must run after
        // searchBox is found, because setHistoryArrayAdapter uses it.
        setHistoryArrayAdapter();

        // Set search button
        ImageButton searchButton = findViewById(R.id.btn_search);
        // Unlike the Enter key handler, this button does not check length. An empty box therefore
        // reaches queryDb, which shows favorites, and the empty text is still passed to
        // addToHistory.
        searchButton.setOnClickListener(new View.OnClickListener() {
            /**
             * {@inheritDoc}
             */
            @Override
            public void onClick(View v) {
                // Start search
                String q = searchBox.getText().toString();
                // The query is lowercased, but the history keeps the text exactly as it was typed.
                queryDb(q.toLowerCase());

                // Add word to search history
                HistoryManager.addToHistory(q);

                // Set auto completion with updated history
                setHistoryArrayAdapter();
            }
        });

        // Set clear button
        ImageButton clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            /**
             * {@inheritDoc}
             */
            @Override
            public void onClick(View v) {
                // Acts only when the box has text. queryDb("") hides the keyboard and shows
                // favorites, so the keyboard is shown again afterwards so the user can type a new
                // word.
                if (searchBox.getText().toString().length() > 0) {
                    searchBox.setText("");
                    queryDb("");

                    try {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(searchBox, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Search on enter key
        searchBox.setOnKeyListener(new View.OnKeyListener() {

            // Consumes the Enter key-down even when the box is empty, so an empty Enter does
            // nothing at all. Every other key returns false and is handled normally.
            public boolean onKey(View v, int keyCode, KeyEvent e) {

                if (e.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER) {

                    String input = searchBox.getText().toString();
                    if (input.length() > 0) {

                        // Start search
                        queryDb(input.toLowerCase());

                        // Add word to search history
                        HistoryManager.addToHistory(input);

                        // Set auto completion with updated history
                        setHistoryArrayAdapter();
                    }

                    return true;
                }
                return false;
            }
        });

        // Restore last list of words
        if (savedInstanceState != null) {
            // Restoring state here puts the search box text back before it is read. The list
            // itself is not saved in the state, so it is rebuilt by running the query again.
            super.onRestoreInstanceState(savedInstanceState);
            String q = searchBox.getText().toString();
            if (q.length() > 0)
                queryDb(q.toLowerCase());
        }

        // A long press shares the item and returns true, which consumes the event so the normal
        // item click (speech) does not also fire.
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                           int position, long id) {
                ExtendedCheckBox item = (ExtendedCheckBox) arrayAdapter.getItem(position);
                Util.share(Dictionary.this, item);
                return true;
            }

        });

        // Second call to initAds, made whether or not the SDK callback above has already run.
        initAds();

    }

    /**
     * Update search box with words in history.
     */
    private void setHistoryArrayAdapter() {

        // Builds the adapter from a snapshot of the history taken right now. Any later change to
        // the history needs another call to this method before it shows up in the suggestions.
        ArrayAdapter<String> historyAdapter =
                new ArrayAdapter<String>
                        (this,
                                R.layout.list_item,
                                HistoryManager.HISTORY.toArray(new String[HistoryManager.HISTORY.size()]));
        searchBox.setAdapter(historyAdapter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Speaks only when speech is enabled. mIsSpeechEnabled comes from the preference, which
        // onActivityResult's No button or a failed check turns off.
        if (v != null && mIsSpeechEnabled) {
            ExtendedCheckBox item = (ExtendedCheckBox) arrayAdapter.getItem(position);
            // With the "other" locale the item's second text is spoken, and with any other locale
            // its first text.
            if (mPrefLocale.equals(Constants.LOCALE_NAME_OTHER)) speak(item.getText2());
            else speak(item.getText());
        }
    }

    /**
     * {@inheritDoc}
     */
    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        // Re-reads the preferences that may have been changed in the Preferences screen started
        // from the menu. Because both branches set a background, switching the background off
        // takes effect immediately.
        if (mSharedPrefs != null) {
            mIsSpeechEnabled = mSharedPrefs.getBoolean(Constants.PREF_ENABLE_TTS, true);
            mSearchType = getSearchType(mSharedPrefs.getString(Constants.PREF_SEARCH_TYPE, Constants.SEARCH_TYPE_DEFAULT));
            mIsBgEnabled = mSharedPrefs.getBoolean(Constants.PREF_BACKGROUND, true);
            if (mIsBgEnabled)
                getWindow().setBackgroundDrawableResource(R.drawable.background);
            else
                getWindow().setBackgroundDrawableResource(android.R.drawable.screen_background_dark);
            // If the bigger-text setting no longer matches the current adapter, the current text
            // is searched again so that a new adapter is built with the new size. With an empty
            // box this shows favorites.
            if (mIsBigTextEnabled != mSharedPrefs.getBoolean(Constants.PREF_BIGGER_TEXT, false))
                queryDb(searchBox.getText().toString().toLowerCase());
        }
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        // Saves favorites and history on every pause, so that changes made by the menu, the search
        // or the list survive if the process is killed. Speech is also stopped so it does not keep
        // talking in the background.
        if (mSharedPrefs != null) {
            SharedPreferences.Editor edt = mSharedPrefs.edit();
            edt.putString(Constants.PREF_FAVORITES, FavoritesManager.favoritesToString()).
                    putString(Constants.PREF_HISTORY, HistoryManager.historyToString()).commit();
        }
        if (mTts != null) mTts.stop();
        super.onPause();
    }


    @Override
    public void onDestroy() {
        // Locks on the same object as the query task's doInBackground, so closing the database
        // waits until any running query has released it.
        synchronized (db) {
            if (mProgdialog != null && mProgdialog.isShowing())
                mProgdialog.dismiss();
            if (mProgdialogOpenDb != null && mProgdialogOpenDb.isShowing())
                mProgdialogOpenDb.dismiss();
            if (mTaskDb != null && mTaskDb.getStatus() != AsyncTask.Status.FINISHED)
                mTaskDb.cancel(true);
            if (mTaskOpenDb != null && mTaskOpenDb.getStatus() != AsyncTask.Status.FINISHED)
                mTaskOpenDb.cancel(true);
            // The close happens after both tasks have been asked to cancel, and still inside the
            // lock.
            db.close();
        }

        // Shutting down releases the speech engine. mTts is null if the voice-data check never
        // passed.
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Show the favorites list.
     */
    private void showFavorites() {
        // Reads the text-size preference again on each call and records it, so that onResume
        // compares against the size actually in use.
        mIsBigTextEnabled = mSharedPrefs.getBoolean(Constants.PREF_BIGGER_TEXT, false);
        arrayAdapter = new ExtendedCheckBoxListAdapter(Dictionary.this, mIsBigTextEnabled);
        // Items are added in the order in which the FAVORITES map's values iterate.
        for (ExtendedCheckBox item : FavoritesManager.FAVORITES.values())
            arrayAdapter.addItem(item);
        setListAdapter(arrayAdapter);
    }

    /**
     * Central entry for showing results: null or empty text shows favorites, and anything else
     * starts a new query task on the trimmed text. A box holding only spaces, for example "  ",
     * passes the empty check and is trimmed to "", so a task runs with empty text.
     */
    private void queryDb(String s) {
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBox.getApplicationWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Show an ad
        if (!PurchaseManager.isPremiumVersion(getApplicationContext())) {
            // Non-premium users get an interstitial attempt on every call, including clearing the
            // box and a re-query triggered by onResume.
            super.maybeShowAdmobInterstitial();
        }

        if (s == null || s.length() == 0) {
            showFavorites();
        } else {
            // A new task is started without cancelling the previous one, so two queries can
            // overlap and the one that finishes last decides which list is shown.
            mTaskDb = getDbTask(s.trim()); // Working async task
            mTaskDb.execute();
        }
    }

    /**
     * Get new instance of AsyncTask to open database.
     *
     * @return AsyncTask
     */
    private AsyncTask<Void, Void, Void> getOpenDbTask() {
        // The task has no result. It only opens the database while showing a dialog.
        return new AsyncTask<Void, Void, Void>() {

            /**
             * {@inheritDoc}
             */
            @Override
            protected void onPreExecute() {
                // The final false makes the dialog non-cancelable, so the user waits until the
                // database is open.
                mProgdialogOpenDb = ProgressDialog.show(Dictionary.this, null,
                        getString(R.string.loading_db_wait), true, false);
            }

            /**
             * {@inheritDoc}
             */
            @Override
            protected Void doInBackground(Void... params) {
                // Runs on a worker thread without taking the db lock that the query task and
                // onDestroy use.
                db.open();
                return null;
            }

            /**
             * {@inheritDoc}
             */
            protected void onPostExecute(Void nothing) {
                // onPostExecute runs on the UI thread, so the dialog is dismissed there and the
                // field cleared so that onDestroy does not touch it again.
                if (mProgdialogOpenDb != null) {
                    mProgdialogOpenDb.dismiss();
                    mProgdialogOpenDb = null;
                }
            }
        };
    }

    /**
     * Get new instance of AsyncTask to query database.
     *
     * @return AsyncTask
     */
    private AsyncTask<Void, Void, Void> getDbTask(final String text) {
        // The text is captured when the task is built, so later edits to the search box do not
        // affect a query that is already running.
        return new AsyncTask<Void, Void, Void>() {

            // Filled only on the worker thread in doInBackground and read only in onPostExecute on
            // the UI thread.
            private List<ExtendedCheckBox> elems = new LinkedList<ExtendedCheckBox>();

            /**
             * {@inheritDoc}
             */
            @Override
            protected void onPreExecute() {
                // This dialog is cancelable. Pressing back cancels the task through the listener
                // below.
                mProgdialog = ProgressDialog.show(Dictionary.this, null,
                        getString(R.string.loading_wait), true, true);
                mProgdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // After cancel, AsyncTask skips onPostExecute, so the previous list stays
                        // on screen and the loop in doInBackground stops at its next isCancelled
                        // check.
                        cancel(true);
                    }
                });
            }

            /**
             * {@inheritDoc}
             */
            @Override
            protected Void doInBackground(Void... params) {
                // Holds the lock that onDestroy takes to close the database, so the database stays
                // open while the cursor is read; a task cancelled before that reads nothing.
                synchronized (db) {
                    // Substring search needs at least two characters
                    if (!isCancelled() && (mSearchType != DBConstants.QUERY_TYPE_ANY_SUBSTRING || text.length() >= 2)) {
                        // When the length check above fails, elems stays empty and onPostExecute shows
                        // an empty list, so a one-letter substring search clears the screen.
                        String qs = Util.normalizeString(text);
                        // The text is normalized with Util.normalizeString before being passed
                        // with the search type read at this moment.
                        Cursor c = db.queryDict(qs, mSearchType);
                        try {
                            // moveToFirst returns false on an empty cursor, so no rows means an
                            // empty list rather than an error.
                            if (c.moveToFirst())
                                do {
                                    // Stops filling the list once the task is cancelled; the
                                    // finally block below still closes the cursor.
                                    if (isCancelled()) break;
                                    // Set values to list item objects.
                                    String e = c.getString(c.getColumnIndex(DBConstants.COLUMN_WORD));
                                    // Word and definition are read by column name, so the order of
                                    // columns in the cursor does not matter.
                                    String s = c.getString(c.getColumnIndex(DBConstants.COLUMN_DEF));
                                    // Each row is checked against the favorites so that words
                                    // already saved show as ticked.
                                    boolean isFav = FavoritesManager.isFavorite(e, s);
                                    ExtendedCheckBox item = new ExtendedCheckBox(e, s, isFav);

                                    // Add item to array list adapter
                                    elems.add(item);
                                } while (c.moveToNext());
                        } finally {
                            // The finally block closes the cursor even if reading a row throws.
                            c.close();
                        }
                    }
                }
                return null;
            }

            /**
             * {@inheritDoc}
             */
            protected void onPostExecute(Void nothing) {
                // Reads the text-size preference again and builds a fresh adapter rather than
                // refilling the old one, then swaps it onto the list.
                mIsBigTextEnabled = mSharedPrefs.getBoolean(Constants.PREF_BIGGER_TEXT, false);
                arrayAdapter = new ExtendedCheckBoxListAdapter(Dictionary.this, mIsBigTextEnabled);
                for (ExtendedCheckBox item : elems)
                    arrayAdapter.addItem(item);
                setListAdapter(arrayAdapter);
                // The dialog is dismissed only after the new list is set, so no stale results
                // appear while it is still showing.
                if (mProgdialog != null) {
                    mProgdialog.dismiss();
                    mProgdialog = null;
                }
            }
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Premium users do not see the purchase item. Every other item stays visible.
        getMenuInflater().inflate(R.menu.menu, menu);
        if (PurchaseManager.isPremiumVersion(getApplicationContext())) {
            MenuItem item = menu.findItem(R.id.ad_free_version);
            item.setVisible(false);
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ad_free_version:
                startActivity(new Intent(this, BillingActivity.class));
                break;
            case R.id.share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getText(R.string.android_market_share_link).toString());
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
                break;
            // Clears the in-memory history and refreshes the suggestions. The cleared history
            // reaches preferences at the next onPause.
            case R.id.clear_history:
                HistoryManager.HISTORY.clear();
                setHistoryArrayAdapter();
                break;
            case R.id.settings:
                startActivity(new Intent(this, Preferences.class));
                break;
            case R.id.favorites:
                // Asks for the storage permission before showing the dialog, without waiting for
                // the answer. The availability of backup and restore depends only on the mount
                // check below.
                FileUtil.requestPermission(this);
                // When external storage is mounted there are four choices instead of two. The
                // click switch below relies on indices 0 to 3 following exactly this order.
                boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                CharSequence[] items = {getString(R.string.export_favorites), getString(R.string.clear_favorites)};
                if (isSDPresent) {
                    items = new CharSequence[]{getString(R.string.export_favorites),
                            getString(R.string.clear_favorites),
                            getString(R.string.backup_favorites),
                            getString(R.string.restore_favorites)};
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.favorites));
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                // Sends the exported favorites as plain text through the system
                                // share chooser.
                                String txt = FavoritesManager.exportFavorites();
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, txt);
                                startActivity(Intent.createChooser(intent, getString(R.string.export_favorites)));
                                break;
                            case 1:
                                AlertDialog.Builder builder = new AlertDialog.Builder(Dictionary.this);
                                builder.setMessage(getString(R.string.clear_favorites_prompt)).setCancelable(true)
                                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Clearing is done by loading an empty favorites
                                                // string, and then the list is rebuilt.
                                                FavoritesManager.setFavoritesFromString("");
                                                showFavorites();
                                            }
                                        }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                builder.create().show();
                                break;
                            case 2:
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(Dictionary.this);
                                builder2.setMessage(getString(R.string.backup_favorites_prompt)).setCancelable(true)
                                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Writes the same string format that onPause stores
                                                // in preferences, and a toast reports whether the
                                                // write worked.
                                                boolean isSaved = FileUtil.writeInSdCard(Constants.BACKUP_FILE_NAME,
                                                        FavoritesManager.favoritesToString());
                                                if (isSaved) {
                                                    Toast.makeText(getApplicationContext(), R.string.backup_favorites_success, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(getApplicationContext(), R.string.backup_favorites_error, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                builder2.create().show();
                                break;
                            case 3:
                                AlertDialog.Builder builder3 = new AlertDialog.Builder(Dictionary.this);
                                builder3.setMessage(getString(R.string.restore_favorites_prompt)).setCancelable(true)
                                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // A null result counts as a failed restore and
                                                // leaves the current favorites untouched. Otherwise
                                                // the text is trimmed, loaded and shown.
                                                String favorites = FileUtil.readFromSdCard(Constants.BACKUP_FILE_NAME);
                                                if (favorites != null) {
                                                    FavoritesManager.setFavoritesFromString(favorites.trim());
                                                    showFavorites();
                                                    Toast.makeText(getApplicationContext(), R.string.restore_favorites_success, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(getApplicationContext(), R.string.restore_favorites_error, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                builder3.create().show();
                                break;
                        }
                    }
                });

                builder.create().show();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode,
                                          final Intent data) {
        // Only the voice-data check started in onCreate is handled here. Other request codes are
        // ignored.
        if (requestCode == Constants.TTS_DATA_CHECK_CODE) {
            // When the check passes, the engine is created, and its language is set later when
            // onInit is called back.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // Exists required data. Initialize the TTS engine
                mTts = new TextToSpeech(this, this);
            } else {
                // Voice data missing, offer to install it
                if (mIsSpeechEnabled) {
                    // The install prompt appears only while speech is enabled, so after the user
                    // answers No it does not come back.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.tts_prompt)).setCancelable(false)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent installIntent = new Intent();
                                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                                    // Opens the system installer, but does not wait for its result
                                    // or create an engine afterwards, so speech stays off until
                                    // this activity is created again.
                                    startActivity(installIntent);
                                }
                            }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Turns speech off in preferences. mIsSpeechEnabled picks up the
                            // change at the next onResume.
                            SharedPreferences.Editor edt = mSharedPrefs.edit();
                            edt.putBoolean(Constants.PREF_ENABLE_TTS, false);
                            edt.commit();
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onInit(final int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The language comes from the locale name read in onCreate. An unavailable language is
            // only logged and the engine stays in place.
            int result = mTts.setLanguage(getLocaleFromPrefs());
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e(TAG, "Language is not available.");
            }
        } else {
            // Initialization failed.
            Log.e(TAG, "Could not initialize TextToSpeech.");
        }
    }

    /**
     * Read out loud a text, leaving out parts in square brackets.
     *
     * @param text to speak.
     */
    protected final void speak(final String text) {
        if (mTts != null) {
            // The lazy pattern removes each bracketed part on its own: "casa [n] house [fam]"
            // becomes "casa  house ". Because at least one character is required inside, an empty
            // "[]" is kept.
            String cleanedText = text.replaceAll("\\[.+?\\]", "");
            // QUEUE_FLUSH cuts off any earlier speech, so a new tap replaces what is being said.
            mTts.speak(cleanedText, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Get Locale from preferences.
     *
     * @return Locale
     */
    private Locale getLocaleFromPrefs() {
        // An unknown name falls back to DEFAULT_LOCALE, so the engine always gets a locale.
        if (mPrefLocale.equals(Constants.LOCALE_NAME_EN_US)) return Constants.US_LOCALE;
        else if (mPrefLocale.equals(Constants.LOCALE_NAME_EN_UK)) return Constants.UK_LOCALE;
        else if (mPrefLocale.equals(Constants.LOCALE_NAME_OTHER)) return Constants.OTHER_LOCALE;
        else return Constants.DEFAULT_LOCALE;
    }

    /**
     * Get integer value to search type.
     *
     * @return type integer
     */
    private int getSearchType(String value) {
        // Maps the preference text to the type passed to queryDict. "Word start" and any other value
        // give QUERY_TYPE_WORD_START, which is also the field's initial value.
        if (value.equals(Constants.SEARCH_TYPE_EXACT_MATCH)) {
            return DBConstants.QUERY_TYPE_EXACT_MATCH;
        } else
            if (value.equals(Constants.SEARCH_TYPE_ANY_SUBSTRING)) {
                return DBConstants.QUERY_TYPE_ANY_SUBSTRING;
            } else return DBConstants.QUERY_TYPE_WORD_START;
    }
}
