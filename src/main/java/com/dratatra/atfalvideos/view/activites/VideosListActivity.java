/*
 * Shows the grouptype and groupitem string extras, one per line, under the action bar.
 */
package com.dratatra.atfalvideos.view.activites;

import android.os.Bundle;

public class VideosListActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showExtras("grouptype", "groupitem");
    }
}
