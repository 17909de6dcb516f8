/*
 * Relays car and alarm data between the phone app and connected wearables. Other components start
 * it with intents from the static factory methods. onStartCommand then dispatches on the intent
 * action: it publishes a car list, an alarm list or a car deletion as Gson JSON in Data Layer
 * items through DataTask, or it sends a text message to each connected node. Messages from a
 * wearable are routed by path. The cars path republishes the last synced car list, and the alarms
 * path fetches that car's alarms through AlarmRestService, whose success callback publishes them.
 * One GoogleApiClient, connected in onCreate and disconnected in onDestroy, is shared by every
 * send.
 */
package software.mitaza.caralarm.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import software.mitaza.caralarm.model.AlarmModel;
import software.mitaza.caralarm.model.CarModel;
import software.mitaza.caralarm.model.rest.ResponseErrorModel;
import software.mitaza.caralarm.service.rest.AlarmRestService;
import software.mitaza.caralarm.service.rest.OnResponseListener;
import software.mitaza.caralarm.util.Constants;
import software.mitaza.caralarm.util.Logger;
import software.mitaza.caralarm.util.WearMobileConstant;

public class WearMobileService extends WearableListenerService {

    /**
     * Extra keys written by the factory methods and read back by the action handlers;
     * INTENT_ALARM_LIST is public.
     */
    private static final String INTENT_CAR = "car";
    private static final String INTENT_MESSAGE = "message";
    private static final String INTENT_CAR_LIST = "cars";
    public static final String INTENT_ALARM_LIST = "alarms";

    /**
     * Key of the car's JSON string inside the deletion data map.
     */
    private static final String KEY_CAR = "car";
    private GoogleApiClient mGoogleApiClient;
    /**
     * Last non-empty car list received through a sync intent, republished when a wearable asks for
     * cars; null until the first such sync.
     */
    private List<CarModel> carList;

    /**
     * Builds an ACTION_SYNC intent carrying the alarms as a parcelable list; the caller must pass
     * an ArrayList, or the cast throws ClassCastException.
     */
    public static Intent getSyncAlarmListIntent(Context context, List<AlarmModel> alarmModels) {
        Intent intent = new Intent(context, WearMobileService.class);
        intent.setAction(Intent.ACTION_SYNC);
        intent.putParcelableArrayListExtra(INTENT_ALARM_LIST, (ArrayList) alarmModels);

        return intent;
    }

    /**
     * Same as the alarm variant but for cars; both share ACTION_SYNC and actionSync checks both
     * extras, so one intent could carry both lists.
     */
    public static Intent getSyncCarListIntent(Context context, List<CarModel> carModels) {
        Intent intent = new Intent(context, WearMobileService.class);
        intent.setAction(Intent.ACTION_SYNC);
        intent.putParcelableArrayListExtra(INTENT_CAR_LIST, (ArrayList) carModels);

        return intent;
    }

    public static Intent getDeleteCarIntent(Context context, CarModel carModel) {
        Intent intent = new Intent(context, WearMobileService.class);
        intent.setAction(Intent.ACTION_DELETE);
        intent.putExtra(INTENT_CAR, carModel);
        return intent;
    }

