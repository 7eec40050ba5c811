/*
 * Drives an audio Equalizer shared by the host activity through five band sliders, a preset
 * spinner and two rotary wheels that apply fixed bass or treble boost shapes. onAttach must run
 * first, since it supplies the equalizer, preferences, player and preset adapter that onCreateView
 * and every callback use. Slider moves, whether from the user, a preset or a restore, all pass
 * through onProgressChanged, which maps progress to a band level and saves the position. Wheel
 * drags turn a touch angle into band levels, rotate the image and save the angles. onCreateView
 * replays the saved toggles, angles, preset and slider positions when the view is built.
 */
package com.example.tuneup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.miberix.MRMusicPlayer.R;

/**
 * Registers itself as the listener for its sliders, checkbox, toggles and wheels, so each callback
 * tells its source apart by object identity or view id.
 */
public class Fragment1 extends Fragment implements SeekBar.OnSeekBarChangeListener,CompoundButton.OnCheckedChangeListener,  View.OnClickListener,View.OnTouchListener{

	 ArrayAdapter<String>  presetadapter;
	 private ImageView bassWheel,trebleWheel;
	 /**
	  * Absolute drag angle, 0 to 180 degrees, that scales the bass or treble boost.
	  */
	 private int wheelAngle;
	 int[] freq_range;
	 Equalizer eq = null;
	 int level = 0;			//Default 0 dB 

	 int min_level = 0;
	 int max_level = 100;
	 /**
	  * Computed once at construction with level 0, so pos is 0 and later changes to min_level and
	  * max_level do not alter it; the presets therefore use their offsets as raw progress, for
	  * example Folk sets slider 0 to 24.
	  */
	 int pos=level*100/(max_level-min_level); 
	 short n = 0;
	 SeekBar[] sliders=new SeekBar[MAX_SLIDERS];
	 /**
	  * Last progress seen per slider, mirrored into the preferences keys saveSlider0 to
	  * saveSlider4.
	  */
	 int[] saveSlider=new int[MAX_SLIDERS];
	 TextView[] slider_labels=new TextView[MAX_SLIDERS];
	 TextView[] progress_label=new TextView[MAX_SLIDERS];
	 /**
	  * Stays 0 until the equalizer reports its bands, so every loop bounded by it does nothing
	  * before that.
	  */
	 int num_sliders = 0;
	 String[] array=new String[num_sliders];
	 CheckBox enabled = null;
	 ToggleButton bassToggle,trebleToggle;
	 Spinner presets ;
	 String item;
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	MediaPlayer player ;
	int saveValues;
	Button img;
	Context context;

	static final int MAX_SLIDERS = 5;	
	int z;
	/**
	 * Shared by both wheels and both restore blocks in onCreateView, so a drag on one wheel and a
	 * restore of the other overwrite the same pair.
	 */
	private int mCurrAngle = 0;
	private int mPrevAngle = 0;
	@Override
	public void onAttach(Activity activity) { 
		super.onAttach(activity);
		context = getActivity();
		// The casts require the host to be SoundEffectActivity; these objects belong to the
		// activity and are only read here.
		player = ((SoundEffectActivity)context).mp;
		 eq = ((SoundEffectActivity)context).eq;
		 prefs = ((SoundEffectActivity)context).prefs;
		 presetadapter = ((SoundEffectActivity)context).presetadapter;
		
	}

