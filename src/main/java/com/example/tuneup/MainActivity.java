/*
 * Builds the app's main screen, where playback from a bound MusicService is started, shown and
 * controlled. onCreate queries MediaStore on the main thread to fill song, album, artist and
 * folder lists, fills the genre list on a background thread, and passes each list to the static
 * setters of AllSongs, Artists, Albums, Folders and Genres. onStart binds and starts MusicService,
 * and musicSrv stays null until onServiceConnected runs, so most playback methods need that
 * binding to have completed. currentSong comes from the first row of db.getAllSongs() and drives
 * the bottom bar, while PlaylistActivity.playlist is a static list restored from and saved to the
 * "CurrentPlaylist" table. Other screens reach this activity through the static getInstance,
 * getViewPager and closeDrawer.
 */
package com.example.tuneup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miberix.MRMusicPlayer.R;
import com.miberix.MRMusicPlayer.VoiceSearch;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * MediaPlayerControl is met by forwarding to musicSrv, the scanner client callbacks are empty, and
 * the activity is its own ViewPager page transformer.
 */
public class MainActivity extends FragmentActivity implements MediaController.MediaPlayerControl, MediaScannerConnection.MediaScannerConnectionClient,ViewPager.PageTransformer{

	/**
	 * artistList and albumList are kept free of duplicates with contains, so two entries count as
	 * the same whenever Artist.equals or Album.equals says so.
	 */
	private ArrayList<Artist> artistList;
	private ArrayList<Album> albumList;
	private ArrayList<Genre> genresList;
	/**
	 * Holds each song's full DATA path as read from MediaStore, not its parent directory, with
	 * duplicates removed by string equality.
	 */
	ArrayList<String> folderList;
	/**
	 * Shared by getSongList and getFolderCorresponds, and each of them closes it before returning.
	 */
	private Cursor musicCursor;
	private ListView drawerList;
	private TextView bottomTitle,bottomArtist;
	private ImageView bottomImage;
	private Button bottomPlay;
	private RelativeLayout bottomLayout;
	private ArrayList<String> contents;
	/**
	 * Filled by updateCurrentSong from the first row of db.getAllSongs(). It is null until then,
	 * and getDimTitle, updateBottomDetail and getImage read it without a null check.
	 */
	Song currentSong;
	/**
	 * Seconds chosen in the sleep dialog: hourSec and minSec come from the two pickers, and sec is
	 * their sum taken when Set is pressed.
	 */
	private long sec,minSec, hourSec;
	//service
	private int crrpos=-1;
	/**
	 * Set only when the phone listener paused a playing song, so the end of a call resumes
	 * playback only if the call interrupted it.
	 */
	private Boolean call=false;
	private Boolean musicBound=false;
	/**
	 * Null until onServiceConnected and set back to null on exit. The bottom play button, the
	 * phone listener, onRestart and onBackPressed all read it without a null check.
	 */
	private MusicService musicSrv;
	private PhoneStateListener phoneStateListener;
	/**
	 * Besides starting the service, it stops onStart from binding twice: it is non-null after the
	 * first onStart.
	 */
	private Intent playIntent;
	//db
	private DatabaseHandler db;
	//other
	private Random random = new Random();
	/**
	 * Static so that the static closeDrawer can reach it. It holds the drawer of the most recently
	 * created activity.
	 */
	private static DrawerLayout drawerLayout;
    private ArrayList<Song> songList;
    /**
     * True when onStart found no service connected yet. The next press of the bottom play button
     * then starts the current song through firstPlayed instead of resuming the player.
     */
    public Boolean first=false;
    private static ViewPager viewPager;
    private static final float MIN_SCALE = 0.85f;
    /**
     * Request code passed to startActivityForResult in setBackground and checked again in
     * onActivityResult.
     */
    private static final int SELECT_PICTURE = 1;
    private PopupWindow pwindo;
    private String selectedImagePath;
    boolean doubleBackToExitPressedOnce = false;
    boolean search = false;
    /**
     * Set in onCreate. getInstance returns it, so it is null until the first onCreate runs.
     */
    private static MainActivity sMainActivity ;

