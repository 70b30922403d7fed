/*
 * Shows the intent's tutorial_type string extra as plain text under the action bar.
 */
package com.dratatra.atfalvideos.view.activites;

import android.os.Bundle;

public class TutorialActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showExtras("tutorial_type");
    }
}
