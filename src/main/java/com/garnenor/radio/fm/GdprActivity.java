package com.garnenor.radio.fm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the privacy policy or the terms of use, chosen by the extra "pageToOpen" ("privacy" or
 * "terms"). Any other value shows the privacy policy.
 */
public class GdprActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr);

        String pageToOpen = getIntent().getStringExtra("pageToOpen");
        TextView title = findViewById(R.id.gdpr_title);
        TextView text = findViewById(R.id.gdpr_text);
        if ("terms".equals(pageToOpen)) {
            title.setText(R.string.gdpr_terms_title);
            text.setText(R.string.gdpr_terms_text);
        } else {
            title.setText(R.string.gdpr_privacy_title);
            text.setText(R.string.gdpr_privacy_text);
        }
        findViewById(R.id.gdpr_close).setOnClickListener(v -> finish());
    }
}
