/*
 * Lists genre names in a ListView and opens the tapped genre's songs through MainActivity.
 * onCreateView copies each Genre's name into a string list in the same order and shows it with an
 * ArrayAdapter. The click listener then maps the tapped position back to that list.
 */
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
 * The genre names; a tapped genre opens its songs. The genre list is static and must be set
 * through setGenresList before the view is created.
 */
public class Genres extends Fragment {
    private static ArrayList<Genre> genresList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.genres, container, false);
        ListView genresListView = (ListView) view.findViewById(R.id.genres_list);
        // Final so the listener can read it; its indices match the rows because the adapter shows
        // this list unchanged.
        final ArrayList<String> names = new ArrayList<String>();
        for (Genre genre : genresList)
            names.add(genre.getGenre());
        genresListView.setAdapter(new ArrayAdapter<String>(container.getContext(), R.layout.genre, R.id.genres_name, names));
        genresListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tab "Genres" makes CorrespondingList match the name against each song's
                // genre field.
                MainActivity.getInstance().openSongList(names.get(position), "Genres");
            }
        });
        return view;
    }

    public static void setGenresList(ArrayList<Genre> genreList) {
        genresList = genreList;
    }
}
