package com.example.tuneup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.miberix.MRMusicPlayer.R;

/**
 * Night mode: a dimmed screen with the playing song's title and previous, play/pause and next.
 */
public class DimActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance is null while no dim screen is
     * open.
     */
    private static DimActivity sDimActivity;
    private TextView title;
    private ImageView play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dim);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 0.05f is 5% of full brightness, applied to this window only.
        lp.screenBrightness = 0.05f;
        getWindow().setAttributes(lp);
        title = (TextView) findViewById(R.id.dim_title);
        play = (ImageView) findViewById(R.id.dim_play);
        sDimActivity = this;

        findViewById(R.id.dim_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 selects the previous song, matching firstPlayed's code.
                skip(0);
            }
        });
        findViewById(R.id.dim_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 selects the next song, matching firstPlayed's code.
                skip(2);
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity main = MainActivity.getInstance();
                // As on the bottom bar, the first press after a start resumes the saved song.
                if (main.isPlaying())
                    main.pause();
                else if (main.first)
                    main.firstPlayed(1);
                else
                    main.start();
                // Cleared after any press, so only the first press goes through firstPlayed.
                main.first = false;
                setTitle();
            }
        });
        setTitle();
    }

    /**
     * As on the player screen, the first press after a start goes through firstPlayed (0 the song
     * before the saved one, 2 the one after it); so does every press while no song has played.
     */
    private void skip(int i) {
        MainActivity main = MainActivity.getInstance();
        // firstPlayed also covers a start where no song has played yet, when currentSong is null.
        if (main.first || main.currentSong == null)
            main.firstPlayed(i);
        else if (i == 0)
            main.playPrev();
        else
            main.playNext();
        main.first = false;
        setTitle();
    }

    /**
     * Shows the current song's title and the play state.
     */
    public void setTitle() {
        // With no current song the old title stays.
        if (MainActivity.getInstance().currentSong != null)
            title.setText(MainActivity.getInstance().getDimTitle());
        // The icon shows what a press does: pause while playing, play otherwise.
        play.setImageResource(MainActivity.getInstance().isPlaying() ? R.drawable.dim_pause : R.drawable.dim_play);
    }

    public static DimActivity getInstance() {
        return sDimActivity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sDimActivity = null;
    }
}
