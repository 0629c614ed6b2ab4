/*
 * Drives MainActivity and SingerSongsActivity under Robolectric against the local backend, then
 * reads what the lists show back as plain strings. startOnTab builds the main activity and taps a
 * tab. loadedList waits until a list exists and has an adapter. texts, letters and dialogMessages
 * turn list rows, fast-scroller letters and shown alert dialogs into strings for the assertions.
 * Several tests change shared state on the way: they stop or restart the backend, preset the
 * StaticMembers lists, or call ShadowDialog.reset so that later dialog checks see only dialogs
 * raised after that point.
 */
package com.belvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import BussinessLogic.Cache;

import Helper.StaticMembers;

import Models.Singer;
import Models.Song;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.viethoa.RecyclerViewFastScroller;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Home, Songs and Singers tabs and a singer's songs, reached as the app reaches them.
 */
public class ListsTest extends AppTestBase {
    /**
     * Subscription end date that the subscriber tests sign in with.
     */
    private static final String FUTURE = "2099-01-01 00:00:00";
    /**
     * The error text the malformed-answer test expects. It is compared character for character
     * with the dialog's message, so any change of wording or punctuation in the app breaks that
     * test.
     */
    private static final String ERROR = "حدث خطأ, يرجي المحاولة مرة أخرى.";

