/*
 * Backs the artist list. Rows are inflated fresh for each position, names are filtered against a
 * copy of the full list, and taps open MainActivity.openSongList with type "Artist". Rows slide in
 * from the bottom when the list scrolls down and from the top when it scrolls up, until the first
 * tap sets sel, after which no row animates.
 */
package com.example.tuneup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miberix.MRMusicPlayer.R;

import java.util.ArrayList;
import java.util.Locale;

public class ArtistAdapter extends BaseAdapter {

    private ArrayList<Artist> artistsList;
    private LayoutInflater artistsInf;
    private Context context;
    private ArrayList<Artist> arrayList;
    /**
     * Position of the last animated row; starting at -1 makes the first row count as moving down.
     */
    private int lastPosition = -1;
    /**
     * Once a row is tapped this stays true for the life of the adapter.
     */
    private Boolean sel = false;
    public ArtistAdapter(Context c, ArrayList<Artist> array){
        artistsList=array;
        context=c;
        artistsInf=LayoutInflater.from(c);
        arrayList=new ArrayList<Artist>();
        arrayList.addAll(array);
    }

    @Override
    public int getCount() {
        return artistsList.size();
    }

    @Override
    public Object getItem(int i) {
        return artistsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, final ViewGroup parent) {

        //map to artist layout
        final LinearLayout artistLay = (LinearLayout)artistsInf.inflate
                (R.layout.artist, parent, false);
        // Initialize ViewHolder and View
        final ViewHolder holder = new ViewHolder();
        //get artist name view
        holder.artistsname = (TextView)artistLay.findViewById(R.id.artist_name);
        holder.artistsname.setSingleLine();

        // animate rows until an artist has been selected
        if (!sel) {
            // Showing position 5 after position 4 picks up_from_bottom, and showing position 3
            // after that picks down_from_top.
            Animation anim = AnimationUtils.loadAnimation(context,
                    (position > lastPosition) ? R.animator.up_from_bottom
                            : R.animator.down_from_top);
            artistLay.startAnimation(anim);
            lastPosition = position;
        }
        holder.artistsname.setText(artistsList.get(position).getArtist());
        artistLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                artistLay.setBackgroundResource(R.drawable.gradient_bg_hover);
                // sel is set before notifyDataSetChanged so the rows redrawn by that refresh skip
                // the animation.
                sel = true;
                notifyDataSetChanged();

                MainActivity.getInstance().openSongList(
                        artistsList.get(position).getArtist(), "Artist");
            }
        });
        //return the view
        return artistLay;
    }

    /**
     * Same rule as the album filter: a case-insensitive substring match in the default locale,
     * with an empty query restoring the full snapshot.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        artistsList.clear();
        if (charText.length() == 0) {
           artistsList.addAll(arrayList);
        }
        else
        {
            for (Artist wp : arrayList)
            {
                if (wp.getArtist().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    artistsList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView artistsname;
        LinearLayout linear;
    }
}
