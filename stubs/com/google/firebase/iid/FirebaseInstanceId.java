/*
 * Stand-in for Firebase's instance id, which needs Google Play services: hands out one push token
 * for this run of the app, made on first use.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
