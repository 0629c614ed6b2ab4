/*
 * Fetches the song list for one singer from the backend and hands it to the activity that created
 * this object. The constructor builds the request URL once. getData sends a GET through
 * ModablajClient. Its handler shows a progress dialog on start, turns a JSON array body into
 * SingerSongs objects with Gson, passes them to the activity's onDataReady, and dismisses the
 * dialog in onFinish. Each of the three failure overrides goes to showConnectionError, which
 * reacts according to Belvetec.isSubscribed.
 */
package BussinessLogic;

import AccessLayer.ModablajClient;

import Helper.Dialogs;

import Models.SingerSongs;

import android.app.Activity;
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

public class SingerSongsLogic {
    Activity activity;
    ProgressDialog progressDialog;
    /**
     * Results are delivered through this field, which the constructor sets. Because it is public,
     * a caller can swap the listener before the request completes.
     */
    public OnDataReady mOnDataReady;
    String requestUrl;

    public interface OnDataReady {
        public void onDataReady(List<SingerSongs> singerSongs);
    }

    public SingerSongsLogic(Activity context, String Singer_Id) {
        this.activity = context;
        this.progressDialog = new ProgressDialog(context);
        // The activity must implement OnDataReady, or this cast throws ClassCastException and no
        // instance is created.
        mOnDataReady = (OnDataReady) context;
        // With Singer_Id "12", the path part is "singer/12", followed by the clientId, appVersion
        // and accessToken query parameters. The id is inserted unchanged. The URL is fixed when
        // the object is built, so a token stored later needs a new instance.
        this.requestUrl = Belvetec.getBackendUrl(activity) + "singer/" + Singer_Id + "?clientId=" + Belvetec.getBackendUrlClientId(activity) + "&appVersion=" + Belvetec.version(activity) + "&accessToken=" + Belvetec.getPref("accessToken", activity);
    }

    public void getData() {
        ModablajClient.GetClient(activity).get(activity, requestUrl, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                super.onStart();
                // The dialog is shown only while the activity is alive, because showing a window
                // for a finishing activity can throw. This dialog keeps its default cancelable
                // setting.
                progressDialog.setMessage("جاري التحميل...");
                if (activity != null && !activity.isFinishing())
                    progressDialog.show();
            }

            // Only a JSON array body arrives here. A parse error shows a generic error dialog and a
            // JSON null gives a null list; in both cases the listener is never called.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic List<SingerSongs> type at
                    // runtime. Gson needs it to build SingerSongs elements rather than plain maps.
                    Type listType = new TypeToken<List<SingerSongs>>() {}.getType();
                    List<SingerSongs> jsonObjects = gson.fromJson(response.toString(), listType);
                    if (jsonObjects != null)
                        mOnDataReady.onDataReady(jsonObjects);
                }catch (Exception ex){
                    Dialogs.showProgressDialogWithOneButton(activity, activity.getResources().getString(R.string.app_name_arabic)
                            , "حدث خطأ, يرجي المحاولة مرة أخرى.", true, "موافق", null);
                }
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
                // onFinish runs after both success and failure. The checks skip the dismiss when
                // the activity is already finishing, and any exception from dismiss is swallowed.
                if (activity != null && !activity.isFinishing()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex) {}
                    }
                }
            }
        });
    }
    public void showConnectionError() {
        // A subscribed user gets a one-button dialog whose action calls onBackPressed and leaves
        // the screen. Anyone else gets the subscription popup and no connection message.
        if(Belvetec.isSubscribed(activity)) {
            Dialogs.showProgressDialogWithOneButton(activity, activity.getResources().getString(R.string.app_name_arabic)
                    , activity.getResources().getString(R.string.no_internet), false, "العودة", new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            });
        }else{
            try {
                // A RuntimeException from the popup is caught, so the failure callback itself does
                // not throw.
                Belvetec.subscriptionPopup("singer", activity);
            }catch (RuntimeException ex){}

        }
    }
}
