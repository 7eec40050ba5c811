/*
 * Exercises playback end to end: the player screen's buttons, seek bar and artwork gestures, the
 * queue and share actions, the bottom bar, the notification's buttons, phone calls, repeat and
 * shuffle, restarts and the sleep timer. Tests start songs through JobTest.play or a list row,
 * then read state from MainActivity and MusicService or from the views. Song lengths from the
 * scanned set drive the idle times, so passing a song's end lets completion move on to the next
 * song. One test checks Utilities' arithmetic directly with worked values.
 */
package com.example.tuneup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miberix.MRMusicPlayer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlaybackTest extends JobTest {

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The resource id a view's drawable was built from; ExtrasTest uses it too.
     */
    static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    String playing() {
        return main.currentSong.getTitle();
    }

    @Test
    public void aTappedSongPlaysInThePlayerWithItsListAsQueue() {
        // Row 2 of All songs is Night Train; the queue becomes the whole All songs list.
        PlayersActivity player = play(2);
        assertTrue(main.isPlaying());
        assertEquals("Night Train", text(player, R.id.up_title));
        assertEquals("Song:Night Train", text(player, R.id.main_title));
        assertEquals("Album:First Light", text(player, R.id.main_album));
        assertEquals("Artist:Ana Reyes", text(player, R.id.main_artist));
        // The artwork must replace the default player icon.
        assertNotEquals(R.drawable.player_icon, image(player.findViewById(R.id.main_image)));
        assertEquals(allSongs(), PlaylistActivity.playlist);
        assertEquals(1, main.getDatabaseObject().getSongsCount());
    }

    @Test
    public void playerButtonsPlayPauseSkipAndSeek() {
        PlayersActivity player = play(1);
        View play = player.findViewById(R.id.main_play);
        // While playing, the button shows the pause icon.
        assertEquals(R.drawable.btn_pause, image(play));
        click(play);
        assertFalse(main.isPlaying());
        assertEquals(R.drawable.btn_play, image(play));
        click(play);
        assertTrue(main.isPlaying());
        click(player.findViewById(R.id.main_next));
        assertEquals("Night Train", playing());
        assertEquals("Night Train", text(player, R.id.up_title));
        // Two steps back from Night Train: Harbour Lights, then Blue Morning.
        click(player.findViewById(R.id.main_prev));
        click(player.findViewById(R.id.main_prev));
        assertEquals("Blue Morning", playing());
        // Blue Morning shows 3:05, 185000 ms to the second; at 62500 ms the progress is
        // 62500*100/185000, which truncates to 33.
        idle(62500);
        assertEquals("1:02", text(player, R.id.initial_time));
        assertEquals("3:05", text(player, R.id.final_time));
        SeekBar bar = (SeekBar) player.findViewById(R.id.seekBar1);
        assertEquals(33, bar.getProgress());
        bar.setProgress(50);
        // The seek happens here, since setProgress from code doesn't call onStopTrackingTouch; 50
        // maps to 50*185000/100 = 92500 ms.
        player.onStopTrackingTouch(bar);
        idle(0);
        assertEquals(92500, main.getService().getPosn());
    }

    void touch(View view, int action, float x, long time) {
        // Down time 0, the given event time, action and x, with y fixed at 100 and no meta state.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, 100, 0);
        view.dispatchTouchEvent(event);
    }

    @Test
    public void artworkGesturesShuffleAndRepeat() {
        PlayersActivity player = play(1);
        View art = player.findViewById(R.id.main_image);
        long now = SystemClock.uptimeMillis();
        // A leftward drag from 400 to 100 within 20 ms counts as a swipe to the next song: Harbour
        // Lights to Night Train.
        touch(art, MotionEvent.ACTION_DOWN, 400, now);
        touch(art, MotionEvent.ACTION_MOVE, 250, now + 10);
        touch(art, MotionEvent.ACTION_UP, 100, now + 20);
        idle(600);
        assertEquals("Night Train", playing());

        View shuffle = player.findViewById(R.id.shuffle);
        assertEquals(View.INVISIBLE, shuffle.getVisibility());
        now = SystemClock.uptimeMillis();
        // A tap shows the hidden controls, shuffle and set ringtone among them, once 800 ms have
        // passed.
        touch(art, MotionEvent.ACTION_DOWN, 200, now);
        touch(art, MotionEvent.ACTION_UP, 200, now + 20);
        idle(800);
        assertEquals(View.VISIBLE, shuffle.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.setringtone).getVisibility());
        // A tap a second later hides them again, and the next tap shows them so that shuffle can
        // be clicked.
        touch(art, MotionEvent.ACTION_DOWN, 200, now + 1000);
        touch(art, MotionEvent.ACTION_UP, 200, now + 1020);
        idle(450);
        assertEquals(View.INVISIBLE, player.findViewById(R.id.nightmode).getVisibility());
        touch(art, MotionEvent.ACTION_DOWN, 200, now + 2000);
        touch(art, MotionEvent.ACTION_UP, 200, now + 2020);
        idle(800);

        click(shuffle);
        assertEquals("Shuffle is ON", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.shuffle_on, image(shuffle));
        assertTrue(main.getShuffle());
        View repeat = player.findViewById(R.id.repeat);
        // Each tap of repeat moves to the next mode: 1 is Repeat All, 2 Repeat this song, 3 Repeat
        // Off, each with its own icon.
        String[] toasts = {"Repeat All", "Repeat this song", "Repeat Off"};
        int[] icons = {R.drawable.repeat_all, R.drawable.repeat_one, R.drawable.repeat};
        for (int i = 0; i < 3; i++) {
            click(repeat);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(icons[i], image(repeat));
            assertEquals(i + 1, main.getRepeat());
        }
    }

    @Test
    public void queueShareLyricsRingtoneAndOtherScreens() {
        PlayersActivity player = play(3);
        click(player.findViewById(R.id.playlist));
        ListView queue = (ListView) player.findViewById(R.id.slide_list);
        assertEquals(6, queue.getAdapter().getCount());
        // Only the playing row, 3, has a background in the queue.
        assertNotNull(row(queue, 3).getBackground());
        assertEquals(null, row(queue, 2).getBackground());
        // Tapping queue row 5 plays Wild Thyme and updates the title.
        click(row(queue, 5));
        assertEquals("Wild Thyme", playing());
        assertEquals("Wild Thyme", text(player, R.id.up_title));

        click(player.findViewById(R.id.share));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share stream is the song's own file.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Wild Thyme.mp3"));
        click(player.findViewById(R.id.search));
        Intent lyrics = nextStarted();
        assertEquals(Intent.ACTION_WEB_SEARCH, lyrics.getAction());
        // The lyrics search sends the title followed by "lyrics".
        assertEquals("Wild Thyme lyrics", lyrics.getStringExtra(SearchManager.QUERY));
        click(player.findViewById(R.id.setringtone));
        assertEquals("set as Ringtone", ShadowToast.getTextOfLatestToast());
        // The default ringtone URI must resolve to the song's own media row, with its title and
        // artist.
        Cursor ringtone = player.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(
                player, RingtoneManager.TYPE_RINGTONE), new String[]{"title", "artist"}, null, null, null);
        assertTrue(ringtone.moveToFirst());
        assertEquals("the song's own title", "Wild Thyme", ringtone.getString(0));
        assertEquals("Mira Okafor", ringtone.getString(1));
        click(player.findViewById(R.id.nightmode));
        assertEquals(DimActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(player.findViewById(R.id.equilizer));
        assertEquals(SoundEffectActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A closed player screen stops its progress updates and is no longer reached. */
    @Test
    public void aClosedPlayerScreenStopsUpdating() {
        PlayersActivity player = play(0);
        // After 2100 ms the time label has been updated; after destroying the screen, 3000 ms more
        // must leave it unchanged.
        idle(2100);
        String shown = text(player, R.id.initial_time);
        new Instrumentation().callActivityOnDestroy(player);
        idle(3000);
        assertEquals(shown, text(player, R.id.initial_time));
        // Destroying the screen also clears the stored instance.
        assertNull(PlayersActivity.getInstance());
    }

    @Test
    public void bottomBarPausesAndResumes() {
        play(0);
        View button = main.findViewById(R.id.bottom_play);
        click(button);
        assertFalse(main.isPlaying());
        // The bottom button's background swaps between play13 and pause1.
        assertEquals(R.drawable.play13, shadowOf(button.getBackground()).getCreatedFromResId());
        click(button);
        assertTrue(main.isPlaying());
        assertEquals(R.drawable.pause1, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aSongEndingMovesOnByTheRepeatRules() {
        // Wild Thyme is the last song, and 199000 ms passes its end, so with repeat off playback
        // stops.
        play(5);
        MusicService service = main.getService();
        idle(199000);
        assertFalse("off stops after the last song", service.isPng());
        assertEquals("Wild Thyme", playing());
        // One setRepeat gives Repeat All, so after the end playback wraps to Blue Morning.
        service.setRepeat();
        service.playSong();
        idle(199000);
        assertEquals("repeat all wraps", "Blue Morning", playing());
        // A second setRepeat gives Repeat this song; 186000 ms passes Blue Morning's 185000 ms,
        // and the same song starts again.
        service.setRepeat();
        idle(186000);
        assertEquals("repeat this song", "Blue Morning", playing());
        assertTrue(service.isPng());
        assertEquals(1, main.getDatabaseObject().getSongsCount());
    }

    @Test
    public void nextAndPreviousWrapAndShufflePicksAnotherSong() {
        play(5);
        MusicService service = main.getService();
        // Next from the last song wraps to the first, and previous from the first wraps to the
        // last.
        service.playNext();
        assertEquals("Blue Morning", playing());
        service.playPrev();
        assertEquals("Wild Thyme", playing());
        service.setShuffle();
        // With shuffle on, each of ten nexts must land on a different song from the one before.
        for (int i = 0; i < 10; i++) {
            String before = playing();
            service.playNext();
            assertNotEquals(before, playing());
        }
    }

    @Test
    public void aPhoneCallPausesAndItsEndResumes() {
        play(0);
        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow notifies the app's call listener at once: ringing pauses, and idle resumes.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(main.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(main.isPlaying());
    }

    View notificationButton(int id) {
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app's notification is posted under id 1; applying its content view inflates real
        // buttons to click, and null means no notification is showing.
        Notification shown = shadowOf(manager).getNotification(1);
        return shown == null ? null : shown.contentView.apply(main, null).findViewById(id);
    }

    @Test
    public void notificationButtonsControlPlayback() {
        play(2);
        // While playing, only the pause button is shown.
        assertEquals(View.GONE, notificationButton(R.id.btnPlay).getVisibility());
        click(notificationButton(R.id.btnNext));
        assertEquals("Paper Boats", playing());
        click(notificationButton(R.id.btnPrevious));
        assertEquals("Night Train", playing());
        click(notificationButton(R.id.btnPause));
        assertFalse(main.isPlaying());
        assertEquals(View.VISIBLE, notificationButton(R.id.btnPlay).getVisibility());
        assertEquals(View.GONE, notificationButton(R.id.btnPause).getVisibility());
        click(notificationButton(R.id.btnPlay));
        assertTrue(main.isPlaying());
        assertEquals(View.VISIBLE, notificationButton(R.id.btnPause).getVisibility());
        // Delete stops playback, removes the notification and starts MainActivity.
        click(notificationButton(R.id.btnDelete));
        assertFalse(main.isPlaying());
        assertEquals(null, notificationButton(R.id.btnPlay));
        Intent restart = nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void aRestartKeepsTheQueueAndResumesTheLastSong() throws Exception {
        // Row 1 of Open Fields is Wild Thyme, and the queue becomes that album's two songs.
        click(row(songs(list("Open Fields", "Album")), 1));
        assertEquals("Wild Thyme", playing());
        MusicService service = restart();
        assertEquals("Wild Thyme", ((TextView) main.findViewById(R.id.bottomtitle)).getText());
        assertEquals(2, PlaylistActivity.playlist.size());
        click(main.findViewById(R.id.bottom_play));
        assertTrue(service.isPng());
        assertEquals("Wild Thyme", playing());
        // In the two-song queue, next from Wild Thyme wraps to Slow River.
        service.playNext();
        assertEquals("Slow River", playing());
    }

    /** With no player screen in the process, each change of song still reaches the bar. */
    @Test
    public void theBarAndTheNightScreenFollowEveryChangeOfSongAfterARestart() throws Exception {
        play(0);
        // Restart clears the player screen's stored instance, so updates must reach the bar and
        // the night screen without it.
        MusicService service = restart();
        assertNotEquals(R.drawable.ic_launcher, image(main.findViewById(R.id.bottomimage)));
        click(main.findViewById(R.id.bottom_play));
        drawerRow(10);
        DimActivity dim = open(DimActivity.class);
        click(notificationButton(R.id.btnNext));
        assertEquals("Harbour Lights", text(main, R.id.bottomtitle));
        assertEquals("Harbour Lights", text(dim, R.id.dim_title));
        // 175000 ms covers the rest of Harbour Lights, so completion moves on to Night Train.
        idle(175000);
        assertEquals("Night Train", text(main, R.id.bottomtitle));
        assertEquals("Night Train", text(dim, R.id.dim_title));
        click(dim.findViewById(R.id.dim_next));
        assertEquals("Paper Boats", text(main, R.id.bottomtitle));
        assertEquals("Paper Boats", text(dim, R.id.dim_title));
        assertTrue(service.isPng());
    }

    @Test
    public void timerFormattingAndProgressArithmetic() {
        Utilities utils = new Utilities();
        // 185999 ms is 3 min 5 s with 999 ms dropped, giving 3:05; 3723000 ms is 1 h 2 min 3 s,
        // giving 1:02:03.
        assertEquals("0:00", utils.milliSecondsToTimer(0));
        assertEquals("3:05", utils.milliSecondsToTimer(185999));
        assertEquals("1:02:03", utils.milliSecondsToTimer(3723000));
        // 50000*100/200000 = 25; a total of 0 gives 0 instead of dividing by zero.
        assertEquals(25, utils.getProgressPercentage(50000, 200000));
        assertEquals(0, utils.getProgressPercentage(1000, 0));
        // 50*200000/100 = 100000; the long cast keeps the product from overflowing int.
        assertEquals(100000, utils.progressToTimer(50, 200000));
        assertEquals(185000, utils.progressToTimer(100, 185000));
    }

    @Test
    public void theSleepTimerStopsPlaybackWhenItRunsOut() {
        play(4);
        MusicService service = main.getService();
        // The second call replaces the first: at 61 s playback goes on, and at 121 s, past the 120
        // s timer, it has stopped.
        service.sleepTimer(60000);
        service.sleepTimer(120000);
        idle(61000);
        assertTrue("a new timer replaces the old one", service.isPng());
        idle(60000);
        assertFalse(service.isPng());
    }
}
