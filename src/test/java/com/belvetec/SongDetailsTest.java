/*
 * Opens SongDetailsActivity by song id under Robolectric and checks its lines list, the per-line
 * audio page for subscribers, and the favorites menu item. open builds the activity with the
 * SONG_ID extra, and loadedLines waits for the lines adapter. The favorites test also gives the
 * backend the member's end date. Its favorites then go through the backend and appear in a freshly
 * built MainActivity's Favorites tab.
 */
package com.belvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import BussinessLogic.Cache;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The song screen: its lines, the credits row, the "more" button and the favorites toggle.
 */
public class SongDetailsTest extends AppTestBase {
    private static final String FUTURE = "2099-01-01 00:00:00";

    private static SongDetailsActivity open(String songId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongDetailsActivity.class).putExtra("SONG_ID", songId);
        return Robolectric.buildActivity(SongDetailsActivity.class, intent).setup().get();
    }

    private static RecyclerView loadedLines(SongDetailsActivity activity) {
        RecyclerView lines = activity.findViewById(R.id.rv_songs);
        waitUntil(() -> lines.getAdapter() != null);
        return lines;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachLinePairAndTheCredits() {
        SongDetailsActivity activity = open("201");
        RecyclerView lines = loadedLines(activity);
        assertEquals("Lanterns Over Water", ((TextView) activity.findViewById(R.id.txt_song)).getText().toString());
        assertEquals("The Paper Lanterns", ((TextView) activity.findViewById(R.id.txt_singer)).getText().toString());
        // Song 201 has 3 line pairs plus a final credits row, so 4 items: row 2 is the third line
        // and row 3 the credits.
        assertEquals(4, lines.getAdapter().getItemCount());
        assertEquals("Where it lands we'll never know", text(row(lines, 2), R.id.txt_en));
        assertEquals("لن نعرف أبداً أين سيحط", text(row(lines, 2), R.id.txt_ar));
        // The credits sit in the Arabic text view of the last row, and that row hides "more".
        assertEquals("ترجمة:\nسارة (السطور 1-2)\nكريم (السطر 3)\nإضافة:\nيوسف", text(row(lines, 3), R.id.txt_ar));
        assertEquals(View.GONE, row(lines, 3).findViewById(R.id.more).getVisibility());
        // Not subscribed: no "more".
        assertEquals(View.GONE, row(lines, 0).findViewById(R.id.more).getVisibility());
        // The newest recorded hit names this screen.
        assertEquals("com.belvetec.SongDetailsActivity", hits().get(hits().size() - 1).get("&cd"));
    }

    @Test
    public void moreLoadsTheLineAudioPageForASubscriber() {
        signIn("token-layla", FUTURE);
        RecyclerView lines = loadedLines(open("201"));
        View second = row(lines, 1);
        // Position 1 is the second line, and the page URL numbers lines from 1, so it asks for
        // lineNumber=2 along with the member's token and the song id.
        assertEquals(View.VISIBLE, second.findViewById(R.id.more).getVisibility());
        second.findViewById(R.id.more).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.webView_container).getVisibility());
        String page = "https://app.lyrics-host.example/audioPlayer.php?accessToken=token-layla&songId=201&lineNumber=2";
        assertEquals(page, shadowOf((WebView) second.findViewById(R.id.webView)).getLastLoadedUrl());
        // Drawing goes on while the page has no height yet.
        assertFalse(second.getViewTreeObserver().dispatchOnPreDraw());
        // A recycled holder bound to the expanded row loads that row's page.
        RecyclerView.ViewHolder recycled = lines.getChildViewHolder(row(lines, 0));
        ((RecyclerView.Adapter) lines.getAdapter()).bindViewHolder(recycled, 1);
        // Before this, dispatchOnPreDraw returning false means no pre-draw listener cancelled the
        // draw. The raw Adapter cast lets bindViewHolder take row 0's holder, and the expanded
        // state follows position 1 rather than the clicked view.
        assertEquals(page, shadowOf((WebView) recycled.itemView.findViewById(R.id.webView)).getLastLoadedUrl());
        // A second click on "more" closes the container again.
        second.findViewById(R.id.more).performClick();
        assertEquals(View.GONE, second.findViewById(R.id.webView_container).getVisibility());
    }

    @Test
    public void subscriberAddsASongFindsItInFavoritesThenRemovesIt() {
        signIn("token-layla", FUTURE);
        backend.setSubscriptionEndDate("token-layla", FUTURE);
        SongDetailsActivity song = open("202");
        loadedLines(song);
        shadowOf(song).clickMenuItem(R.id.favorite);
        // The wait needs both checks, because favoritesGet can give null before anything is
        // stored, as the non-subscriber test shows.
        waitUntil(() -> Belvetec.favoritesGet(song) != null && Belvetec.favoritesGet(song).size() == 1);
        assertEquals("202", Belvetec.favoritesGet(song).get(0).id);
        // The cached song text holds the apostrophe as &#39;, while the Favorites tab below shows
        // a plain apostrophe.
        assertTrue(Cache.readStringFromFile("song202.cache").contains("Don&#39;t Fade Away"));

        // A fresh MainActivity; idling the main looper runs its queued work before the Favorites
        // list is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_favorites).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView favorites = main.findViewById(R.id.rv_songs);
        assertEquals("Don't Fade Away", text(row(favorites, 0), R.id.rowText));

        // The same menu item now removes the song. The wait ends once the stored list is empty
        // rather than null.
        shadowOf(song).clickMenuItem(R.id.favorite);
        waitUntil(() -> Belvetec.favoritesGet(song).isEmpty());
    }

    @Test
    public void nonSubscriberGetsThePopupInsteadOfAFavorite() {
        signIn("token-layla", "");
        SongDetailsActivity song = open("202");
        loadedLines(song);
        shadowOf(song).clickMenuItem(R.id.favorite);
        // Without a current subscription the click raises the popup instead. Its positive button
        // opens the subscribe link with feature "favorites". Nothing is stored, so favoritesGet
        // stays null rather than giving an empty list.
        assertTrue(dialogMessage().contains("للأعضاء المميزين"));
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(nextStarted().getData().toString().contains("subscribe?feature=favorites&accessToken=token-layla"));
        assertEquals(null, Belvetec.favoritesGet(song));
    }

    @Test
    public void unknownSongTakesTheErrorPath() {
        // No song has id 999, so the details call fails, the popup is shown, and no lines adapter
        // is ever set.
        SongDetailsActivity song = open("999");
        assertTrue(dialogMessage().contains("للأعضاء المميزين"));
        assertEquals(null, ((RecyclerView) song.findViewById(R.id.rv_songs)).getAdapter());
    }
}
