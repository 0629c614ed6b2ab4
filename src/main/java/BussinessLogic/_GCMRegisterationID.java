/*
 * Registers a device's push token with the backend. AddGCMRegisterationID reads the app's version
 * name, builds a pushToken URL from resource strings and the given ids, and sends a GET through
 * ModablajClient. The handler does not inspect the reply.
 */
package BussinessLogic;

import AccessLayer.ModablajClient;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvetec.R;

import org.apache.http.Header;

public class _GCMRegisterationID {
    Activity activity;
    String pushUrl,clientId;

    public _GCMRegisterationID(Activity activity) {
        this.activity = activity;
    }

    public void registerInBackground(final String Device_ID) {
    }

    public void AddGCMRegisterationID(final String Device_ID, final String RegisterationId) {
        PackageManager manager = activity.getApplicationContext().getPackageManager();
        // The version name stays empty if the package lookup throws NameNotFoundException. The
        // request is still sent, with an empty appVersion value.
        String verName = "";

        try {
            verName = manager.getPackageInfo(activity.getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {}
        clientId = activity.getResources().getString(R.string.client_id);
        pushUrl = activity.getResources().getString(R.string.belvetec_api_url);
        // The API base comes from a resource string here, not from Belvetec.getBackendUrl. For
        // example, token "abc" and device "d1" produce
        // pushToken?pushToken=abc&deviceId=d1&clientId=…&appVersion=…, with the values inserted
        // unchanged.
        pushUrl += "pushToken?pushToken=" + RegisterationId + "&deviceId=" + Device_ID+"&clientId="+clientId+"&appVersion="+verName;
        ModablajClient.GetClient(activity).get(activity, pushUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

}
