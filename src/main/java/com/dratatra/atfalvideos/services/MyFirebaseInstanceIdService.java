/*
 * Runs when Firebase issues a new instance ID token. It saves the token under firebase_token in
 * AppPreferences, then posts it to the server through ApiClient.updateFirebaseToken when a serial
 * is available.
 */
package com.dratatra.atfalvideos.services;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.dratatra.atfalvideos.helpers.AppPreferences;
import com.dratatra.atfalvideos.network.api.ApiClient;
import com.dratatra.atfalvideos.util.ConnectivityChecker;

import org.json.JSONObject;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    private final String logTag = this.getClass().getSimpleName();

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();

        Log.d(logTag, "Refreshed token: " + token);
        // Saved before the serial check, so the local copy is updated even when nothing is sent.
        AppPreferences.getInstance().putString("firebase_token", token);
        String serialNumber = ConnectivityChecker.getSerial();
        // A null or empty serial skips the upload, since updateFirebaseToken sends the serial
        // alongside the token.
        if (!TextUtils.isEmpty(serialNumber)) {
            ApiClient.getInstance().updateFirebaseToken(token,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Both callbacks only print the result; a failed upload is not retried
                            // here.
                            System.out.println(response.toString());
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            System.out.println(error.toString());
                        }
                    });
        }
    }
}
