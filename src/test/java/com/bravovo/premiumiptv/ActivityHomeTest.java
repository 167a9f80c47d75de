/*
 * Drives ActivityHome under Robolectric with a hand-built list of five channels and checks what
 * its controls do: group filtering, playback started by a tap, play and pause, volume, full-screen
 * switching, remote keys that change channel, closing, and cleanup on destroy. The setup builds
 * the activity, takes the ErrorApps start left by the failed package check, then installs the
 * channels and groups directly, so each test begins from the same list. The player is read by
 * reflection from the activity's mediaPlayer field, and time moves only when idle advances the
 * main looper, so every delayed step in a test follows an explicit idle.
 */
package com.bravovo.premiumiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStringDecoder.class)
public class ActivityHomeTest {

    private ActivityController<ActivityHome> controller;
    private ActivityHome home;
    private View videoSurface;

    @Before
    public void openHomeWithChannels() {
        controller = Robolectric.buildActivity(ActivityHome.class).setup();
        home = controller.get();
        // ShadowStringDecoder makes the package check fail during setup, so the first started
        // intent is ErrorApps; reading it here also takes it off the queue, so later tests that
        // ask for the next started activity see only their own.
        assertEquals(ErrorApps.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Behind the failed package check: Home is not closed by its own controls yet.
        ReflectionHelpers.setField(android.app.Activity.class, home, "mFinished", false);
        videoSurface = home.findViewById(R.id.vlc_surface);

        // Three channels share the group "Sport", one is "news" and one has an empty group, which
        // gets no spinner entry of its own.
        ArrayList<ChannelItem> channels = new ArrayList<>();
        channels.add(channel("Sky Sport", "Sport", "http://streams/sky"));
        channels.add(channel("BBC One", "news", "http://streams/bbc"));
        channels.add(channel("Eurosport", "Sport", "http://streams/euro"));
        channels.add(channel("Plain", "", "http://streams/plain"));
        channels.add(channel("Bein Sport", "Sport", "http://streams/bein"));
        // The list is set on the field and passed to populateGroups rather than loaded, so no
        // network is needed; idle(0) then runs whatever was already posted to the main looper.
        home.channels = channels;
        home.populateGroups(channels);
        idle(0);
    }

    @Test
    public void groupsListAllFirstThenEachGroupOnceSortedAndFilterTheList() {
        Spinner spinner = (Spinner) home.findViewById(R.id.spinner);
        // Three entries from five channels: the ALL entry, then "news" and "Sport" once each.
        // "news" comes before "Sport", so the order ignores case; in plain String order 'S' sorts
        // before 'n'.
        assertEquals(3, spinner.getCount());
        assertEquals("01- ALL Channel", spinner.getItemAtPosition(0));
        assertEquals("news", spinner.getItemAtPosition(1));
        assertEquals("Sport", spinner.getItemAtPosition(2));
        assertEquals(5, list().getCount());

        selectGroup("Sport");

        assertEquals(3, list().getCount());
        // Rows are numbered by their position in the filtered list: Bein Sport is fifth overall
        // but third in "Sport", so it shows as "3- ".
        assertEquals("1- Sky Sport", rowText(0));
        assertEquals("3- Bein Sport", rowText(2));
    }

    @Test
    public void tapOnARowPlaysItAndPlayPauseToggles() {
        ListView list = list();
        MediaPlayer first = player();
        // Clicking row 1 plays BBC One's URL and releases the MediaPlayer that was there before,
        // because a new one replaces it in the field; player() must therefore be read again after
        // each switch.
        list.performItemClick(list.getChildAt(1), 1, 1);

        assertTrue(released(first));
        assertEquals("http://streams/bbc", player().getMedia().getUri().toString());
        assertTrue(player().isPlaying());
        // The pausplay image shows pausexml while playing and playxml while paused, and each click
        // flips both the playback and the image.
        assertEquals(R.drawable.pausexml, shownResource(R.id.pausplay));

        home.findViewById(R.id.pausplay).performClick();
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.playxml, shownResource(R.id.pausplay));

        home.findViewById(R.id.pausplay).performClick();
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.pausexml, shownResource(R.id.pausplay));

