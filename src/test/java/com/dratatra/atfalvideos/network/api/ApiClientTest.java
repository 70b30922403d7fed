/*
 * Runs ApiClient's calls against the local backend server that TestBackend starts, and checks what
 * comes back. Each call gets one TestBackend.Answer as both its listeners, and data() waits on it
 * and unwraps the first record of a successful reply. Some assertions read the server's stored
 * state directly, such as the Firebase token kept per serial. Calls that depend on an earlier one,
 * like the status update after login, use the user id the login returned.
 */
package com.dratatra.atfalvideos.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.dratatra.atfalvideos.App;
import com.dratatra.atfalvideos.billingutils.AuthTokenStore;
import com.dratatra.atfalvideos.network.request.JsonResponseHandler;
import com.dratatra.atfalvideos.network.request.MapPostRequest;
import com.dratatra.atfalvideos.network.utils.NetworkErrors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private BackendServer backend;
    private ApiClient api;

    @Before
    public void setUp() throws Exception {
        // Points RequestManager.baseUrl at the server before any request is built.
        backend = TestBackend.use();
        api = ApiClient.getInstance();
    }

    private static JSONObject data(TestBackend.Answer answer) throws JSONException {
        // await returns null when an error arrives or the 10 s wait runs out, and the error text
        // then becomes the failure message.
        JSONObject response = answer.await();
        assertNotNull(String.valueOf(answer.error), response);
        assertTrue(response.getBoolean("success"));
        // Replies carry success plus a data array, and only its first element is returned.
        return response.getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void authCallsReachTheBackend() throws Exception {
        // Set before login so the serial the client sends is known; the backend echoes it back in
        // the user record.
        Settings.Secure.putString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "serial-7");
        TestBackend.Answer login = new TestBackend.Answer();
        api.requestLogin("kid@example.com", login, login);
        JSONObject user = data(login);
        assertEquals("serial-7", user.getString("serial"));
        assertEquals(Build.MODEL, user.getString("model"));
        String userId = user.getString("user_id");

        TestBackend.Answer status = new TestBackend.Answer();
        api.updateUserStatus(userId, "Paid", status, status);
        assertEquals("Paid", data(status).getString("status"));
        TestBackend.Answer fetch = new TestBackend.Answer();
        api.fetchUser(userId, fetch, fetch);
        assertEquals("kid@example.com", data(fetch).getString("email"));
        // The second data(fetch) reads the response already stored, without waiting again.
        assertEquals("Paid", data(fetch).getString("status"));

        TestBackend.Answer version = new TestBackend.Answer();
        // Version 0 is expected to be below the backend's minimum, so an update is required.
        api.checkVersion(0, version, version);
        assertTrue(data(version).getBoolean("is_update_required"));

        TestBackend.Answer token = new TestBackend.Answer();
        api.updateFirebaseToken("token-1", token, token);
        data(token);
        // The token is stored under the device serial set above, not under the user id.
        assertEquals("token-1", backend.getFirebaseToken("serial-7"));

        // One-element arrays let the anonymous handler write results the test can read afterwards.
        final JSONArray[] times = new JSONArray[1];
        final long[] last = new long[1];
        api.fetchLastModificationTimes(new JsonResponseHandler() {
            @Override
            public void onDataReceived(JSONArray jsonArray, long timestamp) {
                times[0] = jsonArray;
                last[0] = timestamp;
            }
        }, null);
        // Polls the main looper until the handler has run; no error listener is passed.
        TestBackend.await(() -> times[0] != null);
        // The handler's timestamp must equal the firebase_tokens entry, and the login must have
        // set a users time.
        assertEquals(last[0], times[0].getJSONObject(0).getLong("firebase_tokens"));
        assertTrue(times[0].getJSONObject(0).getLong("users") > 0);
    }

    @Test
    public void feedbackCallsReachTheBackend() throws Exception {
        TestBackend.Answer rating = new TestBackend.Answer();
        api.sendRating("3", "5", rating, rating);
        JSONObject kept = data(rating);
        assertEquals("rating", kept.getString("kind"));
        assertEquals("5", kept.getString("rating"));

        TestBackend.Answer notes = new TestBackend.Answer();
        api.sendNotes("3", "More songs please", notes, notes);
        assertEquals("More songs please", data(notes).getString("notes"));

        TestBackend.Answer report = new TestBackend.Answer();
        api.sendReport("3", "v9", 4, "Too loud", report, report);
        kept = data(report);
        assertEquals("report", kept.getString("kind"));
        assertEquals("v9", kept.getString("video_id"));
        // The int reason 4 comes back as the string "4".
        assertEquals("4", kept.getString("reason_id"));
    }

    @Test
    public void postedJsonIsServedBack() throws Exception {
        TestBackend.Answer post = new TestBackend.Answer();
        // The body is posted to a path and then fetched from that same path.
        api.postJsonToPath("{\"title\":\"Songs\"}", "lists/1.json", post, post);
        data(post);
        TestBackend.Answer get = new TestBackend.Answer();
        api.getJson("lists/1.json", get, get);
        assertEquals("Songs", data(get).getString("title"));
    }

    @Test
    public void unknownUserGivesTheBodyMessage() {
        TestBackend.Answer fetch = new TestBackend.Answer();
        api.fetchUser("404", fetch, fetch);
        fetch.await();
        // The backend answers 404 for this id, and NetworkErrors then takes the message from the
        // error body.
        assertEquals(404, fetch.error.networkResponse.statusCode);
        assertEquals("Not found: auth.php", NetworkErrors.getErrorMessage(fetch.error, App.getInstance()));
    }

    @Test
    public void storedTokenGoesOutAsAuthenticationHeader() throws Exception {
        // Built before any token is stored, and getHeaders reads the token when it is called
        // rather than at construction, so the later commit still shows up.
        MapPostRequest request = new MapPostRequest(RequestManager.baseUrl + "auth.php", new HashMap<String, String>(), null, null);
        assertFalse(request.getHeaders().containsKey("Authentication"));
        App.getInstance().getSharedPreferences(AuthTokenStore.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(AuthTokenStore.TOKEN_KEY, "secret").commit();
        assertEquals("secret", request.getHeaders().get("Authentication"));
    }
}
