/*
 * Each test first runs the splash through Settings.launch, so ActivitySettingsClass.data and the
 * ad setting come from the served settings before a screen is built. launch() also returns the
 * intent that the splash opened, and the home test reuses it to build PlayActivity as the splash
 * would.
 */
package com.torvilio.celinedion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home, song list and privacy policy, reached as the app reaches them: from the splash on. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void homeOpensSongListAndPrivacyPolicy() throws IOException {
        Intent home = Settings.launch(Settings.stub());
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, home).setup().get();
        play.findViewById(R.id.songs).performClick();
        Settings.opened(play, MainActivity.class);

        // A fresh PlayActivity is needed, because the first one finished on its click.
        play = Robolectric.buildActivity(PlayActivity.class, home).setup().get();
        play.findViewById(R.id.privacy).performClick();
        Settings.opened(play, ActivityPrivacyPolicy.class);
    }

    @Test
    public void songListShowsTitlesAndOpensTheTappedSong() throws IOException {
        Settings.launch(Settings.stub());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list);
        // The list has to match the judul array resource entry for entry, so the served titles and
        // that array must agree.
        String[] titles = main.getResources().getStringArray(R.array.judul);
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], list.getAdapter().getItem(i));
        }

        shadowOf(list).performItemClick(2);
        // The third row, index 2, is passed on unchanged as the position extra; -1 would mean the
        // extra was missing.
        assertEquals(2, Settings.opened(main, ActivityLyrics.class).getIntExtra("position", -1));
    }

    @Test
    public void privacyPolicyShowsTextAndBannerOfTheSettingAndGoesBackHome() throws IOException {
        Settings.launch(Settings.stub());
        ActivityPrivacyPolicy policy = Robolectric.buildActivity(ActivityPrivacyPolicy.class).setup().get();
        assertEquals(Settings.asset("privacy"), ((TextView) policy.findViewById(R.id.textpolicy)).getText().toString());
        LinearLayout banner = policy.findViewById(R.id.adView);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        policy.onBackPressed();
        Settings.opened(policy, PlayActivity.class);

        // Changing "ads_setting" from "admob" to "fb" swaps which AdView class fills the banner
        // holder.
        Settings.launch(Settings.stub().replace("\"ads_setting\": \"admob\"", "\"ads_setting\": \"fb\""));
        policy = Robolectric.buildActivity(ActivityPrivacyPolicy.class).setup().get();
        banner = policy.findViewById(R.id.adView);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
    }
}
