/*
 * Wraps account REST calls in a lazily created singleton built like AlarmRestService. One shared
 * listener is set through setOnResponseCall, and the latest Call is kept for cancellation. The
 * calls cover registration, email and service login, logout, profile update, and password reset
 * and change. Each method builds its request through the application's Retrofit service with the
 * client id, adding the stored user's session when it acts on a signed-in account. Results arrive
 * asynchronously: a successful HTTP status goes to onSuccess, sometimes after a status flag in the
 * body is checked, and anything else becomes a ResponseErrorModel for onFailed.
 */
package software.mitaza.caralarm.service.rest;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import software.mitaza.caralarm.app.CarAlarmApplication;
import software.mitaza.caralarm.model.rest.RequestLogInModel;
import software.mitaza.caralarm.model.rest.ResponseErrorModel;
import software.mitaza.caralarm.model.rest.ResponseUserModel;
import software.mitaza.caralarm.service.RestService;
import software.mitaza.caralarm.util.ErrorUtils;
import software.mitaza.caralarm.util.PrefUtil;

public class AuthRestService {

    /**
     * Field names used in the request maps.
     */
    public static final String PROPERTY_NEW_PASSWORD = "newPassword";
    public static final String PROPERTY_OLD_PASSWORD = "oldPassword";
    public static final String PROPERTY_TOKEN = "token";
    public static final String PROPERTY_USER_NAME = "userName";
    public static final String PROPERTY_EMAIL = "email";

    /**
     * Latest request of any kind; starting another overwrites it, so removeAuthResponseListener
     * can cancel only the newest.
     */
    private Call call;
    /**
     * One listener for all methods; the listener set last receives every later result.
     */
    private OnResponseListener onResponseCall;
    private static AuthRestService authRestService;

    private AuthRestService() {
    }

    public static AuthRestService getInstance() {
        if (authRestService == null) {
            authRestService = new AuthRestService();
        }
        return authRestService;
    }

    /**
     * Returns the singleton, the same object as this, so calls can be chained.
     */
    public AuthRestService setOnResponseCall(OnResponseListener onResponseCall) {
        this.onResponseCall = onResponseCall;
        return authRestService;
    }

