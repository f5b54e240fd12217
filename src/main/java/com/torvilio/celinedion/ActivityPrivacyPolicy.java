/*
 * Shows a policy text screen with a banner ad. onCreate chooses the ad network from
 * ActivitySplashMusic.ads_main, which the splash fetch must already have set, and adds the banner
 * to its container. It then reads the whole privacy asset into the text view. Back always opens
 * PlayActivity and finishes this screen instead of returning to whatever was below it.
 */
package com.torvilio.celinedion;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

public class ActivityPrivacyPolicy extends AppCompatActivity {

    LinearLayout banner;
    AdView adView;
    com.facebook.ads.AdView fbView;
    String txt;
    TextView textpolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_police);

        banner = (LinearLayout) findViewById(R.id.adView);
        textpolicy = (TextView)findViewById(R.id.textpolicy) ;

        setTitle("Privacy Policy");

        // The value fb gives a Facebook banner and any other value gives an AdMob SMART_BANNER;
        // both use id_banner_main, whose key the fetch picked by this same rule.
        if (ActivitySplashMusic.ads_main.equals("fb")) {
            fbView = new com.facebook.ads.AdView(this, ActivitySplashMusic.id_banner_main, AdSize.BANNER_HEIGHT_50);
            banner.addView(fbView);
            fbView.loadAd();
        }
        else {
            adView = new AdView(this);
            adView.setAdUnitId(ActivitySplashMusic.id_banner_main);
            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            AdRequest adRequest =
                    new AdRequest.Builder().build();
            banner.addView(adView);
            adView.loadAd(adRequest);
        }
        try {
            InputStream files = getAssets().open("privacy");
            int sz = files.available();
            byte[] fields = new byte[sz];
            files.read(fields);
            files.close();
            txt = new String(fields);
        } catch (IOException ex) {
            // If the asset cannot be opened or read, onCreate stops here and the text view keeps
            // whatever its layout gave it.
            return;
        }

        textpolicy.setText(txt);

    }
    @Override
    public void onBackPressed() {
        Intent move = new Intent(ActivityPrivacyPolicy.this, PlayActivity.class);
        startActivity(move);
        finish();
    }
}
