/*
 * Carries the credentials into the request body. The fields have no getters, so only the JSON
 * converter reads them.
 */
package software.mitaza.caralarm.model.rest;

/**
 * Body of the register and login calls.
 */
public class RequestLogInModel {
    private String userName;
    private String email;
    private String password;

    public RequestLogInModel(String userName, String email, String password) {
        this.userName = userName;
        this.email = email;
        this.password = password;
    }
}
