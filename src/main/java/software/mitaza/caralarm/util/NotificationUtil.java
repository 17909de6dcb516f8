/*
 * Posts a single app notification that, when tapped, opens LoginActivity with the message and car
 * id. createNotification first clears every notification this app has posted, then builds a
 * notification with sound and color and posts it under a random id. removeNotification does the
 * clearing through the application context stored by the Facebook SDK.
 */
package software.mitaza.caralarm.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.facebook.FacebookSdk;

import java.util.Random;

import software.mitaza.caralarm.R;
import software.mitaza.caralarm.activity.LoginActivity;

public class NotificationUtil {


    public static void createNotification(String message, Context context, int carId) {
        removeNotification();
        Intent intent = new Intent(LoginActivity.getLaunchIntent(context, message, carId));
        // NEW_TASK is needed when starting from a non-activity context, and CLEAR_TASK drops any
        // existing task so the login screen starts fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap carries the latest message and car id.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notifi)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pIntent);

        int color = ContextCompat.getColor(context, R.color.outer_space_2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(color);
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Random random = new Random();

        // Any id works here because cancelAll ran first, so at most one notification from this
        // method is visible at a time.
        notificationManager.notify(random.nextInt(), builder.build());
    }


    private int getSmallIconId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.ic_notifi;
        }
        return R.mipmap.ic_launcher;
    }


    public static void removeNotification() {
        NotificationManager notificationManager =
                (NotificationManager) FacebookSdk.getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
