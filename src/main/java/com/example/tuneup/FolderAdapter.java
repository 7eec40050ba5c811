/*
 * Lists folder names as single-line rows and passes a tapped name to the current Folders fragment.
 * Each row slides in from below or from above, depending on whether its position is after or
 * before the last row animated. The first tap sets a flag that turns the animation off for every
 * later rebuild of this adapter.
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

public class FolderAdapter extends BaseAdapter{

    //folder list and layout
    private ArrayList<String> foldersList;
    private LayoutInflater foldersInf;
    /**
     * Starts at -1 so the first row built, position 0, counts as moving forward and uses
     * up_from_bottom.
     */
    private int lastPosition = -1;
    private Context context;
    /**
     * Set on a tap and never reset, so once any row is tapped no row of this adapter animates
     * again.
     */
    private Boolean sel = false;

    /**
     * A separate copy made in the constructor, whereas foldersList is the caller's list itself and
     * follows any later change to it.
     */
    private ArrayList<String> arrayList;

    //constructor
    public FolderAdapter(Context c, ArrayList<String> folders) {

        foldersList = folders;
        context = c;
        foldersInf = LayoutInflater.from(context);
        this.arrayList = new ArrayList<String>();
        this.arrayList.addAll(folders);
    }

    @Override
    public int getCount() {
        return foldersList.size();
    }

    @Override
    public Object getItem(int position) {
        return foldersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //map to folder layout
        final LinearLayout folderLay = (LinearLayout)foldersInf.inflate
                (R.layout.folder, parent, false);

        final ViewHolder holder = new ViewHolder();

        holder.foldersname = (TextView) folderLay.findViewById(R.id.folder_name);
        holder.foldersname.setSingleLine();
        final String text = foldersList.get(position);
        holder.foldersname.setText(text);

        // Example: building position 4 after position 3 uses up_from_bottom, and building position
        // 2 after position 4 uses down_from_top.
        if (!sel){
            Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition)
                    ? R.animator.up_from_bottom : R.animator.down_from_top);
            folderLay.startAnimation(animation);
            lastPosition = position;
        }



        folderLay.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                folderLay.setBackgroundResource(R.drawable.gradient_bg_hover);
                // Set before notifyDataSetChanged so the rows rebuilt by that call skip the
                // animation.
                sel=true;
                notifyDataSetChanged();

                // Passing true makes openFolder append this name to the path label.
                Folders.getInstance().openFolder(text, true);

            }
        });

        return folderLay;
    }

    public class ViewHolder {
        LinearLayout linear;
        TextView foldersname;
    }
}