    /**
     * Builds an ACTION_SEND intent whose message extra is the logout constant, which
     * actionSendMessage forwards to every connected node.
     */
    public static Intent getLogoutIntent(Context context) {
        Intent intent = new Intent(context, WearMobileService.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(INTENT_MESSAGE, Constants.ACTION_LOGOUT);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Connecting is asynchronous. Calls made while it connects wait for the connection.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        mGoogleApiClient.connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart the service with a null intent, so only non-null intents are
        // dispatched; actions other than the three listed do nothing.
        if (intent != null) {
            switch (intent.getAction()) {
                case Intent.ACTION_SYNC:
                    actionSync(intent);
                    break;
                case Intent.ACTION_SEND:
                    actionSendMessage(intent);
                    break;
                case Intent.ACTION_DELETE:
                    actionDelete(intent);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A missing car extra is ignored, so no deletion item is published.
     */
    private void actionDelete(Intent intent) {
        CarModel carModel = intent.getParcelableExtra(INTENT_CAR);
        if (carModel != null) {
            sendDeleteCar(carModel);
        }
    }

    /**
     * The message extra is used both as the message path and as its payload bytes; nothing is sent
     * when the client is neither connected nor connecting.
     */
    private void actionSendMessage(Intent intent) {
        String value = intent.getStringExtra(INTENT_MESSAGE);
        String action = intent.getStringExtra(INTENT_MESSAGE);
        if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) {
            // await() blocks until each result arrives, so the node lookup and the sends run on a
            // new thread, and the nodes are messaged one after another.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (Node node : Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await().getNodes()) {
                        Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), action, value.getBytes()).await();
                    }
                }
            }).start();
        }
    }

    /**
     * An empty or absent car list leaves carList unchanged and publishes nothing, whereas an empty
     * alarm list is still published and overwrites the alarm data item.
     */
    private void actionSync(Intent intent) {
        List<CarModel> models = intent.getParcelableArrayListExtra(INTENT_CAR_LIST);
        if (models != null && models.size() > 0) {
            carList = models;
            sendCarsToWear();
        }
        List<AlarmModel> alarms = intent.getParcelableArrayListExtra(INTENT_ALARM_LIST);
        if (alarms != null) {
            sendAlarmsToWear(alarms);
        }
    }


    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        String action = messageEvent.getPath();

        // Paths other than the two constants are ignored; for the alarms path the payload is a car
        // id as text.
        switch (action) {
            case WearMobileConstant.DATA_ITEM_PATH_CARS:
                sendCarsToWear();
                break;
            case WearMobileConstant.DATA_ITEM_PATH_ALARMS:
                Logger.e("DATA_ITEM_PATH_ALARMS " + new String(messageEvent.getData()));
                requestAlarmById(new String(messageEvent.getData()));
                break;
        }
    }

    /**
     * The text must be a decimal integer, otherwise parseInt throws NumberFormatException. For
     * example, "12" becomes carId 12, and the -1 offset and limit are left out of the query
     * because getAlarmsList only sends positive values.
     */
    private void requestAlarmById(String id) {
        int carId = Integer.parseInt(id);
        // setOnResponseCall replaces the shared singleton's listener, so the result goes to
        // whichever listener was set last.
        AlarmRestService.getInstance().setOnResponseCall(mAlarmEventListener).getAlarmsList(carId, -1, -1);
    }

    /**
     * Publishes alarm lists fetched by requestAlarmById to the wearable; failures are dropped and
     * the wearable gets no reply.
     */
    private OnResponseListener<List<AlarmModel>> mAlarmEventListener = new OnResponseListener<List<AlarmModel>>() {
        @Override
        public void onSuccess(List<AlarmModel> responseObject) {
            sendAlarmsToWear(responseObject);
        }

        @Override
        public void onFailed(ResponseErrorModel error) {

        }
    };

    @Override
    public void onDestroy() {
        if (mGoogleApiClient !=null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }


    private void sendDeleteCar(CarModel carModel) {
        String json = new Gson().toJson(carModel, CarModel.class);
        DataMap dataMap = new DataMap();
        dataMap.putString(KEY_CAR, json);
        // The timestamp makes each data map differ from the previous one at the same path, so
        // resending identical content still registers as a change in the Data Layer.
        dataMap.putLong("Time", System.currentTimeMillis());
        new DataTask(WearMobileConstant.DATA_ITEM_REMOVE).execute(dataMap);
    }

    public void sendCarsToWear() {
        // Uses the list type from WearMobileConstant so Gson keeps the element type; a null
        // carList becomes the JSON text null.
        String json = new Gson().toJson(carList, WearMobileConstant.carListType);
        Logger.e("send car = " + json);

        DataMap dataMap = new DataMap();
        dataMap.putString(WearMobileConstant.KEY_CAR_MODELS, json);
        dataMap.putLong("Time", System.currentTimeMillis());
        new DataTask(WearMobileConstant.DATA_ITEM_PATH_CARS).execute(dataMap);
    }

    /**
     * Called from both actionSync and the REST callback; the whole list is one JSON string under
     * the alarms path.
     */
    public void sendAlarmsToWear(List<AlarmModel> alarms) {
        String json = new Gson().toJson(alarms, WearMobileConstant.alarmListType);

        DataMap dataMap = new DataMap();
        dataMap.putString(WearMobileConstant.KEY_ALARM_MODELS, json);
        dataMap.putLong("Time", System.currentTimeMillis());
        Logger.e("send alarms to wear " + json);

        new DataTask(WearMobileConstant.DATA_ITEM_PATH_ALARMS).execute(dataMap);
    }

    /**
     * Puts one data map at the path given to its constructor on a background thread and logs
     * whether the put succeeded; a new task is created for each send, since an AsyncTask can
     * execute only once.
     */
    private class DataTask extends AsyncTask<DataMap, Void, Boolean> {
        private String mPath;

        public DataTask(String path) {
            this.mPath = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(DataMap... params) {
            boolean success = false;
            // Only the first map is used; with no argument nothing is put and the result is false.
            if (params.length > 0) {
                DataMap delta = params[0];

                // The map is copied into a fresh request for mPath, so the item at that path is
                // replaced by exactly this content.
                PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(mPath);
                putDataMapRequest.getDataMap().putAll(delta);
                PutDataRequest request = putDataMapRequest.asPutDataRequest();

                // Blocks this background thread until the Data Layer reports the outcome, using
                // the client created in onCreate.
                DataApi.DataItemResult result =
                        Wearable.DataApi.putDataItem(mGoogleApiClient, request).await();

                success = result.getStatus().isSuccess();
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Runs after doInBackground; a failed put is only logged, never retried.
            Logger.e("message was sended = " + success);
        }
    }
}
