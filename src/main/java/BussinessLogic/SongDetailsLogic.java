/*
 * Loads the details of one song and delivers a SongDetails object to the activity that created
 * this object. getData first looks for a per-song cache. For a subscribed user it parses that
 * cache at once and, if it is over an hour old, requests fresh data silently. Otherwise it
 * performs a visible GET with a progress dialog that onFinish dismisses. Responses are expected as
 * a JSON object. loadSongDetails turns them into SongDetails with Gson and calls onDataReady.
 * Failures go to showConnectionError, which leaves the screen for subscribers and shows the
 * subscription popup for everyone else.
 */
package BussinessLogic;

import AccessLayer.ModablajClient;

import Helper.Dialogs;

import Models.SongDetails;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.belvetec.Belvetec;
import com.belvetec.R;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SongDetailsLogic {
    Activity activity;
    ProgressDialog progressDialog;
    public OnDataReady mOnDataReady;
    /**
     * requestUrl is fixed at construction. songId names the cache file used by getData.
     */
    String requestUrl,songId;
    /**
     * Holds the raw JSON of the last response from the visible request path. It stays null when
     * data came only from the cache or from the background refresh.
     */
    public String songJsonString;
    public interface OnDataReady {
        public void onDataReady(SongDetails songDetails);
    }

    public SongDetailsLogic(Activity context, String Song_Id) {
        this.activity = context;
        this.progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        // The activity must implement OnDataReady, or this cast throws ClassCastException.
        mOnDataReady = (OnDataReady) context;
        this.songId=Song_Id;
        // With Song_Id "7", the path is "song/7", followed by clientId, appVersion and
        // accessToken. The id is inserted unchanged.
        this.requestUrl = Belvetec.getBackendUrl(activity) + "song/" + Song_Id + "?clientId=" + Belvetec.getBackendUrlClientId(activity) + "&appVersion=" + Belvetec.version(activity) + "&accessToken=" + Belvetec.getPref("accessToken", activity);
    }

    public void getData() {
        // Each song has its own cache file. Song id "7" reads "song7.cache".
        String songCache=Cache.readStringFromFile("song"+ songId +".cache");
        // Unlike the list screens, there is no force flag. Only an empty cache or a missing
        // subscription sends the request through the visible path.
        if(Belvetec.isEmpty(songCache)==false && Belvetec.isSubscribed(activity)==true){
            loadSongDetails(songCache);
            // This refresh threshold is an hour, shorter than the one-day threshold used for the
            // song and singer lists.
            if(Cache.isCachedOlderThan("song"+ songId +".cache","hour")){
                ModablajClient.GetClient(activity).get(activity, requestUrl, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // The fresh body goes straight to loadSongDetails, so the listener can be
                        // called a second time with newer details.
                        loadSongDetails(response.toString());
                    }
                });
            }
        }else {
            ModablajClient.GetClient(activity).get(activity, requestUrl, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    super.onStart();
                    // The dialog was made non-cancelable in the constructor, so it stays until
                    // onFinish dismisses it.
                    progressDialog.setMessage("جاري التحميل...");
                    if (activity != null && !activity.isFinishing())
                        progressDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    songJsonString=response.toString();
                    loadSongDetails(songJsonString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    showConnectionError();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    showConnectionError();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    showConnectionError();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // The dismiss is skipped when the activity is finishing, and any exception
                    // from dismiss is swallowed.
                    if (activity != null && !activity.isFinishing()) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            });
        }
    }
    public void showConnectionError() {
        // Subscribers get a dialog whose button calls onBackPressed. Anyone else gets the
        // subscription popup, which is called here without a catch.
        if(Belvetec.isSubscribed(activity)) {
            Dialogs.showProgressDialogWithOneButton(activity, activity.getResources().getString(R.string.app_name_arabic)
                    , activity.getResources().getString(R.string.no_internet), false, "العودة", new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            });
        }else{
            Belvetec.subscriptionPopup("song", activity);
        }
    }
    /**
     * Parse errors and exceptions thrown by the listener show a generic error dialog. A JSON null
     * calls nothing.
     */
    private void loadSongDetails(String jsonString){
        try {
            Gson gson = new Gson();
            // SongDetails is not generic, but the same TypeToken pattern as the list loaders is
            // used to get its Type.
            Type objectType = new TypeToken<SongDetails>() {}.getType();
            SongDetails jsonObjects = gson.fromJson(jsonString, objectType);
            if(jsonObjects!=null) {
                mOnDataReady.onDataReady(jsonObjects);
            }
        }catch (Exception ex){
            Dialogs.showProgressDialogWithOneButton(activity, activity.getResources().getString(R.string.app_name_arabic)
                    , "حدث خطأ, يرجي المحاولة مرة أخرى.", true, "موافق", null);
        }
    }
}
