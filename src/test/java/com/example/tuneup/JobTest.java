package com.example.tuneup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.miberix.MRMusicPlayer.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Each test starts the program through Start.launch and works it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /**
     * screen drives the main activity's lifecycle. main is replaced by restart.
     */
    ActivityController<MainActivity> screen;
    MainActivity main;

    @Before
    public void launch() throws Exception {
        screen = Start.launch();
        main = screen.get();
    }

    /** Comes back to the main screen from another one. */
    void back() {
        // Pause then resume is the lifecycle the main screen sees when another screen closes over
        // it.
        screen.pause().resume();
        idle(0);
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs what falls due; 0 runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(View view) {
        view.performClick();
        idle(0);
    }

    /** The row of a list as the list shows it. */
    static View row(android.widget.AdapterView<?> list, int position) {
        // Builds a fresh row from the adapter rather than a laid-out child, so rows off screen or
        // never drawn still work.
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity that the app asked for last, as Android would. */
    static <T extends Activity> T open(Class<T> type) {
        Intent intent = nextStarted();
        // Skips screens started before the wanted one. If none matches, nextStarted returns null
        // and this throws.
        while (!intent.getComponent().getClassName().equals(type.getName()))
            intent = nextStarted();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the song list of an album, artist, genre, folder or playlist, or of a tab's list. */
    CorrespondingList list(String name, String tab) {
        main.openSongList(name, tab);
        return open(CorrespondingList.class);
    }

    static ListView songs(Activity screen) {
        return (ListView) screen.findViewById(R.id.sub_list);
    }

    /** Taps a drawer row; the header is the list's row 0. */
    void drawerRow(int position) {
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        // +1 for the header at row 0.
        click(row(drawer, position + 1));
    }

    /** Lets the drawer's slide finish; Robolectric never draws, so computeScroll is called here. */
    static void settle(DrawerLayout drawer) {
        // Sixty 16 ms frames, about a second, so the slide can end.
        for (int i = 0; i < 60; i++) {
            idle(16);
            drawer.computeScroll();
        }
    }

    void page(int item) {
        MainActivity.getViewPager().setCurrentItem(item);
        idle(0);
    }

    ArrayList<Song> allSongs() {
        return AllSongs.getAllSongList();
    }

    /**
     * A new start of the program, in a new process: static fields stay within a test here, so the
     * player screen's stored instance is cleared. Returns the new music service.
     */
    MusicService restart() throws Exception {
        main.pause();
        new Instrumentation().callActivityOnDestroy(main);
        // Cleared so that getInstance reports no player screen, as in a new process.
        java.lang.reflect.Field player = PlayersActivity.class.getDeclaredField("sPlayersActivity");
        player.setAccessible(true);
        player.set(null, null);
        MusicService service = Start.startMusicService();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return service;
    }

    /** Plays a song of All songs as a tap on its row does, and opens the player screen. */
    PlayersActivity play(int position) {
        // Page 1 is All songs.
        page(1);
        click(row((ListView) main.findViewById(R.id.allsonglist), position));
        return open(PlayersActivity.class);
    }
}
