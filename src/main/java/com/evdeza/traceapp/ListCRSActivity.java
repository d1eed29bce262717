/*
 * Shows EPSG coordinate reference system codes stored in a local SQLite table as a searchable
 * list. From that list the user can set a code as the active CRS, view its name, or edit a WKT
 * definition. On creation, if the MainActivity flag says the table is not filled, a background
 * task empties crs_table and refills it with the codes the CTS EPSG registry reports, all with
 * null names; otherwise the list is read straight from the table. Names are looked up on demand:
 * tapping a row that shows "-" resolves the name through CTS and writes it back. Choices are saved
 * in the "myPref" shared preferences and mirrored in MainActivity static fields.
 */
package com.evdeza.traceapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import app.trace.ui.CrsListAdapter;
import app.trace.ui.CrsListFilter;
import app.trace.ui.GeoFormatter;
import app.trace.ui.ListCrsCancelListener;
import app.trace.ui.ListCrsWktInputListener;
import app.trace.ui.TraceDatabase;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.cts.CRSFactory;
import org.cts.crs.CoordinateReferenceSystem;
import org.cts.registry.EPSGRegistry;
import org.cts.registry.Registry;
import org.cts.registry.RegistryManager;

public class ListCRSActivity extends AppCompatActivity {

    /**
     * codes and names are parallel lists: index i of each describes the same table row, and both
     * go to the adapter, so they must stay equal in length and in the same order.
     */
    public ArrayList<String> codes = new ArrayList<String>();
    public ArrayList<String> names = new ArrayList<String>();
    public ListView listView;
    public CrsListAdapter adapter;
    public TraceDatabase dbHelper;
    public SharedPreferences prefs;
    public ProgressDialog progressDialog;
    /**
     * Filled by the background task with the codes the EPSG registry reports.
     */
    public Set<String> crsCodes;
    /**
     * Set on each row tap and read later by the options dialog's click handler, so the dialog acts
     * on the last row tapped.
     */
    public String selectedCode;

    /**
     * When MainActivity says a WKT CRS is active, the field is prefilled with the stored WKT
     * string, and crsCode is not used. Otherwise it shows the WKT built for crsCode. The
     * preferences editor is created here and handed to the save button's listener.
     */
    public static void showWktDialog(ListCRSActivity theActivity, String crsCode) {
        SharedPreferences.Editor editor = theActivity.prefs.edit();
        AlertDialog.Builder builder = new AlertDialog.Builder(theActivity);

        LayoutInflater inflater = theActivity.getLayoutInflater();
        View customView = inflater.inflate(R.layout.custom_dialog_wkt, null);

        builder.setView(customView);
        builder.setTitle("Create / Edit WKT");


        final EditText editText = (EditText) customView.findViewById(R.id.editTextWKT);
        if(MainActivity.useWktCrs == true){
            editText.setText(MainActivity.wktCrsString);
        }else {
            editText.setText(GeoFormatter.getCrsWkt(crsCode));
        }

        // Set up the buttons
        builder.setPositiveButton(theActivity.getString(R.string.close), new ListCrsCancelListener(theActivity));
        builder.setNeutralButton("Save & Set as CRS", new ListCrsWktInputListener(theActivity, editText, editor));

        builder.show();
    }

