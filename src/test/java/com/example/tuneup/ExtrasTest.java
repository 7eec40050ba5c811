/*
 * Drives the drawer's extra screens end to end: the night screen, the sleep timer dialog, the
 * background picture picker, the about screen, exit, and the back and menu keys. Each test works
 * the app through JobTest's helpers, tapping drawer rows and then opening the activity that the
 * tap asked for, or reading the dialog it showed. Several tests swap shared process state, such as
 * the security manager or Robolectric's activity checks, and the exit test restores its change
 * before it returns.
 */
package com.example.tuneup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.miberix.MRMusicPlayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;

public class ExtrasTest extends JobTest {

    @Test
    public void nightModeDimsAndControlsPlayback() {
        // Index 1 of the title-sorted All songs is Harbour Lights, the title the night screen is
        // expected to show.
        play(1);
        // Drawer row 10 starts DimActivity; open then builds it from the recorded intent.
        drawerRow(10);
        DimActivity dim = open(DimActivity.class);
        // The night screen dims its window to below a tenth of full brightness.
        assertTrue(dim.getWindow().getAttributes().screenBrightness < 0.1f);
        TextView title = (TextView) dim.findViewById(R.id.dim_title);
        assertEquals("Harbour Lights", title.getText());
        // The play button toggles: the first tap pauses and shows the play icon, the second
        // resumes and shows pause.
        click(dim.findViewById(R.id.dim_play));
        assertFalse(main.isPlaying());
        assertEquals(R.drawable.dim_play, PlaybackTest.image(dim.findViewById(R.id.dim_play)));
        click(dim.findViewById(R.id.dim_play));
        assertTrue(main.isPlaying());
        assertEquals(R.drawable.dim_pause, PlaybackTest.image(dim.findViewById(R.id.dim_play)));
        // Next and previous step through the All songs queue: Harbour Lights to Night Train and
        // back.
        click(dim.findViewById(R.id.dim_next));
        assertEquals("Night Train", title.getText());
        click(dim.findViewById(R.id.dim_prev));
        assertEquals("Harbour Lights", title.getText());
    }

    /** The night screen's first previous or next goes through the saved song, if any. */
    @Test
    public void theNightScreensFirstSkipFollowsTheSavedQueue() throws Exception {
        drawerRow(10);
        DimActivity dim = open(DimActivity.class);
        // Before anything has played, previous and next must not start playback.
        click(dim.findViewById(R.id.dim_prev));
        click(dim.findViewById(R.id.dim_next));
        assertFalse(main.isPlaying());
        // Row 0 of the album starts playing, so the saved queue is that album; after the restart,
        // next from it lands on Wild Thyme rather than on a song of All songs.
        click(row(songs(list("Open Fields", "Album")), 0));
        restart();
        drawerRow(10);
        dim = open(DimActivity.class);
        click(dim.findViewById(R.id.dim_next));
        assertEquals("Wild Thyme", main.currentSong.getTitle());
        assertEquals("Wild Thyme", ((TextView) dim.findViewById(R.id.dim_title)).getText());
    }

    /** Opens the sleep timer, turns one picker from 0 to value, presses a button; returns the picker's maximum. */
    int sleepDialog(int picker, int value, int button) {
        // Drawer row 9 shows the sleep timer dialog.
        drawerRow(9);
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker turned = (NumberPicker) dialog.findViewById(picker);
        // Robolectric's shadow hands back the picker's listener, so the change from 0 to value is
        // fired straight at the app's code; the picker's own value is left alone.
        shadowOf(turned).getOnValueChangeListener().onValueChange(turned, 0, value);
        click(dialog.findViewById(button));
        // Set and Cancel must both dismiss the dialog.
        assertFalse(dialog.isShowing());
        return turned.getMaxValue();
    }

    @Test
    public void theSleepTimerDialogSetsTheTimeOrCancels() {
        play(0);
        // The first dialog turns picker 1 to 1 and cancels; the second turns picker 2 to 2 and
        // sets, so only 2 minutes, 120000 ms, should count.
        assertEquals(5, sleepDialog(R.id.numberPicker1, 1, R.id.btnCancel));
        assertEquals(60, sleepDialog(R.id.numberPicker2, 2, R.id.btnSet));
        // At 119000 ms the timer has not run out, and at 121000 ms it has; a stop at the later
        // check shows that the cancelled dialog's 1 on picker 1 was not added.
        idle(119000);
        assertTrue(main.isPlaying());
        idle(2000);
        assertFalse("the earlier dialog's hour is not added", main.isPlaying());
    }

