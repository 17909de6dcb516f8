/*
 * A server user record extended with a status flag; the registration, login and user REST calls
 * return it.
 */
package software.mitaza.caralarm.model.rest;

import software.mitaza.caralarm.model.UserModel;

public class ResponseUserModel extends UserModel {
    private boolean status;

    public boolean isStatus() {
        return status;
    }

    private UserModel getUserModel() {
        return this;
    }
}
