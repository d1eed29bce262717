/*
 * Shows one stored point, read from TraceDatabase by the id in the launching intent, fills the
 * detail views and backdrop photo from that row, and lets the user edit its note, share it or
 * attach a new camera photo. The camera path runs from the click handler through the permission
 * check or request to dispatchCameraIntent and createImageFile, then ends in onActivityResult with
 * request code 1, which saves the path and swaps the backdrop. photoPath and newPhotoPath carry
 * state along that path: the first is the photo now stored for the point, the second the file the
 * pending capture writes into.
 */
package com.evdeza.traceapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.trace.ui.DetailDismissListener;
import app.trace.ui.DetailNoOpListener;
import app.trace.ui.NotesDialogListener;
import app.trace.ui.PermissionRequestListener;
import app.trace.ui.TraceDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DetailActivity extends FragmentActivity {
    public TextView latLongText;
    public TextView utmText;
    public TextView mgrsText;
    public TextView crsLabelText;
    public TextView crsText;
    public TextView dateText;
    public TextView accuracyText;
    public TextView elevationText;
    public TextView speedText;
    public TextView bearingText;
    public TextView noteView;
    public FloatingActionButton cameraButton;
    public FloatingActionButton shareButton;
    public ImageView backdropImage;
    /**
     * Path of the photo now stored for the point, read from column 9; null selects the placeholder
     * backdrop and a text-only share.
     */
    public String photoPath;
    /**
     * File the camera is told to write into; createImageFile sets it before the capture starts and
     * onActivityResult reads it back.
     */
    public String newPhotoPath;
    public TraceDatabase dbHelper;
    /**
     * pointId comes from the intent extra keyed "1"; title and note keep the values of the last
     * row read in onCreate.
     */
    public String pointId, title, note;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // The photo file made for the camera outlives a recreation while the camera app is open.
        if (savedInstanceState != null)
            newPhotoPath = savedInstanceState.getString("newPhotoPath");

        dbHelper = new TraceDatabase(DetailActivity.this);

        backdropImage = (ImageView)findViewById(R.id.backdrop);
        latLongText = (TextView) findViewById(R.id.latlong);
        utmText = (TextView) findViewById(R.id.utm);
        mgrsText = (TextView) findViewById(R.id.mgrs);
        crsText = (TextView) findViewById(R.id.crs);
        crsLabelText = (TextView) findViewById(R.id.crsTextHeader);
        elevationText = (TextView) findViewById(R.id.elev);
        accuracyText = (TextView)findViewById(R.id.acc);
        speedText = (TextView) findViewById(R.id.speed);
        bearingText = (TextView) findViewById(R.id.bearing);
        dateText = (TextView)findViewById(R.id.date);
        noteView = (TextView)findViewById(R.id.note);
        noteView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        cameraButton = (FloatingActionButton)findViewById(R.id.cameraButton);
        shareButton = (FloatingActionButton)findViewById(R.id.shareButton);

        Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent; the value is passed unchanged to
        // every database call in this class.
        pointId = intent.getStringExtra("1");

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
        // Columns are read by position, so these indices must follow the column order of the row
        // that getCoordinateById returns. Each row overwrites the fields, so if several rows
        // match, the last one is what stays on screen.
        Cursor result = dbHelper.getCoordinateById(pointId);
        if(result.getCount()!=0){
            while(result.moveToNext()){
                // Index map used here and in the share handler: 1 lat/long, 3 UTM, 4 MGRS, 5 note,
                // 6 date, 7 elevation, 9 photo path, 10 CRS value, 11 accuracy, 12 title, 15 CRS
                // code, 16 speed, 17 bearing.
                String latitudeLongitude = result.getString(1);
                String utm = result.getString(3);
                String mgrs = result.getString(4);
                String elevation = result.getString(7);
                String accuracy = result.getString(11);
                String speed = result.getString(16);
                String bearing = result.getString(17);
                String date = result.getString(6);
                note = result.getString(5);
                String crs = result.getString(10);
                title = result.getString(12);
                // A row with a null or empty column 15 falls back to the shared
                // MainActivity.crsCode, so the label still reads "CRS: " followed by a code.
                if(result.getString(15)!=null && !result.getString(15).equals("")){
                    String crsLabel = "CRS: " + result.getString(15);
                    crsLabelText.setText(crsLabel);
                }else{
                    String crsLabel  = "CRS: " + MainActivity.crsCode;
                    crsLabelText.setText(crsLabel);
                }
                latLongText.setText(latitudeLongitude);
                utmText.setText(utm);
                mgrsText.setText(mgrs);
                crsText.setText(crs);
                elevationText.setText(elevation);
                accuracyText.setText(accuracy);
                speedText.setText(speed);
                bearingText.setText(bearing);
                dateText.setText(date);
                // Null and empty notes both show the add-notes prompt, but the note field keeps
                // the raw value, null included, for the edit dialog.
                if(note!=null && !note.equals("")){
                    noteView.setText(note);
                }else{
                    noteView.setText(getString(R.string.add_notes));
                }

                photoPath = result.getString(9);
                if(photoPath!=null){
                    try{
                        // If building the Glide request throws, the catch shows the no-camera
                        // drawable; a null path goes straight to that drawable below.
                        Glide.with(this).load(photoPath).apply(v2.e_2.w()).into(backdropImage);
                    }catch (Exception e){
                        Glide.with(this).load(R.drawable.no_camera_reds).apply(v2.e_2.w()).into(backdropImage);

                    }
                }else{
                    Glide.with(this).load(R.drawable.no_camera_reds).apply(v2.e_2.w()).into(backdropImage);
                }
            }
        }
        result.close();
        // Uses the title of the last row read; when the cursor was empty, title was not assigned
        // in this method.
        collapsingToolbarLayout.setTitle(title);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)){
                    // We can use the camera
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        final List<String> permissionsList = new ArrayList<String>();
                        final List<String> permissionsText = new ArrayList<String>();
                        boolean camera = true;
                        if (checkSelfPermission(Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            permissionsList.add(Manifest.permission.CAMERA);
                            // camera becomes false only when the permission is missing and the
                            // system offers no rationale, which is the case on a first request or
                            // after the user asked not to be asked again; that case takes the
                            // explanatory dialog below.
                            if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
                                camera = false;
                        }

                        if(!camera)
                            permissionsText.add(getString(R.string.uses_camera));

                        // Check for ungranted permissions and ask again.
                        if (permissionsList.size() > 0) {
                            if(permissionsText.size()>0){
                                // Explain why the permission is needed.
                                String message = getString(R.string.you_need_to_grant_access_to) + permissionsText.get(0);
                                // Joins entries with commas after the first; only the camera entry
                                // can be added, so the message is the access prefix followed by
                                // the uses-camera string.
                                for(int i = 1; i < permissionsText.size(); i++)
                                    message = message + ", " + permissionsText.get(i);
                                // The listener gets the still-missing permissions for the OK
                                // button; Cancel only closes the dialog.
                                PermissionRequestListener listener = new PermissionRequestListener(DetailActivity.this,permissionsList);
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DetailActivity.this);
                                AlertDialog alertDialog = alertDialogBuilder.setMessage(message)
                                        .setPositiveButton(getString(R.string.ok), listener)
                                        .setNegativeButton(getString(R.string.cancel), null).create();
                                alertDialog.show();
                            }else {
                                // Permissions are not granted.
                                requestPermissions(
                                        permissionsList.toArray(new String[permissionsList.size()]),
                                        10);
                            }
                        } else {
                            // All permissions are granted. Do our thing.
                            dispatchCameraIntent();
                        }
                    } else {
                        // Permissions are granted at install time on Android platform lower than 6.0.
                        dispatchCameraIntent();
                    }
                }else{
                    Toast.makeText(DetailActivity.this, getString(R.string.cannot_perform_this_task), Toast.LENGTH_LONG).show();
                }

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shareMessage;
                // Reads the row again at click time rather than reusing the views, so changes
                // written to the row after onCreate are included.
                Cursor result = dbHelper.getCoordinateById(pointId);
                if(result.getCount()!=0){
                    StringBuilder message = new StringBuilder();
                    while (result.moveToNext()){
                        // Each row adds ID, LatLong, UTM, MGRS, a CRS line, Elevation, Accuracy
                        // and Date, then a blank line and an optional Note; speed and bearing
                        // appear on screen but are not shared.
                        message.append("ID: ").append(result.getString(0)).append("\n");
                        message.append("LatLong: ").append(result.getString(1)).append("\n");
                        message.append("UTM: ").append(result.getString(3)).append("\n");
                        message.append("MGRS: ").append(result.getString(4)).append("\n");

                        String crsLabel;
                        // Same fallback as the screen label, but this line starts with the bare
                        // code and no "CRS: " prefix, followed by a space and column 10's value.
                        if (result.getString(15) != null && !result.getString(15).equals("")) {
                            crsLabel = result.getString(15);
                        } else {
                            crsLabel = MainActivity.crsCode;
                        }
                        message.append(crsLabel).append(" ").append(result.getString(10)).append("\n");

                        message.append("Elevation: ").append(result.getString(7)).append("\n");
                        message.append("Accuracy: ").append(result.getString(11)).append("\n");
                        message.append("Date: ").append(result.getString(6)).append("\n\n");
                        // Only a null note is skipped; an empty note still writes a "Note: " line.
                        if(result.getString(5)!=null){
                            message.append("Note: ").append(result.getString(5)).append("\n");
                        }

                    }
                    shareMessage = message.toString();
                    Intent sendIntent;
                    // photoPath is updated by onActivityResult after a capture, so the share
                    // attaches the latest photo.
                    if(photoPath!=null){
                        sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/*");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.coordinates));
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photoPath)));


                    }else{
                        sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.coordinates));
                    }
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
                }
                result.close();
            }
        });
        noteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the note field as it stands, which onCreate set from column 5.
                updateNote(pointId, note);
            }
        });
    }

    /**
     * Prefills the edit field only when note is not null; Save is handled by NotesDialogListener,
     * which receives the EditText and the point id, and Cancel by DetailNoOpListener.
     */
    private void updateNote(final String id, String note){
        AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View updateNoteView = inflater.inflate(R.layout.update_note, null);
        builder.setView(updateNoteView);
        final EditText editText = (EditText) updateNoteView.findViewById(R.id.editTextNote);
        if(note!=null){
            editText.setText(note);
        }
        builder.setTitle(getString(R.string.create_edit_note));
        builder.setPositiveButton(getString(R.string.save), new NotesDialogListener(DetailActivity.this, editText, id));
        builder.setNegativeButton(getString(R.string.cancel), new DetailNoOpListener(DetailActivity.this));
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 10 matches the requestPermissions call in the camera click handler; other codes are
        // ignored.
        switch (requestCode) {
            case 10:{
                // If permission request is cancelled, the result array is empty and the camera
                // stays denied.
                HashMap<String, Integer> perms = new HashMap<String, Integer>();
                // Initial.
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
                // Fill with the results.
                for (int i = 0; i < permissions.length; i++){
                    // Results overwrite the denied default, so CAMERA reads granted only if the
                    // system returned it granted; the two arrays line up index by index.
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check the camera permission.
                if ((perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                    // All Permissions Granted.
                    dispatchCameraIntent();
                } else {
                    // Permission Denied.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    // OK is handled by DetailDismissListener.
                    AlertDialog alertDialog = alertDialogBuilder
                            .setMessage(getString(R.string.cannot_run_because_permission_to_uses_camera_is_denied))
                            .setPositiveButton(getString(R.string.ok), new DetailDismissListener(DetailActivity.this))
                            .show();
                }
            }
            break;
        }


    }

    /**
     * Needs newPhotoPath to name the captured file, as createImageFile set it. It broadcasts a
     * scan of the file, copies it into MediaStore images with the file name as title and no
     * description, then broadcasts the scan again; a missing file makes insertImage throw
     * FileNotFoundException, which is only logged.
     */
    public final void addImageToGallery(){
        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(newPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);

        try {
            MediaStore.Images.Media.insertImage(
                    getContentResolver(), f.getAbsolutePath(), f.getName(), null);

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no app handles the capture intent or the file can't be created; otherwise
     * the camera writes into that file through a FileProvider content URI and starts with request
     * code 1, which onActivityResult checks.
     */
    public final void dispatchCameraIntent(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if(takePictureIntent.resolveActivity(getPackageManager())!=null){
            // Photo file
            File photoFile = null;
            try{
                photoFile = createImageFile();
            }catch (IOException e){
                // The photo file could not be created.
            }
            if(photoFile!=null){
                // The authority has to match a FileProvider declared for the app, and the file's
                // directory one that provider exposes, or getUriForFile throws.
                Uri photoUri = FileProvider.getUriForFile(this, "com.evdeza.traceapp.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    /**
     * The name is "JPEG_", a yyyyMMdd_HHmmss timestamp and "_", then createTempFile adds random
     * digits before ".jpg", so two captures in the same second still get distinct files. The file
     * is created empty on disk, and newPhotoPath is set before returning.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific pictures directory; if it is unavailable this returns null and
        // createTempFile falls back to the default temporary-file directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path of the new photo
        newPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the capture started by dispatchCameraIntent is handled.
        if(requestCode == 1){
            if(resultCode==RESULT_OK){

                try{
                    // All steps share one try, in order: the row gets the new path first, so if a
                    // later step throws, the database already points at the new file while the
                    // error toast shows.
                    dbHelper.updateCoordinatePhoto(pointId,newPhotoPath);
                    Toast.makeText(DetailActivity.this, getString(R.string.image_saved), Toast.LENGTH_LONG).show();
                    addImageToGallery();
                    // The old file is deleted before photoPath is overwritten, so the previous
                    // photo is what gets removed; the delete result is ignored.
                    if(photoPath!=null){
                        File replacedTemp = new File(photoPath);
                        replacedTemp.delete();
                    }
                    Glide.with(this).load(newPhotoPath).apply(v2.e_2.w()).into(backdropImage);
                    // A later share or capture now uses the new file.
                    photoPath = newPhotoPath;

                }catch (Exception e){
                    Toast.makeText(DetailActivity.this, getString(R.string.something_wrong_with_the_camera_result), Toast.LENGTH_LONG).show();
                }

            }else if(resultCode==RESULT_CANCELED){
                // A cancelled capture leaves the empty file createImageFile made, so it is
                // removed; result codes other than OK and CANCELED leave it in place.
                File originTemp = new File(newPhotoPath);
                originTemp.delete();
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back, so the pending file path survives recreation.
        outState.putString("newPhotoPath", newPhotoPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
