/*
 * Shows the stored points of one named trace as a list and offers trace-wide actions from the
 * options menu: share or copy all points as text, delete the trace, and export it to files.
 * loadTraceData reads the trace's rows into a set of parallel lists, one per column, that back the
 * adapter. The item, menu and delete listeners then read and change these lists and the selection
 * fields, so every list must keep the same length and order. Photo capture and document exports
 * leave through startActivityForResult and return in onActivityResult, keyed by request code. The
 * camera's paths are kept across recreation by onSaveInstanceState, and a banner ad is sized to
 * the screen width and follows the activity's lifecycle.
 */
package com.evdeza.traceapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.trace.ui.TraceFileExporter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.trace.ui.DxfExporter;
import app.trace.ui.ListAdHider;
import app.trace.ui.ListCancelListener;
import app.trace.ui.ListExportMenuListener;
import app.trace.ui.TraceDatabase;
import app.trace.ui.TraceExporter;
import app.trace.ui.TraceListAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class ListActivity extends AppCompatActivity {

    public FrameLayout adContainer;
    /**
     * Path of the tapped point's current photo, set on each item click; after a new photo is saved
     * this old file is deleted, and a single-point delete also removes it.
     */
    public String selectedPhotoPath;
    // The AdView shown in the ad container.
    public AdView adView;

    /**
     * Runs the DXF export for request code 171 on a background thread while a non-cancelable
     * progress dialog is shown.
     */
    public class DxfExportTask extends AsyncTask<Uri, Void, Boolean> {
        public DxfExportTask() {
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ListActivity.this);
            progressDialog.setMessage(ListActivity.this.getString(R.string.transforming_coordinates_and_creating_dxf));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Uri... uris) {
            // Only the first URI is used; the one call site passes exactly one.
            return DxfExporter.export(uris[0], ListActivity.this, true, traceName);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The dialog is the activity's shared field, which onDestroy may already have
            // dismissed, hence the check.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Skips the toast when the activity is finishing, since the task can complete after
            // the user leaves.
            if (!ListActivity.this.isFinishing()) {
                String msg = success ? ListActivity.this.getString(R.string.file_successfully_created) : ListActivity.this.getString(R.string.error_write_file);
                // The duration 1 is LENGTH_LONG, as in the other toasts here that pass 1.
                Toast.makeText(ListActivity.this, msg, 1).show();
            }
        }
    }

    /**
     * Opens the system create-document picker with a suggested file name. The chosen location
     * returns to onActivityResult as the intent's data URI under the given request code, where
     * each export code picks its writer.
     */
    public static void startCreateDocument(ListActivity activity, String filename, int requestCode) {
        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");
        intent.putExtra("android.intent.extra.TITLE", filename);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Name of the trace being listed, taken from the launching intent; every query, delete and
     * export here is scoped to it.
     */
    public String traceName;

    /**
     * Labels for the point menu; their order must match the case indexes in ItemMenuListener.
     */
    public String[] menuItems;
    public TraceDatabase dbHelper;

    public String[] exportOptions;
    public TraceListAdapter adapter;
    public ListView listView;
    public SharedPreferences prefs;
    /**
     * selectedPointId is the tapped point's id; imagePath is the file the camera writes to, set by
     * createImageFile.
     */
    public String selectedPointId, imagePath;
    public ProgressDialog progressDialog;
    /**
     * Parallel lists: index i in each holds one column of the same point, in the cursor's row
     * order, and the adapter shows a row by that index.
     */
    public ArrayList<String> ids = new ArrayList<>();
    public ArrayList<String> latLongs = new ArrayList<>();
    public ArrayList<String> dmsCoords = new ArrayList<>();
    public ArrayList<String> utmCoords = new ArrayList<>();
    public ArrayList<String> mgrsCoords = new ArrayList<>();
    public ArrayList<String> crsCoords = new ArrayList<>();
    public ArrayList<String> elevations = new ArrayList<>();
    public ArrayList<String> ellipsoidElevations = new ArrayList<>();
    public ArrayList<String> accuracies = new ArrayList<>();
    public ArrayList<String> notes = new ArrayList<>();
    public ArrayList<String> dates = new ArrayList<>();
    public ArrayList<String> addresses = new ArrayList<>();
    public ArrayList<String> photoPaths = new ArrayList<>();
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<String> speeds = new ArrayList<>();
    public ArrayList<String> bearings = new ArrayList<>();
    public ArrayList<String> crsOptions = new ArrayList<>();
    /**
     * Coordinates of the last tapped row, parsed by ItemClickListener and read by the map action.
     */
    public String latLong = "0,0";
    public String latitude = "0.0";
    public String longitude = "0.0";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_list);
        // The camera's photo file and the point it is for outlive a recreation while the camera
        // app is open.
        if (bundle != null) {
            selectedPointId = bundle.getString("selectedTraceId");
            imagePath = bundle.getString("imagePath");
            selectedPhotoPath = bundle.getString("pendingFilePath");
        }
        // 1 is the portrait orientation constant, so the screen stays in portrait.
        setRequestedOrientation(1);
        Resources resources = getResources();
        this.menuItems = resources.getStringArray(R.array.menu_array_listactivity);
        this.exportOptions = resources.getStringArray(R.array.menu_array_export);
        Collections.addAll(this.crsOptions, resources.getStringArray(R.array.menu_array_export_crs_spinner));
        this.dbHelper = new TraceDatabase(this);
        // Lifts all thread policy checks, so database and file work done on the main thread here,
        // such as the exports in onActivityResult, is not reported.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        this.listView = (ListView) findViewById(R.id.listview);
        // Mode 0 keeps the preferences private to the app.
        this.prefs = getSharedPreferences("myPref", 0);

        // Copies display settings into MainActivity statics. The default applies while the key has
        // never been written.
        MainActivity.namePrefix = this.prefs.getString("namePrefixValue", "PT_");

        MainActivity.showPhoto = this.prefs.getBoolean("isShowPhotoValue", true);
        MainActivity.showId = this.prefs.getBoolean("isShowIDValue", false);
        MainActivity.showName = this.prefs.getBoolean("isShowNameValue", true);
        MainActivity.showLatLong = this.prefs.getBoolean("isShowLatLongValue", true);
        MainActivity.showDms = this.prefs.getBoolean("isShowLatLongDMSValue", true);
        MainActivity.showUtm = this.prefs.getBoolean("isShowUTMValue", true);
        MainActivity.showMgrs = this.prefs.getBoolean("isShowMGRSValue", true);
        MainActivity.showCrs = this.prefs.getBoolean("isShowCRSValue", true);
        MainActivity.showElevation = this.prefs.getBoolean("isShowElevationValue", true);
        MainActivity.showEllipsoidElevation = this.prefs.getBoolean("isShowElevationEllipsoidValue", false);
        MainActivity.showAccuracy = this.prefs.getBoolean("isShowAccuracyValue", true);
        MainActivity.showDate = this.prefs.getBoolean("isShowGMTValue", true);
        MainActivity.showNote = this.prefs.getBoolean("isShowNoteValue", true);
        MainActivity.showAddress = this.prefs.getBoolean("isShowAddressValue", false);
        MainActivity.showSpeed = this.prefs.getBoolean("isShowSpeedValue", true);
        MainActivity.showBearing = this.prefs.getBoolean("isShowBearingValue", true);

        // Get the trace name from intent
        traceName = getIntent().getStringExtra("traceName");

        // Needs dbHelper, listView and traceName set above, since it queries by trace name and
        // attaches the adapter to the list view.
        loadTraceData();

        // The completion callback is empty, and the ad load below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Size the ad container for the adaptive banner.
        adContainer = findViewById(R.id.ad_view_container);
        AdSize adSize = getAdSize();

        ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
        // The container gets the adaptive banner height for the current width before the ad view
        // is added, so the layout holds room for the banner.
        layoutParams.height = adSize.getHeightInPixels(this);
        adContainer.setLayoutParams(layoutParams);

        findViewById(R.id.ad_view_container).setVisibility(View.VISIBLE);

        // Create the ad view, add it to the container and start loading the ad.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainer.addView(adView);

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        AdRequest adRequest = new AdRequest(requestBuilder);
        adSize = getAdSize();
        // The view must have a size before loadAd is called, so the size is set first.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        adView.setAdListener(new ListAdHider(this));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true keeps the menu shown as inflated.
        return true;
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when the activity goes away would leak its window, so the export
        // task's dialog is closed first.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Destroy the AdView
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intent intent;
        Cursor row = null;
        StringBuilder sb = null;
        // Each handled item ends at the final return true; any other id goes to the superclass.
        int id = menuItem.getItemId();
        if (id == R.id.action_rate) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.evdeza.traceapp"));
            startActivity(intent);
        } else if (id == R.id.action_share) {
            // Builds one text block per point from the trace's rows and sends it to a share
            // chooser; with no rows nothing is shared and no message is shown.
            row = this.dbHelper.getCoordinatesByName(traceName);
            if (row.getCount() != 0) {
                sb = new StringBuilder();
                while (row.moveToNext()) {
                    sb.append("ID: ").append(row.getString(0)).append("\n");
                    sb.append(row.getString(12)).append("\n");  // name
                    sb.append("LatLong: ").append(row.getString(1)).append("\n");
                    sb.append("DMS: ").append(row.getString(2)).append("\n");
                    sb.append("UTM: ").append(row.getString(3)).append("\n");
                    sb.append("MGRS: ").append(row.getString(4)).append("\n");
                    // Column 15 holds the point's CRS code; a null or empty code falls back to
                    // MainActivity.crsCode, and the line is that code, a space, then the CRS
                    // coordinates from column 10.
                    String crs = row.getString(15);
                    if (crs == null || crs.equals("")) {
                        crs = MainActivity.crsCode;
                    }
                    sb.append(crs).append(" ").append(row.getString(10)).append("\n");
                    sb.append("ACC: ").append(row.getString(11)).append("\n");
                    sb.append("Speed: ").append(row.getString(16)).append("\n");
                    sb.append("Bearing: ").append(row.getString(17)).append("\n");
                    // Elevation, note and address lines appear only when their columns are not
                    // null; an empty string still prints its label.
                    if (row.getString(7) != null) {
                        sb.append("Elevation: ").append(row.getString(7)).append("\n");
                    }
                    if (row.getString(5) != null) {
                        sb.append("Note: ").append(row.getString(5)).append("\n");
                    }
                    if (row.getString(8) != null) {
                        sb.append("Address: ").append(row.getString(8)).append("\n");
                    }
                    // The blank line after the date separates one point from the next.
                    sb.append("Date: ").append(row.getString(6)).append("\n\n");
                }
                intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", "Coordinates");
                intent.putExtra("android.intent.extra.TEXT", sb.toString());
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
            }
            row.close();
        } else if (id == R.id.action_copy) {
            // Builds the same text as the share action, but puts it on the clipboard instead.
            row = this.dbHelper.getCoordinatesByName(traceName);
            if (row.getCount() != 0) {
                sb = new StringBuilder();
                while (row.moveToNext()) {
                    sb.append("ID: ").append(row.getString(0)).append("\n");
                    sb.append(row.getString(12)).append("\n");  // name
                    sb.append("LatLong: ").append(row.getString(1)).append("\n");
                    sb.append("DMS: ").append(row.getString(2)).append("\n");
                    sb.append("UTM: ").append(row.getString(3)).append("\n");
                    sb.append("MGRS: ").append(row.getString(4)).append("\n");
                    String crs = row.getString(15);
                    if (crs == null || crs.equals("")) {
                        crs = MainActivity.crsCode;
                    }
                    sb.append(crs).append(" ").append(row.getString(10)).append("\n");
                    sb.append("ACC: ").append(row.getString(11)).append("\n");
                    sb.append("Speed: ").append(row.getString(16)).append("\n");
                    sb.append("Bearing: ").append(row.getString(17)).append("\n");
                    if (row.getString(7) != null) {
                        sb.append("Elevation: ").append(row.getString(7)).append("\n");
                    }
                    if (row.getString(5) != null) {
                        sb.append("Note: ").append(row.getString(5)).append("\n");
                    }
                    if (row.getString(8) != null) {
                        sb.append("Address: ").append(row.getString(8)).append("\n");
                    }
                    sb.append("Date: ").append(row.getString(6)).append("\n\n");
                }
                ((ClipboardManager) getSystemService("clipboard")).setText(sb.toString());
                Toast.makeText(this, getString(R.string.all_marker_data_clipped_paste_somewhere), 1).show();
            }
            row.close();
        } else if (id == R.id.action_delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.confirmation));
            builder.setMessage(getString(R.string.are_you_sure_to_delete_all_marker_in_database_and_reset_id));
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Photo files are removed first, while the rows still hold their paths; after
                    // the delete below those paths could no longer be read.
                    Cursor row = ListActivity.this.dbHelper.getCoordinatesByName(traceName);
                    if (row.getCount() != 0) {
                        while (row.moveToNext()) {
                            String path = row.getString(9);
                            if (path != null) {
                                new File(path).delete();
                            }
                        }
                    }
                    row.close();
                    // Lists are cleared only when the database reports deleted rows, so a failed
                    // delete leaves the list as it was.
                    if (ListActivity.this.dbHelper.deleteCoordinateByName(traceName).intValue() > 0) {
                        Toast.makeText(ListActivity.this, ListActivity.this.getString(R.string.all_data_reset), 1).show();
                        // Cleared here because loadTraceData clears the lists only when its query
                        // finds rows; for the now-empty trace it would keep the old entries.
                        ListActivity.this.ids.clear();
                        ListActivity.this.latLongs.clear();
                        ListActivity.this.dmsCoords.clear();
                        ListActivity.this.utmCoords.clear();
                        ListActivity.this.mgrsCoords.clear();
                        ListActivity.this.crsCoords.clear();
                        ListActivity.this.ellipsoidElevations.clear();
                        ListActivity.this.photoPaths.clear();
                        ListActivity.this.notes.clear();
                        ListActivity.this.dates.clear();
                        ListActivity.this.elevations.clear();
                        ListActivity.this.accuracies.clear();
                        ListActivity.this.addresses.clear();
                        ListActivity.this.names.clear();
                        ListActivity.this.speeds.clear();
                        ListActivity.this.bearings.clear();
                        ListActivity.this.adapter.notifyDataSetChanged();
                        // deleteTrace runs after the points are gone; loadTraceData then finds no
                        // rows, shows the no-data toast and binds a fresh adapter to the empty
                        // lists.
                        ListActivity.this.dbHelper.deleteTrace(traceName);
                        loadTraceData();  // reload the list
                    } else {
                        Toast.makeText(ListActivity.this, ListActivity.this.getString(R.string.reset_failed), 1).show();
                    }
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        } else if (id == R.id.action_export) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.export_data));
            builder.setItems(this.exportOptions, new ListExportMenuListener(this));
            builder.create().show();
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // 10 is the request code used by the camera action in ItemMenuListener.
        if (i == 10) {
            HashMap<String, Integer> hashMap = new HashMap<>();
            // Seeded with -1, the denied value. A result that omits CAMERA, such as an empty one,
            // therefore counts as denied and the camera does not start.
            hashMap.put("android.permission.CAMERA", Integer.valueOf(-1));
            for (int i2 = 0; i2 < strArr.length; i2++) {
                // Results pair with permissions by index; for example CAMERA with result 0
                // replaces the -1 seed and starts the camera.
                hashMap.put(strArr[i2], Integer.valueOf(iArr[i2]));
            }
            // 0 is the granted value.
            if (((Integer) hashMap.get("android.permission.CAMERA")).intValue() == 0) {
                dispatchCameraIntent();
            } else {
                new AlertDialog.Builder(this).setMessage(getString(R.string.cannot_run_because_permission_to_uses_camera_is_denied)).setPositiveButton(getString(R.string.ok), new ListCancelListener(this)).show();
            }
        }
    }

    public final void addImageToGallery() {
        // Announces the new photo to the media scanner, then inserts it into the media store and
        // announces it again.
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        File f = new File(imagePath);
        mediaScanIntent.setData(Uri.fromFile(f));
        sendBroadcast(mediaScanIntent);
        try {
            // insertImage throws FileNotFoundException when imagePath does not exist; that case is
            // only logged.
            MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), f.getName(), null);
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(f)));
        } catch (FileNotFoundException exFn) {
            exFn.printStackTrace();
        }
    }

    public final void dispatchCameraIntent() {
        try {
            Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // With no activity able to take pictures, the method ends without a message.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    // createImageFile also records imagePath, which onActivityResult later stores
                    // for the point; if it throws, photoFile stays null and no capture starts.
                    photoFile = createImageFile();
                } catch (IOException exIO) {
                }
                if (photoFile != null) {
                    // The camera writes into the file through a content URI from the app's file
                    // provider, passed under the output extra. Request code 1 routes the result to
                    // the camera branch of onActivityResult.
                    takePictureIntent.putExtra("output", FileProvider.getUriForFile(this, "com.evdeza.traceapp.fileprovider", photoFile));
                    startActivityForResult(takePictureIntent, 1);
                    return;
                }
            }
        } catch (Exception ex) {
            // Covers failures while building or launching the intent, such as a file provider
            // error.
            Toast.makeText(this, getString(R.string.failed_to_load_camera), 1).show();
        }
    }

    /**
     * Rebuilds the list for traceName. Column mapping: 0 ID, 1 lat/long, 2 DMS, 3 UTM, 4 MGRS, 5
     * note, 6 date, 7 elevation, 8 address, 9 photo path, 10 CRS coordinates, 11 accuracy, 12
     * name, 14 ellipsoid elevation, 16 speed, 17 bearing.
     */
    public final void loadTraceData() {
        Cursor cursor = dbHelper.getCoordinatesByName(traceName);
        // Lists are cleared and refilled only when rows exist; with none they keep their current
        // contents and a no-data toast is shown.
        if (cursor.getCount() != 0) {
            ids.clear(); latLongs.clear(); dmsCoords.clear(); utmCoords.clear();
            mgrsCoords.clear(); crsCoords.clear(); notes.clear(); dates.clear();
            elevations.clear(); ellipsoidElevations.clear(); addresses.clear(); photoPaths.clear();
            accuracies.clear(); names.clear(); speeds.clear(); bearings.clear();

            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
                latLongs.add(cursor.getString(1));
                dmsCoords.add(cursor.getString(2));
                utmCoords.add(cursor.getString(3));
                mgrsCoords.add(cursor.getString(4));
                notes.add(cursor.getString(5));
                dates.add(cursor.getString(6));
                elevations.add(cursor.getString(7));
                addresses.add(cursor.getString(8));
                photoPaths.add(cursor.getString(9));
                crsCoords.add(cursor.getString(10));
                accuracies.add(cursor.getString(11));
                names.add(cursor.getString(12));
                ellipsoidElevations.add(cursor.getString(14));
                speeds.add(cursor.getString(16));
                bearings.add(cursor.getString(17));
            }
        } else {
            Toast.makeText(this, getString(R.string.no_data), 1).show();
        }
        cursor.close();

        // A new adapter over the same list objects is bound on each call, and the item click
        // listener is set again with it.
        adapter = new TraceListAdapter(this, ids, latLongs, dmsCoords, utmCoords, mgrsCoords, crsCoords, notes, dates, elevations, addresses, photoPaths, accuracies, names, ellipsoidElevations, speeds, bearings);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Request code 1 is the camera capture started by dispatchCameraIntent.
        if (i == 1) {
            // -1 is RESULT_OK; the 0 checked below is RESULT_CANCELED.
            if (i2 == -1) {
                try {
                    // Both values come from fields that onSaveInstanceState keeps, so they survive
                    // a recreation while the camera app is open.
                    this.dbHelper.updateCoordinatePhoto(this.selectedPointId, this.imagePath);
                    Toast.makeText(this, getString(R.string.image_saved), 1).show();
                    addImageToGallery();
                    // Only the photo path list is reloaded, because the capture changes only that
                    // column; the other lists keep their entries and order.
                    Cursor cursor = this.dbHelper.getCoordinatesByName(traceName);
                    if (cursor.getCount() != 0) {
                        this.photoPaths.clear();
                        while (cursor.moveToNext()) {
                            this.photoPaths.add(cursor.getString(9));
                        }
                    }
                    cursor.close();
                    this.adapter.notifyDataSetChanged();
                    // The point's previous photo is replaced by the new one.
                    try {
                        // With no previous photo, selectedPhotoPath is null and the File constructor
                        // throws. The empty catch keeps that from reaching the outer error toast.
                        new File(this.selectedPhotoPath).delete();
                    } catch (Exception e) {
                    }
                } catch (Exception ex) {
                    Toast.makeText(this, getString(R.string.something_wrong_with_the_camera_result), 1).show();
                }
            } else if (i2 == 0) {
                try {
                    // A canceled capture leaves the empty temp file made by createImageFile, so it
                    // is removed; a null path throws and is ignored.
                    new File(this.imagePath).delete();
                } catch (Exception e2) {
                }
            }
        } else if (i == 16) {
            // Codes 14 to 18 return from a create-document picker with the target URI in the
            // intent data; a null intent or URI, as when the picker is dismissed, does nothing.
            if (!(intent == null || intent.getData() == null)) {
                Uri uri = intent.getData();

                // Codes 16, 15, 14, 17 and 18 write GPX, CSV, KML, DXF and the TraceFileExporter
                // output on the main thread, and each reports success or failure with a toast.
                boolean createdgpx = TraceExporter.exportGpx(uri, this, traceName);

                if (createdgpx) {
                    String success = getString(R.string.file_successfully_created);
                    Toast.makeText(this, success, 1).show();
                } else {
                    String failed = getString(R.string.failed);
                    Toast.makeText(this, failed, 1).show();
                }
            }
        } else if (i == 15) {
            if (!(intent == null || intent.getData() == null)) {
                Uri uri = intent.getData();

                boolean createdcsv = TraceExporter.exportCsv(uri, this, traceName);

                if (createdcsv) {
                    String success = getString(R.string.file_successfully_created);
                    Toast.makeText(this, success, 1).show();
                } else {
                    String failed = getString(R.string.failed);
                    Toast.makeText(this, failed, 1).show();
                }
            }
        } else if (i == 14) {
            if (!(intent == null || intent.getData() == null)) {
                Uri uri = intent.getData();

                boolean created = TraceExporter.exportKml(uri, this, traceName);

                if (created) {
                    String success = getString(R.string.file_successfully_created);
                    Toast.makeText(this, success, 1).show();
                } else {
                    String failed = getString(R.string.failed);
                    Toast.makeText(this, failed, 1).show();
                }
            }
        } else if (i == 17) {
            if (!(intent == null || intent.getData() == null)) {
                Uri uri = intent.getData();
                String traceName = this.traceName;
                // Code 17 exports on the main thread with the flag false; code 171 below runs the
                // same exporter with true inside DxfExportTask.
                boolean created = DxfExporter.export(uri, this, false, traceName);

                if (created) {
                    String success = getString(R.string.file_successfully_created);
                    Toast.makeText(this, success, 1).show();
                } else {
                    String failed = getString(R.string.failed);
                    Toast.makeText(this, failed, 1).show();
                }
            }
        } else if (i == 18) {
            if (!(intent == null || intent.getData() == null)) {
                Uri uri = intent.getData();

                String traceName = this.traceName;

                boolean created = TraceFileExporter.export(uri, this, traceName);

                if (created) {
                    String success = getString(R.string.file_successfully_created);
                    Toast.makeText(this, success, 1).show();
                } else {
                    String failed = getString(R.string.failed);
                    Toast.makeText(this, failed, 1).show();
                }
            }
        } else if (i == 171) {
            if (!(intent == null || intent.getData() == null)) {
                new DxfExportTask().execute(new Uri[]{intent.getData()});
            }
        }
    }

    public final File createImageFile() throws IOException {
        // The name is JPEG_, the current time as yyyyMMdd_HHmmss and an underscore; createTempFile
        // then adds its own unique characters and .jpg, so two photos in the same second do not
        // collide.
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Recorded before returning so onActivityResult and onSaveInstanceState can find the file
        // the camera writes.
        imagePath = image.getAbsolutePath();
        return image;
    }

    public final AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The banner width is given in dp: for example, 1080 pixels at density 2.75 gives 392.7,
        // truncated to 392 by the int cast.
        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Get the adaptive ad size for that width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Keys must match those read back in onCreate; selectedPointId is stored under
        // "selectedTraceId".
        bundle.putString("selectedTraceId", selectedPointId);
        bundle.putString("imagePath", imagePath);
        bundle.putString("pendingFilePath", selectedPhotoPath);
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();

        // Resume the AdView.
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called when the activity is paused
     */
    @Override
    public void onPause() {
        // Pause the AdView.
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }}
