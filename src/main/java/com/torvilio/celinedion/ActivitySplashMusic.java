/*
 * Splash screen that fetches remote per-app configuration and then routes the user. onCreate
 * stores the package name and the config URL, then starts an animation. When the animation ends,
 * AsyncFetch downloads the JSON and copies the entry that matches this package into public static
 * fields that other screens read. It then builds the shared song list from resource arrays and
 * calls beginPlayingGame half a second later. That method picks one of four outcomes: a
 * no-connection box, a move-to-another-app box, a first-run policy dialog, or PlayActivity. The
 * statics live for the whole process, so values from an earlier successful fetch survive a later
 * failed one.
 */
package com.torvilio.celinedion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplashMusic extends Activity {

    Animation anim;
    TextView splashtxt;
    ImageView imageSplash;
    /**
     * Compared by doInBackground with each entry's package_name, so it must be set before the
     * fetch starts.
     */
    static String PACKAGE_NAME;
    /**
     * Store id taken from package_move; moveApp appends it to both Play Store URLs.
     */
    static String link_mv;

    // SERVER UPDATE
    public static String availability;
    /**
     * The value fb selects Facebook ad ids and views; any other value selects the AdMob ones.
     */
    public static String ads_main;

    /**
     * Holds the config URL string from R.string.json, not JSON text; doInBackground opens it.
     */
    static String json = "";
    public static String list_vid = "";
    public static String api_vid = "";

    public static String app_id;
    public static String pop_ads = "";
    public static String title_pop_up = "";
    public static String desc_up = "";
    public static String img_pop_up = "";
    public static String img_banner = "";
    public static String package_pop = "";

    public static String id_banner_main;
    public static String id_inter_main;
    public static String more_app;
    /**
     * Set to true only in beginPlayingGame once availability is non-null; nothing shown here sets
     * it back to false.
     */
    public static boolean online;
    private static final int SPLASH_DURATION = 5000;
    private Handler myHandler;
    /**
     * Kept so onDestroy can cancel a download still running when the splash goes away.
     */
    private AsyncFetch fetch;
    SharedPreference sharedPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values must be ready before the animation ends, because the background fetch reads
        // them.
        PACKAGE_NAME = getApplicationContext().getPackageName();
        json = this.getResources().getString(R.string.json);
        sharedPreference = new SharedPreference(this);

        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.splash_main);
        anim = AnimationUtils.loadAnimation(this, R.anim.putar);
        imageSplash = (ImageView) findViewById(R.id.imgSplash);
        imageSplash.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fetch starts only after the animation finishes, so the splash is on screen
                // for at least the animation's length plus the download time and the 500 ms delay.
                fetch = (AsyncFetch) new ActivitySplashMusic.AsyncFetch().execute();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    /**
     * Routing: availability null means no fetch has matched this package yet, so WarningBox
     * appears. A value of y with the first-run flag FIRST gives requestPolicy. A value of y
     * otherwise opens PlayActivity. Any other value, such as n, gives moveApp.
     */
    private void beginPlayingGame() {

        if (availability != null) {
            online = true;
            if (availability.equals("y")) {
                if (sharedPreference.getApp_runFirst().equals("FIRST")) {
                    requestPolicy();
                } else {
                    Intent move = new Intent(ActivitySplashMusic.this, PlayActivity.class);
                    // A negative request code makes this behave like startActivity, so no result
                    // ever comes back; the splash finishes at once in any case.
                    startActivityForResult(move, -1);
                    finish();
                }

            } else {
                moveApp();
            }
        } else {
            WarningBox();
        }
    }
    /**
     * Shows policy.txt in a dialog; the first-run flag changes to NO only when Accept is tapped.
     */
    private void requestPolicy() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        String txt;
        try {
            InputStream files = getAssets().open("policy.txt");
            int sz = files.available();
            byte[] fields = new byte[sz];
            files.read(fields);
            files.close();
            txt = new String(fields);
        } catch (IOException ex) {
            // If the asset cannot be read, no dialog appears and the splash stays on screen with
            // no further routing.
            return;
        }
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setTitle("Privacy Policy");
        dialog.setMessage(txt);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Accept", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Saved before the dialog is dismissed, so the dismiss listener's privacywarning
                // call sees NO and shows nothing.
                sharedPreference.setApp_runFirst("NO");
                Intent move = new Intent(ActivitySplashMusic.this, PlayActivity.class);
                startActivity(move);
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
        // Runs on every dismissal, Accept included; a back press or outside tap leaves the flag at
        // FIRST, so privacywarning then shows its warning.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                privacywarning();
            }
        });
    }
    /**
     * The dialog cannot be cancelled, so OK, which sends the user to the store page of link_mv, is
     * the only way past it.
     */
    public void moveApp() {
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(ActivitySplashMusic.this)
                        .setTitle("Sorry")
                        .setMessage("This application is down for service,\n" +
                                "Please install our brand new apps with more feature.")
                        .setIcon(R.mipmap.ic_launcher)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The market scheme is tried first; if no installed app handles
                                // it, the ActivityNotFoundException branch opens the Play Store
                                // web URL with the same id.
                                Uri uri = Uri.parse("market://details?id=" + link_mv);
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("http://play.google.com/store/apps/details?id="
                                                    + link_mv)));
                                }
                                finish();
                            }
                        }).show();

            }
        });
    }
    /**
     * Acts only while the flag is still FIRST, that is, after the policy dialog was dismissed
     * without Accept.
     */
    public void privacywarning() {
        if (sharedPreference.getApp_runFirst().equals("FIRST")) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setIcon(R.mipmap.ic_launcher);
            dialog.setTitle("Policy Warning !");
            dialog.setCancelable(false);
            dialog.setMessage("Please accept our policy before use this App.\nThank You.");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Restart", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Relaunches this package's launch intent with CLEAR_TOP, so the app's entry
                    // flow starts over.
                    Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    ActivitySplashMusic.this.finish();
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Quit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Ends the whole process with status 1.
                    System.exit(1);
                    finish();
                }
            });
            dialog.show();
        }
    }
    /**
     * Shown when no availability value has arrived. Restart relaunches the launch intent with
     * CLEAR_TOP and CLEAR_TASK, so the relaunched activity begins a fresh task; Quit ends the
     * process.
     */
    public void WarningBox() {
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(ActivitySplashMusic.this)
                        .setTitle("No Connection")
                        .setMessage("Sorry.. but it seem like you have no network connection.\n" +
                                "This app running well with good connection.\n\n" +
                                "You must be online first, to enter and get the Offline method..")
                        .setIcon(R.mipmap.ic_launcher)
                        .setCancelable(false)
                        .setNegativeButton("Restart App", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                ActivitySplashMusic.this.finish();
                                dialog.dismiss();
                            }
                        })

                        .setNeutralButton("Quit", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                System.exit(1);
                                finish();
                            }
                        }).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A splash that is gone routes nowhere: its fetch and its pending route are dropped.
        if (fetch != null) {
            fetch.cancel(true);
        }
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The result type goes unused: doInBackground always returns null, and onPostExecute reads the
     * arrays and statics that it filled.
     */
    private class AsyncFetch extends AsyncTask<String, String, String> {
        HttpURLConnection connection;
        URL url = null;
        String[] judul;
        String[] lirik;
        String[] music_url;

        @Override
        public String doInBackground(String... params) {
            // The arrays are parallel, so entry i of judul, lirik and mp3_file makes up one song,
            // and lirik and mp3_file need at least as many items as judul.
            judul = getResources().getStringArray(R.array.judul);
            lirik = getResources().getStringArray(R.array.lirik);
            music_url = getResources().getStringArray(R.array.mp3_file);

            String data = "";
            try {
                url = new URL(json);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                // Joins every line of the response into one string without line separators before
                // parsing.
                while (line != null) {
                    line = reader.readLine();
                    data = data + line;
                }
                reader.close();
                urlConnection.disconnect();

                try {
                    JSONObject jsonObj = new JSONObject(data);
                    JSONArray jArray = jsonObj.getJSONArray("app_data");
                    // Every entry is scanned, and if several carry this package_name the last one
                    // wins. If none matches, all statics keep their earlier values, so on a first
                    // run availability stays null and the user gets WarningBox.
                    for (int i = 0; i < jArray.length(); i++) {
                        if (PACKAGE_NAME.equals(jArray.getJSONObject(i).getString("package_name"))) {
                            // A missing key makes getString throw a JSONException, which stops the
                            // copying there; fields already assigned keep their new values.
                            ActivitySplashMusic.pop_ads = jArray.getJSONObject(i).getString("z_pop_ads");
                            ActivitySplashMusic.title_pop_up = jArray.getJSONObject(i).getString("z_title");
                            ActivitySplashMusic.desc_up = jArray.getJSONObject(i).getString("z_desc");
                            ActivitySplashMusic.img_pop_up = jArray.getJSONObject(i).getString("z_icon");
                            ActivitySplashMusic.img_banner = jArray.getJSONObject(i).getString("z_banner");
                            ActivitySplashMusic.package_pop = jArray.getJSONObject(i).getString("z_package_pop");

                            ads_main = jArray.getJSONObject(i).getString("ads_setting");
                            app_id = jArray.getJSONObject(i).getString("app_id");
                            availability = jArray.getJSONObject(i).getString("avail");
                            link_mv = jArray.getJSONObject(i).getString("package_move");
                            more_app = jArray.getJSONObject(i).getString("more_app_link");
                            list_vid = jArray.getJSONObject(i).getString("list_vid");
                            api_vid = jArray.getJSONObject(i).getString("api_vid");

                            // For example, ads_setting fb copies fb_inter and fb_banner into the
                            // shared id fields, and any other string copies ad_inter and
                            // ad_banner.
                            if (ads_main.equals("fb")) {
                                id_inter_main = jArray.getJSONObject(i).getString("fb_inter");
                                id_banner_main = jArray.getJSONObject(i).getString("fb_banner");
                            }
                            else {
                                id_inter_main = jArray.getJSONObject(i).getString("ad_inter");
                                id_banner_main = jArray.getJSONObject(i).getString("ad_banner");
                            }
                        }

                    }
                } catch (JSONException e) {
                    // URL, network and parse errors are only logged; onPostExecute still runs, and
                    // routing then depends on whatever availability holds.
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // The shared static list is cleared first, so running the splash again in the same
            // process (Restart) does not add every song a second time.
            ActivitySettingsClass.data.clear();
            // Builds one ActivityMusicData per judul index, in resource order.
            for (int i = 0; i < judul.length; i++) {
                ActivityMusicData cpg = new ActivityMusicData();

                // assign data ke dalam function
                cpg.setJudulLagu(judul[i]);
                cpg.setLirikLagu(lirik[i]);
                cpg.setUrlLagu(music_url[i]);

                ActivitySettingsClass.data.add(cpg);
            }

            // Kept in a field so onDestroy can remove this pending route if the splash closes
            // within the 500 ms.
            myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    beginPlayingGame();
                }
            }, 500);
        }
    }
}
