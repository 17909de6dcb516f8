/*
 * Receives Firebase push messages and turns each data payload into a broadcast limited to this
 * app's package, all under one action string, so a single receiver can dispatch on the
 * NOTIFICATION_TYPE extra. onMessageReceived reads the type from the data map and hands the map to
 * one builder per type. Each builder parses the car id and copies that type's fields into extras.
 * Alarm pushes also raise a system notification, and status pushes are followed by a location
 * broadcast when the payload carries coordinates. Messages with an empty data map are ignored.
 */
package software.mitaza.caralarm.service;

import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

import software.mitaza.caralarm.model.LocationModel;
import software.mitaza.caralarm.util.Constants;
import software.mitaza.caralarm.util.Logger;
import software.mitaza.caralarm.util.NotificationUtil;

public class CarAlarmFirebaseMessagingService extends FirebaseMessagingService {
    public static final String NOTIFICATION = "mitaza.pro.caralarm.service.CarAlarmFirebaseMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Logger.e("notification");
        // Only the data map drives the handling, so a message that carries just a notification
        // payload and no data returns here.
        Map data = remoteMessage.getData();
        if (data == null || data.size() <= 0)
            return;
        String type = (String) data.get(Constants.NOTIFICATION_TYPE);
        // Each push type of Constants is broadcast; an unknown type sends nothing.
        switch (type) {
            case Constants.NOTIFICATION_TYPE_ALARM:
                notificationCallAlarm(data, remoteMessage.getNotification().getBody());
                break;
            case Constants.NOTIFICATION_TYPE_STATUS:
                notificationCallStatus(data);
                // Status pushes can also carry a location, so one status message may yield two
                // broadcasts: status first, then location.
                notificationCallLocation(data);
                break;
            case Constants.NOTIFICATION_TYPE_DEFAULT_DEVICE:
                notificationDefaultDevice(data);
                break;
            case Constants.NOTIFICATION_TYPE_LOCATION:
                notificationCallLocation(data);
                break;
            case Constants.NOTIFICATION_TYPE_DELETE_CAR:
                notificationDeleteCar(data);
                break;
        }
    }

    private void notificationDeleteCar(Map map) {
        Intent intent = new Intent(NOTIFICATION);
        // Setting the package limits delivery to receivers inside this app rather than any app
        // listening for the action.
        intent.setPackage(getPackageName());
        intent.putExtra(Constants.NOTIFICATION_TYPE, Constants.NOTIFICATION_TYPE_DELETE_CAR);
        // Data payload values are strings, so ids are parsed here; a non-numeric id throws
        // NumberFormatException before anything is broadcast.
        intent.putExtra(Constants.NOTIFICATION_CAR_ID, Integer.parseInt((String) map.get(Constants.NOTIFICATION_CAR_ID)));
        sendBroadcast(intent);
    }

    private void notificationDefaultDevice(Map map) {
        Intent intent = new Intent(NOTIFICATION);
        intent.setPackage(getPackageName());
        intent.putExtra(Constants.NOTIFICATION_TYPE, Constants.NOTIFICATION_TYPE_DEFAULT_DEVICE);
        intent.putExtra(Constants.NOTIFICATION_CAR_ID, Integer.parseInt((String) map.get(Constants.NOTIFICATION_CAR_ID)));
        intent.putExtra(Constants.NOTIFICATION_DEVICE_ID, Integer.parseInt((String) map.get(Constants.NOTIFICATION_DEVICE_ID)));
        sendBroadcast(intent);
    }

    private void notificationCallStatus(Map map) {
        Intent intent = new Intent(NOTIFICATION);
        intent.setPackage(getPackageName());
        intent.putExtra(Constants.NOTIFICATION_TYPE, Constants.NOTIFICATION_TYPE_STATUS);
        intent.putExtra(Constants.NOTIFICATION_CAR_ID, Integer.parseInt((String) map.get(Constants.NOTIFICATION_CAR_ID)));
        intent.putExtra(Constants.NOTIFICATION_CAR_STATUS, (String) map.get(Constants.NOTIFICATION_CAR_STATUS));
        sendBroadcast(intent);
    }

    private void notificationCallAlarm(Map map, String body) {
        // The id is parsed once more and kept for the system notification raised after the
        // broadcast.
        int carNumber = Integer.parseInt((String) map.get(Constants.NOTIFICATION_CAR_ID));
        Intent intent = new Intent(NOTIFICATION);
        intent.setPackage(getPackageName());
        intent.putExtra(Constants.NOTIFICATION_TYPE, Constants.NOTIFICATION_TYPE_ALARM);
        intent.putExtra(Constants.NOTIFICATION_CAR_ID, Integer.parseInt((String) map.get(Constants.NOTIFICATION_CAR_ID)));
        sendBroadcast(intent);
        // The notification text comes from the body of the message's notification payload, not
        // from the data map.
        NotificationUtil.createNotification(body, this, carNumber);
    }

    private void notificationCallLocation(Map map) {
        String updatedLocation = (String) map.get(Constants.NOTIFICATION_UPDATED_LOCATION);
        // The broadcast is skipped when the location is missing, empty, or exactly this text with
        // both coordinates null. The check compares text, so the same nulls with other spacing or
        // key order still reach the parser.
        if (!TextUtils.isEmpty(updatedLocation) && !updatedLocation.equals("{\"latitude\":null,\"longitude\":null}")) {
            Gson gson = new Gson();
            // Gson maps the JSON object onto LocationModel, whose longitude and latitude become
            // separate extras.
            LocationModel locationModel = gson.fromJson(updatedLocation, LocationModel.class);
            Intent intent = new Intent(NOTIFICATION);
            intent.setPackage(getPackageName());
            intent.putExtra(Constants.NOTIFICATION_TYPE, Constants.NOTIFICATION_TYPE_LOCATION);
            intent.putExtra(Constants.NOTIFICATION_CAR_ID, Integer.parseInt((String) map.get(Constants.NOTIFICATION_CAR_ID)));
            intent.putExtra(Constants.NOTIFICATION_CAR_LONGITUDE, locationModel.getLongitude());
            intent.putExtra(Constants.NOTIFICATION_CAR_LATITUDE, locationModel.getLatitude());
            sendBroadcast(intent);
        }

    }

}
