/*
 * Drives the map screen's tools menu. Each index either opens another dialog (colour, line width,
 * area method, buffer length, export, units) or resets the overlays. The area, hull and buffer
 * choices work by setting the mapsActivity flags showArea, showHull and showBuffer and then
 * calling loadTrace, so the trace is redrawn with that overlay. Cases 2, 3 and 5 build a dialog
 * into ad and reach the shared ad.show() at the end; every other case returns early.
 */
package app.trace.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evdeza.traceapp.MapsActivity;
import com.evdeza.traceapp.R;

import java.util.Objects;

public class MapMenuListener implements DialogInterface.OnClickListener {
    public final MapsActivity mapsActivity;

    public MapMenuListener(MapsActivity mapsActivity) {
        this.mapsActivity = mapsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MapsActivity activity;
        AlertDialog ad;
        switch (which) {
            case 0:
                MapsActivity.showColorPicker(mapsActivity);
                return;
            case 1:
                MapsActivity.showLineWidthDialog(mapsActivity);
                return;
            case 2:
                // Index 0 of this list selects the plain area and index 1 the convex hull. Both
                // clear the buffer, so at most one of the three overlays is on.
                String[] calculateAreaItems = {"Normal Calculation", "Convex Hull"};
                AlertDialog.Builder calculateAreaAd = new AlertDialog.Builder(mapsActivity);
                calculateAreaAd.setTitle(mapsActivity.getString(R.string.calculate_area));
                calculateAreaAd.setItems(calculateAreaItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MapsActivity activity;
                        switch (which) {
                            case 0:
                                activity = mapsActivity;
                                activity.showArea = true;
                                activity.showHull = false;
                                break;
                            case 1:
                                activity = mapsActivity;
                                activity.showArea = false;
                                activity.showHull = true;
                                break;
                            // Any other index returns before the buffer flag is cleared and before
                            // any reload.
                            default:
                                return;
                        }
                        activity.showBuffer = false;
                        // The reload runs only after all three flags are final, so it never sees
                        // two overlays turned on at once.
                        activity.loadTrace();
                    }
                });
                ad = calculateAreaAd.create();
                break;
            case 3:
                AlertDialog.Builder bufferAd = new AlertDialog.Builder(mapsActivity);
                // Null parent: the layout is attached only through setView.
                View bufferDialog = mapsActivity.getLayoutInflater().inflate(R.layout.custom_dialog_buffer, null);
                bufferAd.setView(bufferDialog);
                bufferAd.setTitle(mapsActivity.getString(R.string.buffer));
                bufferAd.setMessage(mapsActivity.getString(R.string.please_enter_approximately_buffer_length_in_meter));
                // Captured by the Save listener below; its text is read when Save is clicked, not
                // when the dialog is built.
                final EditText bufferEditText = bufferDialog.findViewById(R.id.editText_bufferdistance);
                bufferAd.setPositiveButton(mapsActivity.getString(R.string.create_buffer), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty field only shows a toast, and text that is not a number shows
                        // the wrong-input toast.
                        if (bufferEditText.getText().length() == 0) {
                            Toast.makeText(mapsActivity, mapsActivity.getString(R.string.buffer_length_is_empty), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // For example, "25" sets bufferDistance to 25.0, while "25m"
                                // throws NumberFormatException and leaves the previous distance in
                                // place.
                                mapsActivity.bufferDistance = Double.parseDouble(bufferEditText.getText().toString());
                            } catch (NumberFormatException e) {
                                Toast.makeText(mapsActivity, mapsActivity.getString(R.string.wrong_input_number), Toast.LENGTH_LONG).show();
                                // The bad-input path dismisses and returns early, so the flags and
                                // the trace stay as they were.
                                dialog.dismiss();
                                return;
                            }
                            // Only a successful parse switches to the buffer overlay. Area and
                            // hull are cleared so that only the buffer is drawn.
                            MapsActivity activity = mapsActivity;
                            activity.showArea = false;
                            activity.showHull = false;
                            activity.showBuffer = true;
                            activity.loadTrace();
                        }
                        // Also reached on the empty-field path, which therefore closes the dialog
                        // after its toast without changing anything.
                        dialog.dismiss();
                    }
                });
                bufferAd.setNegativeButton(mapsActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                ad = bufferAd.create();
                break;
            case 4:
                MapsActivity.showExportDialog(mapsActivity);
                return;
            case 5:
                activity = mapsActivity;
                Objects.requireNonNull(activity);

                AlertDialog.Builder unitsSettingsBox = new AlertDialog.Builder(activity);
                unitsSettingsBox.setTitle(activity.getString(R.string.units_settings));
                // UnitsChoiceListener receives the activity so its sub-dialogs can get a prefs
                // editor and reload the trace.
                unitsSettingsBox.setItems(activity.unitItems, new UnitsChoiceListener(activity));

                ad = unitsSettingsBox.create();
                break;
            case 6:
                // Clears every overlay flag and reloads, so the trace is redrawn with no area,
                // hull or buffer overlay.
                activity = mapsActivity;
                activity.showArea = false;
                activity.showHull = false;
                activity.showBuffer = false;
                activity.loadTrace();
                return;
            default:
                return;
        }
        // ad is definitely assigned here because every path that does not assign it returns first.
        ad.show();
    }
}
