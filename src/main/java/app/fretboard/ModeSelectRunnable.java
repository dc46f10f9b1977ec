/*
 * Runs on the activity's handler thread, posted by ModeSpinnerListener. It blocks until the
 * board's draw is done, then stores the chosen mode index on the activity and copies the root and
 * mode names into the board's fields. Last, it asks for a redraw through postInvalidate, which may
 * be called off the UI thread.
 */
package app.fretboard;

import android.os.SystemClock;
import android.widget.Spinner;

import java.util.Objects;

/**
 * Applies a mode choice. Here position indexes modes, while the held spinner's position indexes
 * roots, the reverse of ScaleSelectRunnable.
 */
public final class ModeSelectRunnable implements Runnable {
    public final ModeSpinnerListener owner;
    public final FretboardView board;
    public final int position;
    public final Spinner spinner;

    public ModeSelectRunnable(final ModeSpinnerListener owner, final FretboardView board, final int position, final Spinner spinner) {
        this.owner = owner;
        this.board = board;
        this.position = position;
        this.spinner = spinner;
    }

    @Override
    public final void run() {
        final ModeSpinnerListener owner = this.owner;
        final FretboardView board = this.board;
        final int position = this.position;
        final Spinner spinner = this.spinner;
        // Fails at once on a null owner, before the wait starts.
        Objects.requireNonNull(owner);
        // Wait until the board has finished its current draw pass
        while (!board.drawComplete) {
            // There is no timeout. The loop ends only after onDraw sets drawComplete.
            SystemClock.sleep(50L);
        }
        // MainActivity.onPause saves this field, and the field is volatile because this write
        // happens on the handler thread.
        owner.activity.selectedMode = position;
        board.scaleRoot = owner.activity.roots[spinner.getSelectedItemPosition()];
        board.scaleMode = owner.activity.modes[position];
        // A redraw is requested only once the activity reports the board ready. Otherwise the
        // fields wait for the next draw.
        if (owner.activity.boardReady) {
            board.needsRedraw = true;
            board.postInvalidate();
        }
    }
}
