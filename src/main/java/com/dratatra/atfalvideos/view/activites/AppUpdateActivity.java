/*
 * Calls showExtras with no keys, so its screen is an empty text view.
 */
package com.dratatra.atfalvideos.view.activites;

import android.os.Bundle;

public class AppUpdateActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showExtras();
    }
}
