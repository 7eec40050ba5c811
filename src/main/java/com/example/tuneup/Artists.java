/*
 * Fragment for the artist list. onCreateView sorts the static artistsList by name in place and
 * hands it to a new ArtistAdapter, which is kept in a static field for getAdapter. The list has to
 * be set through setArtistsList before the view is created, and the adapter's filter then edits
 * this same list object.
 */
package com.example.tuneup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.miberix.MRMusicPlayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Artists extends Fragment {
    private ListView artistsListView;
     static ArrayList<Artist> artistsList;
    private static ArtistAdapter adt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.artists, container, false);

        Collections.sort(artistsList, new Comparator<Artist>(){
            public int compare(Artist a, Artist b){
                // The comparison is case-sensitive, so upper-case names come before lower-case
                // ones.
                return a.getArtist().compareTo(b.getArtist());
            }
        });
        artistsListView=(ListView) view.findViewById(R.id.artistList);

        // Each new view replaces the static adapter, so getAdapter returns the one from the latest
        // onCreateView.
        adt=new ArtistAdapter(container.getContext(), artistsList);
        artistsListView.setAdapter(adt);
        return view;
    }

    public static ArtistAdapter getAdapter(){
        return adt;
    }

    public static ArrayList<Artist> getArtistsList() {
        return artistsList;
    }

    public static void setArtistsList(ArrayList<Artist> artistList) {
        artistsList = artistList;
    }
}
