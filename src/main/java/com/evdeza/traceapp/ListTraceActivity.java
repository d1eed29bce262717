/*
 * Shows every saved trace in a list with its name, start, end, point count and note, and lets the
 * user search, open, export or delete a trace. onCreate and searchTraces fill five parallel lists,
 * where index i in each list describes the same trace, and refreshList binds them to the ListView
 * through a new adapter and click listener. A row click stores the chosen trace in traceName and
 * traceNote, which the export branches of onActivityResult and ExportTask later read, so those
 * fields must be set before an export document is requested. A banner ad is sized to the screen
 * width and follows the activity's pause, resume and destroy calls.
 */
package com.evdeza.traceapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import androidx.appcompat.widget.SearchView;

import app.trace.ui.TraceFileExporter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.trace.ui.AdHideListener;
import app.trace.ui.DialogHelper;
import app.trace.ui.DxfExporter;
import app.trace.ui.TraceDatabase;
import app.trace.ui.TraceExporter;
import app.trace.ui.TraceSummaryAdapter;
import app.trace.ui.TraceOrderListener;

public class ListTraceActivity extends AppCompatActivity {

    /**
     * Database access for the initial load, for searchTraces and, through the click listeners, for
     * deleting traces.
     */
    public TraceDatabase dbHelper;
    public String[] exportOptions;
    /**
     * Labels of the row options dialog; their order must match the which indexes 0 to 5 handled in
     * TraceOptionClickListener.
     */
    public String[] itemOptions;
    public ListView listView;
    public FrameLayout adContainer;
    public AdView adView;
    public ProgressDialog progressDialog;
    public ArrayList<String> crsOptions = new ArrayList<>();
    /**
     * Name and note of the row clicked last, copied from its text views by TraceItemClickListener
     * and read by the export, delete and note steps.
     */
    public String traceName, traceNote;
    public TraceSummaryAdapter adapter;
    public static final int initialSearchIndex = 0;
    /**
     * searchTraces filters on TRACENAME when this is 0 and on TRACENOTE for any other value.
     */
    public int searchMode = initialSearchIndex; //0 means search by name and 1 means search by note

    /**
     * These five lists stay the same length and order; a delete removes the same position from all
     * of them.
     */
    public ArrayList<String> traceNames = new ArrayList<>();
    public ArrayList<String> traceStarts = new ArrayList<>();
    public ArrayList<String> traceEnds = new ArrayList<>();
    public ArrayList<String> pointCounts = new ArrayList<>();
    public ArrayList<String> traceNotes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        dbHelper = new TraceDatabase(this);
        Resources resources = this.getResources();
        exportOptions = resources.getStringArray(R.array.menu_array_export);
        itemOptions = resources.getStringArray(R.array.menu_array_data_name_list_2_click);
        String[] menuOptionCrsSpinner = resources.getStringArray(R.array.menu_array_export_crs_spinner);

        Collections.addAll(crsOptions, menuOptionCrsSpinner);

        listView = findViewById(R.id.listview);

        // Start from empty lists so the rows below are the only entries.
        traceNames.clear();
        traceStarts.clear();
        traceEnds.clear();
        pointCounts.clear();
        traceNotes.clear();

