/*
 * Tracks a counter in its own SharedPreferences file that decides when a full-screen AdMob ad is
 * due, exposed through a lazily created singleton. The counter reads as 1 when absent. Two
 * increments raise it to 3, where isNeedToShowAdMobBanner turns true.
 * updateFullScreenBannerCounter removes the key, so the counter starts over at 1.
 */
package software.mitaza.caralarm.util;

import android.content.Context;
import android.content.SharedPreferences;

import software.mitaza.caralarm.app.CarAlarmApplication;

public class SettingsUtil {

    private static final String SHARED_PREFERENCES_NAME = "car alarm shared";
    public static final int ADMOB_FULL_SCREEN_COUNTER_VALUE = 3;
    private static final String ADMOB_COUNTER = "adMob counter";
    private static SettingsUtil settingsUtil;

    private SettingsUtil(){}

    /**
     * The instance holds no state of its own; everything lives in preferences, so any instance
     * behaves the same.
     */
    public static SettingsUtil getInstance(){
        if(settingsUtil == null){
            settingsUtil = new SettingsUtil();
        }
        return settingsUtil;
    }

    private static SharedPreferences getSharedPreferences() {
        return CarAlarmApplication.getContext()
                .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isNeedToShowAdMobBanner(){
        return ADMOB_FULL_SCREEN_COUNTER_VALUE <= SettingsUtil.getSharedPreferences().getInt(ADMOB_COUNTER, 1);
    }

    public void updateFullScreenBannerCounter(){
        SettingsUtil.getSharedPreferences().edit().remove(ADMOB_COUNTER).apply();
    }

    public void incrementFullScreenBannerCounter(){
        int countNumber = SettingsUtil.getSharedPreferences().getInt(ADMOB_COUNTER, 1);
        SettingsUtil.getSharedPreferences().edit().putInt(ADMOB_COUNTER, ++countNumber).apply();
    }

}
