package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's instance ID service base: the host calls onTokenRefresh when the
 * instance's token changes.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