    /**
     * setup() takes the activity through create, start and resume before the tab is clicked, so
     * the click runs on a live activity. The list inside the tab may still be loading when this
     * returns.
     */
    private static MainActivity startOnTab(int tabId) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(tabId).performClick();
        return activity;
    }

    /**
     * Both conditions are needed: right after a tab click the list view may not be in the tree
     * yet, and a list counts as loaded only once its adapter is set. The lambda looks the view up
     * afresh on each call, since the view may be added after the first check.
     */
    private static RecyclerView loadedList(MainActivity activity, int listId) {
        waitUntil(() -> activity.findViewById(listId) != null
                && ((RecyclerView) activity.findViewById(listId)).getAdapter() != null);
        return activity.findViewById(listId);
    }

    /**
     * Gives one string per adapter item, in adapter order, taken from each row's TextView with the
     * given id. The count comes from the adapter, not from the rows on screen.
     */
    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Each child of the fast scroller is read as a TextView holding one index letter, so the
     * result lists the letters in child order. A child of another type would end the test with a
     * ClassCastException.
     */
    private static List<String> letters(RecyclerViewFastScroller scroller) {
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < scroller.getChildCount(); i++) {
            letters.add(((TextView) scroller.getChildAt(i)).getText().toString());
        }
        return letters;
    }

    /**
     * ProgressDialog extends AlertDialog, so spinners among the shown dialogs also pass the cast.
     * String.valueOf turns a missing message into the text "null" instead of throwing.
     */
    private static List<String> dialogMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
            messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
        }
        return messages;
    }

    @Test
    public void homeShowsThreeNewSongsAndTheSingersWithTheNewGroupFirst() {
        // Signed in with a token but an empty end date, so any end date read back afterwards has
        // come from the backend's answer.
        signIn("token-omar", "");
        MainActivity activity = startOnTab(R.id.tab_home);
        RecyclerView singers = loadedList(activity, R.id.popular_singers);
        // The singers list interleaves group rows with their songs. It holds the new-songs group's
        // row and its 3 songs, then The Paper Lanterns and 2 songs, then Nora Vale and 3 songs,
        // which makes the 11 rows checked next.
        assertEquals(3, loadedList(activity, R.id.rv_new_songs).getAdapter().getItemCount());
        // The group holds every new song, more than the first popular singer's two.
        assertEquals(List.of("أغاني جديدة", "Harbor Lights", "Don't Fade Away", "Lanterns Over Water", "The Paper Lanterns",
                "Lanterns Over Water", "Don't Fade Away", "Nora Vale", "Silver Morning", "Paper Boats", "city of glass"),
                texts(singers, R.id.txt_singer));
        // The member's prefs follow the answer.
        assertEquals("عمر", Belvetec.getPref("name", activity));
        assertEquals("2025-06-30 23:59:59", Belvetec.getPref("subscriptionEndDate", activity));

        // Clicks follow that layout. Row 1 is the first new song and opens it by id. Row 0 is the
        // group's own row and starts nothing. Row 4 is The Paper Lanterns, which opens that singer
        // by id "2".
        row(singers, 1).performClick();
        Intent song = nextStarted();
        assertEquals(SongDetailsActivity.class.getName(), song.getComponent().getClassName());
        assertEquals("401", song.getStringExtra("SONG_ID"));
        row(singers, 0).performClick();
        assertEquals(null, nextStarted());
        row(singers, 4).performClick();
        assertEquals("2", nextStarted().getStringExtra("SINGER_ID"));
    }

    @Test
    public void malformedAnswerShowsTheErrorAndClosesTheSpinner() throws Exception {
        // Reads the data file and replaces the first song's name with an empty JSON object, so the
        // name is no longer a string. The result is served from a temporary copy, which leaves the
        // data file itself unchanged.
        JsonObject data = JsonParser.parseString(Files.readString(BackendServer.DATA.toPath())).getAsJsonObject();
        data.getAsJsonArray("songs").get(0).getAsJsonObject().add("name", new JsonObject());
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), data.toString());
        // The old server must be stopped first. The new one binds the same port, taken from the
        // same base URL, and a second bind on a port in use fails. Reassigning the field makes
        // later uses of backend reach the restarted server.
        backend.stop();
        backend = BackendServer.start(Belvetec.getBackendUrl(RuntimeEnvironment.getApplication()), file);

        // The error is expected from the start-up load alone, before any tab is touched.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ERROR, dialogMessage());
        // Clears Robolectric's record of shown dialogs, so the next check concerns a dialog raised
        // by the Songs tab rather than the one from start-up.
        ShadowDialog.reset();
        activity.findViewById(R.id.tab_songs).performClick();
        assertEquals(ERROR, dialogMessage());
        // Every spinner that was shown must be closed again after the failures; a ProgressDialog
        // left showing fails the test.
        for (Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void namelessEntriesSortFirstInTheSongsAndSingersTabs() {
        // One named and one nameless Song and Singer are put into the StaticMembers lists before
        // any activity starts. The assertions expect exactly these two rows in each tab, with the
        // nameless one first and shown as empty text.
        Song song = new Song();
        song.name = "Zed";
        StaticMembers.mSongs = new ArrayList<>(List.of(song, new Song()));
        Singer singer = new Singer();
        singer.name = "Zed";
        StaticMembers.mSingers = new ArrayList<>(List.of(singer, new Singer()));
        assertEquals(List.of("", "Zed"), texts(loadedList(startOnTab(R.id.tab_songs), R.id.rv_songs), R.id.rowText));
        // Both tabs use the list id rv_songs, so the same helpers read either one.
        assertEquals(List.of("", "Zed"), texts(loadedList(startOnTab(R.id.tab_singers), R.id.rv_songs), R.id.rowText));
    }

    @Test
    public void songsTabSortsTheSongsWithTheirLettersAndOpensOne() {
        MainActivity activity = startOnTab(R.id.tab_songs);
        RecyclerView songs = loadedList(activity, R.id.rv_songs);
        // The expected order puts lower-case "city of glass" after "Tide & Time", as a plain
        // character-code comparison does ('c' is 99, 'T' is 84). A case-insensitive sort would put
        // it before "Don't Fade Away" and fail this check.
        assertEquals(List.of("Don't Fade Away", "Harbor Lights", "Lanterns Over Water", "Northbound Train", "Paper Boats",
                "Silver Morning", "Tide & Time", "city of glass"), texts(songs, R.id.rowText));
        RecyclerViewFastScroller scroller = activity.findViewById(R.id.fast_scroller);
        // Each letter is the first character of a name, in list order; the same case rule keeps
        // "c" last.
        assertEquals(List.of("D", "H", "L", "N", "P", "S", "T", "c"), letters(scroller));
        // Child 7 is the eighth letter, "c". After the click the last visible position must be 7,
        // the eighth and final song, so the list has scrolled to its end.
        scroller.getChildAt(7).performClick();
        row(songs, 0);
        assertEquals(7, ((LinearLayoutManager) songs.getLayoutManager()).findLastVisibleItemPosition());

        // Row 1 is "Harbor Lights", which opens song "401", the same id the Home tab's first new
        // song opened.
        row(songs, 1).performClick();
        assertEquals("401", nextStarted().getStringExtra("SONG_ID"));
        // Any recorded hit whose &cd value is the SongsActivity class name passes.
        assertTrue(hits().stream().anyMatch(hit -> "com.belvetec.SongsActivity".equals(hit.get("&cd"))));
    }

    @Test
    public void singersTabSortsTheSingersAndOpensOne() {
        MainActivity activity = startOnTab(R.id.tab_singers);
        RecyclerView singers = loadedList(activity, R.id.rv_songs);
        assertEquals(List.of("Bright Harbor", "Mira & The Tides", "Nora Vale", "Sam O'Rourke", "The Paper Lanterns"),
                texts(singers, R.id.rowText));
        assertEquals(List.of("B", "M", "N", "S", "T"), letters(activity.findViewById(R.id.fast_scroller)));
        // Row 2 is "Nora Vale", opened with id "1", the id the singer-songs test below uses for
        // the same singer.
        row(singers, 2).performClick();
        Intent singer = nextStarted();
        assertEquals(SingerSongsActivity.class.getName(), singer.getComponent().getClassName());
        assertEquals("1", singer.getStringExtra("SINGER_ID"));
    }

    @Test
    public void failedListCallShowsTheRetryDialogAndThePopup() {
        // The list is loaded once first, so the refresh, not the first load, is what meets the
        // stopped backend.
        MainActivity activity = startOnTab(R.id.tab_songs);
        loadedList(activity, R.id.rv_songs);
        backend.stop();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
        ShadowDialog.reset();
        // setRefreshing(true) only shows the spinner and does not call the listener. The listener
        // is therefore read from the private mListener field and called directly, as a user's pull
        // would call it.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // At least three dialogs must be shown before reading. The no-internet message and the
        // popup text must then be among them, and the spinner must be turned off.
        waitUntil(() -> ShadowAlertDialog.getShownDialogs().size() >= 3);
        List<String> messages = dialogMessages();
        assertTrue(messages.contains(activity.getString(R.string.no_internet)));
        assertTrue(messages.stream().anyMatch(m -> m.contains("للأعضاء المميزين")));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void singerSongsShowsTheCoverNameAndSortedSongs() {
        // SingerSongsActivity is started only after a MainActivity has been built and stored in
        // the static mainActivity field.
        MainActivity.mainActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingerSongsActivity.class).putExtra("SINGER_ID", "1");
        SingerSongsActivity activity = Robolectric.buildActivity(SingerSongsActivity.class, intent).setup().get();
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.rv_songs)).getAdapter() != null);
        assertEquals("Nora Vale", ((TextView) activity.findViewById(R.id.txt_singer)).getText().toString());
        RecyclerView songs = activity.findViewById(R.id.rv_songs);
        // Nora Vale's three songs come in the same character-code order as the Songs tab, with "c"
        // last.
        assertEquals(List.of("Paper Boats", "Silver Morning", "city of glass"), texts(songs, R.id.rowText));
        assertEquals(List.of("P", "S", "c"), letters(activity.findViewById(R.id.fast_scroller)));
    }

    @Test
    public void unknownSingerShowsThePopupOrForSubscribersTheDialog() {
        // Id "99" matches no singer, so the local backend answers 404 for it. The first run has no
        // sign-in and expects the popup. The same intent is then reused after signing in as a
        // subscriber, and the dialog is expected instead, with its positive button's text checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingerSongsActivity.class).putExtra("SINGER_ID", "99");
        Robolectric.buildActivity(SingerSongsActivity.class, intent).setup();
        assertTrue(dialogMessage().contains("للأعضاء المميزين"));

        // ShadowDialog.reset after the sign-in makes the second check read only dialogs from the
        // second activity.
        signIn("", FUTURE);
        ShadowDialog.reset();
        Robolectric.buildActivity(SingerSongsActivity.class, intent).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet), dialogMessage());
        assertEquals("العودة", latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void subscriberIsServedFromTheCache() {
        // The Home answer replaces the stored member fields, as the Home test shows. The backend
        // is therefore given the same end date, or the stored date would be replaced by the
        // backend's.
        signIn("token-layla", FUTURE);
        backend.setSubscriptionEndDate("token-layla", FUTURE);
        MainActivity activity = startOnTab(R.id.tab_singers);
        loadedList(activity, R.id.rv_songs);
        // Waits for the Home data too before the singers cache file is checked.
        waitUntil(() -> StaticMembers.mHome != null);
        assertFalse(Cache.readStringFromFile("singers.cache").isEmpty());

        // The backend is down and the in-memory singers are cleared before the Singers tab is
        // opened again. Five rows with no no-internet dialog mean the list came from the cache
        // file.
        backend.stop();
        StaticMembers.mSingers = null;
        ShadowDialog.reset();
        activity.findViewById(R.id.tab_home).performClick();
        activity.findViewById(R.id.tab_singers).performClick();
        RecyclerView singers = loadedList(activity, R.id.rv_songs);
        assertEquals(5, singers.getAdapter().getItemCount());
        assertFalse(dialogMessages().contains(activity.getString(R.string.no_internet)));
    }
}
