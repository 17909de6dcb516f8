/*
 * Shows a simple non-cancelable alert with one OK button. The resource-id overloads and the
 * overloads without a listener all funnel into the four-argument String version, which receives a
 * null listener where none is given.
 */
package software.mitaza.caralarm.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.app.CarAlarmApplication;

public class DialogUtil {

    /**
     * Resource ids are resolved through the application context rather than the passed one; the
     * passed context is used only to build the dialog.
     */
    public static void showDialog(Context context, @StringRes int titleId, @StringRes int messageId) {
        showDialog(context, CarAlarmApplication.getContext().getString(titleId), CarAlarmApplication.getContext().getString(messageId), null);
    }

    public static void showDialog(Context context, @StringRes int titleId, @StringRes int messageId, DialogInterface.OnClickListener onClickListener) {
        showDialog(context, CarAlarmApplication.getContext().getString(titleId), CarAlarmApplication.getContext().getString(messageId), onClickListener);
    }

    public static void showDialog(Context context, String title, String message) {
        showDialog(context, title, message, null);
    }

    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
        // Back presses and outside taps do nothing, so the OK button is the only way out. A null
        // listener still lets OK close the dialog.
        dlgAlert.setCancelable(false);
        if (title != null && !title.isEmpty()) {
            dlgAlert.setTitle(title);
        }
        if (message != null && !message.isEmpty()) {
            dlgAlert.setMessage(message);
        }
        dlgAlert.setPositiveButton(R.string.ok, onClickListener);
        dlgAlert.show();
    }
}
