package com.belvetec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Helper.StaticMembers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.BackendServer;

import com.facebook.FacebookSdk;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Every app test: the backend stand-in started fresh at the app's own URL, the shared lists and
 * cached files of an earlier test cleared, and a bounded wait for the app's async answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        StaticMembers.mHome = null;
        StaticMembers.mSongs = null;
        StaticMembers.mSingers = null;
        File[] cached = new File(FacebookSdk.getCacheDir(), "").getParentFile().listFiles();
        for (File file : cached == null ? new File[0] : cached) {
            if (file.getName().endsWith(".cache")) file.delete();
        }
        backend = BackendServer.start(Belvetec.getBackendUrl(RuntimeEnvironment.getApplication()), BackendServer.DATA);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets whatever answers are on their way arrive: the main looper run for half a second. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    protected static void signIn(String token, String endDate) {
        Belvetec.setPref("accessToken", token, RuntimeEnvironment.getApplication());
        Belvetec.setPref("subscriptionEndDate", endDate, RuntimeEnvironment.getApplication());
    }

    /** Lays the list out so that its rows are bound, then returns row i's view. */
    protected static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    /** Every analytics hit the app sent so far. */
    protected static List<Map<String, String>> hits() {
        return ((Belvetec) RuntimeEnvironment.getApplication()).getDefaultTracker().getHits();
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Waits for a dialog other than the loading spinner and gives its message. */
    protected static String dialogMessage() {
        waitUntil(() -> latestDialog() != null && !(latestDialog() instanceof ProgressDialog));
        return shadowOf(latestDialog()).getMessage().toString();
    }

    /** Taps a button of the latest dialog; its listener runs through the main looper. */
    protected static void tapDialogButton(int which) {
        latestDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
