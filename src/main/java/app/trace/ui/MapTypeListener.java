/*
 * Changes the Google map type based on the chosen dialog index and saves that index under
 * mapTypeValue. Indexes 1 to 3 select satellite, terrain and hybrid. Indexes 4, 5 and 6 select the
 * normal map with the night, retro or dark style from raw resources. Any other index, including 0,
 * selects the normal map with the default style and stores 0. The dialog is dismissed after every
 * choice.
 */
package app.trace.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evdeza.traceapp.MapsActivity;
import com.evdeza.traceapp.R;

import com.google.android.gms.maps.model.MapStyleOptions;

public class MapTypeListener implements DialogInterface.OnClickListener {

    public final MapsActivity activity;
    public final SharedPreferences.Editor prefsEditor;

    public MapTypeListener(MapsActivity mapsActivity, SharedPreferences.Editor editor) {
        this.activity = mapsActivity;
        this.prefsEditor = editor;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case 1:
                // GoogleMap type constants are 1 normal, 2 satellite, 3 terrain and 4 hybrid, so
                // the saved index differs from the type number. For example, index 1 stores 1 but
                // sets type 2.
                activity.mMap.setMapType(2);
                prefsEditor.putInt("mapTypeValue", 1);
                prefsEditor.apply();
                break;
            case 2:
                activity.mMap.setMapType(3);
                prefsEditor.putInt("mapTypeValue", 2);
                prefsEditor.apply();
                break;
            case 3:
                activity.mMap.setMapType(4);
                prefsEditor.putInt("mapTypeValue", 3);
                prefsEditor.apply();
                break;
            case 4:
                // Map styles apply only to the normal map type, so the type is set to 1 before the
                // style JSON is loaded.
                activity.mMap.setMapType(1);
                activity.mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.map_style_night));
                prefsEditor.putInt("mapTypeValue", 4);
                prefsEditor.apply();
                break;
            case 5:
                activity.mMap.setMapType(1);
                activity.mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.map_style_retro));
                prefsEditor.putInt("mapTypeValue", 5);
                prefsEditor.apply();
                break;
            case 6:
                activity.mMap.setMapType(1);
                activity.mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.map_style_dark));
                prefsEditor.putInt("mapTypeValue", 6);
                prefsEditor.apply();
                break;
            default:
                // The default branch writes 0 whatever the index was, so an unexpected index is
                // stored as 0 and maps back to the default style.
                prefsEditor.putInt("mapTypeValue", 0);
                prefsEditor.apply();
                activity.mMap.setMapType(1);
                activity.mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.map_style_default));
                break;
        }
        dialogInterface.dismiss();
    }
}
