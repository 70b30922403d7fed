/*
 * Builds the app's server calls. Each public method packs its arguments into a string map, wraps
 * it in a MapPostRequest aimed at RequestManager.baseUrl plus a script name, and hands it to the
 * shared RequestManager with a tag. Most calls post to auth.php. The rating, notes and report
 * calls post to feedback.php, postJsonToPath posts to a path the caller gives, and getJson issues
 * a GET. Results reach the caller only through the listener and error listener passed in; nothing
 * is returned or kept here.
 */
package com.dratatra.atfalvideos.network.api;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dratatra.atfalvideos.network.request.MapPostRequest;
import com.dratatra.atfalvideos.util.ConnectivityChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiClient {
    /**
     * Created lazily by getInstance, so one ApiClient and its tag strings are shared by every
     * caller in the process.
     */
    private static ApiClient instance;
    /**
     * Tags only the login and user-lookup requests; every other request here uses constDataTag.
     * Volley's RequestQueue.cancelAll(tag) can cancel all queued requests that share a tag.
     */
    private String loginTag = "LOGIN_TAG";
    public String constDataTag = "CONST_DATA";
    public String addTag = "ADD_TAG";
    public String editTag = "EDIT_TAG";
    public String deleteTag = "DELETE_TAG";
    public String dataKey = "data";
    public String authScript = "auth.php";
    public String feedbackScript = "feedback.php";
    private RequestManager requestManager;

    private ApiClient() {
        // Calling RequestManager.getInstance loads that class, whose static block takes the queue
        // from App, so the application object must exist before the first ApiClient call.
        requestManager = RequestManager.getInstance();
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void requestLogin(String userEmail, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns null into the text "null", so these fields are always in the form;
        // a null userEmail is sent as email=null.
        params.put("serial", String.valueOf(ConnectivityChecker.getSerial()));
        params.put("model", String.valueOf(ConnectivityChecker.getModel()));
        params.put("email", String.valueOf(userEmail));
        MapPostRequest request = new MapPostRequest(RequestManager.baseUrl + authScript, params,
                listener, errorListener);
        requestManager.addToRequestQueue(request, loginTag);
    }

    public void fetchUser(String userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("serial", String.valueOf(ConnectivityChecker.getSerial()));
        params.put("model", String.valueOf(ConnectivityChecker.getModel()));
        params.put("user_id", String.valueOf(userId));
        MapPostRequest request = new MapPostRequest(RequestManager.baseUrl + authScript, params,
                listener, errorListener);
        requestManager.addToRequestQueue(request, loginTag);
    }

    public void checkVersion(int version, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("version", String.valueOf(version));
        MapPostRequest request = new MapPostRequest(RequestManager.baseUrl + authScript, params,
                listener, errorListener);
        requestManager.addToRequestQueue(request, constDataTag);
    }

    public void updateUserStatus(String userId, String userStatus, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        // Unlike requestLogin and fetchUser, values go into the map as given, so a null is not
        // turned into text here.
        params.put("user_id", userId);
        params.put("user_status", userStatus);
        MapPostRequest request = new MapPostRequest(RequestManager.baseUrl + authScript, params,
                listener, errorListener);
        requestManager.addToRequestQueue(request, constDataTag);
    }

    public void updateFirebaseToken(String firebaseToken, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("serial", String.valueOf(ConnectivityChecker.getSerial()));
        // Only the serial and token are sent; MyFirebaseInstanceIdService calls this after a token
        // refresh.
        params.put("firebase_token", firebaseToken);
        MapPostRequest request = new MapPostRequest(RequestManager.baseUrl + authScript, params,
                listener, errorListener);
        requestManager.addToRequestQueue(request, constDataTag);
    }

    public void fetchLastModificationTimes(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("last_modification_times", "true");
        MapPostRequest request = new MapPostRequest(RequestManager.baseUrl + authScript, params,
                listener, errorListener);
        requestManager.addToRequestQueue(request, constDataTag);
    }

    public void sendRating(String userId, String itemRating, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("rating", itemRating);
        MapPostRequest request = new MapPostRequest(RequestManager.baseUrl + feedbackScript, params,
                listener, errorListener);
        requestManager.addToRequestQueue(request, constDataTag);
    }

    public void sendNotes(String userId, String notes, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("notes", notes);
        MapPostRequest request = new MapPostRequest(RequestManager.baseUrl + feedbackScript, params,
                listener, errorListener);
        requestManager.addToRequestQueue(request, constDataTag);
    }

    public void sendReport(String userId, String videoId, long reason, String notes, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("video_id", videoId);
        // The long is sent as decimal text, so a reason of 3 becomes reason_id=3.
        params.put("reason_id", String.valueOf(reason));
        params.put("notes", notes);
        MapPostRequest request = new MapPostRequest(RequestManager.baseUrl + feedbackScript, params,
                listener, errorListener);
        requestManager.addToRequestQueue(request, constDataTag);
    }

    /**
     * jsonString is already-serialized JSON text sent as the single form field json_string, not as
     * a JSON body. path is appended to baseUrl as is, so it must be relative: "auth.php" gives
     * baseUrl + "auth.php".
     */
    public void postJsonToPath(String jsonString, String path, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("json_string", jsonString);
        MapPostRequest request = new MapPostRequest(RequestManager.baseUrl + path, params,
                listener, errorListener);
        requestManager.addToRequestQueue(request, constDataTag);
    }

    public void getJson(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The url is appended to baseUrl as is, the same rule postJsonToPath follows, so it must
        // be a relative path.
        String requestUrl = RequestManager.baseUrl + url;
        Log.d(getClass().getSimpleName(), requestUrl);
        // With a null body, JsonObjectRequest sends a GET and parses the reply with Volley's own
        // code. The request bypasses BaseJsonRequest, so it carries neither the form Content-Type
        // nor the Authentication header.
        JsonObjectRequest request = new JsonObjectRequest(requestUrl, null, listener, errorListener);
        requestManager.addToRequestQueue(request, constDataTag);
    }
}
