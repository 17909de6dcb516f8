/*
 * Wraps alarm REST calls in a lazily created singleton that sends them through the application's
 * Retrofit service and reports results to one registered listener. Callers set the listener with
 * setOnResponseCall, which returns the instance for chaining, then start a request. Each request
 * reads the stored user's session, builds a query map and stores its Call so
 * removeResponseListener can cancel it. The listener and the call field are shared by every
 * caller, so the listener set last receives the result, and a result arriving after removal is
 * dropped by the null checks.
 */
package software.mitaza.caralarm.service.rest;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import software.mitaza.caralarm.app.CarAlarmApplication;
import software.mitaza.caralarm.model.AlarmModel;
import software.mitaza.caralarm.model.UserModel;
import software.mitaza.caralarm.model.rest.ResponseErrorModel;
import software.mitaza.caralarm.model.rest.ResponseListModel;
import software.mitaza.caralarm.service.RestService;
import software.mitaza.caralarm.util.ErrorUtils;
import software.mitaza.caralarm.util.PrefUtil;

public class AlarmRestService {

    /**
     * Most recent request; starting a new one overwrites it, so only the latest can be cancelled.
     */
    private Call call;
    private OnResponseListener onResponseCall;
    /**
     * Created on the first getInstance call and then reused.
     */
    private static AlarmRestService alarmRestService;

    private static final String PROPERTY_CAR_ID = "carId";
    private static final String PROPERTY_OFFSET = "offset";
    private static final String PROPERTY_LIMIT = "limit";

    private AlarmRestService() {
    }

    public static AlarmRestService getInstance() {
        if (alarmRestService == null) {
            alarmRestService = new AlarmRestService();
        }
        return alarmRestService;
    }

    /**
     * Returns the singleton field, the same object as this, so calls can be chained.
     */
    public AlarmRestService setOnResponseCall(OnResponseListener onResponseCall) {
        this.onResponseCall = onResponseCall;
        return alarmRestService;
    }

    /**
     * isExecuted is true once a Call has been enqueued, so only a started request is cancelled;
     * clearing the listener also silences any callback that still arrives.
     */
    public void removeResponseListener() {
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
        onResponseCall = null;
    }

    /**
     * Filters of 0 or below are left out of the query: carId 5, offset 0, limit 20 gives {carId=5,
     * limit=20}. A stored user is required, since its session is read without a null check.
     */
    public void getAlarmsList(int carId, int offset, int limit) {
        UserModel userModel = PrefUtil.getUser();
        RestService restService = CarAlarmApplication.getRetrofitService();

        Map<String, String> params = new HashMap<>();
        if (carId > 0) {
            params.put(PROPERTY_CAR_ID, String.valueOf(carId));
        }

        if (offset > 0) {
            params.put(PROPERTY_OFFSET, String.valueOf(offset));
        }
        if (limit > 0) {
            params.put(PROPERTY_LIMIT, String.valueOf(limit));
        }

        call = restService.browseAlarms(CarAlarmApplication.getClientId(),
                userModel.getSession(),
                params);
        // On a successful HTTP status the list from the response body goes to onSuccess; otherwise
        // ErrorUtils builds the error from the response.
        call.enqueue(new Callback<ResponseListModel<AlarmModel>>() {
                    @Override
                    public void onResponse(Call<ResponseListModel<AlarmModel>> call,
                                           Response<ResponseListModel<AlarmModel>> response) {
                        if (response != null && response.isSuccessful()) {
                            ResponseListModel<AlarmModel> body = response.body();
                            if (onResponseCall != null) {
                                onResponseCall.onSuccess(body.getData());
                            }
                        } else {
                            if (onResponseCall != null) {
                                ResponseErrorModel error = ErrorUtils.parseError(response);
                                onResponseCall.onFailed(error);
                            }
                        }
                    }

                    // Network or conversion failures become a ResponseErrorModel with status false
                    // and the throwable's text.
                    @Override
                    public void onFailure(Call<ResponseListModel<AlarmModel>> call, Throwable throwable) {
                        if (onResponseCall != null) {
                            onResponseCall.onFailed(new ResponseErrorModel(false, throwable.toString()));
                        }
                    }
                });
    }

    /**
     * Built like getAlarmsList, but only carId is optional; a carId of 0 or below sends an empty
     * query map. On success the listener gets the body's status flag, not a list.
     */
    public void clearAlarms(int carId) {
        UserModel userModel = PrefUtil.getUser();
        RestService restService = CarAlarmApplication.getRetrofitService();

        Map<String, String> params = new HashMap<>();
        if (carId > 0) {
            params.put(PROPERTY_CAR_ID, String.valueOf(carId));
        }

        call = restService.clearAlarms(CarAlarmApplication.getClientId(),
                userModel.getSession(),
                params);
        call.enqueue(new Callback<ResponseErrorModel>() {
                    @Override
                    public void onResponse(Call<ResponseErrorModel> call,
                                           Response<ResponseErrorModel> response) {
                        if (response != null && response.isSuccessful()) {
                            ResponseErrorModel body = response.body();
                            if (onResponseCall != null) {
                                onResponseCall.onSuccess(body.getStatus());
                            }
                        } else {
                            if (onResponseCall != null) {
                                ResponseErrorModel error = ErrorUtils.parseError(response);
                                onResponseCall.onFailed(error);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseErrorModel> call, Throwable throwable) {
                        if (onResponseCall != null) {
                            onResponseCall.onFailed(new ResponseErrorModel(false, throwable.toString()));
                        }
                    }
                });
    }
}
