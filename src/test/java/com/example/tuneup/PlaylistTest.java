/*
 * Drives the player screen's add-to-playlist popups and the database handler to check four things:
 * how playlists are listed, how they are created, that they stay apart from the built-in favourite
 * and recent lists, and that every table reads back field for field. Most tests start from the
 * player screen returned by play and read results through main.getDatabaseObject(), so UI steps
 * and database checks share one handler. newPlaylist is the shared step that makes a playlist by
 * name through the popup and its name dialog.
 */
package com.example.tuneup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.miberix.MRMusicPlayer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class PlaylistTest extends JobTest {

    @Test
    public void addToPlaylistListsTheSavedPlaylists() {
        PlayersActivity player = play(0);
        View add = player.findViewById(R.id.addtoplaylist);
        click(add);
        // With no saved playlist, the button only shows a toast and no popup menu is expected yet.
        assertEquals("No Existing playlist", ShadowToast.getTextOfLatestToast());
        // A playlist needs both its name entry and its own table. The second click then offers
        // exactly that one name as the single menu item.
        main.getDatabaseObject().addPlaylist("Road trip");
        main.getDatabaseObject().createNewTable("Road trip");
        click(add);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(1, menu.getMenu().size());
        // The shadow hands back the registered listener, so the item is chosen without rendering
        // the menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertEquals("Song added to Road trip", ShadowToast.getTextOfLatestToast());
        // The player's song, index 0 of allSongs, is the only row in the playlist's table.
        assertEquals(Arrays.asList(allSongs().get(0)), main.getDatabaseObject().getAllSongsTable("Road trip"));
    }

    /** The player screen's "add to playlist", last choice: a new playlist of the given name. */
    static void newPlaylist(PlayersActivity player, String typed) {
        player.openPopup();
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_list);
        // The last position of the popup list is the new-playlist entry, so getCount() - 1 reaches
        // it however many playlists exist.
        choices.performItemClick(null, choices.getCount() - 1, 0);
        AlertDialog name = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(name).getView()).setText(typed);
        // The name must be in the dialog's field before the positive button is pressed.
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void aNewPlaylistIsMadeWithTheCurrentSongAndShows() {
        PlayersActivity player = play(2);
        newPlaylist(player, "Long drive");
        // Only the new name is listed, and the song from play(2) went into it.
        assertEquals(Arrays.asList("Long drive"), main.getDatabaseObject().getPlaylist());

        click(player.findViewById(R.id.main_next));
        player.openPopup();
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_list);
        // Position 1 is the saved playlist, so clicking it adds the song after main_next to Long
        // drive instead of making another playlist.
        assertEquals("Long drive", choices.getAdapter().getItem(1));
        choices.performItemClick(null, 1, 1);
        // Adding to an existing playlist leaves the name list at one entry.
        assertEquals(Arrays.asList("Long drive"), main.getDatabaseObject().getPlaylist());

        player.finish();
        back();
        // page(6) shows the main screen's playlist tab, and tapping its row opens that playlist's
        // songs.
        page(6);
        ListView tab = (ListView) main.findViewById(R.id.playlist_tab);
        assertEquals("Long drive", tab.getAdapter().getItem(0));
        tab.performItemClick(null, 0, 0);
        ListView songs = songs(open(CorrespondingList.class));
        // The list holds two songs: the one from play(2) and the one reached by main_next, with
        // Paper Boats in row 1.
        assertEquals(2, songs.getCount());
        assertEquals("Paper Boats", ((TextView) row(songs, 1).findViewById(R.id.song_title)).getText());
        page(0);
        back();
        // playlist_count counts playlists, not songs, so it reads 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.playlist_count)).getText());
    }

    /** A playlist named like one of the app's own lists is a playlist of its own. */
    @Test
    public void aPlaylistNamedLikeTheAppsOwnListsStaysApart() {
        // The typed names equal the built-in list names. Each goes into its own table while the
        // built-in lists keep their own rows.
        PlayersActivity player = play(2);
        newPlaylist(player, "Favourite");
        click(player.findViewById(R.id.main_next));
        newPlaylist(player, "Recent");
        DatabaseHandler db = main.getDatabaseObject();
        assertEquals(Arrays.asList(allSongs().get(2)), db.getAllSongsTable("Favourite"));
        assertEquals(Arrays.asList(allSongs().get(3)), db.getAllSongsTable("Recent"));
        // No song was favourited, so the built-in favourite list stays empty despite the Favourite
        // playlist.
        assertEquals(0, db.getAllSongsFavourite().size());
        // The built-in recent list holds both played songs newest first, 3 before 2, untouched by
        // the Recent playlist.
        assertEquals(Arrays.asList(allSongs().get(3), allSongs().get(2)), db.getAllSongsRecent());
    }

    @Test
    public void everyPlayedSongJoinsTheRecentListNewestFirst() {
        // The player plays index 0, then 1, then 2, then back to 1. The recent list is then [1, 2,
        // 0]: replaying song 1 moves it to the front instead of adding a second row, so the count
        // stays 3.
        PlayersActivity player = play(0);
        click(player.findViewById(R.id.main_next));
        click(player.findViewById(R.id.main_next));
        click(player.findViewById(R.id.main_prev));
        ArrayList<Song> recent = main.getDatabaseObject().getAllSongsRecent();
        assertEquals(Arrays.asList(allSongs().get(1), allSongs().get(2), allSongs().get(0)), recent);
        page(0);
        back();
        assertEquals("3", ((TextView) main.findViewById(R.id.recent_count)).getText());

        // Forty new songs with distinct ids and paths, added after the three played ones, give 43
        // candidates. The list still holds 26, with the newest, Song 39, first.
        for (int i = 0; i < 40; i++) {
            main.currentSong = new Song(100 + i, "Song " + i, "A", "/a/b/c" + i + ".mp3", 1000, "B", 1, 1, null);
            main.updateRecentList();
        }
        recent = main.getDatabaseObject().getAllSongsRecent();
        assertEquals(26, recent.size());
        assertEquals("Song 39", recent.get(0).getTitle());
        // Replaying an entry already in the list moves it to the top without changing the size of
        // 26.
        main.currentSong = recent.get(10);
        main.updateRecentList();
        assertEquals(main.currentSong, main.getDatabaseObject().getAllSongsRecent().get(0));
        assertEquals(26, main.getDatabaseObject().getSongsCountRecent());
    }

    @Test
    public void eachTableGivesBackTheSongsItStored() {
        // A fresh handler on the application context tests each table directly, with no screen
        // involved.
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        Song song = allSongs().get(3);
        for (String table : new String[]{"CurrentPlaylist", "IsFirst"})
            db.addSongToTable(song, table);
        db.addSong(song);
        db.addSongFavourite(song);
        db.addSongRecent(song);
        // A table name containing double quotes must still be created, filled and read back.
        db.createNewTable("My \"best\" songs");
        db.addSongToTable(song, "My \"best\" songs");
        // Each read list's first song must equal the stored song and match every string and
        // numeric field, so no column is lost or swapped in any table.
        for (ArrayList<Song> read : Arrays.asList(db.getAllSongs(), db.getAllSongsFavourite(), db.getAllSongsRecent(),
                db.getAllSongsTable("My \"best\" songs"), db.getAllSongsTable("CurrentPlaylist"))) {
            Song back = read.get(0);
            assertEquals(song, back);
            assertEquals(Arrays.asList(song.getTitle(), song.getArtist(), song.getData(), song.getAlbum(), song.getGenres()),
                    Arrays.asList(back.getTitle(), back.getArtist(), back.getData(), back.getAlbum(), back.getGenres()));
            assertEquals(Arrays.asList(song.getDuration(), song.getAlbumid(), song.getSize()),
                    Arrays.asList(back.getDuration(), back.getAlbumid(), back.getSize()));
        }
        db.deleteSong(song);
        db.deleteSongFavourite(song);
        db.deleteSongRecent(song);
        // Deleting the song from the all-songs, favourite and recent tables leaves all three
        // empty.
        assertEquals(0, db.getSongsCount() + db.getAllSongsFavourite().size() + db.getSongsCountRecent());
        db.deleteTable("IsFirst");
        db.deleteTable("CurrentPlaylist");
        // After deleteTable, adding to the same name still yields a table with exactly one song.
        db.addSongToTable(song, "CurrentPlaylist");
        assertEquals(1, db.getAllSongsTable("CurrentPlaylist").size());

        db.addPlaylist("Long drive");
        // Adding the same playlist name twice keeps a single entry.
        db.addPlaylist("Long drive");
        assertEquals(1, db.getPlaylistCount());
        // Image paths are stored as plain strings and removed by value.
        db.addImagePath("/a/b.png");
        assertEquals(Arrays.asList("/a/b.png"), db.getImagePath());
        db.deleteImagePath("/a/b.png");
        assertTrue(db.getImagePath().isEmpty());
    }
}
