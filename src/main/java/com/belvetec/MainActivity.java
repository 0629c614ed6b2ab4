package com.belvetec;

import BussinessLogic.MyInstanceIDListenerService;

import Fragments.ArtistFragment;
import Fragments.FavoritesFragment;
import Fragments.HomeFragment;
import Fragments.SongFragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The launcher: the drawer and toolbar of NavigationDrawerForMainActivity, a row of four tabs
 * (home, songs, singers, favorites) and push registration. The sign-in page returns here through
 * belvetec://login?accessToken=..&name=..
 */
public class MainActivity extends NavigationDrawerForMainActivity {
    public static MainActivity mainActivity;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before the drawer is built, so its rows follow the new sign-in.
        takeSignInLink(getIntent());
        super.onCreate(savedInstanceState);
        mainActivity = this;

        tabs = new TextView[]{(TextView) findViewById(R.id.tab_home), (TextView) findViewById(R.id.tab_songs),
                (TextView) findViewById(R.id.tab_singers), (TextView) findViewById(R.id.tab_favorites)};
        for (int i = 0; i < tabs.length; i++) {
            final int tab = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        if (savedInstanceState == null) showTab(0);

        new MyInstanceIDListenerService(this).registerInBackground();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // onResume follows and rebuilds the drawer; the push token is tied to the new access token.
        if (takeSignInLink(intent)) new MyInstanceIDListenerService(this).registerInBackground();
    }

    private boolean takeSignInLink(Intent intent) {
        Uri link = intent.getData();
        if (link == null || !"belvetec".equals(link.getScheme()) || !"login".equals(link.getHost())) return false;
        Belvetec.setPref("accessToken", link.getQueryParameter("accessToken"), this);
        Belvetec.setPref("name", link.getQueryParameter("name"), this);
        return true;
    }

    private void showTab(int tab) {
        Fragment[] fragments = {new HomeFragment(), new SongFragment(), new ArtistFragment(), new FavoritesFragment()};
        getFragmentManager().beginTransaction().replace(R.id.container, fragments[tab]).commit();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == tab ? R.color.tab_selected : R.color.bar_text));
        }
    }
}
