/*
 * Fragment listing every song. onCreateView sorts the shared static allSongList by title in place
 * and wraps it in a SongAdapter. The adapter, the list and this fragment are stored in static
 * fields so other code can reach them through static getters. setAllSongList has to be called
 * before the view is created, because onCreateView sorts that list straight away.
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

public class AllSongs extends Fragment {
    private ListView allSongListView;
    static ArrayList<Song> allSongList;
    static SongAdapter allSongAdt;
    static AllSongs sAllSongs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sAllSongs=this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.allsongs, container, false);

        allSongListView=(ListView)view.findViewById(R.id.allsonglist);
        //sort alphabetically by title
        Collections.sort(allSongList, new Comparator<Song>(){
            public int compare(Song a, Song b){
                // String.compareTo is case-sensitive, so "Zebra" sorts before "apple".
                return a.getTitle().compareTo(b.getTitle());
            }
        });

        //create and set adapter
        allSongAdt=new SongAdapter(container.getContext(), allSongList,null);
        allSongListView.setAdapter(allSongAdt);

        return view;
    }

    public static SongAdapter getAdapter()
    {
        return allSongAdt;
    }
    public static AllSongs getInstance() {return sAllSongs;}

    public static ArrayList<Song> getAllSongList() {
        return allSongList;
    }

    public static void setAllSongList(ArrayList<Song> allSongList) {
        AllSongs.allSongList = allSongList;
    }
}