        // Pausing the activity also stops playback.
        controller.pause();
        assertFalse(player().isPlaying());
    }

    @Test
    public void volumeSeekBarSetsTheMusicVolume() {
        ((SeekBar) home.findViewById(R.id.seekBar2)).setProgress(4);

        // A seek bar progress of 4 sets STREAM_MUSIC to the same number 4, and the label shows it
        // with a percent sign, as "4%".
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("4%", ((TextView) home.findViewById(R.id.volumevalue)).getText().toString());
    }

    @Test
    public void tapOnTheVideoOrBackSwitchesFullScreen() {
        View content = home.findViewById(android.R.id.content);
        // A tap on the video gives vlc_container the full content width and GrandLayout a width of
        // zero. The first back press brings the split view back and the second goes full screen
        // again, so back toggles between the two views.
        videoSurface.performClick();
        idle(0);
        assertEquals(content.getWidth(), home.findViewById(R.id.vlc_container).getWidth());
        assertEquals(0, home.findViewById(R.id.GrandLayout).getWidth());

        home.onBackPressed();
        idle(0);
        assertTrue(home.findViewById(R.id.GrandLayout).getWidth() > 0);
        assertTrue(home.findViewById(R.id.vlc_container).getWidth() < content.getWidth());

        home.onBackPressed();
        idle(0);
        assertEquals(content.getWidth(), home.findViewById(R.id.vlc_container).getWidth());
    }

    @Test
    public void remoteKeysInFullScreenChangeChannel() {
        // In "Sport" the second row is Eurosport, so up moves to Bein Sport (3), and two downs
        // step back through Eurosport to Sky Sport (1); keys move through the filtered list, not
        // the full one.
        selectGroup("Sport");
        list().performItemClick(list().getChildAt(1), 1, 1);
        videoSurface.performClick();
        TextView channelName = (TextView) home.findViewById(R.id.channelname);

        MediaPlayer before = player();
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(released(before));
        assertEquals("http://streams/bein", player().getMedia().getUri().toString());
        // The overlay shows the number, " -   " and the title, and hides itself 2000 ms later.
        assertEquals("3 -   Bein Sport", channelName.getText().toString());
        assertEquals(View.VISIBLE, channelName.getVisibility());
        idle(2000);
        assertEquals(View.GONE, channelName.getVisibility());

        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("http://streams/sky", player().getMedia().getUri().toString());
        assertEquals("1 -   Sky Sport", channelName.getText().toString());

        // A number with no channel switches nothing and leaves no digits behind.
        press(KeyEvent.KEYCODE_9);
        idle(4000);
        assertEquals("http://streams/sky", player().getMedia().getUri().toString());

        press(KeyEvent.KEYCODE_2);
        assertEquals("2", channelName.getText().toString());
        // A typed digit shows at once but switches channel only after 4000 ms: at 3900 ms the
        // stream is unchanged, and at 4000 ms it is Eurosport, which is number 2 in the filtered
        // list.
        idle(3900);
        assertEquals("http://streams/sky", player().getMedia().getUri().toString());
        idle(100);
        assertEquals("http://streams/euro", player().getMedia().getUri().toString());
        assertEquals("2 -   Eurosport", channelName.getText().toString());
        idle(2000);

        // DPAD_CENTER in full screen brings back the split layout, with GrandLayout at weight .5;
        // after another tap on the video, BACK does the same.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(.5f, ((LinearLayout.LayoutParams) home.findViewById(R.id.GrandLayout).getLayoutParams()).weight, 0);
        videoSurface.performClick();
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(.5f, ((LinearLayout.LayoutParams) home.findViewById(R.id.GrandLayout).getLayoutParams()).weight, 0);
    }

    @Test
    public void longKeyPressClosesHome() {
        list().performItemClick(list().getChildAt(0), 0, 0);
        // A plain back press, followed by a repeat flagged FLAG_LONG_PRESS, stops playback and
        // finishes the activity.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(KeyEvent.changeTimeRepeat(
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS), 500, 1));

        assertFalse(player().isPlaying());
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitClosesHomeAndSettingsOpenLogin() {
        list().performItemClick(list().getChildAt(0), 0, 0);
        // Exit stops the player and finishes the activity; setting, clicked afterwards, still
        // starts ActivityLogin.
        home.findViewById(R.id.btnExit).performClick();
        assertFalse(player().isPlaying());
        assertTrue(home.isFinishing());

        home.findViewById(R.id.setting).performClick();
        assertEquals(ActivityLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void destroyReleasesThePlayerAndEndsTheProgressUpdates() {
        list().performItemClick(list().getChildAt(1), 1, 1);
        // Running the lifecycle down to destroy must release the player that the tap created.
        controller.pause().stop().destroy();

        assertTrue(released(player()));
        // After 5 s of looper time nothing is scheduled, so the progress updates were removed from
        // the main looper and not just left to stop.
        idle(5000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    private static ChannelItem channel(String title, String group, String url) {
        ChannelItem channel = new ChannelItem();
        channel.setTitle(title);
        channel.setGroup(group);
        channel.setUrl(url);
        return channel;
    }

    /**
     * Selects the spinner entry equal to group, or nothing if none matches, then idles so the
     * selection's filtering has run before the test reads the list.
     */
    private void selectGroup(String group) {
        Spinner spinner = (Spinner) home.findViewById(R.id.spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(group)) {
                spinner.setSelection(i);
            }
        }
        idle(0);
    }

    private ListView list() {
        return (ListView) home.findViewById(R.id.list_view);
    }

    private String rowText(int position) {
        return ((TextView) list().getChildAt(position).findViewById(R.id.text_view)).getText().toString();
    }

    /**
     * Read afresh on each call, because the activity replaces its player whenever the channel
     * changes.
     */
    private MediaPlayer player() {
        return ReflectionHelpers.getField(home, "mediaPlayer");
    }

    /**
     * Reads MediaPlayer's private released flag.
     */
    private static boolean released(MediaPlayer player) {
        return ReflectionHelpers.getField(player, "released");
    }

    /**
     * Returns the resource id that the ImageView's current drawable was created from, as recorded
     * by Robolectric's shadow.
     */
    private int shownResource(int imageViewId) {
        return shadowOf(((ImageView) home.findViewById(imageViewId)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sends only a key-down, with no key-up, to the video surface.
     */
    private void press(int keyCode) {
        videoSurface.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /**
     * Moves the main looper's clock forward by millis and runs the tasks that come due; 0 runs
     * only what is due already.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
