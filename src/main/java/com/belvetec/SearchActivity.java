/*
 * Live search screen that queries the backend on every change to the search text. Each change
 * cancels the task that is still running and starts a new SearchTask with the percent-encoded
 * text. The task fetches JSON on a background thread and parses it into songs followed by singers,
 * storing them in the shared results field. On the UI thread it then shows them in the list
 * through a new adapter. A screen-view analytics hit is sent once on creation.
 */
package com.belvetec;

import VelroMex.Connection;
import VelroMex.SearchListAdapter;
import VelroMex.SearchRetrieval;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private ListView listView;
    private SearchView searchView;

    private Toolbar toolbar;

    /**
     * Written by SearchTask on its background thread and read back on the UI thread in
     * onPostExecute. It holds songs first, then singers.
     */
    private List<Object> results;
    private SearchListAdapter adapter;

    private SearchTask searchTask;

    /**
     * Set in onCreate, before any query can arrive. The background task uses it to build the
     * backend URL.
     */
    private Context context;

    // Google Analytics
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        setContentView(R.layout.activity_search);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        listView = (ListView) findViewById(R.id.list_view);
        searchView = (SearchView) findViewById(R.id.search_view);

        searchView.setOnQueryTextListener(this);

        context = this;

        // Obtain the shared Tracker instance.
        Belvetec belvetec = (Belvetec) getApplication();
        tracker = belvetec.getDefaultTracker();
        // Set screen name
        tracker.setScreenName("com.search.SearchActivity");
        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets SearchView run its default submit action. Searching already happens
        // on each change to the text.
        return false;
    }


    @Override
    public boolean onQueryTextChange(String newText) {

        // Cancelling the previous task means a cancelled AsyncTask skips onPostExecute, so a
        // slower, older query cannot replace newer results.
        if (searchTask != null)
            searchTask.cancel(true);

        searchTask = new SearchTask();
        // The text is percent-encoded whole, so "a b&c" is sent as "a%20b%26c".
        searchTask.execute(Uri.encode(newText));
        return false;
    }


    class SearchTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String[] params) {
            // Runs off the UI thread, so the network call and parsing never block the screen.
            return search(params);
        }


        @Override
        protected void onPostExecute(String string) {
            // Runs on the UI thread, and only for tasks that were not cancelled.
            showResults(string);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        protected String search(String... params) {
            // params[0] is already encoded. Clearing the search box still sends a request, with an
            // empty q value.
            String jsonSearch = Connection.getJSONfromURL(Belvetec.getBackendUrl(context) + "search?clientId="
                    + Belvetec.getBackendUrlClientId(context) + "&q=" + params[0] + "&appVersion=" + Belvetec.version(context));
            SearchRetrieval searchRetrieval = new SearchRetrieval();
            if (searchRetrieval.GetMainAPI(jsonSearch)) {
                results = new ArrayList<Object>(searchRetrieval.getSongs());
                results.addAll(searchRetrieval.getSingers());
                // "go" is only a non-null marker for success. The data itself travels through
                // results.
                return "go";
            } else {
                // A null result makes showResults do nothing, so the list keeps the last results
                // it showed.
                return null;
            }
        }


        protected void showResults(String string) {
            if (string != null) {
                adapter = new SearchListAdapter(SearchActivity.this, R.layout.search_item, results);
                listView.setAdapter(adapter);
            }
        }
    }
}
