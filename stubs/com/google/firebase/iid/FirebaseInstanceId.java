// Stand-in for Firebase instance id (not served here): only the members the app calls.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Gives this install's push token: made once, the same on every later call.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public String getToken() {
        return token;
    }
}
