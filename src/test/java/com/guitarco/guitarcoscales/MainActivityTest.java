/*
 * Robolectric tests that drive MainActivity as a user would and check what the board draws into a
 * DrawnBoard. Every spinner choice goes through settle. settle runs the main looper, draws a frame
 * so the select runnables stop waiting, runs the board thread's looper, runs the main looper again
 * for postInvalidate, and then draws the frame that is checked. labels and labelAt turn the
 * recorded texts back into note names and board places.
 */
package com.guitarco.guitarcoscales;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.fretboard.FretboardView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private FretboardView board;

    @Before
    public void start() {
        // The host creates the provider that the manifest declares
        Robolectric.setupContentProvider(PicassoProvider.class);
        launch();
    }

    private void launch() {
        // setup runs create, start and resume and makes the activity visible, so the board is
        // attached and the dialog is shown.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        board = activity.board;
    }

    /** Selects an item as a user would, then lets the board draw it as the host does. */
    private DrawnBoard choose(int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        return settle();
    }

    private DrawnBoard settle() {
        // Delivers the spinner callback, which posts the select runnable to the board thread.
        shadowOf(getMainLooper()).idle();
        // A frame, which the select runnables wait for
        board.draw(new DrawnBoard());
        // The runnable now finds drawComplete set and applies the choice. Without the frame above
        // it would keep sleeping, and this call would not return.
        shadowOf(activity.handler.getLooper()).idle();
        // Runs what postInvalidate queued for the main thread.
        shadowOf(getMainLooper()).idle();
        DrawnBoard drawn = new DrawnBoard();
        board.draw(drawn);
        return drawn;
    }

    /** The dialog that the start shows, once the start has settled. */
    private Dialog adDialog() {
        settle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ad")).getDialog();
    }

    private static List<String> labels(DrawnBoard drawn) {
        List<String> labels = new ArrayList<>();
        for (String text : drawn.texts) {
            // All-digit texts are fret numbers, so what remains are note labels.
            if (!text.matches("\\d+")) labels.add(text);
        }
        return labels;
    }

    /** The note label drawn at a fret on a string (1 is the top one), or null. */
    private String labelAt(DrawnBoard drawn, int fret, int string) {
        for (int q = 0; q < drawn.texts.size(); q++) {
            float[] place = drawn.places.get(q);
            // x must equal the fret's centre exactly, while y may lie anywhere within a dot radius
            // of the string's centre. The first matching text wins.
            if (place[0] == board.fretCenterX(fret) && Math.abs(place[1] - board.stringCenterY(string)) < board.dotRadius) {
                return drawn.texts.get(q);
            }
        }
        return null;
    }

    @Test
    public void startShowsTheBoardWithItsSelectors() {
        assertTrue(board.getParent() instanceof HorizontalScrollView);
        // The board's width is the 24th fret's x plus 10 dp of margin.
        assertEquals((int) (board.fretX(24) + 10 * board.density), board.getWidth());
        assertEquals(12, ((Spinner) activity.findViewById(R.id.root)).getCount());
        assertEquals(20, ((Spinner) activity.findViewById(R.id.position)).getCount());
        // The first frame comes before any scale is chosen
        DrawnBoard drawn = new DrawnBoard();
        board.draw(drawn);
        // The nut and 25 fret lines, then six strings
        assertEquals(32, drawn.lines.size());
        // Lines are recorded in draw order, so index 31 is the last string, the bottom one.
        assertEquals(board.stringCenterY(6), drawn.lines.get(31)[1], 0.01f);
        // Fret numbers 0 to 25 and no note labels
        assertEquals(26, drawn.texts.size());
        // Fret numbers come first and in order, so index 25 holds the label for fret 25.
        assertEquals("25", drawn.texts.get(25));
        // Single markers on 3, 5, 7, 9, 15, 17, 19, 21, double ones on 12 and 24
        assertEquals(12, drawn.circleColours.size());
    }

    @Test
    public void rootChoiceMarksItsScaleAndRingsTheRoot() {
        // Root position 2 is D. From 2, the Ionian steps 2,2,1,2,2,2 give indices 4,6,7,9,11,1.
        DrawnBoard drawn = choose(R.id.root, 2);
        assertEquals(new TreeSet<>(Arrays.asList("D", "E", "F#", "G", "A", "B", "C#")), new TreeSet<>(labels(drawn)));
        int rings = 0;
        for (int colour : drawn.circleColours) {
            // Only root dots get the ring colour, so the ring count equals the number of D labels.
            if (colour == Color.parseColor("#EDEDED")) rings++;
        }
        assertEquals(labels(drawn).stream().filter("D"::equals).count(), rings);
    }

    @Test
    public void modeChoiceChangesTheScale() {
        // The root stays at C and mode 1 is Dorian, so Note.scale gives 0,2,3,5,7,9,10.
        DrawnBoard drawn = choose(R.id.mode, 1);
        assertEquals(new TreeSet<>(Arrays.asList("C", "D", "D#", "F", "G", "A", "A#")), new TreeSet<>(labels(drawn)));
    }

    @Test
    public void tuningChoiceRenamesEveryString() {
        DrawnBoard drawn = choose(R.id.tuning, 1);
        String[] open = new String[6];
        // noteGrid index 0 is the top string, and get(0) is its open note.
        for (int q = 0; q < 6; q++) open[q] = board.noteGrid[q].get(0).name;
        assertArrayEquals(new String[] {"D#", "A#", "F#", "C#", "G#", "D#"}, open);
        // On the top string the open D# is not in C Ionian, fret 1 is its E
        assertNull(labelAt(drawn, 0, 1));
        assertEquals("E", labelAt(drawn, 1, 1));
    }

    @Test
    public void positionChoiceLimitsTheDrawnNotes() {
        DrawnBoard drawn = choose(R.id.position, 1);
        // highlightIndex is the first fret of the chosen position.
        int first = board.highlightIndex;
        assertTrue(first >= 0);
        for (int q = 0; q < drawn.texts.size(); q++) {
            if (drawn.texts.get(q).matches("\\d+")) continue;
            // Inverts a label's x, assuming fret f is centred at (f + 0.5) times fretSpacing.
            int fret = Math.round(drawn.places.get(q)[0] / board.fretSpacing - 0.5f);
            // The allowed frets are a five-fret window and the same window an octave up, taken
            // modulo 24. With first at 3 these are frets 3 to 7 and 15 to 19.
            assertTrue("fret " + fret, fret >= first && fret <= first + 4 || fret >= (first + 12) % 24 && fret <= (first + 16) % 24);
        }
        // Three notes a string from the fourth scale note down: F, E and D on the top string
        drawn = choose(R.id.position, 6);
        TreeSet<String> top = new TreeSet<>();
        for (int fret = 0; fret <= 24; fret++) {
            if (labelAt(drawn, fret, 1) != null) top.add(labelAt(drawn, fret, 1));
        }
        assertEquals(new TreeSet<>(Arrays.asList("D", "E", "F")), top);
    }

    @Test
    public void overlayDrawsItsNotesInTheOverlayColours() {
        // Overlay mode position 5 is modes[5]. The last check below, with overlay position 0,
        // shows that no overlay is drawn without a root.
        choose(R.id.overlay_mode, 5);
        DrawnBoard drawn = choose(R.id.overlay_root, 10);
        // Overlay position 10 reads roots[9], because entry 0 is no overlay.
        assertEquals("A", board.overlayRoot);
        // Overlay note 0, A, in its background colour
        assertTrue(drawn.circleColours.contains(Color.parseColor("#F5FDE8")));
        // Position 0 sets overlayRoot to null, which removes the overlay colour.
        drawn = choose(R.id.overlay_root, 0);
        assertFalse(drawn.circleColours.contains(Color.parseColor("#F5FDE8")));
    }

    @Test
    public void lastRootModeAndTuningComeBack() {
        choose(R.id.root, 2);
        choose(R.id.mode, 1);
        choose(R.id.tuning, 1);
        // pause runs onPause, which stores the choices, and the next launch reads them back.
        controller.pause().stop().destroy();
        launch();
        // The restored selections reach the board only after this settle.
        settle();
        assertEquals(2, ((Spinner) activity.findViewById(R.id.root)).getSelectedItemPosition());
        assertEquals("D", board.scaleRoot);
        assertEquals("Dorian", board.scaleMode);
        assertEquals("X4Z3W3Y3V2X2", board.tuning);
    }

    @Test
    public void adDialogShowsTheImageAndOpensTheStore() throws InterruptedException {
        // adDialog settles first, so the fragment tagged "ad" has its dialog by then.
        Dialog dialog = adDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.id_dialog);
        // Picasso decodes on its own thread and hands the result over after a delay
        for (int q = 0; q < 200 && image.getDrawable() == null; q++) {
            // Each pass advances the main looper's clock by 50 ms and gives the decoding thread 20
            // ms of real time, and 200 passes cap the wait.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(669, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(475, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        // Tapping the image both closes the dialog and starts a view intent aimed at the store
        // app's package.
        image.performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.fretboardpro", store.getDataString());

        // The button only closes it
        launch();
        dialog = adDialog();
        dialog.findViewById(R.id.button).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Without the store app, the listing opens in a browser
        launch();
        dialog = adDialog();
        // This intent carries the same data as the store intent, but without a package.
        Intent browser = new Intent(Intent.ACTION_VIEW, store.getData());
        ResolveInfo browserInfo = new ResolveInfo();
        browserInfo.activityInfo = new ActivityInfo();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, browserInfo);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves. The package-bound store intent therefore fails, and only the
        // registered browser intent can start.
        shadowOf(activity.getApplication()).checkActivities(true);
        dialog.findViewById(R.id.id_dialog).performClick();
        shadowOf(getMainLooper()).idle();
        // filterEquals compares action, data and the other fields that decide resolution, but not
        // extras.
        assertTrue(browser.filterEquals(shadowOf(activity).getNextStartedActivity()));
    }
}
