/*
 * Carries out the choice made in the point menu, where the index picks one of five actions: open
 * the detail screen, edit the note, take a photo, search the location on a map, or delete the
 * point. Every action works through the activity reached via the click listener and reads the
 * selection that the row tap stored there. The photo action runs the runtime camera permission
 * flow, whose request comes back to ListActivity.onRequestPermissionsResult. The delete action
 * hands this listener to DeleteConfirmListener so it can use the saved row position.
 */
package com.evdeza.traceapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import app.trace.ui.ListEditSaveListener;
import app.trace.ui.ListNoopListener;
import app.trace.ui.ListPermissionListener;

public class ItemMenuListener implements DialogInterface.OnClickListener {

    public final ItemClickListener itemClickListener;
    public final String note;
    public final int position;

    public ItemMenuListener(ItemClickListener itemClickListener, String note, int position) {
        this.itemClickListener = itemClickListener;
        this.note = note;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // The indexes follow the order of the activity's menu items array; any index outside 0 to
        // 4 does nothing.
        switch (item) {
            case 0:
                Intent intent = new Intent(itemClickListener.activity, DetailActivity.class);
                // The point id goes under the extra key "1", which the detail screen must read
                // under the same key.
                intent.putExtra("1", itemClickListener.activity.selectedPointId);
                itemClickListener.activity.startActivity(intent);
                break;
            case 1:

                AlertDialog.Builder alert = new AlertDialog.Builder(itemClickListener.activity);

                View view = itemClickListener.activity.getLayoutInflater().inflate(R.layout.update_note, null);

                alert.setView(view);
                final EditText editText = view.findViewById(R.id.editTextNote);
                if (note != null) {
                    editText.setText(note);
                }
                alert.setTitle(itemClickListener.activity.getString(R.string.create_edit_note));
                // The point id is handed over as it stands now rather than read from the activity
                // later.
                alert.setPositiveButton(itemClickListener.activity.getString(R.string.save), new ListEditSaveListener(itemClickListener.activity, editText, itemClickListener.activity.selectedPointId));
                alert.setNegativeButton(itemClickListener.activity.getString(R.string.cancel), new ListNoopListener(itemClickListener.activity));
                alert.create().show();
                break;
            case 2:
                if (!itemClickListener.activity.getPackageManager().hasSystemFeature("android.hardware.camera.any")) {
                    Toast.makeText(itemClickListener.activity, itemClickListener.activity.getString(R.string.cannot_perform_this_task), Toast.LENGTH_LONG).show();
                } else if (Build.VERSION.SDK_INT >= 23) {
                    ListActivity activity = itemClickListener.activity;
                    ArrayList<String> messages = new ArrayList<>();
                    ArrayList<String> permissions = new ArrayList<>();
                    boolean needsMessage = false;
                    // Any result other than 0, the granted value, means the camera permission is
                    // missing.
                    if (activity.checkSelfPermission("android.permission.CAMERA") != 0) {
                        permissions.add("android.permission.CAMERA");
                        // The explanation dialog is prepared only when the rationale check returns
                        // false; when it returns true the permission is requested directly below.
                        needsMessage = !activity.shouldShowRequestPermissionRationale("android.permission.CAMERA");
                    }
                    if (needsMessage) {
                        messages.add(activity.getString(R.string.uses_camera));
                    }
                    if (permissions.size() > 0) {
                        if (messages.size() > 0) {
                            // Joins the messages with commas after the prefix; with the camera
                            // message alone the result is the prefix plus that text.
                            String message = activity.getString(R.string.you_need_to_grant_access_to) + messages.get(0);
                            for (int i = 1; i < messages.size(); i++) {
                                message = message + ", " + messages.get(i);
                            }
                            ListPermissionListener permissionListener = new ListPermissionListener(activity, permissions);
                            new AlertDialog.Builder(activity).setMessage(message)
                                    .setPositiveButton(activity.getString(R.string.ok), permissionListener)
                                    .setNegativeButton(activity.getString(R.string.cancel), null).create().show();
                        } else {
                            // Request code 10 is the one ListActivity.onRequestPermissionsResult
                            // answers.
                            activity.requestPermissions(permissions.toArray(new String[permissions.size()]), 10);
                        }
                    } else {
                        activity.dispatchCameraIntent();
                    }
                } else {
                    itemClickListener.activity.dispatchCameraIntent();
                }
                break;
            case 3:
                // The query is the latitude and longitude stored by the last row tap, joined by a
                // comma, for example query=12.5,-3.25.
                String geoUri = "https://www.google.com/maps/search/?api=1&query=" + itemClickListener.activity.latitude + "," + itemClickListener.activity.longitude + "";
                Intent mapintent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
                itemClickListener.activity.startActivity(mapintent);
                break;
            case 4:
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(itemClickListener.activity);
                alertBuilder.setTitle(itemClickListener.activity.getString(R.string.confirmation));
                alertBuilder.setMessage(itemClickListener.activity.getString(R.string.are_you_sure_to_permanently_delete));
                // Passing this listener gives the confirmation the clicked position and, through
                // it, the activity.
                alertBuilder.setPositiveButton(itemClickListener.activity.getString(R.string.yes), new DeleteConfirmListener(this));
                alertBuilder.setNegativeButton(itemClickListener.activity.getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                alertBuilder.create().show();
                break;
        }
    }
}
