/*
 * Loads the full singer list for a fragment. A cached copy is used first when possible, and the
 * backend is used otherwise. getData picks a path. For a subscribed user with a non-empty
 * singers.cache and no forced download, it parses the cache at once and may refresh in the
 * background. In any other case it performs a visible request with a progress dialog. Both paths
 * save the raw response to singers.cache, then run loadSingers. loadSingers stores the list in
 * StaticMembers.mSingers and calls the fragment's onDataReady. Failures call onDataFailed, then
 * showConnectionError, whose retry button calls getData again.
 */
package BussinessLogic;

import AccessLayer.ModablajClient;

import Helper.Dialogs;
import Helper.StaticMembers;

import Models.Singer;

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

public class SingersLogic {
    Activity activity;
    Fragment fragment;
    ProgressDialog progressDialog;
    /**
     * The listener is the fragment, not the activity. It receives this instance along with the
     * list, so it can call loadingDone itself.
     */
    public OnDataReady mOnDataReady;
    String requestUrl;

    public interface OnDataReady {
        public void onDataReady(SingersLogic callback, List<Singer> Singers);

        public void onDataFailed();
    }

    public SingersLogic(Activity context, Fragment fragment) {
        this.activity = context;
        this.fragment = fragment;
        this.progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        // The fragment must implement OnDataReady, or this cast throws ClassCastException.
        mOnDataReady = (OnDataReady) fragment;
        // Unlike the per-item requests, this URL carries no access token.
        this.requestUrl = Belvetec.getBackendUrl(activity) + "singers?clientId=" + Belvetec.getBackendUrlClientId(activity) + "&appVersion=" + Belvetec.version(activity);
    }

    /**
     * Example: a non-empty cache, ForceURL false and a subscribed user. The cached list reaches
     * the listener immediately. If the cache is also older than a day, a second onDataReady call
     * follows when the refresh succeeds. With ForceURL true, or no subscription, the cache is
     * ignored and the network path runs.
     */
    public void getData(boolean ForceURL) {
        String singersCache=Cache.readStringFromFile("singers.cache");
        if(Belvetec.isEmpty(singersCache)==false && ForceURL==false && Belvetec.isSubscribed(activity)==true) {
            loadSingers(singersCache);
            if(Cache.isCachedOlderThan("singers.cache", "day")) {
                // This background refresh shows no dialog and overrides no failure callback. If it
                // fails, the listener keeps the cached list and no error is shown.
                ModablajClient.GetClient(activity).get(activity, requestUrl, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                        Cache.saveStringToFile(response.toString(), "singers.cache");
                        loadSingers(response.toString());
                    }
                });
            }
        }else {
            ModablajClient.GetClient(activity).get(activity, requestUrl, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    progressDialog.setMessage("جاري التحميل...");
                    if(activity!=null && !activity.isFinishing())
                        progressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    // The raw body is written to the cache before it is parsed.
                    Cache.saveStringToFile(response.toString(), "singers.cache");
                    loadSingers(response.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // The listener is told about the failure before the error dialog appears.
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

                // onFinish leaves the progress dialog up. In this class it is dismissed only by
                // loadingDone, which runs on failure or on a parse error.
                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    public void showConnectionError() {
        // The progress dialog is dismissed first, so the error dialog is not shown under it.
        loadingDone();
        Dialogs.showProgressDialogWithOneButton(activity, activity.getResources().getString(R.string.app_name_arabic)
                , activity.getResources().getString(R.string.no_internet), true, "إعادة المحاولة", new Runnable() {
            @Override
            public void run() {
                // Retry passes false. If a cache exists and the user is subscribed, the retry
                // serves the cache instead of contacting the network.
                getData(false);
            }
        });
        // A user who is not subscribed sees the subscription popup in addition to the retry
        // dialog.
        if(Belvetec.isSubscribed(activity)==false){
            Belvetec.subscriptionPopup("singers", activity);
        }
    }
    public void loadingDone() {
        if (activity != null && !activity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {}
            }
        }
    }
    private void loadSingers(String jsonString){
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Singer>>() {}.getType();
            List<Singer> jsonObjects = gson.fromJson(jsonString, listType);
            if(jsonObjects!=null) {
                // The last successfully parsed list is kept in shared static state for other
                // screens. A null parse result leaves the previous value in place.
                StaticMembers.mSingers=jsonObjects;
                mOnDataReady.onDataReady(this, jsonObjects);
            }
        }catch (Exception ex){
            // On a parse error the listener is told of the failure, and the dialog is dismissed
            // before the generic error message is shown.
            mOnDataReady.onDataFailed();
            loadingDone();
            Dialogs.showProgressDialogWithOneButton(activity, activity.getResources().getString(R.string.app_name_arabic)
                    , "حدث خطأ, يرجي المحاولة مرة أخرى.", true, "موافق", null);

        }
    }
}
