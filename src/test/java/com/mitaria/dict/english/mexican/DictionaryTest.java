/*
 * Drives the main screen as a user would: search by button and by Enter, the three search types,
 * clearing, history suggestions, favourites and their backup, sharing, speech and settings. rows()
 * returns each row as "word - translation", plus " *" when the row is ticked, so the expected
 * lists read plainly. All tests but the loading one start with the EULA already accepted. Several
 * tests destroy the activity and launch a new one, to show that state survived in the default
 * preferences. The expected rows come from the database shipped in the assets.
 */
package com.mitaria.dict.english.mexican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class DictionaryTest extends DictionaryTestBase {

    @Test
    public void startShowsSearchBoxButtonsAndFavourites() {
        // A saved favourite in the tab form that FavoritesManager reads. With the search box
        // empty, the list shows the favourites, ticked.
        prefs.edit().putString("PREF_FAVORITES", "house\tcasa [f]").commit();
        Dictionary activity = launchAccepted().get();

        assertTrue(searchBox(activity).isShown());
        assertTrue(activity.findViewById(R.id.btn_search).isShown());
        assertTrue(activity.findViewById(R.id.btn_clear).isShown());
        assertEquals(List.of("house - casa [f] *"), rows(activity));
    }

    @Test
    public void openingCopiesTheShippedDatabaseBehindALoadingDialog() {
        // isFirstRun=false skips the EULA, so the only dialog is the loading one.
        prefs.edit().putBoolean("isFirstRun", false).commit();
        // start() does not run the tasks, so the database copy is still pending and the progress
        // dialog is showing.
        start();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());

        runTasks();
        assertFalse(loading.isShowing());
        // A non-empty dict_en_es.db shows that the asset was copied.
        assertTrue(app.getDatabasePath("dict_en_es.db").length() > 0);
    }

    @Test
    public void searchButtonAndEnterListEntries() {
        Dictionary activity = launchAccepted().get();
        assertEquals(List.of("house - casa [f]"), search(activity, "house"));

        searchBox(activity).setText("wave");
        // Enter in the box runs the same search as the button.
        searchBox(activity).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        runTasks();
        assertEquals(List.of("wave - ola"), rows(activity));
    }

    @Test
    public void accentsAndCapitalsFindTheSameEntries() {
        Dictionary activity = launchAccepted().get();
        List<String> accented = search(activity, "limón");

        // Rows are sorted by the English word. Accented and capitalized input both normalize to
        // "limon", so they give the same rows.
        assertEquals(List.of("lemon - limón amarillo [m]", "lime - limón [m]"), accented);
        assertEquals(accented, search(activity, "LIMON"));
    }

    @Test
    public void eachSearchTypeGivesItsRows() {
        ActivityController<Dictionary> controller = launchAccepted();
        Dictionary activity = controller.get();

        prefs.edit().putString("pref_search_type", "Exact match").commit();
        // Settings are read on resume, so pause() and resume() apply each change.
        controller.pause().resume();
        // Exact match on "ola" finds only the entry whose normalized Spanish text equals "ola".
        assertEquals(List.of("wave - ola"), search(activity, "ola"));

        prefs.edit().putString("pref_search_type", "Word start").commit();
        controller.pause().resume();
        // Word start also finds "olán", whose normalized text is "olan".
        assertEquals(List.of("ruffle - olán [m]", "wave - ola"), search(activity, "ola"));

        prefs.edit().putString("pref_search_type", "Any substring").commit();
        controller.pause().resume();
        // Any substring adds "hola" and "cola".
        assertEquals(List.of("hello - hola", "ruffle - olán [m]", "tail - cola [f]", "wave - ola"),
                search(activity, "ola"));
        // A one-letter query gives no rows, even in substring mode.
        assertEquals(List.of(), search(activity, "o"));
    }

    @Test
    public void clearButtonEmptiesTheBoxAndShowsFavourites() {
        Dictionary activity = launchAccepted().get();
        search(activity, "house");
        // Ticking the house row makes it a favourite before the next search replaces the list.
        tick(activity, 0);
        search(activity, "wave");

        activity.findViewById(R.id.btn_clear).performClick();
        runTasks();
        assertEquals("", searchBox(activity).getText().toString());
        // Clearing shows the favourites, not the rows of the last search.
        assertEquals(List.of("house - casa [f] *"), rows(activity));
    }

    @Test
    public void historyCompletesTheBoxSurvivesRestartAndClears() {
        ActivityController<Dictionary> controller = launchAccepted();
        search(controller.get(), "house");
        search(controller.get(), "wave");
        // The newest search comes first.
        assertEquals(List.of("wave", "house"), suggestions(controller.get()));

        controller.pause().stop().destroy();
        // The new activity still offers both suggestions, so the history outlived the destroyed
        // activity.
        Dictionary activity = launch().get();
        assertEquals(List.of("wave", "house"), suggestions(activity));

        // The clear_history menu item empties the suggestions at once.
        shadowOf(activity).clickMenuItem(R.id.clear_history);
        assertEquals(List.of(), suggestions(activity));
    }

    @Test
    public void tickedResultsAreFavouritesAcrossRestarts() {
        ActivityController<Dictionary> controller = launchAccepted();
        search(controller.get(), "wave");
        tick(controller.get(), 0);
        search(controller.get(), "house");
        tick(controller.get(), 0);

        controller.pause().stop().destroy();
        Dictionary activity = launch().get();
        // The favourites appear sorted by the English word, not in the order they were ticked.
        assertEquals(List.of("house - casa [f] *", "wave - ola *"), rows(activity));

        // Unticking a row in the favourites list removes it, so a later search shows house without
        // the star.
        tick(activity, 0);
        assertEquals(List.of("house - casa [f]"), search(activity, "house"));
    }

    @Test
    public void favouritesMenuExportsClearsBacksUpAndRestores() {
        // Backup and restore need the external storage to report as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Dictionary activity = launchAccepted().get();
        search(activity, "wave");
        tick(activity, 0);
        search(activity, "house");
        tick(activity, 0);

        // Item 0 of the favourites menu exports: it shares the readable lines, each one ending in
        // a newline.
        favouritesMenu(activity, 0);
        assertEquals("house - casa [f]\nwave - ola\n", sharedText(activity));

        // Item 2 backs up the favourites after a yes.
        favouritesMenu(activity, 2);
        answerYes();
        assertEquals(app.getString(R.string.backup_favorites_success), ShadowToast.getTextOfLatestToast());

        // Item 1 clears all favourites after a yes.
        favouritesMenu(activity, 1);
        answerYes();
        assertEquals(List.of(), rows(activity));

        // Item 3 restores from the backup written above.
        favouritesMenu(activity, 3);
        answerYes();
        assertEquals(List.of("house - casa [f] *", "wave - ola *"), rows(activity));
    }

    @Test
    public void restoreWithoutBackupShowsTheError() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Dictionary activity = launchAccepted().get();

        // No backup file exists in this test, so restore fails with the error toast.
        favouritesMenu(activity, 3);
        answerYes();
        assertEquals(app.getString(R.string.restore_favorites_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressSharesTheEntryAndTheMenuSharesTheApp() {
        Dictionary activity = launchAccepted().get();
        search(activity, "house");
        ListView list = activity.getListView();
        // Calls the long-click listener directly, with the first row's view and position 0.
        list.getOnItemLongClickListener().onItemLongClick(list, row(activity, 0), 0, 0);
        assertEquals("house - casa [f]", sharedText(activity));

        shadowOf(activity).clickMenuItem(R.id.share);
        // Sharing from the menu sends the string R.string.android_market_share_link.
        assertEquals(app.getString(R.string.android_market_share_link), sharedText(activity));
    }

    @Test
    public void tapSpeaksTheRowWithoutItsBracketedPart() {
        Dictionary activity = launchAccepted().get();
        // Speech is set up only after the engine's data check answers pass.
        answerSpeechCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        search(activity, "house");
        activity.getListView().performItemClick(row(activity, 0), 0, 0);
        // With the default es-US voice, the Spanish text is spoken with "[f]" removed, which
        // leaves "casa " with its trailing space.
        assertEquals("casa ", lastSpoken());

        // An English voice speaks the English word instead.
        prefs.edit().putString("tts_locale", "en-US").commit();
        activity = launch().get();
        answerSpeechCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        search(activity, "house");
        activity.getListView().performItemClick(row(activity, 0), 0, 0);
        assertEquals("house", lastSpoken());
    }

    @Test
    public void missingSpeechDataOffersInstallAndNoTurnsSpeechOff() {
        Dictionary activity = launchAccepted().get();
        answerSpeechCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);

        AlertDialog prompt = shownAlert();
        assertEquals(app.getString(R.string.tts_prompt), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runTasks();
        // Answering no turns the enable_tts preference off.
        assertFalse(prefs.getBoolean("enable_tts", true));
    }

    @Test
    public void settingsScreenChangesTakeEffectOnResume() {
        ActivityController<Dictionary> controller = launchAccepted();
        Dictionary activity = controller.get();
        search(activity, "ola");
        float textSize = ((TextView) row(activity, 0).findViewById(R.id.text)).getTextSize();

        shadowOf(activity).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Preferences settings = Robolectric.buildActivity(Preferences.class, intent).setup().get();
        ListPreference searchType = (ListPreference) settings.findPreference("pref_search_type");
        // The defaults are Word start, background on, speech on with es-US, and normal text size.
        assertEquals("Word start", searchType.getValue());
        assertTrue(((CheckBoxPreference) settings.findPreference("pref_background")).isChecked());
        assertTrue(((CheckBoxPreference) settings.findPreference("enable_tts")).isChecked());
        assertEquals("es-US", ((ListPreference) settings.findPreference("tts_locale")).getValue());
        CheckBoxPreference biggerText = (CheckBoxPreference) settings.findPreference("pref_bigger_text");
        assertFalse(biggerText.isChecked());

        // Changing the preference objects writes to the preferences. On resume, Dictionary runs
        // "ola" again with exact match and the bigger text.
        searchType.setValue("Exact match");
        biggerText.setChecked(true);
        controller.pause().resume();
        runTasks();
        assertEquals(List.of("wave - ola"), rows(activity));
        assertTrue(((TextView) row(activity, 0).findViewById(R.id.text)).getTextSize() > textSize);
    }

    @Test
    public void recreatedActivityRerunsTheQuery() {
        ActivityController<Dictionary> controller = launchAccepted();
        search(controller.get(), "house");

        // After recreate() the new activity shows the same rows once its tasks have run.
        controller.recreate();
        runTasks();
        assertEquals(List.of("house - casa [f]"), rows(controller.get()));
    }

    private static List<String> suggestions(Dictionary activity) {
        // The box's adapter holds the history suggestions, in history order.
        ListAdapter adapter = searchBox(activity).getAdapter();
        List<String> suggestions = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) suggestions.add((String) adapter.getItem(i));
        return suggestions;
    }

    private void favouritesMenu(Dictionary activity, int item) {
        shadowOf(activity).clickMenuItem(R.id.favorites);
        // clickOnItem picks an entry of the favourites menu by its index.
        shadowOf(shownAlert()).clickOnItem(item);
        runTasks();
    }

    private void answerYes() {
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
    }

    private void answerSpeechCheck(Dictionary activity, int resultCode) {
        // The speech data check is an activity started for a result. Answering it with resultCode
        // drives Dictionary's result handling.
        ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.speech.tts.engine.CHECK_TTS_DATA", check.intent.getAction());
        shadowOf(activity).receiveResult(check.intent, resultCode, new Intent());
        runTasks();
    }

    private static String lastSpoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull(tts);
        return shadowOf(tts).getLastSpokenText();
    }
}
