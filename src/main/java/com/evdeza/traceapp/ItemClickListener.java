/*
 * Handles a tap on a trace list row by storing that point as the activity's current selection and
 * showing the point menu. It reads the id and lat/long from the row's text views and looks up the
 * stored photo path by id. It then opens a dialog of the activity's menu items, answered by an
 * ItemMenuListener that carries the row's note and position. Later menu actions read this
 * selection from the activity, so they act on the most recently tapped row.
 */
package com.evdeza.traceapp;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

public class ItemClickListener implements AdapterView.OnItemClickListener {
    public final ListActivity activity;

    public ItemClickListener(ListActivity listActivity) {
        this.activity = listActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
        TextView t1 = view.findViewById(R.id.textViewID);
        TextView t_name = view.findViewById(R.id.textViewName);
        TextView coordinatestextView = view.findViewById(R.id.textViewLATLONG);
        TextView dms_coordstextView = view.findViewById(R.id.textViewDMS);
        TextView utm_coordstextView = view.findViewById(R.id.textViewUTM);
        TextView mgrs_coordstextView = view.findViewById(R.id.textViewMGRS);
        TextView crstextView = view.findViewById(R.id.textViewCRS);
        TextView elevationtextView = view.findViewById(R.id.textViewELEV);
        TextView accuracytextView = view.findViewById(R.id.textViewACC);
        TextView speedtextView = view.findViewById(R.id.textViewSpeed);
        TextView bearingtextView = view.findViewById(R.id.textViewBearing);
        TextView notetextView = view.findViewById(R.id.textViewNOTE);
        TextView addresstextView = view.findViewById(R.id.textViewADDRESS);

        activity.selectedPointId = t1.getText().toString();

        try {
            // Get the lat/long text
            String string = coordinatestextView.getText().toString();
            activity.latLong = string;

            // Split the Data
            String[] coordinatesStringArray = activity.latLong.split(",");

            // For example "12.5,-3.25" gives "12.5" and "-3.25"; text without a comma yields one
            // element, so reading index 1 throws and the catch sets zeros.
            activity.latitude = coordinatesStringArray[0];
            activity.longitude = coordinatesStringArray[1];
        } catch (Exception ex) {
            activity.latLong = "0,0";
            activity.latitude = "0.0";
            activity.longitude = "0.0";

            Toast.makeText(activity, "Error, failed to read coordinates data..", Toast.LENGTH_LONG).show();
        }

        String name = t_name.getText().toString();
        String dms = dms_coordstextView.getText().toString();
        String utm = utm_coordstextView.getText().toString();
        String mgrs = mgrs_coordstextView.getText().toString();
        String crs = null;
        String selectedCrs = crstextView.getText().toString();
        String note = notetextView.getText().toString();
        String elevationVal = elevationtextView.getText().toString();
        String address = addresstextView.getText().toString();
        String accuracyVal = accuracytextView.getText().toString();
        String speedVal = speedtextView.getText().toString();
        String bearingVal = bearingtextView.getText().toString();
        // Cleared first so a row without a database match does not keep the previous row's photo,
        // which the delete and camera paths would remove.
        activity.selectedPhotoPath = null;
        Cursor queryForPhotos = activity.dbHelper.getCoordinateById(activity.selectedPointId);
        if (queryForPhotos.getCount() != 0) {
            while (queryForPhotos.moveToNext()) {
                // Column 9 is the photo path; if several rows share the id, the last one wins.
                activity.selectedPhotoPath = queryForPhotos.getString(9);
                crs = queryForPhotos.getString(15);
            }
        }
        queryForPhotos.close();
        if (crs == null) {
            crs = MainActivity.crsCode;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // An empty name or the literal text "null" falls back to the id: name "" with id "7" gives
        // the point label followed by "ID 7".
        String title = !name.equals("") && !name.equals("null") ? activity.getString(R.string.point) + name : activity.getString(R.string.point) + "ID " + activity.selectedPointId;
        builder.setTitle(title);
        builder.setItems(activity.menuItems, new ItemMenuListener(this, note, pos));
        builder.create().show();
    }
}
