/*
 * Shows one song, whose id arrives as the "SONG_ID" extra. SongDetailsLogic fetches the details
 * and calls back onDataReady, which fills the title texts and hands the line lists and credits to
 * SongDetailsAdapter. The favorite menu item reads the stored favorites to choose its title.
 * Tapping it calls the backend's add or remove endpoint, then favoritesSync refreshes the stored
 * list and invalidates the menu, so the title flips once the new list arrives.
 */
package com.belvetec;

import AccessLayer.ModablajClient;

import Adapters.SongDetailsAdapter;

import BussinessLogic.Cache;
import BussinessLogic.SongDetailsLogic;

import Helper.Dialogs;

import Models.Favorite;
import Models.SongDetails;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * One song: its name and singer, then each English line with its Arabic translation and the
 * credits row. The menu adds the song to the member's favorites or removes it (subscribers).
 */
public class SongDetailsActivity extends AppCompatActivity implements SongDetailsLogic.OnDataReady {
    private String songId;
    private SongDetailsLogic songDetailsLogic;
    private RecyclerView linesList;
    private TextView songNameText;
    private TextView singerNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        setContentView(R.layout.activity_song_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        songNameText = (TextView) findViewById(R.id.txt_song);
        singerNameText = (TextView) findViewById(R.id.txt_singer);
        linesList = (RecyclerView) findViewById(R.id.rv_songs);
        linesList.setLayoutManager(new LinearLayoutManager(this));

        // getExtras is used without a null check, so the starting Intent needs the SONG_ID extra.
        songId = getIntent().getExtras().getString("SONG_ID");
        songDetailsLogic = new SongDetailsLogic(this, songId);
        songDetailsLogic.getData();

        Tracker tracker = ((Belvetec) getApplication()).getDefaultTracker();
        tracker.setScreenName("com.belvetec.SongDetailsActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This is called after super.onBackPressed, so the closing screen leaves with the back
        // animations.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onDataReady(SongDetails song) {
        // Names go through replaceJsonChars because the backend leaves HTML entities in them.
        songNameText.setText(Belvetec.replaceJsonChars(song.name));
        singerNameText.setText(Belvetec.replaceJsonChars(song.singerName));
        linesList.setAdapter(new SongDetailsAdapter(songId, song.englishLines, song.arabicLines, song.userName,
                song.translators, song.translatorNames, this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_song, menu);
        // This runs again after each invalidateOptionsMenu, so the title follows the latest stored
        // favorites.
        menu.findItem(R.id.favorite).setTitle(isFavorite() ? "إزالة من المفضلة" : "أضف للمفضلة");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.favorite) return super.onOptionsItemSelected(item);
        // A non-subscriber gets the subscription offer, and no request is sent.
        if (!Belvetec.isSubscribed(this)) {
            Belvetec.subscriptionPopup("favorites", this);
            return true;
        }
        // The action is chosen from the stored list at tap time: a song already in the list is
        // removed, and any other song is added.
        final boolean adding = !isFavorite();
        String url = Belvetec.getBackendUrl(this) + (adding ? "favorites/add" : "favorites/remove") + "?clientId="
                + Belvetec.getBackendUrlClientId(this) + "&appVersion=" + Belvetec.version(this)
                + "&accessToken=" + Belvetec.getPref("accessToken", this) + "&songId=" + songId;
        ModablajClient.GetClient(this).get(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A favorite song is kept for offline reading in the file SongDetailsLogic reads.
                if (adding && songDetailsLogic.songJsonString != null) {
                    // Only adding writes this file; removing leaves any earlier cache file in
                    // place.
                    Cache.saveStringToFile(songDetailsLogic.songJsonString, "song" + songId + ".cache");
                }
                // The list is fetched again rather than edited locally, so the menu title changes
                // only after that second answer.
                Belvetec.favoritesSync(SongDetailsActivity.this);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any failed request, whatever its status, is reported as no internet and leaves
                // the stored favorites unchanged.
                Dialogs.showLongtToast(SongDetailsActivity.this, getResources().getString(R.string.no_internet));
            }
        });
        return true;
    }

    private boolean isFavorite() {
        // With no stored favorites, as for a signed-out member, the song counts as not a favorite.
        ArrayList<Favorite> favorites = Belvetec.favoritesGet(this);
        if (favorites == null) return false;
        for (Favorite favorite : favorites) {
            if (songId.equals(favorite.id)) return true;
        }
        return false;
    }
}
