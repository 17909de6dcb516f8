/*
 * Sends car and device requests through the application's Retrofit service and reports each result
 * to a listener. One shared instance holds two parallel lists: setOnResponseCall appends a
 * listener, each request method appends a call, and a call's listener is the one at the same
 * index. Each request method builds a string map, enqueues the call, and in the callback looks up
 * the listener by the call's index. It reports success with the response body or a value from it,
 * or failure with a parsed or built error, then removes both entries. The pairing holds only when
 * a listener is registered right before its request.
 */
package software.mitaza.caralarm.service.rest;

import android.location.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import software.mitaza.caralarm.app.CarAlarmApplication;
import software.mitaza.caralarm.model.CarModel;
import software.mitaza.caralarm.model.DeviceModel;
import software.mitaza.caralarm.model.UserModel;
import software.mitaza.caralarm.model.rest.ResponseErrorModel;
import software.mitaza.caralarm.model.rest.ResponseListModel;
import software.mitaza.caralarm.service.RestService;
import software.mitaza.caralarm.util.ErrorUtils;
import software.mitaza.caralarm.util.PrefUtil;

public class CarRestService {

    /**
     * Form field keys for the request maps; the name and id keys go into car create and update
     * maps, the status key into updateCarStatus.
     */
    public static final String PROPERTY_CAR_ID = "carId";
    public static final String PROPERTY_CAR_NAME = "carName";
    public static final String PROPERTY_CAR_STATUS = "carStatus";

    /**
     * Location keys; the coordinates are sent as decimal text made by String.valueOf.
     */
    public static final String PROPERTY_LOCATION_LONGITUDE = "location_longitude";
    public static final String PROPERTY_LOCATION_LATITUDE = "location_latitude";

    /**
     * Device keys; the car methods send only the UDID when the car has a device, while
     * createDevice sends all four.
     */
    public static final String PROPERTY_DEVICE_UDID = "deviceUDID";
    public static final String PROPERTY_DEVICE_TOKEN = "deviceToken";
    public static final String PROPERTY_DEVICE_TYPE = "deviceType";
    public static final String PROPERTY_DEVICE_NAME = "deviceName";

    /**
     * Created lazily; returned by both getInstance and setOnResponseCall.
     */
    private static CarRestService carRestService;

    /**
     * Calls still waiting for a response, in the order they were added; index i pairs with
     * listener i.
     */
    private List<Call> calls;
    /**
     * Listeners in registration order; the listener at index i answers the call at index i, and
     * both are dropped together when that call completes.
     */
    private List<OnResponseListener> responseListeners;

    /**
     * Private, so instances come only from getInstance; both lists start empty.
     */
    private CarRestService() {
        this.calls = new ArrayList<>();
        this.responseListeners = new ArrayList<>();
    }

    /**
     * Creates the instance on first use and returns that same one afterwards.
     */
    public static CarRestService getInstance() {
        if (carRestService == null) {
            carRestService = new CarRestService();
        }
        return carRestService;
    }

    /**
     * Appends a listener for the next request and returns the shared instance so a request can be
     * chained, e.g. getInstance().setOnResponseCall(l).getCarList(user). With one pending pair
     * (L0, C0), this puts L1 at index 1, and the chained request adds C1 at index 1.
     */
    public CarRestService setOnResponseCall(OnResponseListener onResponseListener) {
        this.responseListeners.add(onResponseListener);
        return carRestService;
    }

    public void removeListeners() {
    }

