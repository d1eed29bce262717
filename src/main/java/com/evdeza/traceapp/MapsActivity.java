/*
 * Loads one named trace from TraceDatabase and shows it on a Google map, and lets the user restyle
 * the line, switch layers and export files. onCreate reads the trace name from the launching
 * Intent and the saved line style from the "myPref" preferences, then wires four buttons to
 * dialogs whose choices are handled by listener classes that receive this activity. When the map
 * is ready, onMapReady applies the saved map type, installs marker and line click handlers, calls
 * loadTrace and fits the camera to the loaded points. loadTrace is the single redraw routine: it
 * clears the map, rebuilds pointList and tracePoints from the database, and draws markers, line,
 * area, convex hull and buffer as the show* flags and line style fields dictate. Exports start
 * with createDocument, and the request code it passes picks the exporter in onActivityResult, with
 * DXF optionally written by DxfExportTask in the background.
 */
package com.evdeza.traceapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.internal.CameraUpdateFactoryDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.maps.android.SphericalUtil;
import com.pes.androidmaterialcolorpickerdialog.ColorPicker;

import series.SeriesSum;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.algorithm.PointLocation;
import org.locationtech.jts.algorithm.RadialComparator;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.CoordinateList;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryCollection;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.impl.CoordinateArraySequence;
import org.locationtech.jts.util.AssertionFailedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.TreeSet;

import app.binary.MathUtil;

import app.trace.ui.DialogHelper;
import app.trace.ui.DxfExporter;
import app.trace.ui.ExportMenuListener;
import app.trace.ui.GeoFormatter;
import app.trace.ui.LineWidthConfirmListener;
import app.trace.ui.LineWidthSeekListener;
import app.trace.ui.MapColorListener;
import app.trace.ui.MapItemActionListener;
import app.trace.ui.MapMenuListener;
import app.trace.ui.MapOptionsListener;
import app.trace.ui.MapTypeListener;
import app.trace.ui.MapsCancelListener;
import app.trace.ui.MapsChoiceListener;
import app.trace.ui.MapsNoopListener;
import app.trace.ui.RatioMath;
import app.trace.ui.ResidualMath;
import app.trace.ui.SeriesDivTerm;
import app.trace.ui.SeriesOffsetTerm;
import app.trace.ui.SeriesTerm;
import app.trace.ui.TraceDatabase;
import app.trace.ui.TraceExporter;
import app.trace.ui.TraceFileExporter;

/**
 * Map screen for one trace, loaded by name. It draws points, line, area, hull and buffer layers
 * and starts file exports. onMapReady receives the map once the fragment has it ready.
 */
