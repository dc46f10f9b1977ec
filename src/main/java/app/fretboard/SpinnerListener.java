/*
 * Hands each root selection to activity.handler as a ScaleSelectRunnable, so the board update runs
 * later on the handler's thread instead of inside the selection callback.
 */
package app.fretboard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.guitarco.guitarcoscales.MainActivity;

public class SpinnerListener implements AdapterView.OnItemSelectedListener {
    public final MainActivity activity;
    public final FretboardView board;
    public final Spinner spinner;

    public SpinnerListener(MainActivity activity, FretboardView board, Spinner spinner) {
        this.activity = activity;
        this.board = board;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {

        activity.handler.post(new ScaleSelectRunnable(this, board, position, spinner));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do Nothing
    }

}
