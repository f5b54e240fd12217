/*
 * Wires the two buttons of the activity_play layout to their next screens. Each click starts its
 * screen and then finishes this one, so home is not left underneath.
 */
package com.torvilio.celinedion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen, opened by the splash: it leads to the song list and to the privacy policy.
 */
public class PlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        findViewById(R.id.songs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlayActivity.this, MainActivity.class));
                finish();
            }
        });
        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlayActivity.this, ActivityPrivacyPolicy.class));
                // The policy screen's back press starts PlayActivity again, as ScreensTest checks,
                // so finishing here does not strand the user.
                finish();
            }
        });
    }
}
