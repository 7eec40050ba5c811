package com.example.tuneup;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.example.notificationreceiver.MusicReceiver;
import com.miberix.MRMusicPlayer.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Plays the queue through one MediaPlayer and shows the playing song in a notification whose
 * buttons broadcast "delete", "previous", "pause", "play" and "next" to MusicReceiver.
 * Repeat modes: 1 = all, 2 = this song, 3 = off.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {

    private static final int NOTIFY_ID = 1;
    private static final String CHANNEL_ID = "playback";
    /**
     * Lets the static showButtons reach a Context for the notification manager.
     */
    private static MusicService sMusicService;
    /**
     * Static so that play_Image and pause_Image work from anywhere. Null until a song has played,
     * or after exitApps.
     */
    private static RemoteViews notificationViews;
    private static Notification.Builder notificationBuilder;

    MediaPlayer player;
    private ArrayList<Song> songs = new ArrayList<Song>();
    private int songPosn;
    private boolean shuffle = false;
    /**
     * 3 is repeat off.
     */
    private int repeat = 3;
    private Random rand = new Random();
    private DatabaseHandler db;
    private Handler sleepHandler = new Handler();
    private final IBinder musicBind = new MusicBinder();

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sMusicService = this;
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        db = new DatabaseHandler(this);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // IMPORTANCE_LOW posts without sound. Creating a channel with an existing id again leaves
        // it as it is.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    @Override
    public void onDestroy() {
        // The notification goes before the player is released.
        exitApps(this);
        player.release();
        super.onDestroy();
    }

    public void setList(ArrayList<Song> theSongs) {
        // The caller's list is kept, not copied, so later changes to it change the queue.
        songs = theSongs;
    }

    public void setSong(int songIndex) {
        songPosn = songIndex;
    }

    /**
     * Plays the song at the set index and makes it the current song: the database's current-song
     * table holds it alone, and MainActivity refreshes its screens and the recent list. An index
     * outside the queue throws before anything changes.
     */
    public void playSong() {
        Song playSong = songs.get(songPosn);
        for (Song old : db.getAllSongs())
            db.deleteSong(old);
        db.addSong(playSong);
        // A MediaPlayer accepts setDataSource only after reset, once it has played before.
        player.reset();
        try {
            player.setDataSource(playSong.getData());
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e("MUSIC SERVICE", "Error setting data source", e);
        }
        showNotification(playSong);
        MainActivity.getInstance().updateCurrentSong();
        MainActivity.getInstance().updateRecentList();
    }

    public boolean isPng() {
        return player.isPlaying();
    }

    public void pausePlayer() {
        player.pause();
        play_Image();
    }

    public void go() {
        player.start();
        pause_Image();
    }

    public int getDur() {
        return player.getDuration();
    }

    public int getPosn() {
        return player.getCurrentPosition();
    }

    public void seek(int posn) {
        player.seekTo(posn);
    }

    public void playNext() {
        move(1);
    }

    public void playPrev() {
        move(-1);
    }

    /**
     * Steps through the queue and wraps at both ends; with shuffle on, another song of the queue at
     * random.
     */
    private void move(int step) {
        // The size check keeps the loop below from spinning forever on a one-song queue.
        if (shuffle && songs.size() > 1) {
            int newSong = songPosn;
            while (newSong == songPosn)
                newSong = rand.nextInt(songs.size());
            songPosn = newSong;
        } else {
            // Adding size keeps the index non-negative: at 0 with step -1 and 5 songs, (0 - 1 + 5)
            // % 5 = 4.
            songPosn = (songPosn + step + songs.size()) % songs.size();
        }
        playSong();
    }

    /**
     * Repeat this song replays it, repeat all goes on and wraps, off goes on and stops after the
     * last song.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (repeat == 2)
            playSong();
        else if (repeat == 1 || songPosn < songs.size() - 1)
            playNext();
        else
            play_Image();
    }

    public void setShuffle() {
        shuffle = !shuffle;
    }

    public boolean getShuffle() {
        return shuffle;
    }

    public void setRepeat() {
        // Cycles 1 to 2, 2 to 3, 3 to 1.
        repeat = repeat % 3 + 1;
    }

    public int getRepeat() {
        return repeat;
    }

    /**
     * Pauses playback when ms have passed; a new timer replaces the one set before.
     */
    public void sleepTimer(long ms) {
        // A null token removes every pending callback, so only the newest timer fires.
        sleepHandler.removeCallbacksAndMessages(null);
        sleepHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the song is already paused when the timer fires, nothing changes.
                if (player.isPlaying())
                    pausePlayer();
            }
        }, ms);
    }

    private void showNotification(Song song) {
        notificationViews = new RemoteViews(getPackageName(), R.layout.custom_notification);
        notificationViews.setTextViewText(R.id.textSongName, song.getTitle());
        Bitmap art = MainActivity.getInstance().getThumbNail(song.getAlbumid());
        // Without art the layout's own image stays.
        if (art != null)
            notificationViews.setImageViewBitmap(R.id.imageViewAlbumArt, art);
        notificationViews.setOnClickPendingIntent(R.id.btnDelete, broadcast("delete"));
        notificationViews.setOnClickPendingIntent(R.id.btnPrevious, broadcast("previous"));
        notificationViews.setOnClickPendingIntent(R.id.btnPause, broadcast("pause"));
        notificationViews.setOnClickPendingIntent(R.id.btnPlay, broadcast("play"));
        notificationViews.setOnClickPendingIntent(R.id.btnNext, broadcast("next"));
        // The builder is only kept here; pause_Image at the end posts the notification.
        notificationBuilder = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setOngoing(true);
        pause_Image();
    }

    private PendingIntent broadcast(String action) {
        Intent intent = new Intent(this, MusicReceiver.class).setAction(action);
        // All five intents use request code 0 and differ only in action, which is enough to keep
        // the PendingIntents apart.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Shows the play button instead of pause in the notification: playback is paused.
     */
    public static void play_Image() {
        showButtons(false);
    }

    /**
     * Shows the pause button instead of play in the notification: playback goes on.
     */
    public static void pause_Image() {
        showButtons(true);
    }

    private static void showButtons(boolean playing) {
        // Before the first song or after exitApps there is no notification to update.
        if (notificationViews == null)
            return;
        notificationViews.setViewVisibility(R.id.btnPause, playing ? View.VISIBLE : View.GONE);
        notificationViews.setViewVisibility(R.id.btnPlay, playing ? View.GONE : View.VISIBLE);
        notificationBuilder.setCustomContentView(notificationViews);
        NotificationManager manager = (NotificationManager) sMusicService.getSystemService(NOTIFICATION_SERVICE);
        manager.notify(NOTIFY_ID, notificationBuilder.build());
    }

    /**
     * Removes the notification.
     */
    public static void exitApps(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(NOTIFY_ID);
        // Later play and pause image calls do nothing until playSong builds a new notification.
        notificationViews = null;
    }
}
