/*
 * Checks the song lists chosen by album, artist, genre, folder, recent, favourite and playlist,
 * both through CorrespondingList.getSongs and through the screens that show them. The row popup
 * menu is driven with longPress and pick for play, share, ringtone, details and delete. The
 * player's queue uses the same menu with its add-to-playlist item shown. Search is tested both by
 * typing into the search bar and by feeding a speech result back to the screen. Titles are
 * compared through titles, so failures show readable names.
 */
package com.example.tuneup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miberix.MRMusicPlayer.R;
import com.miberix.MRMusicPlayer.VoiceSearch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SongListTest extends JobTest {

    /**
     * Maps songs to their titles in the same order, so order checks compare plain strings.
     */
    static ArrayList<String> titles(ArrayList<Song> songs) {
        ArrayList<String> titles = new ArrayList<String>();
        for (Song song : songs)
            titles.add(song.getTitle());
        return titles;
    }

    /** Long-presses a song row; the row menu that opens is returned. */
    static PopupMenu longPress(View row) {
        // getLatestPopupMenu returns the most recent menu Robolectric recorded, so a press that
        // opens no menu yields an older one or null.
        row.performLongClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    static void pick(PopupMenu menu, int item) {
        // Chooses the item by id through the menu's registered listener, then calls idle(0) before
        // the caller asserts.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle(0);
    }

    @Test
    public void eachTabSelectsItsSongs() {
        // The folder key is a directory path under the music root.
        String folder = Start.music() + "/Ana Reyes";
        assertEquals(Arrays.asList("Harbour Lights", "Paper Boats"), titles(CorrespondingList.getSongs("Coastline", "Album")));
        assertEquals(Arrays.asList("Slow River", "Wild Thyme"), titles(CorrespondingList.getSongs("Mira Okafor", "Artist")));
        assertEquals(Arrays.asList("Blue Morning", "Night Train"), titles(CorrespondingList.getSongs("Jazz", "Genres")));
        // The folder itself gives two songs and a full file path gives only that file. A plain
        // text prefix of a folder name, such as /First for First Light, gives none.
        assertEquals(2, CorrespondingList.getSongs(folder, "Folder").size());
        assertEquals(Arrays.asList("Night Train"), titles(CorrespondingList.getSongs(folder + "/First Light/Night Train.mp3", "Folder")));
        assertEquals(0, CorrespondingList.getSongs(folder + "/First", "Folder").size());
        // An unknown album yields an empty list. Recents ignores the null key and is empty before
        // anything is played.
        assertEquals(0, CorrespondingList.getSongs("No such album", "Album").size());
        assertEquals(0, CorrespondingList.getSongs(null, "Recents").size());
        main.getDatabaseObject().createNewTable("Road trip");
        // A playlist key is looked up as the table of that name filled through the database
        // handler.
        main.getDatabaseObject().addSongToTable(allSongs().get(4), "Road trip");
        assertEquals(Arrays.asList("Slow River"), titles(CorrespondingList.getSongs("Road trip", "Playlist")));
    }

    @Test
    public void aListPlaysTappedPlayAllAndShuffleAll() {
        CorrespondingList album = list("Coastline", "Album");
        // A list opened for a key is titled with that key.
        assertEquals("Coastline", album.getTitle());
        assertEquals(2, songs(album).getCount());
        // Tapping row 1 plays that row and starts PlayersActivity. It also sets the shared
        // PlaylistActivity.playlist to the whole album in list order.
        click(row(songs(album), 1));
        assertEquals("Paper Boats", main.currentSong.getTitle());
        assertEquals(PlayersActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(titles(CorrespondingList.getSongs("Coastline", "Album")), titles(PlaylistActivity.playlist));

        CorrespondingList artist = list("Mira Okafor", "Artist");
        // Play all starts at the first song, Slow River, with both artist songs queued. Shuffle
        // all turns shuffle on and still plays one of the artist's songs.
        shadowOf(artist).clickMenuItem(R.id.action_cl_playall);
        assertEquals("Slow River", main.currentSong.getTitle());
        assertEquals(2, PlaylistActivity.playlist.size());
        shadowOf(artist).clickMenuItem(R.id.action_cl_shuffleall);
        assertTrue(main.getShuffle());
        assertEquals("Mira Okafor", main.currentSong.getArtist());

        CorrespondingList empty = list("No such album", "Album");
        assertEquals(0, songs(empty).getCount());
        // Play all on an empty list changes nothing: the artist's song from before stays current.
        shadowOf(empty).clickMenuItem(R.id.action_cl_playall);
        assertEquals("Mira Okafor", main.currentSong.getArtist());
    }

    @Test
    public void recentAndFavouriteListsShowTheirSongs() {
        // Before any playback, the recent list shows no rows.
        assertEquals(0, songs(list(null, "Recents")).getCount());
        PlayersActivity player = play(0);
        click(player.findViewById(R.id.main_next));
        // The song reached by main_next is favourited, so it heads the recent list and is the only
        // favourite. The first song sits below it in recent.
        click(player.findViewById(R.id.favourite));
        assertEquals("added to Favourite list", ShadowToast.getTextOfLatestToast());
        ListView recent = songs(list(null, "Recents"));
        assertEquals("Harbour Lights", ((TextView) row(recent, 0).findViewById(R.id.song_title)).getText());
        assertEquals("Blue Morning", ((TextView) row(recent, 1).findViewById(R.id.song_title)).getText());
        // drawerRow(7) leads to a CorrespondingList that holds only the favourited song.
        drawerRow(7);
        ListView favourites = songs(open(CorrespondingList.class));
        assertEquals(1, favourites.getCount());
        assertEquals("Harbour Lights", ((TextView) row(favourites, 0).findViewById(R.id.song_title)).getText());
    }

    @Test
    public void theRowMenuPlaysSharesSetsRingtoneAndShowsDetails() throws Exception {
        ListView all = (ListView) main.findViewById(R.id.allsonglist);
        // In the main all-songs list, the row menu hides add-to-playlist and shows details.
        Menu items = longPress(row(all, 3)).getMenu();
        assertFalse(items.findItem(R.id.popup_addtoplaylist).isVisible());
        assertTrue(items.findItem(R.id.popup_detail).isVisible());
        // Each pick gets a fresh long press, since each press opens a new menu.
        pick(longPress(row(all, 3)), R.id.popup_play);
        assertEquals("Paper Boats", main.currentSong.getTitle());

        pick(longPress(row(all, 4)), R.id.popup_share);
        Intent share = nextStarted();
        // Other intents may have been started first, so the queue is drained until the chooser
        // appears. Its wrapped intent carries the song file as EXTRA_STREAM.
        while (!Intent.ACTION_CHOOSER.equals(share.getAction()))
            share = nextStarted();
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM)
                .toString().endsWith("Slow River.mp3"));

        pick(longPress(row(all, 4)), R.id.popup_setasringtone);
        // The default ringtone URI is queried for its file path and is_ringtone flag. Both must
        // point at the chosen song, with the flag set to 1.
        Cursor ringtone = main.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(
                main, RingtoneManager.TYPE_RINGTONE), new String[]{"_data", "is_ringtone"}, null, null, null);
        assertTrue(ringtone.moveToFirst());
        assertTrue(ringtone.getString(0).endsWith("Slow River.mp3"));
        assertEquals(1, ringtone.getInt(1));

        pick(longPress(row(all, 5)), R.id.popup_detail);
        PopupWindow detail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View popup = detail.getContentView();
        assertEquals("Wild Thyme", ((TextView) popup.findViewById(R.id.detail_songvalue)).getText());
        assertEquals("Open Fields", ((TextView) popup.findViewById(R.id.detail_albumvalue)).getText());
        assertEquals("Mira Okafor", ((TextView) popup.findViewById(R.id.detail_artistvalue)).getText());
        // Size is shown in whole megabytes.
        assertEquals("4 MB", ((TextView) popup.findViewById(R.id.detail_sizevalue)).getText());
        assertTrue(((TextView) popup.findViewById(R.id.detail_pathvalue)).getText().toString().endsWith("Wild Thyme.mp3"));
        // The OK button dismisses the details popup.
        click(popup.findViewById(R.id.detail_ok));
        assertFalse(detail.isShowing());
        // After restart, the fresh main screen must list its songs again.
        restart();
        assertEquals("the next start lists the songs", 7, ((ListView) main.findViewById(R.id.allsonglist)).getCount());
    }

    @Test
    public void deleteRemovesTheFileAndTheSongFromAllSongs() {
        ListView all = (ListView) main.findViewById(R.id.allsonglist);
        Song song = allSongs().get(2);
        // Song 2 is played first, so it is also the newest recent entry when deleted.
        pick(longPress(row(all, 2)), R.id.popup_play);
        pick(longPress(row(all, 2)), R.id.popup_delete);
        assertFalse(new File(song.getData()).exists());
        // The file is gone from storage, the adapter drops to five rows, and the following song
        // moves up to row 2.
        assertEquals(5, all.getAdapter().getCount());
        assertFalse(allSongs().contains(song));
        assertEquals("Paper Boats", ((TextView) row(all, 2).findViewById(R.id.song_title)).getText());
        // Deleting the already deleted song again from the recent list must not remove any other
        // song.
        pick(longPress(row(songs(list(null, "Recents")), 0)), R.id.popup_delete);
        assertEquals("a song already gone is left alone", 5, allSongs().size());
    }

    @Test
    public void thePlayersQueueMenuShowsDetailsAndAddsToAPlaylist() {
        PlayersActivity player = play(1);
        // The player's queue is slide_list. Unlike in the all-songs list, its row menu shows
        // add-to-playlist.
        ListView queue = (ListView) player.findViewById(R.id.slide_list);
        PopupMenu menu = longPress(row(queue, 0));
        assertTrue(menu.getMenu().findItem(R.id.popup_addtoplaylist).isVisible());
        pick(menu, R.id.popup_detail);
        View detail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The details popup names the pressed row's song.
        assertEquals("Blue Morning", ((TextView) detail.findViewById(R.id.info_title)).getText());
        pick(longPress(row(queue, 0)), R.id.popup_addtoplaylist);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Harbour Lights", ((TextView) popup.findViewById(R.id.popup_title)).getText());
        ListView choices = (ListView) popup.findViewById(R.id.popup_list);
        // With no saved playlists, the choice list holds just the current-playlist entry and the
        // new-playlist entry.
        assertEquals("Current_playlist", choices.getAdapter().getItem(0));
        assertEquals("Add_New_Playlist", choices.getAdapter().getItem(1));
    }

    @Test
    public void searchFiltersByTypingAndByVoice() {
        // drawerRow(11) leads to the search screen, whose list starts with all six songs.
        drawerRow(11);
        VoiceSearch search = open(VoiceSearch.class);
        ListView results = (ListView) search.findViewById(R.id.voicesearchlist);
        EditText query = (EditText) search.findViewById(R.id.searchbar);
        assertEquals(6, results.getAdapter().getCount());
        // The filter ignores case: GHT matches Harbour Lights and Night Train. Clearing the text
        // restores all six without changing the song library.
        query.setText("GHT");
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("Harbour Lights", ((TextView) row(results, 0).findViewById(R.id.song_title)).getText());
        query.setText("");
        assertEquals(6, results.getAdapter().getCount());
        assertEquals(6, allSongs().size());

        // The mic button starts a speech request, and the result is handed back with
        // receiveResult.
        click(search.findViewById(R.id.voiceactive));
        Intent ask = nextStarted();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<String>(Arrays.asList("paper", "pepper")));
        shadowOf(search).receiveResult(ask, Activity.RESULT_OK, heard);
        // Only the first recognised phrase is used: it goes into the search bar and filters the
        // list to one song.
        assertEquals("paper", query.getText().toString());
        assertEquals(1, results.getAdapter().getCount());
        click(row(results, 0));
        assertEquals("Paper Boats", main.currentSong.getTitle());
        assertEquals(PlayersActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With activity checking on, Robolectric throws when no activity handles an intent. The
        // speech request therefore fails and the screen shows its unsupported toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(search.findViewById(R.id.voiceactive));
        assertEquals("Voice search is not supported on this device", ShadowToast.getTextOfLatestToast());
    }
}