	@Override
	public View onCreateView(LayoutInflater inf,@Nullable ViewGroup container,
			Bundle savedInstanceState) {
		View v=LayoutInflater.from(getActivity()).inflate(R.layout.activity_fragment1,null);

		// One editor is kept and reused by every callback that saves state.
		editor = prefs.edit();
		editor.commit();
		enabled = (CheckBox) v.findViewById(R.id.enable);
		enabled.setOnCheckedChangeListener(this);

		bassToggle = (ToggleButton) v.findViewById(R.id.toggleButton1);
	    trebleToggle = (ToggleButton) v.findViewById(R.id.toggleButton2);
	    bassToggle.setOnCheckedChangeListener(this);
	    trebleToggle.setOnCheckedChangeListener(this);
		bassToggle.setChecked(false);
	    trebleToggle.setChecked(false);
	
		presets=(Spinner) v.findViewById(R.id.spinner1);
		bassWheel=(ImageView) v.findViewById(R.id.imageView2);
		bassWheel.setOnTouchListener(this);
		trebleWheel=(ImageView) v.findViewById(R.id.imageView3);
		trebleWheel.setOnTouchListener(this);

		progress_label[0]=(TextView) v.findViewById(R.id.textView1);
		progress_label[1]=(TextView) v.findViewById(R.id.textView2);
		progress_label[2]=(TextView) v.findViewById(R.id.textView3);
		progress_label[3]=(TextView) v.findViewById(R.id.textView4);
		progress_label[4]=(TextView) v.findViewById(R.id.textView5);

		sliders[0]=(SeekBar)v.findViewById(R.id.slider_1);
		slider_labels[0]=(TextView) v.findViewById(R.id.slider_label_1);
		sliders[0].setOnSeekBarChangeListener(this);
		sliders[1]=(SeekBar)v.findViewById(R.id.slider_2);
		slider_labels[1]=(TextView) v.findViewById(R.id.slider_label_2);
		sliders[1].setOnSeekBarChangeListener(this);
		sliders[2]=(SeekBar)v.findViewById(R.id.slider_3);
		slider_labels[2]=(TextView) v.findViewById(R.id.slider_label_3);
		sliders[2].setOnSeekBarChangeListener(this);
		sliders[3]=(SeekBar)v.findViewById(R.id.slider_4);
		slider_labels[3]=(TextView) v.findViewById(R.id.slider_label_4);
		sliders[3].setOnSeekBarChangeListener(this);
		sliders[4]=(SeekBar)v.findViewById(R.id.slider_5);
		slider_labels[4]=(TextView) v.findViewById(R.id.slider_label_5);
		sliders[4].setOnSeekBarChangeListener(this);

	

		/* Switch to check whether the bass button and treble button are enabled or not
		 * set the values of the checked; both are read first, as setting one saves both */
		boolean treble = prefs.getBoolean("trebcheck", false);
		if (prefs.contains("basscheck")) {

			bassToggle.setChecked(prefs.getBoolean("basscheck", false));
		}
		if (prefs.contains("trebcheck")) {

			trebleToggle.setChecked(treble);
		}
		/* Set the Image on to the rotate position.
		 * Switch to store the current values of the images which
		 * is moved for Bass button */

		if (prefs.contains("bassCurr")) {
			mPrevAngle = prefs.getInt("bassPrev", 0);
			mCurrAngle = prefs.getInt("bassCurr", 0);
			// Only the magnitude matters, so a wheel saved at -45 and one at 45 give the same
			// boost.
			wheelAngle=Math.abs(mCurrAngle);

			if(bassToggle.isChecked()){

				// Band levels are in millibels: at 45 degrees bands 0 and 1 get 60 + 45*8 = 420,
				// and band 4 gets 65 because pos is 0.
				eq.setBandLevel((short)0, (short) (60 + wheelAngle*8));
				eq.setBandLevel((short)1, (short) (60 + wheelAngle*8));
				eq.setBandLevel((short)2, (short) 0);
				eq.setBandLevel((short)3, (short)0);
				eq.setBandLevel((short)4, (short) (65+pos));
				// A zero duration snaps the image straight to the saved angle, and the call writes
				// the same angles back to preferences.
				animateBassWheel(mPrevAngle,mCurrAngle,0);

			}
		}

		/* Set the Image on to the rotate position
		   For Treble image */

		if (prefs.contains("trebleCurr")) {
			// When both toggles are on, this block runs after the bass one and its band levels
			// replace the bass levels.
			mPrevAngle = prefs.getInt("treblePrev", 0);
			mCurrAngle = prefs.getInt("trebleCurr", 0);
			wheelAngle=Math.abs(mCurrAngle);
			// The stored treble angle is applied only while the treble toggle is on.
			if (trebleToggle.isChecked())
			{
				eq.setEnabled(true);
				eq.setBandLevel((short)0, (short)0);
				eq.setBandLevel((short)1, (short)0);
				eq.setBandLevel((short)2, (short)15);
				// At 90 degrees band 3 gets 10*90 = 900 millibels.
				eq.setBandLevel((short)3, (short)(10*wheelAngle));
				eq.setBandLevel((short)4, (short)0);
				animateTrebleWheel(mPrevAngle,mCurrAngle,0);


			}
		}
		// Any exception from here on skips the rest of the setup, but the view is still returned.
		try {
			if (eq !=null)  { // equalizer is available
				eq.setEnabled(true);

				int num_bands = eq.getNumberOfBands();
				// Clamped, as the loops over sliders, labels and the enable checkbox index arrays
				// of size 5; bands past the fifth get no slider.
				num_sliders = Math.min(num_bands, MAX_SLIDERS);
				// Band level range in millibels, the basis of the conversions between slider
				// progress and band level in both directions.
				short[] r = eq.getBandLevelRange(); // get set-up range
				min_level = r[0];
				max_level = r[1];
			}

			presets.setAdapter(presetadapter);

			saveValues =prefs.getInt("saveValue", 0);
			// Restores the last spinner position the listener stored.
			presets.setSelection(saveValues);

		/* Restore the stored slider positions when the custom preset was selected */
			if (prefs.getInt("saveValue", 0)==10)
			{
				// Each setProgress that changes a value goes through onProgressChanged, which
				// applies the level to a band and saves the position again; this relies on
				// num_sliders having been set above.
				sliders[0].setProgress(prefs.getInt("saveSlider0", 0));
				sliders[1].setProgress(prefs.getInt("saveSlider1", 0));
				sliders[2].setProgress(prefs.getInt("saveSlider2", 0));
				sliders[3].setProgress(prefs.getInt("saveSlider3", 0));
				sliders[4].setProgress(prefs.getInt("saveSlider4", 0));
			}
			presets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent,View view,int position,long id)
				{
					item=parent.getItemAtPosition(position).toString();

					// The position is saved before any preset is applied; an entry that matches
					// none of the names below only has its position saved.
					editor.putInt("saveValue", presets.getSelectedItemPosition());
					editor.commit();


					if(item.equals("Folk"))
					{
						// Progress becomes a level in onProgressChanged; for a range of -1500 to
						// 1500, progress 24 gives -1500 + 3000*24/100 = -780 millibels.
						sliders[0].setProgress(pos+24);
						sliders[1].setProgress(pos+44);
						sliders[2].setProgress(pos+64);
						sliders[3].setProgress(pos+54);
						sliders[4].setProgress(pos+90);

					}
					else if(item.equals("Classical"))
					{
						sliders[0].setProgress(pos+68);
						sliders[1].setProgress(pos+60);
						sliders[2].setProgress(pos+45);
						sliders[3].setProgress(pos+66);
						sliders[4].setProgress(pos+66);
					}
					else if(item.equals("Dance"))
					{
						sliders[0].setProgress(pos+65);
						sliders[1].setProgress(pos+59);
						sliders[2].setProgress(pos+46);
						sliders[3].setProgress(pos+59);
						sliders[4].setProgress(pos+65);
					}
					else if(item.equals("Flat"))
					{
						// Flat writes the bands directly, then updateUI moves the sliders to
						// match, so a level of 0 shows as progress 50.
						if (eq != null) {
							for (short i=0; i<num_sliders; i++) {
								eq.setBandLevel(i, (short)0);
							}
						}
						updateUI();
					}				
					else if(item.equals("Normal"))
					{
						sliders[0].setProgress(pos+65);
						sliders[1].setProgress(pos+50);
						sliders[2].setProgress(pos+50);
						sliders[3].setProgress(pos+65);
						sliders[4].setProgress(pos+50);
					}
					else if(item.equals("Heavy Metal"))
					{
						sliders[0].setProgress(pos+65);
						sliders[1].setProgress(pos+53);
						sliders[2].setProgress(pos+80);
						sliders[3].setProgress(pos+60);
						sliders[4].setProgress(pos+50);
					}
					else if(item.equals("Hip Hop"))
					{
						sliders[0].setProgress(pos+65);
						sliders[1].setProgress(pos+59);
						sliders[2].setProgress(pos+50);
						sliders[3].setProgress(pos+54);
						sliders[4].setProgress(pos+59);
					}
					else if(item.equals("Jazz"))
					{
						sliders[0].setProgress(pos+60);
						sliders[1].setProgress(pos+54);
						sliders[2].setProgress(pos+44);
						sliders[3].setProgress(pos+54);
						sliders[4].setProgress(pos+65);
					}
					else if(item.equals("Pop"))
					{
						sliders[0].setProgress(pos+47);
						sliders[1].setProgress(pos+54);
						sliders[2].setProgress(pos+64);
						sliders[3].setProgress(pos+53);
						sliders[4].setProgress(pos+43);
					}
					else if(item.equals("Rock"))
					{
						sliders[0].setProgress(pos+52);
						sliders[1].setProgress(pos+100);
						sliders[2].setProgress(pos+44);
						sliders[3].setProgress(pos+100);
						sliders[4].setProgress(pos+65);
					}
				}
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			/*Use Number of sliders for Number of bands, it might be less */
			for (int i=0; i<num_sliders && i<MAX_SLIDERS; i++) {

				// Returns the band's lower and upper frequency in milliHertz.
				freq_range = eq.getBandFreqRange((short) i);
				slider_labels[i].setText(formatBandLabel(freq_range));
			}
		
			/* Set unused slider_labels to invisible*/
			for (int i=num_sliders; i<MAX_SLIDERS; i++) {
				// Removes the sliders for bands the device does not have.
				sliders[i].setVisibility(View.GONE);
				slider_labels[i].setVisibility(View.GONE);
			}


			// Brings the sliders and the checkbox into line with the equalizer's current state.
			updateUI();

		} catch (Exception ex) { 		/*no equalizer available... fail gracefully. */
		}  

