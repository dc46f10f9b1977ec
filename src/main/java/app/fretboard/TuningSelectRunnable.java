/*
 * Applies a chosen tuning the same way: after waiting for drawComplete it stores the index, sets
 * board.tuning from tunings[position] and re-reads root and mode from the two spinners, so all
 * three fields match the current selections. The tuning takes effect in the next onDraw, which
 * passes it to setNewTuning; the redraw is requested only while boardReady is set.
 */
package app.fretboard;

import android.os.SystemClock;
import android.widget.Spinner;

import java.util.Objects;

public final class TuningSelectRunnable implements Runnable {
    public final TuningSpinnerListener owner;
    public final FretboardView board;
    public final int position;
    public final Spinner spinner;
    public final Spinner secondSpinner;

    public TuningSelectRunnable(final TuningSpinnerListener owner, final FretboardView board, final int position, final Spinner spinner, final Spinner secondSpinner) {
        this.owner = owner;
        this.board = board;
        this.position = position;
        this.spinner = spinner;
        this.secondSpinner = secondSpinner;
    }

    @Override
    public final void run() {
        final TuningSpinnerListener owner = this.owner;
        final FretboardView board = this.board;
        final int position = this.position;
        final Spinner spinner = this.spinner;
        final Spinner secondSpinner = this.secondSpinner;
        // Fails fast with NullPointerException when no owner was given.
        Objects.requireNonNull(owner);
        // Wait until the board has finished its current draw pass
        while (!board.drawComplete) {
            SystemClock.sleep(50L);
        }
        owner.activity.selectedTuning = position;
        board.tuning = owner.activity.tunings[position];
        board.scaleRoot = owner.activity.roots[spinner.getSelectedItemPosition()];
        board.scaleMode = owner.activity.modes[secondSpinner.getSelectedItemPosition()];
        if (owner.activity.boardReady) {
            board.needsRedraw = true;
            board.postInvalidate();
        }
    }
}
