/*
 * The application class: it holds the one analytics tracker and the static helpers the screens
 * share. Member state lives in one private prefs file, where sign-in stores accessToken and name
 * and favoritesSync stores the favorites JSON. isLoggedIn, isSubscribed and favoritesGet read
 * those keys back, and logout removes them. Backend URLs are built from string resources plus
 * clientId, appVersion and accessToken query parameters, and the requests go through
 * ModablajClient's shared client.
 */
package com.belvetec;

import AccessLayer.ModablajClient;

import Helper.Dialogs;

import Models.Favorite;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * The application: the shared analytics tracker and the app-wide helpers (prefs, backend URL,
 * member and subscription state, favorites).
 */
public class Belvetec extends Application {
    private static final String PREFS = "belvetec";
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Cache keeps its files in the SDK's cache directory, which needs the SDK initialized.
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    /**
     * The app's one analytics tracker, made on first use.
     */
    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-1");
        }
        return tracker;
    }

    public static String getBackendUrl(Context context) {
        return context.getResources().getString(R.string.belvetec_api_url);
    }

    public static String getBackendUrlClientId(Context context) {
        return context.getResources().getString(R.string.client_id);
    }

    public static String version(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty string, so URLs then carry an empty appVersion.
            return "";
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getPref(String key, Context context) {
        // A missing key reads as the empty string, which isEmpty treats the same as null.
        return prefs(context).getString(key, "");
    }

    public static void setPref(String key, String value, Context context) {
        // apply changes the in-memory prefs at once and writes to disk in the background, so a
        // getPref straight after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.equals("");
    }

    /**
     * A stable id for this install, made once and kept in the prefs.
     */
    public static String uid(Context context) {
        // The first call finds no uid, makes a random UUID and stores it; later calls return that
        // stored value.
        String uid = getPref("uid", context);
        if (isEmpty(uid)) {
            uid = UUID.randomUUID().toString();
            setPref("uid", uid, context);
        }
        return uid;
    }

    public static boolean isLoggedIn(Context context) {
        // Signed in means only that some access token is stored; the backend is not asked.
        return !isEmpty(getPref("accessToken", context));
    }

    public static Map<String, String> getMemberInfo(Context context) {
        Map<String, String> member = new HashMap<>();
        member.put("name", getPref("name", context));
        member.put("accessToken", getPref("accessToken", context));
        return member;
    }

    public static void logout(Activity activity) {
        SharedPreferences.Editor editor = prefs(activity).edit();
        // The member's keys are removed in one edit. uid is not in this list, so the install id
        // survives a logout.
        for (String key : new String[]{"accessToken", "name", "subscriptionEndDate", "lastOnlineDate", "favorites"}) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Subscribed while the stored end date ("yyyy-MM-dd HH:mm:ss", as the backend sends it) is
     * later than now.
     */
    public static boolean isSubscribed(Context context) {
        String endDate = getPref("subscriptionEndDate", context);
        if (isEmpty(endDate)) return false;
        try {
            // Locale.US fixes how the digits are parsed whatever the device language, and the text
            // is read in the device's default time zone. A value such as "soon" throws
            // ParseException and counts as not subscribed.
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(endDate);
            return end.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Offers the subscription for the given feature; the first button opens the subscribe page in
     * the browser.
     */
    public static void subscriptionPopup(final String feature, final Activity activity) {
        // The negative button's null Runnable makes it only close the dialog. The positive button
        // builds the subscribe link when tapped, so the link carries the access token stored at
        // that moment.
        Dialogs.showProgressDialogWithTwoButtons(activity, activity.getResources().getString(R.string.app_name_arabic),
                "هذه الميزة متاحة للأعضاء المميزين فقط, اشترك الآن للاستمتاع بها.", true, "اشترك الآن", "لاحقاً",
                new Runnable() {
                    @Override
                    public void run() {
                        String url = "https://www.vendor.example/webview/android/subscribe?feature=" + feature
                                + "&accessToken=" + getPref("accessToken", activity) + "&appVersion=" + version(activity);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }, null);
    }

    /**
     * Decodes the HTML entities that the backend leaves in names and lines.
     */
    public static String replaceJsonChars(String text) {
        if (text == null) return null;
        // &amp; is decoded last, so escaped text comes out only one level decoded: "&amp;lt;"
        // gives "&lt;", not "<".
        return text.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&");
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as not connected.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * The favorites that favoritesSync stored last; null when none were stored.
     */
    public static ArrayList<Favorite> favoritesGet(Context context) {
        String json = getPref("favorites", context);
        if (isEmpty(json)) return null;
        // The TypeToken carries the generic element type, so Gson builds Favorite objects rather
        // than maps.
        return new Gson().fromJson(json, new TypeToken<ArrayList<Favorite>>() {}.getType());
    }

    /**
     * For a signed-in member, stores the favorites the backend sends, then lets the activity
     * redraw its menu.
     */
    public static void favoritesSync(final Activity activity) {
        // A signed-out member makes no request and keeps whatever favorites are stored.
        if (!isLoggedIn(activity)) return;
        String url = getBackendUrl(activity) + "favorites?clientId=" + getBackendUrlClientId(activity)
                + "&appVersion=" + version(activity) + "&accessToken=" + getPref("accessToken", activity);
        ModablajClient.GetClient(activity).get(activity, url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // Only a JSON array answer reaches this handler. The stored text replaces the old
                // list whole, and invalidateOptionsMenu makes the activity rebuild its menu from
                // it.
                setPref("favorites", response.toString(), activity);
                activity.invalidateOptionsMenu();
            }
        });
    }
}
