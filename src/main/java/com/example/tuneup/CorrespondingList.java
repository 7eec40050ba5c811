package com.example.tuneup;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.miberix.MRMusicPlayer.R;

import java.util.ArrayList;

/**
 * The songs of one album, artist, genre, folder or saved playlist, or the recently played and
 * favourite lists, as MainActivity.openSongList passes them in the extras "pass" (a name) and
 * "tab". A tapped row plays with this list as the queue.
 */
public class CorrespondingList extends Activity {

    private ArrayList<Song> subList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corresponding_list);
        String name = getIntent().getStringExtra("pass");
        String tab = getIntent().getStringExtra("tab");
        // Recents and Favourite open without a name, so the tab becomes the title.
        setTitle(name == null ? tab : name);
        subList = getSongs(name, tab);
        ListView list = (ListView) findViewById(R.id.sub_list);
        list.setAdapter(new SongAdapter(this, subList, null));
    }

    /**
     * The songs that a tab and name select. A folder matches the file at that path and every song
     * below it.
     */
    static ArrayList<Song> getSongs(String name, String tab) {
        DatabaseHandler db = MainActivity.getInstance().getDatabaseObject();
        if (tab.equals("Recents"))
            return db.getAllSongsRecent();
        if (tab.equals("Favourite"))
            return db.getAllSongsFavourite();
        if (tab.equals("Playlist"))
            return db.getAllSongsTable(name);
        ArrayList<Song> songs = new ArrayList<Song>();
        for (Song song : AllSongs.getAllSongList()) {
            // Any tab other than Album, Artist or Genres is a folder path. The "/" keeps
            // "/music/a" from matching "/music/ab/x.mp3" while "/music/a/x.mp3" still matches.
            if (tab.equals("Album") ? name.equals(song.getAlbum())
                    : tab.equals("Artist") ? name.equals(song.getArtist())
                    : tab.equals("Genres") ? name.equals(song.getGenres())
                    : song.getData().equals(name) || song.getData().startsWith(name + "/"))
                songs.add(song);
        }
        return songs;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.corresponding_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With an empty list both actions do nothing and only the default handling runs.
        if (subList.size() > 0 && item.getItemId() == R.id.action_cl_playall)
            MainActivity.getInstance().playSongWithIndex(0, subList);
        else if (subList.size() > 0 && item.getItemId() == R.id.action_cl_shuffleall)
            MainActivity.getInstance().optionShuffleAll(subList);
        return super.onOptionsItemSelected(item);
    }
}
