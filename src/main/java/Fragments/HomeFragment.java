/*
 * Fills the home screen with two lists: up to three new songs, and the popular singers flattened
 * into header and song rows. onCreateView sets both layout managers, then either loads through
 * HomeLogic or, when StaticMembers.mHome is set, calls onDataReady at once. Each list gets an
 * adapter only when its data is present and non-empty, and onDataFailed changes nothing, so on
 * failure the lists stay as they were.
 */
package Fragments;

import Adapters.NewSongsAdapter;
import Adapters.PopularSingersAdapter;

import BussinessLogic.HomeLogic;

import Helper.StaticMembers;

import Models.Home;
import Models.PopularSinger;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belvetec.Belvetec;
import com.belvetec.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements HomeLogic.OnDataReady{

    RecyclerView newSongsList;
    RecyclerView popularSingersList;
    LinearLayoutManager newSongsLayoutManager;
    LinearLayoutManager popularSingersLayoutManager;
    ArrayList<Integer> singerItemTypes;
    private Tracker tracker;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get tracker.
        tracker = ((Belvetec) getActivity().getApplication()).getDefaultTracker();

        View view =  inflater.inflate(R.layout.fragment_home, container, false);

        newSongsList = (RecyclerView)view.findViewById(R.id.rv_new_songs);
        popularSingersList = (RecyclerView)view.findViewById(R.id.popular_singers);
        // Turns off nested scrolling for this list only; the new songs list keeps the default.
        popularSingersList.setNestedScrollingEnabled(false);

        newSongsLayoutManager = new LinearLayoutManager(getActivity());
        newSongsLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        popularSingersLayoutManager = new LinearLayoutManager(getActivity());
        popularSingersLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        newSongsList.setLayoutManager(newSongsLayoutManager);
        popularSingersList.setLayoutManager(popularSingersLayoutManager);
        // The cached branch runs onDataReady before onCreateView returns, so the layout managers
        // and tracker above must already be set.
        if(StaticMembers.mHome == null){
            new HomeLogic(getActivity(), this).getData(false);
        }else{
            onDataReady(StaticMembers.mHome);
        }

        return view;
    }

    @Override
    public void onDataReady(Home home) {
        // A null or empty singleSongs leaves the new songs list without an adapter.
        if (home.singleSongs != null) {
            if(home.singleSongs.size() > 0){
                List<Home.SingleSongs> singleSongs = new ArrayList<>();
                // Show at most the first three new songs
                for (int k = 0; k < 3 && k < home.singleSongs.size(); k++) {
                    singleSongs.add(home.singleSongs.get(k));
                }
                NewSongsAdapter songAdapter = new NewSongsAdapter(singleSongs, getActivity());
                newSongsList.setAdapter(songAdapter);
            }
        }
        // Flattens the singers into one list. singerItemTypes grows alongside it, with SINGER for a
        // header and SONG for a song, so the same index refers to the same row in both. For singer
        // A with two songs and B with one, the types are [1, 2, 2, 1, 2].
        if (home.popularSingers != null){
            if(home.popularSingers.size() > 0){
                List<PopularSinger> mPopularSingers = new ArrayList<>();
                singerItemTypes = new ArrayList<>();
                // Holds the name of the last header added; a header is written only when the
                // current singer's name differs, so two adjacent singers with the same name share
                // one header, and a singer with no songs gets none because the inner loop never
                // runs.
                String singer_name = "";
                for(int i=0;i<home.popularSingers.size(); i++){
                    // Each singer's songs list must be non-null, since its size is read here.
                    for (int j =0; j < home.popularSingers.get(i).songs.size(); j++){
                        PopularSinger popularSinger = new PopularSinger();
                        popularSinger.id = home.popularSingers.get(i).id;
                        popularSinger.singer_name = home.popularSingers.get(i).name;
                        // Checked inside the song loop so the header is inserted just before the
                        // singer's first song row.
                        if(!singer_name.equals(home.popularSingers.get(i).name)){
                            singer_name = home.popularSingers.get(i).name;

                            PopularSinger name = new PopularSinger();
                            name.id = home.popularSingers.get(i).id;
                            name.singer_name = home.popularSingers.get(i).name;
                            mPopularSingers.add(name);
                            singerItemTypes.add(PopularSingersAdapter.SINGER);
                        }
                        // Type 2 item -------------------------------------------
                        popularSinger.imageUrl = home.popularSingers.get(i).songs.get(j).imageUrl;
                        popularSinger.song_id = home.popularSingers.get(i).songs.get(j).id;
                        popularSinger.song_name = home.popularSingers.get(i).songs.get(j).name;
                        // A song's own non-empty singerName overrides the singer's name on that
                        // song row only; the header keeps the singer's name.
                        if(home.popularSingers.get(i).songs.get(j).singerName != null && !home.popularSingers.get(i).songs.get(j).singerName.isEmpty()){
                            popularSinger.singer_name = home.popularSingers.get(i).songs.get(j).singerName;
                        }
                        mPopularSingers.add(popularSinger);
                        singerItemTypes.add(PopularSingersAdapter.SONG);
                    }
                }
                // Both lists are passed together and have the same length, one type per row.
                PopularSingersAdapter popularSingersAdapter = new PopularSingersAdapter(mPopularSingers, singerItemTypes, getActivity());
                popularSingersList.setAdapter(popularSingersAdapter);
            }
        }
        // The hit is sent even when both lists were empty and no adapter changed.
        tracker.setScreenName("com.belvetec.MainActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onDataFailed() {

    }
}
