/*
 * Applies a color chosen in the picker as the trace line color. The color is split into alpha,
 * red, green and blue fields on the maps activity, saved, and the trace is redrawn.
 */
package app.trace.ui;

import android.content.SharedPreferences;
import android.graphics.Color;

import com.pes.androidmaterialcolorpickerdialog.ColorPickerCallback;
import com.evdeza.traceapp.MapsActivity;

public class MapColorListener implements ColorPickerCallback {
    public final MapsActivity activity;

    public MapColorListener(MapsActivity mapsActivity) {
        this.activity = mapsActivity;
    }

    @Override
    public void onColorChosen(int i) {
        activity.lineAlpha = Color.alpha(i);
        activity.lineRed = Color.red(i);
        activity.lineGreen = Color.green(i);
        activity.lineBlue = Color.blue(i);
        // Stored as comma-separated channels in ARGB order. For example, opaque red 0xFFFF0000
        // becomes 255,255,0,0.
        String colorToRGBA = Color.alpha(i) + "," + Color.red(i) + "," + Color.green(i) + "," + Color.blue(i);
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putString("lineColorValue", colorToRGBA);
        editor.apply();
        activity.loadTrace();
    }
}
