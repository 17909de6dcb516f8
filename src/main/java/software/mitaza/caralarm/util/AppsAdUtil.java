/*
 * Prompts the user to open a list of other apps, on a launch schedule kept in preferences.
 * app_launched raises a stored counter and calls showAppsAd when the ad is due. showAppsAd builds
 * a confirmation dialog whose OK callback dismisses it and starts AppListActivity.
 */
package software.mitaza.caralarm.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import controls.appus.pro.appus.activity.AppListActivity;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.fragment.AlertDialogFragment;

public class AppsAdUtil {

    private final static int LAUNCHES_UNTIL_PROMPT = 5;

    public static void app_launched(AppCompatActivity activity) {
        long launch_count = PrefUtil.getAppsAdLaunchCount() + 1;
        PrefUtil.setAppsAdLaunchCount(launch_count);
        // The stored default is -1, so the very first launch yields 0 and shows the ad at once.
        // After the reset to 0, later launches count 1 to 5, and the fifth shows the ad again.
        if (launch_count == 0 || launch_count >= LAUNCHES_UNTIL_PROMPT) {
            PrefUtil.setAppsAdLaunchCount(0);
            showAppsAd(activity);
        }
    }

    public static void showAppsAd(final Context context) {
        AlertDialogFragment alertDialogFragment = AlertDialogFragment
                .newInstance(
                        null,
                        context.getString(R.string.msg_show_our_apps),
                        context.getString(android.R.string.no),
                        context.getString(android.R.string.yes),
                        new AlertDialogFragment.OnDialogClick() {
                            @Override
                            public void onOkClick(
                                    AlertDialogFragment alertDialogFragment) {
                                alertDialogFragment.dismiss();
                                context.startActivity(AppListActivity.getLaunchIntent(context));
                            }

                            @Override
                            public void onCancelClick(
                                    AlertDialogFragment alertDialogFragment) {
                                alertDialogFragment.dismiss();
                            }
                        });
        // The context must be a FragmentActivity or this cast throws; the AppCompatActivity passed
        // by app_launched qualifies.
        alertDialogFragment
                .showDialogAllowingStateLoss(((FragmentActivity) context)
                        .getSupportFragmentManager());
    }
}
