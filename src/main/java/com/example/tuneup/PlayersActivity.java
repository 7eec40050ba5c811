/*
 * Runs the now-playing screen: song details, album art, playback buttons, a seek bar and a sliding
 * list of the current playlist, all driven through the shared MainActivity instance and the
 * MusicService it hands out. onCreate finds the views and attaches a listener to each button, and
 * setData copies MainActivity's currentSong into the current field and the text and image views
 * after each track change made here. A Runnable on mHandler polls the service once a second while
 * it plays, refreshing both time labels and the seek bar; dragging the seek bar halts that loop,
 * and dropping it seeks and restarts it. Flings on the album art skip tracks, and a tap staggers
 * the extra action icons in or out. The static instance lets other classes reach the live screen.
 */
package com.example.tuneup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.miberix.MRMusicPlayer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The seek-bar callbacks drive seeking, while the class-level onClick and onCompletion are empty;
 * each button gets its own anonymous listener in onCreate instead.
 */
public class PlayersActivity extends Activity implements OnClickListener,OnSeekBarChangeListener,OnCompletionListener {

	/**
	 * Set in onCreate and cleared when that screen is destroyed, so getInstance returns the live
	 * screen or null.
	 */
	private static PlayersActivity sPlayersActivity;
	private TextView songTitle,songArtist,songAlbum,songDuration,initial,upTitle;
	private ListView slideList;
	/**
	 * Song shown on screen, refreshed from MainActivity.currentSong by setData; the favourite,
	 * ringtone, share, search and playlist actions all act on it.
	 */
	private Song current;
	private SongAdapter adt;
	/**
	 * Flipped only by the playlist button, which uses it to choose between opening and closing the
	 * drawer.
	 */
	private Boolean slideOpen = false;
	private ImageView prev,play,next,favourite,addToPlaylist,setAsRingtone,share;
	private ImageView search,nightMode,equilizer,playlist,shuffle,repeat,mainImage;
	private SlidingDrawer slidingDrawer;
	/**
	 * Main-thread handler that runs mUpdateTimeTask; removing callbacks from it stops the refresh
	 * loop.
	 */
	private Handler mHandler = new Handler();
	private SeekBar songProgressBar;
	private MusicService musicSrv;
	private Utilities utils;
	/**
	 * Fling thresholds as GestureDetector reports them: 120 pixels of travel, and 200 pixels per
	 * second of speed for the checks that use it.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * animation zooms a tapped action icon; the two rotations turn the album art on a skip, and a
	 * repeat count of 1 makes each one play twice.
	 */
	private Animation animation,rotate_left,rotate_right;
	/**
	 * Raw, unrounded album art from the last getImage call; setData uses it as the window
	 * background, and null selects the default backdrop.
	 */
	private Bitmap bit = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_players);
		sPlayersActivity=this;
		mainImage = (ImageView)findViewById(R.id.main_image);
		upTitle = (TextView)findViewById(R.id.up_title); upTitle.setSingleLine();
		songTitle = (TextView)findViewById(R.id.main_title); songTitle.setSingleLine();
		songArtist = (TextView)findViewById(R.id.main_artist);songArtist.setSingleLine();
		songAlbum = (TextView)findViewById(R.id.main_album); songAlbum.setSingleLine();
		songDuration = (TextView)findViewById(R.id.final_time);
		initial = (TextView)findViewById(R.id.initial_time);
		slidingDrawer = (SlidingDrawer)findViewById(R.id.slidingDrawer);
		slideList = (ListView)findViewById(R.id.slide_list);
		play = (ImageView)findViewById(R.id.main_play);
		prev = (ImageView)findViewById(R.id.main_prev);
		next = (ImageView)findViewById(R.id.main_next);
		favourite = (ImageView)findViewById(R.id.favourite);
		setAsRingtone = (ImageView)findViewById(R.id.setringtone);
		search = (ImageView)findViewById(R.id.search);
		nightMode = (ImageView)findViewById(R.id.nightmode);
		equilizer = (ImageView)findViewById(R.id.equilizer);
		playlist = (ImageView)findViewById(R.id.playlist);
		addToPlaylist = (ImageView)findViewById(R.id.addtoplaylist);
		share = (ImageView)findViewById(R.id.share);
		shuffle = (ImageView)findViewById(R.id.shuffle);
		repeat = (ImageView)findViewById(R.id.repeat);
		songProgressBar = (SeekBar)findViewById(R.id.seekBar1);
		// The service comes from MainActivity, so MainActivity's instance must already exist when
		// this screen opens.
		musicSrv = MainActivity.getInstance().getService();
		if(MainActivity.getInstance().isPlaying())
			play.setImageResource(R.drawable.btn_pause);
		else
			play.setImageResource(R.drawable.btn_play);		
		
		// Runs before the animations and listeners are set up, filling titles, art and the repeat
		// and shuffle icons for the song MainActivity is on.
		setData();
		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.animator.zoom_in);
		rotate_left = AnimationUtils.loadAnimation(getApplicationContext(), R.animator.rotate_left);
		rotate_left.setRepeatCount(1);
		rotate_right = AnimationUtils.loadAnimation(getApplicationContext(), R.animator.rotate_right);
		rotate_right.setRepeatCount(1);
		songProgressBar.setOnSeekBarChangeListener(this);
		utils = new Utilities();
		// The loop is started only while already playing; the task stops reposting once playback
		// stops, so the play, skip and fling handlers restart it.
		if(musicSrv.isPng())
			updateProgressBar();
		
		// Every touch on the art goes to the detector, and returning true keeps the later events
		// of the gesture coming, so flings and taps reach GestureListener.
		final GestureDetector gdt=new GestureDetector(new GestureListener());
		mainImage.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gdt.onTouchEvent(event);
				return true;
			}
		});
		
		
		play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// first is MainActivity's shared flag for nothing started yet; the first press
				// calls firstPlayed(1) instead of start and then clears the flag.
				if(MainActivity.getInstance().first==true && !MainActivity.getInstance().isPlaying()){
					MainActivity.getInstance().firstPlayed(1);
					play.setImageResource(R.drawable.btn_pause);
					updateProgressBar();
					MainActivity.getInstance().first=false;
				}else{
					// Otherwise play toggles: pause when playing, or start and restart the refresh
					// loop, which ended when playback paused.
					if(MainActivity.getInstance().isPlaying()){
						play.setImageResource(R.drawable.btn_play);
						MainActivity.getInstance().pause();
					}
					else{
						if(!MainActivity.getInstance().isPlaying()){
							play.setImageResource(R.drawable.btn_pause);
							MainActivity.getInstance().start();
							Log.d("IS Playing", "In Players Checking is playing...");
						}					
						updateProgressBar();
					}
					// Any press of play clears first, so later prev and next presses step through
					// tracks instead of calling firstPlayed.
					MainActivity.getInstance().first=false;
				}
			}
		});
		
		prev.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// Before anything has played, prev calls firstPlayed(0) instead of stepping back;
				// afterwards the art spins left, playPrev runs and setData redraws the screen for
				// the new song.
				if(!MainActivity.getInstance().first){
					mainImage.startAnimation(rotate_left);					
					play.setImageResource(R.drawable.btn_pause);				
					MainActivity.getInstance().playPrev();
					setData();
				}
				else{
					MainActivity.getInstance().firstPlayed(0);
					play.setImageResource(R.drawable.btn_pause);
					updateProgressBar();
				}
				MainActivity.getInstance().first=false;
			}
		});
		
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Same pattern as prev, passing 2 to firstPlayed before the first play, then
				// spinning right and calling playNext.
				if(!MainActivity.getInstance().first){    
					mainImage.startAnimation(rotate_right);
					play.setImageResource(R.drawable.btn_pause);
					MainActivity.getInstance().playNext();
					setData();
				}
				else{
					MainActivity.getInstance().firstPlayed(2);
					play.setImageResource(R.drawable.btn_pause);
					updateProgressBar();
				}
				MainActivity.getInstance().first=false;
			}
		});
		
		
		favourite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				favourite.startAnimation(animation);
				MainActivity.getInstance().updateFavouriteList(current);
				Toast.makeText(getApplicationContext(), "added to Favourite list", Toast.LENGTH_SHORT).show();
			}
		});
	
		
		setAsRingtone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setAsRingtone.startAnimation(animation);
				setSongAsRingtone(current);
				Toast.makeText(getApplicationContext(), "set as Ringtone", Toast.LENGTH_SHORT).show();
			}
		});
		
		
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search.startAnimation(animation);
				webSearch();
				
			}
		});
		
		
		nightMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nightMode.startAnimation(animation);
				Intent i=new Intent(PlayersActivity.this,DimActivity.class);
				startActivity(i);
			}
		});
		
		
		equilizer.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				equilizer.startAnimation(animation);
				Log.d("Equilizer clicked","Equilizer clicked");
				Intent eq = new Intent(getApplicationContext(), SoundEffectActivity.class);
				Log.d("Equilizer clicked","Equilizer clicked Leaving");
				startActivity(eq);
			}
		});
		
		
		playlist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playlist.startAnimation(animation);
				// The adapter is refreshed when the drawer opens, so the list shows changes to the
				// playlist made since onResume built it.
				if(slideOpen){
					slidingDrawer.animateClose();
					slideOpen = false;
				}
				else{					
					slidingDrawer.animateOpen();
					adt.notifyDataSetChanged();
					slideOpen = true;
				}
			}
		});		
		
		
		addToPlaylist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addToPlaylist.startAnimation(animation);
				PopupMenu popup = new PopupMenu(getApplicationContext(), v);
				// One menu entry per saved playlist name; with none, the toast appears and the
				// empty menu is still shown.
				ArrayList<String> str = MainActivity.getInstance().getDatabaseObject().getPlaylist();
				for(int h=0;h<str.size();++h){
					popup.getMenu().add(str.get(h));
				}
				if(str.size()==0){
					Toast.makeText(getApplicationContext(), "No Existing playlist", Toast.LENGTH_SHORT).show();
				}
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// The tapped title is the playlist name, the same name openPopup passes to
						// createNewTable and addSongToTable.
						String name = item.getTitle().toString();
						MainActivity.getInstance().getDatabaseObject().addSongToTable(current, name);
						Toast.makeText(getApplicationContext(), "Song added to "+name, Toast.LENGTH_SHORT).show();
						return true;
					}
				});
				popup.show();
			}
		});
		
		
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share.startAnimation(animation);
				optionShare(current);
			}
		});
		
		
		shuffle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shuffle.startAnimation(animation);
				// applyShuffle gets PlaylistActivity's playlist, and the icon and toast then read
				// back the resulting shuffle state instead of assuming it flipped.
				MainActivity.getInstance().applyShuffle(PlaylistActivity.getInstance().playlist);
				boolean shf = MainActivity.getInstance().getShuffle();
				if(shf){
					shuffle.setImageResource(R.drawable.shuffle_on);
					Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
				}else{
					shuffle.setImageResource(R.drawable.shuffle_off);
					Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		repeat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				repeat.startAnimation(animation);
				// Repeat codes read back after applyRepeat: 1 shows repeat all, 2 repeat one and 3
				// off; any other value leaves the icon and shows no toast.
				MainActivity.getInstance().applyRepeat(PlaylistActivity.getInstance().playlist);
				int rep = MainActivity.getInstance().getRepeat();
				if(rep==1){
					repeat.setImageResource(R.drawable.repeat_all);
					Toast.makeText(getApplicationContext(), "Repeat All", Toast.LENGTH_SHORT).show();
				}else if(rep==2){
					repeat.setImageResource(R.drawable.repeat_one);
					Toast.makeText(getApplicationContext(), "Repeat this song", Toast.LENGTH_SHORT).show();
				}else if(rep==3){
					repeat.setImageResource(R.drawable.repeat);
					Toast.makeText(getApplicationContext(), "Repeat Off", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	public void optionShare(Song curr) {		
		Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"+curr.getData()));
        startActivity(Intent.createChooser(share, "Share Sound File"));
	}
	
	
	/**
	 * Asks any web-search handler to look up the title followed by " lyrics", such as "Yesterday
	 * lyrics"; any exception, such as no app handling the intent or current being null, is
	 * swallowed and the tap does nothing.
	 */
	public void webSearch() {		
		try{
			Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
			String term = current.getTitle() + " lyrics";
			intent.putExtra(SearchManager.QUERY, term);
			startActivity(intent);
		}
		catch(Exception e){
		}
	}

	
	/**
	 * The row takes the song's path, title, size, artist and duration. The inserted row is then
	 * set as the system default ringtone, which needs write-settings permission. If the insert
	 * returns null, that null is passed on as the ringtone URI.
	 */
	public void setSongAsRingtone(Song curr){		
		// The File is used only to turn the song's path into its absolute form for the DATA column
		// and the table lookup.
		String path = curr.getData().toString();
		File ringtoneFile = new File(path);
		ContentValues values = new ContentValues();
		values.put(Media.DATA, ringtoneFile.getAbsolutePath());
		values.put(Media.TITLE, curr.getTitle());
		values.put(Media.SIZE, curr.getSize());
		// The MIME type is fixed as audio/mp3, whatever the file's format.
		values.put(Media.MIME_TYPE, "audio/mp3");
		values.put(Media.ARTIST, curr.getArtist());
		values.put(Media.DURATION, curr.getDuration());
		// Flags mark the row as a ringtone only, not as a notification, an alarm or music.
		values.put(Media.IS_RINGTONE, true);
		values.put(Media.IS_NOTIFICATION, false);
		values.put(Media.IS_ALARM, false);
		values.put(Media.IS_MUSIC, false);
		
		// getContentUriForPath picks the internal or external audio table depending on where the
		// path lives.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
		Uri newUri = getContentResolver().insert(uri, values);
		RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE,newUri);		
	}
	

	/**
	 * Refreshes everything from MainActivity's currentSong; any exception, such as a null song, is
	 * swallowed, leaving the rest of the views as they were.
	 */
	public void setData(){			
		try{
			current = MainActivity.getInstance().currentSong;
			// MainActivity.getImage gates the art branch; only when it is non-null does this
			// screen fetch the album thumbnail itself through getImage below.
			if(MainActivity.getInstance().getImage()!=null){
				// getImage also stores the raw bitmap in bit, so it must run before the background
				// is chosen on the following lines.
				Bitmap bitmap = getImage();
				mainImage.setImageBitmap(bitmap);
				// The rounded bitmap goes in the image view, while the raw one in bit fills the
				// window background.
				Drawable d = new BitmapDrawable(getResources(), bit);
				if(bit!=null)
					getWindow().setBackgroundDrawable(d);
				else
					getWindow().setBackgroundDrawableResource(R.drawable.players_back);
				
			}
			else{
				mainImage.setImageResource(R.drawable.player_icon);			
			}		
			
			upTitle.setText(current.getTitle());
			upTitle.setSelected(true);    //to apply marquee,  textview has to be selected
			songTitle.setText("Song:"+current.getTitle());
			songAlbum.setText("Album:"+current.getAlbum());
			songArtist.setText("Artist:"+current.getArtist());
			
			// 1, 2 and 3 map to repeat all, repeat one and off, the same codes the repeat button
			// reads; other values keep the current background.
			int rep = MainActivity.getInstance().getRepeat();
			boolean shf = MainActivity.getInstance().getShuffle();
			if(rep==1){
				repeat.setBackgroundResource(R.drawable.repeat_all);
			}else if(rep==2){
				repeat.setBackgroundResource(R.drawable.repeat_one);
			}else if(rep==3){
				repeat.setBackgroundResource(R.drawable.repeat);
			}
			if(shf){
				shuffle.setBackgroundResource(R.drawable.shuffle_on);
			}else{
				shuffle.setBackgroundResource(R.drawable.shuffle_off);
			}
		}
		catch(Exception e){
		}
	}
	
	public static PlayersActivity getInstance(){
		return sPlayersActivity;
	}
	
	/**
	 * On returning from another screen, the play icon is resynced with the real state and the loop
	 * restarts only while playing, since it stopped itself when playback stopped.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(!MainActivity.getInstance().isPlaying())
			play.setImageResource(R.drawable.btn_play);
		else{
			play.setImageResource(R.drawable.btn_pause);
			updateProgressBar();
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {}
	/**
	 * While the user drags, the refresh loop is halted so its once-a-second setProgress cannot
	 * pull the thumb away from the finger.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);            // remove message Handler from updating progress bar
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Pending refreshes are cleared again before seeking; progressToTimer maps the bar
		// position back onto the service's duration, and updateProgressBar then restarts the loop
		// from the new position.
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = musicSrv.getDur();
		int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);		
		musicSrv.seek(currentPosition);
		updateProgressBar();
	}
	@Override
	public void onClick(View v) {}

	@Override
	public void onCompletion(MediaPlayer mp) {}
	
	/**
	 * Crops sourceBitmap to a circle the size of the player_icon drawable, so the art matches the
	 * placeholder's size. The whole source is scaled into the target rectangle, then clipped by a
	 * circle centred at ((w-1)/2, (h-1)/2) with radius min(w,h)/2. A 300x200 icon gives centre
	 * (149.5, 99.5) and radius 100, so the circle spans the full height and the corners stay
	 * transparent in the ARGB_8888 bitmap.
	 */
	public Bitmap getRoundedShape(Bitmap sourceBitmap) {
		Drawable d = getResources().getDrawable(R.drawable.player_icon);
        int targetWidth = d.getIntrinsicWidth();
        int targetHeight = d.getIntrinsicHeight();

        Bitmap targetBitmap =
                Bitmap.createBitmap(targetWidth, targetHeight, Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        path.addCircle(((float) targetWidth - 1) / 2, ((float) targetHeight - 1) / 2,
                        (Math.min(((float) targetWidth), ((float) targetHeight)) / 2), Path.Direction.CCW);

        canvas.clipPath(path);
        canvas.drawBitmap(sourceBitmap,
                new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                new Rect(0, 0, targetWidth, targetHeight), null);
        return targetBitmap;
	}
	
	/**
	 * Turns flings on the album art into track skips, and single taps into showing or hiding the
	 * eight action icons.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        	
            // A right-to-left drag of more than 120 pixels skips forward with no speed check,
            // while left-to-right needs both distance and more than 200 pixels per second; e1.x
            // 400 and e2.x 250 is 150 pixels leftward, so it goes to the next song.
            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) 
            {
            	mainImage.startAnimation(rotate_right);
            	// The track change runs 500 ms after the rotation starts, then redraws the screen,
            	// shows the pause icon and restarts the refresh loop.
            	new Handler().postDelayed(new Runnable() {
					public void run() {					
						MainActivity.getInstance().playNext();
						setData();
						play.setImageResource(R.drawable.btn_pause);
						updateProgressBar();
					}
				}, 500);
		        return true;
            }
            else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
            {            	
            	mainImage.startAnimation(rotate_left);
            	new Handler().postDelayed(new Runnable() {
					public void run() {					
						MainActivity.getInstance().playPrev();
						setData();
						play.setImageResource(R.drawable.btn_pause);
		            	updateProgressBar();
					}
				}, 500);
        	  	return true;
            }
            else if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) 
            {
            	return false;
            }
            else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) 
            {
            	return false;
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            
            // Icons change only when all eight have the same visibility: all INVISIBLE shows them,
            // all VISIBLE hides them, and a mixed state, such as mid-sequence, ignores the tap.
            if(favourite.getVisibility()==View.INVISIBLE && setAsRingtone.getVisibility()==View.INVISIBLE && 
					search.getVisibility()==View.INVISIBLE && nightMode.getVisibility()==View.INVISIBLE &&
					shuffle.getVisibility()==View.INVISIBLE && repeat.getVisibility()==View.INVISIBLE &&
					addToPlaylist.getVisibility()==View.INVISIBLE && share.getVisibility()==View.INVISIBLE){		
				
				// Shown one at a time 100 ms apart, from 50 to 750 ms: night mode, search,
				// favourite, shuffle, share, repeat, add to playlist, ringtone.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						nightMode.setVisibility(View.VISIBLE);
					}
				}, 50);	
				new Handler().postDelayed(new Runnable() {
					public void run() {
						search.setVisibility(View.VISIBLE);
					}
				}, 150);	
				new Handler().postDelayed(new Runnable() {
					public void run() {
						favourite.setVisibility(View.VISIBLE);
					}
				}, 250);	
				new Handler().postDelayed(new Runnable() {
					public void run() {						
						shuffle.setVisibility(View.VISIBLE);
					}
				}, 350);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						share.setVisibility(View.VISIBLE);
					}
				}, 450);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						repeat.setVisibility(View.VISIBLE);
					}
				}, 550);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						addToPlaylist.setVisibility(View.VISIBLE);
					}
				}, 650);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						setAsRingtone.setVisibility(View.VISIBLE);
					}
				}, 750);				
							
				
			}
            else if(favourite.getVisibility()==View.VISIBLE && setAsRingtone.getVisibility()==View.VISIBLE &&
							search.getVisibility()==View.VISIBLE && nightMode.getVisibility()==View.VISIBLE &&
							shuffle.getVisibility()==View.VISIBLE && repeat.getVisibility()==View.VISIBLE &&
							addToPlaylist.getVisibility()==View.VISIBLE && share.getVisibility()==View.VISIBLE){
				// Hidden 50 ms apart, from 50 to 400 ms, in the reverse order, so the last icon
				// shown is the first to go.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						setAsRingtone.setVisibility(View.INVISIBLE);
					}
				}, 50);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						addToPlaylist.setVisibility(View.INVISIBLE);
					}
				}, 100);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						repeat.setVisibility(View.INVISIBLE);
					}
				}, 150);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						share.setVisibility(View.INVISIBLE);
					}
				}, 200);	
				new Handler().postDelayed(new Runnable() {
					public void run() {
						shuffle.setVisibility(View.INVISIBLE);
					}
				}, 250);	
				new Handler().postDelayed(new Runnable() {
					public void run() {
						favourite.setVisibility(View.INVISIBLE);
					}
				}, 300);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						search.setVisibility(View.INVISIBLE);
					}
				}, 350);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						nightMode.setVisibility(View.INVISIBLE);
					}
				}, 400);
			}
			// The base class returns false, so the tap is not reported as consumed.
			return super.onSingleTapUp(e);
        }
       
    }
	
	
	/**
	 * Posts one run of mUpdateTimeTask after 100 ms; after that the task reposts itself.
	 */
	public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * On each run while the service reports playing, this sets the total and elapsed time labels
     * and the seek bar, then reposts itself 1000 ms later; once playback stops it returns without
     * reposting, ending the loop until updateProgressBar is called again.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
	public void run() {
		if(musicSrv.isPng()){
			long totalDuration = musicSrv.getDur();
			long currentDuration = musicSrv.getPosn();
			
            // Displaying Total Duration time
            songDuration.setText(utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            initial.setText(utils.milliSecondsToTimer(currentDuration));
            // Utilities turns the position and the duration into the bar's progress value, the
            // reverse of the progressToTimer step used when seeking.
            int progress = utils.getProgressPercentage(currentDuration, totalDuration);
            songProgressBar.setProgress(progress);
            // Running this again after 1 second
            mHandler.postDelayed(this, 1000);
			}
        }
    };
    
	/**
	 * Loads the thumbnail by the current song's album id, keeps the raw bitmap in bit and returns
	 * a circular copy, or null with no art; current must be set first, as setData does.
	 */
	public Bitmap getImage(){
		Bitmap img = MainActivity.getInstance().getThumbNail(current.getAlbumid());
		bit = img;
		if(img!=null)
			img = getRoundedShape(img);
		return img;
	}  
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume over PlaylistActivity's static playlist, so the drawer reflects
		// changes from other screens; getAdapter returns null before the first resume.
		adt = new SongAdapter(this, PlaylistActivity.playlist, "Players");
		slideList.setAdapter(adt);
	}
	public SongAdapter getAdapter(){
		return adt;
	}
	/**
	 * Shows the given song's details in a focusable popup that outside touches do not dismiss; its
	 * OK button closes it.
	 */
	public void showDetail(Song currSong){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout =inflater.inflate(R.layout.detail, (ViewGroup) findViewById(R.id.viewgroup));
        layout.setAnimation(AnimationUtils.loadAnimation(this, R.animator.popup_anim));
        final PopupWindow pwindo = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        pwindo.showAtLocation(layout, Gravity.CENTER, 10, 15);
        pwindo.setAnimationStyle(android.R.style.Animation_Dialog);
        pwindo.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pwindo.setOutsideTouchable(false);
        TextView heading  = (TextView) layout.findViewById(R.id.info_title);
        TextView song  = (TextView) layout.findViewById(R.id.detail_songvalue);
        TextView album  = (TextView) layout.findViewById(R.id.detail_albumvalue);
        TextView artist  = (TextView) layout.findViewById(R.id.detail_artistvalue);
        TextView size  = (TextView) layout.findViewById(R.id.detail_sizevalue);
        TextView path  = (TextView) layout.findViewById(R.id.detail_pathvalue);
        
        heading.setSingleLine();
        song.setSingleLine();
        album.setSingleLine();
        artist.setSingleLine();
        size.setSingleLine();
        path.setSingleLine();
        // Heading and path are selected so their single lines can scroll as a marquee.
        heading.setSelected(true);
        path.setSelected(true);
        heading.setText(currSong.getTitle());
        song.setText(currSong.getTitle());
        album.setText(currSong.getAlbum());
        artist.setText(currSong.getArtist());
        // Divides the byte size by 1048576, which is 1024 squared, to show megabytes.
        String songSize = currSong.getSize()/1048576+" MB";
        size.setText(songSize);
        path.setText(currSong.getData());
        Button btn= (Button) layout.findViewById(R.id.detail_ok);		        
        btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pwindo.dismiss();
			}
		});
	}
	
	
	/**
	 * Lets the user add the current song to a playlist, offering the saved names framed by two
	 * extra rows; saved [Rock, Jazz] gives the rows [Current_playlist, Rock, Jazz,
	 * Add_New_Playlist].
	 */
	public void openPopup(){

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout =inflater.inflate(R.layout.popup_list, (ViewGroup) findViewById(R.id.viewgroup));
        layout.setAnimation(AnimationUtils.loadAnimation(this, R.animator.popup_anim));
        final PopupWindow pwindo = new PopupWindow(layout,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
        pwindo.showAtLocation(layout, Gravity.CENTER, 10, 15);
        pwindo.setAnimationStyle(android.R.style.Animation_Dialog);
        pwindo.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView heading = (TextView) layout.findViewById(R.id.popup_title);
        ListView list = (ListView) layout.findViewById(R.id.popup_list);
        Button btn = (Button) layout.findViewById(R.id.popup_cancel);
        
        heading.setSingleLine();
        heading.setSelected(true);
        heading.setText(current.getTitle());
        // The rows and the click lookup share this same list, so a clicked position maps straight
        // to its name.
        final ArrayList<String> playlists = MainActivity.getInstance().getDatabaseObject().getPlaylist();
        playlists.add("Add_New_Playlist");
        playlists.add(0, "Current_playlist");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.popup_list_text, playlists);		
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int posit, long id) {
				String selection = playlists.get(posit);
				// Any row but Add_New_Playlist, Current_playlist included, registers the name,
				// creates its table and adds the song; exceptions are swallowed and the popup
				// closes either way.
				if(selection.equals("Add_New_Playlist")==false){
					try{
						MainActivity.getInstance().getDatabaseObject().addPlaylist(selection);
						MainActivity.getInstance().getDatabaseObject().createNewTable(selection);
						MainActivity.getInstance().getDatabaseObject().addSongToTable(current,selection );
					}catch(Exception e){}
					pwindo.dismiss();
				}else if(selection.equals("Add_New_Playlist")){
					pwindo.dismiss();
					AlertDialog.Builder alert = new AlertDialog.Builder(PlayersActivity.this);
					final EditText edittext = new EditText(PlayersActivity.this);
					alert.setMessage("Enter playlist name");
					alert.setTitle("New Playlist");
					alert.setView(edittext);
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String str = edittext.getText().toString();
							DatabaseHandler db = MainActivity.getInstance().getDatabaseObject();
							db.addPlaylist(str);
							db.createNewTable(str);
							db.addSongToTable(current,str );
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
			}
		});
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pwindo.dismiss();
			}
		});
		
	}

	/**
	 * Stops the refresh loop so it no longer touches this screen's views, and clears the static
	 * instance only if it still points here, so a newer screen that has already registered itself
	 * stays reachable.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (sPlayersActivity == this)
			sPlayersActivity = null;
	}

}
