/*
 * Shows the singer list sorted by name, with an alphabet fast scroller and pull-to-refresh.
 * onCreateView wires the views, then either asks SingersLogic to load or, when
 * StaticMembers.mSingers already holds a list, calls onDataReady with it straight away.
 * onDataReady sorts the list, cleans the names with Belvetec.replaceJsonChars, builds the alphabet
 * index, sets a SingerAdapter, sends a screen-view hit and calls loadingDone on the logic object
 * it was given. onDataFailed only stops the refresh spinner.
 */
package Fragments;

import Adapters.SingerAdapter;

import BussinessLogic.SingersLogic;

import Helper.StaticMembers;

import Models.Singer;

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

public class ArtistFragment extends Fragment implements SingersLogic.OnDataReady{
    private RecyclerView songsList;
    private RecyclerViewFastScroller fastScroller;
    SwipeRefreshLayout refreshLayout;
    LinearLayoutManager layoutManager;
    private Tracker tracker;
    public ArtistFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Get tracker.
        tracker = ((Belvetec) getActivity().getApplication()).getDefaultTracker();

        View view = inflater.inflate(R.layout.fragment_artist, container, false);

        songsList = (RecyclerView)view.findViewById(R.id.rv_songs);
        fastScroller = (RecyclerViewFastScroller)view.findViewById(R.id.fast_scroller);

        fastScroller.setRecyclerView(songsList);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        songsList.setLayoutManager(layoutManager);

         // Must be assigned before the load check, because onDataReady calls setRefreshing on it
         // during the cached path.
         this.refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh);

        if(StaticMembers.mSingers == null){
            new SingersLogic(getActivity(), this).getData(false);
        }else{
            // A new SingersLogic is passed even with cached data because onDataReady calls
            // loadingDone on it.
            onDataReady(new SingersLogic(getActivity(), this),StaticMembers.mSingers);
        }

        // Kept in a local because inside the listener this refers to the listener, not the
        // fragment.
        final ArtistFragment fragment = this;
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                // The spinner started above is cleared by onDataReady or onDataFailed.
                new SingersLogic(getActivity(),fragment).getData(true);
            }
        });

        return view;
    }
    /**
     * Records the row index of the first singer for each distinct first character, skipping null
     * or blank names; with names Adele, Alan, Bono it yields A at 0 and B at 2. The match is
     * exact, so a and A get separate entries.
     */
    private void buildAlphabet(List<Singer> singers){
        ArrayList<AlphabetItem> mAlphabetItems = new ArrayList<>();
        List<String> strAlphabets = new ArrayList<>();
        for (int i = 0; i < singers.size(); i++) {
            String sName = singers.get(i).name;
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
    public void onDataReady(SingersLogic singersLogic,List<Singer> singers) {
        refreshLayout.setRefreshing(false);

        if(singers.size() > 0){

            // Null names compare as empty strings, so they sort first; String.compareTo is
            // case-sensitive, so Zed comes before adam.
            Collections.sort(singers, new Comparator<Singer>() {
                @Override
                public int compare(Singer obj1, Singer obj2) {
                    return compareSingers(obj1, obj2);
                }
                public int compareSingers(Singer s1, Singer s2) {
                    return ((s1.name == null ? "" : s1.name).compareTo(s2.name == null ? "" : s2.name));
                }
            });
        }

        // Names are cleaned after sorting, so the order follows the raw names while the alphabet
        // and rows show the cleaned ones.
        for (int i = 0; i < singers.size(); i++) {
            singers.get(i).name = Belvetec.replaceJsonChars(singers.get(i).name);
        }
        buildAlphabet(singers);
        SingerAdapter adapter = new SingerAdapter(singers,getActivity());
        songsList.setAdapter(adapter);

        tracker.setScreenName("com.belvetec.SingersActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        singersLogic.loadingDone();
    }

    @Override
    public void onDataFailed() {
        refreshLayout.setRefreshing(false);
    }
}