    /**
     * Dismisses the progress dialog before the activity is destroyed, since a dialog still showing
     * on a destroyed window leaks that window.
     */
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Clears and rebuilds both lists from crs_table, then installs a new adapter and click
     * listener. Column 1 is read as the code and column 2 as the name. A null or empty name
     * becomes "-", which is the marker the click handler uses to trigger a lookup. Clearing first
     * keeps repeated calls from duplicating rows.
     */
    public final void loadCrsList(){
        codes.clear();
        names.clear();

        //this code just load the CRS name and it's corresponding Code
        try {
            //get data from database
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            Cursor c = db.rawQuery("select * from crs_table", null);
            if (c.getCount() != 0) {
                while (c.moveToNext()) {
                    codes.add(c.getString(1));
                    if (c.getString(2) != null && !c.getString(2).equals("")) {
                        names.add(c.getString(2));
                    } else {
                        names.add("-");
                    }
                }
            }
            c.close();
        }catch (Exception e){
            // On failure the lists keep the rows read before the error, and the adapter below is
            // still built from them.
            Toast.makeText(this, getString(R.string.crs_data_failed), Toast.LENGTH_LONG).show();
        }

        adapter = new CrsListAdapter(ListCRSActivity.this, codes, names);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(final AdapterView<?> parent, View view, int position, long rowId) {

                String selectedName;
                final String items[] = {"Set as active CRS", "CRS Property", "WKT"};

                // Code and name are read from the tapped row's views, so what the row shows
                // decides what is acted on.
                TextView textId = (TextView) view.findViewById(R.id.textViewID);
                TextView textName = (TextView) view.findViewById(R.id.textViewName);

                selectedCode = textId.getText().toString();
                selectedName = textName.getText().toString();

                // "-" means this row's name has not been resolved yet.
                if (selectedName.equals("-")) {

                    try {
                        CRSFactory cRSFactory = new CRSFactory();
                        RegistryManager registryManager = cRSFactory.getRegistryManager();
                        registryManager.addRegistry(new EPSGRegistry());

                        // For example, a row showing 4326 is looked up as "EPSG:4326".
                        CoordinateReferenceSystem crs = cRSFactory.getCRS("EPSG:" + selectedCode);

                        selectedName = crs.getName();

                        //update the data base
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        String id = selectedCode;
                        ContentValues cv = new ContentValues();
                        cv.put("CRSNAME", selectedName);
                        // Stores the resolved name on the row whose CRSCODE matches, so later
                        // loads show it without a lookup.
                        db.update("crs_table", cv, "CRSCODE = ?", new String[]{id});

                        //need to update the list
                        names.clear();
                        // Only names is refilled, using the same unordered query as loadCrsList,
                        // while codes is left as is. The two lists line up only as long as the
                        // table returns rows in the same order.
                        String sql = "select * from crs_table";
                        db = dbHelper.getWritableDatabase();
                        Cursor c = db.rawQuery(sql, null);
                        if (c.getCount() != 0) {
                            while (c.moveToNext()) {
                                //put this data to the list view
                                if (c.getString(2) != null && !c.getString(2).equals("")) {
                                    names.add(c.getString(2));
                                } else {
                                    names.add("-");
                                }
                            }
                        }
                        c.close();
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
                // If the lookup above threw, selectedName is still "-" and the title shows that.
                AlertDialog.Builder builder = new AlertDialog.Builder(ListCRSActivity.this);
                builder.setTitle("EPSG:" + selectedCode + " " + selectedName);

                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // which is the index into items: 0 sets the active CRS, 1 shows its name,
                        // 2 opens the WKT dialog.
                        switch (which) {
                            case 0:
                                // The code is stored both in MainActivity's static field and in
                                // preferences under CRSValue. The WKT flag is cleared in both
                                // places so the EPSG code is used instead of any WKT definition.
                                SharedPreferences.Editor editor = prefs.edit();
                                MainActivity.crsCode = "EPSG:" + selectedCode;
                                editor.putString("CRSValue", MainActivity.crsCode);
                                MainActivity.useWktCrs = false;
                                editor.putBoolean("isWKTValue", MainActivity.useWktCrs);
                                editor.apply();
                                Toast.makeText(ListCRSActivity.this, getString(R.string.your_active_crs_is) + MainActivity.crsCode, Toast.LENGTH_LONG).show();
                                break;
                            case 1:
                                //get CRS property text
                                String crsName = "EPSG:" + selectedCode + "\n" + GeoFormatter.getCrsName("EPSG:" + selectedCode);
                                //set dialog CRS property
                                AlertDialog.Builder propertyBuilder = new AlertDialog.Builder(ListCRSActivity.this);
                                // The message puts the full code on the first line and the name
                                // from GeoFormatter on the second.
                                propertyBuilder.setMessage(crsName);
                                propertyBuilder.setPositiveButton("OK", null);
                                propertyBuilder.create().show();
                                break;
                            case 2:
                                // The prefixed code is passed, the same form getCrsWkt receives in
                                // showWktDialog.
                                ListCRSActivity.showWktDialog(ListCRSActivity.this, "EPSG:" + selectedCode);
                                break;
                        }
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * dbHelper and prefs must be set before either branch, because both loadCrsList and the task
     * use them. isCrsLoaded decides whether the table is rebuilt or just read.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_crs);
        listView = findViewById(R.id.listview);
        dbHelper = new TraceDatabase(this);

        prefs = this.getSharedPreferences("myPref", MODE_PRIVATE);
        if(!MainActivity.isCrsLoaded) {
            new CrsLoadTask().execute("");
        }else{
            loadCrsList();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list_crs, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getString(R.string.search_crs_code));
        // A numeric keyboard is requested because rows are searched by code.
        searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                String filterText = text.toLowerCase(Locale.getDefault());
                // Each submit or text change builds a new CrsListFilter on the current adapter.
                // Returning false leaves the search view's default handling in place.
                new CrsListFilter(adapter).filter(filterText);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {

                String filterText = text.toLowerCase(Locale.getDefault());
                new CrsListFilter(adapter).filter(filterText);

                return false;
            }
        });
        return true;
    }

