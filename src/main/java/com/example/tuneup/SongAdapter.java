package com.example.tuneup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.miberix.MRMusicPlayer.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Song rows (title, artist, duration). A tap plays the row through MainActivity.subSongPicked with
 * this list as the queue; activity is null for the main lists and "Players" for the player
 * screen's queue, where the current song's row is highlighted. A long press opens the row menu.
 * songList is the caller's list and is mutated by filter; arrayList holds the full copy.
 */
public class SongAdapter extends BaseAdapter {

    private ArrayList<Song> songList;
    /**
     * Copied once at construction; a song added to the caller's list afterwards is dropped by the
     * next filter.
     */
    private ArrayList<Song> arrayList;
    private LayoutInflater songInf;
    private Context context;
    private String activity;
    private Utilities utils = new Utilities();

    public SongAdapter(Context c, ArrayList<Song> theSongs, String activity) {
        songList = theSongs;
        context = c;
        songInf = LayoutInflater.from(c);
        this.activity = activity;
        arrayList = new ArrayList<Song>();
        arrayList.addAll(theSongs);
    }

    @Override
    public int getCount() {
        return songList.size();
    }

    @Override
    public Object getItem(int position) {
        return songList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every row is inflated fresh, so no recycled view keeps an old highlight or tag.
        final LinearLayout songLay = (LinearLayout) songInf.inflate(R.layout.song, parent, false);
        final Song song = songList.get(position);
        TextView title = (TextView) songLay.findViewById(R.id.song_title);
        TextView artist = (TextView) songLay.findViewById(R.id.song_artist);
        TextView duration = (TextView) songLay.findViewById(R.id.song_duration);
        title.setSingleLine();
        artist.setSingleLine();
        title.setText(song.getTitle());
        artist.setText(song.getArtist());
        duration.setText(utils.milliSecondsToTimer(song.getDuration()));
        // subSongPicked reads the row position back from the tag.
        songLay.setTag(position);
        // The comparison is by media id; with no current song nothing is highlighted.
        if ("Players".equals(activity) && song.equals(MainActivity.getInstance().currentSong))
            songLay.setBackgroundResource(R.drawable.gradient_bg_hover);

        songLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().subSongPicked(v, songList, activity);
                // Redraws the rows so the highlight moves to the tapped song.
                notifyDataSetChanged();
            }
        });
        songLay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu(songLay, song);
                return true;
            }
        });
        return songLay;
    }

    /**
     * The row menu. The player screen's queue shows details and add to playlist on that screen;
     * the main lists have no add to playlist.
     */
    private void showMenu(final View row, final Song song) {
        final boolean players = "Players".equals(activity);
        PopupMenu popup = new PopupMenu(context, row);
        popup.getMenuInflater().inflate(R.menu.context_menu, popup.getMenu());
        // The entry is hidden everywhere except the player screen's queue.
        popup.getMenu().findItem(R.id.popup_addtoplaylist).setVisible(players);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                MainActivity main = MainActivity.getInstance();
                int id = item.getItemId();
                if (id == R.id.popup_play)
                    main.subSongPicked(row, songList, activity);
                else if (id == R.id.popup_addtoplaylist)
                    PlayersActivity.getInstance().openPopup();
                else if (id == R.id.popup_share)
                    main.optionShare(song);
                else if (id == R.id.popup_setasringtone)
                    main.setSongAsRingtone(song);
                else if (id == R.id.popup_delete && AllSongs.getAllSongList().contains(song))
                    main.deleteSong(song, AllSongs.getAllSongList().indexOf(song));
                else if (id == R.id.popup_detail && players)
                    PlayersActivity.getInstance().showDetail(song);
                else if (id == R.id.popup_detail)
                    main.showDetail(song);
                return true;
            }
        });
        popup.show();
    }

    /**
     * Case-insensitive substring match on the title, as the album and artist filters match names;
     * an empty query restores every song.
     */
    public void filter(String charText) {
        // Both sides are lowercased with the same locale, so the comparison stays consistent.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clears the caller's list in place; arrayList keeps every song for later filters.
        songList.clear();
        for (Song wp : arrayList) {
            if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText))
                songList.add(wp);
        }
        notifyDataSetChanged();
    }
}
