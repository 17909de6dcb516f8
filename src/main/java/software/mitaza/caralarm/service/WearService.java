/*
 * Runs on the watch as the link between this app's screens and the phone. Screens start it with
 * ACTION_SYNC intents whose type names what they want. Cached lists are broadcast back at once;
 * otherwise a message goes to the phone, sent only after the Wearable client is connected and
 * resolveNode has found the phone's node. The phone's data items come back through onDataChanged,
 * are parsed from JSON with Gson into the cars and alarms caches, and are broadcast within this
 * package under CarBroadcastReceiver keys. The order onCreate, connect, onConnected and
 * resolveNode sets node, after which the syncs queued in pendingSyncs are handled again.
 */
package software.mitaza.caralarm.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import software.mitaza.caralarm.model.AlarmModel;
import software.mitaza.caralarm.model.CarModel;
import software.mitaza.caralarm.service.receiver.CarBroadcastReceiver;
import software.mitaza.caralarm.util.Constants;
import software.mitaza.caralarm.util.Logger;
import software.mitaza.caralarm.util.WearMobileConstant;

public class WearService extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks {

    /**
     * Built and connected in onCreate; onConnected fires only after this connection succeeds.
     */
    private GoogleApiClient apiClient;
    /**
     * The phone node that messages go to; it stays null until resolveNode's callback sets it.
     */
    private Node node;

    /**
     * Null until the phone's cars data item has been parsed; handleSync treats null as a reason to
     * ask the phone.
     */
    private List<CarModel> cars;
    /**
     * Null until the phone's alarms data item has been parsed, with the same meaning as cars.
     */
    private List<AlarmModel> alarms;
    /**
     * Syncs that came before the phone's node was known, handled again once resolveNode finds it.
     */
    private final List<Intent> pendingSyncs = new ArrayList<>();

//region Utility methods

    public static Intent createSyncCarsIntent(Context context) {
        Intent intent = new Intent(context, WearService.class);
        intent.setAction(Intent.ACTION_SYNC);
        // The type serves as a key that handleSync switches on, not as a MIME type.
        intent.setType("cars");
        return intent;
    }

    public static Intent createSyncCarIntent(Context context, CarModel car) {
        Intent intent = new Intent(context, WearService.class);
        intent.setAction(Intent.ACTION_SYNC);
        intent.setType("car");
        // createSyncCarsIntent sets no car extra, so handleSync receives null for it.
        intent.putExtra("car", car);
        return intent;
    }

