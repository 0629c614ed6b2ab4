/*
 * Shows the song list sorted by name, with an alphabet fast scroller and pull-to-refresh. Data
 * comes either from StaticMembers.mSongs, passed straight to onDataReady, or from SongsLogic,
 * which calls onDataReady or onDataFailed. onDataReady sorts and cleans the names, builds the
 * alphabet index, sets a SongsAdapter, sends a screen-view hit and then calls loadingDone on the
 * SongsLogic it was given.
 */
package Fragments;

import Adapters.SongsAdapter;

import BussinessLogic.SongsLogic;

import Helper.StaticMembers;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SongFragment extends Fragment implements SongsLogic.OnDataReady{
    private RecyclerView songsList;
    private RecyclerViewFastScroller fastScroller;
    SwipeRefreshLayout refreshLayout;
    LinearLayoutManager layoutManager;
    private Tracker tracker;
    public SongFragment() {}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Get tracker.
        tracker = ((Belvetec) getActivity().getApplication()).getDefaultTracker();

        View view = inflater.inflate(R.layout.fragment_song, container, false);

        songsList = (RecyclerView)view.findViewById(R.id.rv_songs);
        fastScroller = (RecyclerViewFastScroller)view.findViewById(R.id.fast_scroller);

        fastScroller.setRecyclerView(songsList);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        songsList.setLayoutManager(layoutManager);

        // Assigned before the load check because onDataReady, reached directly on the cached path,
        // calls setRefreshing on it.
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh);

        if(StaticMembers.mSongs == null){
            new SongsLogic(getActivity(), this).getData(false);
        }else{
            // A fresh SongsLogic is supplied so that onDataReady has an object to call loadingDone
            // on.
            onDataReady(new SongsLogic(getActivity(), this),StaticMembers.mSongs);
        }
        // Needed because this inside the listener refers to the listener.
        final SongFragment fragment = this;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike the artist list, this does not call setRefreshing(true) itself; the swipe
                // gesture shows the spinner, and onDataReady or onDataFailed clears it.
                new SongsLogic(getActivity(),fragment).getData(true);
            }
        });

        return view;
    }
    /**
     * Indexes the first row for each distinct first character of a non-blank name; since the list
     * arrives sorted, each letter's rows are contiguous, so Abba, Air, Blur gives A at 0 and B at
     * 2.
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
    @Override
    public void onDataReady(SongsLogic songsLogic,List<Song> songs) {
        refreshLayout.setRefreshing(false);

        if(songs.size() > 0){
            // Null names compare as empty strings and sort first; the comparison is
            // case-sensitive, so uppercase initials come before lowercase ones.
            Collections.sort(songs, new Comparator<Song>() {
                @Override
                public int compare(Song obj1, Song obj2) {
                    return compareSongs(obj1, obj2);
                }
                public int compareSongs(Song s1, Song s2) {
                    return ((s1.name == null ? "" : s1.name).compareTo(s2.name == null ? "" : s2.name));
                }
            });
            // Cleaning happens after the sort, so the order follows the raw names.
            for (int i = 0; i < songs.size(); i++) {
                songs.get(i).name = Belvetec.replaceJsonChars(songs.get(i).name);
            }
        }
        buildAlphabet(songs);
        SongsAdapter adapter = new SongsAdapter(songs,getActivity());
        songsList.setAdapter(adapter);

        tracker.setScreenName("com.belvetec.SongsActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        songsLogic.loadingDone();
    }

    @Override
    public void onDataFailed() {
        refreshLayout.setRefreshing(false);
    }
}
