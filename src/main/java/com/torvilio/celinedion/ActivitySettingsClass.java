/*
 * Process-wide static settings: the song list that the splash fetch fills, and ad and link values
 * copied from the splash's fetched fields when this class is first initialized; later changes to
 * those fields do not reach these copies.
 */
package com.torvilio.celinedion;

import java.util.ArrayList;
import java.util.List;

public class ActivitySettingsClass {
    // Variable global untuk setiap index lagunya
    public static List<ActivityMusicData> data= new ArrayList<ActivityMusicData>();

    public static String moreApp = ActivitySplashMusic.more_app;
    public static String bannerID = ActivitySplashMusic.id_banner_main;
    public static String interstitialID = ActivitySplashMusic.id_inter_main;

    public static int interstitialFrequence = 5;

}
