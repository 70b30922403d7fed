/*
 * The token is a random UUID fixed for the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance ID, which would reach Google's servers: it makes its token
 * here, once for the instance.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public String getToken() {
        return token;
    }
}
