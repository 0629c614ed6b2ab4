/*
 * Main screen with a side navigation drawer whose entries depend on whether the user is logged in.
 * Two insertion-ordered maps that share the same keys hold each entry's title and icon resource.
 * loadMenuItems rebuilds both maps, and the adapter draws them. The adapter calls back onItemClick
 * with a row position, which is mapped back to a key through the maps' key order. The entries are
 * rebuilt on resume, when the drawer opens and after logout, so they follow the current login
 * state. Every entry except the spacer sends an analytics event, and the toolbar search icon opens
 * SearchActivity.
 */
package com.belvetec;

import Adapters.NavigationDrawerAdapter;

import Helper.ActivitySwping;
import Helper.Dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NavigationDrawerForMainActivity extends AppCompatActivity implements NavigationDrawerAdapter.OnItemClickListener {

    private Toolbar toolBar;


    //to setup the recycleView of NavigationDrawer Menu
    RecyclerView recyclerView;                           // Declaring RecyclerView
    NavigationDrawerAdapter adapter;                        // Declaring Adapter For Recycler View
    RecyclerView.LayoutManager layoutManager;            // Declaring Layout Manager as a linear layout manager
    DrawerLayout Drawer;                                  // Declaring DrawerLayout
    ActionBarDrawerToggle drawerToggle;                   // Declaring Action Bar Drawer Toggle
    private Activity activity;
    /**
     * Keys are the entry identifiers that onItemClick matches on. titles and icons are always
     * filled with the same keys in the same order, so a key's index in either map is its place in
     * the menu.
     */
    private LinkedHashMap<String, String> titles;
    private LinkedHashMap<String, Integer> icons;


    // Google Analytics
    private Tracker tracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before loadMenuItems runs, because that method passes it to the login check.
        activity = this;

        setContentView(R.layout.activity_main);

        // initialize the titles and icons array to load them up on theNavigationDrawerForMainActivity menu
        titles = new LinkedHashMap<>();
        icons = new LinkedHashMap<>();
        // The maps are filled here, before the adapter is built from them.
        loadMenuItems();

        //to load up the toolbar first
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        // initialize the menu items of the navigation menu (drawer)
        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);
        // The adapter receives these map instances. Later reloads clear and refill the same maps
        // in place and never assign new ones.
        adapter = new NavigationDrawerAdapter(this, titles, icons);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);

        // Opening the drawer rebuilds the entries from the current login state. Closing it
        // refreshes the adapter's subscription message and redraws the list.
        drawerToggle = new ActionBarDrawerToggle(this, Drawer, toolBar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                loadMenuItems();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                adapter.refreshSubscriptionMessage();
                adapter.notifyDataSetChanged();
            }
        };

        Drawer.addDrawerListener(drawerToggle);
        // Called after the listener is attached, so the toolbar icon matches whether the drawer is
        // currently open or closed.
        drawerToggle.syncState();


        // Obtain the shared Tracker instance.
        Belvetec belvetec = (Belvetec) getApplication();
        // The cast only succeeds if the application object is a Belvetec instance. The tracker it
        // returns is shared by every screen shown here.
        tracker = belvetec.getDefaultTracker();

    }


    @Override
    public void onResume() {
        super.onResume();

        // The login state may have changed while this screen was hidden, so the entries are
        // rebuilt and redrawn.
        loadMenuItems();
        adapter.notifyDataSetChanged();
    }


    /**
     * Clears both maps and refills them in a fixed order. For a logged-out user the keys are
     * invite, nothing, facebook, twitter, contact. For a logged-in user, settings and logout come
     * right after invite.
     */
    private void loadMenuItems() {
        if (titles.size() > 0)
            titles.clear();
        if (icons.size() > 0)
            icons.clear();
        titles.put("invite", getResources().getString(R.string.invite));
        icons.put("invite", R.drawable.invite);
        if (Belvetec.isLoggedIn(activity)) {
            titles.put("settings", "تعديل بياناتك");
            titles.put("logout", "خروج");
            icons.put("settings", R.drawable.settings);
            icons.put("logout", R.drawable.logout);
        }
        // The "nothing" entry has an empty title and icon 0. It separates the account entries from
        // the social and contact links.
        titles.put("nothing", "");
        titles.put("facebook", getResources().getString(R.string.facebook));
        titles.put("twitter", getResources().getString(R.string.twiter));
        titles.put("contact", getResources().getString(R.string.contactUs));
        icons.put("nothing", 0);
        icons.put("facebook", R.drawable.facebook);
        icons.put("twitter", R.drawable.twitter);
        icons.put("contact", R.drawable.contact_us);
    }


    @Override
    public void onItemClick(int position) {
        // The keys are copied in insertion order, and each row position is shifted down by one.
        // Position must therefore be at least 1. Example: logged out, position 3 gives index 2,
        // which is "facebook". Logged in, position 3 gives "logout".
        final ArrayList<String> menu = new ArrayList<>(titles.keySet());

        // Adding Invite option
        if (menu.get(position - 1).equals("invite")) {
            // When canShow is false, no dialog appears, but the Invite event is still sent.
            if (AppInviteDialog.canShow()) {
                AppInviteContent content = new AppInviteContent.Builder()
                        .setApplinkUrl("https://www.vendor.example/apps")
                        .setPreviewImageUrl("https://cdn.vendor.example/images/social.png")
                        .build();
                AppInviteDialog.show(this, content);
            }
            tracker.send(new HitBuilders.EventBuilder().setCategory("Menu").setAction("Invite").build());
        }

        //Handle click on the empty item
        else if (menu.get(position - 1).equals("nothing")) {
            // The view lookup uses the raw position, not position - 1, because it indexes the
            // layout's rows rather than the key list.
            layoutManager.findViewByPosition(position).setClickable(false);

        }
        //FaceBook Menu button
        else if (menu.get(position - 1).equals("facebook")) {
            // Tries the installed app's URI first. If no app handles it, startActivity throws
            // ActivityNotFoundException, and the catch opens the web page in a browser instead.
            try {
                Uri uri = Uri.parse("fb://page/100000000000000");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                this.startActivity(intent);
            } catch (Exception e) {
                //if the APP can't open it, it opens facebook page on web Browser.
                Uri uri = Uri.parse("http://www.facebook.com/ExampleVendor");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                this.startActivity(intent);
            }
            tracker.send(new HitBuilders.EventBuilder().setCategory("Menu").setAction("FacebookPage").build());
        }

        //Twitter Menu button
        else if (menu.get(position - 1).equals("twitter")) {
            try {
                // Same pattern as the Facebook entry: the app URI first, then the web address if
                // no app can take it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=ExampleVendor")));
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/ExampleVendor")));
            }

            tracker.send(new HitBuilders.EventBuilder().setCategory("Menu").setAction("TwitterPage").build());
        } else if (menu.get(position - 1).equals("contact")) {
            // The app version is added as a query parameter. The page opens in WebViewActivity and
            // is passed under the "URL" extra key.
            String url = "https://www.vendor.example/webview/android/contact?appVersion=" + Belvetec.version(activity);
            Intent intent = new Intent(NavigationDrawerForMainActivity.this, WebViewActivity.class);
            intent.putExtra("URL", url);
            startActivity(intent);

            tracker.send(new HitBuilders.EventBuilder().setCategory("Menu").setAction("Contact").build());
        } else if (menu.get(position - 1).equals("logout")) {
            // Shows a two-button dialog. The first Runnable logs out, then rebuilds and redraws
            // the menu so the settings and logout entries disappear. The second Runnable does
            // nothing.
            Dialogs.showProgressDialogWithTwoButtons(activity, null, "هل أنت متأكد من تسجيل الخروج؟", false, "نعم",
                    "إلغاء", new Runnable() {
                        @Override
                        public void run() {
                            Belvetec.logout(activity);
                            loadMenuItems();
                            adapter.notifyDataSetChanged();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            return;
                        }
                    });

            // Sent as soon as the dialog is shown, whether or not logout is then confirmed.
            tracker.send(new HitBuilders.EventBuilder().setCategory("Menu").setAction("Logout").build());
        } else if (menu.get(position - 1).equals("settings")) {
            // Opens the settings page in WebViewActivity, like contact: the URL carries the
            // member's access token, so it is not handed to another app.
            String url = "https://www.vendor.example/webview/android/settings?accessToken="
                    + Belvetec.getMemberInfo(activity).get("accessToken") + "&appVersion=" + Belvetec.version(activity);
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("URL", url);
            activity.startActivity(intent);

            tracker.send(new HitBuilders.EventBuilder().setCategory("Menu").setAction("Settings").build());
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isSelected;
        switch (item.getItemId()) {
            case R.id.search_icon: {
                ActivitySwping.goTOAnotherActivity(NavigationDrawerForMainActivity.this, SearchActivity.class);
                isSelected = true;
            }
            break;
            default:
                // Any other item, such as one not handled here, gets the default handling and its
                // return value.
                isSelected = super.onOptionsItemSelected(item);
                break;
        }
        return isSelected;
    }

}
