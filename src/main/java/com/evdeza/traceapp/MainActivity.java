/*
 * Runs the main screen: a map with the live position and the current trace, a panel of coordinate
 * readouts, and the list of stored traces. Location fixes arrive from LocationUpdatesService as
 * local broadcasts. LocationReceiver stores each fix through TraceDatabase, refreshes the
 * readouts, then reloads and redraws the current trace on the map. Settings are held in static
 * fields, loaded from the "myPref" preferences in onCreate and rewritten by the option dialogs.
 * The map collections exist only after onMapReady, the service only after binding in onStart
 * completes, and the receiver is registered only between onResume and onPause.
 */
package com.evdeza.traceapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.CameraUpdateFactoryDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.collections.MarkerManager;
import com.google.maps.android.collections.PolylineManager;

import app.trace.ui.TraceDatabase;
import app.trace.ui.TraceExporter;
import app.trace.ui.DxfExporter;
import app.trace.ui.TraceFileExporter;
import app.trace.ui.TraceNameConfirmListener;
import app.trace.ui.TraceSummaryAdapter;
import app.trace.ui.DialogDismissListener;
import app.trace.ui.RequestingUpdatesPrefs;
import app.trace.ui.GeoFormatter;
import app.trace.ui.GpsSettingsListener;
import app.trace.ui.MainNoOpListener;
import app.trace.ui.MainCrsOptionListener;
import app.trace.ui.MainCancelListener;
import app.trace.ui.ViewVisibility;
import app.trace.ui.MainWktInputListener;
import app.trace.ui.MainRefreshListener;
import app.trace.ui.MainCrsWarningCancelListener;
import app.trace.ui.UnitSettingsListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Stack;

import org.cts.CRSFactory;
import org.cts.registry.EPSGRegistry;

/**
 * Implements OnSharedPreferenceChangeListener to follow the requesting_location_updates flag in
 * the default preferences, and OnMapReadyCallback to receive the map from the fragment.
 */
public class MainActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener, OnMapReadyCallback{
    /**
     * Last fix copied in by LocationReceiver and kept so updateInfoViews can redraw the readouts
     * later, for example after a CRS change; all zero before the first broadcast.
     */
    public double latitude, longitude, altitude;
    public double accuracy;
    public float speed, bearing;
    /**
     * Speed already converted and suffixed with its unit by LocationReceiver; null until the first
     * fix arrives.
     */
    public String speedText;
    public TextView coordinatesView, altitudeView, accuracyView, speedView;
    public TraceSummaryAdapter traceAdapter;
    public ListView traceListView;
    /**
     * Set and cleared only by serviceConnection, so it stays null until the binding started in
     * onStart completes.
     */
    public LocationUpdatesService locationService = null;
    public boolean isServiceBound = false;
    public static boolean showNote, showAddress, showSpeed,
            showBearing;
    public Button startButton, stopButton;
    public SharedPreferences prefs;
    /**
     * Polyline style used by drawPolyline: alpha 255 and red 255 with green and blue fixed at 0,
     * giving opaque pure red, at width 4.
     */
    public int polylineAlpha = 255, polylineRed = 255, polylineWidth = 4;
    public static String namePrefix;
    /**
     * One-entry cache for getAltitudeAboveGeoid: the raw value of the last grid cell read and its
     * byte offset. -1 means nothing is cached yet. Being static, it is shared by every instance.
     */
    public static int cachedGridOffset;
    public static int cachedGridIndex = -1;
    public static boolean showDms;
    public static boolean showLatLong;
    /**
     * Request codes passed to createDocument and matched in onActivityResult to pick the export
     * format.
     */
    private static final int CREATE_FILE_KML_REQUEST_CODE = 14;
    private static final int CREATE_FILE_CSV_REQUEST_CODE = 15;
    private static final int CREATE_FILE_GPX_REQUEST_CODE = 16;
    private static final int CREATE_FILE_DXF_REQUEST_CODE = 17;
    private static final int CREATE_FILE_GEOJSON_REQUEST_CODE = 18;
    /**
     * Parallel lists behind traceAdapter, one entry per trace at the same index in every list; see
     * reloadTraceList.
     */
    public ArrayList<String> traceNames = new ArrayList<>(), traceStarts = new ArrayList<>(),
            traceEnds = new ArrayList<>(), traceCounts = new ArrayList<>(), traceNotes = new ArrayList<>();
    public static boolean showName;
    public static boolean showId;
    public static boolean showPhoto;
    public static boolean showUtm, showMgrs, showCrs;
    public static boolean isAlwaysScreenOn = false, showElevation, showEllipsoidElevation,
            useMetric = true, showAccuracy, useWktCrs=false;
    /**
     * The default WKT carries the same EPSG 4326 authority as the default crsCode, so the two
     * agree until onCreate replaces them with stored values.
     */
    public static String wktCrsString= "GEOGCS[\"WGS 84\",DATUM[\"World Geodetic System 1984\",SPHEROID[\"WGS 84\",6378137.0,298.257223563,AUTHORITY[\"EPSG\",\"7030\"]],TOWGS84[0,0,0,0,0,0,0],AUTHORITY[\"EPSG\",\"6326\"]],PRIMEM[\"Greenwich\",0.0,AUTHORITY[\"EPSG\",\"8901\"]],UNIT[\"degree\",0.017453292519943295,AUTHORITY[\"EPSG\",\"9122\"]],AXIS[\"Longitude\",EAST],AXIS[\"Latitude\",NORTH],AUTHORITY[\"EPSG\",\"4326\"]]", crsCode = "EPSG:4326";
    public static boolean showDate, isCrsLoaded=false;
    public static String timeFormat = "Default";
    public static int speedUnits = 0, areaUnits =0, distanceUnits=0;
    /**
     * Location request interval in milliseconds and minimum displacement in metres, defaulting to
     * 10000 and 0. They are loaded in onCreate and edited through the GPS settings dialog.
     */
    public static long gpsIntervalMillis=10000, gpsDisplacementMeters=0;
    public LocationReceiver locationReceiver;
    public SupportMapFragment mapFragment;
    public GoogleMap googleMap;
    public TraceDatabase database;
    public String[] exportOptions, crsOptions, speedUnitOptions, traceOptions, unitOptions;
    /**
     * Name under which incoming fixes are stored and drawn. The stop button restores "no_name",
     * and TraceOptionsListener refuses to delete the trace that matches this name.
     */
    public static String currentTraceName ="no_name";
    public ArrayList<String> exportCrsOptions = new ArrayList<>();
    /**
     * Reaches the service object through its LocalBinder cast, which only works because the
     * service runs in this process.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            locationService = binder.getService();
            isServiceBound = true;
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            locationService = null;
            isServiceBound = false;
        }
    };
    /**
     * Trace picked in the list, read by the export, delete and option code; nothing in this class
     * assigns it.
     */
    public String selectedTraceName, selectedTraceNote;
    public FloatingActionButton expandButton;
    /**
     * True while the map is enlarged and the readouts are hidden; LocationReceiver then leaves
     * them hidden.
     */
    public boolean isExpanded = false;
    /**
     * Shown by ExportFileTask for the duration of the transforming DXF export.
     */
    public ProgressDialog progressDialog;

