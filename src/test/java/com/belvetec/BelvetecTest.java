/*
 * Robolectric tests of Belvetec's static helpers, each starting from AppTestBase's reset state.
 * They check when the stored end date counts as subscribed, how replaceJsonChars decodes entities,
 * and what logout leaves behind.
 */
package com.belvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app-wide rules the screens rest on: subscription, member prefs, backend text.
 */
public class BelvetecTest extends AppTestBase {

    @Test
    public void subscribedOnlyWhileTheEndDateIsAhead() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Before signIn, the test expects no usable end date to be stored.
        assertFalse(Belvetec.isSubscribed(activity));
        signIn("token-omar", "2025-06-30 23:59:59");
        assertFalse(Belvetec.isSubscribed(activity));
        signIn("token-omar", "2099-01-01 00:00:00");
        assertTrue(Belvetec.isSubscribed(activity));
        // Text that SimpleDateFormat cannot parse also counts as not subscribed.
        signIn("token-omar", "soon");
        assertFalse(Belvetec.isSubscribed(activity));
    }

    @Test
    public void replaceJsonCharsDecodesEachEntity() {
        // "&amp;lt;" keeps one level of escaping and comes out as "&lt;", because &amp; is decoded
        // after &lt;.
        assertEquals("Tom & \"Jerry\" <it's> &lt;", Belvetec.replaceJsonChars("Tom &amp; &quot;Jerry&quot; &lt;it&#39;s&gt; &amp;lt;"));
        assertNull(Belvetec.replaceJsonChars(null));
    }

    @Test
    public void signInPrefsReadBackUntilLogout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        signIn("token-layla", "2099-01-01 00:00:00");
        Belvetec.setPref("name", "ليلى", activity);
        // The favorites are stored raw, as favoritesSync would store the backend's array.
        Belvetec.setPref("favorites", "[{\"id\":\"101\",\"name\":\"Silver Morning\"}]", activity);
        assertEquals("ليلى", Belvetec.getMemberInfo(activity).get("name"));
        assertEquals("token-layla", Belvetec.getMemberInfo(activity).get("accessToken"));
        assertEquals("101", Belvetec.favoritesGet(activity).get(0).id);

        Belvetec.logout(activity);
        assertFalse(Belvetec.isLoggedIn(activity));
        // Logout removed the access token and the end date, so both checks turn false and
        // favoritesGet returns null.
        assertFalse(Belvetec.isSubscribed(activity));
        assertEquals("", Belvetec.getMemberInfo(activity).get("name"));
        assertNull(Belvetec.favoritesGet(activity));
    }
}
