/*
 * Opens the sound effects screen on an equalizer set up like a device's and checks both of its tab
 * pages. The equalizer page has presets, band sliders, labels and the enable box; the effects page
 * has the bass and treble wheels and the volume, balance and virtualizer bars. Each screen is
 * built from the intent the app last started and given the device range and bands through
 * deviceEqualizer before it starts, so its sliders and labels use those values. Most tests open
 * the screen a second time to check that stored settings come back.
 */
package com.example.tuneup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.miberix.MRMusicPlayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SoundEffectTest extends JobTest {

    /**
     * Slider ids in band order, with slider_1 for band 0.
     */
    static final int[] SLIDERS = {R.id.slider_1, R.id.slider_2, R.id.slider_3, R.id.slider_4, R.id.slider_5};

    /**
     * Packs ints into a byte array in native order, four bytes each; for example, values(4, 2) is
     * eight bytes holding 4 then 2.
     */
    static byte[] values(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4).order(ByteOrder.nativeOrder());
        for (int value : values)
            buffer.putInt(value);
        return buffer.array();
    }

    /**
     * Gives Robolectric's equalizer what a device reports: a band-level range of -1500..1500
     * millibels (parameter 1, two shorts) and the five bands' frequency ranges (parameter 4).
     */
    static void deviceEqualizer(Equalizer eq) {
        // Low and high band-level limits, packed as two native-order shorts in one four-byte
        // value.
        byte[] range = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder())
                .putShort((short) -1500).putShort((short) 1500).array();
        eq.setParameter(values(1), range);
        // Six edges bound five bands. Each band after the first starts one millihertz above the
        // previous end, so band 1 is 120001..460000 and band 3 is 1800001..7000000.
        int[] bounds = {30000, 120000, 460000, 1800000, 7000000, 20000000};
        for (int band = 0; band < 5; band++)
            eq.setParameter(values(4, band), values(bounds[band] + (band == 0 ? 0 : 1), bounds[band + 1]));
    }

    /** Opens the sound effects screen that the app asked for, on a device's equalizer. */
    SoundEffectActivity openEffects() {
        Intent intent = nextStarted();
        // create must run first so the screen's eq exists, and the device values are set before
        // start, resume and visible run.
        ActivityController<SoundEffectActivity> effects = Robolectric.buildActivity(SoundEffectActivity.class, intent).create();
        deviceEqualizer(effects.get().eq);
        effects.start().resume().visible();
        idle(0);
        return effects.get();
    }

    static SeekBar bar(SoundEffectActivity screen, int id) {
        return (SeekBar) screen.findViewById(id);
    }

    @Test
    public void theScreenOpensFromBothButtonsWithTwoPages() {
        drawerRow(8);
        SoundEffectActivity effects = openEffects();
        FragmentTabHost tabs = (FragmentTabHost) effects.findViewById(android.R.id.tabhost);
        // The equalizer tab shows first. After switching to tab 1, its sliders leave the view
        // tree, so slider_1 is not found.
        assertEquals("equalizer", tabs.getCurrentTabTag());
        assertTrue(effects.findViewById(R.id.slider_1).isShown());
        tabs.setCurrentTab(1);
        idle(0);
        assertEquals("effects", tabs.getCurrentTabTag());
        assertTrue(effects.findViewById(R.id.volume_bar).isShown());
        assertEquals(null, effects.findViewById(R.id.slider_1));
        PlayersActivity player = play(0);
        click(player.findViewById(R.id.equilizer));
        // Opened from the player's equalizer button, the screen uses the service's MediaPlayer.
        assertEquals(main.getService().player, openEffects().mp);
    }

    @Test
    public void presetsSlidersLabelsAndTheEnableBox() {
        drawerRow(8);
        SoundEffectActivity effects = openEffects();
        Equalizer eq = effects.eq;
        // Labels come from band ranges; band 3's lower end of 1800001 millihertz is shown as 1kHz.
        assertEquals("30Hz-120Hz", ((TextView) effects.findViewById(R.id.slider_label_1)).getText());
        assertEquals("1kHz-7kHz", ((TextView) effects.findViewById(R.id.slider_label_4)).getText());
        Spinner presets = (Spinner) effects.findViewById(R.id.spinner1);
        // The spinner holds eleven entries, and position 9 sets the rock curve.
        assertEquals(11, presets.getCount());
        presets.setSelection(9);
        idle(0);
        // Progress runs 0..100 over the -1500..1500 range, 30 mB a step. Rock's 52 on slider 1
        // sets band 0 to -1500 + 52 * 30 = 60, and position 3 puts every slider at 50, which is 0
        // mB.
        int[] rock = {52, 100, 44, 100, 65};
        for (int i = 0; i < 5; i++)
            assertEquals(rock[i], bar(effects, SLIDERS[i]).getProgress());
        assertEquals(60, eq.getBandLevel((short) 0));
        presets.setSelection(3);
        idle(0);
        for (int i = 0; i < 5; i++)
            assertEquals(50, bar(effects, SLIDERS[i]).getProgress());

        Fragment1 page = (Fragment1) effects.getSupportFragmentManager().findFragmentByTag("equalizer");
        SeekBar first = bar(effects, R.id.slider_1);
        // Touching a slider switches the spinner to position 10.
        page.onStartTrackingTouch(first);
        idle(0);
        assertEquals(10, presets.getSelectedItemPosition());
        // Progress 80 gives -1500 + 80 * 30 = 900 mB, which is also shown in textView1.
        first.setProgress(80);
        assertEquals(900, eq.getBandLevel((short) 0));
        assertEquals("900", ((TextView) effects.findViewById(R.id.textView1)).getText());

        CheckBox enable = (CheckBox) effects.findViewById(R.id.enable);
        assertTrue(enable.isChecked());
        ToggleButton bass = (ToggleButton) effects.findViewById(R.id.toggleButton1);
        // Turning the bass toggle on and then off must leave the equalizer on.
        bass.setChecked(true);
        bass.setChecked(false);
        assertTrue("the toggles leave the equalizer on", eq.getEnabled());
        // Unchecking enable turns the equalizer off and disables the sliders.
        enable.performClick();
        assertFalse(eq.getEnabled());
        assertFalse(first.isEnabled());

        drawerRow(8);
        SoundEffectActivity again = openEffects();
        // When reopened, the screen restores position 10, slider 80 and band 0 at 900.
        assertEquals(10, ((Spinner) again.findViewById(R.id.spinner1)).getSelectedItemPosition());
        assertEquals(80, bar(again, R.id.slider_1).getProgress());
        assertEquals(900, again.eq.getBandLevel((short) 0));
    }

    /** A device that reports more bands than there are sliders. */
    @Test
    public void aDeviceWithSixBandsGetsFiveSliders() throws Exception {
        drawerRow(8);
        ActivityController<SoundEffectActivity> effects = Robolectric.buildActivity(SoundEffectActivity.class, nextStarted()).create();
        deviceEqualizer(effects.get().eq);
        // Reflection sets Equalizer's private band count to 6 after create but before start, so
        // the screen sees more bands than its five sliders. Enabling must still work and leave
        // slider 5 usable.
        Field bands = Equalizer.class.getDeclaredField("mNumBands");
        bands.setAccessible(true);
        bands.set(effects.get().eq, (short) 6);
        effects.start().resume().visible();
        idle(0);
        click(effects.get().findViewById(R.id.enable));
        assertTrue(effects.get().eq.getEnabled());
        assertTrue(effects.get().findViewById(R.id.slider_5).isEnabled());
    }

    @Test
    public void theBassAndTrebleWheelsSetTheBandsWhenTheirTogglesAreOn() {
        drawerRow(8);
        SoundEffectActivity effects = openEffects();
        View wheel = effects.findViewById(R.id.imageView2);
        ((ToggleButton) effects.findViewById(R.id.toggleButton1)).setChecked(true);
        long now = SystemClock.uptimeMillis();
        // The drag runs from the wheel's top middle to its right middle.
        float x = wheel.getWidth(), y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x / 2, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        // Bands 0 and 1 both become 60 + 90 * 8 = 780. bassCurr stores 90, and basscheck is on.
        assertEquals(60 + 90 * 8, effects.eq.getBandLevel((short) 0));
        assertEquals(60 + 90 * 8, effects.eq.getBandLevel((short) 1));
        assertEquals(90, effects.prefs.getInt("bassCurr", 0));
        assertTrue(effects.prefs.getBoolean("basscheck", false));

        View treble = effects.findViewById(R.id.imageView3);
        ((ToggleButton) effects.findViewById(R.id.toggleButton2)).setChecked(true);
        // The treble drag ends at the left middle instead, stored as -90. Afterwards band 3 reads
        // 900 and band 0 reads 0.
        treble.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_DOWN, x / 2, 0, 0));
        treble.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 0, y, 0));
        assertEquals(0, effects.eq.getBandLevel((short) 0));
        assertEquals(10 * 90, effects.eq.getBandLevel((short) 3));
        assertEquals(-90, effects.prefs.getInt("trebleCurr", 0));

        drawerRow(8);
        SoundEffectActivity again = openEffects();
        // Both toggles come back on when the screen is reopened, and the bass wheel carries a
        // RotateAnimation.
        assertTrue(((ToggleButton) again.findViewById(R.id.toggleButton1)).isChecked());
        assertTrue("both come back on", ((ToggleButton) again.findViewById(R.id.toggleButton2)).isChecked());
        assertTrue(again.findViewById(R.id.imageView2).getAnimation() instanceof RotateAnimation);
        ((ToggleButton) again.findViewById(R.id.toggleButton1)).setChecked(false);
        drawerRow(8);
        again = openEffects();
        assertFalse(((ToggleButton) again.findViewById(R.id.toggleButton1)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.toggleButton2)).isChecked());
    }

    @Test
    public void volumeBalanceAndVirtualizerAreSetAndRemembered() {
        // play(0) runs first so effects.mp is a player whose channel volumes can be read.
        play(0);
        drawerRow(8);
        SoundEffectActivity effects = openEffects();
        FragmentTabHost tabs = (FragmentTabHost) effects.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        idle(0);
        AudioManager audio = (AudioManager) effects.getSystemService(Context.AUDIO_SERVICE);
        // The volume bar sets the music stream volume directly: progress 3 gives level 3.
        bar(effects, R.id.volume_bar).setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Each balance bar sets one channel while the other keeps its value. Both asserted volumes
        // equal progress / 50: 25 gives 0.5 left and 40 gives 0.8 right.
        bar(effects, R.id.seekBar1).setProgress(25);
        assertEquals(0.5f, shadowOf(effects.mp).getLeftVolume(), 0.001);
        assertEquals("the other channel keeps its bar", 1.0f, shadowOf(effects.mp).getRightVolume(), 0.001);
        bar(effects, R.id.seekBar2).setProgress(40);
        assertEquals("the right bar sets the right channel", 0.8f, shadowOf(effects.mp).getRightVolume(), 0.001);
        assertEquals(0.5f, shadowOf(effects.mp).getLeftVolume(), 0.001);
        assertTrue("the made virtualizer's bar takes taps", bar(effects, R.id.seekBar3).isEnabled());
        // Virtualizer progress 70 gives a rounded strength of 700, ten times the progress.
        bar(effects, R.id.seekBar3).setProgress(70);
        assertEquals(700, Fragment2.getInstance().vz.getRoundedStrength());

        drawerRow(8);
        SoundEffectActivity again = openEffects();
        ((FragmentTabHost) again.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle(0);
        // Reopened on the effects tab, all four bars and the virtualizer strength come back from
        // stored settings.
        assertEquals(25, bar(again, R.id.seekBar1).getProgress());
        assertEquals(40, bar(again, R.id.seekBar2).getProgress());
        assertEquals(70, bar(again, R.id.seekBar3).getProgress());
        assertEquals("applied again", 700, Fragment2.getInstance().vz.getRoundedStrength());
        assertEquals(3, bar(again, R.id.volume_bar).getProgress());
    }

    @Test
    public void frequencyLabels() {
        Fragment1 page = new Fragment1();
        // Below 1 Hz the label is empty, and below 1000 Hz it shows whole hertz. Higher values
        // show whole kilohertz rounded down, so 3600000 is 3kHz. formatBandLabel joins the two
        // ends with a dash.
        assertEquals("", page.milliHzToString(999));
        assertEquals("60Hz", page.milliHzToString(60000));
        assertEquals("999Hz", page.milliHzToString(999999));
        assertEquals("3kHz", page.milliHzToString(3600000));
        assertEquals("14Hz-20kHz", page.formatBandLabel(new int[]{14000, 20000000}));
    }
}
