package com.torvilio.celinedion;

import java.util.Locale;

/**
 * Player modes shared by every lyrics screen, and the time helpers of its labels and seek bar.
 */
public class Utilities {

    public static boolean isShuffle = false;
    // 0 off, 1 repeat all, 2 repeat one.
    public static int repeatMode = 0;

    /**
     * 215000 gives "3:35"; an hour or more gives h:mm:ss, e.g. "1:02:03".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / 3600000;
        long minutes = milliseconds % 3600000 / 60000;
        long seconds = milliseconds % 60000 / 1000;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * The share of currentDuration in totalDuration, from 0 to 100.
     */
    public double getProgressPercentage(long currentDuration, long totalDuration) {
        return (double) currentDuration / totalDuration * 100;
    }
}
