/*
 * Turns a Volley failure into a message string for display, mostly from string resources.
 * getErrorMessage tests the error's class in a fixed order, and the first match wins. Only server
 * and auth failures reach getServerErrorMessage, which can use the server's own message.
 */
package com.dratatra.atfalvideos.network.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dratatra.atfalvideos.R;

import java.net.HttpURLConnection;

public class NetworkErrors {

    public static String getErrorMessage(VolleyError error, Context context) {
        // Returned unchanged when a NullPointerException is caught. A null error ends up here:
        // every instanceof test is false, and isNoConnectionError then calls toString on null.
        String errorMessage = "Error";
        try {
            if (error instanceof NetworkError) {
                errorMessage = context.getResources().getString(R.string.connection_failed);
            } else if (error instanceof AuthFailureError) {
                errorMessage = context.getResources().getString(R.string.authontication_error);
            } else if (isNoConnectionError(error)) {
                errorMessage = context.getResources().getString(R.string.network_problem);
            } else if (isTimeoutError(error)) {
                errorMessage = context.getResources().getString(R.string.no_internet);
            } else if (isServerOrAuthError(error)) {
                errorMessage = getServerErrorMessage(error, context);
            } else {
                errorMessage = context.getResources().getString(R.string.generic_error);
            }
        } catch (NullPointerException e) {
        }
        return errorMessage;
    }

    public static boolean isNoConnectionError(Object error) {
        // The error must not be null, since toString is called before the type test.
        Log.v("error", error.toString());
        return (error instanceof NoConnectionError);
    }

    public static boolean isTimeoutError(Object error) {
        Log.v("error", error.toString());
        return (error instanceof TimeoutError);
    }

    private static boolean isServerOrAuthError(Object error) {
        return (error instanceof ServerError || error instanceof AuthFailureError);
    }

    // Uses the "message" field of the response body for these status codes, else the error's own message
    private static String getServerErrorMessage(Object error, Context context) {
        VolleyError volleyError = (VolleyError) error;
        NetworkResponse response = volleyError.networkResponse;
        String message;
        if (response != null) {
            // A 422 whose body is {"message":"Invalid email"} yields "Invalid email". A 503 yields
            // the generic_server_down string whatever its body says.
            switch (response.statusCode) {
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_NOT_FOUND:
                case 422:
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    try {
                        // new String here uses the platform default charset.
                        Log.d("test", new String(response.data));
                        JsonObject jsonObject = new JsonParser().parse(new String(response.data))
                                .getAsJsonObject();
                        // This break leaves the switch with the parsed text. A body with no
                        // message field falls through to the error's own message, which may be
                        // null. So does a body that is not a JSON object and throws.
                        if (jsonObject != null && (jsonObject.get("message") != null)) {
                            message = jsonObject.get("message").getAsString();
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    message = volleyError.getMessage();
                    break;
                default:
                    message = context.getResources().getString(R.string.generic_server_down);
            }
        } else {
            message = context.getResources().getString(R.string.generic_error);
        }
        return message;
    }
}
