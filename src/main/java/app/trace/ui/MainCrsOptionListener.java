/*
 * Handles the main activity's coordinate reference system menu by item index. Each choice either
 * changes the shared static CRS state on MainActivity or opens further dialogs and screens. Index
 * 0 resets the CRS to EPSG:4326 and saves it, 1 opens the CRS list screen, 2 asks the activity for
 * its CRS dialog, 3 shows the active CRS, and 4 shows help text. Stored preferences and static
 * fields are written in pairs, so both describe the same CRS.
 */
package app.trace.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.evdeza.traceapp.ListCRSActivity;
import com.evdeza.traceapp.MainActivity;
import com.evdeza.traceapp.R;

public class MainCrsOptionListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final SharedPreferences.Editor prefsEditor;

    public MainCrsOptionListener(MainActivity mainActivity, SharedPreferences.Editor edit) {
        this.activity = mainActivity;
        this.prefsEditor = edit;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            // Resetting also clears useWktCrs. Otherwise the index 3 dialog would still report
            // Custom WKT after the reset.
            MainActivity.crsCode = "EPSG:4326";
            prefsEditor.putString("CRSValue", "EPSG:4326");
            MainActivity.useWktCrs = false;
            prefsEditor.putBoolean("isWKTValue", false);
            prefsEditor.apply();
            Toast.makeText(activity, activity.getString(R.string.your_active_crs_is) + MainActivity.crsCode + " (" + GeoFormatter.getCrsName(MainActivity.crsCode) + ")", Toast.LENGTH_LONG).show();
            // Called after the static fields and preferences are updated, so updateInfoViews sees
            // the new values.
            MainActivity.updateInfoViews(activity);
        } else if (i != 1) {
            if (i == 2) {
                activity.showCrsDialog();
            } else if (i == 3) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.your_active_crs_is));
                // When useWktCrs is true the message is Custom WKT, even if crsCode still holds an
                // earlier code. Otherwise it shows the code and its GeoFormatter name on two
                // lines.
                builder.setMessage(MainActivity.useWktCrs ? "Custom WKT"
                        : MainActivity.crsCode + "\n" + GeoFormatter.getCrsName(MainActivity.crsCode));
                builder.setPositiveButton(activity.getString(R.string.ok), new MainActiveCrsDismissListener(activity));
                // The neutral WKT button reaches MainActivity.showWktDialog through
                // MainResetListener.
                builder.setNeutralButton("WKT", new MainResetListener(activity));
                builder.create().show();
            } else if (i == 4) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.coordinate_reference_system));
                builder.setMessage(activity.getString(R.string.coordinate_reference_system_help));
                builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        } else if (MainActivity.isCrsLoaded) {
            Intent intent = new Intent(activity, ListCRSActivity.class);
            activity.startActivity(intent);
        } else {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
            builder2.setTitle(activity.getString(R.string.warning));
            builder2.setMessage(activity.getString(R.string.generating_crs_database_alert));
            builder2.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Yes opens the same ListCRSActivity as the loaded case. No only closes the
                    // warning.
                    Intent intent = new Intent(activity, ListCRSActivity.class);
                    activity.startActivity(intent);
                }
            });
            builder2.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder2.create().show();
        }
    }
}
