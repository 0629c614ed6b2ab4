/*
 * Shows one singer's songs, with a cover image and an alphabet fast scroller. onCreate reads the
 * SINGER_ID extra and asks SingerSongsLogic for data, which comes back through onDataReady. That
 * callback uses only the first entry it receives. It loads the cover with Glide, copies the songs
 * with cleaned names and sorts them by name. It then builds the letter index from the sorted list
 * and sets the adapter. If the response carries user data, it is saved to preferences. When the
 * subscription state changes as a result, the main screen's drawer list is redrawn.
 */
package com.belvetec;

import Adapters.SongsAdapter;

import BussinessLogic.SingerSongsLogic;

import Helper.Dialogs;

import Models.SingerSongs;
import Models.Song;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.viethoa.RecyclerViewFastScroller;
import com.viethoa.models.AlphabetItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SingerSongsActivity extends AppCompatActivity implements SingerSongsLogic.OnDataReady {
    private Toolbar toolbar;
    ImageView coverImage;
    ProgressBar progressBar;
    RecyclerView songsList;
    TextView titleText;
    TextView singerNameText;
    private RecyclerViewFastScroller fastScroller;

    private Tracker tracker;

    /**
     * Shared by initViews, which creates it, and the song list, which uses it for vertical layout.
     */
    LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        setContentView(R.layout.activity_singer_songs);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException ignored) {
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The views are bound before the data request, because onDataReady writes into them.
        initViews();
        // The starting intent must carry extras that include SINGER_ID.
        String singerId = getIntent().getExtras().getString("SINGER_ID");
        SingerSongsLogic mSingerSongsLogic = new SingerSongsLogic(this, singerId);
        mSingerSongsLogic.getData();
        // Obtain the shared Tracker instance.
        Belvetec belvetec = (Belvetec) getApplication();
        tracker = belvetec.getDefaultTracker();
        // Set screen name
        tracker.setScreenName("com.belvetec.SingerActivity");
        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    private void initViews() {
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        progressBar = (ProgressBar) findViewById(R.id.proImage);
        titleText = (TextView) findViewById(R.id.txt);
        singerNameText = (TextView) findViewById(R.id.txt_singer);
        songsList = (RecyclerView) findViewById(R.id.rv_songs);
        fastScroller = (RecyclerViewFastScroller) findViewById(R.id.fast_scroller);
        // Connect the recycler to the scroller (to let the scroller scroll the list)
        fastScroller.setRecyclerView(songsList);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        songsList.setLayoutManager(layoutManager);
    }

    /**
     * Expects songs already sorted by name. Each item stores the list index of the first song
     * whose name starts with that letter. Example: sorted "Apple", "Avenue", "Bell" gives (0,"A")
     * and (2,"B").
     */
    private void setupAlphabetIndex(List<Song> songs) {
        List<AlphabetItem> mAlphabetItems = new ArrayList<>();
        List<String> strAlphabets = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            String name = songs.get(i).name;
            // Null or blank names add no letter but still count toward the indices of the songs
            // after them.
            if (name == null || name.trim().isEmpty())
                continue;
            // Takes the first character of the untrimmed name, so letter case and a leading space
            // give separate entries.
            String word = name.substring(0, 1);

            // Checking if we already added similar letter before
            if (!strAlphabets.contains(word)) {
                strAlphabets.add(word);
                mAlphabetItems.add(new AlphabetItem(i, word, false));
            }
        }
        fastScroller.setUpAlphabet(mAlphabetItems);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onDataReady(List<SingerSongs> mSingerSongs) {
        if (mSingerSongs != null && mSingerSongs.size() > 0) {
            // Only the first entry is used. Nothing is shown if the list is null or empty, or if
            // that entry has no songs.
            SingerSongs singerSongs = mSingerSongs.get(0);
            if (singerSongs != null && singerSongs.songs != null && singerSongs.songs.size() > 0) {
                singerNameText.setText(Belvetec.replaceJsonChars(singerSongs.name));
                // The progress bar is hidden on both success and failure. On failure the default
                // image is shown, centered inside the view.
                Glide.with(this).load(singerSongs.imageUrl).into(new GlideDrawableImageViewTarget(coverImage) {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                        super.onResourceReady(drawable, anim);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        progressBar.setVisibility(View.GONE);

                        coverImage.setImageResource(R.drawable.default_song);
                        coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                });

                // New Song objects are built, so that the names can be cleaned with
                // replaceJsonChars and the image URL copied into singerImageUrl.
                List<Song> mSongs = new ArrayList<Song>();
                if (singerSongs.songs != null && singerSongs.songs.size() >= 1) {
                    for (int i = 0; i < singerSongs.songs.size(); i++) {
                        Song mSong = new Song();
                        mSong.id = singerSongs.songs.get(i).id;
                        mSong.name = Belvetec.replaceJsonChars(singerSongs.songs.get(i).name);
                        mSong.singerImageUrl = singerSongs.songs.get(i).imageUrl;
                        mSongs.add(mSong);
                    }

                    // The sort must come before setupAlphabetIndex, whose indices refer to
                    // positions in the sorted list.
                    Collections.sort(mSongs, new Comparator<Song>() {
                        @Override
                        public int compare(Song o1, Song o2) {
                            return compareSongsByName(o1, o2);
                        }

                        public int compareSongsByName(Song one, Song two) {
                            // A null name compares as an empty string and sorts first. compareTo
                            // orders by character code, so uppercase letters come before lowercase
                            // ones.
                            return (one.name == null ? "" : one.name).compareTo(two.name == null ? "" : two.name);
                        }
                    });

                    setupAlphabetIndex(mSongs);

                    SongsAdapter mSongsAdapter = new SongsAdapter(mSongs, this);
                    songsList.setAdapter(mSongsAdapter);
                } else {
                    Dialogs.showLongtToast(SingerSongsActivity.this, "خطأ في تحميل صفحة المغني, يرجي التواصل معنا وإبلاغنا بالخطأ.");
                }

                if (singerSongs.user != null) {
                    // The subscription state is read before the new user data is written, so the
                    // two values can be compared afterwards.
                    boolean isOldSubscribed = Belvetec.isSubscribed(this);
                    Belvetec.setPref("name", singerSongs.user.name, this);
                    Belvetec.setPref("subscriptionEndDate", singerSongs.user.subscriptionEndDate, this);
                    Belvetec.setPref("lastOnlineDate", singerSongs.user.lastOnlineDate, this);

                    // Only when the subscription state has changed does the main screen's drawer
                    // list get redrawn, reached through the static MainActivity.mainActivity
                    // reference.
                    if (isOldSubscribed != Belvetec.isSubscribed(this)) {
                        RecyclerView drawerRecycler = (RecyclerView) MainActivity.mainActivity.findViewById(R.id.RecyclerView);
                        drawerRecycler.getAdapter().notifyDataSetChanged();
                    }
                }

            }
        }
    }
}