    /**
     * Fetches the cars using the session of the user passed in, not the stored one, and passes the
     * list inside the response body to onSuccess.
     */
    public void getCarList(UserModel userModel) {
        RestService retrofitService = CarAlarmApplication.getRetrofitService();
        Call<ResponseListModel<CarModel>> carListCall = retrofitService
                .browseCars(CarAlarmApplication.getClientId(), userModel.getSession());
        // Added before enqueue so that the callback finds the call in the list, at the same index
        // as its listener.
        calls.add(carListCall);

        carListCall.enqueue(new Callback<ResponseListModel<CarModel>>() {
            @Override
            public void onResponse(Call<ResponseListModel<CarModel>> call, Response<ResponseListModel<CarModel>> response) {
                OnResponseListener listener = getOnResponseByCall(call);
                // A non-2xx status goes to the else branch, where ErrorUtils turns the response
                // into the error handed to onFailed.
                if (response != null && response.isSuccessful()) {
                    ResponseListModel<CarModel> carListModel = response.body();
                    if (listener != null) {
                        listener.onSuccess(carListModel.getData());
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(ErrorUtils.parseError(response));
                    }
                }
                // The index is read before the call is removed, because after removal indexOf
                // would return -1; since indexOf yields an int, remove(int) drops the listener by
                // position. Example: with pairs (L0, C0) and (L1, C1), C0 completing removes L0
                // and then C0, so L1 and C1 both shift to index 0 together.
                responseListeners.remove(calls.indexOf(call));
                calls.remove(call);
            }

            // Reached when no HTTP response arrives, such as on a network error; the throwable's
            // text is wrapped in a new ResponseErrorModel with false as its first argument.
            @Override
            public void onFailure(Call<ResponseListModel<CarModel>> call, Throwable t) {
                OnResponseListener listener = getOnResponseByCall(call);
                if (listener != null) {
                    listener.onFailed(new ResponseErrorModel(false, t.toString()));
                }
                responseListeners.remove(calls.indexOf(call));
                calls.remove(call);
            }
        });
    }

    /**
     * Creates a car named by the model, using the session of the user stored in preferences. The
     * device UDID is added only when the model has a device, so a car can be created without one.
     * The car from the response body is passed to onSuccess.
     */
    public void createCar(CarModel model) {
        UserModel userModel = PrefUtil.getUser();

        Map<String, String> data = new HashMap<>();
        data.put(PROPERTY_CAR_NAME, model.getCarName());
        DeviceModel device = model.getDevice();
        if (device != null) {
            data.put(PROPERTY_DEVICE_UDID, device.getDeviceUDID());
        }

        RestService retrofitService = CarAlarmApplication.getRetrofitService();
        Call<CarModel> carCall = retrofitService
                .createCar(CarAlarmApplication.getClientId(), userModel.getSession(), data);
        calls.add(carCall);

        carCall.enqueue(new Callback<CarModel>() {
            @Override
            public void onResponse(Call<CarModel> call, Response<CarModel> response) {
                OnResponseListener listener = getOnResponseByCall(call);
                if (response != null && response.isSuccessful()) {
                    CarModel carModel = response.body();
                    if (listener != null) {
                        listener.onSuccess(carModel);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(ErrorUtils.parseError(response));
                    }
                }
                responseListeners.remove(calls.indexOf(call));
                calls.remove(call);
            }

            @Override
            public void onFailure(Call<CarModel> call, Throwable t) {
                OnResponseListener listener = getOnResponseByCall(call);
                if (listener != null) {
                    listener.onFailed(new ResponseErrorModel(false, t.toString()));
                }
                responseListeners.remove(calls.indexOf(call));
                calls.remove(call);
            }
        });
    }

    /**
     * Sends the name and id, plus the device UDID and the coordinates only when each is present,
     * so a null location leaves both location keys out. The id also goes to the Retrofit call as
     * its own argument. Example: longitude 13.4 and latitude 52.5 become the strings "13.4" and
     * "52.5".
     */
    public void updateCar(CarModel model, Location location) {
        UserModel userModel = PrefUtil.getUser();

        Map<String, String> data = new HashMap<>();
        data.put(PROPERTY_CAR_NAME, model.getCarName());
        // The map holds only strings, so the id is converted to text.
        data.put(PROPERTY_CAR_ID, String.valueOf(model.getCarId()));

        DeviceModel device = model.getDevice();
        if (device != null) {
            data.put(PROPERTY_DEVICE_UDID, device.getDeviceUDID());
        }

        if (location != null) {
            data.put(PROPERTY_LOCATION_LONGITUDE, String.valueOf(location.getLongitude()));
            data.put(PROPERTY_LOCATION_LATITUDE, String.valueOf(location.getLatitude()));
        }

        RestService retrofitService = CarAlarmApplication.getRetrofitService();
        Call<CarModel> carCall = retrofitService
                .updateCar(CarAlarmApplication.getClientId(), userModel.getSession(), model.getCarId(), data);
        calls.add(carCall);

        carCall.enqueue(new Callback<CarModel>() {
            @Override
            public void onResponse(Call<CarModel> call, Response<CarModel> response) {
                OnResponseListener listener = getOnResponseByCall(call);
                if (response != null && response.isSuccessful()) {
                    CarModel carModel = response.body();
                    if (listener != null) {
                        listener.onSuccess(carModel);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(ErrorUtils.parseError(response));
                    }
                }
                responseListeners.remove(calls.indexOf(call));
                calls.remove(call);
            }

            @Override
            public void onFailure(Call<CarModel> call, Throwable t) {
                OnResponseListener listener = getOnResponseByCall(call);
                if (listener != null) {
                    listener.onFailed(new ResponseErrorModel(false, t.toString()));
                }
                responseListeners.remove(calls.indexOf(call));
                calls.remove(call);
            }
        });
    }