    /**
     * The password is saved locally before the request is sent, so it remains stored even when
     * registration fails.
     */
    public void createUserWithEmailAndPassword(String userName, String email, String password) {
        PrefUtil.setPassword(password);
        RestService restService = CarAlarmApplication.getRetrofitService();
        call = restService.registrationByEmail(CarAlarmApplication.getClientId(), new RequestLogInModel(userName, email, password));

        call.enqueue(new Callback<ResponseUserModel>() {

            @Override
            public void onResponse(Call<ResponseUserModel> call, Response<ResponseUserModel> response) {
                // A successful HTTP status can still carry status false in the body; that case is
                // reported as the fixed "email_in_use" error rather than the server's own message.
                if (response.isSuccessful()) {
                    ResponseUserModel body = response.body();
                    if (onResponseCall != null) {
                        if (body.isStatus()) {
                            onResponseCall.onSuccess(body);
                        } else {
                            onResponseCall.onFailed(new ResponseErrorModel(false, "email_in_use"));
                        }
                    }
                } else {
                    if (onResponseCall != null) {
                        ResponseErrorModel error = ErrorUtils.parseError(response);
                        onResponseCall.onFailed(error);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseUserModel> call, Throwable t) {
                // Network or conversion failures become a ResponseErrorModel with status false and
                // the throwable's text.
                if (onResponseCall != null) {
                    onResponseCall.onFailed(new ResponseErrorModel(false, t.toString()));
                }
            }
        });
    }

    /**
     * Uses the same request model as registration, with an empty user name.
     */
    public void signInWithEmailAndPassword(String email, String password) {
        RestService restService = CarAlarmApplication.getRetrofitService();
        call = restService.loginByEmail(CarAlarmApplication.getClientId(),  new RequestLogInModel("", email, password));

        call.enqueue(new Callback<ResponseUserModel>() {

            @Override
            public void onResponse(Call<ResponseUserModel> call, Response<ResponseUserModel> response) {
                if (response.isSuccessful()) {
                    ResponseUserModel body = response.body();
                    if (onResponseCall != null) {
                        // Body status false becomes the fixed "login_no_record" error.
                        if (body.isStatus()) {
                            onResponseCall.onSuccess(body);
                        } else {
                            onResponseCall.onFailed(new ResponseErrorModel(false, "login_no_record"));
                        }
                    }
                } else {
                    if (onResponseCall != null) {
                        ResponseErrorModel error = ErrorUtils.parseError(response);
                        onResponseCall.onFailed(error);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseUserModel> call, Throwable t) {
                if (onResponseCall != null) {
                    onResponseCall.onFailed(new ResponseErrorModel(false, t.toString()));
                }
            }
        });
    }

    /**
     * The service name is passed to loginByService apart from the token, which goes in the form
     * map. Unlike email login, the body's status flag is not checked, so any successful HTTP
     * response goes to onSuccess.
     */
    public void logInWithService(String serviceName, String token) {
        RestService restService = CarAlarmApplication.getRetrofitService();

        Map<String, String> params = new HashMap<>();
        params.put(PROPERTY_TOKEN, token);

        call = restService.loginByService(CarAlarmApplication.getClientId(), serviceName, params);

        call.enqueue(new Callback<ResponseUserModel>() {

            @Override
            public void onResponse(Call<ResponseUserModel> call, Response<ResponseUserModel> response) {
                if (response != null && response.isSuccessful()) {
                    ResponseUserModel body = response.body();
                    if (onResponseCall != null) {
                        onResponseCall.onSuccess(body);
                    }
                } else {
                    if (onResponseCall != null) {
                        ResponseErrorModel error = ErrorUtils.parseError(response);
                        onResponseCall.onFailed(error);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseUserModel> call, Throwable t) {
                if (onResponseCall != null) {
                    onResponseCall.onFailed(new ResponseErrorModel(false, t.toString()));
                }
            }
        });
    }

    /**
     * Cancels the request only if it has been enqueued, then clears the listener so later
     * callbacks are dropped.
     */
    public void removeAuthResponseListener() {
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
        onResponseCall = null;
    }

    /**
     * A stored user is required, since its session is read without a null check. Nothing stored
     * locally is cleared here, and the listener receives only the body's status flag.
     */
    public void logOut() {
        RestService restService = CarAlarmApplication.getRetrofitService();
        call = restService.logout(CarAlarmApplication.getClientId(), PrefUtil.getUser().getSession());
        call.enqueue(new Callback<ResponseErrorModel>() {

            @Override
            public void onResponse(Call<ResponseErrorModel> call, Response<ResponseErrorModel> response) {
                if (response != null && response.isSuccessful()) {
                    ResponseErrorModel modelResponse = response.body();
                    if (onResponseCall != null) {
                        onResponseCall.onSuccess(modelResponse.getStatus());
                    }
                } else {
                    if (onResponseCall != null) {
                        ResponseErrorModel error = ErrorUtils.parseError(response);
                        onResponseCall.onFailed(error);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseErrorModel> call, Throwable t) {
                if (onResponseCall != null) {
                    onResponseCall.onFailed(new ResponseErrorModel(false, t.toString()));
                }
            }
        });
    }

    /**
     * Sends only the user name with the current session; the listener receives the whole
     * ResponseUserModel body.
     */
    public void updateUser(String userName) {
        RestService restService = CarAlarmApplication.getRetrofitService();

        Map<String, String> params = new HashMap<>();
        params.put(PROPERTY_USER_NAME, userName);

        call = restService.updateUserData(CarAlarmApplication.getClientId(), PrefUtil.getUser().getSession(), params);

        call.enqueue(new Callback<ResponseUserModel>() {

            @Override
            public void onResponse(Call<ResponseUserModel> call, Response<ResponseUserModel> response) {
                if (response != null && response.isSuccessful()) {
                    ResponseUserModel modelResponse = response.body();
                    if (onResponseCall != null) {
                        onResponseCall.onSuccess(modelResponse);
                    }
                } else {
                    if (onResponseCall != null) {
                        ResponseErrorModel error = ErrorUtils.parseError(response);
                        onResponseCall.onFailed(error);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseUserModel> call, Throwable t) {
                if (onResponseCall != null) {
                    onResponseCall.onFailed(new ResponseErrorModel(false, t.toString()));
                }
            }
        });
    }

    /**
     * Needs no session, like registration and both logins; only the email is sent.
     */
    public void resetPassword(String email) {
        RestService restService = CarAlarmApplication.getRetrofitService();

        Map<String, String> params = new HashMap<>();
        params.put(PROPERTY_EMAIL, email);
        call = restService.resetPassword(CarAlarmApplication.getClientId(), params);

        call.enqueue(new Callback<ResponseErrorModel>() {

            @Override
            public void onResponse(Call<ResponseErrorModel> call, Response<ResponseErrorModel> response) {
                if (response != null && response.isSuccessful()) {
                    ResponseErrorModel modelResponse = response.body();
                    if (onResponseCall != null) {
                        onResponseCall.onSuccess(modelResponse.getStatus());
                    }
                } else {
                    if (onResponseCall != null) {
                        ResponseErrorModel error = ErrorUtils.parseError(response);
                        onResponseCall.onFailed(error);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseErrorModel> call, Throwable t) {
                if (onResponseCall != null) {
                    onResponseCall.onFailed(new ResponseErrorModel(false, t.toString()));
                }
            }
        });
    }

    /**
     * Both passwords go into the form map and are sent with the current session, so a stored user
     * is required.
     */
    public void changePassword(String oldPassword, String newPassword) {
        RestService restService = CarAlarmApplication.getRetrofitService();

        Map<String, String> params = new HashMap<>();
        params.put(PROPERTY_OLD_PASSWORD, oldPassword);
        params.put(PROPERTY_NEW_PASSWORD, newPassword);
        call = restService.changePassword(CarAlarmApplication.getClientId(), PrefUtil.getUser().getSession(), params);

        call.enqueue(new Callback<ResponseErrorModel>() {

            @Override
            public void onResponse(Call<ResponseErrorModel> call, Response<ResponseErrorModel> response) {
                if (response != null && response.isSuccessful()) {
                    ResponseErrorModel modelResponse = response.body();
                    if (onResponseCall != null) {
                        // A false status in a successful response goes to onFailed with the body
                        // itself, so the server's message reaches the listener; success is
                        // reported as a plain true.
                        if (modelResponse.getStatus()) {
                            onResponseCall.onSuccess(true);
                        } else {
                            onResponseCall.onFailed(modelResponse);
                        }
                    }
                } else {
                    if (onResponseCall != null) {
                        ResponseErrorModel error = ErrorUtils.parseError(response);
                        onResponseCall.onFailed(error);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseErrorModel> call, Throwable t) {
                if (onResponseCall != null) {
                    onResponseCall.onFailed(new ResponseErrorModel(false, t.toString()));
                }
            }
        });
    }
}