    /**
     * Taps drawer row 12, checks that it asks for any image through GET_CONTENT, then answers with
     * a MediaStore image row whose _data column holds the given path; returns the request intent.
     */
    Intent pickPicture(String path) {
        drawerRow(12);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        ContentValues image = new ContentValues();
        image.put("_data", path);
        image.put("mime_type", "image/png");
        // Inserting into Robolectric's content resolver yields a content URI that the app can
        // query back for the _data path.
        Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        return pick;
    }

    @Test
    public void thePickedPictureBecomesTheBackgroundAgainAtTheNextStart() throws Exception {
        File picture = new File(Start.music(), "beach.png");
        // Copies a bundled PNG so the picked path points at a real, decodable file.
        Files.copy(Paths.get("res/drawable/players_back.png"), picture.toPath());
        pickPicture(picture.getPath());
        assertTrue(shadowOf(main.getWindow()).getBackgroundDrawable() instanceof BitmapDrawable);
        // A freshly built MainActivity must read the saved path and decode the picture again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(again.getWindow()).getBackgroundDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void anUnreadablePictureLeavesTheDefaultBackground() {
        // gone.png is never created, so decoding fails; the saved path stays empty and the window
        // keeps main_backimag.
        pickPicture(new File(Start.music(), "gone.png").getPath());
        assertTrue(main.getDatabaseObject().getImagePath().isEmpty());
        assertEquals(R.drawable.main_backimag,
                shadowOf(shadowOf(main.getWindow()).getBackgroundDrawable()).getCreatedFromResId());
        drawerRow(12);
        // The genres content URI has no _data file path, so the app answers with its "Image not
        // supported" toast.
        shadowOf(main).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().setData(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI));
        assertEquals("an address with no file path", "Image not supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsRatesAndSendsMail() {
        drawerRow(13);
        // Drawer row 13 starts ContanctUs.
        ContanctUs about = open(ContanctUs.class);
        click(about.findViewById(R.id.rateus));
        AlertDialog note = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Rate Us", shadowOf(note).getTitle());
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent store = nextStarted();
        assertEquals(Uri.parse("market://details?id=com.miberix.MRMusicPlayer"), store.getData());
        click(about.findViewById(R.id.rateus));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());
        click(about.findViewById(R.id.contactus));
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        // From here Robolectric throws ActivityNotFoundException for intents that no activity
        // resolves, which none do in this setup, so the next taps reach the app's no-email and
        // no-store toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(about.findViewById(R.id.contactus));
        assertEquals("No email clients installed.", ShadowToast.getTextOfLatestToast());
        click(about.findViewById(R.id.rateus));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("No app store installed.", ShadowToast.getTextOfLatestToast());
    }

    /** exitApp ends with System.exit, which this test stops so that the JVM goes on. */
    @Test
    @SuppressWarnings("removal")
    public void exitStopsEverythingAndEndsTheProcess() {
        play(0);
        main.pause();
        SecurityManager before = System.getSecurityManager();
        final int[] status = {-1};
        // checkPermission allows everything so that only exit is stopped; checkExit records the
        // status and throws to unwind out of drawerRow.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            drawerRow(14);
            // Reaching this line means the exit row returned without calling System.exit.
            fail("exitApp returned");
        } catch (SecurityException e) {
            assertEquals(0, status[0]);
        } finally {
            // Restored in finally so that later tests run under the manager that was in place
            // before.
            System.setSecurityManager(before);
        }
        // Before exiting, the app finishes the activity, kills its own process (recorded by
        // ShadowProcess) and stops MusicService.
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(MusicService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void backAndMenuKeys() {
        // With nothing playing, back asks for confirmation, and the negative button keeps the
        // activity.
        main.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Confirm Exit", shadowOf(confirm).getTitle());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(main.isFinishing());

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The menu key toggles the drawer; settle drives the slide so that isDrawerOpen reflects
        // where the slide ends.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        main.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWhilePlayingFinishesAtOnce() {
        play(0);
        // While a song plays, back finishes at once without the dialog, and playback goes on.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(main.isPlaying());
    }
}