		return v;
	}

	// refresh the state
	public void updateUI() {
		// The sliders are synced before the checkbox, whose change callback enables or disables
		// them.
		updateSliders();
		enabled.setChecked(eq.getEnabled());
	}

	/* update all sliders (e.g. after new preset) from the eq band levels */	

	public void updateSliders() {

		int level = 0; //dB
		for (int i=0; i<num_sliders; i++) {
			if (eq != null)
				level = eq.getBandLevel((short)i);
			// Inverse of the mapping in onProgressChanged: with a range of -1500 to 1500, level
			// 600 gives 600*100/3000 + 50 = 70, and progress 70 maps back to 600. The local level
			// and pos hide the fields of the same names.
			int pos = level * 100 / (max_level - min_level) + 50;
			sliders[i].setProgress(pos);
		}


	}

	public String formatBandLabel(int[] freq_range) {

		// For example, a range of {30000, 120000} gives "30Hz-120Hz".
		return new StringBuilder().append(milliHzToString(freq_range[0])).append("-")
				.append(milliHzToString(freq_range[1])).toString();
	}
	public String milliHzToString(int milliHz) {

		// Values under 1 Hz give an empty string; the integer division truncates, so 1500000 gives
		// "1kHz".
		if (milliHz < 1000)
			return "";
		else if (milliHz < 1000000)
		{
			return String.valueOf(milliHz / 1000) + "Hz";
		}
		else
		{
			return String.valueOf(milliHz / 1000000) + "kHz";
		}
	}

	/* OnTouch Listener which controls the rotational option in the images */


	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {

		case R.id.imageView2: {
			// The centre comes from an integer division, so an odd width loses half a pixel.
			float xc = bassWheel.getWidth() / 2;
			float yc = bassWheel.getHeight() / 2;

			final float x = event.getX();
			final float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Drops the rotation the previous drag left applied.
				bassWheel.clearAnimation();
				// Angle measured clockwise from straight up: a touch right of centre gives 90,
				// below gives 180 and left gives -90, since screen y grows downward.
				mCurrAngle = (int) Math.toDegrees(Math.atan2(x - xc, yc - y));
				break;

			case MotionEvent.ACTION_MOVE:
				mPrevAngle = mCurrAngle;
				mCurrAngle = (int) Math.toDegrees(Math.atan2(x - xc, yc - y));
				/*Image Rotates after the bass button is checked on Rotating
				 * Increase the intensity of Bass
				 */
				if(bassToggle.isChecked()){
					// Both halves of the wheel give the same boost, up to 180 degrees, which puts
					// 60 + 180*8 = 1500 millibels on bands 0 and 1.
					wheelAngle=Math.abs(mCurrAngle);
					eq.setBandLevel((short)0, (short) (60 + wheelAngle*8));
					eq.setBandLevel((short)1, (short) (60 + wheelAngle*8));
					eq.setBandLevel((short)2, (short) 0);
					eq.setBandLevel((short)3, (short)0);
					eq.setBandLevel((short)4, (short) (65+pos));
					animateBassWheel(mPrevAngle,mCurrAngle,0);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Only the in-memory angles are reset; the preferences keep the angles from the
				// last move.
				mCurrAngle = mPrevAngle = 0;
				break;
			}
		}
		break;

		case R.id.imageView3: {
			float xc = trebleWheel.getWidth() / 2;
			float yc = trebleWheel.getHeight() / 2;

			final float x = event.getX();
			final float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				trebleWheel.clearAnimation();
				mCurrAngle = (int) Math.toDegrees(Math.atan2(x - xc, yc - y));
				break;

			case MotionEvent.ACTION_MOVE:
				mPrevAngle = mCurrAngle;
				mCurrAngle = (int) Math.toDegrees(Math.atan2(x - xc, yc - y));
				/*Image Rotates after the treble button is checked on Rotating
				 * Increase the intensity of Equalizer bands
				 */
				if(trebleToggle.isChecked()){
					wheelAngle=Math.abs(mCurrAngle);
					eq.setBandLevel((short)0, (short)0);
					eq.setBandLevel((short)1, (short)0);
					eq.setBandLevel((short)2, (short)15);
					eq.setBandLevel((short)3, (short)(10*wheelAngle));
					eq.setBandLevel((short)4, (short)0);
					animateTrebleWheel(mPrevAngle,mCurrAngle,0);
				}
				break;
			case MotionEvent.ACTION_UP:
				mCurrAngle = mPrevAngle = 0;
				break;
			}
		}
		break;
		}

		// Consuming every event keeps the move and up events for the gesture coming to this
		// listener.
		return true;
	}