    //pager
    private TabPagerAdapter tabPagerAdapter;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.activity_main);
	   // Created before anything else, because the bottom bar, the background and the playlist
	   // restore below all read from it.
	   db = new DatabaseHandler(this);

      // Initializing navigation drawer
      drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
      drawerList = (ListView) findViewById(R.id.drawer_list);
      // The order of these labels is the order of the drawer rows. The header view added below
      // takes list position 0, so each label sits one position lower than its index here.
      contents = new ArrayList<String>();
      contents.add("Songs");
      contents.add("Albums");
      contents.add("Artists");
      contents.add("Genres");
      contents.add("Folders");
      contents.add("Playlist");
      contents.add("Recently Played");
      contents.add("Favourite List");
      contents.add("Equalizer");
      contents.add("Sleep Timer");
      contents.add("Night Mode");
      contents.add("Search");
      contents.add("Set Background");
      contents.add("About Us");
      contents.add("Exit");
      View header = getLayoutInflater().inflate(R.layout.header, null);
      // ListView expects header views to be added before setAdapter on older platform versions,
      // which is why this call comes first.
      drawerList.addHeaderView(header);
      drawerList.setAdapter(new DrawerAdapter(this, contents));
      
      //bottom player bar
      bottomTitle = (TextView) findViewById(R.id.bottomtitle);
      bottomArtist = (TextView) findViewById(R.id.bottomalbum);
      bottomImage = (ImageView) findViewById(R.id.bottomimage);
      bottomPlay = (Button) findViewById(R.id.bottom_play);
      bottomLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
 	  bottomTitle.setSingleLine();
 	  bottomArtist.setSingleLine();
 	  // A single-line TextView only scrolls with a marquee while it is selected, so the title is
 	  // selected here.
 	  bottomTitle.setSelected(true);
 	  // Only when db reports stored songs does the bar show the saved song's title and artist.
 	  // Otherwise it keeps the layout's defaults.
 	  if(db.getSongsCount()>0)
 	  {
 		 updateCurrentSong();
		 bottomTitle.setText(currentSong.getTitle());
		 bottomArtist.setText(currentSong.getArtist());
 	  }
 	  
 	  

      //pager
      viewPager = (ViewPager) findViewById(R.id.pager);
      // The activity itself is the transformer, and false keeps the normal drawing order. See
      // transformPage for the rotation and scale.
      viewPager.setPageTransformer(false, this);
      tabPagerAdapter=  new TabPagerAdapter(getSupportFragmentManager());
      viewPager.setAdapter(tabPagerAdapter);
        
        
      sMainActivity = this;
      // The lists must exist before getSongList runs, because it appends to them instead of
      // creating them.
      songList= new ArrayList<Song>();
      albumList=new ArrayList<Album>();
      artistList=new ArrayList<Artist>();
      folderList=new ArrayList<String>();
      genresList = new ArrayList<Genre>();
      getSongList();

       // The song list is handed over at once. The other four lists are handed over in
       // onPostExecute, which runs on the UI thread after the genre query has finished. Artists,
       // albums and folders are already complete by then, from getSongList.
       AllSongs.setAllSongList(songList);

       new AsyncTask<String,Void,Void>(){

           @Override
           protected Void doInBackground(String... strings) {
               getGenresList();
               return null;
           }

           @Override
           protected void onPostExecute(Void aVoid) {
               super.onPostExecute(aVoid);
               Artists.setArtistsList(artistList);
               Albums.setAlbumsList(albumList);
               Folders.setFoldersList(folderList);
               Genres.setGenresList(genresList);

           }
       }.execute();
	   
      // When db has songs and first is set while nothing plays, a press starts the current song
      // through firstPlayed(1). Any other press toggles pause and play and swaps the icon. Both
      // paths clear first, so only the first press after start-up takes the start path.
      bottomPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(db.getSongsCount()!=0)
				{
					if(first&&!musicSrv.isPng())
					{
						if(db.getSongsCount()==0)
						{
							playSongWithIndex(0,PlaylistActivity.playlist);
						}
						else
						firstPlayed(1);
						first=false;
					}
					else
					{
						if(musicSrv.isPng())
					    {
						musicSrv.pausePlayer();
					    bottomPlay.setBackgroundResource(R.drawable.play13);  
					    }
						else
						{
							musicSrv.go();
							bottomPlay.setBackgroundResource(R.drawable.pause1);  
						}
						first=false;
					}
				}
			}
		});
         
    
      // The full player screen opens only when db reports stored songs, so an empty library leaves
      // the bar inert.
      bottomLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(db.getSongsCount()!=0)
				{
					Intent main = new Intent(MainActivity.this,PlayersActivity.class);
			        startActivity(main);
				}
			}
		}); 
      
      // Trace: a song is playing and a call rings, so the song pauses and call becomes true.
      // Answering moves to OFFHOOK, where nothing is playing and nothing happens. Hanging up moves
      // to IDLE, where go() resumes the song and call is cleared. If the music was already paused
      // when the call came, call stays false and IDLE resumes nothing.
      phoneStateListener = new PhoneStateListener() {
		    @Override
		    public void onCallStateChanged(int state, String incomingNumber) {
		        if (state == TelephonyManager.CALL_STATE_RINGING) {
		            //Incoming call: Pause music
		        	if(musicSrv.isPng()) 
		        	{
		        		musicSrv.pausePlayer();
		        		call=true;
		        	}
		            
		        } else if(state == TelephonyManager.CALL_STATE_IDLE) {
		            //Not in call: Play music
		        	if(call)
		        	{
		        		musicSrv.go();
		        		call=false;
		        	}
		        	
		        } else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
		            //A call is dialing, active or on hold
		        	 if(musicSrv.isPng()) 
		        	 {
		        		musicSrv.pausePlayer();
		        		call=true;
		        	 }
		        }
		        super.onCallStateChanged(state, incomingNumber);
		    }
		};
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if(mgr != null) {
		    // The listener stays registered until exitApp or onDestroy calls listen again with
		    // LISTEN_NONE.
		    mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		Log.d("GOING IN TRY CATCH", "Setting Background initially...");
		// setInitialBack catches all of its own exceptions, so the bundled drawable is used only
		// when reading the stored path fails here, for example when get(0) throws on an empty
		// list.
		try
		{
			setInitialBack(db.getImagePath().get(0));
		}
		catch(Exception e)
		{
			getWindow().setBackgroundDrawableResource(R.drawable.main_backimag);
		}
        // Restores the queue that onDestroy writes to the same table through saveList.
        PlaylistActivity.playlist = db.getAllSongsTable("CurrentPlaylist");
	}
	   
	/**
	 * Runs on the AsyncTask thread from onCreate. It adds one Genre per row of the MediaStore
	 * genre table, with its id and name, and removes no duplicates.
	 */
	public void getGenresList()
	{
        ContentResolver musicResolver = getContentResolver();
        Uri musicUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
        // A local cursor, separate from the musicCursor field that getSongList uses on the UI
        // thread at the same time.
        Cursor musicCursor  = musicResolver.query(musicUri, null, null,null, null);
        if(musicCursor!=null && musicCursor.moveToFirst())
        {
              int idColumn =  musicCursor.getColumnIndex(MediaStore.Audio.Genres._ID);
              int genresColumn = musicCursor.getColumnIndex(MediaStore.Audio.Genres.NAME);
              do
              {
                  long thisId =  musicCursor.getLong(idColumn);
                  String thisGenres = musicCursor.getString(genresColumn);
                  genresList.add(new Genre(thisId, thisGenres));

              }

              while (musicCursor.moveToNext());
        }
        musicCursor.close();
	}
	   
     /**
      * Makes one pass over every external audio row. For each row it runs a second query for that
      * song's genres, so a library of N songs costs N+1 queries on the UI thread. Each row adds
      * one Song and adds the artist, album and path only when they are not already listed.
      */
     public void getSongList() {
		ContentResolver musicResolver = getContentResolver();
        Uri musicUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
         musicCursor = musicResolver.query(musicUri, null, null, null, null);
         String[] genresProjection = {MediaStore.Audio.Genres.NAME, MediaStore.Audio.Genres._ID};
        if(musicCursor!=null && musicCursor.moveToFirst())
        {
           int titleColumn = musicCursor.getColumnIndex
             (android.provider.MediaStore.Audio.Media.TITLE);
           int idColumn = musicCursor.getColumnIndex
             (android.provider.MediaStore.Audio.Media._ID);
           int artistColumn = musicCursor.getColumnIndex
             (android.provider.MediaStore.Audio.Media.ARTIST);
           int dataColumn = musicCursor.getColumnIndex
                   (android.provider.MediaStore.Audio.Media.DATA);
           int durationColumn = musicCursor.getColumnIndex
                   (android.provider.MediaStore.Audio.Media.DURATION);
           int albumColumn = musicCursor.getColumnIndex
                   (android.provider.MediaStore.Audio.Media.ALBUM);
           int sizeColumn = musicCursor.getColumnIndex
                   (android.provider.MediaStore.Audio.Media.SIZE);
           int albumidColumn = musicCursor.getColumnIndex
                   (android.provider.MediaStore.Audio.Media.ALBUM_ID);

           do {
        	   String thisGenres=null;
                // The id is parsed to int because getContentUriForAudioId takes an int audio id.
                int musicId = Integer.parseInt(musicCursor.getString(idColumn));
                Uri uri = MediaStore.Audio.Genres.getContentUriForAudioId("external",
                        musicId);
                Cursor genresCursor = musicResolver.query(uri, genresProjection, null, null,
                        null);
                int genre_column_index = genresCursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);
                // The loop keeps overwriting thisGenres, so a song in several genres keeps the
                // name of the last row returned, and a song with no genre keeps null.
                if (genresCursor.moveToFirst()) {
                    do {
                        thisGenres = genresCursor.getString(genre_column_index);
                    } while (genresCursor.moveToNext());
                }
                genresCursor.close();
              long thisId = musicCursor.getLong(idColumn);
              String thisTitle = musicCursor.getString(titleColumn);
              String thisArtist = musicCursor.getString(artistColumn);
              String thisData = musicCursor.getString(dataColumn);
              long thisDuration=musicCursor.getLong(durationColumn);
              String thisAlbum = musicCursor.getString(albumColumn);
              long thisSize = musicCursor.getLong(sizeColumn);
              long thisAlbumid = musicCursor.getLong(albumidColumn);
              // Constructor order is id, title, artist, path, duration, album, album id, size and
              // genre. getFolderCorresponds uses the same order with a null genre.
              songList.add(new Song(thisId, thisTitle, thisArtist,thisData,thisDuration,thisAlbum ,thisAlbumid,thisSize,thisGenres));
              Artist art = new Artist(thisArtist);
              if(!artistList.contains(art))
            	  artistList.add(art);
              Album alb = new Album(thisAlbum ,thisAlbumid);
              if(!albumList.contains(alb))
            	  albumList.add(alb);
              String fol = new String(thisData);
              if(!folderList.contains(fol))
            	  folderList.add(fol);
           }
           while (musicCursor.moveToNext());
        }
        musicCursor.close();
	}
 
  /**
   * Looks up the audio row whose DATA equals path exactly and builds a Song from it with a null
   * genre. It returns null when no row matches. Only the first row is used if several match,
   * ordered by title.
   */
  public Song getFolderCorresponds(String path)
	{
		ContentResolver musicResolver = getContentResolver();
	    Uri musicUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	    String where=android.provider.MediaStore.Audio.Media.DATA+"=?";
	    String[] whereVal={path};
	    String orderBy =  android.provider.MediaStore.Audio.Media.TITLE+ " ASC";
	    musicCursor = musicResolver.query(musicUri, null, where, whereVal, orderBy);
	    Song song;
	    if(musicCursor!=null && musicCursor.moveToFirst())
	    {
	       int titleColumn = musicCursor.getColumnIndex
	         (android.provider.MediaStore.Audio.Media.TITLE);
	       int idColumn = musicCursor.getColumnIndex
	         (android.provider.MediaStore.Audio.Media._ID);
	       int artistColumn = musicCursor.getColumnIndex
	         (android.provider.MediaStore.Audio.Media.ARTIST);
	       int dataColumn = musicCursor.getColumnIndex
	               (android.provider.MediaStore.Audio.Media.DATA);
	       int durationColumn = musicCursor.getColumnIndex
	               (android.provider.MediaStore.Audio.Media.DURATION);
	       int albumColumn = musicCursor.getColumnIndex
	               (android.provider.MediaStore.Audio.Media.ALBUM);
	       int albumidColumn = musicCursor.getColumnIndex
	               (android.provider.MediaStore.Audio.Media.ALBUM_ID);
	       int sizeColumn = musicCursor.getColumnIndex
	               (android.provider.MediaStore.Audio.Media.SIZE);
           long thisId = musicCursor.getLong(idColumn);
           String thisTitle = musicCursor.getString(titleColumn);
           String thisArtist = musicCursor.getString(artistColumn);
           String thisData = musicCursor.getString(dataColumn);
           long thisDuration=musicCursor.getLong(durationColumn);
           String thisAlbum = musicCursor.getString(albumColumn);
           long thisAlbumid = musicCursor.getLong(albumidColumn);
           long thisSize = musicCursor.getLong(sizeColumn);
           song = new Song(thisId, thisTitle, thisArtist,thisData,thisDuration,thisAlbum ,thisAlbumid,thisSize,null);
	       musicCursor.close();
	      }
	      else
	      {
	      musicCursor.close();
	      song=null;
	      }
	      return song;
	}
    
  /**
   * The position comes from the clicked view's tag, which must hold an integer string or parseInt
   * throws. The service gets the new list and index before playing. A null activity marks a call
   * from the main screen: the queue is copied into PlaylistActivity.playlist and the player screen
   * opens. Other callers stay on their own screen.
   */
  public void subSongPicked(View view,ArrayList<Song> currList,String activity){
	  if(currentSong!=null)
	   {
		  // db.deleteSong is called with the outgoing song before each switch, as in
		  // playSongWithIndex, playNext and playPrev.
		  db.deleteSong(currentSong);
	   }   
	     crrpos=Integer.parseInt(view.getTag().toString());
	     musicSrv.setList(currList);
	     musicSrv.setSong(crrpos);
	     musicSrv.playSong();
	     updateBottomDetail();
	     if(activity==null)
	     {
	     PlaylistActivity.playlist.clear();
	     PlaylistActivity.playlist.addAll(currList);
	     Intent i = new Intent(this,PlayersActivity.class);
	     startActivity(i);
	     }
	     first=false;
  }
  
  /**
   * Swaps the service's list without touching the current index or starting playback.
   */
  public void updateCurrentPlaylist(ArrayList<Song> currList)
  {
	  musicSrv.setList(currList);
  }
  
  /**
   * There are three cases, each using Song.equals through contains. A new song is simply added
   * while 25 or fewer rows exist. A new song with more rows first deletes the row at index 25. A
   * song already listed is deleted and re-added. Trace: 25 rows plus a new song gives 26, and the
   * next new song drops index 25 and adds one, so the list stays at 26 rows.
   */
  public void updateRecentList()
	{
		ArrayList<Song> recent = db.getAllSongsRecent();
		if(!recent.contains(currentSong)&&recent.size()<=25)
		{
			Log.d("INSERTING>>>>>","DATABASE INSERTION.>>>>>>>>>>>>>>>>");
			db.addSongRecent(currentSong);
		}
		else if(!recent.contains(currentSong)&&recent.size()>25)
		{
			db.deleteSongRecent(recent.get(25));
		    db.addSongRecent(currentSong);
		}
		else
		{
			db.deleteSongRecent(currentSong);
			db.addSongRecent(currentSong);
		}
	}
	
    /**
     * Duplicates are checked against the favourites. A song found there is deleted from them and
     * re-added rather than inserted twice.
     */
    public void updateFavouriteList(Song song)
	{
		ArrayList<Song> favourites = db.getAllSongsFavourite();
		if(!favourites.contains(song))
		{
			Log.d("INSERTING>>>>>","DATABASE FAVORITE INSERTION.>>>>>>>>>>>>>>>>");
			db.addSongFavourite(song);
		}
		else
		{
			db.deleteSongFavourite(song);
			db.addSongFavourite(song);
		}
	}

    /**
     * The first row of db.getAllSongs() is treated as the current song. The player screen and the
     * night screen are refreshed only when one exists.
     */
    public void updateCurrentSong() {
        // Everything is inside one try, so an exception such as get(0) on an empty result leaves
        // currentSong unchanged and skips all three refreshes.
        try {
            currentSong = db.getAllSongs().get(0);
            if (PlayersActivity.getInstance() != null) {
                PlayersActivity.getInstance().setData();
            }
            updateBottomDetail();
            if (DimActivity.getInstance() != null) {
                DimActivity.getInstance().setTitle();
            }
        }
        catch(Exception e)
        {}
    }

    /**
     * The first stored image path is removed before the picker opens. onActivityResult stores the
     * new path only on a successful pick, so a cancelled pick leaves no stored path for the next
     * onCreate. The silent first catch covers an empty path list.
     */
    public void setBackground(){
	      try
	      {
	    	ArrayList<String> temp = db.getImagePath();
	 		db.deleteImagePath(temp.get(0));
	      }
	      catch(Exception e)
	      {
	      }
	      try
	      {
	    	  Intent intent = new Intent();
	    	  intent.setType("image/*");
	    	  intent.setAction(Intent.ACTION_GET_CONTENT);
	    	  intent.addCategory(Intent.CATEGORY_OPENABLE);
	    	  // The result comes back to onActivityResult with SELECT_PICTURE as its request code.
	    	  startActivityForResult(intent, SELECT_PICTURE);
	      }
	      catch(Exception e)
	      {
	    	Toast.makeText(MainActivity.this, "Select From Gallery", Toast.LENGTH_SHORT).show();  
	      }
		Log.d("LEAVING SET BACKGROUND", "LEAVING SET BACKGROUND");
	}
	
    /**
     * Requires currentSong to be set. It is called from outside this class.
     */
    public String getDimTitle()
	{
		  return currentSong.getTitle();
	}
	
    public void setSleepTime(){

	 	    final Dialog sleepDialog = new Dialog(this);
	 	    sleepDialog.setContentView(R.layout.dialog_sleep);
	 	    hourSec = minSec = 0;

	 	    sleepDialog.setTitle("Set Time");
	 		Button btnSet = (Button) sleepDialog.findViewById(R.id.btnSet);
	 		Button btnCancel = (Button) sleepDialog.findViewById(R.id.btnCancel);

	        final NumberPicker hours = (NumberPicker) sleepDialog.findViewById(R.id.numberPicker1);
	        hours.setMinValue(0);
	        // Hours run from 0 to 5 and minutes from 0 to 60 without wrapping, so the longest
	        // timer is 5 h 60 min, which is 21,600 s.
	        hours.setMaxValue(5);
	        hours.setWrapSelectorWheel(false);
	        hours.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					  // hourSec and minSec change only when a picker value changes. Both are reset
					  // with each new dialog, whose pickers start at 0.
					  hourSec = newVal*60*60;			
				}
	        });

	        final NumberPicker minutes = (NumberPicker) sleepDialog.findViewById(R.id.numberPicker2);
	        minutes.setMinValue(0);
	        minutes.setMaxValue(60);
	        minutes.setWrapSelectorWheel(false);
	        minutes.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					  minSec = newVal*60;
				}
	        });

	 		btnSet.setOnClickListener(new View.OnClickListener() {

	 			@Override
	 			public void onClick(View v) {
	 				    // Trace: 1 hour and 30 minutes gives hourSec 3600 and minSec 1800, so sec
	 				    // is 5400 and the service receives 5,400,000 ms.
	 				    sec=hourSec+minSec;
	     		    	musicSrv.sleepTimer(sec*1000);
	                    sleepDialog.dismiss();
	 			}

	 		});
	 		btnCancel.setOnClickListener(new View.OnClickListener() {

	 			@Override
	 			public void onClick(View v) {
	 				sleepDialog.dismiss();
	 				// Cancel only closes the dialog and zeroes sec. It does not call the service,
	 				// so any timer set earlier stays in place.
	 				sec=0;
	 			}

	 		});
	 		sleepDialog.show();
	}
	
    /**
     * The play button always switches to the pause icon here, because every caller has just
     * started playback.
     */
    public void updateBottomDetail(){
    	bottomTitle.setText(currentSong.getTitle());
    	bottomArtist.setText(currentSong.getArtist());
    	Bitmap bit = getThumbNail(currentSong.getAlbumid());
  	    bottomPlay.setBackgroundResource(R.drawable.pause1);
    	try
    	{
    		// getRoundedShape throws on a null bitmap when it reads its width. The catch then
    		// leaves bit null, and the launcher icon is shown instead.
    		bit=getRoundedShape(bit);
    	}
    	catch(Exception e)
    	{}
  	    if(bit!=null)bottomImage.setImageBitmap(bit);
  	    else
  		bottomImage.setImageResource(R.drawable.ic_launcher);	
	}
      
     /**
      * Looks up the album row whose _id equals the album id and decodes the file named in its
      * ALBUM_ART column at full size. It returns null when there is no row, no art path, or the
      * decode fails.
      */
     public Bitmap getThumbNail(long id){
		Log.d("NOW IN GETTHUMBNAIL", "GET THUMNAIL KSKHKQHK HIHDBSKJBK");
        Bitmap image=null;
        ContentResolver musicResolver = getContentResolver();
		Uri musicUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
			Cursor musicCursor=musicResolver.query
					(musicUri, new String[]{MediaStore.Audio.Albums._ID,MediaStore.Audio.Albums.ALBUM_ART},"_id=?",new String[]{String.valueOf(id)},null);
			if (musicCursor.moveToFirst()) {
					String path=musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
					if(path!=null)
					{
						try
						{
							image = BitmapFactory.decodeFile(path);
						}
						catch(Exception e)
						{}
					}
				}
			musicCursor.close();
			if(image!=null)Log.d("Image Not Null", "REETTRURNNDGKSKHKQHK HIHDBSKJBK");
			else Log.d("IMAGE NULL", "REETTRURNNDGKSKHKQHK HIHDBSKJBK");
			return image;
     }
     
     /**
      * Returns the current song's art cut to a circle, or null when the album has none.
      */
     public Bitmap getImage(){
     	Bitmap img = getThumbNail(currentSong.getAlbumid());
  	    if (img != null) 
  	    	img = getRoundedShape(img);
  	    return img;
  	}   
  	     
     /**
      * Scales the whole source into a 400×400 ARGB_8888 bitmap clipped to a circle centred at
      * (199.5, 199.5) with a radius of 200. Pixels outside the circle stay transparent. The aspect
      * ratio is not kept: an 800×600 cover is squeezed to 400×400.
      */
     public Bitmap getRoundedShape(Bitmap sourceBitmap) {
    	    int targetWidth = 400;
    	    int targetHeight = 400;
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
    	    return targetBitmap;	}
     
     public void applyShuffle(ArrayList<Song> subList){
		musicSrv.setShuffle();
	}     
	 
	 public void applyRepeat(ArrayList<Song> subList){
		musicSrv.setRepeat();
	}
	
	public int getRepeat()
	{
		return musicSrv.getRepeat();
	}

    public boolean getShuffle()
	{
		return musicSrv.getShuffle();
	}
	
	/**
	 * Plays index pos of the given list, refreshes the bar, copies the list into
	 * PlaylistActivity.playlist and always opens the player screen. Unlike subSongPicked, it never
	 * stays on the caller's screen.
	 */
	public void playSongWithIndex(int pos,ArrayList<Song> inSongList)
	{
		  if(currentSong!=null)
		   {
			  db.deleteSong(currentSong);
		   }
		   musicSrv.setList(inSongList);
		   musicSrv.setSong(pos);
		   musicSrv.playSong();
		   updateBottomDetail();
	       PlaylistActivity.playlist.clear();
	       PlaylistActivity.playlist.addAll(inSongList);
     	   Intent i = new Intent(this,PlayersActivity.class);
     	   startActivity(i);
	}
 	
 	/**
 	 * CorrespondingList receives the chosen name as the "pass" extra and the tab as the "tab"
 	 * extra.
 	 */
 	public void openSongList(String name,String tab)
	   {  
		  Intent list = new Intent(this,CorrespondingList.class);
		  list.putExtra("pass",name);
		  list.putExtra("tab", tab);
		  startActivity(list);
	   }
    
    /**
     * Rewrites the whole table in the list's order, so the restore in onCreate returns songs in
     * the same sequence.
     */
    public void saveList(ArrayList<Song> temp)
	{
		db.deleteTable("CurrentPlaylist");
		for(int i=0;i<temp.size();i++)
			db.addSongToTable(temp.get(i),"CurrentPlaylist");
	}
    
   public void gotoEquilizer(){
	   Intent eqq = new Intent(this,SoundEffectActivity.class);
	   startActivity(eqq); 
	}
  
   //we define the service connection
   private ServiceConnection musicConnection = new ServiceConnection(){
   // The service starts with the full library as its list. The button icon is set from the
   // service's real state, because the service may have kept playing after the previous activity
   // closed.
   public void onServiceConnected(ComponentName name, IBinder service) {
   MusicService.MusicBinder binder = (MusicService.MusicBinder)service;
   //get service
   musicSrv = binder.getService();
   //pass list
   musicSrv.setList(songList);
   musicBound = true;
   if(musicSrv.isPng())
 	   bottomPlay.setBackgroundResource(R.drawable.pause1);
   else
 	  bottomPlay.setBackgroundResource(R.drawable.play13);
    }
   // Only clears the flag. musicSrv keeps its reference, and the MediaPlayerControl methods that
   // check musicBound return their default values.
   public void onServiceDisconnected(ComponentName name) {
               musicBound = false;
   }
    };

   @Override
   protected void onStart() {
       super.onStart();
       //create the music service
   	   if(playIntent==null){
          playIntent = new Intent(this, MusicService.class);
          bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
          startService(playIntent);
          if(musicSrv==null)
          {
        	  first=true;
          }
   	   }
   }
   
   /**
    * Releases the connection, the service, the phone listener and the database, then ends the
    * process. The "IsFirst" table is dropped here and in onDestroy.
    */
   public void exitApp(){
	    unbindService(musicConnection);
        stopService(playIntent);
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if(mgr != null) {
		    mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
        db.deleteTable("IsFirst");
        db.close();
        //kills the application process
   	    android.os.Process.killProcess(android.os.Process.myPid());
   	    musicSrv=null;
   	    finish();
   	    System.exit(0);
   }

   /**
    * The index is indexOf(currentSong) - 1 + i, so i = 1 replays the current song itself: a song
    * at index 4 gives 4. If the playlist path throws, the same index is worked out in the full
    * songList. A song missing from the list gives indexOf -1, which makes the index i - 2.
    */
   public void firstPlayed(int i){
	   if(currentSong!=null)
	   {
	    try
	    {
	    musicSrv.setList(PlaylistActivity.playlist);
	    musicSrv.setSong(PlaylistActivity.playlist.indexOf(currentSong)-1+i);
	    musicSrv.playSong();
	    }
	    catch(Exception e)
	    {
	     musicSrv.setList(songList);
		 musicSrv.setSong(songList.indexOf(currentSong)-1+i);
		 musicSrv.playSong();
	    }
	    updateBottomDetail();
	   }
   }
   
   /**
    * Shares the song file as a file URI through the system chooser, with an audio MIME type.
    */
   public void optionShare(Song curr) {
       Intent share = new Intent(Intent.ACTION_SEND);
       share.setType("audio/*");
       share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"+curr.getData()));
       startActivity(Intent.createChooser(share, "Share Sound File"));
   }
    
   /**
    * Inserts a MediaStore entry for the song file, flagged as a ringtone only, and makes it the
    * default ringtone. The title, size, artist and duration are the song's.
    */
   public void setSongAsRingtone(Song curr)
   {
   	   final File ringtoneFile;
   	   String path = curr.getData().toString();
   	   ringtoneFile = new File(path);
   	   ContentValues values = new ContentValues();
   	   values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
   	   values.put(MediaStore.MediaColumns.TITLE, curr.getTitle());
   	   values.put(MediaStore.MediaColumns.SIZE, curr.getSize());
   	   values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
   	   values.put(MediaStore.Audio.Media.ARTIST, curr.getArtist());
   	   values.put(MediaStore.Audio.Media.DURATION, curr.getDuration());
   	   values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
   	   values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
   	   values.put(MediaStore.Audio.Media.IS_ALARM, false);
   	   values.put(MediaStore.Audio.Media.IS_MUSIC, false);

   	   // getContentUriForPath returns the internal or external audio table depending on whether
   	   // the path lies in internal storage.
   	   Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
   	   Uri newUri = getContentResolver().insert(uri, values);
   	   RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
   }
    
    /**
     * A null subList means the whole library. nextInt throws on an empty list, so the chosen list
     * must hold at least one song. Shuffle is set on the service only after playback has started.
     */
    public void optionShuffleAll(ArrayList<Song> subList)
  	{
    	if(subList==null)
    	{
    		int rand = random.nextInt(songList.size());
    		playSongWithIndex(rand,songList);	
    	}
    	else
    	{
    		int rand = random.nextInt(subList.size());
    		playSongWithIndex(rand,subList);
    	}
   	    musicSrv.setShuffle();
  	}
	    
    /**
     * Reads the whole image into a buffer sized by available(), decodes it and sets it as the
     * window background. Every exception is caught, so a missing or unreadable file leaves the
     * current background unchanged.
     */
    public void setInitialBack(String imagepath){
	    try {
	        FileInputStream fileis = new FileInputStream(imagepath);
	        BufferedInputStream bufferedstream = new BufferedInputStream(fileis);
	        byte[] bMapArray= new byte[bufferedstream.available()];
	        bufferedstream.read(bMapArray);
	        bufferedstream.close();
	        Bitmap bMap = BitmapFactory.decodeByteArray(bMapArray, 0, bMapArray.length);
	        Drawable drawable = new BitmapDrawable(getResources(),bMap);
	        getWindow().setBackgroundDrawable(drawable);
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	 }
	 catch(Exception e) {}
     }
    
	/**
	 * Shows a focusable popup in the centre, offset by (10, 15), with the song's title, album,
	 * artist, size and path. The title and path are selected so that they can scroll as single
	 * lines.
	 */
	public void showDetail(Song currSong)
	 {
		LayoutInflater inflater = (LayoutInflater) MainActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.detail, (ViewGroup)findViewById(R.id.viewgroup));
		layout.setAnimation(AnimationUtils.loadAnimation(this,R.animator.popup_anim));
		final PopupWindow pwindo = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pwindo.showAtLocation(layout,Gravity.CENTER,10,15);
		pwindo.setAnimationStyle(android.R.style.Animation_Dialog);
		// A background drawable lets the popup close on touches outside it as well as through the
		// OK button.
		pwindo.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pwindo.setOutsideTouchable(true);
		TextView heading = (TextView) layout.findViewById(R.id.info_title);
		TextView song = (TextView) layout.findViewById(R.id.detail_songvalue);
		TextView album = (TextView) layout.findViewById(R.id.detail_albumvalue);
		TextView artist = (TextView) layout.findViewById(R.id.detail_artistvalue);
		TextView size = (TextView) layout.findViewById(R.id.detail_sizevalue);
		TextView path = (TextView) layout.findViewById(R.id.detail_pathvalue);
   	    heading.setSingleLine();song.setSingleLine();album.setSingleLine();artist.setSingleLine();size.setSingleLine();path.setSingleLine();
   	    heading.setSelected(true);path.setSelected(true);
		heading.setText(currSong.getTitle());
		song.setText(currSong.getTitle());
		album.setText(currSong.getAlbum());
		artist.setText(currSong.getArtist()); 
	    // Divides by 1,048,576 bytes per MiB. With an integer size the quotient truncates, so
	    // 5,000,000 bytes shows as "4 MB" and anything under 1 MiB shows as "0 MB".
	    String songSize=currSong.getSize()/1048576+" MB";
	    size.setText(songSize);
	    path.setText(currSong.getData());
	    Button btn = (Button) layout.findViewById(R.id.detail_ok);
     btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pwindo.dismiss();
			}
		});
		}
	
    /**
     * As when a song is picked, db.deleteSong receives the song being left before the service
     * moves on.
     */
    public void playNext(){
    	db.deleteSong(currentSong);
    	musicSrv.playNext();	
    }
    
    public void playPrev(){
    	db.deleteSong(currentSong);
    	musicSrv.playPrev();	
    }
    
    public static ViewPager getViewPager(){
	    return viewPager;
    }
    
    public boolean getFirst(){
	   return first;
    }
    
    /**
     * Maps a tab name to its item count as a string. A name not listed, such as "Folders", returns
     * "0".
     */
    public String getSize(String tab){
	   int size = 0;
	   if(tab.equals("AllSongs"))
		   size=songList.size();
	   else if(tab.equals("Albums"))
		   size=albumList.size();
	   else if(tab.equals("Artists"))
		   size=artistList.size();
	   else if(tab.equals("Playlists"))
		   size=db.getPlaylistCount();
	   else if(tab.equals("RecentlyPlayed"))
		   size= db.getSongsCountRecent();
	   else if(tab.equals("Genres"))
		   size=genresList.size();
	   return size+"";
    }
    
	/**
	 * Deletes the song's file, or the whole tree if the path is a directory, and asks the media
	 * scanner to rescan the path so MediaStore catches up. pos must be the song's index in
	 * songList, because the removal is done by index and not by value.
	 */
	public void deleteSong(Song curr,int pos)
	{
		File f;
		String path = curr.getData().toString();
		f = new File(path);
		deleteRecursive(f);
		MediaScannerConnection.scanFile(this.getApplicationContext(), new String[]{f.getAbsolutePath()},null, new MediaScannerConnection.OnScanCompletedListener() {
	        public void onScanCompleted(String path, Uri uri) {
	        }
	    });
		  songList.remove(pos);
	      AllSongs.setAllSongList(songList);
	      AllSongs.getAdapter().notifyDataSetChanged();
	}
	
	/**
	 * connect() leads to onMediaScannerConnected on this activity, which is empty, so no scan is
	 * requested here.
	 */
	public void SingleMediaScanner(Context context, File f) {
		  MediaScannerConnection mMs = new MediaScannerConnection(context, this);
		  mMs.connect();
	}
	
	/**
	 * Children are deleted before their directory, since File.delete fails on a non-empty
	 * directory.
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		    if (fileOrDirectory.isDirectory())
		        for (File child : fileOrDirectory.listFiles())
		            deleteRecursive(child);
		    fileOrDirectory.delete();
	  }
	
   /**
    * Any other key opens nothing.
    */
   public void openScreen(String str)
  {
  if(str.equals("NightMode"))
  {
  	Intent nm = new Intent(this,DimActivity.class);
  	startActivity(nm);
  }
  else if(str.equals("AboutUs"))
  {
      Intent about = new Intent(this,ContanctUs.class);
  	  startActivity(about);
  }
  else if(str.equals("Search"))
   {
        Intent search = new Intent(this,VoiceSearch.class);
        startActivity(search);
   }
  }
    
  /**
   * Uses the static drawer from the latest onCreate, so it needs an activity to have been created
   * first.
   */
  public static void closeDrawer()
  {
  	drawerLayout.closeDrawers();
  }
	
  public DatabaseHandler getDatabaseObject(){
	 return db;
   }
  
  public static MainActivity getInstance(){
	 return sMainActivity;
   }
  
  /**
   * The queue is always saved. The process is shut down only when nothing is playing, so music
   * that is still playing keeps running in the started service. The catch also covers a null
   * musicSrv.
   */
  @Override
  protected void onDestroy(){
	   super.onDestroy();
	   Log.d("In Destroy", "In Destroy");
	   unbindService(musicConnection);
	   saveList(PlaylistActivity.playlist);
	   try
	   {
		   if(!musicSrv.isPng())
		   {
			   stopService(playIntent);
			   musicSrv = null;
			   db.deleteTable("IsFirst");
               TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			   if(mgr != null) 
				        mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			   db.close();
		       android.os.Process.killProcess(android.os.Process.myPid());
		   }
	   }
	   catch(Exception e){}
   }
  
  @Override
  protected void onRestart(){
	  super.onRestart();
	  if(musicSrv.isPng())
		   bottomPlay.setBackgroundResource(R.drawable.pause1);
	   else
		   bottomPlay.setBackgroundResource(R.drawable.play13);
	  // When db has no stored songs, the pause icon is shown regardless of the service state set
	  // just above.
	  if(db.getSongsCount()==0)
		   bottomPlay.setBackgroundResource(R.drawable.pause1);
  }
  
  /**
   * Returns the DATA column of the first row for the picked image's content URI. managedQuery ties
   * the cursor's lifetime to this activity.
   */
  public String getPath(Uri uri) {
	        String[] projection = { MediaStore.Images.Media.DATA };
	        Cursor cursor = managedQuery(uri, projection, null, null, null);
	        int column_index = cursor
	                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        return cursor.getString(column_index);
  }

  public MusicService getService(){
	 return musicSrv;
  }
  
  @Override
  public void onMediaScannerConnected() {
  }

  @Override
  public void onScanCompleted(String path, Uri uri) {
  }

  @Override
  public void transformPage(View view, float position) {
		 // Trace: at position 0 the page is flat at scale 1.0. At ±0.5 it turns 25 degrees and
		 // scales to 0.75. At ±1 it turns 50 degrees and scales to 0.5.
		 view.setRotationY(-50*(position));
		 float normalizedposition = Math.abs(Math.abs(position) - 1);
		 view.setScaleX(normalizedposition/ 2 + 0.5f);
		 view.setScaleY(normalizedposition/ 2 + 0.5f);
   }
 
  @Override
  public void onBackPressed() {
	 // A confirmation appears only while nothing plays. During playback back finishes at once, and
	 // onDestroy then leaves the service running.
	 if(! musicSrv.isPng())
	 {
	     AlertDialog.Builder alert = new AlertDialog.Builder(this);
	     alert.setMessage("Are you sure you want to Exit");
	     alert.setTitle("Confirm Exit");
	     alert.setPositiveButton("OK",
	        new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int whichButton) {
	        	  finish();
	           }
	        });
	     alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int whichButton) {
	             // Canceled.
	          dialog.cancel();
	           }
	        });
	     alert.show();
	  }
	 else
              finish();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event){
	  // menu key toggles the navigation drawer
	  if (keyCode == KeyEvent.KEYCODE_MENU){
           // The key event is still passed to super whether or not the drawer toggled.
           if(drawerLayout.isDrawerOpen(GravityCompat.START))
        	   drawerLayout.closeDrawers();
           else
        	   drawerLayout.openDrawer(Gravity.LEFT);
	  }
     return super.onKeyDown(keyCode, event);
 }

    @Override
    public void start() {
        musicSrv.go();
    }

    @Override
    public void pause() {
        musicSrv.pausePlayer();
    }

    @Override
    public int getDuration() {
        // Returns 0 whenever the player is paused or unbound, so a MediaController shows zero
        // length while paused.
        if (musicSrv != null && musicBound && musicSrv.isPng())
            return musicSrv.getDur();
        else
            return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (musicSrv != null && musicBound && musicSrv.isPng())
            return musicSrv.getPosn();
        else
            return 0;
    }

    @Override
    public void seekTo(int pos) {
        musicSrv.seek(pos);
    }

    @Override
    public boolean isPlaying() {
        // Reports false until the service is bound, instead of reading a null musicSrv.
        if (musicSrv != null && musicBound)
            return musicSrv.isPng();
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Reads the session id straight from the service's player field, so it needs the service
        // to be bound.
        return musicSrv.player.getAudioSessionId();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful result for the image picker request. Any other result leaves
        // the background and the stored paths as they are.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                Uri selectedImageUri = data.getData();
                try {
                    selectedImagePath = getPath(selectedImageUri);
                  
                    FileInputStream fileis = new FileInputStream(selectedImagePath);
                    BufferedInputStream bufferedstream = new BufferedInputStream(fileis);
                    // The file is read whole into a buffer sized by available() before decoding,
                    // in the same way as setInitialBack.
                    byte[] bMapArray= new byte[bufferedstream.available()];
                    bufferedstream.read(bMapArray);
                    Bitmap bMap = BitmapFactory.decodeByteArray(bMapArray, 0, bMapArray.length);
                    Drawable drawable = new BitmapDrawable(getResources(),bMap);
                    try
                    {
                    getWindow().setBackgroundDrawable(drawable);
                    // The path is stored only after the background has been set, so the next
                    // onCreate restores only an image that was accepted once.
                    db.addImagePath(selectedImagePath);
                    }
                    catch(Exception e)
                    {
                    	Toast.makeText(MainActivity.this, "Please select from gallery", Toast.LENGTH_SHORT).show();
                    }
                    if (fileis != null) {
                        fileis.close();
                    }
                    if (bufferedstream != null) {
                        bufferedstream.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                catch(Exception e)
                {
                	// Any other failure, such as a URI that getPath cannot resolve, ends here with
                	// a generic message.
                	Toast.makeText(MainActivity.this, "Image not supported", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    
}
