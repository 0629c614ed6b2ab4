/*
 * Types queries into SearchActivity's SearchView and reads the names its ListView shows. search
 * sets the query without submitting and returns only once a different adapter object replaces the
 * old one. shown builds each row through getView to read its name. The tests check matching, songs
 * listed before singers, opening either kind of row, and that a failed search leaves the earlier
 * adapter in place.
 */
package com.belvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The search screen against the backend stand-in.
 */
public class SearchTest extends AppTestBase {

    private static List<String> shown(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built through getView with no view to reuse, so their count follows the
            // adapter rather than what is on screen.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.nameTV)).getText().toString());
        }
        return names;
    }

    private static ListAdapter search(SearchActivity activity, String text) {
        ListView list = activity.findViewById(R.id.list_view);
        ListAdapter before = list.getAdapter();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(text, false);
        // setQuery with submit false only changes the text, so the activity must react to that
        // change for this wait to end.
        waitUntil(() -> list.getAdapter() != before);
        return list.getAdapter();
    }

    @Test
    public void typedTextListsMatchingSongsThenSingersAndOpensThem() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // "LANTERN" matches mixed-case names, so matching ignores case; the song comes before the
        // singer.
        search(activity, "LANTERN");
        assertEquals(List.of("Lanterns Over Water", "The Paper Lanterns"), shown(list));

        // Row 0 is a song and opens id "201"; row 1 is a singer and opens id "2".
        list.getAdapter().getView(0, null, list).findViewById(R.id.nameLL).performClick();
        assertEquals("201", nextStarted().getStringExtra("SONG_ID"));
        list.getAdapter().getView(1, null, list).findViewById(R.id.nameLL).performClick();
        assertEquals("2", nextStarted().getStringExtra("SINGER_ID"));

        search(activity, "don");
        assertEquals(List.of("Don't Fade Away"), shown(list));
        // The text reaches the backend whole, "#" included.
        search(activity, "harbor#");
        // If "#" were dropped, "harbor" would match the two names the failure test finds, so an
        // empty list shows the whole text was sent.
        assertEquals(List.of(), shown(list));
        search(activity, "");
        // An empty query matches every name: 8 songs and 5 singers make 13 rows.
        assertEquals(13, list.getAdapter().getCount());
    }

    @Test
    public void failedSearchKeepsTheListShownBefore() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListAdapter shown = search(activity, "harbor");
        assertEquals(List.of("Harbor Lights", "Bright Harbor"), shown((ListView) activity.findViewById(R.id.list_view)));

        // With the backend stopped, the "tide" search fails. assertSame checks that the very
        // adapter object from before is still set, not merely one with equal rows.
        backend.stop();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("tide", false);
        settle();
        assertSame(shown, ((ListView) activity.findViewById(R.id.list_view)).getAdapter());
    }
}
