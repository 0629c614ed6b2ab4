package Helper;

import android.app.Activity;
import android.content.Intent;

import com.belvetec.R;

/**
 * Opens another screen with the app's sliding transition.
 */
public class ActivitySwping {

    public static void goTOAnotherActivity(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }
}
