/*
 * Loads the home screen data for a fragment, from the encrypted home.cache file or from the
 * backend, and hands the parsed Home to the fragment through OnDataReady. The fragment passed to
 * the constructor must implement OnDataReady, because it is cast there. For a subscribed user with
 * cached JSON and no forced refresh, the cache is shown at once and refetched quietly if it is
 * over an hour old. Otherwise a blocking progress dialog covers a network fetch. Every successful
 * response is cached and then parsed: user fields go to preferences, and new songs become an extra
 * first singer entry.
 */
package BussinessLogic;

import AccessLayer.ModablajClient;

import Helper.Dialogs;
import Helper.StaticMembers;

import Models.Home;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.belvetec.Belvetec;
import com.belvetec.R;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeLogic {
    Activity activity;
    ProgressDialog progressDialog;
    Fragment fragment;
    public OnDataReady mOnDataReady;
    String homeUrl;

    public HomeLogic(final Activity mActivity, Fragment mfragment){
        activity = mActivity;
        fragment = mfragment;
        progressDialog = new ProgressDialog(mActivity);
        // The user can't dismiss the dialog; only onFinish closes it.
        progressDialog.setCancelable(false);
        mOnDataReady = (OnDataReady) fragment;
        // The URL, including the stored access token, is built once here, so a later token change
        // needs a new HomeLogic.
        homeUrl =  Belvetec.getBackendUrl(activity) + "main?clientId=" + Belvetec.getBackendUrlClientId(activity) +
                "&appVersion=" + Belvetec.version(activity) + "&accessToken=" + Belvetec.getPref("accessToken", activity);
    }

    public interface OnDataReady{
        void onDataReady(Home newHome);
        void onDataFailed();
    }

    public void getData(boolean RefreshData) {
        String json = Cache.readStringFromFile("home.cache");

        // The network path runs when there is no cache, when a refresh is requested or when the
        // user isn't subscribed, so unsubscribed users never get the cached data.
        if(Belvetec.isEmpty(json) || RefreshData == true || !Belvetec.isSubscribed(activity)){
            //Loading process dialog
            ModablajClient.GetClient(this.activity).get(this.activity, this.homeUrl, new JsonHttpResponseHandler(){
                @Override
                public void onStart() {
                    super.onStart();
                    HomeLogic.this.progressDialog.setMessage("جاري التحميل...");
                    // The dialog is shown only while the activity is still live.
                    if(HomeLogic.this.activity != null && HomeLogic.this.activity.isFinishing() == false)
                        HomeLogic.this.progressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The raw response is cached before parsing, so the next cached read replays
                    // this same JSON.
                    Cache.saveStringToFile(response.toString(), "home.cache");
                    processHomeJson(response.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Each failure overload tells the fragment first, then offers a retry dialog.
                    mOnDataReady.onDataFailed();
                    showConnectionError();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    mOnDataReady.onDataFailed();
                    showConnectionError();
                    Log.d("debugging", "3" + throwable.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    mOnDataReady.onDataFailed();
                    showConnectionError();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if(HomeLogic.this.activity != null && HomeLogic.this.activity.isFinishing() == false && HomeLogic.this.progressDialog != null && HomeLogic.this.progressDialog.isShowing()) {
                        try {
                            HomeLogic.this.progressDialog.dismiss();
                        } catch (Exception e) { }
                    }
                }
            });
        } else {
            // The cached data is delivered at once; the check below may deliver a second, fresher
            // Home through the same callback.
            processHomeJson(json);

            if(Cache.isCachedOlderThan("home.cache", "hour")){
                // This quiet refresh has no dialog and no failure handling, so if it fails the
                // cached data already shown stays.
                ModablajClient.GetClient(activity).get(activity, homeUrl, new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode,  Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Cache.saveStringToFile(response.toString(), "home.cache");
                        processHomeJson(response.toString());
                    }
                });
            }

        }
    }

    public void showConnectionError(){
        Dialogs.showProgressDialogWithOneButton(activity, activity.getResources().getString(R.string.app_name_arabic), activity.getResources().getString(R.string.no_internet), true, "إعادة المحاولة", new Runnable() {
            @Override
            public void run() {
                // Retry passes false, so a subscribed user with a cache gets the cached data
                // instead of a new request.
                getData(false);
            }
        });
        // Unsubscribed users also get the subscription popup.
        if(!Belvetec.isSubscribed(activity)) Belvetec.subscriptionPopup("explore", activity);
    }

    private void processHomeJson(String json){
        try
        {
            Gson gson = new Gson();
            Type type = new TypeToken<Home>() {}.getType();
            Home home = gson.fromJson(json, type);
            if (home.user != null) {
                // Subscription status is read before and after the new end date is saved; if it
                // changed, the on-screen list is redrawn so rows that depend on it update.
                boolean oldSubscriptionStatus = Belvetec.isSubscribed(activity);
                Belvetec.setPref("name", home.user.name, activity);
                Belvetec.setPref("subscriptionEndDate", home.user.subscriptionEndDate, activity);
                Belvetec.setPref("lastOnlineDate", home.user.lastOnlineDate, activity);

                if (oldSubscriptionStatus != Belvetec.isSubscribed(activity)) {
                    ((RecyclerView) activity.findViewById(R.id.RecyclerView)).getAdapter().notifyDataSetChanged();
                }
            }

            // A second parse gives an independent copy of the first popular singer. It serves as
            // the template for the new songs entry, with one song for each new song.
            Home newSongsHome = gson.fromJson(json, type);

            //Map new songs to popular singers
            java.util.Collections.reverse(home.popularSingers);
            // Reversing, appending, then reversing back puts the new songs entry first: singers
            // [A, B] become [B, A], then [B, A, N], then [N, A, B].
            int newSingerIndex = home.popularSingers.size();
            home.popularSingers.add(newSingerIndex, newSongsHome.popularSingers.get(0));
            // The copied singer gets an empty id and an Arabic title, and its song list becomes
            // the second parse's new songs.
            home.popularSingers.get(newSingerIndex).id = "";
            home.popularSingers.get(newSingerIndex).name = "أغاني جديدة";
            home.popularSingers.get(newSingerIndex).songs = newSongsHome.newSongs;

            //Map new songs to popular singers
            for (int i = 0; i < home.popularSingers.get(newSingerIndex).songs.size(); i++) {
                // The id, name, imageUrl and singerName fields are copied index by index from the
                // first parse's new songs; both lists come from the same JSON, so their sizes
                // match.
                home.popularSingers.get(newSingerIndex).songs.get(i).id = home.newSongs.get(i).id;
                home.popularSingers.get(newSingerIndex).songs.get(i).name = home.newSongs.get(i).name;
                home.popularSingers.get(newSingerIndex).songs.get(i).imageUrl = home.newSongs.get(i).imageUrl;
                home.popularSingers.get(newSingerIndex).songs.get(i).singerName = home.newSongs.get(i).singerName;
            }
            java.util.Collections.reverse(home.popularSingers);

            if (home != null) {
                // The Home is stored in StaticMembers.mHome before the fragment is told.
                StaticMembers.mHome = home;
                this.mOnDataReady.onDataReady(home);
            }
        }
        catch (Exception ex){
            // Any parse or mapping error, including JSON with no popular singers, reports failure
            // and shows a generic error dialog.
            mOnDataReady.onDataFailed();
            Dialogs.showProgressDialogWithOneButton(activity, activity.getResources().getString(R.string.app_name_arabic)
                    , "حدث خطأ, يرجي المحاولة مرة أخرى.", true, "موافق", null);
        }
    }
}
