package com.example.tuneup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.devicemedia.MediaStoreProvider;
import dalvik.system.CloseGuard;
import com.miberix.MRMusicPlayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

/**
 * The start, with Robolectric as the host: it fills the media database stand-in with a small
 * library of song files on the device's storage, gives the media player (the device's decoder)
 * each file's duration, lets bindService deliver MusicService's binder, launches MainActivity
 * and prints what the screen shows. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** title, artist, album, genre, duration in ms; the first album has a cover. */
    static final String[][] LIBRARY = {
            {"Blue Morning", "Ana Reyes", "First Light", "Jazz", "185000"},
            {"Night Train", "Ana Reyes", "First Light", "Jazz", "201000"},
            {"Harbour Lights", "The Tidelines", "Coastline", "Rock", "174000"},
            {"Paper Boats", "The Tidelines", "Coastline", "Rock", "159000"},
            {"Slow River", "Mira Okafor", "Open Fields", "Folk", "242000"},
            {"Wild Thyme", "Mira Okafor", "Open Fields", "Folk", "198000"},
    };

    /**
     * Every song file lives at Music/<artist>/<album>/<title>.mp3 under this folder.
     */
    static File music() {
        return new File(Environment.getExternalStorageDirectory(), "Music");
    }

    /** Makes the device: its media database and files, the service binding; then MainActivity starts. */
    static ActivityController<MainActivity> launch() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The host keeps no watch on unclosed databases; the app holds its own open as Android lets it.
        CloseGuard.setEnabled(false);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ContentResolver media = app.getContentResolver();
        // Album names and genre names share this one map, so ids.size() counts both kinds of key.
        HashMap<String, Long> ids = new HashMap<String, Long>();
        for (String[] song : LIBRARY) {
            File folder = new File(music(), song[1] + "/" + song[2]);
            File file = new File(folder, song[0] + ".mp3");
            folder.mkdirs();
            // Each file holds only 4096 zero bytes and is never decoded; its duration comes from
            // addMediaInfo below.
            Files.write(file.toPath(), new byte[4096]);
            if (!ids.containsKey(song[2])) {
                ContentValues album = new ContentValues();
                // Album ids follow the map size: First Light gets 1, Jazz is then added, so
                // Coastline gets 3 and Open Fields 5.
                album.put("_id", ids.size() + 1);
                album.put("album", song[2]);
                // Only the first album gets a cover; the icon path is relative, so the run must
                // start in the project root.
                if (ids.isEmpty()) {
                    File cover = new File(folder, "cover.png");
                    Files.copy(Paths.get("res/drawable/player_icon.png"), cover.toPath());
                    album.put("album_art", cover.getPath());
                }
                media.insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, album);
                // The size has not changed since the insert above, so this stores the same id the
                // album row was given.
                ids.put(song[2], (long) ids.size() + 1);
            }
            if (!ids.containsKey(song[3])) {
                ContentValues genre = new ContentValues();
                genre.put("name", song[3]);
                ids.put(song[3], ContentUris.parseId(media.insert(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, genre)));
            }
            ContentValues audio = new ContentValues();
            audio.put("_data", file.getPath());
            audio.put("title", song[0]);
            audio.put("artist", song[1]);
            audio.put("album", song[2]);
            audio.put("album_id", ids.get(song[2]));
            audio.put("duration", Long.parseLong(song[4]));
            // A made-up size that grows with the title: "Blue Morning" has 12 letters, giving
            // 3,500,000 + 1,200,000 = 4,700,000.
            audio.put("_size", 3500000 + song[0].length() * 100000);
            audio.put("mime_type", "audio/mpeg");
            audio.put("is_music", 1);
            Uri row = media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio);
            ContentValues member = new ContentValues();
            member.put("audio_id", ContentUris.parseId(row));
            // The genre id travels in the URI path; the provider copies it into the member row.
            media.insert(MediaStore.Audio.Genres.Members.getContentUri("external", ids.get(song[3])), member);
            // The player reports the song's duration in ms with 0 ms preparation delay, matched by
            // the file's path.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(song[4]), 0));
        }
        // The host runs background work as it comes, so the screens fill in a known order.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The binder is registered before MainActivity is built, so a bind made while it starts
        // can be answered.
        startMusicService();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work posted to the main thread during setup, so the screens are filled before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Creates MusicService as Android does; bindService then delivers its binder. */
    static MusicService startMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(null));
        return service;
    }

    /** The texts of a list's rows, one line a row. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.append("  ").append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        return out.toString();
    }

    /**
     * Depth-first: each TextView's text followed by a space; other leaf views add nothing.
     */
    static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + " ";
        String out = "";
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out += texts(((ViewGroup) view).getChildAt(i));
        return out;
    }

    @Test
    public void start() throws IOException {
        MainActivity main = launch().get();
        int[] categories = {R.id.relativeLayout1, R.id.relativeLayout2, R.id.relativeLayout3,
                R.id.relativeLayout4, R.id.relativeLayout5, R.id.relativeLayout6};
        System.out.println("Page " + MainActivity.getViewPager().getCurrentItem() + ": categories");
        for (int id : categories)
            System.out.println("  " + texts(main.findViewById(id)));
        System.out.print("Drawer:\n" + rows((ListView) main.findViewById(R.id.drawer_list)));
        MainActivity.getViewPager().setCurrentItem(1);
        // Lets the page change and its list loading finish before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.print("Page 1: all songs\n" + rows((ListView) main.findViewById(R.id.allsonglist)));
        System.out.println("Bottom bar: " + texts(main.findViewById(R.id.relativeLayout)));
    }
}
