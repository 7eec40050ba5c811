/*
 * A fragment that browses a static list of file paths as a folder tree. onCreateView lists the
 * second directory segment of every path, and openFolder goes one level deeper each time, driven
 * by the page counter. The path label is shared state: openFolder appends to it and builds song
 * paths from it, and the back button works out the parent folder from it. setFoldersList must run
 * before the view is created, because onCreateView reads that list at once.
 */
package com.example.tuneup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.miberix.MRMusicPlayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Folders extends Fragment {

    //folder list variables
    private static SongAdapter folderSongAdapter;
    private static ArrayList<String> foldersList;
    private ArrayList<String> folderNames;
    /**
     * Set each time a view is created, so getInstance returns the most recently created fragment.
     */
    private static Folders instance;
    private ListView foldersListView;
    private TextView folderPath;
    private Button back;
    /**
     * Index, within a path's list of slash positions, of the slash just before the open folder; 0
     * is the top-level list.
     */
    private int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //on create view
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.folders, container, false);
        instance = this;

        foldersListView = (ListView) view.findViewById(R.id.folder_list);
        folderPath = (TextView) view.findViewById(R.id.folder_path);
        back=(Button) view.findViewById(R.id.folder_back);

        folderNames = new ArrayList<String>();

        String s, er, st = "";

        // Example: "/storage/emulated/0/a.mp3" has slashes at 0, 8, 17 and 19, which gives the
        // label "/storage/" and the name "emulated". Every path needs at least three slashes or
        // r.get(2) throws.
        for (int j = 0; j < foldersList.size();) {

            s = foldersList.get(j);
            ArrayList <Integer> r = new ArrayList<Integer>();

            int k = -1;
            while (true) {
                k = s.indexOf("/", k + 1);

                if (k == -1) {
                    break;
                }

                r.add(k);

            }


            er = s.substring(r.get(0), r.get(1)+1);
            // The label is overwritten on each pass, so it ends as the first directory of the last
            // path; with an empty list it is never set.
            folderPath.setText(er);

            folderPath.setSingleLine();

            st = new String(s.substring(r.get(1)+1, r.get(2)));



            // Each name is kept once, in the order it first appears; unlike in openFolder, these
            // names are not sorted.
            if (folderNames.contains(st) == false){
                folderNames.add(st);
            }


                j++;


        }

        foldersListView.setAdapter(new FolderAdapter(container.getContext(), folderNames));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String st  = folderPath.getText().toString();
                String s=st;
                ArrayList<Integer> r = new ArrayList<Integer>();

                int k = -1;
                while (true) {
                    k = s.indexOf("/", k + 1);

                    if (k == -1) {
                        break;
                    }

                    r.add(k);

                }

                // Example: the label "/storage/emulated/0/" has slashes 0, 8, 17 and 19, so it
                // becomes "/storage/emulated/" and "emulated" is reopened without appending. A
                // label with fewer than three slashes does nothing.
                if (r.size() >= 3) {

                    // This subtracts 2 because openFolder adds 1 again, which leaves the net depth
                    // one level shallower.
                    page = page - 2;

                    int loc = r.get(r.size() - 3);
                    String strr = s.substring(0, r.get(r.size() - 2) + 1);
                    folderPath.setText(strr);

                    st = s.substring(loc + 1, r.get(r.size() - 2));

                    openFolder(st , false);
                }
            }
        });
        return view;
    }

    //open a folder: list its subfolders, or its songs if it only holds audio files
    public void openFolder(String folder, Boolean appendToPath) {

        // The folder names are shared with the adapter currently shown, so clearing them empties the
        // visible list until a new adapter is set.
        folderNames.clear();

        page = page + 1;

        ArrayList <Song> folderSong = new ArrayList<Song>();

        if (appendToPath){
            // The trailing "/" added here is what lets the song path be built later as label plus
            // file name.
            folderPath.setText(folderPath.getText() + folder + "/");
        }


        // Only a lowercase ".mp3" name counts as a song here. The trailing slash is cut from the
        // label and MainActivity opens the "Folder" list, yet the loop below still runs
        // afterwards.
        if (folder.contains(".mp3") == true) {


            String currentPath = folderPath.getText().toString();

            currentPath = currentPath.substring(0, currentPath.length() - 1);

            MainActivity.getInstance().openSongList(currentPath, "Folder");

        }

        String es;
        for (int j = 0; j < foldersList.size();) {
            String s = foldersList.get(j);
            ArrayList<Integer> r = new ArrayList<Integer>();
            int k = -1;
            while (true) {
                k = s.indexOf("/", k + 1);

                if (k == -1) {
                    break;
                }

                r.add(k);

            }

            // Paths too short for this depth are skipped. Otherwise s becomes the segment after
            // slash number page; with page 1 that is the text between r[1] and r[2].
            if (page < r.size() - 1) {

                s = s.substring(r.get(page) + 1, r.get(page + 1));


                if (s.equals(folder)) {



                    // If another slash follows, the next segment is a subfolder; if not, the rest
                    // of the path is a file name.
                    if (page < r.size() - 2) {
                        s = foldersList.get(j);

                        es = s.substring(r.get(page + 1) + 1, r.get(page + 2));

                        if (folderNames.contains(es) == false){
                            folderNames.add(es);
                        }
                    }


                    else {

                        s = foldersList.get(j);

                        es = s.substring(r.get(page + 1) + 1, s.length());

                        // The extension checks are case-sensitive; only mp3 and flac are checked
                        // in both cases.
                        if(es.contains(".mp3") == true || es.contains(".MP3") == true
                                || es.contains(".flac") == true || es.contains(".FLAC") == true
                                || es.contains(".m4a") == true || es.contains(".aac") == true
                                || es.contains(".ogg") == true || es.contains(".wav") == true
                                || es.contains(".3gpp") == true || es.contains(".3gp") == true
                                || es.contains(".ape") == true || es.contains(".mpc") == true
                                || es.contains(".tta") == true || es.contains(".wv") == true ) {

                            String hd = folderPath.getText().toString() + es;
                            Song sng = MainActivity.getInstance().getFolderCorresponds(hd);
                            folderSong.add(sng);

                        }

                        else {
                            // A file without a listed extension is shown as if it were a folder.
                            if (folderNames.contains(es) == false){
                                folderNames.add(es);
                            }
                        }

                    }
                }




            }
            j++;

        }
        // Plain String order, so uppercase names sort before lowercase ones.
        Collections.sort(folderNames, new Comparator<String>() {
            public int compare(String a, String b) {
                return a.compareTo(b);
            }
        });


        // With no songs, or with both songs and subfolders, only the folder names are shown; songs
        // are listed only when there are no subfolder names.
        if (folderSong.size() == 0){
            foldersListView.setAdapter(new FolderAdapter(getActivity(), folderNames));



        }

        else if (folderSong.size() != 0 && folderNames.size() == 0){
            // Kept in a static field so getAdapter can return it; each songs-only folder replaces
            // it.
            folderSongAdapter = new SongAdapter(getActivity(), folderSong, null);
            foldersListView.setAdapter(folderSongAdapter);

        }

        else {

            foldersListView.setAdapter(new FolderAdapter(getActivity(), folderNames));


        }

    }

    public static SongAdapter getAdapter(){
        return folderSongAdapter;
    }

    public static ArrayList<String> getFoldersList() {
        return foldersList;
    }

    /**
     * Stores the caller's list by reference; it must be set before onCreateView runs.
     */
    public static void setFoldersList(ArrayList<String> foldersList) {
        Folders.foldersList = foldersList;
    }

    /**
     * Replaces the label only, leaving page unchanged.
     */
    public void setPath(String text){
        folderPath.setText(text);
    }

    public static Folders getInstance(){
        return instance;
    }

}
