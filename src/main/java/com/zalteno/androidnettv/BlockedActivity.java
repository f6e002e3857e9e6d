package com.zalteno.androidnettv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.lalink48.livenettv.R;

/**
 * Shown instead of the main screen while the stored blocked flag is set.
 */
public class BlockedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ((TextView) findViewById(R.id.message_text)).setText(R.string.blocked_message);
    }
}
