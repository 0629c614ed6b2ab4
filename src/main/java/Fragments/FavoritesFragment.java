/*
 * Shows the saved favorites as song rows with an alphabet fast scroller. The rows are rebuilt from
 * Belvetec.favoritesGet when the view is created and again on every onResume, and onResume and
 * pull-to-refresh also call Belvetec.favoritesSync. Since onResume follows onCreateView when the
 * fragment first appears, the rows are built twice then.
 */
package Fragments;

import Adapters.FavoritesAdapter;

import Helper.StaticMembers;

import Models.Favorite;
import Models.Song;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belvetec.Belvetec;
import com.belvetec.R;
import com.viethoa.RecyclerViewFastScroller;
import com.viethoa.models.AlphabetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the favorites from Belvetec.favoritesGet as song rows. This fragment has no loader of its
 * own.
 */
public class FavoritesFragment extends Fragment{
    SwipeRefreshLayout refreshLayout;
    private RecyclerView songsList;
    private RecyclerViewFastScroller fastScroller;
    LinearLayoutManager layoutManager;
    private Tracker tracker;
    public FavoritesFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Get tracker.
        tracker = ((Belvetec) getActivity().getApplication()).getDefaultTracker();

        // Reuses the song list layout, so it needs the same rv_songs, fast_scroller and refresh
        // ids.
        View view = inflater.inflate(R.layout.fragment_song, container, false);

         songsList = (RecyclerView)view.findViewById(R.id.rv_songs);
        fastScroller = (RecyclerViewFastScroller)view.findViewById(R.id.fast_scroller);

        fastScroller.setRecyclerView(songsList);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        songsList.setLayoutManager(layoutManager);

        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh);

        // Runs after songsList, fastScroller and tracker are set, all of which onDataReady uses.
        onDataReady(StaticMembers.mFavorites);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Belvetec.favoritesSync(getActivity());
                // The spinner is turned off as soon as favoritesSync returns; no callback waits
                // for the sync to finish.
                refreshLayout.setRefreshing(false);
            }
        });

        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        onDataReady(StaticMembers.mFavorites);
        // The list is redrawn before the sync call, so it shows what favoritesGet held at that
        // moment.
        Belvetec.favoritesSync(getActivity());

    }
    /**
     * Maps each distinct first character to the index of its first row, skipping null or blank
     * names. Rows keep favoritesGet's order and are not sorted here, so for Bach, Adele, Berg the
     * items are B at 0 and A at 1, and the later Berg adds nothing.
     */
    private void buildAlphabet(List<Song> songs){
        ArrayList<AlphabetItem> mAlphabetItems = new ArrayList<>();
        List<String> strAlphabets = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            String sName = songs.get(i).name;
            if(sName != null && !sName.trim().isEmpty()){
                String name = sName.substring(0, 1);
                if (!strAlphabets.contains(name)) {
                    strAlphabets.add(name);
                    mAlphabetItems.add(new AlphabetItem(i, name, false));
                }
            }

        }

        fastScroller.setUpAlphabet(mAlphabetItems);
    }
    /**
     * Each call builds the rows from Belvetec.favoritesGet.
     */
    public void onDataReady(List<Song> songs) {
        List<Song> mSongs = new ArrayList<Song>();
        ArrayList<Favorite> list =  Belvetec.favoritesGet(getActivity());
        // A null result leaves mSongs empty, giving an empty adapter and alphabet.
        if(list != null){
            int i = 0;
            for (Favorite favorite: list) {
                Song mSong = new Song();
                mSong.id = favorite.id;
                mSong.name = favorite.name;
                mSong.singerImageUrl = favorite.imageUrl;
                // i always equals the current size, so this appends in favoritesGet's order.
                mSongs.add(i,mSong);
                i++;
            }
        }
        buildAlphabet(mSongs);
        FavoritesAdapter adapter = new FavoritesAdapter(mSongs,getActivity());
        songsList.setAdapter(adapter);

        // A screen-view hit is sent on every rebuild, including each resume.
        tracker.setScreenName("com.belvetec.FavoritesActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
