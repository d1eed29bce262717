/*
 * Stages the seek bar position as the maps activity's pending line width. The active width is not
 * touched until LineWidthConfirmListener copies it over.
 */
package app.trace.ui;

import android.widget.SeekBar;

import com.evdeza.traceapp.MapsActivity;

public class LineWidthSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MapsActivity activity;

    public LineWidthSeekListener(MapsActivity mapsActivity) {
        this.activity = mapsActivity;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Every change is recorded, whether it comes from the user or from code, because the
        // fromUser flag z is not consulted.
        activity.pendingLineWidth = i;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