public class MapsActivity extends FragmentActivity
        implements OnMapReadyCallback {

    /**
     * lengthText shows the summed trace length; areaText is shared by the area, hull and buffer
     * layers, so when several are on, the one loadTrace draws last (buffer, then hull, then area)
     * decides its text.
     */
    public TextView lengthText, areaText;
    /**
     * Sum in meters of the spherical distances between consecutive trace points; loadTrace resets
     * it to 0 before summing again, so repeated redraws never add up.
     */
    public double traceLength;
    /**
     * Refilled by loadTrace in database order; while the length is summed its top is the previous
     * point, and afterwards the whole stack supplies the vertices of the trace line and of the
     * area polygon.
     */
    public final Stack<LatLng> tracePoints = new Stack<>(); // LatLng( 0 = lat / 1 = lon ) to calculate distance
    /**
     * Key for the database lookup in loadTrace and the file title handed to every exporter.
     */
    public String traceName;
    /**
     * Created and shown by DxfExportTask.onPreExecute and dismissed in onPostExecute; it stays
     * null until the first background DXF export.
     */
    public ProgressDialog progressDialog;

    public int pendingLineWidth = 0;
    /**
     * Buffer width in meters; loadTrace uses it as is for the planar UTM buffer and divides it by
     * the meters-per-degree constant when the points span several zones.
     */
    public double bufferDistance;

    /**
     * Null until onMapReady stores the map; loadTrace and drawConvexHull draw through it without a
     * null check, so they may only run after that.
     */
    public GoogleMap mMap;
    /**
     * Source of the trace rows; loadTrace asks it for a cursor by traceName and closes that cursor
     * itself.
     */
    public TraceDatabase dbHelper;
    /**
     * Holds the keys lineWidthValue, lineColorValue and mapTypeValue read in this class; the
     * dialogs pass editors from it to their listeners.
     */
    public SharedPreferences prefs;

    public Button mapTypeButton;
    public Button exportButton;
    public Button layerButton;
    public Button toolsButton;

    /**
     * Menu labels loaded from string-array resources in onCreate; the dialogs show them and their
     * listeners receive only the chosen index.
     */
    public String[] exportItems, toolItems, pointItems, unitItems;
    public ArrayList<String> crsItems = new ArrayList<>();
    /**
     * Order must match the index switch in onMapReady, which converts the saved index into a map
     * type or style.
     */
    public static final CharSequence[] MAP_TYPE_NAMES =
            {"Road Map", "Satellite", "Terrain", "Hybrid", "Night", "Retro", "Dark"};

    /**
     * Line color channels in 0–255 and width in pixels; onCreate overwrites the defaults from
     * preferences, and loadTrace combines the channels with Color.argb and raises a width below 1
     * to 1.
     */
    public int lineWidth, lineAlpha = 255, lineRed = 255, lineGreen = 0, lineBlue = 0;

    // AREA_FILL_COLOR = fill color (argb) for area polygon
    // AREA_STROKE_COLOR = stroke color (argb) for area polygon
    public static final int AREA_FILL_COLOR = Color.argb(128, 255, 0, 0); //ARGB: 50% alpha, red
    /**
     * Both area colors are shared by the area, convex hull and buffer polygons, so the three
     * layers look alike and are told apart only by shape and by the areaText label.
     */
    public static final int AREA_STROKE_COLOR = Color.argb(128, 66, 134, 244);
    /**
     * Scratch list for drawConvexHull, which fills it with hull vertices and clears it after
     * drawing, so it is empty between calls.
     */
    public final Stack<LatLng> areaPoints = new Stack<>(); // temporary for displaying map
    /**
     * Only the point markers and the measured line are drawn at first; area, hull and buffer
     * appear only after a listener turns their flags on and the trace is redrawn.
     */
    public boolean showArea = false, showHull = false, showBuffer = false, showPoints = true, showMeasure = true;

    // points of the trace (lat, lon)
    public List<Coordinate> pointList = new ArrayList<>();

    //Buffer
    public int utmZone;
    /**
     * Set in the buffer step of loadTrace from the last point's hemisphere letter; the inverse
     * projection then uses it for every buffer vertex.
     */
    public boolean southHemisphere;
    /**
     * Planar input to the buffer: a copy of the lat/lon points when zones differ, otherwise UTM
     * easting and northing pairs; loadTrace clears it before each fill.
     */
    public List<Coordinate> bufferInput = new ArrayList<>();
    /**
     * Buffer outline converted back to LatLng, in the order the buffer geometry returns its
     * coordinates; cleared at the start of each buffer redraw.
     */
    public final Stack<LatLng> bufferPoints = new Stack<>();
    /**
     * Assigned anew before the hull and buffer steps; drawConvexHull reads this field rather than
     * taking a factory, so it must be set before that method runs.
     */
    public GeometryFactory geometryFactory;

    /**
     * Handles only RESULT_OK results; an absent Intent or Uri is ignored without a message, and
     * unknown request codes fall to default. Codes 14, 15, 16 and 18 write KML, CSV, GPX and
     * TraceFileExporter output, while 17 and 171 write DXF, each using traceName as file title.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String toastMessage;
        String fileTitle;

        if (resultCode == Activity.RESULT_OK) {
            // The request code is the one given to createDocument, so each export choice must pass
            // the code that selects its writer here.
            switch (requestCode) {

                // 171 writes the DXF in the background behind a progress dialog; 17 writes it on
                // the calling thread. The two calls differ in the boolean flag passed to
                // DxfExporter.
                case 171: {
                    // The assignment inside the condition both tests and captures the Uri; the
                    // task receives it as its only parameter and reports through its own toast, so
                    // this case shows nothing itself.
                    final Uri uri;
                    if (data != null && (uri = data.getData()) != null) {
                        DxfExportTask exportTask = new DxfExportTask();
                        exportTask.execute(uri);
                    }
                    break;
                }
                // KML export runs on the UI thread; its boolean result selects the success or
                // generic failure toast.
                case 14: {
                    final Uri uri;
                    if (data != null && (uri = data.getData()) != null) {
                        fileTitle = traceName;
                        boolean success = TraceExporter.exportKml(uri, this, fileTitle);
                        if (success) {
                            toastMessage = getString(com.evdeza.traceapp.R.string.file_successfully_created);
                        } else {
                            toastMessage = getString(com.evdeza.traceapp.R.string.failed);
                        }
                        Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                // CSV export, same synchronous pattern and toasts as the KML case.
                case 15: {
                    final Uri uri;
                    if (data != null && (uri = data.getData()) != null) {
                        fileTitle = traceName;
                        boolean success = TraceExporter.exportCsv(uri, this, fileTitle);
                        if (success) {
                            toastMessage = getString(com.evdeza.traceapp.R.string.file_successfully_created);
                        } else {
                            toastMessage = getString(com.evdeza.traceapp.R.string.failed);
                        }
                        Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                // GPX export, same synchronous pattern and toasts as the KML case.
                case 16: {
                    final Uri uri;
                    if (data != null && (uri = data.getData()) != null) {
                        fileTitle = traceName;
                        boolean success = TraceExporter.exportGpx(uri, this,fileTitle);
                        if (success) {
                            toastMessage = getString(com.evdeza.traceapp.R.string.file_successfully_created);
                        } else {
                            toastMessage = getString(com.evdeza.traceapp.R.string.failed);
                        }
                        Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                // Synchronous DXF export with the flag false; unlike request 171 there is no
                // progress dialog, and failure shows the generic failed text rather than
                // error_write_file.
                case 17: {
                    final Uri uri;
                    if (data != null && (uri = data.getData()) != null) {
                        fileTitle = traceName;
                        boolean success = DxfExporter.export(uri, this, false, fileTitle);
                        if (success) {
                            toastMessage = getString(com.evdeza.traceapp.R.string.file_successfully_created);
                        } else {
                            toastMessage = getString(com.evdeza.traceapp.R.string.failed);
                        }
                        Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                // TraceFileExporter output, same synchronous pattern and toasts as the other
                // cases.
                case 18: {
                    final Uri uri;
                    if (data != null && (uri = data.getData()) != null) {
                        fileTitle = traceName;
                        boolean success = TraceFileExporter.export(uri, this, fileTitle);
                        if (success) {
                            toastMessage = getString(com.evdeza.traceapp.R.string.file_successfully_created);
                        } else {
                            toastMessage = getString(com.evdeza.traceapp.R.string.failed);
                        }
                        Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                default:
                    break;
            }
            // Reached only for RESULT_OK, after the matching case has finished.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Inner, non-static task so it can reach traceName, progressDialog and the activity; it takes
     * one Uri, publishes no progress and returns the exporter's success flag.
     */
    public class DxfExportTask extends AsyncTask<Uri, Integer, Boolean> {

        /**
         * Runs off the UI thread and uses only the first Uri; the true flag is what separates this
         * call from the synchronous one for request 17.
         */
        @Override
        public Boolean doInBackground(Uri... uris) {
            return DxfExporter.export(uris[0], MapsActivity.this, true, traceName);
        }

        /**
         * Runs on the UI thread after the export; the dialog is dismissed only if it exists and is
         * showing, and the toast is skipped when the activity is already finishing.
         */
        @Override
        public void onPostExecute(Boolean result) {
            // dismiss progress dialog
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            if(!isFinishing()) {
                // A false result shows error_write_file, a different message from the synchronous
                // paths.
                final String toastMessage = (result) ? getString(com.evdeza.traceapp.R.string.file_successfully_created) : getString(com.evdeza.traceapp.R.string.error_write_file);
                Toast.makeText(MapsActivity.this, toastMessage, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Runs on the UI thread before doInBackground; the dialog cannot be cancelled, so it stays
         * up until onPostExecute dismisses it.
         */
        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(MapsActivity.this);
            progressDialog.setMessage(getString(com.evdeza.traceapp.R.string.transforming_coordinates_and_creating_dxf));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


	/**
	 * Builds the screen state in a fixed order: request the map, read the trace name and saved
	 * line style, load menu labels, then bind views and button handlers. None of this touches
	 * mMap, which arrives later in onMapReady.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evdeza.traceapp.R.layout.activity_maps);
        SupportMapFragment supportMapFragment =
                (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(com.evdeza.traceapp.R.id.map);
        // mMap stays null until onMapReady receives the map, so loadTrace and other map work must not
        // run before then.
        supportMapFragment.getMapAsync(this);

        // The trace name comes from the Intent extra "traceName"; loadTrace later uses it as the
        // database key.
        dbHelper = new TraceDatabase(this);
        traceName = getIntent().getStringExtra("traceName");

        // set default values
        prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // Width defaults to 5 when none was saved.
        lineWidth = prefs.getInt("lineWidthValue", 5);
        // Color is stored as "alpha,red,green,blue" in decimal; the default "255,255,0,0" splits
        // into alpha 255, red 255, green 0, blue 0, an opaque red.
        String lineColor = prefs.getString("lineColorValue", "255,255,0,0");
        String[] lineRgb = lineColor.split(",");
        lineAlpha = Integer.parseInt(lineRgb[0]);
        lineRed = Integer.parseInt(lineRgb[1]);
        lineGreen = Integer.parseInt(lineRgb[2]);
        lineBlue = Integer.parseInt(lineRgb[3]);

        // array from resource
        Resources res = getResources();
        // These labels are read once here; the dialogs reuse the arrays on each display.
        exportItems = res.getStringArray(com.evdeza.traceapp.R.array.menu_array_export);
        toolItems = res.getStringArray(com.evdeza.traceapp.R.array.menu_array_tools_item);
        pointItems = res.getStringArray(com.evdeza.traceapp.R.array.menu_array_point_click_item);
        unitItems = res.getStringArray(com.evdeza.traceapp.R.array.menu_array_change_units_item_maps_activity);
        // Appended to the list created with the field, so each activity instance holds one copy of
        // the resource array.
        Collections.addAll(crsItems, res.getStringArray(com.evdeza.traceapp.R.array.menu_array_export_crs_spinner));

        mapTypeButton = findViewById(com.evdeza.traceapp.R.id.button_maptype);
        exportButton = findViewById(com.evdeza.traceapp.R.id.button_export);
        layerButton = findViewById(com.evdeza.traceapp.R.id.button_layer);
        toolsButton = findViewById(com.evdeza.traceapp.R.id.button_tools);

        lengthText = findViewById(com.evdeza.traceapp.R.id.text_value);
        areaText = findViewById(com.evdeza.traceapp.R.id.text_area);
        // Hidden until loadTrace draws a layer that reports an area.
        areaText.setVisibility(View.GONE);

        // Map type picker: the saved index preselects an entry of MAP_TYPE_NAMES, and
        // MapTypeListener gets the preferences editor to handle the new choice.
        mapTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show alert dialog
                String title = getString(com.evdeza.traceapp.R.string.map_type);
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        MapsActivity.this
                );
                builder.setTitle(title);

                // default = 0
                final SharedPreferences.Editor editor = prefs.edit();
                // Index 0, "Road Map", when nothing was saved.
                int whichItem = prefs.getInt("mapTypeValue", 0);
                builder.setSingleChoiceItems(
                        MAP_TYPE_NAMES,
                        whichItem,
                        new MapTypeListener(MapsActivity.this, editor)
                );
                DialogHelper.showCancelableDialog(builder, true);
            }
        });

        // Export, layer and tools buttons each open their own dialog; the handlers hold no state
        // of their own.
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExportDialog(MapsActivity.this);
            }
        });

        layerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLayerOptions();
            }
        });

        toolsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTools();
            }
        });
    }

    /**
     * Static so listener classes can reopen it with only the activity; ExportMenuListener receives
     * the index of the chosen exportItems entry.
     */
    public static void showExportDialog(MapsActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity
        );
        builder.setTitle(activity.getString(com.evdeza.traceapp.R.string.export_data));
        builder.setItems(activity.exportItems, new ExportMenuListener(activity));

        AlertDialog alert = builder.create();
        alert.show();
    }

    // let the user pick a target document for an export
    public static void createDocument(MapsActivity activity, String fileName, int requestCode) {
        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");
        intent.putExtra("android.intent.extra.TITLE", fileName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Offers only the points and measure layers; the checkboxes start from the current flags and
     * MapOptionsListener reads them when OK is pressed, while cancel goes to MapsNoopListener.
     */
    private void showLayerOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                MapsActivity.this
        );

        // inflate a layout
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(com.evdeza.traceapp.R.layout.custom_dialog_layers, null);
        builder.setView(view);

        // dialog views
        CheckBox pointCB = view.findViewById(com.evdeza.traceapp.R.id.checkBox_point);
        // Mirrors showPoints into the checkbox; the same holds for measureCB and showMeasure
        // below.
        if(showPoints) {
            pointCB.setChecked(true);
        } else {
            pointCB.setChecked(false);
        }
        CheckBox measureCB = view.findViewById(com.evdeza.traceapp.R.id.checkBox_measure);
        if(showMeasure) {
            measureCB.setChecked(true);
        } else {
            measureCB.setChecked(false);
        }

        builder.setTitle(getString(com.evdeza.traceapp.R.string.layers));
        builder.setPositiveButton(getString(com.evdeza.traceapp.R.string.ok), new MapOptionsListener(this, pointCB, measureCB));
        builder.setNegativeButton(getString(com.evdeza.traceapp.R.string.cancel), new MapsNoopListener(this));

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Lists toolItems; MapMenuListener receives the chosen index.
     */
    private void showTools() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                MapsActivity.this
        );
        builder.setTitle(getString(com.evdeza.traceapp.R.string.tools));
        builder.setItems(toolItems, new MapMenuListener(this));

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Stores the map, applies UI settings, location layer and saved map type, installs click
     * handlers, draws the trace with loadTrace, then moves the camera to fit the points. Runs once
     * the fragment's map is ready, after onCreate.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // update map ui settings
        UiSettings uiSettings;
        // The UiSettings wrapper is created from the delegate on first use and cached on the map;
        // each RemoteException from the map service is rethrown as the unchecked
        // RuntimeRemoteException, the pattern every delegate call in this class follows.
        try {
            if (mMap.uiSettings == null) {
                mMap.uiSettings = new UiSettings(mMap.delegate.getUiSettings());
            }
            uiSettings = mMap.uiSettings;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        try {
            uiSettings.delegate.setZoomControlsEnabled(true);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }

        // add checking for API level 23
        // only when the location permission is granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later the location layer is enabled only if fine location is already
            // granted, since nothing here requests it; older versions grant permissions at
            // install, so it is enabled unconditionally.
            if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, android.os.Process.myPid(),
                    android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                try {
                    mMap.delegate.setMyLocationEnabled(true);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            }
        } else {
            try {
                mMap.delegate.setMyLocationEnabled(true);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        // check saved map type
        int whichItem = prefs.getInt("mapTypeValue", 0);

        // Indexes 0–3 set map types 1–4 in the same order as MAP_TYPE_NAMES; 4–6 keep the default
        // type and load a style JSON from raw resources, so saved 5 ("Retro") loads
        // map_style_retro. Any other saved value falls back to type 1.
        switch (whichItem) {
            case 0:
                mMap.setMapType(1);
                break;
            case 1:
                mMap.setMapType(2);
                break;
            case 2:
                mMap.setMapType(3);
                break;
            case 3:
                mMap.setMapType(4);
                break;
            case 4:
                mMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(this, com.evdeza.traceapp.R.raw.map_style_night));
                break;
            case 5:
                mMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(this, com.evdeza.traceapp.R.raw.map_style_retro));
                break;
            case 6:
                mMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(this, com.evdeza.traceapp.R.raw.map_style_dark));
                break;
            default:
                mMap.setMapType(1);

        }

        // show dialog if clicking trace point
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            // Only markers at z-index 2.0, the value loadTrace gives trace points, with a title
            // open the point dialog; the title is the point id from the database. Returning true
            // consumes every marker click, so the map's default info window and camera move never
            // run.
            @Override
            public boolean onMarkerClick(Marker marker) {
                float zIndex;
                try {
                    zIndex = marker.delegate.getZIndex();
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                if (zIndex == 2.0f) {
                    String title;
                    try {
                        title = marker.delegate.getTitle();
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    if (title != null) {
                        String pointId;
                        try {
                            pointId = marker.delegate.getTitle();
                        } catch (RemoteException e) {
                            throw new RuntimeRemoteException(e);
                        }
                        showPointDialog(pointId);
                    }
                }
                return true;
            }
        });

        // show dialog if clicking trace line
        mMap.setOnPolylineClickListener(new GoogleMap.OnPolylineClickListener() {
            // Click events come only from clickable polylines, and the trace line from loadTrace
            // is the one made clickable here.
            @Override
            public void onPolylineClick(Polyline polyline) {
                // show dialog
                showLineOptions();
            }
        });

        // plotting pointList
        loadTrace();

        // zoom bound
        double minLat = Double.POSITIVE_INFINITY;
        // Latitude bounds use plain min and max; longitude starts as NaN to mark that no point has
        // been seen, because its range may wrap across ±180°.
        double maxLat = Double.NEGATIVE_INFINITY;
        double minLon = Double.NaN;
        double maxLon = Double.NaN;
        // With no points the camera is left where it is; pointList is x = latitude, y = longitude.
        if (pointList.size() > 0) {
            for (int i = 0; i < pointList.size(); i++) {
                double latitude = pointList.get(i).x;
                double longitude = pointList.get(i).y;
                LatLng point = new LatLng(latitude, longitude);
                minLat = Math.min(minLat, point.latitude);
                maxLat = Math.max(maxLat, point.latitude);
                double lon = point.longitude;
                if (Double.isNaN(minLon)) {
                    minLon = lon;
                    maxLon = lon;
                } else {
                    // If minLon <= maxLon the range is ordinary; otherwise it wraps across ±180°
                    // and a longitude inside it satisfies either end. A longitude already covered
                    // leaves the range unchanged.
                    if (minLon <= maxLon
                            ? minLon <= lon && lon <= maxLon
                            : minLon <= lon || lon <= maxLon) {
                        // ignore 'lon', it is already included
                    } else {
                        // Otherwise the side needing the smaller eastward or westward stretch
                        // moves. Example: range 170..175 and lon −178 give (170+178+360)%360 = 348
                        // versus (−178−175+360)%360 = 7, so maxLon becomes −178 and the bounds
                        // cross ±180°.
                        if ((minLon - lon + 360.0) % 360.0 < (lon - maxLon + 360.0) % 360.0) {
                            minLon = lon;
                        } else {
                            maxLon = lon;
                        }
                    }
                }
            }
            // The loop runs at least once because pointList is not empty, so minLon is set by now.
            Preconditions.checkState(!Double.isNaN(minLon), "no included points");
            LatLng southwest = new LatLng(minLat, minLon);
            LatLng northeast = new LatLng(maxLat, maxLon);
            LatLngBounds bound = new LatLngBounds(southwest, northeast);

            // The bounds update is sized to the full screen in pixels, with padding of 12% of the
            // width; a 1080-pixel-wide screen gives (int)(1080 × 0.12) = 129 pixels.
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            int padding = (int) (width * 0.12);
            CameraUpdate cameraUpdate;
            try {
                // The factory's delegate is used directly and must be initialized by the maps
                // library first; checkNotNull fails with the given message otherwise.
                CameraUpdateFactoryDelegate cameraFactory = CameraUpdateFactory.delegate;
                Preconditions.checkNotNull(cameraFactory, "CameraUpdateFactory is not initialized");
                ObjectWrapper boundsUpdate = cameraFactory.newLatLngBounds(bound, width, height, padding);
                cameraUpdate = new CameraUpdate(boundsUpdate);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            mMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * MapItemActionListener gets the point id so the chosen pointItems action applies to that
     * point.
     */
    private void showPointDialog(String pointId) {
        final String id = pointId;
        //AlertDialog to set New Point Type
        AlertDialog.Builder builder = new AlertDialog.Builder(
                MapsActivity.this
        );
        builder.setTitle(getString(com.evdeza.traceapp.R.string.point_options));
        builder.setItems(pointItems, new MapItemActionListener(this, id));

        AlertDialog alert = builder.create();
        alert.show();
    }

    // use saved preference lineAlpha lineRed lineGreen lineBlue
    private void showLineOptions() {
        // default value argb = (255,255,0,0) //red
        String lineColor = prefs.getString("lineColorValue", "255,255,0,0");
        // Re-reads the saved color so the line style fields match preferences before the color
        // picker or width dialog uses them.
        String[] lineRgb = lineColor.split(",");

        lineAlpha = Integer.parseInt(lineRgb[0]);
        lineRed = Integer.parseInt(lineRgb[1]);
        lineGreen = Integer.parseInt(lineRgb[2]);
        lineBlue = Integer.parseInt(lineRgb[3]);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                MapsActivity.this
        );
        // MapsChoiceListener receives the index of these two labels.
        String[] option = new String[]{"Change Color", "Change Line Width"};
        builder.setTitle(getString(com.evdeza.traceapp.R.string.line_options));
        builder.setItems(option, new MapsChoiceListener(this));

        AlertDialog alert = builder.create();
        alert.show();
    }

    // show color picker for the trace line
    public static void showColorPicker(MapsActivity activity) {
        // The picker opens on the current ARGB fields; autoclose and the MapColorListener callback
        // are set on the picker after it is shown.
        ColorPicker cpd;
        cpd = new ColorPicker(activity, activity.lineAlpha, activity.lineRed, activity.lineGreen, activity.lineBlue);
        cpd.show();
        cpd.autoclose = true;
        cpd.callback = new MapColorListener(activity);
    }

    //show change line width popup
    public static void showLineWidthDialog(MapsActivity activity) {
        // The editor goes to LineWidthConfirmListener for the OK button; lineWidth is reloaded
        // from preferences so the bar starts at the saved width, 5 by default.
        final SharedPreferences.Editor editor = activity.prefs.edit();
        // default value = 5
        activity.lineWidth = activity.prefs.getInt("lineWidthValue", 5);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity
        );
        // inflate a layout
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(com.evdeza.traceapp.R.layout.custom_dialog_linewidth, null);
        builder.setView(view);

        // dialog views
        builder.setTitle("Change Line Width");
        SeekBar simpleSeekBar = view.findViewById(com.evdeza.traceapp.R.id.simpleSeekBar);
        // perform seek bar change listener event used for getting the progress value
        simpleSeekBar.setOnSeekBarChangeListener(new LineWidthSeekListener(activity));
        // The seek listener is attached before this call, so it is notified of this initial value
        // whenever it changes the bar's progress.
        simpleSeekBar.setProgress(activity.lineWidth);

        builder.setPositiveButton(activity.getString(com.evdeza.traceapp.R.string.ok), new LineWidthConfirmListener(activity, editor));
        // Cancel goes to MapsCancelListener; nothing in this method writes the editor itself.
        builder.setNegativeButton(activity.getString(com.evdeza.traceapp.R.string.cancel), new MapsCancelListener(activity));

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Rebuilds every overlay from scratch: clears the map, rereads the rows for traceName, then
     * draws markers, length, line, area, hull and buffer according to the flags. Requires mMap, so
     * it runs only after onMapReady. Cursor column 0 is the point id, 1 the "lat,lon" text and 17
     * the azimuth.
     */
    public final void loadTrace() {
        try {
            mMap.delegate.clear();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        // Clearing these three before reading keeps a redraw from appending to the previous points
        // or length.
        pointList.clear();
        traceLength = 0;
        tracePoints.clear();

        // The cursor is closed after the loop, whether or not it had rows.
        Cursor cursor = dbHelper.getCoordinatesByName(traceName);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                String pointId = cursor.getString(0);
                String latLongText = cursor.getString(1);
                String azimuth = cursor.getString(17);
                // A missing azimuth becomes 0, so its marker is drawn unrotated.
                if (azimuth == null) {
                    azimuth = "0";
                }
                // Rows without coordinate text are skipped and add nothing to pointList.
                if (latLongText != null) {
                    // handle null string exception
                    String[] coordinates = cursor.getString(1).split(",");

                    // The text is split on the comma into latitude then longitude, so "48.2,16.3"
                    // gives lat 48.2 and lon 16.3.
                    try {
                        double lat = Double.parseDouble(coordinates[0]);
                        double lon = Double.parseDouble(coordinates[1]);
                        LatLng point = new LatLng(lat, lon);

                        // controlling visible points
                        if (showPoints) {
                            MarkerOptions pointMarker = new MarkerOptions();
                            pointMarker.position(point);
                            pointMarker.title = pointId;
                            // The z-index 2.0 doubles as the tag the marker click handler tests;
                            // the azimuth rotates the arrow icon and the centered anchor makes it
                            // turn about the point itself.
                            pointMarker.zIndex = 2.0f; //high level
                            pointMarker.rotation = Float.parseFloat(azimuth); //rotation
                            // anchor at the center of the icon
                            pointMarker.anchorU = 0.5f;
                            pointMarker.anchorV = 0.5f;
                            pointMarker.icon = BitmapDescriptorFactory.fromResource(com.evdeza.traceapp.R.drawable.ic_arrow_marker);
                            // show point on map
                            mMap.addMarker(pointMarker);
                        }

                        // add coordinate to list for generating track (trace line)
                        pointList.add(new Coordinate(
                                lat,
                                lon
                        ));

                    } catch (NumberFormatException e) {
                        // retry with normalized number strings
                        try {
                            // Reached on any NumberFormatException in the first attempt, including
                            // one from parsing the azimuth; both parts are retried after
                            // GeoFormatter.normalizeDigits, with the same marker and list steps.
                            String latString = GeoFormatter.normalizeDigits(coordinates[0]);
                            double lat = Double.parseDouble(latString);
                            String lonString = GeoFormatter.normalizeDigits(coordinates[1]);
                            double lon = Double.parseDouble(lonString);
                            LatLng point = new LatLng(lat, lon);

                            // controlling visible points
                            if (showPoints) {
                                MarkerOptions pointMarker = new MarkerOptions();
                                pointMarker.position(point);
                                pointMarker.title = pointId;
                                pointMarker.zIndex = 2.0f; //high level
                                pointMarker.rotation = Float.parseFloat(azimuth); //rotation
                                // anchor at the center of the icon
                                pointMarker.anchorU = 0.5f;
                                pointMarker.anchorV = 0.5f;
                                pointMarker.icon = BitmapDescriptorFactory.fromResource(com.evdeza.traceapp.R.drawable.ic_arrow_marker);
                                // show point on map
                                mMap.addMarker(pointMarker);
                            }

                            // add coordinate to list for generating track (trace line)
                            pointList.add(new Coordinate(
                                    lat,
                                    lon
                            ));
                        } catch (NumberFormatException ne) {
                            // A row that still fails is skipped entirely, with no marker and no
                            // entry in pointList.
                            continue;
                        }
                    }
                }
            }
        }
        // Closed here after all rows are read, before any drawing from pointList.
        cursor.close();

        // Length, line, area and both derived layers all use the points gathered above; with no
        // points only the area text reset below runs.
        if (pointList.size() > 0) {
            // generate line
            LatLng latLngPoint;
            // Coordinates are stored x = latitude, y = longitude, so x goes first into LatLng.
            for (int g = 0; g < pointList.size(); g++) {
                double lat = pointList.get(g).x;
                double lon = pointList.get(g).y;
                latLngPoint = new LatLng(
                        lat,
                        lon);
                // generate distance
                if (!tracePoints.isEmpty()) {
                    // Each point adds its spherical distance in meters to the previous one, the
                    // stack top, before being pushed; legs of 100 m and 150 m give 250 m, and a
                    // single point gives 0.
                    traceLength = SphericalUtil.computeDistanceBetween(latLngPoint, tracePoints.peek()) + traceLength;
                }
                tracePoints.push(latLngPoint);
            }

            // The length label is updated even when showMeasure hides the line.
            lengthText.setText(getString(com.evdeza.traceapp.R.string.trace_length) + GeoFormatter.formatLength(traceLength));

            // if measure active, draw line
            if (showMeasure) {
                // The line color comes from the four style fields in Color.argb order: alpha, red,
                // green, blue.
                int colorLine = Color.argb(lineAlpha, lineRed, lineGreen, lineBlue);
                // Widths below 1 are raised to 1, and the field keeps the raised value.
                if (lineWidth < 1) {
                    lineWidth = 1;
                }

                // add line
                if (!tracePoints.isEmpty()) {
                    PolylineOptions line = new PolylineOptions();
                    line.color = (colorLine);
                    line.width = (lineWidth);
                    line.addAll(tracePoints);
                    // Clickable so taps on it reach the onPolylineClick handler in onMapReady.
                    line.clickable = true;
                    mMap.addPolyline(line);
                }
            }
        }

        // re-calculating area
        areaText.setVisibility(View.GONE);
        // The area text was just hidden; only this layer, the hull and the buffer make it visible
        // again.
        if (showArea) {
            if (!tracePoints.isEmpty()) {
                // draw area polygon
                PolygonOptions polygon = new PolygonOptions();
                // The polygon uses the trace points as vertices and closes back to the first; the
                // area is SphericalUtil's spherical area in square meters.
                polygon.addAll(tracePoints);
                polygon.strokeWidth = 2f;
                polygon.fillColor = AREA_FILL_COLOR;
                polygon.strokeColor = AREA_STROKE_COLOR;
                mMap.addPolygon(polygon);

                // set and display area
                double areaValue = SphericalUtil.computeArea(tracePoints);
                // The hull and buffer steps below may overwrite this text.
                areaText.setVisibility(View.VISIBLE);
                areaText.setText(getString(com.evdeza.traceapp.R.string.area) + GeoFormatter.formatArea(areaValue));
            }
        }

        // A fresh factory is made for drawConvexHull, which reads the field; any exception there
        // shows the failed toast and the buffer step still runs.
        if (showHull) {
            try {
                geometryFactory = new GeometryFactory();
                drawConvexHull(pointList);

            } catch (Exception ex) {
                Toast.makeText(this, getString(com.evdeza.traceapp.R.string.failed), Toast.LENGTH_LONG).show();
            }
        }

        // Buffers the trace line: in UTM meters when all points share a zone, otherwise in degrees
        // on raw lat/lon, then draws the outline and its area.
        if (showBuffer) {
            double distance = bufferDistance;
            bufferPoints.clear();
            bufferInput.clear();
            // 1° = 111319.49079327357 m
            double GEOMETRY_UNIT_CONVERTER = 111319.49079327357;
            // Meters become degrees at the stated rate, so 100 m gives 100 / 111319.49 ≈
            // 0.000898°; used only when the points span zones.
            double distanceDegree = distance / GEOMETRY_UNIT_CONVERTER;
            // A new factory for the LineString built below.
            geometryFactory = new GeometryFactory();

            // prepare points list
            boolean differentZones = false;
            // zSum counts zone changes between consecutive points; zones 33, 33, 34 give one
            // change, so differentZones becomes true. utmZone ends as the last point's zone.
            int prevZone = 999;
            int zSum = 0;
            Geometry bufferGeometry;
            for (int g = 0; g < pointList.size(); g++) {
                double lat = pointList.get(g).x;
                double lon = pointList.get(g).y;
                String coordinateString = GeoFormatter.toCoordinateString(lat, lon);
                // GeoFormatter.toCoordinateString is split on spaces as zone, hemisphere, easting,
                // northing.
                String[] s = coordinateString.split(" ");
                int zone = Integer.parseInt(s[0]);
                utmZone = zone;
                if (g > 0) {
                    if (prevZone != zone)
                        ++zSum;
                }
                prevZone = zone;
                if (zSum > 0) differentZones = true;
            }

            // With several zones the points stay in lat/lon and the buffer works in degrees.
            if (differentZones) {
                // keep geographic coordinates (buffer in degrees)
                bufferInput = new ArrayList<>(pointList);

            } else {
                // With one zone every point is converted to UTM easting and northing so the buffer
                // distance can be given in meters.
                for (int g = 0; g < pointList.size(); g++) {
                    double lat = pointList.get(g).x;
                    double lon = pointList.get(g).y;
                    String coordinateString = GeoFormatter.toCoordinateString(lat, lon);
                    String[] s = coordinateString.split(" ");
                    int zone = Integer.parseInt(s[0]);
                    utmZone = zone;
                    String hemisphere = s[1];
                    // Overwritten for each point, so the last point's hemisphere is what the
                    // inverse conversion uses.
                    if (hemisphere.equals("S")) {
                        southHemisphere = true;
                    } else {
                        southHemisphere = false;
                    }
                    // Only digits and dots are kept from the easting and northing strings before
                    // parsing.
                    String easting = s[2].replaceAll("[^\\d.]", ""); //x coordinate
                    String northing = s[3].replaceAll("[^\\d.]", ""); //y coordinate
                    double xCoordinate = Double.parseDouble(easting);
                    double yCoordinate = Double.parseDouble(northing);
                    // UTM pairs go in as x = easting, y = northing, unlike the lat/lon order in
                    // pointList.
                    bufferInput.add(new Coordinate(
                            xCoordinate,
                            yCoordinate
                    ));
                }
            }

            // The trace becomes an open LineString whose buffer is an outline around the path.
            CoordinateArraySequence traceCoordinates = new CoordinateArraySequence(bufferInput.toArray(new Coordinate[bufferInput.size()]));
            Geometry geometry = new LineString(traceCoordinates, geometryFactory);

            if (differentZones) {
                // Degree buffer on lat/lon coordinates, so toLatLngs maps the result straight back
                // with x as latitude; a toast then reports that the projected buffer was not used.
                bufferGeometry = geometry.buffer(distanceDegree); //with Degree
                // convert points
                Coordinate[] polygonPoints = bufferGeometry.getCoordinates();
                LatLng[] transformed = toLatLngs(polygonPoints);

                // add new points (buffer points)
                for (int g = 0; g < transformed.length; g++) {
                    // Pushed in the order of the buffer geometry's coordinates, which the polygon
                    // below follows.
                    bufferPoints.push(transformed[g]);
                }
                // The outline is still drawn after this message.
                Toast.makeText(getApplicationContext(), getString(com.evdeza.traceapp.R.string.failed_to_do_map_projection_buffer), Toast.LENGTH_LONG).show();

            } else {
                // convert UTM buffer points back to WGS84
                bufferGeometry = geometry.buffer(distance); //with UTM meter (default)
                // Each vertex of the meter-based buffer is turned back into latitude and longitude
                // with the zone and hemisphere found above.
                Coordinate[] polygonPoints = bufferGeometry.getCoordinates();
                List<LatLng> transformedPoints = new ArrayList<>();
                for (Coordinate utmPoint : polygonPoints) {
                    double[] latLongArr = new double[2];
                    double easting = utmPoint.x;
                    double northing = utmPoint.y;
                    double zone = utmZone;
                    boolean south = southHemisphere;
                    // Subtracts 500000 from the easting and divides by 0.9996, so an easting of
                    // 500000 gives 0; in the south 1E07 is first removed from the northing.
                    double eastingScaled = (easting - 500000.0) / 0.9996;
                    if (south) {
                        northing -= 1E07;
                    }
                    double northingScaled = northing / 0.9996;
                    // central meridian of the zone
                    double centralMeridian = Math.toRadians(zone * 6.0 + -183.0);
                    // Zone n gives a meridian of n × 6 − 183 degrees in radians, so zone 33 gives
                    // 198 − 183 = 15°.
                    double rectifyingFactor = Math.pow(0.0016792204056685965, 2.0) / 4.0 + 1.0;
                    // mu is the scaled northing divided by a constant factor; it is the base value
                    // of the series that yields footLat.
                    double mu = northingScaled / ((Math.pow(0.0016792204056685965, 4.0) / 64.0 + rectifyingFactor) * 6.367444657E06);
                    // j1, j2 and j3 are series coefficients built only from the fixed constant, so
                    // they are equal for every vertex; they enter the sineTerm chain below.
                    double j1 = SeriesOffsetTerm.powScaleDivOffset(0.0016792204056685965, 5.0, 269.0, 512.0,
                            SeriesOffsetTerm.powScaleDivOffset(0.0016792204056685965, 3.0, -27.0, 32.0, 0.002518830608502895));
                    double j2 = SeriesOffsetTerm.powScaleDivOffset(0.0016792204056685965, 4.0, -55.0, 32.0,
                            SeriesDivTerm.powScaleDiv(0.0016792204056685965, 2.0, 21.0, 16.0));
                    double j3 = SeriesOffsetTerm.powScaleDivOffset(0.0016792204056685965, 5.0, -417.0, 128.0,
                            SeriesDivTerm.powScaleDiv(0.0016792204056685965, 3.0, 151.0, 96.0));
                    // footpoint latitude
                    double footLat = SeriesSum.sineTerm(mu, 8.0, SeriesDivTerm.powScaleDiv(0.0016792204056685965, 4.0, 1097.0, 512.0),
                            SeriesSum.sineTerm(mu, 6.0, j3, SeriesSum.sineTerm(mu, 4.0, j2, SeriesSum.sineTerm(mu, 2.0, j1, mu))));
                    // Built from the two radius constants; eta2 then scales it by cos²(footLat)
                    // and radiusN uses eta2, so both depend on the vertex.
                    double secondEccSquared = (Math.pow(6.378137E06, 2.0) - Math.pow(6.356752314E06, 2.0))
                            / Math.pow(6.356752314E06, 2.0);
                    double cosLat = Math.cos(footLat);
                    double eta2 = secondEccSquared * Math.pow(cosLat, 2.0);
                    double radiusN = Math.pow(6.378137E06, 2.0) / (Math.sqrt(eta2 + 1.0) * 6.356752314E06);
                    double tanLat = Math.tan(footLat);
                    double tan2 = tanLat * tanLat;
                    double tan4 = tan2 * tan2;
                    // Powers n2 to n7 of radiusN are built once so each coefficient below reuses
                    // them instead of recomputing powers.
                    double invNCos = 1.0 / (radiusN * cosLat);
                    double n2 = radiusN * radiusN;
                    double coef2 = tanLat / (2.0 * n2);
                    double n3 = n2 * radiusN;
                    double coef3 = RatioMath.computeRatio(1.0, n3, 6.0, cosLat);
                    double n4 = n3 * radiusN;
                    double coef4 = tanLat / (n4 * 24.0);
                    double n5 = n4 * radiusN;
                    double coef5 = RatioMath.computeRatio(1.0, n5, 120.0, cosLat);
                    double n6 = n5 * radiusN;
                    double n7 = n6 * radiusN;
                    double coef7 = RatioMath.computeRatio(1.0, n7, 5040.0, cosLat);
                    double coef8 = RatioMath.computeRatio(tanLat, n7, radiusN, 40320.0);
                    double sixEta2 = eta2 * 6.0;
                    // poly4 to poly6 are polynomial factors in tan² and eta2 that the
                    // powScaleOffset chains multiply into their higher terms.
                    double poly4a = ResidualMath.computeResidual(tan2, 6.0, eta2, tan2 * 3.0 + 5.0 + sixEta2);
                    double eta4 = eta2 * eta2;
                    double poly4 = ResidualMath.computeResidual(tan2, 9.0, eta4, poly4a - 3.0 * eta4);
                    double poly5 = MathUtil.scaleAndShift(tan2, 8.0, eta2, 24.0 * tan4 + (28.0 * tan2 + 5.0) + sixEta2);
                    double poly6 = MathUtil.scaleAndShift(tan2, 162.0, eta2, -61.0 - 90.0 * tan2 - 45.0 * tan4 - 107.0 * eta2);
                    double tan6 = tan4 * tan2;
                    // Latitude in radians: nested SeriesTerm.powScaleOffset calls add terms in
                    // powers 4, 6 and 8 of eastingScaled around a base that scaleAndShift builds
                    // from footLat and the squared easting.
                    latLongArr[0] = SeriesTerm.powScaleOffset(eastingScaled, 8.0, coef8 * (tan6 * 1575.0 + (tan4 * 4095.0 + (tan2 * 3633.0 + 1385.0))),
                            SeriesTerm.powScaleOffset(eastingScaled, 6.0, tanLat / (n6 * 720.0) * poly6,
                            SeriesTerm.powScaleOffset(eastingScaled, 4.0, coef4 * poly4, MathUtil.scaleAndShift(eastingScaled, eastingScaled, coef2 * (-1.0 - eta2), footLat))));
                    // Longitude in radians: terms in powers 3, 5 and 7 of eastingScaled nest
                    // around invNCos × eastingScaled + centralMeridian, so the zone sets the
                    // starting meridian.
                    latLongArr[1] = SeriesTerm.powScaleOffset(eastingScaled, 7.0, coef7 * (-61.0 - 662.0 * tan2 - 1320.0 * tan4 - 720.0 * tan6),
                            SeriesTerm.powScaleOffset(eastingScaled, 5.0, coef5 * poly5,
                            SeriesTerm.powScaleOffset(eastingScaled, 3.0, coef3 * (-1.0 - 2.0 * tan2 - eta2), invNCos * eastingScaled + centralMeridian)));
                    // Radians become degrees by dividing by the π literal and multiplying by 180.
                    double latDegrees = latLongArr[0] / 3.14159265358979 * 180.0;
                    double lonDegrees = latLongArr[1] / 3.14159265358979 * 180.0;
                    transformedPoints.add(new LatLng(
                            latDegrees,
                            lonDegrees
                    ));
                }

                // The converted vertices keep the buffer geometry's coordinate order.
                LatLng[] transformed = transformedPoints.toArray(new LatLng[transformedPoints.size()]);
                // add new points (buffer points)
                for (int g = 0; g < transformed.length; g++) {
                    bufferPoints.push(transformed[g]);
                }
            }

            // The buffer outline is drawn as a polygon and its spherical area replaces the area
            // text with the buffer_area label.
            if (!bufferPoints.isEmpty()) {
                // draw area polygon
                PolygonOptions polygon1 = new PolygonOptions();
                // Closed back to the first vertex like the other polygons; area in square meters.
                polygon1.addAll(bufferPoints);
                polygon1.strokeWidth = 2f;
                polygon1.fillColor = AREA_FILL_COLOR;
                polygon1.strokeColor = AREA_STROKE_COLOR;
                mMap.addPolygon(polygon1);

                // set and display area
                double areaValue = SphericalUtil.computeArea(bufferPoints);
                areaText.setVisibility(View.VISIBLE);
                areaText.setText(getString(com.evdeza.traceapp.R.string.buffer_area) + GeoFormatter.formatArea(areaValue));
            }
        }
    }

    /**
     * Builds the convex hull of the given points in the plane of x = latitude, y = longitude,
     * draws it as a polygon and sets areaText to its spherical area. Reads geometryFactory, which
     * the caller must set first.
     */
    public final void drawConvexHull(List<Coordinate> list) {
        // Copies the list into an array so the scan can reorder it in place.
        Coordinate[] listPoints = new Coordinate[list.size()];
        for (int d = 0; d < list.size(); d++) {
            listPoints[d] = list.get(d);
        }

        // convex hull (Graham scan)
        GeometryFactory factory = geometryFactory;
        // Stays null unless a single non-null point needs a one-element sequence.
        CoordinateArraySequence pointSequence = null;
        Geometry convexHull;
        // Zero points give an empty collection and nothing is drawn; one point gives a Point, two
        // give a LineString of both.
        if (listPoints.length == 0) {
            convexHull = new GeometryCollection(null, factory);
        } else if (listPoints.length == 1) {
            Coordinate onlyPoint = listPoints[0];
            if (onlyPoint != null) {
                Coordinate[] singlePoint = {onlyPoint};
                pointSequence = new CoordinateArraySequence(singlePoint);
            }
            convexHull = new Point(pointSequence, factory);
        } else if (listPoints.length == 2) {
            convexHull = factory.createLineString(listPoints);
        } else {
            // reduce large inputs to the points outside the extreme octagon
            if (listPoints.length > 50) {
                // For more than 50 points the eight extremes in x, x−y, y and x+y, each a minimum
                // or a maximum, are found; they start at the first point and are replaced by any
                // point more extreme in that direction.
                Coordinate[] octPoints = new Coordinate[8];
                for (int i = 0; i < 8; i++) {
                    octPoints[i] = listPoints[0];
                }
                for (int i = 1; i < listPoints.length; i++) {
                    if (listPoints[i].x < octPoints[0].x) {
                        octPoints[0] = listPoints[i];
                    }
                    if (listPoints[i].x - listPoints[i].y < octPoints[1].x - octPoints[1].y) {
                        octPoints[1] = listPoints[i];
                    }
                    if (listPoints[i].y > octPoints[2].y) {
                        octPoints[2] = listPoints[i];
                    }
                    if (listPoints[i].x + listPoints[i].y > octPoints[3].x + octPoints[3].y) {
                        octPoints[3] = listPoints[i];
                    }
                    if (listPoints[i].x > octPoints[4].x) {
                        octPoints[4] = listPoints[i];
                    }
                    if (listPoints[i].x - listPoints[i].y > octPoints[5].x - octPoints[5].y) {
                        octPoints[5] = listPoints[i];
                    }
                    if (listPoints[i].y < octPoints[6].y) {
                        octPoints[6] = listPoints[i];
                    }
                    if (listPoints[i].x + listPoints[i].y < octPoints[7].x + octPoints[7].y) {
                        octPoints[7] = listPoints[i];
                    }
                }
                // Adding with false skips a point equal to the previously added one, so repeated
                // extremes collapse; fewer than three left means no octagon and no reduction.
                CoordinateList octList = new CoordinateList();
                for (int i = 0; i < 8; i++) {
                    octList.add(octPoints[i], false);
                }
                Coordinate[] octRing;
                if (octList.size() < 3) {
                    octRing = null;
                } else {
                    // The copy of the first point closes the ring that isInRing expects.
                    if (octList.size() > 0) {
                        octList.add(new Coordinate(octList.get(0)), false);
                    }
                    octRing = octList.toCoordinateArray();
                }
                if (octRing != null) {
                    // The TreeSet drops duplicate points and orders the rest. This needs Coordinate to
                    // be Comparable, or TreeSet throws ClassCastException.
                    TreeSet<Coordinate> reducedSet = new TreeSet<>();
                    for (int i = 0; i < octRing.length; i++) {
                        reducedSet.add(octRing[i]);
                    }
                    // Points that PointLocation.isInRing reports on or inside the octagon ring
                    // cannot be hull vertices, so dropping them shortens the scan without changing
                    // the hull.
                    for (int i = 0; i < listPoints.length; i++) {
                        // Octagon corners are always kept. Of the other points, only those the
                        // isInRing test rejects are added.
                        if (!PointLocation.isInRing(listPoints[i], octRing)) {
                            reducedSet.add(listPoints[i]);
                        }
                    }
                    // The set's ordering and duplicate removal give the reduced array; its order
                    // is reset by the pivot and radial sort below.
                    listPoints = reducedSet.toArray(new Coordinate[0]);
                    // Fewer than three points are padded by repeating the first, because the scan
                    // starts by pushing three.
                    if (listPoints.length < 3) {
                        Coordinate[] paddedPoints = new Coordinate[3];
                        for (int i = 0; i < 3; i++) {
                            if (i < listPoints.length) {
                                paddedPoints[i] = listPoints[i];
                            } else {
                                paddedPoints[i] = listPoints[0];
                            }
                        }
                        listPoints = paddedPoints;
                    }
                }
            }
            // move the lowest point to the front
            for (int i = 1; i < listPoints.length; i++) {
                // Swaps any lower point, or one equally low and further left, into index 0, so the
                // pivot ends as the lowest y with the smallest x on ties. Example: (0,0), (2,−1),
                // (1,−1) leaves (1,−1) first.
                if (listPoints[i].y < listPoints[0].y || listPoints[i].y == listPoints[0].y && listPoints[i].x < listPoints[0].x) {
                    Coordinate swap = listPoints[0];
                    listPoints[0] = listPoints[i];
                    listPoints[i] = swap;
                }
            }
            // The other points are ordered by RadialComparator around the pivot; the pivot stays
            // at index 0.
            Arrays.sort(listPoints, 1, listPoints.length, new RadialComparator(listPoints[0]));
            // The first three sorted points seed the stack.
            Stack<Coordinate> hullStack = new Stack<>();
            hullStack.push(listPoints[0]);
            hullStack.push(listPoints[1]);
            hullStack.push(listPoints[2]);
            // Each new point pops stack tops while the next-lower entry, the top and the new point
            // give a positive Orientation.index, a counter-clockwise turn; the last popped point
            // goes back before the new one is pushed.
            for (int i = 3; i < listPoints.length; i++) {
                Coordinate top;
                do {
                    top = hullStack.pop();
                } while (!hullStack.empty() && Orientation.index(hullStack.peek(), top, listPoints[i]) > 0);
                hullStack.push(top);
                hullStack.push(listPoints[i]);
            }
            // Pushing the pivot again closes the ring, so the first and last entries are the same
            // point.
            hullStack.push(listPoints[0]);
            // Copies the stack bottom to top into an array for the cleaning pass.
            int size = hullStack.size();
            Coordinate[] hullPoints = new Coordinate[size];
            for (int i = 0; i < hullStack.size(); i++) {
                hullPoints[i] = hullStack.get(i);
            }
            Coordinate firstPoint = hullPoints[0];
            int lastIndex = size - 1;
            Coordinate lastPoint = hullPoints[lastIndex];
            if (!lastPoint.equals(firstPoint)) {
                throw new AssertionFailedException("Expected " + firstPoint + " but encountered " + lastPoint);
            }
            // drop repeated and collinear points from the ring
            ArrayList<Coordinate> cleanedList = new ArrayList<>();
            // Walks consecutive pairs; equal neighbours are skipped, and a point collinear with
            // the kept previous point and the next one and lying between them is dropped. Example:
            // (0,0), (1,1), (2,2) loses (1,1).
            Coordinate previous = null;
            int index = 0;
            while (index <= size - 2) {
                Coordinate current = hullPoints[index];
                index++;
                Coordinate next = hullPoints[index];
                if (!current.equals(next)) {
                    if (previous != null) {
                        boolean isBetween = false;
                        // Betweenness is tested on x unless previous and next share x, then on y.
                        if (Orientation.index(previous, current, next) == 0) {
                            if (previous.x != next.x
                                    && (previous.x <= current.x && current.x <= next.x
                                    || next.x <= current.x && current.x <= previous.x)) {
                                isBetween = true;
                            } else if (previous.y != next.y) {
                                isBetween = previous.y <= current.y && current.y <= next.y
                                        || next.y <= current.y && current.y <= previous.y;
                            }
                        }
                        if (isBetween) {
                            continue;
                        }
                    }
                    cleanedList.add(current);
                    previous = current;
                }
            }
            // The closing point is appended after the loop, since the loop never adds the last
            // entry.
            cleanedList.add(hullPoints[lastIndex]);
            Coordinate[] cleanedPoints = cleanedList.toArray(new Coordinate[cleanedList.size()]);
            // Three points here mean two distinct points plus the closing copy, as happens when
            // every point lies on one line, so the hull becomes a two-point line; otherwise the
            // ring forms a polygon.
            if (cleanedPoints.length == 3) {
                convexHull = factory.createLineString(new Coordinate[]{cleanedPoints[0], cleanedPoints[1]});
            } else {
                LinearRing ring = factory.createLinearRing(cleanedPoints);
                convexHull = new Polygon(ring, null, factory);
            }
        }

        // convert points
        LatLng[] transformed = toLatLngs(convexHull.getCoordinates());
        // add new points (convex hull points)
        for (int g = 0; g < transformed.length; g++) {
            // The hull vertices in geometry order; a single point or a line still gives a polygon
            // with one or two vertices.
            areaPoints.push(transformed[g]);
        }

        // Drawn with the shared area colors; the area text uses the plain area label, so it reads
        // the same as the trace area layer.
        if (!areaPoints.isEmpty()) {
            // draw area polygon
            PolygonOptions polygon = new PolygonOptions();
            polygon.addAll(areaPoints);
            polygon.strokeWidth = 2f;
            polygon.fillColor = AREA_FILL_COLOR;
            polygon.strokeColor = AREA_STROKE_COLOR;
            mMap.addPolygon(polygon);

            // set and display area
            double areaValue = SphericalUtil.computeArea(areaPoints);
            areaText.setVisibility(View.VISIBLE);
            areaText.setText(getString(com.evdeza.traceapp.R.string.area) + GeoFormatter.formatArea(areaValue));
        }
        // clear temp list
        areaPoints.clear();
    }

    /**
     * Maps x to latitude and y to longitude, the pointList convention; only lat/lon coordinates
     * are valid input, not UTM ones.
     */
    public final LatLng[] toLatLngs(Coordinate[] points) {
        List<LatLng> transformedPoints = new ArrayList<>();
        for (Coordinate latLong : points) {
            transformedPoints.add(new LatLng(
                    latLong.x,
                    latLong.y
            ));
        }
        LatLng[] transformed = transformedPoints.toArray(new LatLng[transformedPoints.size()]);
        return transformed;
    }

}
