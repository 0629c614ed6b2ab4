/*
 * Builds and shows the app's alert dialogs and long toasts, with one or two buttons whose clicks
 * all go through the private listener factory. That factory closes the dialog first and then runs
 * the given Runnable, so passing null gives a button that only closes the dialog.
 */
package Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * The app's dialogs and toasts. A button runs its Runnable (when there is one) and closes the
 * dialog.
 */
public class Dialogs {

    /**
     * Shows the dialog at once; with cancelable true the back key closes it without running
     * onClick.
     */
    public static void showProgressDialogWithOneButton(Activity activity, String title, String message, boolean cancelable,
                                                       String buttonText, Runnable onClick) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(buttonText, run(onClick)).show();
    }

    public static void showProgressDialogWithTwoButtons(Activity activity, String title, String message, boolean cancelable,
                                                        String positiveText, String negativeText,
                                                        Runnable onPositive, Runnable onNegative) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(positiveText, run(onPositive))
                .setNegativeButton(negativeText, run(onNegative)).show();
    }

    public static void showLongtToast(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog is dismissed before the action runs, so it is already closed even if the action
     * throws.
     */
    private static DialogInterface.OnClickListener run(final Runnable action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (action != null) action.run();
            }
        };
    }
}