    /**
     * Sends only the device UDID for the car's id; with no device, the map is sent empty.
     */
    public void updateCarDevice(CarModel model) {
        UserModel userModel = PrefUtil.getUser();

        Map<String, String> data = new HashMap<>();

        DeviceModel device = model.getDevice();
        if (device != null) {
            data.put(PROPERTY_DEVICE_UDID, device.getDeviceUDID());
        }

        RestService retrofitService = CarAlarmApplication.getRetrofitService();
        Call<CarModel> carCall = retrofitService
                .updateCarDevice(CarAlarmApplication.getClientId(), userModel.getSession(), model.getCarId(), data);
        calls.add(carCall);

        carCall.enqueue(new Callback<CarModel>() {
            @Override
            public void onResponse(Call<CarModel> call, Response<CarModel> response) {
                OnResponseListener listener = getOnResponseByCall(call);
                if (response != null && response.isSuccessful()) {
                    CarModel carModel = response.body();
                    if (listener != null) {
                        listener.onSuccess(carModel);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(ErrorUtils.parseError(response));
                    }
                }
                responseListeners.remove(calls.indexOf(call));
                calls.remove(call);
            }

            @Override
            public void onFailure(Call<CarModel> call, Throwable t) {
                OnResponseListener listener = getOnResponseByCall(call);
                if (listener != null) {
                    listener.onFailed(new ResponseErrorModel(false, t.toString()));
                }
                responseListeners.remove(calls.indexOf(call));
                calls.remove(call);
            }
        });
    }

    /**
     * Deletes by car id with no map. On success, the listener gets the status from the response
     * body, not the body itself.
     */
    public void deleteCar(CarModel model) {
        UserModel userModel = PrefUtil.getUser();

        RestService retrofitService = CarAlarmApplication.getRetrofitService();
        Call<ResponseErrorModel> carCall = retrofitService
                .deleteCar(CarAlarmApplication.getClientId(), userModel.getSession(), model.getCarId());
        calls.add(carCall);

        carCall.enqueue(new Callback<ResponseErrorModel>() {
            @Override
            public void onResponse(Call<ResponseErrorModel> call, Response<ResponseErrorModel> response) {
                OnResponseListener listener = getOnResponseByCall(call);
                if (response != null && response.isSuccessful()) {
                    ResponseErrorModel errorModel = response.body();
                    if (listener != null) {
                        listener.onSuccess(errorModel.getStatus());
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(ErrorUtils.parseError(response));
                    }
                }
                responseListeners.remove(calls.indexOf(call));
                calls.remove(call);
            }

            @Override
            public void onFailure(Call<ResponseErrorModel> call, Throwable t) {
                OnResponseListener listener = getOnResponseByCall(call);
                if (listener != null) {
                    listener.onFailed(new ResponseErrorModel(false, t.toString()));
                }
                responseListeners.remove(calls.indexOf(call));
                calls.remove(call);
            }
        });
    }

    /**
     * Registers a device by sending its UDID, token, type and name, and passes the device from the
     * response body to onSuccess.
     */
    public void createDevice(DeviceModel deviceModel) {
        UserModel userModel = PrefUtil.getUser();

        RestService retrofitService = CarAlarmApplication.getRetrofitService();

        Map<String, String> data = new HashMap<>();
        data.put(PROPERTY_DEVICE_UDID, deviceModel.getDeviceUDID());
        data.put(PROPERTY_DEVICE_TOKEN, deviceModel.getDeviceToken());
        data.put(PROPERTY_DEVICE_TYPE, deviceModel.getDeviceType());
        data.put(PROPERTY_DEVICE_NAME, deviceModel.getDeviceName());

        Call<DeviceModel> deviceCall = retrofitService
                .createDevice(CarAlarmApplication.getClientId(), userModel.getSession(), data);
        calls.add(deviceCall);

        deviceCall.enqueue(new Callback<DeviceModel>() {
            @Override
            public void onResponse(Call<DeviceModel> call, Response<DeviceModel> response) {
                OnResponseListener listener = getOnResponseByCall(call);
                if (response != null && response.isSuccessful()) {
                    DeviceModel deviceModel = response.body();
                    if (listener != null) {
                        listener.onSuccess(deviceModel);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(ErrorUtils.parseError(response));
                    }
                }
                responseListeners.remove(calls.indexOf(call));
                calls.remove(call);
            }

            @Override
            public void onFailure(Call<DeviceModel> call, Throwable t) {
                OnResponseListener listener = getOnResponseByCall(call);
                if (listener != null) {
                    listener.onFailed(new ResponseErrorModel(false, t.toString()));
                }
                responseListeners.remove(calls.indexOf(call));
                calls.remove(call);
            }
        });
    }

