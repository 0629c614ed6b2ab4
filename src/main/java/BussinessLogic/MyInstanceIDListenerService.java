/*
 * Sends the device's Firebase push token to the backend together with the device id and access
 * token, and records in preferences what the server accepted. registerInBackground and
 * onTokenRefresh both read the current token and pass it to AddGCMRegisterationID. That method
 * sends only when the device id, the token or the access token differs from the last accepted
 * values. The stored values change only when the server replies with exactly "success", so any
 * other reply leads to a resend on the next call.
 */
package BussinessLogic;

import AccessLayer.ModablajClient;

import android.app.Activity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvetec.Belvetec;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {
    String pushUrl, deviceId;
    Activity activity;

    public MyInstanceIDListenerService(Activity mActivity) {
        activity = mActivity;
    }

    public void registerInBackground()
    {
        deviceId = Belvetec.uid(activity);
        AddGCMRegisterationID(deviceId, FirebaseInstanceId.getInstance().getToken());
    }

    @Override
    public void onTokenRefresh(){
        deviceId = Belvetec.uid(activity);
        AddGCMRegisterationID(deviceId, FirebaseInstanceId.getInstance().getToken());
    }

    public void AddGCMRegisterationID(final String Device_ID, final String RegisterationId) {
        // Update server when token changes
        if(Belvetec.isEmpty(RegisterationId) == false && Belvetec.isEmpty(Device_ID) == false &&
                (!Device_ID.equals(Belvetec.getPref("deviceId", activity)) || !RegisterationId.equals(Belvetec.getPref("pushToken", activity))
                || !Belvetec.getPref("accessToken", activity).equals(Belvetec.getPref("pushAccessToken", activity))) ) {
            // Reached only with a non-empty token and device id and at least one changed value;
            // e.g. the same device id and token with a new access token still sends.
            pushUrl =  Belvetec.getBackendUrl(activity) + "pushToken?accessToken=" + Belvetec.getPref("accessToken", activity) + "&pushToken=" + RegisterationId + "&deviceId=" + Device_ID + "&clientId=" + Belvetec.getBackendUrlClientId(activity) + "&appVersion=" + Belvetec.version(activity);
            ModablajClient.GetClient(this.activity).get(this.activity, this.pushUrl, new AsyncHttpResponseHandler(){
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                    String responseString="";
                    try {
                        responseString = new String(responseBody, "UTF-8");
                    } catch (UnsupportedEncodingException e) { }

                    // The body is decoded as UTF-8 and compared exactly; a body that can't be
                    // decoded stays empty and counts as not accepted.
                    if(responseString.equals("success")){
                        //Save device id, push token and access token
                        Belvetec.setPref("deviceId", Device_ID, activity);
                        Belvetec.setPref("pushToken", RegisterationId, activity);
                        // Saving the current access token as pushAccessToken lets the next check
                        // notice a change of login.
                        Belvetec.setPref("pushAccessToken", Belvetec.getPref("accessToken", activity), activity);
                    }
                }

                // Nothing is stored on failure, so the same values are sent again on the next
                // call.
                @Override
                public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) { }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }
}