    private void sendCarsRequest() {

        Logger.d("sendCarsRequest");

        // A request needs a connected client and a resolved node. A sync that arrives before
        // resolveNode returns is handled again once it does.
        if (apiClient != null && apiClient.isConnected() && node != null) {

            // The message has an empty payload; its path alone tells the phone that the car list
            // is wanted.
            Wearable.MessageApi.sendMessage(apiClient, node.getId(),
                    WearMobileConstant.DATA_ITEM_PATH_CARS, null)
                    .setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                        @Override
                        public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                            // The result only goes to the log, and nothing retries on failure.
                            String msg = sendMessageResult.getStatus().isSuccess() ?
                                    "SendMessageResult.getStatus().isSuccess()" :
                                    "Failed to send message to mobile with status code: ";
                            Logger.d(msg);
                        }
                    });
        }
    }

    private void sendAlarmsRequest() {

        Logger.d("sendAlarmsRequest");

        // Uses the same guard as sendCarsRequest, so without a node nothing is sent.
        if (apiClient != null && apiClient.isConnected() && node != null) {

            // Uses the alarms path with no payload, which sets it apart from sendAlarmsForCar.
            Wearable.MessageApi.sendMessage(apiClient, node.getId(),
                    WearMobileConstant.DATA_ITEM_PATH_ALARMS, null)
                    .setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                        @Override
                        public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                            String msg = sendMessageResult.getStatus().isSuccess() ?
                                    "SendMessageResult.getStatus().isSuccess()" :
                                    "Failed to send message to mobile with status code: ";
                            Logger.d(msg);
                        }
                    });
        }
    }

    private void sendAlarmsForCar(CarModel car) {

        Logger.d("sendCar Request = " + car.getCarId());

        if (apiClient != null && apiClient.isConnected() && node != null) {

            // Uses the alarms path as well, with the car id as decimal text in the platform
            // charset; id 42 is sent as the bytes of "42".
            Wearable.MessageApi.sendMessage(apiClient, node.getId(),
                    WearMobileConstant.DATA_ITEM_PATH_ALARMS,
                    String.valueOf(car.getCarId()).getBytes())
                    .setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                        @Override
                        public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                            String msg = sendMessageResult.getStatus().isSuccess() ?
                                    "SendMessageResult.getStatus().isSuccess()" :
                                    "Failed to send message to mobile with status code: ";
                            Logger.d(msg);
                        }
                    });
        }
    }

    /**
     * Runs once the client is connected, because getConnectedNodes needs a connected client; the
     * result arrives later in a callback.
     */
    private void resolveNode() {

        Logger.d("resolveNode");

        Wearable.NodeApi.getConnectedNodes(apiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult nodes) {
                // With several connected nodes, the last one in the list is kept; with none, node
                // keeps its previous value.
                for (Node node : nodes.getNodes()) {
                    WearService.this.node = node;
                }
                // If no node is known yet, the queued syncs stay in the list.
                if (node != null) {
                    for (Intent sync : pendingSyncs) {
                        // Runs each queued sync again now that node is set, so requests that were
                        // skipped earlier get sent.
                        handleSync(sync.getType(), sync.getParcelableExtra("car"));
                    }
                    // Cleared after the replay so no sync is handled twice.
                    pendingSyncs.clear();
                }
            }
        });
    }

    private void sendBroadcastMessage(String type, String message) {

        Intent response = new Intent();
        response.setAction(CarBroadcastReceiver.KEY_TYPE);
        // setPackage limits delivery to receivers in this app, and the action matches the
        // IntentFilter that CarDetailsActivity registers.
        response.setPackage(getPackageName());
        response.putExtra(CarBroadcastReceiver.KEY_TYPE, type);
        response.putExtra(CarBroadcastReceiver.KEY_DATA, message);
        sendBroadcast(response);
    }

    /**
     * keyType tells the receiver which list it holds ("car List" or "alarm List"), and every
     * element must be Parcelable for the extra.
     */
    private void broadcastList(ArrayList dataItems, String type, String keyType) {

        Intent response = new Intent();
        response.setAction(CarBroadcastReceiver.KEY_TYPE);
        response.setPackage(getPackageName());
        response.putExtra(CarBroadcastReceiver.KEY_TYPE, type);
        response.putExtra(CarBroadcastReceiver.KEY_DATA_TYPE, keyType);
        response.putParcelableArrayListExtra(CarBroadcastReceiver.KEY_DATA, dataItems);
        sendBroadcast(response);
    }

    private void broadcastCarRemoved(CarModel car, int position) {

        Intent response = new Intent();
        response.setAction(CarBroadcastReceiver.KEY_TYPE);
        response.setPackage(getPackageName());
        // ACTION_DELETE as the type marks this as a removal, with the removed car and its former
        // index as extras.
        response.putExtra(CarBroadcastReceiver.KEY_TYPE, Intent.ACTION_DELETE);
        response.putExtra(CarBroadcastReceiver.KEY_DATA, car);
        response.putExtra(CarBroadcastReceiver.KEY_POSITION, position);
        sendBroadcast(response);
    }

