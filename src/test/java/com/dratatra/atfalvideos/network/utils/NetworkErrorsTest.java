/*
 * Pins the text getErrorMessage gives for each kind of Volley error, comparing against the app's
 * string resources through App's context. Server errors are built with a chosen status and body.
 */
package com.dratatra.atfalvideos.network.utils;

import static com.dratatra.atfalvideos.network.utils.NetworkErrors.getErrorMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.dratatra.atfalvideos.App;
import com.dratatra.atfalvideos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorsTest {
    private final Context context = App.getInstance();

    private static ServerError serverError(int status, String body) {
        // The body bytes use the platform charset; notModified false, 0 ms and no headers do not
        // affect the message.
        return new ServerError(new NetworkResponse(status, body.getBytes(), false, 0, new ArrayList<>()));
    }

    @Test
    public void eachErrorKindGetsItsText() {
        assertEquals(context.getString(R.string.connection_failed), getErrorMessage(new NetworkError(), context));
        // A NoConnectionError is a NetworkError, so the first branch takes it.
        assertEquals(context.getString(R.string.connection_failed), getErrorMessage(new NoConnectionError(), context));
        // A timeout maps to the no_internet text, and a null error to the literal "Error".
        assertEquals(context.getString(R.string.no_internet), getErrorMessage(new TimeoutError(), context));
        assertEquals(context.getString(R.string.authontication_error), getErrorMessage(new AuthFailureError(), context));
        assertEquals(context.getString(R.string.generic_error), getErrorMessage(new ParseError(), context));
        assertEquals("Error", getErrorMessage(null, context));
    }

    @Test
    public void serverErrorsTakeTheBodyMessageForTheirCodes() {
        // For 401, 404, 422 and 500 the message field of the JSON body is returned as is.
        for (int status : new int[] {401, 404, 422, 500}) {
            assertEquals("Bad " + status, getErrorMessage(serverError(status, "{\"message\":\"Bad " + status + "\"}"), context));
        }
        // A 500 whose body lacks a message field, or is not JSON, gives null.
        assertNull(getErrorMessage(serverError(500, "{\"error\":\"x\"}"), context));
        assertNull(getErrorMessage(serverError(500, "<html>"), context));
        // A 503 always gets the server-down text whatever its body, and a ServerError with no
        // response gets the generic text.
        assertEquals(context.getString(R.string.generic_server_down), getErrorMessage(serverError(503, "{\"message\":\"x\"}"), context));
        assertEquals(context.getString(R.string.generic_error), getErrorMessage(new ServerError(), context));
    }
}
