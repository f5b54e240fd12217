/*
 * Robolectric tests of the splash screen's routes, driven by what an HTTP server on the settings
 * URL returns. start() replaces any running server, serves the given body (or nothing when the
 * body is null) and runs the splash through Settings.startSplash. The test then reads the dialog
 * shown or the activity started. ActivitySplashMusic.availability is cleared before each test, and
 * the server is stopped after each one so that the next test can bind the same port.
 */
package com.torvilio.celinedion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashMusicTest {

    private HttpServer server;

    @Before
    public void noSettingsYet() {
        ActivitySplashMusic.availability = null;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private ActivitySplashMusic start(String settings) throws IOException {
        // The server binds the fixed settings port, so an earlier one has to stop before a second
        // start in the same test.
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (settings != null) {
            server = Settings.serve(settings);
        }
        return Settings.startSplash();
    }

    private static AlertDialog dialog(String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // alertTitle is the id of the title view in the appcompat dialog layout.
        assertEquals(title, Settings.text(dialog, androidx.appcompat.R.id.alertTitle));
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunShowsPolicyAndAcceptOpensHome() throws IOException {
        // On a first run the stored flag is still "FIRST", so the policy dialog shows once the
        // songs are loaded.
        ActivitySplashMusic splash = start(Settings.stub());
        assertEquals(3, ActivitySettingsClass.data.size());
        assertEquals("River of Paper", ActivitySettingsClass.data.get(1).getJudulLagu());

        AlertDialog policy = dialog("Privacy Policy");
        assertEquals(Settings.asset("policy.txt"), Settings.text(policy, android.R.id.message));
        click(policy, DialogInterface.BUTTON_POSITIVE);

        // Accepting stores "NO", so later starts skip the policy.
        assertEquals("NO", new SharedPreference(splash).getApp_runFirst());
        Settings.opened(splash, PlayActivity.class);
        // No dialog followed the policy: the latest dialog is still the policy itself.
        assertEquals(policy, ShadowDialog.getLatestDialog());
    }

    @Test
    public void policyClosedWithoutAcceptWarnsAndRestarts() throws IOException {
        ActivitySplashMusic splash = start(Settings.stub());
        // Cancelling, unlike accepting, leaves the flag at "FIRST" and brings up the warning; its
        // positive button restarts the splash.
        dialog("Privacy Policy").cancel();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog warning = dialog("Policy Warning !");
        assertEquals("Quit", warning.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(warning, DialogInterface.BUTTON_POSITIVE);
        Settings.opened(splash, ActivitySplashMusic.class);
        assertEquals("FIRST", new SharedPreference(splash).getApp_runFirst());
    }

    @Test
    public void laterRunOpensHomeAndRestartKeepsSongCount() throws IOException {
        // Stores the flag that a finished first run leaves, so the splash goes straight home.
        new SharedPreference(RuntimeEnvironment.getApplication()).setApp_runFirst("NO");
        Settings.opened(start(Settings.stub()), PlayActivity.class);
        // A second splash run fills the list again; the count stays 3, so entries are not appended
        // twice.
        Settings.opened(start(Settings.stub()), PlayActivity.class);
        assertEquals(3, ActivitySettingsClass.data.size());
    }

    @Test
    public void unavailableAppPointsToItsMove() throws IOException {
        // An "avail" of "n" blocks the app, and "package_move" names the package that the store
        // link must open.
        ActivitySplashMusic splash = start(Settings.stub()
                .replace("\"avail\": \"y\"", "\"avail\": \"n\"")
                .replace("\"package_move\": \"com.torvilio.celinedion\"", "\"package_move\": \"com.example.moved\""));
        click(dialog("Sorry"), DialogInterface.BUTTON_POSITIVE);

        Intent market = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.moved", market.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingBeforeTheRouteRoutesNowhere() throws IOException {
        server = Settings.serve(Settings.stub());
        // Runs the fetch task inline, so data is filled during setup(), before the activity is
        // torn down.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivitySettingsClass.data.clear();
        ActivityController<ActivitySplashMusic> splash = Robolectric.buildActivity(ActivitySplashMusic.class).setup();
        assertEquals(3, ActivitySettingsClass.data.size());
        // The splash is destroyed before the 3000 ms wait ends, so it must show no dialog
        // afterwards.
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void missingSettingsShowNoConnection() throws IOException {
        // With no server there is no settings response, which brings the No Connection dialog; its
        // negative button restarts the splash.
        ActivitySplashMusic splash = start(null);
        click(dialog("No Connection"), DialogInterface.BUTTON_NEGATIVE);
        Settings.opened(splash, ActivitySplashMusic.class);

        // A package_name other than this app's, or a body that is not JSON, also counts as no
        // connection.
        start(Settings.stub().replace("\"package_name\": \"com.torvilio.celinedion\"", "\"package_name\": \"com.example.other\""));
        dialog("No Connection");
        start("not json");
        dialog("No Connection");
    }
}
