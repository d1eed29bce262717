/*
 * Checks a WKT string typed on the main activity. When GeoFormatter.isValidPrj accepts it, the
 * string becomes the active CRS in both MainActivity's static fields and preferences, and the info
 * views are refreshed. Empty text stops with a toast. Rejected text opens a warning whose Yes
 * reopens the WKT dialog through MainWarningResetListener and whose Cancel closes it through
 * MainWktCancelListener.
 */
package app.trace.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import com.evdeza.traceapp.MainActivity;
import com.evdeza.traceapp.R;

public class MainWktInputListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final EditText input;
    public final SharedPreferences.Editor prefsEditor;

    public MainWktInputListener(MainActivity mainActivity, EditText editText, SharedPreferences.Editor edit) {
        this.activity = mainActivity;
        this.input = editText;
        this.prefsEditor = edit;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Length is checked on the editable first, so an empty field never reaches the validator.
        if (input.getText().length() == 0) {
            Toast.makeText(activity, activity.getString(R.string.crs_empty), Toast.LENGTH_LONG).show();
            return;
        }
        String wktString = input.getText().toString();
        if (!GeoFormatter.isValidPrj(wktString)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.warning));
            builder.setMessage(activity.getString(R.string.unsupported_crs_codes));
            builder.setPositiveButton(activity.getString(R.string.yes), new MainWarningResetListener(activity));
            builder.setNegativeButton(activity.getString(R.string.cancel), new MainWktCancelListener(activity));
            builder.create().show();
            return;
        }
        // wktCrsString and useWktCrs change together while crsCode keeps its earlier value. This
        // is why the active-CRS dialog tests useWktCrs before crsCode.
        MainActivity.wktCrsString = wktString;
        prefsEditor.putString("WKTValue", wktString);
        MainActivity.useWktCrs = true;
        prefsEditor.putBoolean("isWKTValue", true);
        prefsEditor.apply();
        // Runs after the static fields are set, so the refreshed views read the new WKT state.
        MainActivity.updateInfoViews(activity);
        Toast.makeText(activity, activity.getString(R.string.your_active_crs_is) + "Custom WKT", Toast.LENGTH_LONG).show();
    }
}
