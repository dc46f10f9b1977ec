/*
 * Applies a root chosen in the spinner to the board. run polls drawComplete every 50 ms so fields
 * are not changed mid-draw, records the index on the activity, sets scaleRoot from roots[position]
 * and scaleMode from the spinner's current item, and requests a redraw only when boardReady is
 * set.
 */
package app.fretboard;

import android.os.SystemClock;
import android.widget.Spinner;

import java.util.Objects;

public final class ScaleSelectRunnable implements Runnable {
    public final SpinnerListener owner;
    public final FretboardView board;
    public final int position;
    public final Spinner spinner;

    public ScaleSelectRunnable(SpinnerListener owner, FretboardView board, int position, Spinner spinner) {
        this.owner = owner;
        this.board = board;
        this.position = position;
        this.spinner = spinner;
    }

    @Override
    public final void run() {
        final SpinnerListener owner = this.owner;
        final FretboardView board = this.board;
        int position = this.position;
        Spinner spinner = this.spinner;
        Objects.requireNonNull(owner);
        // Wait until the board has finished its current draw pass
        while (!board.drawComplete) {
            SystemClock.sleep(50);
        }
        owner.activity.selectedRoot = position;
        board.scaleRoot = owner.activity.roots[position];
        // The mode is read when run executes, not when the root was picked.
        board.scaleMode = owner.activity.modes[spinner.getSelectedItemPosition()];
        if(owner.activity.boardReady) {
            board.needsRedraw = true;
            board.postInvalidate();
        }
    }
}
