/*
 * Shows albums in a grid: onCreateView inflates the layout, finds the grid and gives it an
 * AlbumAdapter over the list stored by setAlbumsList.
 */
package com.example.tuneup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.miberix.MRMusicPlayer.R;

import java.util.ArrayList;

/**
 * The album grid. The album list is static and must be set through setAlbumsList before the view
 * is created.
 */
public class Albums extends Fragment {
    private static ArrayList<Album> albumsList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.albums, container, false);
        GridView albumGrid = (GridView) view.findViewById(R.id.album_grid);
        albumGrid.setAdapter(new AlbumAdapter(container.getContext(), albumsList));
        return view;
    }

    public static void setAlbumsList(ArrayList<Album> albumList) {
        // Keeps the caller's list itself rather than a copy, and because the field is static every
        // Albums fragment shares it.
        albumsList = albumList;
    }
}
