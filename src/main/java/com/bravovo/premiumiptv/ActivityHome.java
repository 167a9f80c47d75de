/*
 * Plays IPTV channels from an M3U playlist downloaded at startup, using libVLC on a SurfaceView,
 * with a group spinner that filters the channel list. onCreate runs its steps in order: check the
 * package name, read the stored login values, block on PlaylistLoader for the channel list, fill
 * the spinner, start a player on the first channel, then start the progress and volume controls
 * and attach the listeners. The layout switches between panel view and full screen by changing
 * layout weights. In full screen, the surface's key listener handles D-pad stepping, typed channel
 * numbers and the return to panels. Every channel change releases the MediaPlayer and builds a new
 * one on the same surface.
 */
package com.bravovo.premiumiptv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bravovo.premiumiptv.util.VLCInstance;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Clicks on the video surface arrive through onClick and group spinner selections through
 * onItemSelected; other views get anonymous listeners in onCreate.
 */
public class ActivityHome extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Read from preference key "s"; when it is false, hostname, username and password stay null.
     */
    private Boolean rememberMe;
    private ImageView exitButton;
    private ImageView settingButton;
    private ImageView playPauseButton;
    private LinearLayout grandLayout;
    private LinearLayout mediumLayout;
    private LinearLayout vlcContainer;
    private LinearLayout controller;
    private MediaPlayer mediaPlayer;
    private SurfaceView videoSurface;
    private Handler handler;
    private Runnable progressUpdater;
    private SeekBar progressSeekBar;
    private TextView durationText;
    private TextView channelNameText;
    /**
     * Digits typed on the remote in full screen, built up by the key listener and cleared by
     * playChannel. Being static, it is shared by every instance of this activity and keeps its
     * value while the class stays loaded.
     */
    private static String channelInput = "";
    private TextView volumeText;
    ListView channelList;
    Spinner groupSpinner;
    /**
     * Spinner entries: the all-channels label plus each distinct non-empty group name, sorted.
     */
    ArrayList<String> groups;
    ArrayAdapter<String> groupAdapter;
    /**
     * Rebuilt on each spinner selection other than position 0 to hold the channels of that group.
     */
    ArrayList<ChannelItem> filteredChannels;
    public SharedPreferences loginPrefs;
    public SharedPreferences.Editor prefsEditor;
    String username;
    String password;
    /**
     * Joined with username and password into the playlist URL in onCreate.
     */
    String hostname;
    private SeekBar volumeSeekBar = null;
    private AudioManager audioManager = null;
    /**
     * Null until the spinner first reports a selection. Every lookup by channel number, list
     * position or D-pad step goes through it, so it reflects the selected group, not the full
     * list.
     */
    ChannelAdapter channelAdapter = null;
    /**
     * Replaced by the loader's result in onCreate, which is null if the download or parsing
     * failed.
     */
    ArrayList<ChannelItem> channels = new ArrayList<>();
    private ArrayList<ChannelItem> allChannels = new ArrayList<ChannelItem>();

    /**
     * Shows the typed channel number and switches to that channel after a 4000 ms delay.
     */
    private void switchChannelDelayed(final String channelNumber) {
        // Parsing throws for text that is not a number or lies beyond the int range, such as
        // 3000000000, and the catch then drops the input without scheduling anything. Input "0" or
        // "00" parses to 0 and is skipped, while "007" plays channel 7.
        try {
            if (channelNumber != "" && Integer.parseInt(channelNumber) != 0) {
                channelNameText.setVisibility(View.VISIBLE);
                videoSurface.setBackgroundResource(R.drawable.desactiver_corner);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The number is parsed again when the runnable fires; the first parse only
                        // decides whether anything is posted.
                        playChannel((Integer.parseInt(channelNumber)));

                    }
                }, 4000);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Plays the channel with the given 1-based number and shows its name for 2000 ms.
     */
    private void playChannel(int channelNumber){
        try {

            // channelNumber counts from 1 within the current adapter. With 20 channels in the
            // selected group, 20 plays the item at index 19 and 21 falls to the else branch.
            if (channelNumber <= channelAdapter.getCount()) {
                videoSurface.setBackgroundResource(R.drawable.desactiver_corner);
                // The old player is stopped and released before a new one is made on the shared
                // libVLC instance. Because the field is reassigned, the progress updater and
                // button listeners use the new player on their next call.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer(VLCInstance.get());
                IVLCVout vlcOut = mediaPlayer.getVLCVout();
                // Views are detached first, then the same surface is set and attached to the new
                // player's video output.
                vlcOut.detachViews();
                vlcOut.setVideoView(videoSurface);
                vlcOut.attachViews();
                videoSurface.setKeepScreenOn(true);
                playUrl(channelAdapter.getItem(channelNumber-1).getUrl());
                // Moves the list to the playing channel so the selection matches when the panels
                // are shown again.
                channelList.setSelection((channelNumber -1));
                // The label joins the value from getItemId for the typed number with the title of
                // the item at index channelNumber - 1.
                channelNameText.setText(channelAdapter.getItemId(channelNumber) + " -   " + channelAdapter.getItem(channelNumber-1).getTitle());
                channelNameText.setVisibility(View.VISIBLE);
                videoSurface.setBackgroundResource(R.drawable.desactiver_corner);
                // After 2000 ms the label hides and the typed number is cleared, so the next
                // digits start a new entry.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        channelNameText.setVisibility(View.GONE);
                        channelInput = "";
                    }
                }, 2000);
            } else {
                // A number with no channel ends this entry at once.
                channelInput = "";
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Puts a new Media on the current mediaPlayer and starts it, so callers must attach the
     * surface first. Exceptions raised in here are swallowed, so they never reach the callers'
     * catch blocks or their toasts.
     */
    private void playUrl(String url) {
        try {
            Media media = new Media(VLCInstance.get(), Uri.parse(url));
            mediaPlayer.setMedia(media);
            mediaPlayer.play();
        } catch (Exception ex) {
        }
    }
    /**
     * Stops any running progress loop, starts a new one at once, and binds the progress bar to the
     * player position. Called after a player for a new stream exists.
     */
    private void initPlayerControls() {
        try {
            progressSeekBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            progressSeekBar.getThumb().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
            // Removing the old callbacks first keeps two loops from updating the same views every
            // second.
            if (handler != null) {
                handler.removeCallbacks(progressUpdater);
            }
            handler = new Handler();
            progressUpdater = new Runnable() {
                @Override
                public void run() {

                    // Reads the mediaPlayer field on each tick, so a player replaced by
                    // playChannel or D-pad stepping is picked up without restarting the loop.
                    if (mediaPlayer != null) {
                        long elapsedTime = mediaPlayer.getTime();
                        // The total length is derived from elapsed time over the fractional
                        // position. For example, 30000 ms at position 0.25 gives 120000 ms, shown
                        // as "00:30 / 02:00". At position 0 the total is not known yet and shows 0.
                        long totalDuration = mediaPlayer.getPosition() > 0 ? (long) (elapsedTime / mediaPlayer.getPosition()) : 0;
                        // Minutes are not wrapped at 60, so 3725000 ms shows as 62:05.
                        int elapsedMinutes = (int) (elapsedTime / 60000);
                        int elapsedSeconds = (int) ((elapsedTime / 1000) % 60);
                        int totalDurationMinutes = (int) (totalDuration / 60000);
                        int totalDurationSeconds = (int) ((totalDuration / 1000) % 60);
                        String time = String.format("%02d:%02d / %02d:%02d", elapsedMinutes, elapsedSeconds, totalDurationMinutes, totalDurationSeconds);
                        // Position is a fraction from 0 to 1 and is multiplied by 100, so 0.25
                        // sets progress 25.
                        progressSeekBar.setProgress((int) (mediaPlayer.getPosition() * 100));
                        durationText.setText(time);
                        // The playback controls are hidden while the media reports a duration of 0
                        // and shown otherwise, checked again each second.
                        if(mediaPlayer.getMedia().getDuration() == 0){
                            controller.setVisibility(View.INVISIBLE);
                        }
                        else {
                            controller.setVisibility(View.VISIBLE);
                        }
                    }
                    // The updater posts itself again every 1000 ms until the activity is destroyed.
                    // Each call to initPlayerControls ends the previous loop and starts a new one.
                    handler.postDelayed(progressUpdater, 1000);
                }
            };
            // Running once directly fills the time text at once instead of after the first 1000 ms
            // delay.
            progressUpdater.run();
            progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek. The updater's own setProgress calls arrive with
                    // fromUser false, so they do not feed back into the player.
                    if (fromUser) {
                        // Converting to float before dividing keeps the fraction: progress 40
                        // becomes position 0.4, where integer division would give 0.
                        float pos = progress;
                        mediaPlayer.setPosition(pos / 100);
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Must run after setContentView, since each lookup reads the inflated activity_home layout.
     * All later setup depends on these fields.
     */
    private void findViews(){
        channelList = (ListView) findViewById(R.id.list_view);
        groupSpinner = (Spinner) findViewById(R.id.spinner);
        grandLayout = (LinearLayout)findViewById(R.id.GrandLayout);
        mediumLayout = (LinearLayout)findViewById(R.id.MediumLayout);
        vlcContainer = (LinearLayout)findViewById(R.id.vlc_container);
        videoSurface = (SurfaceView) findViewById(R.id.vlc_surface);
        volumeSeekBar = (SeekBar)findViewById(R.id.seekBar2);
        settingButton = (ImageView)findViewById(R.id.setting);
        playPauseButton = (ImageView)findViewById(R.id.pausplay);
        exitButton = (ImageView)findViewById(R.id.btnExit);
        progressSeekBar = (SeekBar) findViewById(R.id.vlc_seekbar);
        durationText = (TextView) findViewById(R.id.vlc_duration);
        channelNameText = (TextView)findViewById(R.id.channelname);
        controller = (LinearLayout)findViewById(R.id.controller);
        volumeText = (TextView)findViewById(R.id.volumevalue);
    }
    /**
     * Links the volume bar to the music stream: the bar's range is the stream's number of steps
     * and its starting point is the current step.
     */
    private void initVolumeControls(){
        try {
            volumeSeekBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            volumeSeekBar.getThumb().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                    // Flags 0 change the level without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                    // The label shows the step number itself with a percent sign, so step 7 of 15
                    // reads 7%.
                    volumeText.setText(i+"%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // The starting setProgress ran before the listener was attached, so the label is
            // filled here.
            volumeText.setText(volumeSeekBar.getProgress()+"%");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Builds the spinner entries from the loaded channels. A null list throws on size(), and the
     * spinner is then left without an adapter.
     */
    public void populateGroups(ArrayList<ChannelItem> chs){
        try {
            groups = new ArrayList<String>();
            // Under case-insensitive order this label sorts ahead of names that start with a
            // letter or a digit from 1 to 9. That keeps it at position 0, which onItemSelected
            // reads as all channels.
            groups.add("01- ALL Channel");
            for (int i = 0; i < chs.size(); i++) {
                if (chs.get(i).getGroup() != "") {
                    groups.add(chs.get(i).getGroup());
                }
            }

            // Duplicates are removed before sorting. Matching is exact, so "News" and "news" stay
            // as two entries.
            groups = removeDuplicates(groups);
            Collections.sort(groups, String.CASE_INSENSITIVE_ORDER);
            groupAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,groups);
            groupAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            // After onCreate sets the listener, the spinner's first selection reaches
            // onItemSelected, which builds channelAdapter.
            groupSpinner.setAdapter(groupAdapter);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Keeps the first copy of each string in its original order, so [B, A, B] becomes [B, A]. Each
     * contains check scans the new list, so the time grows with the square of the size.
     */
    public ArrayList<String> removeDuplicates(ArrayList<String> list) {
        try {
            ArrayList<String> newList = new ArrayList<String>();
            for (String element : list) {
                if (!newList.contains(element)) {
                    newList.add(element);
                }
            }
            list = newList;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return list;
    }
    /**
     * Back switches between panel view and full screen and never calls super, so it does not close
     * the activity.
     */
    @Override
    public void onBackPressed() {
       try {

           LinearLayout.LayoutParams gl = (LinearLayout.LayoutParams) grandLayout.getLayoutParams();
           LinearLayout.LayoutParams ml = (LinearLayout.LayoutParams) mediumLayout.getLayoutParams();
           LinearLayout.LayoutParams vl = (LinearLayout.LayoutParams) vlcContainer.getLayoutParams();
           // A grand weight of exactly .5 marks panel view. The exact float test works because
           // only the literals .5f and 0f are assigned to it here. Any other starting weight from
           // the layout is handled like full screen and switches to panels.
           if(gl.weight==.5f){
                videoSurface.setBackgroundResource(R.drawable.desactiver_corner);
                // A grand weight of 0 marks full screen, the only state in which the surface's key
                // listener acts.
                gl.weight = 0f;
                ml.weight = 0f;
                vl.weight = 0f;

                //make not focusable
                groupSpinner.setFocusable(false);
                // The video surface is left out of this list so it can keep focus and receive keys
                // through its OnKeyListener.
                channelList.setFocusable(false);
                settingButton.setFocusable(false);
                progressSeekBar.setFocusable(false);
                playPauseButton.setFocusable(false);
                exitButton.setFocusable(false);
                volumeSeekBar.setFocusable(false);
           }else{
                // These three weights restore panel view. The same values are set in onClick and
                // in the key listener for Back and center.
                gl.weight = .5f;
                ml.weight = .1f;
                vl.weight = .3f;
                videoSurface.setBackgroundResource(R.drawable.surfacecorner);

                groupSpinner.setFocusable(true);
                videoSurface.setFocusable(true);
                channelList.setFocusable(true);
                settingButton.setFocusable(true);
                progressSeekBar.setFocusable(true);
                playPauseButton.setFocusable(true);
                exitButton.setFocusable(true);
                volumeSeekBar.setFocusable(true);
            }

           // Only grandLayout gets setLayoutParams; ml and vl are changed in place on the objects
           // their views already hold.
           grandLayout.setLayoutParams(gl);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Tapping the video surface runs the same switch as onBackPressed. The two bodies are copies
     * and must be changed together.
     */
    @Override
    public void onClick(View v) {
        try {
            LinearLayout.LayoutParams gl = (LinearLayout.LayoutParams) grandLayout.getLayoutParams();
            LinearLayout.LayoutParams ml = (LinearLayout.LayoutParams) mediumLayout.getLayoutParams();
            LinearLayout.LayoutParams vl = (LinearLayout.LayoutParams) vlcContainer.getLayoutParams();
            if(gl.weight==.5f){
                videoSurface.setBackgroundResource(R.drawable.desactiver_corner);
                gl.weight = 0f;
                ml.weight = 0f;
                vl.weight = 0f;

                //make not focusable
                groupSpinner.setFocusable(false);
                channelList.setFocusable(false);
                settingButton.setFocusable(false);
                progressSeekBar.setFocusable(false);
                playPauseButton.setFocusable(false);
                exitButton.setFocusable(false);
                volumeSeekBar.setFocusable(false);
            }else{
                gl.weight = .5f;
                ml.weight = .1f;
                vl.weight = .3f;
                videoSurface.setBackgroundResource(R.drawable.surfacecorner);

                groupSpinner.setFocusable(true);
                videoSurface.setFocusable(true);
                channelList.setFocusable(true);
                settingButton.setFocusable(true);
                progressSeekBar.setFocusable(true);
                playPauseButton.setFocusable(true);
                exitButton.setFocusable(true);
                volumeSeekBar.setFocusable(true);
            }

            grandLayout.setLayoutParams(gl);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and the fullscreen flag are set before setContentView, since window
        // features must be requested before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        //to verify the appPackage
        if (!(getPackageName()).equals(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.lookupEncoded(getString(R.string.ramos))))))))) {
            Intent intent = new Intent(ActivityHome.this, com.bravovo.premiumiptv.ErrorApps.class);
            startActivity(intent);
            ActivityHome.this.finish();
        }
        try {
            findViews();
            //get login info
            loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            prefsEditor = loginPrefs.edit();
            rememberMe = loginPrefs.getBoolean("s", false);
            if(rememberMe){
                hostname = loginPrefs.getString("z","");
                username = loginPrefs.getString("u","");
                password = loginPrefs.getString("p","");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            // get() blocks onCreate until the download ends. On failure loadPlaylist returns null,
            // so channels becomes null and the later steps throw into their own catch blocks. If
            // rememberMe is false, hostname, username and password are null and are joined into
            // the URL as the text "null".
            channels = (ArrayList<ChannelItem>) new PlaylistLoader().execute(new String[]{com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.lookupEncoded(getString(R.string.covazic))))))))
                                                          + hostname
                                                          + com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.lookupEncoded(getString(R.string.pepe)))))))
                                                          + com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.lookupEncoded(getString(R.string.usenBolt)))))))
                                                          + username
                                                          + com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.lookupEncoded(getString(R.string.pepereina)))))))
                                                          + password
                                                          + com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.base64Decode(com.bravovo.premiumiptv.StringDecoder.lookupEncoded(getString(R.string.toni)))))))}).get();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            // Runs after the blocking download so the groups come from the loaded list.
            populateGroups(channels);
            groupSpinner.setOnItemSelectedListener(this);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            // The first player is built here; each later channel change replaces it the same way.
            mediaPlayer = new MediaPlayer(VLCInstance.get());
            IVLCVout vlcOut = mediaPlayer.getVLCVout();
            vlcOut.detachViews();
            vlcOut.setVideoView(videoSurface);
            vlcOut.attachViews();
            videoSurface.setKeepScreenOn(true);
            // Starts the first item of the full list, not of the selected group. An empty or null
            // list throws here and shows the toast.
            playUrl(channels.get(0).getUrl());
            // The progress loop starts only if the setup above finished without throwing.
            initPlayerControls();
        }catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(ActivityHome.this, "Could not Playe URL", Toast.LENGTH_LONG).show();
        }
        try {
            initVolumeControls();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // position indexes the current adapter, which may hold a single group.
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer(VLCInstance.get());
                    IVLCVout vlcOut = mediaPlayer.getVLCVout();
                    vlcOut.detachViews();
                    vlcOut.setVideoView(videoSurface);
                    vlcOut.attachViews();
                    videoSurface.setKeepScreenOn(true);
                    playUrl(channelAdapter.getItem(position).getUrl());
                    // The progress loop restarts on each list click, unlike playChannel and D-pad
                    // stepping, which keep the running loop.
                    initPlayerControls();
                    // Shows the pause icon because playback has just started.
                    playPauseButton.setImageResource(R.drawable.pausexml);
                }catch (Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(ActivityHome.this, "Could not Playe URL", Toast.LENGTH_LONG).show();
                }
            }
        });
        try {
            videoSurface.setOnClickListener(this);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the login screen and finishes this activity; its onDestroy then
                    // releases the player.
                    Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(intent);
                    ActivityHome.this.finish();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon shows the action the next tap will take: pause while playing, play
                    // while paused.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playPauseButton.setImageResource(R.drawable.playxml);
                    } else {
                        mediaPlayer.play();
                        playPauseButton.setImageResource(R.drawable.pausexml);
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player is released later, in onDestroy, which finish() leads to.
                    mediaPlayer.stop();
                    finish();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
        videoSurface.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    // Acts only in full screen, when the grand weight is 0. In panel view the
                    // method falls through to false, so keys move focus as usual.
                    LinearLayout.LayoutParams gl = (LinearLayout.LayoutParams) grandLayout.getLayoutParams();
                    if(gl.weight == 0f) {
                        // Volume keys return false so the system still changes the volume.
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
                            return false;
                        }


                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            //down
                            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                // The current channel is found by matching the playing media's URI
                                // text against each item URL in the current adapter.
                                String url = mediaPlayer.getMedia().getUri().toString();
                                for (int i = 0; i < channelAdapter.getCount(); i++) {
                                    // Down plays the item before the match, so at index 0 nothing
                                    // changes. The loop does not stop at a match, so each list
                                    // entry with the playing URL triggers a switch.
                                    if (channelAdapter.getItem(i).getUrl().equals(url) && i > 0) {
                                        videoSurface.setBackgroundResource(R.drawable.desactiver_corner);
                                        mediaPlayer.stop();
                                        mediaPlayer.release();
                                        mediaPlayer = new MediaPlayer(VLCInstance.get());
                                        IVLCVout vlcOut = mediaPlayer.getVLCVout();
                                        vlcOut.detachViews();
                                        vlcOut.setVideoView(videoSurface);
                                        vlcOut.attachViews();
                                        videoSurface.setKeepScreenOn(true);
                                        playUrl(channelAdapter.getItem(i - 1).getUrl());
                                        channelList.setSelection((i - 1));
                                        // getItemId gets i, the 1-based number of the new item at
                                        // index i - 1, the same kind of argument playChannel
                                        // passes.
                                        channelNameText.setText(channelAdapter.getItemId(i) + " -   " + channelAdapter.getItem(i - 1).getTitle());
                                        channelNameText.setVisibility(View.VISIBLE);
                                        videoSurface.setBackgroundResource(R.drawable.desactiver_corner);

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                channelNameText.setVisibility(View.GONE);
                                            }
                                        }, 2000);
                                    }
                                }
                                // The key is consumed even when no item matched.
                                return true;
                            }
                            //up
                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                String url = mediaPlayer.getMedia().getUri().toString();
                                for (int i = 0; i < channelAdapter.getCount(); i++) {
                                    // Up plays the item after the match, so the last item has no
                                    // successor and nothing changes.
                                    if (channelAdapter.getItem(i).getUrl().equals(url) && i < (channelAdapter.getCount() - 1)) {
                                        videoSurface.setBackgroundResource(R.drawable.desactiver_corner);
                                        mediaPlayer.stop();
                                        mediaPlayer.release();
                                        mediaPlayer = new MediaPlayer(VLCInstance.get());
                                        IVLCVout vlcOut = mediaPlayer.getVLCVout();
                                        vlcOut.detachViews();
                                        vlcOut.setVideoView(videoSurface);
                                        vlcOut.attachViews();
                                        videoSurface.setKeepScreenOn(true);
                                        playUrl(channelAdapter.getItem(i + 1).getUrl());
                                        channelList.setSelection((i + 1));
                                        // Playing index 5 moves to index 6, and getItemId gets 7,
                                        // its 1-based number.
                                        channelNameText.setText(channelAdapter.getItemId(i + 2) + " -   " + channelAdapter.getItem(i + 1).getTitle());
                                        channelNameText.setVisibility(View.VISIBLE);
                                        videoSurface.setBackgroundResource(R.drawable.desactiver_corner);

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                channelNameText.setVisibility(View.GONE);
                                            }
                                        }, 2000);
                                    }
                                }
                                return true;
                            }
                            //back
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                // Back is consumed here on its down event and by the final return
                                // on its up event, so it does not reach onBackPressed while the
                                // surface has focus. This branch only restores panel view.
                                LinearLayout.LayoutParams ml = (LinearLayout.LayoutParams) mediumLayout.getLayoutParams();
                                LinearLayout.LayoutParams vl = (LinearLayout.LayoutParams) vlcContainer.getLayoutParams();
                                gl.weight = .5f;
                                ml.weight = .1f;
                                vl.weight = .3f;
                                videoSurface.setBackgroundResource(R.drawable.surfacecorner);

                                groupSpinner.setFocusable(true);
                                videoSurface.setFocusable(true);
                                channelList.setFocusable(true);
                                settingButton.setFocusable(true);
                                progressSeekBar.setFocusable(true);
                                playPauseButton.setFocusable(true);
                                exitButton.setFocusable(true);
                                volumeSeekBar.setFocusable(true);

                                grandLayout.setLayoutParams(gl);
                                return true;
                            }
                            //select
                            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                                // Center also only restores panel view, the same as Back here.
                                LinearLayout.LayoutParams ml = (LinearLayout.LayoutParams) mediumLayout.getLayoutParams();
                                LinearLayout.LayoutParams vl = (LinearLayout.LayoutParams) vlcContainer.getLayoutParams();
                                gl.weight = .5f;
                                ml.weight = .1f;
                                vl.weight = .3f;
                                videoSurface.setBackgroundResource(R.drawable.surfacecorner);

                                groupSpinner.setFocusable(true);
                                videoSurface.setFocusable(true);
                                channelList.setFocusable(true);
                                settingButton.setFocusable(true);
                                progressSeekBar.setFocusable(true);
                                playPauseButton.setFocusable(true);
                                exitButton.setFocusable(true);
                                volumeSeekBar.setFocusable(true);

                                grandLayout.setLayoutParams(gl);
                                return true;
                            }
                            // 0
                            if (keyCode == KeyEvent.KEYCODE_0) {
                                // Adding an int to a String appends its digit, so pressing 1 then
                                // 2 makes "12".
                                channelInput = channelInput + 0;
                                channelNameText.setText(channelInput);
                            }
                            // 1
                            if (keyCode == KeyEvent.KEYCODE_1) {
                                channelInput = channelInput + 1;
                                channelNameText.setText(channelInput);
                            }
                            // 2
                            if (keyCode == KeyEvent.KEYCODE_2) {
                                channelInput = channelInput + 2;
                                channelNameText.setText(channelInput);
                            }
                            // 3
                            if (keyCode == KeyEvent.KEYCODE_3) {
                                channelInput = channelInput + 3;
                                channelNameText.setText(channelInput);
                            }
                            //4
                            if (keyCode == KeyEvent.KEYCODE_4) {
                                channelInput = channelInput + 4;
                                channelNameText.setText(channelInput);
                            }
                            //5
                            if (keyCode == KeyEvent.KEYCODE_5) {
                                channelInput = channelInput + 5;
                                channelNameText.setText(channelInput);
                            }
                            //6
                            if (keyCode == KeyEvent.KEYCODE_6) {
                                channelInput = channelInput + 6;
                                channelNameText.setText(channelInput);
                            }
                            //7
                            if (keyCode == KeyEvent.KEYCODE_7) {
                                channelInput = channelInput + 7;
                                channelNameText.setText(channelInput);
                            }
                            //8
                            if (keyCode == KeyEvent.KEYCODE_8) {
                                channelInput = channelInput + 8;
                                channelNameText.setText(channelInput);
                            }
                            //9
                            if (keyCode == KeyEvent.KEYCODE_9) {
                                channelInput = channelInput + 9;
                                channelNameText.setText(channelInput);
                            }
                            // Reached by every down key not handled above, digit or not; a
                            // non-digit key passes the unchanged input along.
                            switchChannelDelayed(channelInput);
                            // Returning false lets other handlers still see digit and other keys.
                            return false;
                        }

                        // key events other than ACTION_DOWN are consumed in full screen mode
                        return true;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return false;
            }
        });

    }
    @Override
    protected void onDestroy() {
        // The updater is stopped before the player is released so its next tick cannot read a
        // released player.
        try {
            if (handler != null) {
                handler.removeCallbacks(progressUpdater);
            }
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Rebuilding the adapter changes what channel numbers and D-pad steps mean: number 3 plays
        // the third channel of the selected group. The playing stream is not changed.
        filteredChannels = new ArrayList<>();

        //position 0 = all channels
        if(position == 0){
            try {
                channelAdapter = new ChannelAdapter(this, R.layout.list_ch, channels);
                channelAdapter.notifyDataSetChanged();
            }catch (Exception ex){
                ex.printStackTrace();
            }

        } else {
            try {
                // Matching is exact and case-sensitive against the spinner text, which came from
                // the same getGroup values.
                String filter = groupSpinner.getSelectedItem().toString();
                for(ChannelItem c:channels){
                    if (c.getGroup().equals(filter)) {
                        filteredChannels.add(c);
                    }
                }
                channelAdapter = new ChannelAdapter(this, R.layout.list_ch, filteredChannels);
                channelAdapter.notifyDataSetChanged();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        channelList.setAdapter(channelAdapter);
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Stops playback and closes the activity on a long key press. Failures are dropped, and
        // false is returned either way.
        try {
            mediaPlayer.stop();
            finish();
        } catch (Exception ex) {
        }

        return false;
    }
    @Override
    protected void onPause() {
        try {
            // Playback is stopped, not paused, and onResume has no matching call to start it
            // again.
            mediaPlayer.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }
	@Override
    protected void onResume() {
        super.onResume();
    
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On KitKat and later, immersive sticky mode is applied again each time the window gains
        // focus, hiding the status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
    /**
     * Downloads and parses the playlist off the main thread; onCreate reads the result through
     * get().
     */
    private class PlaylistLoader extends AsyncTask {

        /**
         * Turns the text after #EXTINF: into a map holding the title under "title" and each
         * key=value pair under its key. Quote marks are dropped and decide whether spaces split
         * pairs, so group-title="Sports HD" gives Sports HD. With no comma outside quotes the map
         * stays empty.
         */
        private HashMap<String, String> parseExtinfAttributes(String attributes) {
            HashMap<String, String> map = new HashMap<String, String>();
            try {
                // The text before the first comma outside quotes holds the attributes and the text
                // after it is the title, so titles containing commas are cut short. For example, -1
                // tvg-logo="x.png" group-title="News",BBC gives title BBC, tvg-logo x.png and
                // group-title News. The -1 has no '=' and is dropped.
                String[] components = attributes.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
                if (components.length >= 2) {
                    String attributeLine = components[0].trim();
                    String title = components[1].trim();
                    map.put("title", title);
                    StringBuilder keyBuilder = new StringBuilder();
                    StringBuilder valueBuilder = new StringBuilder();
                    boolean isInsideQuote = false;
                    boolean doingValue = false;
                    for (int i = 0; i < attributeLine.length(); i++) {
                        char c = attributeLine.charAt(i);
                        // An unquoted space ends the current pair, which is stored only when both
                        // its key and value are non-empty.
                        if (c == ' ' && isInsideQuote == false) {
                            if (doingValue == true) {
                                boolean isValid = true;
                                isValid &= (keyBuilder.length() > 0);
                                isValid &= (valueBuilder.length() > 0);
                                if (isValid == true)
                                    map.put(keyBuilder.toString(), valueBuilder.toString());
                                doingValue = false;
                            }
                            keyBuilder = new StringBuilder();
                            valueBuilder = new StringBuilder();
                        } else if (c == '"') {
                            isInsideQuote = !isInsideQuote;
                        } else if (c == '=') {
                            doingValue = true;
                        } else {
                            if (doingValue == true)
                                valueBuilder.append(c);
                            else keyBuilder.append(c);
                        }
                    }
                    // The last pair has no space after it, so it is stored here under the same
                    // check.
                    if (doingValue == true) {
                        boolean isValid = true;
                        isValid &= (keyBuilder.length() > 0);
                        isValid &= (valueBuilder.length() > 0);
                        if (isValid == true)
                            map.put(keyBuilder.toString(), valueBuilder.toString());
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return map;
        }

        /**
         * Returns null when no #EXTM3U line is found or on any exception, including network and
         * HTTP errors. Otherwise it returns a list, which may be empty.
         */
        protected ArrayList<ChannelItem> loadPlaylist(String... params) {
            ArrayList<ChannelItem> items = null;
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader( inputStream) );
                boolean confirmed = false;
                // Lines before the #EXTM3U header are skipped. If the stream ends first, confirmed
                // stays false and the next loop stops at once.
                while (confirmed == false) {
                    String line = reader.readLine();
                    if (line == null)
                        break;
                    line = line.trim();
                    if (line.toLowerCase().startsWith("#extm3u")) {
                        confirmed = true;
                        items = new ArrayList<ChannelItem>();
                    }
                }
                String pendingInfo = "";
                while (true) {
                    String line = reader.readLine();
                    if (line == null)
                        break;
                    line = line.trim();
                    if (confirmed == false) break;
                    if (line.toLowerCase().startsWith("#extinf:")) {
                        // 8 is the length of "#extinf:", so the rest of the line is kept for the
                        // next URL.
                        if (line.length() > 8)
                            pendingInfo = line.substring(8).trim();
                    } else if (line.startsWith("#") == false) {
                        // Any other line not starting with # and longer than 5 characters is taken
                        // as a stream URL; other # lines are ignored.
                        if (line.trim().length() > 5) {
                            ChannelItem item = new ChannelItem();
                            item.setUrl(line);
                            // Each URL takes the attributes of the latest #EXTINF line, and
                            // pendingInfo is then cleared, so a URL without one gets no title.
                            HashMap<String, String> attributes = parseExtinfAttributes(pendingInfo);
                            if(attributes.containsKey("title")){
                                item.setTitle(attributes.get("title"));
                            }
                            // A logo key wins over tvg-logo when both exist.
                            if(attributes.containsKey("logo")){
                                item.setLogo(attributes.get("logo"));
                            }
                            else if (attributes.containsKey("tvg-logo")) {
                                item.setLogo(attributes.get("tvg-logo"));
                            }
                            if(attributes.containsKey("group-title")){
                                item.setGroup(attributes.get("group-title"));
                            }
                            if(attributes.containsKey("mime-type")){
                                item.setMimeType(attributes.get("mime-type"));
                            }
                            items.add(item);
                            pendingInfo = "";
                        }
                    }
                }
                reader.close();
            }catch (Exception ex){
                items = null;
            }

            return items;
        }

        protected void deliverResult(ArrayList<ChannelItem> items) {
            // The base onPostExecute does nothing; the list reaches the activity through get() in
            // onCreate.
            super.onPostExecute(items);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast holds because onCreate passes a String[] as the varargs array itself.
            return loadPlaylist((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverResult((ArrayList<ChannelItem>) o);
        }
    }

}
