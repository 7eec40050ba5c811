package com.example.tuneup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miberix.MRMusicPlayer.R;

import java.util.ArrayList;

/**
 * The saved playlists tab; a tapped name opens that playlist's songs. The static playlist is the
 * queue that the player screen shows.
 */
public class PlaylistActivity extends Fragment {
    /**
     * Static, so the player screen and the rest of the app share one queue.
     */
    static ArrayList<Song> playlist = new ArrayList<Song>();
    private static PlaylistActivity sPlaylistActivity;
    private ListView playlistTab;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every create, so getInstance returns the latest fragment.
        sPlaylistActivity = this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.playlists, container, false);
        playlistTab = (ListView) view.findViewById(R.id.playlist_tab);
        playlistTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row text is the playlist name, which getAllSongsTable maps to its table.
                MainActivity.getInstance().openSongList(parent.getItemAtPosition(position).toString(), "Playlist");
            }
        });
        return view;
    }

    /**
     * Reads the names again each time the screen comes back, so a playlist made meanwhile shows.
     */
    @Override
    public void onResume() {
        super.onResume();
        ArrayList<String> names = MainActivity.getInstance().getDatabaseObject().getPlaylist();
        // The adapter is rebuilt on every resume with the freshly read names.
        playlistTab.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.popup_list_text, names));
    }

    public static PlaylistActivity getInstance() {
        return sPlaylistActivity;
    }
}
