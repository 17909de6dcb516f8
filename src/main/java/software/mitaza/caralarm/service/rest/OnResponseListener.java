/*
 * Callback pair through which CarRestService reports each request's outcome.
 */
package software.mitaza.caralarm.service.rest;

import software.mitaza.caralarm.model.rest.ResponseErrorModel;

public interface OnResponseListener<T> {

    void onSuccess(T data);

    void onFailed(ResponseErrorModel error);

}
