/*
 * Handles the Yes button of the single-point delete confirmation. It deletes the row for the
 * activity's selectedPointId. Only when the database reports a deleted row does it remove the
 * entry at the clicked position from every parallel list, refresh the adapter and delete the
 * point's photo file. All state is reached through the menu listener's click listener and its
 * activity, so the id, position and photo path must come from the same row tap. The dialog is
 * dismissed on both outcomes.
 */
package com.evdeza.traceapp;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final ItemMenuListener itemMenuListener;

    public DeleteConfirmListener(ItemMenuListener itemMenuListener) {
        this.itemMenuListener = itemMenuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // A count of zero means nothing matched the id, so no list is touched and the list stays
        // as the table is.
        if (itemMenuListener.itemClickListener.activity.dbHelper.deleteCoordinateById(itemMenuListener.itemClickListener.activity.selectedPointId).intValue() > 0) {
            Toast.makeText(itemMenuListener.itemClickListener.activity, itemMenuListener.itemClickListener.activity.getString(R.string.data_deleted), Toast.LENGTH_LONG).show();
            // The lists share one index per row, so the same position must go from each one;
            // missing one would misalign that column for every later row.
            itemMenuListener.itemClickListener.activity.ids.remove(itemMenuListener.position);
            itemMenuListener.itemClickListener.activity.latLongs.remove(itemMenuListener.position);
            itemMenuListener.itemClickListener.activity.dmsCoords.remove(itemMenuListener.position);
            itemMenuListener.itemClickListener.activity.utmCoords.remove(itemMenuListener.position);
            itemMenuListener.itemClickListener.activity.mgrsCoords.remove(itemMenuListener.position);
            itemMenuListener.itemClickListener.activity.crsCoords.remove(itemMenuListener.position);
            itemMenuListener.itemClickListener.activity.notes.remove(itemMenuListener.position);
            itemMenuListener.itemClickListener.activity.dates.remove(itemMenuListener.position);
            itemMenuListener.itemClickListener.activity.elevations.remove(itemMenuListener.position);
            itemMenuListener.itemClickListener.activity.ellipsoidElevations.remove(itemMenuListener.position);
            itemMenuListener.itemClickListener.activity.addresses.remove(itemMenuListener.position);
            itemMenuListener.itemClickListener.activity.photoPaths.remove(itemMenuListener.position);
            itemMenuListener.itemClickListener.activity.accuracies.remove(itemMenuListener.position);
            itemMenuListener.itemClickListener.activity.speeds.remove(itemMenuListener.position);
            itemMenuListener.itemClickListener.activity.bearings.remove(itemMenuListener.position);
            itemMenuListener.itemClickListener.activity.names.remove(itemMenuListener.position);
            itemMenuListener.itemClickListener.activity.adapter.notifyDataSetChanged();
            // The path was read from the database on the row tap; null means the point had no
            // photo.
            if (itemMenuListener.itemClickListener.activity.selectedPhotoPath != null) {
                new File(itemMenuListener.itemClickListener.activity.selectedPhotoPath).delete();
            }
        } else {
            Toast.makeText(itemMenuListener.itemClickListener.activity, itemMenuListener.itemClickListener.activity.getString(R.string.delete_failed), Toast.LENGTH_LONG).show();
        }
        dialog.dismiss();
    }
}
