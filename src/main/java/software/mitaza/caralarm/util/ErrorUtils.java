/*
 * Turns the error body of a Retrofit response into a ResponseErrorModel, using the application's
 * Retrofit converter for that class. If reading or converting the body throws IOException, it
 * returns an empty model instead.
 */
package software.mitaza.caralarm.util;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

import software.mitaza.caralarm.app.CarAlarmApplication;
import software.mitaza.caralarm.model.rest.ResponseErrorModel;

public class ErrorUtils {

    public static ResponseErrorModel parseError(Response<?> response) {
        Converter<ResponseBody, ResponseErrorModel> converter =
                CarAlarmApplication.getRetrofit()
                        .responseBodyConverter(ResponseErrorModel.class, new Annotation[]{});

        ResponseErrorModel error;
        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            return new ResponseErrorModel();
        }

        return error;
    }
}
