/*
 * Holds process-wide state: the application context captured in onCreate, a lazily built Retrofit
 * client and static helpers for the install id, push token, device name and connectivity.
 * getClientId and isNetworkConnected read the stored context, so they need onCreate to have run
 * first. getRetrofitService builds each service from the one cached Retrofit, whose base URL comes
 * from a system property with a built-in default.
 */
package software.mitaza.caralarm.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.UUID;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import software.mitaza.caralarm.service.RestService;
import software.mitaza.caralarm.util.InternetConnectionUtil;

public class CarAlarmApplication extends Application {

    public static final String PACKAGE_NAME = "software.mitaza.caralarm";

    /**
     * The REST server's address, a setting: the JVM system property "caralarm.api.url" overrides
     * it.
     */
    private static final String BASE_URL_PROPERTY = "caralarm.api.url";
    /**
     * Used only when the system property is unset.
     */
    private static final String DEFAULT_BASE_URL = "http://api.example/api/v1/";
    /**
     * The preferences file and key that hold the install id; renaming either makes existing
     * installs get a new id on their next call.
     */
    private static final String PREFERENCES_NAME = "car alarm install";
    private static final String KEY_CLIENT_ID = "client id";

    /**
     * Set in onCreate and null before that.
     */
    private static Context context;
    private static Retrofit retrofit;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        FacebookSdk.sdkInitialize(context);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Callbacks run on the main thread, as on a device.
     */
    public static Retrofit getRetrofit() {
        // The base URL is read only when the client is first built, so setting the property
        // afterwards does not change the cached client.
        if (retrofit == null) {
            // The handler is tied to the main looper, so each callback Retrofit hands to this
            // executor is posted there instead of running on the network thread.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }

    public static RestService getRetrofitService() {
        // Each call makes a new RestService proxy, but all of them share the one cached Retrofit
        // and its base URL.
        return getRetrofit().create(RestService.class);
    }

    /**
     * One id per install, made on first use and kept in preferences.
     */
    public static String getClientId() {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String clientId = preferences.getString(KEY_CLIENT_ID, null);
        // Only the first call writes. apply saves in the background, and the new id is returned at
        // once without waiting for the write.
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        return clientId;
    }

    public static String getPushToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    public static String getDeviceName() {
        // Manufacturer and model joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static boolean isNetworkConnected() {
        return InternetConnectionUtil.isOnline(context);
    }
}
