/*
 * Turns a tuning spinner selection into a TuningSelectRunnable posted to the activity's handler
 * thread, handing it both other spinners so it can reapply the current root and mode.
 */
package app.fretboard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.guitarco.guitarcoscales.MainActivity;

/**
 * Listener for the tuning spinner. The held spinners are the ones read for the root and the mode.
 */
public class TuningSpinnerListener extends SpinnerListener {
    /**
     * In MainActivity this is the mode spinner, and the root spinner is passed as spinner.
     */
    public final Spinner secondSpinner;

    public TuningSpinnerListener(MainActivity activity, FretboardView board, Spinner spinner, Spinner secondSpinner) {
        super(activity, board, spinner);
        this.secondSpinner = secondSpinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.handler.post(new TuningSelectRunnable(this, board, position, spinner, secondSpinner));
    }
}
