package com.example.tuneup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The main pager's pages, in the order that Category and DrawerAdapter switch to: 0 categories,
 * 1 all songs, 2 albums, 3 artists, 4 genres, 5 folders, 6 saved playlists.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        // Every index past 5 falls to the playlists page, so pages and getCount must change
        // together.
        switch (i) {
            case 0: return new Category();
            case 1: return new AllSongs();
            case 2: return new Albums();
            case 3: return new Artists();
            case 4: return new Genres();
            case 5: return new Folders();
            default: return new PlaylistActivity();
        }
    }

    @Override
    public int getCount() {
        // Six cases plus the default; Category and DrawerAdapter rely on this count and order.
        return 7;
    }
}
