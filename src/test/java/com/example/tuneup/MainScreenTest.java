/*
 * Checks the main screen as a user meets it: the drawer's rows and icons, the pager's seven pages,
 * the category counts, each list page and what its rows open, folder browsing, drawer navigation
 * and the bottom bar. The data is the scanned music set up by Start.launch, six songs across three
 * albums and three artists, so titles, counts and positions are fixed. A last test compares every
 * resource found by name with the constant R.java holds for it.
 */
package com.example.tuneup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miberix.MRMusicPlayer.R;
import com.miberix.MRMusicPlayer.VoiceSearch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;

public class MainScreenTest extends JobTest {

    /**
     * Reads a TextView inside a row or screen by id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithDrawerAndSevenPages() {
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        // The header row plus 15 entries; the header is position 0, so the entries run from 1 to
        // 15 and Exit is the last.
        assertEquals(16, drawer.getAdapter().getCount());
        HashSet<Object> icons = new HashSet<Object>();
        for (int i = 1; i < 16; i++) {
            ImageView icon = (ImageView) row(drawer, i).findViewById(R.id.drawersideimage);
            icons.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Fifteen distinct resource ids across 15 rows means no two drawer entries share an icon.
        assertEquals(15, icons.size());
        assertEquals("Exit", text(row(drawer, 15), R.id.drawer_list_item));
        Class<?>[] pages = {Category.class, AllSongs.class, Albums.class, Artists.class, Genres.class,
                Folders.class, PlaylistActivity.class};
        TabPagerAdapter pager = (TabPagerAdapter) MainActivity.getViewPager().getAdapter();
        assertEquals(7, pager.getCount());
        // Pins the same page order as TabPagerAdapter's switch, which the drawer and category taps
        // rely on.
        for (int i = 0; i < 7; i++)
            assertEquals(pages[i], pager.getItem(i).getClass());
        assertEquals(0, MainActivity.getViewPager().getCurrentItem());
    }

    @Test
    public void categoryShowsTheScannedCountsAndSwitches() {
        // Paired with ids by index: 6 songs, 3 albums, 3 artists, 0 playlists, 0 recents and 3
        // genres.
        String[] counts = {"6", "3", "3", "0", "0", "3"};
        int[] ids = {R.id.song_count, R.id.album_count, R.id.artist_count, R.id.playlist_count,
                R.id.recent_count, R.id.genres_count};
        for (int i = 0; i < ids.length; i++)
            assertEquals(counts[i], text(main.getWindow().getDecorView(), ids[i]));
        // getSize answers with a string, here "0" for a name with no songs.
        assertEquals("0", main.getSize("Unknown"));
        // The genres box switches the pager to page 4.
        click(main.findViewById(R.id.relativeLayout6));
        assertEquals(4, MainActivity.getViewPager().getCurrentItem());
        page(0);
        // The recents box opens CorrespondingList with tab Recents instead of switching page.
        click(main.findViewById(R.id.relativeLayout5));
        Intent recent = nextStarted();
        assertEquals(CorrespondingList.class.getName(), recent.getComponent().getClassName());
        assertEquals("Recents", recent.getStringExtra("tab"));
    }

    @Test
    public void allSongsAreSortedByTitleAndATapPlays() {
        ListView list = (ListView) main.findViewById(R.id.allsonglist);
        // Titles are expected in alphabetical order.
        String[] titles = {"Blue Morning", "Harbour Lights", "Night Train", "Paper Boats", "Slow River", "Wild Thyme"};
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], text(row(list, i), R.id.song_title));
        assertEquals("Ana Reyes", text(row(list, 2), R.id.song_artist));
        assertEquals("3:21", text(row(list, 2), R.id.song_duration));
        play(2);
        // isPng is true once a row has been tapped.
        assertTrue(main.getService().isPng());
        assertEquals("Night Train", main.currentSong.getTitle());
    }

    @Test
    public void albumsShowTheirCoverAndOpenTheirSongs() {
        page(2);
        GridView grid = (GridView) main.findViewById(R.id.album_grid);
        assertEquals(3, grid.getAdapter().getCount());
        View first = row(grid, 0);
        // Runs anything the row posted to the main looper before its background is read.
        idle(0);
        assertEquals("First Light", text(first, R.id.album_name));
        assertTrue(first.getBackground() instanceof BitmapDrawable);
        // Only the first album has a cover, so only its row gets a BitmapDrawable.
        assertFalse(row(grid, 1).getBackground() instanceof BitmapDrawable);
        click(first);
        Intent album = nextStarted();
        assertEquals("First Light", album.getStringExtra("pass"));
        assertEquals("Album", album.getStringExtra("tab"));
        ArrayList<Runnable> loading = new ArrayList<Runnable>();
        // From here AsyncTasks are collected instead of run, so cover loads can finish only after
        // the filter below.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        View shown = row(grid, 0);
        ((AlbumAdapter) grid.getAdapter()).filter("coast");
        for (Runnable task : loading)
            task.run();
        idle(0);
        assertTrue("a row keeps its own cover while the list is filtered", shown.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void artistsGenresAndPlaylistsOpenTheirSongs() {
        page(3);
        ListView artists = (ListView) main.findViewById(R.id.artistList);
        assertEquals("Ana Reyes", text(row(artists, 0), R.id.artist_name));
        // Row 2 of the sorted artists is The Tidelines.
        click(row(artists, 2));
        assertEquals("The Tidelines", nextStarted().getStringExtra("pass"));

        page(4);
        ListView genres = (ListView) main.findViewById(R.id.genres_list);
        assertEquals(3, genres.getCount());
        // Clicks position 1 with no view, which the list's item listener accepts.
        genres.performItemClick(null, 1, 1);
        Intent genre = nextStarted();
        assertEquals("Rock", genre.getStringExtra("pass"));
        assertEquals("Genres", genre.getStringExtra("tab"));

        // The playlist is added straight to the database before page 6 is shown, so the page lists
        // exactly one.
        main.getDatabaseObject().addPlaylist("Road trip");
        page(6);
        ListView playlists = (ListView) main.findViewById(R.id.playlist_tab);
        assertEquals(1, playlists.getCount());
        playlists.performItemClick(null, 0, 0);
        Intent playlist = nextStarted();
        assertEquals("Road trip", playlist.getStringExtra("pass"));
        assertEquals("Playlist", playlist.getStringExtra("tab"));
    }

    @Test
    public void foldersBrowseDownToSongsAndBackUp() {
        page(5);
        ListView folders = (ListView) main.findViewById(R.id.folder_list);
        TextView path = (TextView) main.findViewById(R.id.folder_path);
        String music = Start.music().getPath();
        // Down from the first folder under the root to the album folder that holds the songs.
        String[] steps = music.substring(music.indexOf('/', 1) + 1).split("/");
        for (String step : steps) {
            assertEquals(step, text(row(folders, 0), R.id.folder_name));
            click(row(folders, 0));
        }
        assertEquals(music + "/", path.getText().toString());
        // Three artist folders; Ana Reyes holds First Light, whose folder holds 2 songs.
        assertEquals(3, folders.getAdapter().getCount());
        assertEquals("Ana Reyes", text(row(folders, 0), R.id.folder_name));
        click(row(folders, 0));
        click(row(folders, 0));
        assertEquals(2, folders.getAdapter().getCount());
        assertEquals("Blue Morning", text(row(folders, 0), R.id.song_title));
        // Back goes up one level, to the artist folder.
        click(main.findViewById(R.id.folder_back));
        assertEquals(music + "/Ana Reyes/", path.getText().toString());
        assertEquals("First Light", text(row(folders, 0), R.id.folder_name));
        click(row(folders, 0));
        // Row 1 of First Light's folder plays Night Train.
        click(row(folders, 1));
        assertEquals("Night Train", main.currentSong.getTitle());
    }

    @Test
    public void drawerRowsSwitchPagesOrReachTheirScreens() {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Drawer rows 0 to 5 switch to pages 1 to 6 and close the drawer.
        for (int row = 0; row < 6; row++) {
            drawer.openDrawer(GravityCompat.START);
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            drawerRow(row);
            settle(drawer);
            assertEquals(row + 1, MainActivity.getViewPager().getCurrentItem());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        // Drawer row and the activity it should start; null marks row 12, which asks for an image
        // with GET_CONTENT.
        Object[][] screens = {{6, CorrespondingList.class}, {7, CorrespondingList.class},
                {8, SoundEffectActivity.class}, {10, DimActivity.class}, {11, VoiceSearch.class},
                {12, null}, {13, ContanctUs.class}};
        for (Object[] screen : screens) {
            drawerRow((Integer) screen[0]);
            Intent started = nextStarted();
            if (screen[1] == null)
                assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
            else
                assertEquals(((Class<?>) screen[1]).getName(), started.getComponent().getClassName());
        }
        // Row 9 shows a dialog rather than starting an activity.
        drawerRow(9);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker1));
    }

    @Test
    public void bottomBarShowsThePlayingSongAndOpensThePlayer() {
        // Before anything plays, tapping the bottom bar starts nothing.
        assertNull(nextStarted());
        click(main.findViewById(R.id.relativeLayout));
        assertNull(nextStarted());
        play(4);
        main.onBackPressed();
        assertEquals("Slow River", ((TextView) main.findViewById(R.id.bottomtitle)).getText());
        assertEquals("Mira Okafor", ((TextView) main.findViewById(R.id.bottomalbum)).getText());
        click(main.findViewById(R.id.relativeLayout));
        assertEquals(PlayersActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Every resource that res/ holds has the id that R.java gives it. */
    @Test
    public void resourcesKeepTheirRJavaIds() throws Exception {
        int checked = 0;
        for (Class<?> type : com.miberix.MRMusicPlayer.R.class.getClasses()) {
            for (Field field : type.getFields()) {
                int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(
                        field.getName(), type.getSimpleName(), "com.miberix.MRMusicPlayer");
                // getIdentifier returns 0 when res/ has no resource of that name and type, so such
                // fields are skipped.
                if (id != 0) {
                    assertEquals(type.getSimpleName() + "." + field.getName(), field.getInt(null), id);
                    checked++;
                }
            }
        }
        // A floor on the count, so that a lookup that matches nothing fails rather than passing
        // empty.
        assertTrue(checked > 200);
    }
}
