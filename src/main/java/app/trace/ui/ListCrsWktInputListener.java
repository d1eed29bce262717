/*
 * Checks a WKT coordinate reference system string typed by the user and, if it passes, makes it
 * the app-wide active CRS and saves it to preferences. Empty input only shows a toast. Text that
 * GeoFormatter.isValidPrj rejects opens a warning dialog, with its buttons handled by
 * CrsCopyClickListener and CrsDismissListener, and nothing is saved. On success the static fields
 * on MainActivity and the preference keys WKTValue and isWKTValue are set together, so the
 * in-memory state and the stored state agree.
 */
package app.trace.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import com.evdeza.traceapp.ListCRSActivity;
import com.evdeza.traceapp.MainActivity;
import com.evdeza.traceapp.R;

public class ListCrsWktInputListener implements DialogInterface.OnClickListener {
    public final ListCRSActivity activity;
    public final EditText input;
    public final SharedPreferences.Editor prefsEditor;

    public ListCrsWktInputListener(ListCRSActivity listCRSActivity, EditText editText, SharedPreferences.Editor edit) {
        this.activity = listCRSActivity;
        this.input = editText;
        this.prefsEditor = edit;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Length is checked before toString, so an empty field stops here with the crs_empty toast
        // and never reaches the validator.
        if (input.getText().length() == 0) {
            Toast.makeText(activity, activity.getString(R.string.crs_empty), Toast.LENGTH_LONG).show();
            return;
        }
        String wktString = input.getText().toString();
        if (!GeoFormatter.isValidPrj(wktString)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.warning));
            builder.setMessage(activity.getString(R.string.unsupported_crs_codes));
            builder.setPositiveButton(activity.getString(R.string.yes), new CrsCopyClickListener(activity));
            builder.setNegativeButton(activity.getString(R.string.cancel), new CrsDismissListener(activity));
            builder.create().show();
            return;
        }
        // The string and the flag are both written before a single apply, so the two preferences
        // are committed together.
        MainActivity.wktCrsString = wktString;
        prefsEditor.putString("WKTValue", wktString);
        MainActivity.useWktCrs = true;
        prefsEditor.putBoolean("isWKTValue", true);
        prefsEditor.apply();
        // This path only shows a toast. Unlike MainWktInputListener, it does not call
        // updateInfoViews.
        Toast.makeText(activity, activity.getString(R.string.your_active_crs_is) + "Custom WKT", Toast.LENGTH_LONG).show();
    }
}
