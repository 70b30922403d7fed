/*
 * Shows a text message passed in the "message" extra, sliding the screen in from the top. If the
 * extra bundle has the key "noreply", only an OK button is shown. Otherwise a cancel button and a
 * reply button appear, and reply opens an email chooser addressed to the app's email with an empty
 * subject and body.
 */
package com.dratatra.atfalvideos.view.activites;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratatra.atfalvideos.R;
import com.dratatra.atfalvideos.helpers.EventTracker;
import com.dratatra.atfalvideos.helpers.ViewStyler;

public class MessageActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        overridePendingTransition(R.animator.slide_in_down, R.animator.slide_out_up);

        ViewStyler.getInstance().applyStyle(findViewById(R.id.container), ViewStyler.StyleType.GDOM);

        // Read before the buttons are set up because both listeners and the layout choice test the
        // same "noreply" key. Only the key's presence matters, not its value.
        final Bundle bundle = getIntent().getExtras();
        final Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button is logged as "ok" or "cancel" depending on whether a reply was
                // offered.
                if (bundle.containsKey("noreply")) {
                    EventTracker.logEvent("message_ok", "button");
                } else {
                    EventTracker.logEvent("message_cancel", "button");
                }
                MessageActivity.this.finish();
            }
        });

        Button replyBtn = (Button) findViewById(R.id.btn_reply);
        if (bundle.containsKey("noreply")) {
            cancelBtn.setText(getResources().getString(R.string.ok));
            replyBtn.setVisibility(View.GONE);
        } else {
            replyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logEvent("message_reply", "button");
                    // A "mailto" SENDTO intent limits the chooser to apps that handle email
                    // addresses.
                    Intent email = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", getString(R.string.app_email), null));
                    email.putExtra(Intent.EXTRA_SUBJECT, "");
                    email.putExtra(Intent.EXTRA_TEXT, "");
                    MessageActivity.this.startActivity(Intent.createChooser(email,
                            MessageActivity.this.getResources().getString(R.string.contact_us)));
                }
            });
        }

        TextView txtMessage = (TextView) findViewById(R.id.txt_input);
        txtMessage.setText(bundle.getString("message"));
    }
}
