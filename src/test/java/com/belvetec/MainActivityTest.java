/*
 * Starts MainActivity under Robolectric, either signed out, signed in beforehand, or through a
 * view link. It checks the toolbar, the navigation drawer, the Home tab, the pages the drawer and
 * menu open, and push-token registration. start() returns once the Home tab's popular-singers list
 * has an adapter. drawerRows reads every drawer row as text, and tapDrawerRow clicks a row found
 * by that text, so drawer tests name rows by their title rather than by position. Registrations
 * are read back from the local backend.
 */
package com.belvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import BussinessLogic.MyInstanceIDListenerService;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    /** Started, with the Home tab's answer in. */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView singers = activity.findViewById(R.id.popular_singers);
        waitUntil(() -> singers.getAdapter() != null);
        return activity;
    }

    /**
     * Row 0 of the drawer is a header with its text under R.id.name; every later row keeps its
     * title under R.id.rowText.
     */
    private static List<String> drawerRows(MainActivity activity) {
        RecyclerView drawer = activity.findViewById(R.id.RecyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
            TextView text = row(drawer, i).findViewById(i == 0 ? R.id.name : R.id.rowText);
            rows.add(text.getText().toString());
        }
        return rows;
    }

    /**
     * The title must match a row's text exactly.
     */
    private static void tapDrawerRow(MainActivity activity, String title) {
        RecyclerView drawer = activity.findViewById(R.id.RecyclerView);
        row(drawer, drawerRows(activity).indexOf(title)).performClick();
    }

    @Test
    public void startShowsToolbarDrawerAndHomeTab() {
        MainActivity activity = start();
        assertNotNull(activity.getSupportActionBar());
        // Signed out, the drawer has 6 rows, header included. Signing in gives 8, and logging out
        // brings it back to 6.
        assertEquals(6, drawerRows(activity).size());
        RecyclerView singers = activity.findViewById(R.id.popular_singers);
        assertEquals("أغاني جديدة", ((TextView) row(singers, 0).findViewById(R.id.txt_singer)).getText().toString());
        // One push registration is expected from start-up alone, with no sign-in.
        waitUntil(() -> backend.pushRegistrations().size() == 1);
        // The first recorded hit names MainActivity's class.
        assertEquals("com.belvetec.MainActivity", hits().get(0).get("&cd"));

        List<String> home = new ArrayList<>();
        for (int i = 0; i < singers.getAdapter().getItemCount(); i++) {
            home.add(((TextView) row(singers, i).findViewById(R.id.txt_singer)).getText().toString());
        }
        // Only printed for reading in the test output; nothing here is asserted.
        System.out.println("toolbar: " + activity.getSupportActionBar().getTitle()
                + "\ndrawer: " + drawerRows(activity) + "\nhome tab: " + home);
    }

    @Test
    public void signInLinkStoresTokenAndNameAndRebuildsTheDrawer() {
        // The link carries the token and the name in its query. Both are expected in the member
        // info, and the drawer is expected rebuilt with two more rows and a header that uses the
        // name.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("belvetec://login?accessToken=token-layla&name=ليلى"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertEquals("token-layla", Belvetec.getMemberInfo(activity).get("accessToken"));
        assertEquals("ليلى", Belvetec.getMemberInfo(activity).get("name"));
        assertEquals(8, drawerRows(activity).size());
        assertEquals("مرحباً بك يا ليلى", drawerRows(activity).get(0));
    }

    @Test
    public void settingsOpenInTheAppAndLogoutOnlyAfterYes() {
        // Signed in with an empty end date, so the member is not a subscriber here.
        signIn("token-layla", "");
        MainActivity activity = start();
        tapDrawerRow(activity, "تعديل بياناتك");
        Intent settings = nextStarted();
        assertEquals(WebViewActivity.class.getName(), settings.getComponent().getClassName());
        // The settings page opens inside WebViewActivity, and its URL carries the stored access
        // token.
        assertTrue(settings.getStringExtra("URL").contains("/webview/android/settings?accessToken=token-layla"));

        // Logout asks first. The negative button leaves the member signed in; only the positive
        // one signs out and shrinks the drawer back to the 6 signed-out rows.
        tapDrawerRow(activity, "خروج");
        assertTrue(latestDialog().isShowing());
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Belvetec.isLoggedIn(activity));

        tapDrawerRow(activity, "خروج");
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Belvetec.isLoggedIn(activity));
        assertEquals(6, drawerRows(activity).size());
    }

    @Test
    public void drawerRowsOpenTheirPages() {
        MainActivity activity = start();
        tapDrawerRow(activity, activity.getString(R.string.contactUs));
        Intent contact = nextStarted();
        assertEquals(WebViewActivity.class.getName(), contact.getComponent().getClassName());
        // The contact page also opens in WebViewActivity, and its URL carries the app version.
        assertTrue(contact.getStringExtra("URL").startsWith("https://www.vendor.example/webview/android/contact?appVersion=1.0"));

        tapDrawerRow(activity, activity.getString(R.string.invite));
        // The invite row records an event whose action is "Invite", read from the newest hit.
        assertEquals("Invite", hits().get(hits().size() - 1).get("&ea"));

        // Signed out, the header's second line opens the register page.
        row(activity.findViewById(R.id.RecyclerView), 0).findViewById(R.id.email).performClick();
        // This page arrives as an intent with data rather than a URL extra, so getData is read.
        assertTrue(nextStarted().getData().toString().contains("/webview/android/register?appVersion=1.0"));

        // The search icon in the options menu opens SearchActivity.
        shadowOf(activity).clickMenuItem(R.id.search_icon);
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void subscriptionLineOffersThePopupToNonSubscribers() {
        // Same non-subscriber sign-in as above. The header's second line then offers membership,
        // and the dialog's positive button opens the subscribe link with the token and feature
        // "randomFeature".
        signIn("token-layla", "");
        MainActivity activity = start();
        TextView line = row(activity.findViewById(R.id.RecyclerView), 0).findViewById(R.id.email);
        assertTrue(line.getText().toString().startsWith("جرب العضوية المميزة ل"));
        line.performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(nextStarted().getData().toString().contains("subscribe?feature=randomFeature&accessToken=token-layla"));
    }

    @Test
    public void pushTokenIsSentAgainOnlyWhenAnIdChanges() {
        MainActivity activity = start();
        // After start-up's single registration, a second registerInBackground with unchanged ids
        // must not reach the backend, so the count stays at 1.
        waitUntil(() -> backend.pushRegistrations().size() == 1);
        new MyInstanceIDListenerService(activity).registerInBackground();
        settle();
        assertEquals(1, backend.pushRegistrations().size());

        // Changing the stored access token is enough to send again. Each record lists access
        // token, push token and device id, so [0] is the new token and [2] the device id from
        // Belvetec.uid.
        Belvetec.setPref("accessToken", "token-omar", activity);
        new MyInstanceIDListenerService(activity).registerInBackground();
        waitUntil(() -> backend.pushRegistrations().size() == 2);
        assertEquals("token-omar", backend.pushRegistrations().get(1)[0]);
        assertEquals(Belvetec.uid(activity), backend.pushRegistrations().get(1)[2]);
    }
}
