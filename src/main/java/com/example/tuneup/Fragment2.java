package com.example.tuneup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miberix.MRMusicPlayer.R;

public class Fragment2 extends Fragment implements
SeekBar.OnSeekBarChangeListener {
	
	
	SeekBar  leftvol,rightvol,virtualizer;
	Float prog;
	TextView txt;
	Virtualizer vz;
	SharedPreferences.Editor editor;
	Context context;
	SharedPreferences prefs;
	AudioManager audioManager;
	/**
	 * Holds the latest attached instance so other code can reach it through getInstance; it is
	 * null until the first attach and once that instance detaches.
	 */
	static Fragment2 sFragment;
	MediaPlayer player ;
	SeekBar seek;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = getActivity();
		player = ((SoundEffectActivity)context).mp;
		 prefs = ((SoundEffectActivity)context).prefs;
		 sFragment = this;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (sFragment == this)
			sFragment = null;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The system volume bar uses raw stream volume steps, bounded by setMax below.
		if (seekBar == seek) {

			int volume = progress;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		}
		else if (seekBar==leftvol) {

			// Progress 50 gives 1.0, full gain; the other channel keeps its own bar's gain.
			prog = progress * 0.02f;
			player.setVolume(prog, rightvol.getProgress() * 0.02f);
			editor.putInt("leftprog", progress);
			editor.commit();
		}
		else if (seekBar==rightvol) {

			prog = progress * 0.02f;
			player.setVolume(leftvol.getProgress() * 0.02f, prog);
			
			editor.putInt("rightprog", progress);
			editor.commit();
			
		}
		else if (seekBar==virtualizer) {

			editor.putInt("virtualize",progress);
			editor.commit();
			// Virtualizer strength runs 0 to 1000, so progress 0..100 is scaled by 10; vz is null
			// if its creation in onCreateView failed, and the bar is then disabled.
			vz.setStrength((short) (progress * 10));
			vz.setEnabled(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v=LayoutInflater.from(getActivity()).inflate(R.layout.activity_fragment2,null);
		txt = (TextView) v.findViewById(R.id.textView5);
		leftvol = (SeekBar) v.findViewById(R.id.seekBar1);
		rightvol = (SeekBar) v.findViewById(R.id.seekBar2);
		virtualizer = (SeekBar) v.findViewById(R.id.seekBar3);
		seek = (SeekBar) v.findViewById(R.id.volume_bar);
		seek.setOnSeekBarChangeListener(this);
		leftvol.setOnSeekBarChangeListener(this);
		rightvol.setOnSeekBarChangeListener(this);
		virtualizer.setOnSeekBarChangeListener(this);
		/* Volume Control implementation */
		audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);		
		// Progress is set before the max, so a volume above the default max of 100 would be
		// clamped.
		seek.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		seek.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		editor = prefs.edit();
		if (prefs.contains("leftprog")) {

			leftvol.setProgress(prefs.getInt("leftprog", 50));
		}
		if (prefs.contains("rightprog")) {

			rightvol.setProgress(prefs.getInt("rightprog", 50));
		}

		/*	Virtualizer effect on the player's audio session */

		try {
			// Priority 0 on the player's session; creation can fail on devices without the effect,
			// leaving vz null and the bar disabled.
			vz=new Virtualizer(0,player.getAudioSessionId());	
			Virtualizer.Settings settings=vz.getProperties();
			vz.setProperties(settings);

		}
		catch (Exception e) 
		{
			if (vz == null)
				virtualizer.setEnabled(false);
		}
		if (prefs.contains("virtualize")) {
			try{
				// Restored once vz exists, so onProgressChanged applies the saved strength; if the
				// effect could not be created, the exception is swallowed.
				virtualizer.setProgress(prefs.getInt("virtualize", 0));
			}
			catch(Exception e){}

		}
		return v;

	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
	/* Sets the volume bar position */
	public void VolumeProgress(int progress){
		
		
		seek.setProgress(progress);
		
		
	}
	public static Fragment2 getInstance() {

		return sFragment;
	}
	
}