//endregion

    //region Handle data methods

    private synchronized void handleCarsData(DataMap dataMap) {

        // A missing key gives an empty string, which Gson parses to null; cars then becomes null,
        // and the next cars sync asks the phone again.
        String carsJsonString = dataMap.getString(WearMobileConstant.KEY_CAR_MODELS, "");
        Gson gson = new Gson();
        cars = gson.fromJson(carsJsonString, WearMobileConstant.carListType);

        // Every parse is broadcast right away, so open screens update without sending a sync of
        // their own.
        broadcastList((ArrayList) cars, Intent.ACTION_SYNC, "car List");
    }

    private synchronized void handleAlarmsData(DataMap dataMap) {

        String alarmsJsonString = dataMap.getString(WearMobileConstant.KEY_ALARM_MODELS, "");
        Gson gson = new Gson();
        alarms = gson.fromJson(alarmsJsonString, WearMobileConstant.alarmListType);

        // Broadcasts the list under the "alarm List" data type, the same one that a cached alarms
        // sync uses.
        broadcastList((ArrayList) alarms, Intent.ACTION_SYNC, "alarm List");
    }

    private synchronized void handleRemoveCar(DataMap dataMap) {

        String carJsonString = dataMap.getString("car", "");
        Log.e("ACTION_REMOVE", carJsonString);
        // An empty string parses to null, so the check below then skips the removal.
        CarModel car = new Gson().fromJson(carJsonString, CarModel.class);
        // If no car list has been loaded there is nothing to remove from, and nothing is
        // broadcast.
        if(car != null && cars != null) {

            for(int index = 0; index < cars.size(); index++) {
                // Matches by id and removes only the first match, broadcasting the index the car
                // held before removal.
                if(cars.get(index).getCarId() == car.getCarId()) {
                    cars.remove(index);
                    broadcastCarRemoved(car, index);
                    break;
                }
            }
        }
    }

    /**
     * Answers a sync by type: "cars" and "alarms" broadcast the cached list or ask the phone when
     * the cache is null, "car" asks for that car's alarms, and unknown types are ignored.
     */
    private synchronized void handleSync(String dataItemType, CarModel car) {

        ArrayList dataItems = null;

        // A "cars" sync with three cached cars broadcasts those three under the data type "car
        // List"; with no cache it sends a request and broadcasts nothing.
        switch (dataItemType) {
            case "cars":
                if (cars == null) {
                    sendCarsRequest();
                    return;
                } else {
                    dataItems = (ArrayList) cars;
                    dataItemType = "car List";
                }
                break;
            case "car":
                // A "car" sync sends the request only after the car list has loaded, and it never
                // broadcasts; the alarms come back later through onDataChanged.
                if(cars != null) sendAlarmsForCar(car);
                return;
            case "alarms":
                if (alarms == null) {
                    sendAlarmsRequest();
                    return;
                } else {
                    dataItems = (ArrayList) alarms;
                    dataItemType = "alarm List";
                }
                break;
            default:
                return;
        }

        broadcastList(dataItems, Intent.ACTION_SYNC, dataItemType);
    }

    private void handleSendIntent(Intent intent) {

    }

    //endregion

//region SystemOverride methods

    @Override
    public void onCreate() {
        super.onCreate();

        // The connection callbacks go to this service, which makes onConnected the place where
        // node resolution starts.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this).build();

        apiClient.connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            String action = intent.getAction();

            switch (action) {
                case Intent.ACTION_SEND:
                    handleSendIntent(intent);
                    break;
                case Intent.ACTION_SYNC:
                    CarModel car = intent.getParcelableExtra("car");
                    // The sync runs at once so cached lists are broadcast without delay.
                    handleSync(intent.getType(), car);
                    // While node is null, any phone request that the sync needed was skipped, so
                    // the intent is kept for resolveNode to replay.
                    if (node == null) {
                        pendingSyncs.add(intent);
                    }
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        // Disconnects a connection that is up or still being made.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onDestroy();
    }

//endregion
//region WearableListenerService methods

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {

        Log.e("onDataChanged", "onDataChanged");

        // Each event is routed by its data item path, and the DataMap is read from the item in the
        // same way for every path.
        for (DataEvent dataEvent : dataEvents) {

            String path = dataEvent.getDataItem().getUri().getPath();
            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataEvent.getDataItem());
            DataMap dataMap = dataMapItem.getDataMap();

            switch (path) {
                case WearMobileConstant.DATA_ITEM_PATH_CARS:
                    handleCarsData(dataMap);
                    break;
                case WearMobileConstant.DATA_ITEM_PATH_ALARMS:
                    handleAlarmsData(dataMap);
                    break;
                case WearMobileConstant.DATA_ITEM_REMOVE:
                    handleRemoveCar(dataMap);
                    break;
                default:
                    break;
            }
            Log.e("onDataChanged", "DataMap received on watch: " + path);
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        Logger.d("onMessageReceived");
        String event = messageEvent.getPath();
        switch (event) {
            // A logout message from the phone becomes a package-local broadcast with an empty
            // message.
            case Constants.ACTION_LOGOUT:
                sendBroadcastMessage(Constants.ACTION_LOGOUT, "");
                break;
            default:
                break;
        }
    }

//endregion
//region ConnectionCallbacks methods

    @Override
    public void onConnected(Bundle bundle) {
        // Node lookup starts only here, after the client reports it is connected.
        resolveNode();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

//endregion
}
