/*
 * Declares the app's HTTP API for Retrofit, which generates the implementation. Each method names
 * a verb and a path relative to the base URL of the Retrofit instance, and returns a Call that the
 * caller runs synchronously or enqueues. Every request carries a client-id header; all but
 * registration, the two logins and password reset also send a session header. Map and model bodies
 * are serialized by the converter configured on that Retrofit instance, and responses are parsed
 * into the declared model types.
 */
package software.mitaza.caralarm.service;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import software.mitaza.caralarm.model.AlarmModel;
import software.mitaza.caralarm.model.CarModel;
import software.mitaza.caralarm.model.DeviceModel;
import software.mitaza.caralarm.model.rest.RequestLogInModel;
import software.mitaza.caralarm.model.rest.ResponseErrorModel;
import software.mitaza.caralarm.model.rest.ResponseListModel;
import software.mitaza.caralarm.model.rest.ResponseUserModel;

public interface RestService {

    /**
     * Registration and the logins send only the client id, since no session header exists yet, and
     * each answers with a ResponseUserModel.
     */
    @POST("register")
    Call<ResponseUserModel> registrationByEmail(@Header("client-id") String client_id,
                                                @Body RequestLogInModel requestLogInModel);

    @POST("login")
    Call<ResponseUserModel> loginByEmail(@Header("client-id") String client_id,
                                         @Body RequestLogInModel requestLogInModel);

    /**
     * The service argument is substituted into the URL path, so this one method serves every
     * service name the server accepts; the map's entries form the request body.
     */
    @POST("login/{service}")
    Call<ResponseUserModel> loginByService(@Header("client-id") String client_id,
                                           @Path("service") String service,
                                           @Body Map<String, String> data);

    /**
     * Logout sends no body; the session being ended travels only in the header.
     */
    @POST("logout")
    Call<ResponseErrorModel> logout(@Header("client-id") String client_id,
                                    @Header("session") String session);

    /**
     * Reset is sent without a session header, unlike changePassword below, which requires one.
     */
    @POST("password/reset")
    Call<ResponseErrorModel> resetPassword(@Header("client-id") String client_id,
                                           @Body Map<String, String> data);

    @POST("password/change")
    Call<ResponseErrorModel> changePassword(@Header("client-id") String client_id,
                                            @Header("session") String session,
                                            @Body Map<String, String> data);

    /**
     * Lists cars wrapped in ResponseListModel; unlike browseDevices, it sends no offset or limit.
     */
    @GET("cars")
    Call<ResponseListModel<CarModel>> browseCars(@Header("client-id") String client_id,
                                                 @Header("session") String session);

    @POST("car")
    Call<CarModel> createCar(@Header("client-id") String client_id,
                             @Header("session") String session,
                             @Body Map<String, String> data);

    /**
     * The int id is converted to text and placed in the {id} path segment, as in every car/{id}
     * and device/{id} call.
     */
    @GET("car/{id}")
    Call<CarModel> getCarData(@Header("client-id") String client_id,
                              @Header("session") String session,
                              @Path("id") int carId);

    @PUT("car/{id}")
    Call<CarModel> updateCar(@Header("client-id") String client_id,
                             @Header("session") String session,
                             @Path("id") int carId,
                             @Body Map<String, String> data);

    @DELETE("car/{id}")
    Call<ResponseErrorModel> deleteCar(@Header("client-id") String client_id,
                                       @Header("session") String session,
                                       @Path("id") int carId);

    /**
     * Device, status and location updates go to their own sub-paths of the car URL instead of the
     * updateCar body.
     */
    @PUT("car/{id}/device")
    Call<CarModel> updateCarDevice(@Header("client-id") String client_id,
                                   @Header("session") String session,
                                   @Path("id") int carId,
                                   @Body Map<String, String> data);

    @PUT("car/{id}/status")
    Call<ResponseErrorModel> updateCarStatus(@Header("client-id") String client_id,
                                             @Header("session") String session,
                                             @Path("id") int carId,
                                             @Body Map<String, String> data);

    @PUT("car/{id}/location")
    Call<ResponseErrorModel> updateCarLocation(@Header("client-id") String client_id,
                                               @Header("session") String session,
                                               @Path("id") int carId,
                                               @Body Map<String, String> data);

    /**
     * offset and limit are appended as query parameters for paging; for example, offset 20 and
     * limit 10 gives devices?offset=20&limit=10.
     */
    @GET("devices")
    Call<ResponseListModel<DeviceModel>> browseDevices(@Header("client-id") String client_id,
                                                       @Header("session") String session,
                                                       @Query("offset") int offset,
                                                       @Query("limit") int limit);

    @POST("device")
    Call<DeviceModel> createDevice(@Header("client-id") String client_id,
                                   @Header("session") String session,
                                   @Body Map<String, String> data);

    /**
     * Unlike deleteCar, the device delete response is parsed as a list of error models.
     */
    @DELETE("device/{id}")
    Call<ResponseListModel<ResponseErrorModel>> deleteDevice(@Header("client-id") String client_id,
                                                             @Header("session") String session,
                                                             @Path("id") int deviceId);

    @GET("device/{id}")
    Call<DeviceModel> getDeviceData(@Header("client-id") String client_id,
                                    @Header("session") String session,
                                    @Path("id") int deviceId);

    /**
     * Form-encoded, so the two fields are sent as URL-encoded deviceUDID and deviceToken pairs in
     * the body instead of a serialized object.
     */
    @FormUrlEncoded
    @PUT("device/{id}")
    Call<DeviceModel> updateDevice(@Header("client-id") String client_id,
                                   @Header("session") String session,
                                   @Path("id") int deviceId,
                                   @Field("deviceUDID") String deviceUdid,
                                   @Field("deviceToken") String deviceToken);


    /**
     * Each map entry becomes a query parameter, so filters can vary per call without changing this
     * signature.
     */
    @GET("alarms")
    Call<ResponseListModel<AlarmModel>> browseAlarms(@Header("client-id") String client_id,
                                                     @Header("session") String session,
                                                     @QueryMap() Map<String, String> data);

    /**
     * Retrofit's DELETE annotation does not allow a body, so the generic HTTP annotation with
     * hasBody set is used to send the map.
     */
    @HTTP(method = "DELETE", path = "alarms", hasBody = true)
    Call<ResponseErrorModel> clearAlarms(@Header("client-id") String client_id,
                                         @Header("session") String session,
                                         @Body Map<String, String> data);

    /**
     * Answers with a ResponseUserModel, the same type the logins return.
     */
    @PUT("user")
    Call<ResponseUserModel> updateUserData(@Header("client-id") String client_id,
                                           @Header("session") String session,
                                           @Body Map<String, String> map);

    @GET("user")
    Call<ResponseUserModel> getUserInfo(@Header("client-id") String client_id,
                                        @Header("session") String session);

    /**
     * No body or id is sent, so the server can identify the user only from the two headers.
     */
    @DELETE("user")
    Call<ResponseErrorModel> deleteUser(@Header("client-id") String client_id,
                                        @Header("session") String session);
}
