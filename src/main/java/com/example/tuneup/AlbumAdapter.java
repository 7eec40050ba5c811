/*
 * Backs the album list. getView inflates a new row for each position, sets the name, fetches the
 * album art on a background thread through MainActivity.getThumbNail and uses it as the row
 * background, and sends taps to MainActivity.openSongList with type "Album". albumList is the list
 * shown on screen, and arrayList is a copy of the full set that filter rebuilds albumList from.
 * getRoundedShape crops a bitmap to a 120-pixel circle.
 */
package com.example.tuneup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miberix.MRMusicPlayer.R;

import java.util.ArrayList;
import java.util.Locale;

public class AlbumAdapter extends BaseAdapter {

    /**
     * The caller's own list, not a copy, so filter's clear and add calls change the caller's list
     * too.
     */
    private ArrayList<Album> albumList;
    /**
     * Snapshot taken at construction; filter always draws from it, so albums added to the caller's
     * list afterwards disappear on the next filter.
     */
    private ArrayList<Album> arrayList;
    private LayoutInflater albumInf;


    public AlbumAdapter(Context c, ArrayList<Album> array){
        albumList=array;
        albumInf=LayoutInflater.from(c);
        arrayList=new ArrayList<Album>();
        arrayList.addAll(array);
        Log.d("ADAPTER OPENS","ADAPPPPPPPPPPPPPPPP");
    }

    @Override
    public int getCount() {
        return albumList.size();
    }

    @Override
    public Object getItem(int i) {
        return albumList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row id is simply the position, so ids are not stable across filtering.
        return i;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, final ViewGroup parent) {

        Log.d("OPPENINg","oporwpprwiRURNNDGKSKHKQHK HIHDBSKJBK");
        //map to album layout
        final LinearLayout albumLay = (LinearLayout)albumInf.inflate
                (R.layout.album, parent, false);
        // Initialize ViewHolder and View
        final ViewHolder holder = new ViewHolder();

        //get album name and background views
        holder.albumname = (TextView)albumLay.findViewById(R.id.album_name);
        holder.albumname.setSingleLine();
        holder.linear = (LinearLayout)albumLay.findViewById(R.id.albumlayout);
        holder.albumname.setText(albumList.get(position).getAlbum());

        // load the album art off the UI thread and use it as the background; the album id is
        // read here, as filter may change albumList meanwhile
        final long albumid = albumList.get(position).getAlbumid();
        AsyncTask<ViewHolder,Void,Bitmap> asyncTask=new AsyncTask<ViewHolder, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(ViewHolder... params) {
                Log.d("DO IN BACKGROUND","DO IN BACKGROUND FKJHUEHHIHDBSKJBK");

                return MainActivity.getInstance().getThumbNail(albumid);

            }


            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // A null result leaves whatever background the row layout defines.
                if(bitmap != null){
                    Log.d("POST EXECUTION","POST EXECUTION.... GKSKHKQHK HIHDBSKJBK");
                    holder.linear.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
        };

        asyncTask.execute(holder);


        // The album is looked up by position when the tap happens, against the current contents of
        // albumList.
        albumLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               MainActivity.getInstance().openSongList(
                        albumList.get(position).getAlbum(), "Album");
           }
        });
        //return the view
        Log.d("RETURNING VIEW","REETTRURNNDGKSKHKQHK HIHDBSKJBK");


        return albumLay;
    }

    public class ViewHolder {
         TextView albumname;
         LinearLayout linear;
    }


    /**
     * Scales the whole source into 120x120 without keeping its aspect ratio, then clips to a
     * circle centred at (59.5, 59.5) with radius 60, so a 300x200 image is squashed to a square
     * before cropping.
     */
    public Bitmap getRoundedShape(Bitmap sourceBitmap) {
        int targetWidth = 120;
        int targetHeight = 120;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
                targetHeight,Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        path.addCircle(((float) targetWidth - 1) / 2,
                ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth),
                        ((float) targetHeight)) / 2),
                Path.Direction.CCW);

        canvas.clipPath(path);
        canvas.drawBitmap(sourceBitmap,
                new Rect(0, 0, sourceBitmap.getWidth(),
                        sourceBitmap.getHeight()),
                new Rect(0, 0, targetWidth,
                        targetHeight), null);
        return targetBitmap;
    }
    /**
     * Matching is a case-insensitive substring test in the default locale: the query "ro" keeps
     * "Rock Hits" and "Heroes". An empty query restores every album.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        albumList.clear();
        if (charText.length() == 0) {
            albumList.addAll(arrayList);
        }
        else
        {
            for (Album wp : arrayList)
            {
                if (wp.getAlbum().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    albumList.add(wp);
                }
            }
        }
        // Makes the ListView call getCount and getView again against the rebuilt list.
        notifyDataSetChanged();
    }
}
