// Stand-in for the crash SDK's host library (not served here): only what aa calls.
package io.fabric.sdk.android;

import android.util.Log;

/**
 * Gives the crash SDK's logger, which writes to the Android log.
 */
public class Fabric {
    private static final Logger logger = new Logger();

    public static Logger getLogger() {
        return logger;
    }

    public static class Logger {
        public void d(String tag, String message) {
            Log.d(tag, message);
        }
    }
}