/*Animation for Bass Booster button
 * store the value to SharedPreferences on rotation	*/

	private void animateBassWheel(int prevAngle, int currAngle, int duration) {

		// Rotates about the image centre; with a zero duration and fill-after, the wheel stays at
		// currAngle until the next clearAnimation.
		final RotateAnimation rotate = new RotateAnimation(
				prevAngle, currAngle, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);																	 
		rotate.setDuration(duration);
		rotate.setFillEnabled(true);
		rotate.setFillAfter(true);

		bassWheel.startAnimation(rotate);
		// These keys are read back by the restore block in onCreateView.
		editor.putInt("bassPrev", prevAngle);
		editor.putInt("bassCurr", currAngle);
		editor.commit();

	}

	/*Animation for Equalizer Button
	 * store the value to SharedPreferences on rotation	*/

	private void animateTrebleWheel(int prevAngle, int currAngle, int duration) {

		final RotateAnimation rotate = new RotateAnimation(
				prevAngle, currAngle, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		rotate.setDuration(duration);
		rotate.setFillEnabled(true);
		rotate.setFillAfter(true);

		trebleWheel.startAnimation(rotate);
		editor.putInt("treblePrev", prevAngle);
		editor.putInt("trebleCurr", currAngle);
		editor.commit();

	}

	/* Update eq level from slider and store the slider position */

	public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {


		if (eq != null) {
			// For a range of -1500 to 1500, progress 75 gives -1500 + 3000*75/100 = 750 millibels.
			int new_level = min_level + (max_level-min_level) * progress / 100;

			for (short i=0; i<num_sliders; i++) {

				if (sliders[i] == seekBar) {
					eq.setBandLevel(i, (short)new_level);
					progress_label[i].setText(Integer.toString(new_level));
					// Refreshed only when the equalizer exists and the slider maps to a band;
					// otherwise the save below writes the previous value.
					saveSlider[i]=sliders[i].getProgress();
					break;
				}
			}
		}
		if (seekBar==sliders[0]) {

			editor.putInt("saveSlider0", saveSlider[0]);
			editor.commit();
		}
		else if (seekBar==sliders[1]) {

			editor.putInt("saveSlider1", saveSlider[1]);
			editor.commit();
		}
		else if (seekBar==sliders[2]) {

			editor.putInt("saveSlider2", saveSlider[2]);
			editor.commit();
		}


		else if (seekBar==sliders[3]) {

			editor.putInt("saveSlider3", saveSlider[3]);
			editor.commit();
		}
		else if (seekBar==sliders[4]) {

			editor.putInt("saveSlider4", saveSlider[4]);
			editor.commit();
		}
	}

	/* Switch the preset spinner to the custom entry when a slider is touched */
	public void onStartTrackingTouch(SeekBar seekBar) {

		// Moving a slider by hand switches the spinner to position 10; once the listener stores
		// that as saveValue, the next onCreateView restores the saved slider positions.
		presets.setSelection(10);
	}

	/* Stop Tracking */
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/* OnClickListener */
	public void onClick(View view) {

	}

	/* OnCheckListener to decide the Bass Button and Equalizer Button*/

	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (buttonView==enabled) {
			// Turning the equalizer off also locks every band slider until it is turned back on.
			eq.setEnabled(isChecked);

			if (enabled.isChecked() == false) {

				for (short l = 0; l < num_sliders; l++) {

					sliders[l].setEnabled(false);
				}

			}
			else {

				for (short l = 0; l < num_sliders; l++)			
				{

					sliders[l].setEnabled(true);
				}

			}

		}
		// Runs for every toggle: turning one on enables the equalizer, and turning the bass or
		// treble toggle off leaves it as the enable checkbox shows.
		eq.setEnabled(isChecked || enabled.isChecked());

		// Each change of any checkbox rewrites both toggle keys from the toggles' current states.
		if (bassToggle.isChecked()) {

			editor.putBoolean("basscheck", true);
			editor.commit();
		} 
		if (!bassToggle.isChecked()) {

			editor.putBoolean("basscheck", false);
			editor.commit();
		}

		eq.setEnabled(isChecked || enabled.isChecked());

		if (trebleToggle.isChecked()) {

			editor.putBoolean("trebcheck", true);
			editor.commit();
		}
		if (!trebleToggle.isChecked()) {

			editor.putBoolean("trebcheck", false);
			editor.commit();
		}
	}
}
