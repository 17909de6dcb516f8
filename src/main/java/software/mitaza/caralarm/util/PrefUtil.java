/*
 * Reads and writes the app's persistent settings in one private SharedPreferences file. It holds a
 * Base64-encoded password, Gson-serialized user and sensor models, launch counters for the rate
 * and apps prompts, tip, privacy and first-run flags, and a device id. Each getter supplies its
 * own default when the key is missing. Each setter uses apply, so later reads see the value at
 * once while the disk write happens in the background.
 */
package software.mitaza.caralarm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.google.gson.Gson;

import software.mitaza.caralarm.app.CarAlarmApplication;
import software.mitaza.caralarm.model.SensorValuesModel;
import software.mitaza.caralarm.model.UserModel;

/**
 * Utility for keeping/getting some variables from {@link android.content.SharedPreferences}
 */
public class PrefUtil {

    private static final String TAG = PrefUtil.class.getCanonicalName();
    /**
     * Renaming this file name or any key below leaves previously stored values unreachable,
     * because reads then fall back to their defaults.
     */
    private static final String SHARED_PREFERENCES_NAME = "base_currency_amount";
    private static final String KEY_USER = "user";
    private static final String KEY_USER_PASSWORD = "user_password";
    private static final String KEY_LAUNCH_COUNT_APPS_AD = "launch_count_apps_ad";
    private static final String KEY_LAUNCH_COUNT_RATER = "launch_count_rater";
    private static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
    private static final String KEY_NORMAL_SENSOR_VALUES = "normal_sensor_values";

    private static final String KEY_IS_FIRST_RUN = "is_first_run";
    private static final String KEY_IS_TIP_NAV_SHOWN = "is_tip_nav_shown";
    private static final String KEY_IS_TIP_MAIN_SHOWN = "is_tip_main_shown";
    private static final String KEY_IS_TIP_CAR_DETAILS_SHOWN = "is_tip_car_details_shown";

    private static final String KEY_AGREE_PRIVACY = "agree_privacy";

    private static final String KEY_DEVICE_ID = "device id";

    /**
     * This lookup runs on every call; the platform caches SharedPreferences instances by name, so
     * repeated calls return the same object.
     */
    private static SharedPreferences getSharedPreferences() {
        return CarAlarmApplication.getContext()
                .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setPassword(String pass) {
        // pass must not be null. getBytes here and new String in getPassword both use the platform
        // default charset, so the round trip holds on the same device. Base64.DEFAULT may insert
        // line breaks, which decode accepts.
        String encodedValue = new String(Base64.encode(pass.getBytes(), Base64.DEFAULT));
        getSharedPreferences().edit().putString(KEY_USER_PASSWORD, encodedValue).apply();
    }

    public static String getPassword() {
        // With nothing stored, the empty default decodes to an empty string.
        String encodedValue = getSharedPreferences().getString(KEY_USER_PASSWORD, "");
        return new String(Base64.decode(encodedValue, Base64.DEFAULT));
    }

    public static boolean isRateDialogDontShowAgain() {
        return getSharedPreferences().getBoolean(KEY_DONT_SHOW_AGAIN, false);
    }

    public static void setRateDialogDontShowAgain(boolean value) {
        getSharedPreferences().edit().putBoolean(KEY_DONT_SHOW_AGAIN, value).apply();
    }

    public static long getAppsAdLaunchCount() {
        // This defaults to -1 rather than 0, so the first increment in AppsAdUtil gives 0, which
        // its check treats as due.
        return getSharedPreferences().getLong(KEY_LAUNCH_COUNT_APPS_AD, -1);
    }

    public static void setAppsAdLaunchCount(long count) {
        getSharedPreferences().edit().putLong(KEY_LAUNCH_COUNT_APPS_AD, count).apply();
    }

    public static long getRaterLaunchCount() {
        // This defaults to 0, so the first increment in AppRater gives 1, and the prompt first
        // appears on the fifth launch.
        return getSharedPreferences().getLong(KEY_LAUNCH_COUNT_RATER, 0);
    }

    public static void setRaterLaunchCount(long count) {
        getSharedPreferences().edit().putLong(KEY_LAUNCH_COUNT_RATER, count).apply();
    }

    public static void setAgreePrivacy(boolean value) {
        getSharedPreferences().edit().putBoolean(KEY_AGREE_PRIVACY, value).apply();
    }

    public static boolean isAgreePrivacy() {
        return getSharedPreferences().getBoolean(KEY_AGREE_PRIVACY, false);
    }

    public static void setFirstRun(boolean value) {
        getSharedPreferences().edit().putBoolean(KEY_IS_FIRST_RUN, value).apply();
    }

    public static void setTipMainShow(boolean value) {
        getSharedPreferences().edit().putBoolean(KEY_IS_TIP_MAIN_SHOWN, value).apply();
    }

    public static void setTipNavShow(boolean value) {
        getSharedPreferences().edit().putBoolean(KEY_IS_TIP_NAV_SHOWN, value).apply();
    }
    public static void setTipCarDetailsShow(boolean value) {
        getSharedPreferences().edit().putBoolean(KEY_IS_TIP_CAR_DETAILS_SHOWN, value).apply();
    }

    public static boolean isTipMainShown() {
        return getSharedPreferences().getBoolean(KEY_IS_TIP_MAIN_SHOWN, false);
    }
    public static boolean isTipNavShown() {
        return getSharedPreferences().getBoolean(KEY_IS_TIP_NAV_SHOWN, false);
    }
    public static boolean isTipCarDetailsShown() {
        return getSharedPreferences().getBoolean(KEY_IS_TIP_CAR_DETAILS_SHOWN, false);
    }

    public static boolean isFirstRun() {
        // Unlike the other flags, this one defaults to true, so a fresh install reports a first
        // run until setFirstRun(false) is stored.
        return getSharedPreferences().getBoolean(KEY_IS_FIRST_RUN, true);
    }

    public static void setNormalSensorValues(SensorValuesModel sensorValuesModel) {
        // A null model is ignored, which leaves any previously stored values in place.
        if(sensorValuesModel == null){
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(KEY_NORMAL_SENSOR_VALUES, new Gson().toJson(sensorValuesModel));
        editor.apply();

    }

    @Nullable
    public static SensorValuesModel getNormalSensorValues() {
        Gson gson = new Gson();
        String json = getSharedPreferences().getString(KEY_NORMAL_SENSOR_VALUES, "");
        // Gson returns null for the empty default, hence @Nullable; a null result means no normal
        // values have been stored yet.
        return gson.fromJson(json, SensorValuesModel.class);

    }

    public static void setUser(UserModel user) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // A null user is stored as the JSON text null, which getUser reads back as null.
        editor.putString(KEY_USER, new Gson().toJson(user));
        editor.apply();
    }

    public static void removeUser() {
        getSharedPreferences().edit().remove(KEY_USER).apply();
    }

    @Nullable
    public static UserModel getUser() {
        Gson gson = new Gson();
        String json = getSharedPreferences().getString(KEY_USER, "");
        return gson.fromJson(json, UserModel.class);
    }

    public static void setDeviceId(int deviceId){
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(KEY_DEVICE_ID, deviceId);
        editor.apply();
    }

    public static int getDeviceId() {
        // Returns -1 when no device id has been stored.
        return getSharedPreferences().getInt(KEY_DEVICE_ID, -1);
    }

}
