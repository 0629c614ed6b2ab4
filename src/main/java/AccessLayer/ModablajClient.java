package AccessLayer;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The one HTTP client that every backend call goes through.
 */
public class ModablajClient {
    private static AsyncHttpClient client;

    public static synchronized AsyncHttpClient GetClient(Context context) {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        return client;
    }
}