    /**
     * Refills crs_table off the UI thread. The progress dialog is not cancelable, so the list
     * cannot be used while the table is rebuilt.
     */
    public class CrsLoadTask extends AsyncTask<String, Void, Boolean> {

        public void onPreExecute() {
            progressDialog = new ProgressDialog(ListCRSActivity.this);
            progressDialog.setMessage(ListCRSActivity.this.getString(R.string.loadong_crs_data));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String... strings) {

            try {
                //delete old data;
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // If crs_table uses AUTOINCREMENT, removing its sqlite_sequence row makes new ids
                // start again at 1 once the old rows are deleted.
                db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'crs_table'");
                db.delete("crs_table", null, null);

                //get the list
                CRSFactory cRSFactory = new CRSFactory();
                RegistryManager registryManager = cRSFactory.getRegistryManager();
                registryManager.addRegistry(new EPSGRegistry());

                // This second EPSGRegistry only supplies the registry name used to ask the factory
                // for its supported codes.
                Registry registry = new EPSGRegistry();
                crsCodes = cRSFactory.getSupportedCodes(registry.getRegistryName());

                for (Object code: crsCodes) {
                    SQLiteDatabase db1 = dbHelper.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put("CRSCODE", (String) code);
                    // Names start as null and are resolved one at a time when their row is tapped.
                    cv.put("CRSNAME", (String) null);
                    db1.insert("crs_table", null, cv);
                }
                return true;
            }catch (Exception e) {
                // Any exception returns false, and rows inserted before the error stay in the
                // table.
                return false;
            }
        }

        /**
         * Runs on the UI thread. The isFinishing check skips list and preference updates while the
         * activity is closing. The result is kept in MainActivity.isCrsLoaded and saved under
         * isCRSLoadedValue. A later open then skips the reload after success, or retries it after
         * failure.
         */
        public void onPostExecute(Boolean crsLoadStatus){
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (!isFinishing()) {
                if (crsLoadStatus) {
                    loadCrsList();
                    MainActivity.isCrsLoaded = true;
                } else {
                    Toast.makeText(ListCRSActivity.this, getString(R.string.crs_data_failed), Toast.LENGTH_LONG).show();
                    MainActivity.isCrsLoaded = false;
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isCRSLoadedValue", MainActivity.isCrsLoaded);
                editor.apply();
            }
        }
    }

    /**
     * Both lifecycle overrides only call the superclass; nothing is saved or restored on pause or
     * resume.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
