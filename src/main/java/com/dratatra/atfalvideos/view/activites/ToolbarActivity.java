/*
 * Subclasses call super.onCreate first so the up arrow is set, then may call showExtras, which
 * replaces any content with one TextView built from the intent.
 */
package com.dratatra.atfalvideos.view.activites;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Base of the screens under an action bar whose up arrow closes them.
 */
public class ToolbarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme without an action bar gives null here, and the up arrow is skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /** Shows the values of the named string extras, one a line. */
    protected void showExtras(String... keys) {
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            if (getIntent().hasExtra(key)) {
                // A key that holds a non-string extra gives null here, which is appended as
                // "null".
                text.append(getIntent().getStringExtra(key)).append('\n');
            }
        }
        TextView view = new TextView(this);
        // trim drops the final newline, and with no matching keys the view is empty.
        view.setText(text.toString().trim());
        setContentView(view);
    }
}
