/*
 * Navigation screen with one tappable row per library section, each showing its item count. Most
 * rows move MainActivity's ViewPager to a fixed page and close the drawer, while recently played
 * opens a song list instead. onResume refills every count from MainActivity.getSize using a
 * section key. Both paths call MainActivity.getInstance, so the activity instance must be set
 * whenever a row is tapped or the screen resumes.
 */
package com.example.tuneup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miberix.MRMusicPlayer.R;

public class Category extends Fragment {

    /**
     * The six section rows, looked up by id in onCreateView.
     */
    private RelativeLayout allMusic;
    private RelativeLayout albums;
    private RelativeLayout artist;
    private RelativeLayout playlists;
    private RelativeLayout recentlyPlayed;
    private RelativeLayout genres;

    /**
     * Count labels, filled in onResume rather than onCreateView so the figures are fresh on every
     * return.
     */
    private TextView allMusicSize;
    private TextView albumSize;
    private TextView artistSize;
    private TextView playlistSize;
    private TextView recentSize;
    private TextView genresSize;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.category, container, false);

        // The numbered ids map in order to all music, albums, artists, playlists, recent and
        // genres; swapping two ids swaps where those rows lead.
        allMusic=(RelativeLayout)view.findViewById(R.id.relativeLayout1);
        albums=(RelativeLayout)view.findViewById(R.id.relativeLayout2);
        artist=(RelativeLayout)view.findViewById(R.id.relativeLayout3);
        playlists=(RelativeLayout)view.findViewById(R.id.relativeLayout4);
        recentlyPlayed=(RelativeLayout)view.findViewById(R.id.relativeLayout5);
        genres=(RelativeLayout)view.findViewById(R.id.relativeLayout6);

        allMusicSize=(TextView)view.findViewById(R.id.song_count);
        albumSize=(TextView)view.findViewById(R.id.album_count);
        artistSize=(TextView)view.findViewById(R.id.artist_count);
        playlistSize=(TextView)view.findViewById(R.id.playlist_count);
        recentSize=(TextView)view.findViewById(R.id.recent_count);
        genresSize=(TextView)view.findViewById(R.id.genres_count);

        //setting on click listener to all the elements in the category layout to change the pager adapter item with this respect and then to close the nav drawer.
        allMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page indices used here (1, 2, 3, 6 and 4) must match the order of the pages
                // in MainActivity's pager; no row on this screen leads to page 0 or 5.
                MainActivity.getInstance().getViewPager().setCurrentItem(1);
                MainActivity.getInstance().closeDrawer();
            }
        });

        albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().getViewPager().setCurrentItem(2);
                MainActivity.getInstance().closeDrawer();
            }
        });

        artist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().getViewPager().setCurrentItem(3);
                MainActivity.getInstance().closeDrawer();
            }
        });

        playlists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().getViewPager().setCurrentItem(6);
                MainActivity.getInstance().closeDrawer();
            }
        });

        recentlyPlayed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recently played is opened through openSongList with a null name rather than
                // through a pager tab.
                MainActivity.getInstance().openSongList(null, "Recents");
                MainActivity.getInstance().closeDrawer();
            }
        });

        genres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().getViewPager().setCurrentItem(4);
                MainActivity.getInstance().closeDrawer();
            }
        });
        return view;
    }

    /**
     * The counts are read again each time the screen comes back, so that a new playlist or a
     * played song shows in them.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The keys are string literals, so renaming a section in getSize means changing the
        // matching key here as well.
        allMusicSize.setText(MainActivity.getInstance().getSize("AllSongs"));
        albumSize.setText(MainActivity.getInstance().getSize("Albums"));
        artistSize.setText(MainActivity.getInstance().getSize("Artists"));
        playlistSize.setText(MainActivity.getInstance().getSize("Playlists"));
        recentSize.setText(MainActivity.getInstance().getSize("RecentlyPlayed"));
        genresSize.setText(MainActivity.getInstance().getSize("Genres"));
    }
}
