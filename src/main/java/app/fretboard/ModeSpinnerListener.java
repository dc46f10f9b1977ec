/*
 * Turns a mode spinner selection into a ModeSelectRunnable posted to the activity's handler, so
 * that the wait for a finished draw and the board update both happen off the UI thread.
 */
package app.fretboard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.guitarco.guitarcoscales.MainActivity;

/**
 * Listener for the mode spinner. The held spinner is the one read for the root.
 */
public class ModeSpinnerListener extends SpinnerListener {

    public ModeSpinnerListener(MainActivity activity, FretboardView board, Spinner spinner) {
        super(activity, board, spinner);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.handler.post(new ModeSelectRunnable(this, board, position, spinner));
    }
}
