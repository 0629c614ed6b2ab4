package com.belvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsToolbarDrawerAndHomeTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getSupportActionBar());
        RecyclerView drawer = activity.findViewById(R.id.RecyclerView);
        assertEquals(6, drawer.getAdapter().getItemCount());
        RecyclerView singers = activity.findViewById(R.id.popular_singers);
        waitUntil(() -> singers.getAdapter() != null);
        assertEquals("أغاني جديدة", ((TextView) row(singers, 0).findViewById(R.id.txt_singer)).getText().toString());
        waitUntil(() -> backend.pushRegistrations().size() == 1);
    }
}
