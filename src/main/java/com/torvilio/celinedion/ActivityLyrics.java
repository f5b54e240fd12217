/*
 * Plays one song at a time from the shared list ActivitySettingsClass.data and shows its lyrics
 * from assets, with play/pause, next, previous, shuffle and repeat controls. Callbacks share
 * state: position indexes the list, mp is the single MediaPlayer, isStarted turns true only in
 * onPrepared, and randList holds the shuffle indices not yet played. The play button calls
 * startPlay, which builds a player and prepares it asynchronously. onPrepared starts it and begins
 * the position loop, and onCompletion picks the next index from Utilities.isShuffle and
 * Utilities.repeatMode and may call startPlay again. An ongoing notification with id 0 mirrors the
 * status, and a phone-state listener pauses and resumes playback around calls.
 */
package com.torvilio.celinedion;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.view.MenuCompat;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityLyrics extends AppCompatActivity
{
    /**
     * Delay in milliseconds before updatePosition's posted updatePositionRunnable runs.
     */
    private static final int UPDATE_FREQUENCY = 500;

    /**
     * Null before the first play and again after next, prev or completion release it; startPlay
     * creates a fresh player for each song.
     */
    private MediaPlayer mp;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    private AdView mAdView;
    private AdRequest adRequest = new AdRequest.Builder().build();

    /**
     * Created on the main thread, so posted runnables run there and may touch views.
     */
    private final Handler handler = new Handler();

    private SeekBar seekbar;
    private ActivityTeks selelctedFile;
    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so the program's own
     * setProgress calls don't seek the player.
     */
    private boolean isMoveingSeekBar = false;
    /**
     * Set in onPrepared and cleared by next, prev, stopPlay and completion; it decides whether
     * stop() may be called, whether a call may resume playback and whether the seek bar takes
     * touches.
     */
    private boolean isStarted = false;
    /**
     * Marks a pause made by the phone listener, so a user's pause is not undone when a call ends.
     */
    private boolean isPausedByCall = false;
    private ImageButton nextButton = null;
    private ImageButton playButton = null;
    private ImageButton prevButton = null;
    private ImageButton shuffleButton = null;
    private ImageButton repeatButton = null;
    private ActivityTeks txtLyric;
    private Utilities utils;

    /**
     * Index into ActivitySettingsClass.data; kept across recreation through onSaveInstanceState.
     */
    private int position = 0;

    /**
     * Shuffle pool of list indices; each pick removes its entry, so an empty pool means every song
     * has been taken.
     */
    private List<Integer> randList = new ArrayList<>();

    /**
     * Assigned by addNotification, so it stays null until the first notification and each cancel
     * checks it first.
     */
    NotificationManager manager;

    /**
     * One listener shared by the five control buttons, dispatched on the clicked view's id.
     */
    private View.OnClickListener onButtonClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.play:
                    // No player exists on the first press or after next, prev or completion has
                    // released it. An empty shuffle pool is refilled and the current song removed,
                    // so it can't be picked again.
                    if(mp == null)
                    {
                        Log.d("random", "panggil play 4");

                        if(Utilities.isShuffle == true && randList.size() == 0)
                        {
                            CreateRandList();
                            EliminateCurrentSong();
                        }

                        startPlay();
                    }
                    else if(mp.isPlaying())
                    {
                        Log.d("random", "panggil play 1");

                        // The position loop is stopped before pausing, so the labels stop updating
                        // while paused.
                        handler.removeCallbacks(updatePositionRunnable);
                        mp.pause();
                        addNotification(ActivitySettingsClass.data.get(position).getJudulLagu(), "pause");
                        playButton.setBackgroundResource(R.drawable.icon_play);
                    }
                    else if(isStarted)
                    {
                        Log.d("random", "panggil play 2");

                        // A prepared player that is paused resumes where it stopped, and the
                        // position loop is restarted.
                        mp.start();
                        addNotification(ActivitySettingsClass.data.get(position).getJudulLagu(), "playing");
                        playButton.setBackgroundResource(R.drawable.pause_icn);
                        updatePosition();
                    }
                    else
                    {
                        // A player exists but hasn't reached onPrepared, for example while
                        // buffering or after a failed setup, so startPlay builds a new one.
                        Log.d("random", "panggil play 3");

                        if(Utilities.isShuffle == true && randList.size() == 0)
                        {
                            CreateRandList();
                            EliminateCurrentSong();
                        }

                        startPlay();
                    }
                    break;
                case R.id.next:
                    // Moving to another song clears the old status notification. The new song
                    // doesn't play until play is pressed.
                    if(manager != null)
                    {
                        manager.cancel(0);
                    }
                    isStarted = false;
                    if(Utilities.isShuffle)
                    {
                        if(randList.size() == 0)
                        {
                            CreateRandList();
                        }
                        // nextInt(size-1-0+1)+0 is nextInt(size), any slot of the pool; with pool
                        // [0,2,5], nextInt(3) giving 1 selects song 2, which EliminateCurrentSong
                        // then removes.
                        position = randList.get(new Random().nextInt(randList.size()-1 - 0 + 1) + 0);
                        EliminateCurrentSong();
                    }
                    else
                    {
                        // Wraps to the start; with 5 songs, position 4 becomes 5 and then 0.
                        position++;
                        position %= ActivitySettingsClass.data.size();
                    }
                    // Releasing and nulling the player sends the next play press down the mp ==
                    // null branch.
                    if(mp != null)
                    {
                        handler.removeCallbacks(updatePositionRunnable);
                        mp.release();
                        mp = null;
                    }
                    seekbar.setProgress(0);
                    txtLyric.setText(ShowLyric(ActivitySettingsClass.data.get(position).getLirikLagu()));
                    selelctedFile.setText(ActivitySettingsClass.data.get(position).getJudulLagu());
                    songTotalDurationLabel.setText(""+utils.milliSecondsToTimer(0));
                    songCurrentDurationLabel.setText(""+utils.milliSecondsToTimer(0));
                    playButton.setBackgroundResource(R.drawable.icon_play);
                    break;
                case R.id.prev:
                    if(manager != null)
                    {
                        manager.cancel(0);
                    }
                    isStarted = false;
                    if(Utilities.isShuffle)
                    {
                        if(randList.size() == 0)
                        {
                            CreateRandList();
                        }
                        position = randList.get(new Random().nextInt(randList.size()-1 - 0 + 1) + 0);
                        EliminateCurrentSong();

                    }
                    else
                    {
                        position--;
                        // Adding the size before the modulo keeps the index non-negative; with 5
                        // songs, 0 becomes -1 and then (-1+5)%5 = 4.
                        position = (position + ActivitySettingsClass.data.size()) % ActivitySettingsClass.data.size();
                    }

                    if(mp != null)
                    {
                        handler.removeCallbacks(updatePositionRunnable);
                        mp.release();
                        mp = null;
                    }
                    seekbar.setProgress(0);
                    txtLyric.setText(ShowLyric(ActivitySettingsClass.data.get(position).getLirikLagu()));
                    selelctedFile.setText(ActivitySettingsClass.data.get(position).getJudulLagu());
                    songTotalDurationLabel.setText(""+utils.milliSecondsToTimer(0));
                    songCurrentDurationLabel.setText(""+utils.milliSecondsToTimer(0));
                    playButton.setBackgroundResource(R.drawable.icon_play);
                    break;
                case R.id.shuffle:
                    // The flag is static in Utilities, so it carries over to later instances of
                    // this activity. Turning it on rebuilds the pool without the current song.
                    if(Utilities.isShuffle)
                    {
                        Utilities.isShuffle = false;
                        shuffleButton.setImageResource(R.drawable.ic_shuffle);
                        shuffleButton.getBackground().setColorFilter(null);
                        Toast.makeText(ActivityLyrics.this, "Shuffle is off", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Utilities.isShuffle = true;
                        CreateRandList();
                        EliminateCurrentSong();
                        shuffleButton.setImageResource(R.drawable.ic_shuffle_on);
                        shuffleButton.getBackground().setColorFilter(null);
                        Toast.makeText(ActivityLyrics.this, "Shuffle is on", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.repeat:
                    // Cycles 0, 1, 2, 0; the toasts name 0 as off, 1 as repeat all and 2 as repeat
                    // current.
                    Utilities.repeatMode++;
                    Utilities.repeatMode %= 3;
                    if(Utilities.repeatMode == 0)
                    {
                        repeatButton.setImageResource(R.drawable.ic_repeat);
                        repeatButton.getBackground().setColorFilter(null);
                        Toast.makeText(ActivityLyrics.this, "Repeat is off", Toast.LENGTH_LONG).show();
                    }
                    else if(Utilities.repeatMode == 1)
                    {
                        repeatButton.setImageResource(R.drawable.ic_repeat_all);
                        repeatButton.getBackground().setColorFilter(null);
                        Toast.makeText(ActivityLyrics.this, "Repeat all song", Toast.LENGTH_LONG).show();
                    }
                    else if(Utilities.repeatMode == 2)
                    {
                        repeatButton.setImageResource(R.drawable.ic_repeat_one);
                        repeatButton.getBackground().setColorFilter(null);
                        Toast.makeText(ActivityLyrics.this, "Repeat current song", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lyrics);

        Bundle extras = getIntent().getExtras();
        // Saved state takes priority over intent extras, so on recreation the song chosen with
        // next or prev stays instead of the launching intent's position.
        if(savedInstanceState != null)
        {
            position = savedInstanceState.getInt("position");
        }
        else if (extras != null)
        {
            position = extras.getInt("position");
        }
        else
        {
            // With neither saved state nor extras, index 1 is used, so the list must hold at least
            // two songs for the data.get(position) calls below.
            position = 1;
        }

        LinearLayout layout_adView = (LinearLayout) findViewById(R.id.adView);

        // ads_main decides the banner: the Facebook banner when it equals "fb", otherwise an AdMob
        // smart banner; both use the same unit id field.
        if(ActivitySplashMusic.ads_main.equals("fb")){
            com.facebook.ads.AdView adfb = new com.facebook.ads.AdView(ActivityLyrics.this, ActivitySplashMusic.id_banner_main, AdSize.BANNER_HEIGHT_50);
            layout_adView.addView(adfb);
            adfb.loadAd();
        } else {
            mAdView = new AdView(this);
            mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            mAdView.setAdUnitId(ActivitySplashMusic.id_banner_main);
            mAdView.loadAd(adRequest);
            layout_adView.addView(mAdView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Registered before any player exists and unregistered in onDestroy.
        callStateListener();

        utils = new Utilities();
        txtLyric = (ActivityTeks) findViewById(R.id.txtview);
        // Lyrics load synchronously from assets on the main thread, before any playback.
        txtLyric.setText(ShowLyric(ActivitySettingsClass.data.get(position).getLirikLagu()));
        Typeface tpKaya = Typeface.createFromAsset(getAssets(), "fonts/Kaya_Medium.otf");
        txtLyric.setTypeface(tpKaya);
        txtLyric.setTextSize(22);

        selelctedFile = (ActivityTeks) findViewById(R.id.selectedfile);
        selelctedFile.setText(ActivitySettingsClass.data.get(position).getJudulLagu());
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        seekbar.setProgress(0);
        seekbar.setClickable(false);

        seekbar.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true consumes the touch, so the seek bar ignores drags until playback
                // has been prepared.
                return !isStarted;
            }
        });
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        playButton = (ImageButton) findViewById(R.id.play);
        prevButton = (ImageButton) findViewById(R.id.prev);
        nextButton = (ImageButton) findViewById(R.id.next);
        shuffleButton = (ImageButton) findViewById(R.id.shuffle);
        repeatButton = (ImageButton) findViewById(R.id.repeat);

        seekbar.setOnSeekBarChangeListener(seekBarChanged);

        playButton.setOnClickListener(onButtonClick);
        nextButton.setOnClickListener(onButtonClick);
        prevButton.setOnClickListener(onButtonClick);
        shuffleButton.setOnClickListener(onButtonClick);
        repeatButton.setOnClickListener(onButtonClick);

        // Button images are restored from the static flags. In shuffle mode the pool is rebuilt
        // without the song about to be shown.
        if(Utilities.isShuffle)
        {
            shuffleButton.setImageResource(R.drawable.ic_shuffle_on);
            shuffleButton.getBackground().setColorFilter(null);
            CreateRandList();
            EliminateCurrentSong();
        }
        else
        {
            shuffleButton.setImageResource(R.drawable.ic_shuffle);
            shuffleButton.getBackground().setColorFilter(null);
        }

        if(Utilities.repeatMode == 0)
        {
            repeatButton.setImageResource(R.drawable.ic_repeat);
            repeatButton.getBackground().setColorFilter(null);
        }
        else if(Utilities.repeatMode == 1)
        {
            repeatButton.setImageResource(R.drawable.ic_repeat_all);
            repeatButton.getBackground().setColorFilter(null);
        }
        else if(Utilities.repeatMode == 2)
        {
            repeatButton.setImageResource(R.drawable.ic_repeat_one);
            repeatButton.getBackground().setColorFilter(null);
        }
    }

    /**
     * Reads the whole asset under lirik/ into one string, decoded with the platform default
     * charset. It counts on available() giving the full length and a single read filling the
     * buffer. Any IOException gives an empty string, so the lyric view is blank.
     */
    public String ShowLyric(String songLyric)
    {
        try
        {
            InputStream inputStream = getAssets().open("lirik/"+songLyric);
            int size  = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer);
        }
        catch (IOException e)
        {
          return "";
        }
    }

    /**
     * Pauses playback for a ringing or active call and resumes it when the phone is idle again.
     * Changes arrive through the listener registered at the end.
     */
    private void callStateListener()
    {
        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        phoneStateListener = new PhoneStateListener()
        {
            @Override
            public void onCallStateChanged(int state, String incomingNumber)
            {
                switch (state)
                {
                    // A ringing or active call pauses playback. isStarted is left true and the
                    // pause is marked as the call's, so the player resumes when the call ends.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        if(mp != null && mp.isPlaying())
                        {
                            mp.pause();
                            isPausedByCall = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // On idle, the player resumes only if playback had been prepared and the
                        // call paused it, not the user. This relies on mp still being non-null
                        // whenever isStarted is true.
                        if(isStarted && isPausedByCall)
                        {
                            mp.start();
                        }
                        isPausedByCall = false;
                        break;
                }
            }
        };

        // Listening starts only when the telephony service is present.
        if(telephonyManager != null)
        {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Builds and asynchronously prepares a player for the current position; playback itself begins
     * in onPrepared. With no network and an http song it only shows a message and returns, leaving
     * mp as it was.
     */
    private void startPlay()
    {
        seekbar.setProgress(0);
        String lagu = ActivitySettingsClass.data.get(position).getUrlLagu();
        // An "http" prefix marks a streamed song; anything else is a file name under the mp3 asset
        // folder.
        if(!isConnected() && lagu.startsWith("http"))
        {
            songCurrentDurationLabel.setText("No Internet Connection...");
            return;
        }

        try
        {
            // Any previous player is torn down before creating a new one, so only one MediaPlayer
            // is held at a time. Only a started player is stopped; reset() also ends a preparing
            // or errored one.
            if (mp != null) {
                if (isStarted) {
                    mp.stop();
                }
                mp.reset();
                mp.release();
            }

            mp = new MediaPlayer();
            mp.setOnCompletionListener(onCompletion);
            mp.setOnErrorListener(onError);
            mp.setOnPreparedListener(onPrepared);

            if(lagu.startsWith("http"))
            {
                mp.setDataSource(lagu);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            else
            {
                // The asset lies inside the package, so the player gets the file descriptor with
                // its start offset and length. The descriptor is closed once the data source is
                // set.
                AssetFileDescriptor descriptor = getAssets().openFd("mp3/" + lagu);
                mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            // Returns at once; onPrepared or onError fires later on the main thread.
            mp.prepareAsync();

            addNotification(ActivitySettingsClass.data.get(position).getJudulLagu(), "buffering");
            songCurrentDurationLabel.setText("buffering...");
            // The pause icon shows only when setup has not thrown.
            playButton.setBackgroundResource(R.drawable.pause_icn);
        }
        catch (IllegalArgumentException e)
        {
            // Setup failures are only logged. isStarted stays false, so the next play press runs
            // startPlay again.
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * mp must be non-null. The player is reset but not released; callers release it themselves.
     * Only a started player is stopped, as a preparing or errored one can't be.
     */
    private void stopPlay()
    {
        if(isStarted)
        {
            mp.stop();
        }
        mp.reset();

        playButton.setBackgroundResource(R.drawable.icon_play);
        // Stopping the loop before the UI reset keeps the runnable from reading the reset player.
        handler.removeCallbacks(updatePositionRunnable);
        seekbar.setProgress(0);
        // An idle player has no duration.
        seekbar.setMax(0);
        if(manager != null)
        {
            manager.cancel(0);
        }
        isStarted = false;
    }

    /**
     * Sets the seek bar in milliseconds, with max equal to the duration, then schedules
     * updatePositionRunnable. Removing pending callbacks first keeps this path from stacking
     * posts.
     */
    private void updatePosition()
    {
        handler.removeCallbacks(updatePositionRunnable);
        seekbar.setProgress(mp.getCurrentPosition());
        seekbar.setMax(mp.getDuration());
        handler.postDelayed(updatePositionRunnable, UPDATE_FREQUENCY);
    }

    /**
     * Restores the play icon. Returning false makes MediaPlayer call the completion listener next,
     * which does nothing unless isStarted is true.
     */
    private MediaPlayer.OnErrorListener onError = new MediaPlayer.OnErrorListener()
    {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
        {
            playButton.setBackgroundResource(R.drawable.icon_play);
            return false;
        }
    };

    /**
     * Fires once the asynchronous prepare ends. isStarted is set here, which turns on the seek
     * bar, call resume and the completion handling.
     */
    private MediaPlayer.OnPreparedListener onPrepared = new MediaPlayer.OnPreparedListener()
    {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer)
        {
            mp.start();
            isStarted = true;
            addNotification(ActivitySettingsClass.data.get(position).getJudulLagu(), "playing");
            updatePosition();
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarChanged = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            isMoveingSeekBar = false;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            isMoveingSeekBar = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Only user drags seek. The progress value is in milliseconds because updatePosition
            // set the maximum to the duration.
            if(isMoveingSeekBar)
            {
                if(mp != null)
                {
                    mp.seekTo(progress);
                    seekbar.setMax(mp.getDuration());
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_joko, menu);
        MenuCompat.setGroupDividerEnabled(menu, true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Shows the intro text in a dialog with one OK button.
            case R.id.action_info:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.intro_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                return true;
            case R.id.menu_more:
                // When online, the link from the splash screen is opened; otherwise the store's
                // apps page.
                if(ActivitySplashMusic.online){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ActivitySplashMusic.more_app)));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/")));
                }
                return true;

            case R.id.menu_rate:
                // Opens the store page of this package for rating.
                final String appName = getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
                return true;

            case R.id.menu_share:

                // Shares this package's store link as plain text through a chooser.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id="
                        + getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                Intent shareIntent = Intent.createChooser(sharingIntent, "Share via");
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Back opens MainActivity and finishes this activity, whose onDestroy stops and releases
        // the player.
        Intent intent = new Intent(ActivityLyrics.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // stopPlay resets the player and clears the notification, then release frees it. The phone
        // listener is removed as well.
        if(mp != null)
        {
            stopPlay();
            mp.release();
        }
        if(telephonyManager != null)
        {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Posts an ongoing notification with id 0 that shows the song and status, replacing the
     * earlier one. Tapping it opens the app's launch activity in a new task, and manager is stored
     * for the later cancel calls.
     */
    private void addNotification(String song, String status)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setOngoing(true);
        builder.setSmallIcon(R.drawable.ic_stat_audiotrack);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText( song + " ("+status+")");

        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launchIntent.setPackage(null);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent intent = PendingIntent.getActivity(this, 0, launchIntent, 0);

        builder.setContentIntent(intent);

        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, builder.build());
	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Restored in onCreate ahead of intent extras.
        savedInstanceState.putInt("position", position);
    }

    /**
     * True when an active network exists and is connected or connecting. It is checked before
     * streaming an http song.
     */
    public boolean isConnected()
    {
        ConnectivityManager cm  = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return  true;
        }
        return  false;
    }

    /**
     * Refills the pool with every list index in order, for example [0,1,2,3] for four songs.
     * Randomness comes only from the picks made in the click and completion handlers.
     */
    private void CreateRandList()
    {
        randList.clear();
        for(int i = 0; i < ActivitySettingsClass.data.size() ; i++)
        {
            Log.d("random", "add " + i + " lagu " + ActivitySettingsClass.data.get(i).getJudulLagu());
            randList.add(i);
        }

        Log.d("random", "random count " + randList.size());
        Log.d("random", "data count " + ActivitySettingsClass.data.size());
    }

    private int GetSongPos(int nilai)
    {
        // Returns the pool slot that holds the given index, or -1 when it isn't there.
        return randList.indexOf(nilai);
    }

    /**
     * remove(int) removes by slot, not by value, so indexOf first finds the slot; with pool
     * [3,7,9] and position 7, slot 1 is removed, leaving [3,9]. Position must still be in the
     * pool.
     */
    private void EliminateCurrentSong()
    {
        randList.remove(randList.indexOf(position));
    }

    /**
     * Acts only for a player that reached onPrepared. It picks the next position, resets the UI,
     * and starts the next song when shuffle or repeat is on.
     */
    private MediaPlayer.OnCompletionListener onCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if(isStarted)
            {
                isStarted = false;
                Log.d("mp3","oncompletion listener");
                if(manager != null)
                {
                    manager.cancel(0);
                }
                if(Utilities.isShuffle && randList.size() == 0) //shuffle list is empty: every song has been played
                {
                    playButton.setBackgroundResource(R.drawable.icon_play);
                    return;
                }
                else if(Utilities.isShuffle && Utilities.repeatMode == 0)
                {
                    // Shuffle with repeat off takes a random unplayed index; once the pool
                    // empties, the check above ends playback.
                    position = randList.get(new Random().nextInt(randList.size()-1 + 1));
                    EliminateCurrentSong();
                }
                else if(Utilities.repeatMode == 1)
                {
                    // Repeat all: a random unplayed pick in shuffle mode, otherwise the next index
                    // with wraparound. Repeat current (mode 2) changes nothing, so the same song
                    // plays again.
                    if(Utilities.isShuffle)
                    {
                        position = randList.get(new Random().nextInt(randList.size()-1 + 1));
                        EliminateCurrentSong();
                    }
                    else
                    {
                        position++;
                        position %= ActivitySettingsClass.data.size();
                    }
                }
                // The finished player is released so startPlay or a later play press begins from a
                // null player.
                if(mp != null)
                {
                    handler.removeCallbacks(updatePositionRunnable);
                    mp.release();
                    mp = null;
                }
                seekbar.setProgress(0);
                txtLyric.setText(ShowLyric(ActivitySettingsClass.data.get(position).getLirikLagu()));
                selelctedFile.setText(ActivitySettingsClass.data.get(position).getJudulLagu());
                songTotalDurationLabel.setText(""+utils.milliSecondsToTimer(0));
                songCurrentDurationLabel.setText(""+utils.milliSecondsToTimer(0));
                playButton.setBackgroundResource(R.drawable.icon_play);
                // With shuffle off and repeat off, the finished song stays loaded and stopped. A
                // shuffle repeat-all pool that was just emptied is refilled without the chosen
                // song before playing.
                if(Utilities.isShuffle || Utilities.repeatMode != 0)
                {
                    if(Utilities.repeatMode == 1 && Utilities.isShuffle && randList.size() == 0) //shuffle repeat all, get random list when empty
                    {
                        CreateRandList();
                        EliminateCurrentSong();
                    }
                    startPlay();
                }
            }
        }
    };

    /**
     * Shows the total and elapsed time and sets the percentage from getProgressPercentage.
     * updatePosition then resets progress to the position in milliseconds and max to the duration,
     * and schedules itself again.
     */
    private final Runnable updatePositionRunnable = new Runnable() {
        @Override
        public void run() {
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();
            // Displaying Total Duration time
            songTotalDurationLabel.setText(""+utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            songCurrentDurationLabel.setText(""+utils.milliSecondsToTimer(currentDuration));
            // Updating progress bar
            int progress = (int)(utils.getProgressPercentage(currentDuration, totalDuration));
            seekbar.setProgress(progress);
            handler.postDelayed(this, 100);
            updatePosition();
        }
    };
}
