/*
 * Robolectric tests of the lyrics and player screen, ActivityLyrics. Before each test the static
 * shuffle and repeat modes of Utilities are reset, and Settings.launch runs the splash so that
 * ActivitySettingsClass.data holds the three songs of Settings.stub(). Each test then opens the
 * screen with a "position" extra, as the song list does. Every media source reports a 3000 ms
 * length, so idling the main looper past that point drives song completion. Helpers read back
 * labels, button drawables, the first notification's text and the private player field, and
 * click() drains the main looper so that posted work runs before the asserts.
 */
package com.torvilio.celinedion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityLyricsTest {

    /**
     * Titles of the three served songs, by index; screen text is compared against them.
     */
    private static final String[] TITLES = {"Morning Lantern", "River of Paper", "Quiet Harbor"};

    /**
     * Kept so that a test can recreate the same activity, as recreationKeepsTheSongChosenWithNext
     * does.
     */
    private ActivityController<ActivityLyrics> controller;
    private ActivityLyrics lyrics;

    @Before
    public void launchApp() throws IOException {
        // The modes are static, so without this reset one test's shuffle or repeat clicks would
        // carry into the next test.
        Utilities.isShuffle = false;
        Utilities.repeatMode = 0;
        // Fills ActivitySettingsClass.data from the served settings; the tests below index into
        // it.
        Settings.launch(Settings.stub());
        // Every source reports a 3000 ms duration and no preparation delay, which gives the "0:03"
        // label and lets a 3500 ms idle reach completion.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** Opens the lyrics screen as the song list does. */
    private void open(int position) {
        Intent intent = new Intent().putExtra("position", position);
        // setup() runs create, start, resume and visible, so the views and the player are ready
        // for clicks.
        controller = Robolectric.buildActivity(ActivityLyrics.class, intent).setup();
        lyrics = controller.get();
    }

    private void click(int id) {
        lyrics.findViewById(id).performClick();
        // Runs the work that the click posted to the main looper before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) lyrics.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        // Icons are compared by the resource id each drawable was built from.
        return shadowOf(((ImageButton) lyrics.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int playIcon() {
        return shadowOf(lyrics.findViewById(R.id.play).getBackground()).getCreatedFromResId();
    }

    private String notification() {
        NotificationManager manager = (NotificationManager) lyrics.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads notification id 0; null means none is posted, as after playback ends with repeat
        // off.
        Notification notification = shadowOf(manager).getNotification(0);
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private MediaPlayer player() throws ReflectiveOperationException {
        // mp is private to ActivityLyrics, so it is read through reflection to ask whether it is
        // playing.
        Field mp = ActivityLyrics.class.getDeclaredField("mp");
        mp.setAccessible(true);
        return (MediaPlayer) mp.get(lyrics);
    }

    @Test
    public void showsTitleAndLyricOfTheChosenSong() throws IOException {
        open(1);
        assertEquals(TITLES[1], text(R.id.selectedfile));
        assertEquals(Settings.asset("lirik/river_of_paper.txt"), text(R.id.txtview));
    }

    @Test
    public void playPausesAndResumesWithItsNotification() {
        open(0);
        click(R.id.play);
        assertEquals(TITLES[0] + " (playing)", notification());
        assertEquals(R.drawable.pause_icn, playIcon());
        // Idling 500 ms runs the screen's timed work; the 3000 ms duration then shows as "0:03",
        // the same format milliSecondsToTimer gives.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("0:03", text(R.id.songTotalDurationLabel));

        // A second tap pauses and a third resumes; the notification text follows each state.
        click(R.id.play);
        assertEquals(TITLES[0] + " (pause)", notification());
        assertEquals(R.drawable.icon_play, playIcon());

        click(R.id.play);
        assertEquals(TITLES[0] + " (playing)", notification());
    }

    @Test
    public void nextAndPrevWrapAroundTheList() {
        open(2);
        // From the last index, 2, next wraps to 0, and prev from 0 wraps back to 2.
        click(R.id.next);
        assertEquals(TITLES[0], text(R.id.selectedfile));
        click(R.id.prev);
        assertEquals(TITLES[2], text(R.id.selectedfile));
    }

    @Test
    public void shuffleAndRepeatSwitchTheirIcons() {
        open(0);
        assertEquals(R.drawable.ic_shuffle, image(R.id.shuffle));
        click(R.id.shuffle);
        assertEquals(R.drawable.ic_shuffle_on, image(R.id.shuffle));
        assertEquals("Shuffle is on", ShadowToast.getTextOfLatestToast());
        click(R.id.shuffle);
        assertEquals(R.drawable.ic_shuffle, image(R.id.shuffle));

        // Three taps move the icon through repeat all and repeat one and then back to off, ending
        // on the "Repeat is off" toast.
        int[] icons = {R.drawable.ic_repeat_all, R.drawable.ic_repeat_one, R.drawable.ic_repeat};
        for (int icon : icons) {
            click(R.id.repeat);
            assertEquals(icon, image(R.id.repeat));
        }
        assertEquals("Repeat is off", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completedSongGoesOnAsTheModesSay() {
        open(0);
        // One repeat tap sets repeat all, so at the 3000 ms end song 0 gives way to song 1, which
        // keeps playing.
        click(R.id.repeat);
        click(R.id.play);
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals(TITLES[1], text(R.id.selectedfile));
        assertEquals(TITLES[1] + " (playing)", notification());

        // A second tap sets repeat one: after another end, song 1 is still playing.
        click(R.id.repeat);
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals(TITLES[1] + " (playing)", notification());

        // A third tap turns repeat off: the end stops on song 1, removes the notification and
        // restores the play icon.
        click(R.id.repeat);
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals(TITLES[1], text(R.id.selectedfile));
        assertNull(notification());
        assertEquals(R.drawable.icon_play, playIcon());
    }

    @Test
    public void remoteSongNeedsTheNetwork() {
        ConnectivityManager connectivity =
                (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the song at index 2 does not start: the current-time label shows
        // the message and no notification is posted.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open(2);
        click(R.id.play);
        assertEquals("No Internet Connection...", text(R.id.songCurrentDurationLabel));
        assertNull(notification());
    }

    @Test
    public void callPausesAndItsEndResumes() throws ReflectiveOperationException {
        open(0);
        click(R.id.play);
        TelephonyManager telephony = (TelephonyManager) lyrics.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing pauses the player, and the return to idle resumes it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player().isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player().isPlaying());

        // When the user paused before the call, the player stays paused after it, so only a pause
        // that the call caused is undone.
        click(R.id.play);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(player().isPlaying());
    }

    @Test
    public void songThatFailsToLoadLeavesThePlayIcon() {
        // Points song 0 at a file that is not there, so loading fails and the icon has to stay on
        // play.
        ActivitySettingsClass.data.get(0).setUrlLagu("missing.mp3");
        open(0);
        click(R.id.play);
        assertEquals(R.drawable.icon_play, playIcon());
    }

    @Test
    public void menuShowsInfoAndOpensTheStoreLinks() throws IOException {
        String moreApps = "https://example.com/more-apps";
        // Swaps the more-apps link in the served settings, so the menu is seen to open the
        // setting's link.
        Settings.launch(Settings.stub().replace("https://play.google.com/store/apps/developer?id=Torvilio", moreApps));
        open(0);
        shadowOf(lyrics).clickMenuItem(R.id.action_info);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(lyrics.getString(R.string.intro_message), shadowOf(info).getMessage().toString());

        shadowOf(lyrics).clickMenuItem(R.id.menu_more);
        assertEquals(moreApps, shadowOf(lyrics).getNextStartedActivity().getDataString());
        shadowOf(lyrics).clickMenuItem(R.id.menu_rate);
        // Rate and share both carry this app's store page.
        String store = "https://play.google.com/store/apps/details?id=com.torvilio.celinedion";
        assertEquals(store, shadowOf(lyrics).getNextStartedActivity().getDataString());
        shadowOf(lyrics).clickMenuItem(R.id.menu_share);
        // Share goes through a chooser, so the text sits on the wrapped intent in EXTRA_INTENT.
        Intent share = shadowOf(lyrics).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backOpensTheSongList() {
        open(0);
        lyrics.onBackPressed();
        // opened() also checks that the lyrics screen is finishing.
        Settings.opened(lyrics, MainActivity.class);
    }

    @Test
    public void recreationKeepsTheSongChosenWithNext() {
        open(0);
        click(R.id.next);
        // Recreation uses the same intent, whose position is still 0, yet the title has to stay on
        // song 1, the song reached with next.
        lyrics = controller.recreate().get();
        assertEquals(TITLES[1], text(R.id.selectedfile));
    }

    @Test
    public void titleIsOutlinedAndLyricIsPlain() {
        open(0);
        ActivityTeks title = lyrics.findViewById(R.id.selectedfile);
        ActivityTeks lyric = lyrics.findViewById(R.id.txtview);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Drawing runs the view's paint setup; the asserts then read the paint it leaves.
        title.draw(canvas);
        lyric.draw(canvas);

        // The stroke width is 2 dp in pixels, rounded: for example 2 at density 1 and 3 at density
        // 1.5.
        float twoDp = 2 * lyrics.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(twoDp), title.getPaint().getStrokeWidth(), 0);
        assertEquals(Paint.Join.ROUND, title.getPaint().getStrokeJoin());
        assertEquals(Paint.Style.FILL, title.getPaint().getStyle());
        // The lyric view draws with no stroke, so only the title is outlined.
        assertEquals(0, lyric.getPaint().getStrokeWidth(), 0);

        // After a draw, the title has to report this exact pressed/default list, so the outline
        // pass does not leave its own color behind.
        ColorStateList colors = new ColorStateList(new int[][] {{android.R.attr.state_pressed}, {}},
                new int[] {Color.YELLOW, Color.WHITE});
        title.setTextColor(colors);
        title.draw(canvas);
        assertEquals(colors, title.getTextColors());
    }
}
