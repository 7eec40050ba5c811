/*
 * Supplies the rows of the navigation drawer. Each row shows one string from the given list with
 * an icon chosen by its position. A tap on a row either switches MainActivity's view pager to a
 * page or calls a MainActivity action, and then closes the drawer. Rows are inflated fresh on
 * every getView call and convertView is ignored, so the position alone ties the label, icon and
 * action together. The caller's list must therefore follow the fixed 0 to 14 order that the icon
 * and click tables assume.
 */
package com.example.tuneup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miberix.MRMusicPlayer.R;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes to the list show up after
     * notifyDataSetChanged.
     */
    private ArrayList<String> drawerList;
    private LayoutInflater drawerInf;

    public DrawerAdapter(Context c, ArrayList<String> drawerArray) {

        drawerList = drawerArray;
        drawerInf = LayoutInflater.from(c);

    }

    @Override
    public int getCount() {
        return drawerList.size();
    }

    @Override
    public Object getItem(int position) {
        return drawerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //map to drawer item layout
        final LinearLayout drawerLay = (LinearLayout) drawerInf.inflate(R.layout.drawer, parent, false);

        // A new holder is made on each call and never stored as a view tag, so it only groups the
        // two views locally and saves no lookups.
        final ViewHolder holder = new ViewHolder();

        holder.itemName = (TextView) drawerLay.findViewById(R.id.drawer_list_item);
        holder.sideImage = (ImageView) drawerLay.findViewById(R.id.drawersideimage);

        String item = drawerList.get(position);

        holder.itemName.setText(item);

        // Icons are picked for indexes 0 to 14 only; a row at position 15 or above keeps whatever
        // image the drawer layout itself defines.
        if (position == 0) {
            holder.sideImage.setImageResource(R.drawable.songicon);
        } else if (position == 1) {
            holder.sideImage.setImageResource(R.drawable.albumicon);
        } else if (position == 2) {
            holder.sideImage.setImageResource(R.drawable.artisticon);
        } else if (position == 3) {
            holder.sideImage.setImageResource(R.drawable.generesicon);
        } else if (position == 4) {
            holder.sideImage.setImageResource(R.drawable.foldericon);
        } else if (position == 5) {
            holder.sideImage.setImageResource(R.drawable.playlisticon);
        } else if (position == 6) {
            holder.sideImage.setImageResource(R.drawable.recenticon);
        } else if (position == 7) {
            holder.sideImage.setImageResource(R.drawable.favouriteicon);
        } else if (position == 8) {
            holder.sideImage.setImageResource(R.drawable.equalizericon);
        } else if (position == 9) {
            holder.sideImage.setImageResource(R.drawable.sleepicon);
        } else if (position == 10) {
            holder.sideImage.setImageResource(R.drawable.nighticon);
        } else if (position == 11) {
            holder.sideImage.setImageResource(R.drawable.searchicon);
        } else if (position == 12) {
            holder.sideImage.setImageResource(R.drawable.setbackicon);
        } else if (position == 13) {
            holder.sideImage.setImageResource(R.drawable.abouticon);
        } else if (position == 14) {
            holder.sideImage.setImageResource(R.drawable.exiticon);
        }

        drawerLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The highlight goes on this row view only; notifyDataSetChanged makes the list
                // call getView again, which inflates fresh rows without it.
                drawerLay.setBackgroundResource(R.drawable.gradient_bg_hover);

                notifyDataSetChanged();


                // Positions 0 to 5 select pager pages 1 to 6, e.g. tapping position 2 selects page
                // 3, so page 0 is never reached from the drawer.
                if (position < 6) {


                    MainActivity.getViewPager().setCurrentItem(position + 1);


                } else if (position == 6) {


                    // Positions 6 and 7 open the same song list call with a null first argument,
                    // and the label selects Recents or Favourite.
                    MainActivity.getInstance().openSongList(null, "Recents");


                } else if (position == 7) {


                    MainActivity.getInstance().openSongList(null, "Favourite");


                } else if (position == 8) {


                    MainActivity.getInstance().gotoEquilizer();


                } else if (position == 9) {


                    MainActivity.getInstance().setSleepTime();


                } else if (position == 10) {


                    // Positions 10, 11 and 13 share openScreen and differ only in the string key
                    // passed.
                    MainActivity.getInstance().openScreen("NightMode");


                } else if (position == 11) {


                    MainActivity.getInstance().openScreen("Search");


                } else if (position == 12) {


                    MainActivity.getInstance().setBackground();


                } else if (position == 13) {


                    MainActivity.getInstance().openScreen("AboutUs");


                } else if (position == 14) {


                    MainActivity.getInstance().exitApp();


                }

                // Runs after every branch, including positions with no branch, so any tap closes
                // the drawer.
                MainActivity.closeDrawer();


            }
        });

        return drawerLay;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder {
        TextView itemName;
        ImageView sideImage;
    }

}
