/*
 * Counts app launches in preferences and shows the rate dialog once the count reaches five.
 * Because the count is never reset here, the dialog then appears on every later launch until
 * isRateDialogDontShowAgain returns true.
 */
package software.mitaza.caralarm.util;

import android.support.v4.app.FragmentActivity;

import software.mitaza.caralarm.fragment.RateDialogFragment;

public class AppRater {
    private final static int LAUNCHES_UNTIL_PROMPT = 5;

    public static void app_launched(FragmentActivity activity) {
        if (PrefUtil.isRateDialogDontShowAgain()) {
            return;
        }
        long launch_count = PrefUtil.getRaterLaunchCount() + 1;
        PrefUtil.setRaterLaunchCount(launch_count);
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            showRateDialog(activity);
        }
    }

    public static void showRateDialog(FragmentActivity activity) {
        RateDialogFragment.newInstance().showDialogAllowingStateLoss(activity.getSupportFragmentManager());
    }
}
