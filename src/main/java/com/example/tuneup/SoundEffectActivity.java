package com.example.tuneup;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.widget.ArrayAdapter;

import com.miberix.MRMusicPlayer.R;

/**
 * The sound effects screen: the equalizer page (Fragment1) and the effects page (Fragment2), which
 * read the player, its equalizer, the settings and the preset names from here when they attach.
 */
public class SoundEffectActivity extends FragmentActivity {

    /**
     * Filled in onCreate. Fragment1 and Fragment2 read these fields when they attach, so all four
     * must be set before the tabs are added.
     */
    MediaPlayer mp;
    Equalizer eq;
    SharedPreferences prefs;
    ArrayAdapter<String> presetadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainActivity's instance must exist and its service must hold a player before this screen
        // opens. The equalizer below is built on that player's audio session.
        mp = MainActivity.getInstance().getService().player;
        // Priority 0 on the player's own session, so the bands act on this player's output only.
        eq = new Equalizer(0, mp.getAudioSessionId());
        prefs = getSharedPreferences("SoundEffects", MODE_PRIVATE);
        // Android's own equalizer presets in their order, then the custom entry at index 10.
        presetadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{
                "Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock", "Custom"});
        presetadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The tab host and its content frame come from this layout, so it must be set before they
        // are looked up.
        setContentView(R.layout.activity_sound_effect);
        FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // Tab order is fragment order: the equalizer tab first, the effects tab second.
        tabHost.addTab(tabHost.newTabSpec("equalizer").setIndicator("Equalizer"), Fragment1.class, null);
        tabHost.addTab(tabHost.newTabSpec("effects").setIndicator("Effects"), Fragment2.class, null);
    }
}
