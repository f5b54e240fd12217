package com.torvilio.celinedion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the launcher does, with the settings stand-in served on this machine (see
 * README), and prints what the screen then shows. Not matched as a test: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        ActivitySplashMusic splash = Settings.startSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Songs: " + ActivitySettingsClass.data.size());
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + Settings.text(dialog, androidx.appcompat.R.id.alertTitle));
            System.out.println(Settings.text(dialog, android.R.id.message));
            for (int id : new int[] {android.R.id.button1, android.R.id.button2, android.R.id.button3}) {
                Button button = dialog.findViewById(id);
                if (button != null && button.getVisibility() == Button.VISIBLE) {
                    System.out.println("[" + button.getText() + "]");
                }
            }
        } else if (next != null) {
            System.out.println("Opened: " + next.getComponent().getShortClassName());
        }
    }
}
