/*
 * Loads the full song list for a fragment, preferring a cached copy when the user is subscribed.
 * getData either parses songs.cache at once and refreshes it silently once it is older than a day,
 * or performs a visible request with a progress dialog. Every successful response is written to
 * songs.cache before loadSongs parses it. loadSongs stores the list in StaticMembers.mSongs and
 * calls onDataReady with this instance. Failures and parse errors call onDataFailed, dismiss the
 * dialog through loadingDone and show an error dialog. The connection error dialog's retry button
 * calls getData(false).
 */
package BussinessLogic;

import AccessLayer.ModablajClient;

import Helper.Dialogs;
import Helper.StaticMembers;

import Models.Song;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.belvetec.Belvetec;
import com.belvetec.R;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SongsLogic {
    Activity activity;
    Fragment fragment;
    ProgressDialog progressDialog;
    /**
     * The listener is the fragment, which receives this instance with each list and can therefore
     * call loadingDone.
     */
    public OnDataReady mOnDataReady;
    String requestUrl;

    public interface OnDataReady {
        public void onDataReady(SongsLogic callback, List<Song> Songs);

        public void onDataFailed();
    }

    public SongsLogic(Activity context, Fragment fragment) {
        this.activity = context;
        this.fragment = fragment;
        this.progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        // The fragment, not the activity, must implement OnDataReady, or this cast throws
        // ClassCastException.
        mOnDataReady = (OnDataReady) fragment;
        // The list URL has only clientId and appVersion parameters, with no access token.
        this.requestUrl =  Belvetec.getBackendUrl(activity) + "songs?clientId=" + Belvetec.getBackendUrlClientId(activity) + "&appVersion=" + Belvetec.version(activity);
    }

    /**
     * Example: a subscribed user with a non-empty cache and ForceDownload false. The cached songs
     * are delivered immediately. If the cache is over a day old, they are delivered again after
     * the refresh succeeds. Setting ForceDownload to true skips the cache entirely.
     */
    public void getData(boolean ForceDownload) {
        String songsCache= Cache.readStringFromFile("songs.cache");
        if(Belvetec.isEmpty(songsCache)==false && ForceDownload==false && Belvetec.isSubscribed(activity)==true) {
            loadSongs(songsCache);
            if(Cache.isCachedOlderThan("songs.cache","day")) {
                // The silent refresh handles only a JSON array success. A failure or a non-array
                // body leaves the cached list in place without any message.
                ModablajClient.GetClient(activity).get(activity, requestUrl, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                        Cache.saveStringToFile(response.toString(), "songs.cache");
                        loadSongs(response.toString());
                    }
                });
            }
        }else {
            ModablajClient.GetClient(activity).get(activity, requestUrl, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    super.onStart();
                    progressDialog.setMessage("جاري التحميل...");
                    if (activity != null && !activity.isFinishing())
                        progressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    // The cache is overwritten with the new raw body before parsing, so the next
                    // cache read sees this response.
                    Cache.saveStringToFile(response.toString(), "songs.cache");
                    loadSongs(response.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // The listener hears about the failure first, then the error dialog replaces
                    // the progress dialog.
                    mOnDataReady.onDataFailed();
                    showConnectionError();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    mOnDataReady.onDataFailed();
                    showConnectionError();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    mOnDataReady.onDataFailed();
                    showConnectionError();
                }
                @Override
                public void onFinish() {
                    // onFinish does not dismiss the progress dialog. It is closed by loadingDone,
                    // from the error paths here or from the listener.
                    super.onFinish();
                }
            });
        }
    }
    /**
     * This is safe to call more than once. The dismiss only runs while the dialog is showing and
     * the activity is not finishing, and any exception from it is swallowed.
     */
    public void loadingDone() {
        if (activity != null && !activity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {}
            }
        }
    }
    public void showConnectionError() {
        // The progress dialog is closed first, so the error dialog is not stacked beneath a
        // non-cancelable spinner.
        loadingDone();
        Dialogs.showProgressDialogWithOneButton(activity, activity.getResources().getString(R.string.app_name_arabic)
                , activity.getResources().getString(R.string.no_internet), true, "إعادة المحاولة", new Runnable() {
            @Override
            public void run() {
                // Retrying with false means that a subscribed user with a cache gets the cached
                // list, not a new request.
                getData(false);
            }
        });
        // Users who are not subscribed also get the subscription popup, tagged "songs", on top of
        // the retry dialog.
        if(Belvetec.isSubscribed(activity)==false){
            Belvetec.subscriptionPopup("songs", activity);
        }
    }
    private void loadSongs(String jsonString){
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Song>>() {}.getType();
            List<Song> jsonObjects = gson.fromJson(jsonString, listType);
            if(jsonObjects!=null) {
                // The parsed list is published to shared static state before the listener runs, so
                // code reached from the callback can read it.
                StaticMembers.mSongs=jsonObjects;
                mOnDataReady.onDataReady(this, jsonObjects);
            }
        }catch (Exception ex){
            // A body that fails to parse is reported as a failure, just as a network error is,
            // before the generic error dialog appears.
            mOnDataReady.onDataFailed();
            loadingDone();
            Dialogs.showProgressDialogWithOneButton(activity, activity.getResources().getString(R.string.app_name_arabic)
                    , "حدث خطأ, يرجي المحاولة مرة أخرى.", true, "موافق", null);

        }
    }
}
