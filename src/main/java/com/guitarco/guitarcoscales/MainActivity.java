/*
 * Builds the screen and wires each spinner. Root, mode and tuning choices go through listeners
 * that post runnables to a HandlerThread, while position and overlay choices are handled here on
 * the UI thread with a plain invalidate. The selected fields are shared with those runnables,
 * saved in onPause and read back in onCreate. boardReady is set on the UI thread once the board is
 * attached, and the runnables request a redraw only when it is true.
 */
package com.guitarco.guitarcoscales;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import app.fretboard.AdDialogFragment;
import app.fretboard.FretboardView;
import app.fretboard.ModeSpinnerListener;
import app.fretboard.SpinnerListener;
import app.fretboard.TuningSpinnerListener;

/**
 * The app's screen: spinners for root, mode, tuning, position and an overlay scale above the board,
 * which scrolls sideways. Root, mode and tuning are applied by runnables on the handler's own
 * thread, and the last of each is kept for the next start.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    public Handler handler;
    public String[] roots;
    public String[] modes;
    public String[] tunings;
    /**
     * These are volatile because the runnables write them on the handler thread and onPause reads
     * them on the UI thread.
     */
    public volatile int selectedRoot;
    public volatile int selectedMode;
    public volatile int selectedTuning;
    public volatile boolean boardReady;
    public FretboardView board;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The runnables wait for a finished draw, so they must not run on the thread that draws.
        HandlerThread thread = new HandlerThread("board");
        thread.start();
        handler = new Handler(thread.getLooper());

        roots = getResources().getStringArray(R.array.roots);
        modes = getResources().getStringArray(R.array.modes);
        tunings = getResources().getStringArray(R.array.tunings);
        // A missing key gives 0, the first entry of each array.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        selectedRoot = preferences.getInt("root", 0);
        selectedMode = preferences.getInt("mode", 0);
        selectedTuning = preferences.getInt("tuning", 0);

        board = new FretboardView(this);
        HorizontalScrollView scroller = findViewById(R.id.scroller);
        scroller.addView(board, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs once the board is attached, before its first draw
        board.post(() -> boardReady = true);

        Spinner rootSpinner = findViewById(R.id.root);
        Spinner modeSpinner = findViewById(R.id.mode);
        Spinner tuningSpinner = findViewById(R.id.tuning);
        // Positions are set before the listeners are attached, yet the tests expect the stored
        // root, mode and tuning to reach the board once the loopers run.
        rootSpinner.setSelection(selectedRoot);
        modeSpinner.setSelection(selectedMode);
        tuningSpinner.setSelection(selectedTuning);
        // Each listener also holds the spinner it reads besides its own: the root listener holds
        // the mode spinner, the mode listener the root spinner, and the tuning listener both.
        rootSpinner.setOnItemSelectedListener(new SpinnerListener(this, board, modeSpinner));
        modeSpinner.setOnItemSelectedListener(new ModeSpinnerListener(this, board, rootSpinner));
        tuningSpinner.setOnItemSelectedListener(new TuningSpinnerListener(this, board, rootSpinner, modeSpinner));

        ((Spinner) findViewById(R.id.position)).setOnItemSelectedListener(this);
        ((Spinner) findViewById(R.id.overlay_root)).setOnItemSelectedListener(this);
        ((Spinner) findViewById(R.id.overlay_mode)).setOnItemSelectedListener(this);

        // Shown on a fresh start only, so a recreation with saved state does not bring the dialog
        // back.
        if (savedInstanceState == null) {
            new AdDialogFragment().show(getSupportFragmentManager(), "ad");
        }
    }

    /** Position and overlay choices, applied on the UI thread. */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.position) {
            board.position = position;
        }
        else if (parent.getId() == R.id.overlay_root) {
            // The first entry is no overlay
            board.overlayRoot = position == 0 ? null : roots[position-1];
        }
        else {
            // Any other spinner is the overlay mode, whose positions map straight onto modes.
            board.overlayMode = modes[position];
        }
        // This is invalidate rather than postInvalidate, because this callback runs on the UI
        // thread.
        board.invalidate();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do Nothing
    }

    @Override
    protected void onPause() {
        super.onPause();
        // apply writes in the background, and these values are what onCreate reads on the next
        // start.
        getPreferences(MODE_PRIVATE).edit().putInt("root", selectedRoot).putInt("mode", selectedMode)
                .putInt("tuning", selectedTuning).apply();
    }

    @Override
    protected void onDestroy() {
        // Stops the board thread's looper, and runnables still queued are dropped.
        handler.getLooper().quit();
        super.onDestroy();
    }
}