        long numRows;
        // Columns read by index: 1 name, 2 start, 3 end, 4 note.
        Cursor traceCursor = dbHelper.getAllTraces();
        Cursor dbCursor;
        // With no traces only a toast is shown; refreshList still runs below, so the list is bound
        // but empty.
        if (traceCursor.getCount() == 0)
            Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_LONG).show();
        else {
            while (traceCursor.moveToNext()) {
                traceNames.add(traceCursor.getString(1));
                traceStarts.add(traceCursor.getString(2));

                // A null or empty end is shown as "-" so the row never has a blank end field.
                String traceEnd = traceCursor.getString(3);
                if (traceEnd == null || traceEnd.equals(""))
                    traceEnds.add("-");
                else
                    traceEnds.add(traceEnd);

                //get long rows
                numRows = 0; //reset value of num rows
                // The point count is found by stepping through every coordinate row stored for
                // this trace name, e.g. a trace with 250 stored coordinates is listed as "250"; a
                // trace with none gets "0".
                dbCursor = dbHelper.getCoordinatesForName(traceCursor.getString(1));
                if (dbCursor.getCount() != 0) {
                    while (dbCursor.moveToNext()) {
                        numRows++;
                    }
                }
                // Each per-trace cursor is closed before the next trace is read.
                dbCursor.close();
                pointCounts.add(String.valueOf(numRows));
                traceNotes.add(traceCursor.getString(4));
            }
        }
        traceCursor.close();

        refreshList();

        //initialize the ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });

        adContainer = findViewById(R.id.ad_view_container);
        // The container height is set to the adaptive banner height before the ad loads, so the
        // layout reserves that space up front.
        AdSize transientAdContainerSize = getAdSize();
        ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
        layoutParams.height = transientAdContainerSize.getHeightInPixels(this);
        adContainer.setLayoutParams(layoutParams);

        findViewById(R.id.ad_view_container).setVisibility(View.VISIBLE);
        // Create an ad.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainer.addView(adView); // add ad to container (frame layout) a view that holds its child view
        AdRequest adRequest = new AdRequest(new AdRequest.Builder());
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        // Ad events are handled by AdHideListener, which gets this activity.
        adView.setAdListener(new AdHideListener(this));
    }


    @Override
    public void onDestroy() {
        // The export progress dialog is dismissed here so its window does not outlive the
        // activity.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        //release the ad view within the activity's onDestroy()
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 171 goes to the background DXF export in ExportTask; the other codes export
        // on the main thread.
        if (requestCode != 171) {
            Uri uri;
            String message;
            switch (requestCode) {
                // Every case returns early when data is null, as when the document picker is
                // cancelled, and shows nothing when the returned URI is null.
                case 14:
                    //export file kml
                    if (data == null)
                        return;
                    else
                        uri = data.getData();

                    if (uri != null) {
                        // Writes the trace named by traceName to the chosen document; true gives
                        // the success toast, false the failed toast.
                        boolean result = TraceExporter.exportKml(uri, this,traceName);
                        message = result ? getString(R.string.file_successfully_created) : getString(R.string.failed);
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 15:
                    if (data == null)
                        return;
                    else
                        uri = data.getData();

                    if (uri != null) {
                        boolean result = TraceExporter.exportCsv(uri, this,traceName);
                        message = result ? getString(R.string.file_successfully_created) : getString(R.string.failed);
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 16:
                    //export to gpx

                    if (data == null)
                        return;
                    else
                        uri = data.getData();

                    if (uri != null) {
                        boolean result = TraceExporter.exportGpx(uri, this,traceName);
                        message = result ? getString(R.string.file_successfully_created) : getString(R.string.failed);
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 17:
                    //local dxf
                    if (data == null)
                        return;
                    else
                        uri = data.getData();

                    if (uri != null) {
                        // Same DxfExporter entry as ExportTask, but called here with false and on
                        // the main thread.
                        boolean result = DxfExporter.export(uri, this, false,traceName);
                        message = result ? getString(R.string.file_successfully_created) : getString(R.string.failed);
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 18:
                    if (data == null)
                        return;
                    else
                        uri = data.getData();

                    if (uri != null) {
                        // Codes 14 to 18 select KML, CSV, GPX, DXF and TraceFileExporter output;
                        // any other code is ignored.
                        boolean result = TraceFileExporter.export(uri, this, traceName);
                        message = result ? getString(R.string.file_successfully_created) : getString(R.string.failed);
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        } else if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                //start new thread to prevent memory ANR warning on main thread
                //most of memory ANR warning on main thread refers to File Input Output executing
                new ExportTask().execute(uri);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list_trace, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        // The menu item's action view must be an androidx SearchView or this cast throws.
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint(getString(R.string.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The query is lowercased with the default locale before the database search.
                s = s.toLowerCase(Locale.getDefault());
                searchTraces(ListTraceActivity.this, s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each text change re-runs the database query, so the list follows every
                // keystroke.
                s = s.toLowerCase(Locale.getDefault());
                searchTraces(ListTraceActivity.this, s);
                return false;
            }
        });
        // The search option dialog opens each time the search field gains focus.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showSearchOptionDialog(ListTraceActivity.this);
                }
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Width in dp is pixel width divided by density, truncated; e.g. 1080 px at density 2.625
     * gives 411.43, so 411 dp is passed for the anchored adaptive banner.
     */
    public final AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float adWidth = widthPixels / outMetrics.density;
        int adWidth2 = (int) adWidth;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth2);
    }

    /**
     * Builds a new adapter and click listener over the current five lists; called after the
     * initial load and after each search.
     */
    public final void refreshList() {
        adapter = new TraceSummaryAdapter(this, traceNames, traceStarts, traceEnds, pointCounts, traceNotes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new TraceItemClickListener(this));
    }


    /**
     * Opens the system create-document picker with fileName as the suggested title; the chosen URI
     * comes back to onActivityResult under requestCode.
     */
    public static void startCreateDocument(ListTraceActivity activity, String fileName, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Runs the DXF export for request 171 off the main thread, showing a progress dialog
     * meanwhile.
     */
    public class ExportTask extends AsyncTask<Uri, Void, Boolean> {
        @Override
        public void onPreExecute() {
            // The dialog cannot be cancelled, so it stays until onPostExecute or onDestroy
            // dismisses it.
            progressDialog = new ProgressDialog(ListTraceActivity.this);
            progressDialog.setMessage(getString(R.string.transforming_coordinates_and_creating_dxf));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(Uri... uris) {
            // Runs on a worker thread and reads traceName when it runs, not when the task was
            // created.
            boolean result = DxfExporter.export(uris[0], ListTraceActivity.this, true,traceName);
            return result;
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            // No toast is shown once the activity is finishing.
            if (!isFinishing()) {
                if (result)
                    Toast.makeText(ListTraceActivity.this, getString(R.string.file_successfully_created), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(ListTraceActivity.this, getString(R.string.error_write_file), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Re-queries traces whose name or note, chosen by searchMode, contains s, and refills the five
     * lists with the same column reads and point counting as onCreate.
     */
    public static void searchTraces(ListTraceActivity activity, String s) {
        try {
            String searchQuery;
            String sqlSearchTrace = "SELECT * FROM trace_name_table";
            // The term is bound as a parameter wrapped in % wildcards, e.g. "ab" matches "xabz";
            // an empty term becomes "%%", which matches every non-null value.
            String[] searchArgs = new String[]{"%" + s + "%"};
            Cursor cursor;
            if (activity.searchMode == 0) {
                //search by name
                searchQuery = sqlSearchTrace + " WHERE TRACENAME LIKE ?";
                cursor = activity.dbHelper.getReadableDatabase().rawQuery(searchQuery, searchArgs);
            } else {
                //search by note
                searchQuery = sqlSearchTrace + " WHERE TRACENOTE LIKE ?";
                cursor = activity.dbHelper.getReadableDatabase().rawQuery(searchQuery, searchArgs);
            }
            // When nothing matches the lists are not cleared, so refreshList rebinds the previous
            // results.
            if (cursor.getCount() != 0) {
                activity.traceNames.clear();
                activity.traceStarts.clear();
                activity.traceEnds.clear();
                activity.pointCounts.clear();
                activity.traceNotes.clear();
                long numRows;
                while (cursor.moveToNext()) {
                    activity.traceNames.add(cursor.getString(1));
                    activity.traceStarts.add(cursor.getString(2));
                    String traceEnd = cursor.getString(3);
                    if (traceEnd == null || traceEnd.equals(""))
                        activity.traceEnds.add("-");
                    else
                        activity.traceEnds.add(traceEnd);

                    //get long rows
                    numRows = 0; //reset value
                    Cursor pointCursor = activity.dbHelper.getCoordinatesForName(cursor.getString(1));
                    if (pointCursor.getCount() != 0) {
                        while (pointCursor.moveToNext()) {
                            numRows++;
                        }
                    }
                    pointCursor.close();
                    activity.pointCounts.add(String.valueOf(numRows));
                    activity.traceNotes.add(cursor.getString(4));
                }
            }
            cursor.close();
            activity.refreshList();
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing once the activity is finishing.
     */
    private void showSearchOptionDialog(final ListTraceActivity activity) {
        if (!activity.isFinishing()) {
            String[] searchOptions = activity.getResources().getStringArray(R.array.menu_array_search_option);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.search_option));
            //initial 0 then search by name, 1 search by note
            int checkedItem;
            // Mode 0 checks the first option; any other mode checks the second.
            if (activity.searchMode == 0) checkedItem = 0;
            else {
                checkedItem = 1;
            }
            // The selection is handed to TraceOrderListener with this activity.
            builder.setSingleChoiceItems(searchOptions, checkedItem, new TraceOrderListener(activity));
            DialogHelper.showCancelableDialog(builder, true);
        }
    }

}
