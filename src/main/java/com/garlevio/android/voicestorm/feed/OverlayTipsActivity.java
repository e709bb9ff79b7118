package com.garlevio.android.voicestorm.feed;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A see-through screen over the tab home that shows the first-run tips (OverlayTipsFragment).
 */
public class OverlayTipsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new OverlayTipsFragment(), OverlayTipsFragment.TAG)
                    .commit();
        }
    }
}