    /**
     * Sends only the car's status string; onSuccess receives the status read from the response
     * body.
     */
    public void updateCarStatus(CarModel model) {
        UserModel userModel = PrefUtil.getUser();

        RestService retrofitService = CarAlarmApplication.getRetrofitService();

        Map<String, String> data = new HashMap<>();
        data.put(PROPERTY_CAR_STATUS, model.getCarStatus());

        Call<ResponseErrorModel> errorModelCall = retrofitService
                .updateCarStatus(CarAlarmApplication.getClientId(), userModel.getSession(), model.getCarId(), data);
        calls.add(errorModelCall);

        errorModelCall.enqueue(new Callback<ResponseErrorModel>() {
            @Override
            public void onResponse(Call<ResponseErrorModel> call, Response<ResponseErrorModel> response) {
                OnResponseListener listener = getOnResponseByCall(call);
                if (response != null && response.isSuccessful()) {
                    ResponseErrorModel errorModel = response.body();
                    if (listener != null) {
                        listener.onSuccess(errorModel.getStatus());
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(ErrorUtils.parseError(response));
                    }
                }
                responseListeners.remove(calls.indexOf(call));
                calls.remove(call);
            }

            @Override
            public void onFailure(Call<ResponseErrorModel> call, Throwable t) {
                OnResponseListener listener = getOnResponseByCall(call);
                if (listener != null) {
                    listener.onFailed(new ResponseErrorModel(false, t.toString()));
                }
                responseListeners.remove(calls.indexOf(call));
                calls.remove(call);
            }
        });
    }

    /**
     * Sends the coordinates stored on the model as strings, whereas updateCar takes them from a
     * Location; onSuccess receives the status from the response body.
     */
    public void updateCarLocation(CarModel model) {
        UserModel userModel = PrefUtil.getUser();

        RestService retrofitService = CarAlarmApplication.getRetrofitService();

        Map<String, String> data = new HashMap<>();
        data.put(PROPERTY_LOCATION_LONGITUDE, String.valueOf(model.getLocationLon()));
        data.put(PROPERTY_LOCATION_LATITUDE, String.valueOf(model.getLocationLat()));

        Call<ResponseErrorModel> errorModelCall = retrofitService
                .updateCarLocation(CarAlarmApplication.getClientId(), userModel.getSession(), model.getCarId(), data);
        calls.add(errorModelCall);

        errorModelCall.enqueue(new Callback<ResponseErrorModel>() {
            @Override
            public void onResponse(Call<ResponseErrorModel> call, Response<ResponseErrorModel> response) {
                OnResponseListener listener = getOnResponseByCall(call);
                if (response != null && response.isSuccessful()) {
                    ResponseErrorModel errorModel = response.body();
                    if (listener != null) {
                        listener.onSuccess(errorModel.getStatus());
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(ErrorUtils.parseError(response));
                    }
                }
                responseListeners.remove(calls.indexOf(call));
                calls.remove(call);
            }

            @Override
            public void onFailure(Call<ResponseErrorModel> call, Throwable t) {
                OnResponseListener listener = getOnResponseByCall(call);
                if (listener != null) {
                    listener.onFailed(new ResponseErrorModel(false, t.toString()));
                }
                responseListeners.remove(calls.indexOf(call));
                calls.remove(call);
            }
        });
    }

    // Listeners are matched to calls by their position in the two lists.
    private OnResponseListener getOnResponseByCall(Call call) {
        // A call that is not in the list gives -1 and so a null listener, which every callback
        // checks before reporting.
        int index = calls.indexOf(call);
        if (index >= 0) {
            return responseListeners.get(index);
        }
        return null;
    }
}
