/*
 * Runs as a started background service that watches the accelerometer and the fused location
 * provider, and reports through broadcasts limited to this app's package. onCreate builds the
 * Google API client and location request, onStartCommand connects the client and registers for
 * accelerometer readings, and onConnected then starts location updates. Every fifth reading is
 * compared with resting values loaded from preferences; a large enough difference broadcasts an
 * alarm, after which the static wasAlarm flag blocks further alarms for ALARM_ROLL_BACK
 * milliseconds. Location fixes are broadcast only when the car has moved, and onDestroy broadcasts
 * an inactive status before releasing the client and the sensor listener.
 */
package software.mitaza.caralarm.service;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import software.mitaza.caralarm.model.CarModel;
import software.mitaza.caralarm.model.SensorValuesModel;
import software.mitaza.caralarm.util.PrefUtil;

public class WatchdogService extends Service implements
        SensorEventListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    private SensorManager sensorManager;
    /**
     * Resting x, y and z values from preferences, reloaded on each start command.
     */
    private SensorValuesModel normalSensorValues;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * The last fix received, whether published or not; null until the first one arrives.
     */
    private Location prevLocation;

    public static final String NOTIFICATION = "mitaza.pro.caralarm.activity";
    public static final String ACTION_NAME = "action name";
    public static final String ACTION_VALUE = "action value";
    public static final String ACTION_TYPE_LOCATION = "location";
    public static final String ACTION_TYPE_ALARM = "alarm";
    public static final int ALARM_ROLL_BACK = 30000;
    /**
     * Minimum movement in metres, compared with Location.distanceTo, before a fix is published.
     */
    public static final int MOVED_DISTANCE = 10;
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10 * 1000;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    private int counter = 0;
    private static final float THRESHOLD_VALUE = 0.4f;
    /**
     * Static, so every instance shares it and other classes can read it; it is cleared on start,
     * on destroy and by the delayed reset.
     */
    public static boolean wasAlarm = false;

    public static Intent getLaunchIntent(Context context) {
        if (context == null) {
            return null;
        }
        return new Intent(context, WatchdogService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        buildGoogleApiClient();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        wasAlarm = false;
        if (!mGoogleApiClient.isConnected() || !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
        normalSensorValues = PrefUtil.getNormalSensorValues();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // then null, but this method does not read it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The inactive status is broadcast first, so listeners learn the watch has ended before
        // the client and sensor are released.
        actionPublishAlarmResult(ACTION_TYPE_ALARM, CarModel.INACTIVE);
        super.onDestroy();
        wasAlarm = false;
        // Location updates can only be removed while the client is connected.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
        mGoogleApiClient.disconnect();
        sensorManager.unregisterListener(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The array is copied because the framework may reuse a SensorEvent and its values
            // after this callback returns.
            float[] currentValues = sensorEvent.values.clone();
            checkForAlarm(currentValues);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    // Every fifth reading is compared with the stored resting values.
    private void checkForAlarm(float[] currentValues) {
        counter++;
        if (counter == 5) {
            float x = currentValues[0];
            float y = currentValues[1];
            float z = currentValues[2];
            float xDiff = (float) Math.abs(x - normalSensorValues.getX());
            float yDiff = (float) Math.abs(y - normalSensorValues.getY());
            float zDiff = (float) Math.abs(z - normalSensorValues.getZ());
            // Each axis is checked on its own: with a resting x of 0.1, a reading of 0.6 differs
            // by 0.5 and raises the alarm, while a difference of exactly 0.4 does not.
            if (xDiff > THRESHOLD_VALUE || yDiff > THRESHOLD_VALUE || zDiff > THRESHOLD_VALUE) {
                sendAlarms();
            }
            counter = 0;
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        createLocationRequest();
    }

    private void sendAlarms() {
        // While wasAlarm is true, further triggers are dropped, so any shaking within 30 seconds
        // of an alarm produces no new broadcast.
        if (wasAlarm == false) {
            wasAlarm = true;
            actionPublishAlarmResult(ACTION_TYPE_ALARM, CarModel.ALARM);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wasAlarm = false;
                }
            }, ALARM_ROLL_BACK);
        }
    }

    final Handler handler = new Handler();

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void startLocationUpdates() {
        // Without fine or coarse location permission, no updates are requested and no location
        // broadcasts are sent; the service keeps running on the accelerometer alone.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        startLocationUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (isCarMoved(location)) {
            actionPublishLocationResult(ACTION_TYPE_LOCATION, location);
        }
        // The previous fix moves forward on every update, so drift below 10 metres per fix is
        // never published even when it adds up: fixes 6 m apart each time never trigger a
        // broadcast.
        prevLocation = location;
    }

    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();
    }

    private void actionPublishLocationResult(String actionName, Location actionValue) {
        Intent intent = new Intent(NOTIFICATION);
        intent.setPackage(getPackageName());
        intent.putExtra(ACTION_NAME, actionName);
        // Location goes out as a Parcelable extra, while the alarm variant puts a String under the
        // same key, so receivers must choose the getter by ACTION_NAME.
        intent.putExtra(ACTION_VALUE, actionValue);
        sendBroadcast(intent);
    }

    private void actionPublishAlarmResult(String actionName, String actionValue) {
        Intent intent = new Intent(NOTIFICATION);
        intent.setPackage(getPackageName());
        intent.putExtra(ACTION_NAME, actionName);
        intent.putExtra(ACTION_VALUE, actionValue);
        sendBroadcast(intent);
    }

    private boolean isCarMoved(Location location) {
        // The first fix always counts as moved; after that, a fix 12 m from the previous one is
        // published and one 10 m away is not.
        return prevLocation == null || prevLocation.distanceTo(location) > MOVED_DISTANCE;
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans running services with no count limit and matches this class by its fully qualified
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (WatchdogService.class.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }
}