    // === Markers & Polyline ===
    public MarkerManager markerManager;
    public PolylineManager polylineManager;

    /**
     * arrowMarkers holds only the live-position arrow, pointMarkers the stored points of the
     * current trace, and polylineCollection the line through them. All three are created in
     * onMapReady and stay null before it.
     */
    public MarkerManager.Collection arrowMarkers;
    public MarkerManager.Collection pointMarkers;
    public PolylineManager.Collection polylineCollection;
    /**
     * Points of the current trace in database order, rebuilt by loadTracePoints and drawn by
     * drawPolyline.
     */
    public final Stack<LatLng> pathPoints = new Stack<>();

    /**
     * Each known menu id opens its own dialog or activity and returns true; any other id is passed
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // Opens the store listing for this app's package through the market URI scheme.
        if (id == R.id.action_rate) {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("market://details?id=com.evdeza.traceapp"));
            startActivity(goToMarket);
            return true;
        }

        // The dialog is prefilled with the current interval and displacement, and
        // GpsSettingsListener receives both fields and a preferences editor to save them.
        if (id == R.id.action_options) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            View alertLayout = getLayoutInflater().inflate(R.layout.optionslayout, null);
            alertDialogBuilder.setView(alertLayout);
            SharedPreferences.Editor editor=prefs.edit();
            final EditText editTextSetInterval = alertLayout.findViewById(R.id.editTextSetInterval);
            editTextSetInterval.setText(String.valueOf(gpsIntervalMillis));
            final EditText editTextSetDisplacement = alertLayout.findViewById(R.id.editTextSetDisplacement);
            editTextSetDisplacement.setText(String.valueOf(gpsDisplacementMeters));

            alertDialogBuilder.setTitle(getString(R.string.gps_setting));
            alertDialogBuilder.setPositiveButton(getString(R.string.save), new GpsSettingsListener(this,editTextSetInterval,editTextSetDisplacement, editor));
            alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new MainNoOpListener(this));

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return true;
        } //Menu Set Intervals


        // The chosen crsOptions index goes to MainCrsOptionListener together with an editor for
        // saving the choice.
        if (id == R.id.action_crs) {
            SharedPreferences.Editor editor=prefs.edit();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getString(R.string.coordinate_reference_system));
            alertDialogBuilder.setItems(crsOptions, new MainCrsOptionListener(this,editor));
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return true;
        } //Menu Target CRS

        // Unit choices come from unitOptions, and the chosen index is handled by
        // UnitSettingsListener.
        if (id == R.id.action_units) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getString(R.string.units_settings));
            alertDialogBuilder.setItems(unitOptions, new UnitSettingsListener(this));
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return true;
        }

        if (id == R.id.action_trace_list) {
            Intent intentFileList = new Intent(MainActivity.this, ListTraceActivity.class);
            startActivity(intentFileList);
            return true;
        }

        if (id == R.id.action_always_screen_on) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            View alertLayout = getLayoutInflater().inflate(R.layout.custom_dialog_screen_on, null);
            alertDialogBuilder.setView(alertLayout);
            // The checkbox starts from the stored screen-on flag so the dialog shows the current
            // state.
            CheckBox screenCheckBox = alertLayout.findViewById(R.id.checkBox_ask_screen);

            if (isAlwaysScreenOn) {
                screenCheckBox.setChecked(true);
            } else {
                screenCheckBox.setChecked(false);
            }

            alertDialogBuilder.setTitle(getString(R.string.screen_option));
            alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saved under the key that onCreate reads, and applied at once through the
                    // window flag, so no restart is needed.
                    isAlwaysScreenOn = screenCheckBox.isChecked();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("AlwaysScreenOnValue", isAlwaysScreenOn);
                    editor.apply();

                    if (isAlwaysScreenOn) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        Toast.makeText(MainActivity.this, getString(R.string.screen_always_on), Toast.LENGTH_LONG).show();
                    } else {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            });
            alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return true;
        }

        if (id == R.id.action_delete) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getString(R.string.confirmation));
            alertDialogBuilder.setMessage(getString(R.string.are_you_sure_to_delete_all_marker_in_database_and_reset_id));
            alertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Files whose paths are stored in column 9 of the coordinate rows are deleted
                    // first, while the rows that name them still exist; rows with a null path are
                    // skipped.
                    Cursor cursor = database.getWritableDatabase().rawQuery("select * from coordinate_table", null);
                    if(cursor.getCount() != 0) {
                        while(cursor.moveToNext()) {
                            String filePath = cursor.getString(9);
                            if (filePath!=null) {
                                File fileToDelete = new File(filePath);
                                fileToDelete.delete();
                            }
                        }
                    }
                    cursor.close();
                    SQLiteDatabase db = database.getWritableDatabase();
                    // Removing the SQLITE_SEQUENCE entry restarts the autoincrement counter, so
                    // the next coordinate row gets id 1 again.
                    db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'coordinate_table'");
                    db.delete("coordinate_table", null,null);

                    SQLiteDatabase db2 = database.getWritableDatabase();
                    db2.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'trace_name_table'");
                    // The toast and the list reset depend only on the count returned for the trace
                    // table.
                    int deletedRows = db2.delete("trace_name_table", null, null);
                    if(deletedRows > 0) {
                        Toast.makeText(MainActivity.this, getString(R.string.all_data_reset),Toast.LENGTH_LONG).show();
                        traceNames.clear();
                        traceStarts.clear();
                        traceEnds.clear();
                        traceCounts.clear();
                        traceAdapter.notifyDataSetChanged();
                        // reloadTraceList rebuilds all five lists and a new adapter from the now
                        // empty tables.
                        reloadTraceList();
                    } else
                        Toast.makeText(MainActivity.this, getString(R.string.reset_failed),Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Asks for a CRS code, prefilled with the active one. A code is accepted only if a CRSFactory
     * with the EPSG registry can build it. An empty field ends with a toast, and a rejected code
     * opens a warning whose buttons go to MainRefreshListener and MainCrsWarningCancelListener.
     */
    public void showCrsDialog() {
        SharedPreferences.Editor editor=prefs.edit();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View alertLayout = getLayoutInflater().inflate(R.layout.custom_dialog_file_name, null);
        alertDialogBuilder.setView(alertLayout);
        alertDialogBuilder.setTitle(getString(R.string.coordinate_reference_system));
        alertDialogBuilder.setMessage(getString(R.string.enter_crs_code));
        EditText editText = alertLayout.findViewById(R.id.editText_FileName);
        editText.setText(crsCode);
        editText.setHint("EPSG:4326");
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (editText.getText().length() == 0) {
                    Toast.makeText(MainActivity.this, getString(R.string.crs_empty), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                } else {
                    // All whitespace is stripped first, so " EPSG : 2154 " is tested as
                    // "EPSG:2154".
                    String codeCrs = editText.getText().toString().replaceAll("\\s+", "");
                    boolean validation;
                    // Any exception while building the CRS counts as an unsupported code; the
                    // built CRS itself is discarded.
                    try {
                        final CRSFactory crsFactory = new CRSFactory();
                        crsFactory.getRegistryManager().addRegistry(new EPSGRegistry());
                        crsFactory.getCRS(codeCrs);
                        validation = true;
                    } catch (Exception ex) {
                        validation = false;
                    }
                    if (validation){
                        // Accepting a code also switches off WKT mode, so the code rather than
                        // wktCrsString becomes the active definition.
                        crsCode=codeCrs;
                        editor.putString("CRSValue", crsCode);
                        useWktCrs =false;
                        editor.putBoolean("isWKTValue", useWktCrs);
                        editor.apply();
                        updateInfoViews(MainActivity.this);
                        Toast.makeText(MainActivity.this, getString(R.string.your_active_crs_is)+crsCode+" ("+GeoFormatter.getCrsName(crsCode)+")",Toast.LENGTH_LONG).show();
                    } else{
                        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(MainActivity.this);
                        alertDialogBuilder2.setTitle(getString(R.string.warning));
                        alertDialogBuilder2.setMessage(getString(R.string.unsupported_crs_codes));
                        alertDialogBuilder2.setPositiveButton(getString(R.string.yes), new MainRefreshListener(MainActivity.this));
                        alertDialogBuilder2.setNegativeButton(getString(R.string.cancel), new MainCrsWarningCancelListener(MainActivity.this));
                        AlertDialog alertDialog2 = alertDialogBuilder2.create();
                        alertDialog2.show();
                    }
                }
            }
        });

        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The neutral button hands over to the WKT editor for definitions that are not given by a
        // code.
        alertDialogBuilder.setNeutralButton("WKT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showWktDialog(MainActivity.this);
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Static and taking the activity, so that listener classes can reopen it. The text starts as
     * the stored WKT when WKT mode is on, otherwise as the WKT that GeoFormatter gives for
     * crsCode. Saving is left to MainWktInputListener with the editor.
     */
    public static void showWktDialog(MainActivity activity) {
        SharedPreferences.Editor editor = activity.prefs.edit();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        View alertLayout = activity.getLayoutInflater().inflate(R.layout.custom_dialog_wkt, null);
        alertDialogBuilder.setView(alertLayout);
        alertDialogBuilder.setTitle("Create / Edit WKT");
        EditText editText = alertLayout.findViewById(R.id.editTextWKT);
        editText.setText(useWktCrs ? wktCrsString : GeoFormatter.getCrsWkt(crsCode));

        alertDialogBuilder.setPositiveButton(activity.getString(R.string.close),
                new MainCancelListener(activity));

        alertDialogBuilder.setNeutralButton("Save & Set as CRS", new MainWktInputListener(activity, editText, editor));

        alertDialogBuilder.show();
    }
    /**
     * Request code 34 is the one sent by requestLocationPermission. An empty result array,
     * returned when the request is interrupted, is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("MainActivity", "onRequestPermissionResult");

        if (requestCode == 34 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant, updates start and a trace row is opened under currentTraceName, which
                // TraceOptionsListener sets before it asks for permission.
                locationService.requestLocationUpdates();
                database.insertTrace(MainActivity.currentTraceName);
            } else {
                // On denial, start stays enabled and stop disabled, and an indefinite snackbar
                // offers an action that opens this app's system settings page.
                setButtonsEnabled(false);
                Snackbar.make(findViewById(R.id.activity_main),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", "com.evdeza.traceapp", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }
    //Marker based on its coordinate
    public final void addArrowMarker(LatLng pos, double rotation) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(pos);
        markerOptions.zIndex = 2f;
        markerOptions.rotation = (float) rotation;
        markerOptions.anchorU = 0.5f;
        markerOptions.anchorV = 0.5f;
        markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_arrow_marker);
        arrowMarkers.addMarker(markerOptions);
    }

    /**
     * Rebuilds pathPoints and pointMarkers from the coordinate rows of currentTraceName. Column 0
     * gives the marker title, column 1 a "lat,lon" string and column 17 the rotation, with a
     * missing bearing taken as "0". Rows whose coordinate column is null are skipped.
     */
    public static void loadTracePoints(MainActivity mainActivity) {
            mainActivity.pathPoints.clear(); // Clear existing points
            mainActivity.pointMarkers.clear(); // Clear existing markers

            Cursor cursor = mainActivity.database.getCoordinatesByName(currentTraceName); // Retrieve coordinates from database
            if (cursor.getCount() != 0) { // If there is data
                while (cursor.moveToNext()) { // Iterate through cursor
                    String pointId = cursor.getString(0); // Id of the point
                    String coordinates = cursor.getString(1); // Coordinates
                    String bearing = cursor.getString(17);
                    if (bearing==null)
                        bearing="0";

                    if (coordinates != null) {
                        // For "45.5,-73.6" this yields "45.5" and "-73.6".
                        String[] latLong = cursor.getString(1).split(",");

                        try {
                            double latitude = Double.parseDouble(latLong[0]);
                            double longitude = Double.parseDouble(latLong[1]);
                            LatLng pos = new LatLng(latitude, longitude);

                            // Add point marker based on coordinates
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(pos);
                            markerOptions.title = pointId;
                            markerOptions.zIndex = 2.0f;
                            markerOptions.rotation = Float.parseFloat(bearing);
                            markerOptions.anchorU = 0.5f;
                            markerOptions.anchorV = 0.5f;
                            markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_arrow_marker);
                            mainActivity.pointMarkers.addMarker(markerOptions);
                            mainActivity.pathPoints.add(new LatLng(latitude, longitude)); // Add point to the path
                        } catch (NumberFormatException e) {
                            // Second attempt after GeoFormatter.normalizeDigits. A row that still
                            // fails, whether in a coordinate or in its bearing, is left out of
                            // both the markers and the path.
                            try {
                                double latitude = Double.parseDouble(GeoFormatter.normalizeDigits(latLong[0]));
                                double longitude = Double.parseDouble(GeoFormatter.normalizeDigits(latLong[1]));
                                LatLng pos = new LatLng(latitude, longitude);

                                // Add point marker based on coordinates
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(pos);
                                markerOptions.title = pointId;
                                markerOptions.zIndex = 2.0f;
                                markerOptions.rotation = Float.parseFloat(bearing);
                                markerOptions.anchorU = 0.5f;
                                markerOptions.anchorV = 0.5f;
                                markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_arrow_marker);
                                mainActivity.pointMarkers.addMarker(markerOptions);
                                mainActivity.pathPoints.add(new LatLng(latitude, longitude)); // Add point to the path
                            } catch (NumberFormatException ex) {
                            }
                        }
                    }
                }
            }
            cursor.close();
    }

    /**
     * With fewer than two points nothing is drawn and the previous line stays on the map;
     * otherwise that line is replaced by one polyline through all of pathPoints.
     */
    public static void drawPolyline(MainActivity activity) {
        if (activity.pathPoints.size() > 1) {
            activity.polylineCollection.clear();
            // Color.argb(255, 255, 0, 0) with the default fields gives opaque red.
            int polylineColor = Color.argb(activity.polylineAlpha, activity.polylineRed, 0, 0);
            if (!activity.pathPoints.isEmpty()) {
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.color = polylineColor;
                polylineOptions.width = activity.polylineWidth;
                polylineOptions.addAll(activity.pathPoints);
                polylineOptions.clickable = true;
                // The polyline is added straight to the map, then entered by hand into the
                // collection's objects and the manager's lookup map, so that
                // polylineCollection.clear() on the next draw and on stop can find and remove it.
                Polyline polyline = activity.polylineManager.mMap.addPolyline(polylineOptions);
                activity.polylineCollection.mObjects.add(polyline);
                activity.polylineManager.mAllObjects.put(polyline, activity.polylineCollection);
            }
        }
    }

    /**
     * Undoes the registration made in onResume. The receiver's entry is removed from mReceivers,
     * each of its records is marked dead, and it is taken out of every action list in mActions. Action keys whose
     * list ends up empty are dropped.
     */
    @Override
    public void onPause() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        BroadcastReceiver broadcastReceiver = locationReceiver;
        HashMap<BroadcastReceiver, ArrayList<LocalBroadcastManager.ReceiverRecord>> map = manager.mReceivers;
        // Both maps are changed under the lock on mReceivers, the same lock that onResume takes.
        synchronized(map) {
            ArrayList<LocalBroadcastManager.ReceiverRecord> arrayList = manager.mReceivers.remove(broadcastReceiver);

            if (arrayList != null) {
                // Both loops run from the end, so remove(k) never shifts an entry that has not yet
                // been visited.
                for(int i = arrayList.size() - 1; i >= 0; --i) {
                    LocalBroadcastManager.ReceiverRecord record = arrayList.get(i);
                    record.dead = true;

                    for(int j = 0; j < record.filter.countActions(); ++j) {
                        String actionStr = record.filter.getAction(j);
                        ArrayList<LocalBroadcastManager.ReceiverRecord> arrayList2 = manager.mActions.get(actionStr);
                        if (arrayList2 != null) {
                            for(int k = arrayList2.size() - 1; k >= 0; --k) {
                                LocalBroadcastManager.ReceiverRecord info = arrayList2.get(k);
                                // Only this receiver's records are taken out of each action list;
                                // records of other receivers stay.
                                if (info.receiver == broadcastReceiver) {
                                    info.dead = true;
                                    arrayList2.remove(k);
                                }
                            }

                            if (arrayList2.size() <= 0) {
                                manager.mActions.remove(actionStr);
                            }
                        }
                    }
                }
            }
        }
        // The superclass pause runs only after the receiver is detached.
        super.onPause();
    }
    /**
     * Adds one record for the app's location broadcast action: under the receiver in mReceivers, and
     * under each filter action in mActions. A second call without an onPause between adds a second record, so
     * the two methods must stay paired.
     */
    @Override
    public void onResume() {
        // The superclass resume runs first, then the receiver is attached.
        super.onResume();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        BroadcastReceiver broadcastReceiver = this.locationReceiver;
        // Only intents carrying this action reach LocationReceiver.
        IntentFilter intentFilter = new IntentFilter("com.evdeza.traceapp.broadcast");
        HashMap<BroadcastReceiver, ArrayList<LocalBroadcastManager.ReceiverRecord>> map = manager.mReceivers;
        synchronized(map) {
            // One record object is placed in both the receiver list and the action list, so
            // onPause marking it dead covers both.
            LocalBroadcastManager.ReceiverRecord record = new LocalBroadcastManager.ReceiverRecord(intentFilter, broadcastReceiver);
            ArrayList<LocalBroadcastManager.ReceiverRecord> arrayList = manager.mReceivers.get(broadcastReceiver);
            if (arrayList == null) {
                arrayList = new ArrayList<>(1);
                manager.mReceivers.put(broadcastReceiver, arrayList);
            }

            arrayList.add(record);

            for(int i = 0; i < intentFilter.countActions(); ++i) {
                String actionStr = intentFilter.getAction(i);
                ArrayList<LocalBroadcastManager.ReceiverRecord> arrayList2 = manager.mActions.get(actionStr);
                if (arrayList2 == null) {
                    arrayList2 = new ArrayList<>(1);
                    manager.mActions.put(actionStr, arrayList2);
                }

                arrayList2.add(record);
            }

        }
    }
    /**
     * Handles each location broadcast while registered. It copies the fix into the activity
     * fields, formats it in every supported form and stores one coordinate row under
     * currentTraceName. It then refreshes, in order, the readouts, the camera, the arrow, the
     * trace points and the polyline.
     */
    public class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra("com.evdeza.traceapp.location");
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                altitude = location.getAltitude();
                accuracy = location.getAccuracy();
                speed = location.getSpeed();
                bearing = location.getBearing();

                // Raw doubles joined by a comma, the form that loadTracePoints later splits and
                // parses.
                String coordinates = latitude + "," + longitude;
                String acc = GeoFormatter.round2(accuracy) + " m";
                // Feet are derived through millimetres and inches: 100 m gives 100000 / 25.4 / 12,
                // about 328.08 ft.
                String alt = (useMetric ? String.valueOf(GeoFormatter.round2(altitude))+" m" : GeoFormatter.round2(altitude * 1000.0 / 25.4 / 12.0) + " ft");
                // Height above the geoid, worked out from the ellipsoidal altitude through
                // getAltitudeAboveGeoid; null if the grid asset cannot be read.
                String altAsl = formatAltitude(latitude, longitude, altitude);
                String dmsCoord = GeoFormatter.toDms(latitude, longitude);
                // The same fix is also expressed in the active CRS, and crsCode is stored beside
                // it in the row below.
                String crsCoord = GeoFormatter.transformCoordinates(latitude, longitude);
                String utmCoord = GeoFormatter.toUtm(latitude, longitude);
                String mgrsCoord = GeoFormatter.toMgrs(latitude, longitude);
                // speedUnits 0 gives m/sec, 1 km/h and 2 mi/h; any other value gives knots,
                // computed as the km/h figure times 0.539957.
                if (speedUnits==0)
                    speedText = GeoFormatter.round2(speed)+ " m/sec";
                else if (speedUnits==1)
                    speedText = GeoFormatter.round2(GeoFormatter.metersPerSecondToKmh(speed))+ " km/h";
                else if (speedUnits==2)
                    speedText = GeoFormatter.round2(GeoFormatter.speedToMph(speed))+ " mi/h";
                else
                    speedText = GeoFormatter.round2(GeoFormatter.metersPerSecondToKmh(speed)*0.539957)+ " kn";

                // The row is written before the redraw, so loadTracePoints below already includes
                // this fix.
                database.insertCoordinate(
                        coordinates, dmsCoord, utmCoord, mgrsCoord,
                        altAsl, crsCoord, acc, currentTraceName,
                        alt, crsCode, speedText, String.valueOf(bearing)
                );

                // Readouts hidden before the first fix or by the stop button become visible here,
                // unless the map is expanded, in which case they stay hidden.
                if (!isExpanded) {
                    ViewVisibility.setVisibilities(
                            MainActivity.this,
                            R.id.textCoordinatesHeader, View.VISIBLE,
                            R.id.textCoordinates, View.VISIBLE
                    );
                    ViewVisibility.setVisibilities(
                            MainActivity.this,
                            R.id.textAltitudeHeader, View.VISIBLE,
                            R.id.textAltitude, View.VISIBLE
                    );
                    ViewVisibility.setVisibilities(
                            MainActivity.this,
                            R.id.textAccuracyHeader, View.VISIBLE,
                            R.id.textAccuracy, View.VISIBLE
                    );
                    ViewVisibility.setVisibilities(
                            MainActivity.this,
                            R.id.textSpeedHeader, View.VISIBLE,
                            R.id.textSpeed, View.VISIBLE
                    );
                }
                updateInfoViews(MainActivity.this);

                moveCamera(latitude, longitude);

                LatLng newPos = new LatLng(latitude, longitude);

                // Only one live arrow is kept: the previous one is removed before the new one is
                // placed.
                arrowMarkers.clear();
                addArrowMarker(newPos, bearing);
                // The whole current trace is re-read from the database and redrawn on every fix.
                loadTracePoints(MainActivity.this);
                drawPolyline(MainActivity.this);
            }
        }
    }

    /**
     * Loads the settings into the static fields, fetches the string arrays used by the dialogs and
     * requests the map. The map objects become usable only later, in onMapReady.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that onResume, which always follows onCreate, has a receiver to
        // register.
        locationReceiver = new LocationReceiver();
        setContentView(R.layout.activity_main);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        database = new TraceDatabase(this);
        // The private "myPref" file holds the app settings read below; the requesting-updates flag
        // is watched separately on the default preferences in onStart.
        prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        expandButton = findViewById(R.id.expandButton);

        gpsIntervalMillis=prefs.getLong("gpsIntervalValue", 10000);
        gpsDisplacementMeters=prefs.getLong("gpsDisplacementValue", 0);
        crsCode=prefs.getString("CRSValue", "EPSG:4326");
        isCrsLoaded=prefs.getBoolean("isCRSLoadedValue", false);
        wktCrsString=prefs.getString("WKTValue", "GEOGCS[\"WGS 84\",DATUM[\"World Geodetic System 1984\",SPHEROID[\"WGS 84\",6378137.0,298.257223563,AUTHORITY[\"EPSG\",\"7030\"]],TOWGS84[0,0,0,0,0,0,0],AUTHORITY[\"EPSG\",\"6326\"]],PRIMEM[\"Greenwich\",0.0,AUTHORITY[\"EPSG\",\"8901\"]],UNIT[\"degree\",0.017453292519943295,AUTHORITY[\"EPSG\",\"9122\"]],AXIS[\"Longitude\",EAST],AXIS[\"Latitude\",NORTH],AUTHORITY[\"EPSG\",\"4326\"]]");
        useWktCrs=prefs.getBoolean("isWKTValue", false);

        isAlwaysScreenOn = prefs.getBoolean("AlwaysScreenOnValue", false);
        // The window flag follows the stored screen-on choice from the start.
        if (isAlwaysScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        speedUnits = prefs.getInt("isSpeedUnitsValue", 0);
        areaUnits =prefs.getInt("areaUnitsNewValue", 0);
        distanceUnits = prefs.getInt("distanceUnitsNewValue", 0);
        namePrefix = prefs.getString("namePrefixValue", "TRACE_");
        currentTraceName = prefs.getString("currentTraceNameValue", "no_name");
        useMetric = prefs.getBoolean("isElevationMetricValue", true);
        timeFormat = prefs.getString("timeFormatValue", "Default");
        startButton = findViewById(R.id.request_location_updates_button);
        stopButton = findViewById(R.id.remove_location_updates_button);
        Resources res = getResources();
        exportOptions = res.getStringArray(R.array.menu_array_export);
        crsOptions = res.getStringArray(R.array.menu_array_local_coordinates);

        speedUnitOptions = res.getStringArray(R.array.menu_array_speed_units_dialog);
        traceOptions = res.getStringArray(R.array.menu_array_data_name_list_click);
        unitOptions = res.getStringArray(R.array.menu_array_change_units_item);

        Collections.addAll(exportCrsOptions, res.getStringArray(R.array.menu_array_export_crs_spinner));
        coordinatesView = findViewById(R.id.textCoordinates);
        // Readouts show "-" until the first fix replaces them.
        coordinatesView.setText("-");
        altitudeView = findViewById(R.id.textAltitude);
        altitudeView.setText("-");
        accuracyView = findViewById(R.id.textAccuracy);
        accuracyView.setText("-");
        speedView = findViewById(R.id.textSpeed);
        speedView.setText("-");
        // If updates were left on but the permission is now missing, it is requested again at
        // launch.
        if (RequestingUpdatesPrefs.isRequestingUpdates(this)) {
            if (!hasLocationPermission()) {
                requestLocationPermission();
            }
        }
    }
    /**
     * Checks only fine location, the same permission that requestLocationPermission asks for.
     */
    public final boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * From API 23 the system may ask for a rationale first; a snackbar then explains, and its OK
     * action sends the request. Both paths use code 34, handled in onRequestPermissionsResult.
     */
    public final void requestLocationPermission() {
        boolean shouldProvideRationale = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shouldProvideRationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (shouldProvideRationale) {
            Snackbar.make(findViewById(R.id.activity_main),
                    R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    34);
                        }
                    })
                    .show();
        } else {
            Log.i("MainActivity", "Requesting permission");
            // Request permission
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    /**
     * Receives the document chosen through createDocument and writes the selected trace in the
     * format given by the request code. A missing intent or URI, as when the picker is cancelled,
     * ends with no message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri == null) {
            return;
        }
        boolean success;
        switch (requestCode) {
            case CREATE_FILE_KML_REQUEST_CODE:
                success = TraceExporter.exportKml(uri, this, selectedTraceName);
                break;
            case CREATE_FILE_CSV_REQUEST_CODE:
                success = TraceExporter.exportCsv(uri, this, selectedTraceName);
                break;
            case CREATE_FILE_GPX_REQUEST_CODE:
                success = TraceExporter.exportGpx(uri, this, selectedTraceName);
                break;
            case CREATE_FILE_DXF_REQUEST_CODE:
                success = DxfExporter.export(uri, this, false, selectedTraceName);
                break;
            case CREATE_FILE_GEOJSON_REQUEST_CODE:
                success = TraceFileExporter.export(uri, this, selectedTraceName);
                break;
            // Code 171 starts ExportFileTask, which shows its own progress and result, so no toast
            // is shown here.
            case 171:
                // Transforming export runs in the background
                new ExportFileTask().execute(uri);
                return;
            default:
                return;
        }
        String message = success ? getString(R.string.file_successfully_created) : getString(R.string.failed);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
    /**
     * Centres on the point without animation, zooming in to at least 16 but never zooming out:
     * zoom 12 becomes 16, while zoom 18 stays 18. Tilt and bearing reset to 0. Remote errors are
     * rethrown unchecked; with no map yet, only a toast appears.
     */
    public final void moveCamera(double lat, double lon){
        LatLng latLng = new LatLng(lat, lon);
        if (googleMap != null) {
            CameraPosition currentPosition;
            try {
                currentPosition = googleMap.delegate.getCameraPosition();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            float currentZoom = currentPosition.zoom;
            float zoomLevel = (currentZoom < 16f) ? 16f : currentZoom;
            CameraPosition newPosition = new CameraPosition(latLng, zoomLevel, 0, 0);
            CameraUpdate cameraUpdate;
            try {
                // The update is built through CameraUpdateFactory's delegate, which the maps
                // library must have initialised by now; a null delegate fails the precondition
                // check.
                CameraUpdateFactoryDelegate factoryDelegate = CameraUpdateFactory.delegate;
                Preconditions.checkNotNull(factoryDelegate, "CameraUpdateFactory is not initialized");
                ObjectWrapper wrappedUpdate = factoryDelegate.newCameraPosition(newPosition);
                cameraUpdate = new CameraUpdate(wrappedUpdate);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            googleMap.moveCamera(cameraUpdate);
        } else {
            Toast.makeText(this, getString(R.string.map_not_ready), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static and taking the activity, so that dialogs and listeners can refresh the readouts from
     * the stored fix. It shows coordinates to 6 decimals, accuracy to 2, and speed as the last
     * speedText.
     */
    public static void updateInfoViews(MainActivity activity) {
        activity.coordinatesView.setText(GeoFormatter.round6(activity.latitude) + "," + GeoFormatter.round6(activity.longitude));
        activity.altitudeView.setText(activity.formatAltitude(activity.latitude, activity.longitude, activity.altitude));
        activity.accuracyView.setText(GeoFormatter.round2(activity.accuracy) + " m");
        activity.speedView.setText(activity.speedText);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Stores the map, wires the expand button and creates the marker and polyline collections. The
     * receiver, loadTracePoints, drawPolyline and the stop button all use those collections, which
     * are null until this runs. If permission is held, the camera jumps to the last known
     * position.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isExpanded) {
                    mapFragment = (SupportMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.map);
                    ViewGroup.LayoutParams params = mapFragment.getView().getLayoutParams();
                    // The expanded height is 1000 raw pixels, while the collapsed height is 150 dp
                    // scaled by density, for example 300 px at density 2.0.
                    params.height = 1000;
                    mapFragment.getView().setLayoutParams(params);
                    expandButton.setImageResource(R.drawable.ic_map_unexpand);
                    findViewById(R.id.textCoordinatesHeader).setVisibility(View.GONE);
                    ViewVisibility.setVisibilities(MainActivity.this,
                            R.id.textCoordinates, View.GONE, R.id.textAltitudeHeader, View.GONE);
                    ViewVisibility.setVisibilities(MainActivity.this,
                            R.id.textAltitude, View.GONE, R.id.textAccuracyHeader, View.GONE);
                    ViewVisibility.setVisibilities(MainActivity.this,
                            R.id.textAccuracy, View.GONE, R.id.textSpeedHeader, View.GONE);
                    findViewById(R.id.textSpeed).setVisibility(View.GONE);
                    isExpanded = true;
                } else {
                    mapFragment = (SupportMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.map);
                    ViewGroup.LayoutParams params = mapFragment.getView().getLayoutParams();
                    int heightInDp = 150; //default height
                    float scale = getResources().getDisplayMetrics().density;
                    int heightInPixels = (int) (heightInDp * scale);
                    params.height = heightInPixels;
                    mapFragment.getView().setLayoutParams(params);
                    expandButton.setImageResource(R.drawable.ic_map_expand);
                    findViewById(R.id.textCoordinatesHeader).setVisibility(View.VISIBLE);
                    ViewVisibility.setVisibilities(MainActivity.this,
                            R.id.textCoordinates, View.VISIBLE, R.id.textAltitudeHeader, View.VISIBLE);
                    ViewVisibility.setVisibilities(MainActivity.this,
                            R.id.textAltitude, View.VISIBLE, R.id.textAccuracyHeader, View.VISIBLE);
                    ViewVisibility.setVisibilities(MainActivity.this,
                            R.id.textAccuracy, View.VISIBLE, R.id.textSpeedHeader, View.VISIBLE);
                    findViewById(R.id.textSpeed).setVisibility(View.VISIBLE);
                    isExpanded = false;
                }
            }
        });

        // Markers and polylines go through these managers' collections so that each group can be
        // cleared on its own.
        markerManager = new MarkerManager(this.googleMap);
        polylineManager = new PolylineManager(googleMap);
        arrowMarkers = markerManager.new Collection();
        pointMarkers = markerManager.new Collection();
        polylineCollection = polylineManager.new Collection();

        if (hasLocationPermission()) {
            try {
                Location location = null;
                if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (locationManager != null) {
                        // GPS is tried first, then the passive provider. If both return null or
                        // anything else fails, the catch below leaves the map where it is, without
                        // an arrow.
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location == null){
                            location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                        }
                    }
                }
                moveCamera(location.getLatitude(), location.getLongitude());
                addArrowMarker(new LatLng(location.getLatitude(), location.getLongitude()), 0.0);
            } catch (Exception e){

            }
        }
    }

    /**
     * Formats the height above the geoid in metres or in feet, dividing by 0.3048, so 30.48 m
     * gives 100 ft. Returns null when the grid asset cannot be read.
     */
    public final String formatAltitude(double lat, double lon, double ellipsoidHeight) {
        try {
            double altitudeAboveGeoid = getAltitudeAboveGeoid(lat, lon, ellipsoidHeight);
            return (useMetric ? GeoFormatter.round2(altitudeAboveGeoid) + " m asl." :
                    GeoFormatter.round2(altitudeAboveGeoid / 0.3048f) + " ft asl.");
        } catch (IOException e) {
            return null;
        }
    }
    /**
     * Looks up one grid value by its position in the asset and subtracts it, in hundredths, from
     * the ellipsoidal height. The asset is read as rows of 1440 big-endian 16-bit values in 0.25
     * degree steps, starting at latitude 90 and longitude 0.
     */
    public final double getAltitudeAboveGeoid(double lat, double lon, double ellipsoidHeight) throws IOException {
        final int gridColumns = 1440;
        final double arcStep = 0.25;
        final double northLatitude = 90;

        InputStream fis = null;
        try {
            // Negative longitudes are shifted into 0..360, so -90 becomes 270.
            double posLong = (lon >= 0.0) ? lon : (lon + 360);
            int gridRow = (int) Math.floor((northLatitude - lat) / arcStep);
            int gridCol = (int) Math.floor(posLong / arcStep);

            // Byte offset at two bytes per cell. For latitude 45 and longitude -90: row 180,
            // column 1080, offset (180*1440+1080)*2 = 520560.
            int pos = (gridRow * gridColumns + gridCol) * 2;

            // Repeated fixes in the same cell reuse the cached value without opening the asset.
            if (cachedGridIndex >= 0 && pos == cachedGridIndex) {
                return ellipsoidHeight - cachedGridOffset / 100.0;
            } else {
                fis = getAssets().open("WW15MGH.DAC");
                fis.skip(pos);
                ByteBuffer bb = ByteBuffer.allocate(2);
                bb.order(ByteOrder.BIG_ENDIAN);

                bb.put((byte) fis.read());
                bb.put((byte) fis.read());

                // Read as a signed short, so the value can be negative; a stored 1234 means 12.34
                // m.
                short sval = bb.getShort(0);
                cachedGridIndex = pos;
                cachedGridOffset = sval;
                return ellipsoidHeight - sval / 100.0;
            }
        } finally {
            if (fis != null) try {
                fis.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Asks for the name of a new trace, prefilled with namePrefix, and leaves Save to
     * TraceNameConfirmListener.
     */
    public static void showTraceNameDialog(MainActivity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        View alertLayout = activity.getLayoutInflater().inflate(R.layout.update_name, null);
        alertDialogBuilder.setView(alertLayout);
        EditText editText = alertLayout.findViewById(R.id.editTextPointName);
        editText.setText(MainActivity.namePrefix);

        alertDialogBuilder.setTitle(activity.getString(R.string.enter_trace_name));

        alertDialogBuilder.setPositiveButton(activity.getString(R.string.save),
                new TraceNameConfirmListener(activity, editText));

        alertDialogBuilder.setNegativeButton(activity.getString(R.string.cancel),
                new DialogDismissListener(activity));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Rebuilds the five parallel lists, one index per trace in cursor order. DeleteTraceListener
     * removes entries by the same index, so the lists must stay equal in length and order. Null or
     * empty trace ends show "-".
     */
    public final void reloadTraceList() {
        traceNames.clear();
        traceStarts.clear();
        traceEnds.clear();
        traceCounts.clear();
        traceNotes.clear();
        // Columns used: 1 name, 2 start, 3 end, 4 note.
        Cursor cursor = database.getAllTraces();
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                traceNames.add(cursor.getString(1));
                traceStarts.add(cursor.getString(2));
                String traceEnd = cursor.getString(3);
                if (traceEnd != null && !traceEnd.equals(""))
                    traceEnds.add(traceEnd);
                else
                    traceEnds.add("-");
                // The point count comes from walking a second cursor over the trace's coordinate
                // rows one at a time.
                long count = 0;
                Cursor cursor2 = database.getCoordinatesForName(cursor.getString(1));
                if (cursor2.getCount() != 0) {
                    while (cursor2.moveToNext()) {
                        count = count + 1;
                    }
                }
                cursor2.close();
                traceCounts.add(String.valueOf(count));
                traceNotes.add(cursor.getString(4));
            }
        }
        cursor.close();
        // A new adapter and a new click listener are set on every reload.
        traceAdapter = new TraceSummaryAdapter(this, traceNames, traceStarts, traceEnds, traceCounts, traceNotes);
        traceListView.setAdapter(traceAdapter);

        traceListView.setOnItemClickListener(new MainTraceItemClickListener(this));
    }

    /**
     * Opens the system create-document picker with the suggested file name. The chosen URI comes
     * back in onActivityResult under requestCode, which selects the exporter.
     */
    public static void createDocument(MainActivity activity, String fileName, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Registers the preference listener, wires the buttons, builds the trace list, sets the button
     * state from the stored flag and binds the location service. onStop undoes the listener and
     * the binding.
     */
    @Override
    public void onStart() {
        super.onStart();

        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTraceNameDialog(MainActivity.this);
            }
        });

        // Stopping ends the trace: updates are removed, the end is stored, the list is reloaded
        // with the new end and count, the readouts are hidden and reset, the map objects are
        // cleared, and currentTraceName is reset in memory only, so the preference keeps the last
        // name.
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationService.removeLocationUpdates();
                database.updateTraceEnd(currentTraceName);
                reloadTraceList();

                ViewVisibility.setVisibilities(MainActivity.this,
                        R.id.textCoordinatesHeader, View.GONE,
                        R.id.textCoordinates, View.GONE);
                ViewVisibility.setVisibilities(MainActivity.this,
                        R.id.textAltitudeHeader, View.GONE,
                        R.id.textAltitude, View.GONE);
                ViewVisibility.setVisibilities(MainActivity.this,
                        R.id.textAccuracyHeader, View.GONE,
                        R.id.textAccuracy, View.GONE);
                ViewVisibility.setVisibilities(MainActivity.this,
                        R.id.textSpeedHeader, View.GONE,
                        R.id.textSpeed, View.GONE);
                coordinatesView.setText("-");
                altitudeView.setText("-");
                accuracyView.setText("-");
                speedView.setText("-");
                arrowMarkers.clear();
                pointMarkers.clear();
                polylineCollection.clear();
                currentTraceName="no_name";
            }
        });
        // Looked up just before its first use in reloadTraceList.
        traceListView = findViewById(R.id.listviewTraceList);
        reloadTraceList();

        setButtonsEnabled(RequestingUpdatesPrefs.isRequestingUpdates(this));
        // Binding is asynchronous, so locationService stays null until onServiceConnected runs.
        bindService(new Intent(this, LocationUpdatesService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Runs the transforming DXF export off the main thread behind a progress dialog that cannot be
     * cancelled.
     */
    public class ExportFileTask extends AsyncTask<Uri, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage(getString(R.string.transforming_coordinates_and_creating_dxf));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Uri... params) {
            Uri uri = params[0];
            return DxfExporter.export(uri, MainActivity.this, true, selectedTraceName);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // No toast is shown if the activity is closing by the time the export ends.
            if (!isFinishing()) {
                String message = success ? getString(R.string.file_successfully_created) : getString(R.string.error_write_file);
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Keeps the buttons in step with the requesting_location_updates flag, whatever changes it.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("requesting_location_updates")) {
            setButtonsEnabled(sharedPreferences.getBoolean("requesting_location_updates", false));
        }
    }
    /**
     * Unbinds only while bound, and clears the flag here because onServiceDisconnected is not
     * called for an ordinary unbind.
     */
    @Override
    public void onStop() {
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    /**
     * Exactly one button is enabled: start while idle, stop while updates are requested.
     */
    public final void setButtonsEnabled(boolean requestingLocationUpdates) {
        if (requestingLocationUpdates) {
            startButton.setEnabled(false);
            stopButton.setEnabled(true);
        } else {
            startButton.setEnabled(true);
            stopButton.setEnabled(false);
        }
    }
}
