/*
 * Seeds one trace of three points before each test, opens a screen, and picks the export option
 * and format by dialog item index. It answers the create-document request with a temporary file
 * through the activity's shadow. The export then writes into that file, which the test parses as
 * XML, JSON, CSV or DXF and compares field by field with the seeded positions. Dialog helpers act
 * on the latest alert dialog, so their calls must follow the order in which the screens open
 * dialogs. MainActivity's CRS fields are static and are set back after each test.
 */
package com.evdeza.traceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import app.trace.ui.GeoFormatter;
import app.trace.ui.TraceDatabase;
import com.opencsv.CSVReader;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.cts.CRSFactory;
import org.cts.crs.GeodeticCRS;
import org.cts.op.CoordinateOperationFactory;
import org.cts.registry.EPSGRegistry;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** J18-J22: each export format, chosen in a screen's export menu and written to the document the picker returns. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    private static final String TRACE = "Trace_1";
    /**
     * Latitude/longitude pairs; the formats checked below write longitude first where they ask for
     * x, y.
     */
    private static final double[][] FIXES = {{52.52, 13.405}, {52.521, 13.407}, {52.522, 13.409}};
    private static final String PHOTO = "/pictures/JPEG_1.jpg";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private TraceDatabase db;

    /** A trace of three points stored as the service stores them; the first has a photo. */
    @Before
    public void storeTrace() {
        db = new TraceDatabase(RuntimeEnvironment.getApplication());
        db.insertTrace(TRACE);
        for (int i = 0; i < FIXES.length; i++) {
            double lat = FIXES[i][0], lon = FIXES[i][1];
            // Each row gets the formatted forms the app uses, an altitude text of 30.5, 31.5 and
            // 32.5 m asl. and the active CRS code.
            db.insertCoordinate(lat + "," + lon, GeoFormatter.toDms(lat, lon), GeoFormatter.toUtm(lat, lon),
                    GeoFormatter.toMgrs(lat, lon), (30.5 + i) + " m asl.", GeoFormatter.transformCoordinates(lat, lon),
                    "4.0 m", TRACE, (70.25 + i) + " m", MainActivity.crsCode, "1.5 m/sec", "90.0");
        }
        // The photo goes to id "1", the first row of a table that starts empty; the KML and CSV
        // tests rely on ids 1 to 3.
        db.updateCoordinatePhoto("1", PHOTO);
    }

    @After
    public void restoreCrs() {
        // Static fields outlive the test, so the EPSG:32633 set by the map DXF test would
        // otherwise reach later tests.
        MainActivity.crsCode = "EPSG:4326";
        MainActivity.useWktCrs = false;
    }

    @Test
    public void mainListOptionsExportKmlWithPlacemarksAndLine() throws Exception {
        MainActivity activity = startMain();
        // Row tap, then option 2 of the row's dialog and format 0 (KML); the picker request must
        // carry the title fileName.kml and request code 14.
        tapRow(activity.findViewById(R.id.listviewTraceList));
        choose(2);
        choose(0);
        File file = answerPicker(activity, "fileName.kml", 14);

        Document kml = xml(file);
        NodeList placemarks = kml.getElementsByTagName("Placemark");
        // One placemark per point plus a final one holding the line through all of them.
        assertEquals(FIXES.length + 1, placemarks.getLength());
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < FIXES.length; i++) {
            Element placemark = (Element) placemarks.item(i);
            // KML order is longitude, latitude, altitude, e.g. 13.405,52.52,30.5 for the first
            // point.
            String coordinates = FIXES[i][1] + "," + FIXES[i][0] + "," + (30.5 + i);
            // M5: named by the photo (column 9), else "ID:<id>".
            assertEquals(i == 0 ? PHOTO : "ID:" + (i + 1), text(placemark, "name"));
            assertEquals(coordinates, text(placemark, "coordinates"));
            line.append(coordinates).append(' ');
        }
        Element trace = (Element) placemarks.item(FIXES.length);
        assertEquals(TRACE, text(trace, "name"));
        // Whitespace inside the line's coordinate list is collapsed before comparing, so only the
        // values and their order count.
        assertEquals(line.toString().trim(), text(trace, "coordinates").trim().replaceAll("\\s+", " "));
        assertToast(R.string.file_successfully_created);
    }

    @Test
    public void mainListOptionsExportGeoJsonWithAFeaturePerPoint() throws Exception {
        MainActivity activity = startMain();
        tapRow(activity.findViewById(R.id.listviewTraceList));
        choose(2);
        choose(4);
        File file = answerPicker(activity, "fileName.json", 18);

        JSONObject json = new JSONObject(read(file));
        assertEquals("FeatureCollection", json.getString("type"));
        JSONArray features = json.getJSONArray("features");
        assertEquals(FIXES.length, features.length());
        for (int i = 0; i < FIXES.length; i++) {
            JSONObject feature = features.getJSONObject(i);
            JSONArray xy = feature.getJSONObject("geometry").getJSONArray("coordinates");
            // GeoJSON positions are [longitude, latitude] and must match exactly.
            assertEquals(FIXES[i][1], xy.getDouble(0), 0);
            assertEquals(FIXES[i][0], xy.getDouble(1), 0);
            // Each feature's properties carry the point id, 1 to 3, and the trace name.
            assertEquals(String.valueOf(i + 1), feature.getJSONObject("properties").getString("id"));
            assertEquals(TRACE, feature.getJSONObject("properties").getString("name"));
        }
        assertToast(R.string.file_successfully_created);
    }

    @Test
    public void traceListExportCsvWithHeaderAndARowPerPoint() throws Exception {
        ListTraceActivity activity = Robolectric.buildActivity(ListTraceActivity.class).setup().get();
        tapRow(activity.findViewById(R.id.listview));
        choose(2);
        choose(1);
        File file = answerPicker(activity, "fileName.csv", 15);

        List<String[]> rows;
        try (CSVReader reader = new CSVReader(new FileReader(file))) {
            rows = reader.readAll();
        }
        // A header row plus one row per point.
        assertEquals(FIXES.length + 1, rows.size());
        assertEquals("ID", rows.get(0)[0]);
        // Photo is the header's sixteenth column, at index 15.
        assertEquals("Photo", rows.get(0)[15]);
        for (int i = 0; i < FIXES.length; i++) {
            String[] row = rows.get(i + 1);
            // M5: the ID column holds the photo (column 9) when there is one, else the point's id.
            assertEquals(i == 0 ? PHOTO : String.valueOf(i + 1), row[0]);
            assertEquals(FIXES[i][0], Double.parseDouble(row[1]), 0);
            assertEquals(FIXES[i][1], Double.parseDouble(row[2]), 0);
            assertEquals(GeoFormatter.toUtm(FIXES[i][0], FIXES[i][1]), row[5]);
            // Column 9 holds the altitude number without its unit, e.g. 30.5 from "30.5 m asl.".
            assertEquals(String.valueOf(30.5 + i), row[9]);
        }
        assertToast(R.string.file_successfully_created);
    }

    @Test
    public void traceListExportDxfInWgs84WritesLongitudeLatitude() throws Exception {
        ListTraceActivity activity = Robolectric.buildActivity(ListTraceActivity.class).setup().get();
        tapRow(activity.findViewById(R.id.listview));
        choose(2);
        choose(3);
        // Spinner item 0 keeps WGS 84, so DXF x is longitude and y is latitude; the CRS warning
        // stays hidden.
        saveDxfDialog(0);
        File file = answerPicker(activity, "fileName.dxf", 17);

        List<double[]> points = dxfPoints(read(file));
        assertEquals(FIXES.length, points.size());
        for (int i = 0; i < FIXES.length; i++) {
            assertEquals(FIXES[i][1], points.get(i)[0], 0);
            assertEquals(FIXES[i][0], points.get(i)[1], 0);
        }
        assertToast(R.string.file_successfully_created);
    }

    @Test
    public void pointsListExportGpxWithElevationAndTime() throws Exception {
        // A stored row whose coordinate has no second part is left out, and leaves no trkpt open.
        db.insertCoordinate("52.523", null, null, null, "33.5 m asl.", null, null, TRACE, null, null, null, null);
        ListActivity activity = startPointsList();
        // The points list opens its format list directly, so index 2 (GPX) is the first choice.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        choose(2);
        File file = answerPicker(activity, "fileName.gpx", 16);

        NodeList trkpts = xml(file).getElementsByTagName("trkpt");
        assertEquals(FIXES.length, trkpts.getLength());
        Cursor rows = db.getCoordinatesByName(TRACE);
        for (int i = 0; i < FIXES.length; i++) {
            // Rows are read in step with the trkpts; the comma-less row, inserted last, is never
            // reached.
            rows.moveToNext();
            Element trkpt = (Element) trkpts.item(i);
            assertEquals(String.valueOf(FIXES[i][0]), trkpt.getAttribute("lat"));
            assertEquals(String.valueOf(FIXES[i][1]), trkpt.getAttribute("lon"));
            assertEquals(String.valueOf(30.5 + i), text(trkpt, "ele"));
            // M4: the time is built from the date's two tokens "yyyy-MM-dd HH:mm:ss".
            String[] date = rows.getString(6).split(" ");
            assertEquals(date[0] + "T" + date[1] + "Z", text(trkpt, "time"));
        }
        assertToast(R.string.file_successfully_created);
    }

    /** M3: the points list's KML item writes KML, not GPX. */
    @Test
    public void pointsListKmlItemWritesKml() throws Exception {
        ListActivity activity = startPointsList();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        choose(0);
        File file = answerPicker(activity, "fileName.kml", 14);

        Document kml = xml(file);
        assertEquals("kml", kml.getDocumentElement().getTagName());
        assertEquals(FIXES.length + 1, kml.getElementsByTagName("Placemark").getLength());
    }

    @Test
    public void mapToolsExportDxfTransformedIntoActiveCrsBehindProgressDialog() throws Exception {
        // UTM zone 33N, set before the map screen starts.
        MainActivity.crsCode = "EPSG:32633";
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class,
                new Intent().putExtra("traceName", TRACE)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.toolsButton.performClick();
        // Tools item 4 opens the export list, item 3 picks DXF, and spinner item 1 then picks the
        // active CRS, which shows the CRS warning.
        choose(4);
        choose(3);
        saveDxfDialog(1);
        // Runs the export task's background step at once on the calling thread, while its
        // completion is still posted to the main looper, so the progress dialog shows until the
        // idle below. It is set before the picker answer because that answer starts the task.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File file = answerPicker(activity, "fileName.dxf", 171);

        ProgressDialog progress = activity.progressDialog;
        assertTrue(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertToast(R.string.file_successfully_created);

        CRSFactory factory = new CRSFactory();
        factory.getRegistryManager().addRegistry(new EPSGRegistry());
        GeodeticCRS wgs84 = (GeodeticCRS) factory.getCRS("EPSG:4326");
        GeodeticCRS utm33 = (GeodeticCRS) factory.getCRS("EPSG:32633");
        List<double[]> points = dxfPoints(read(file));
        assertEquals(FIXES.length, points.size());
        for (int i = 0; i < FIXES.length; i++) {
            // The CTS library computes the expected UTM 33N value from longitude, latitude input;
            // the export must match it within 1e-6 m.
            double[] expected = CoordinateOperationFactory.createCoordinateOperations(wgs84, utm33).iterator().next()
                    .transform(new double[] {FIXES[i][1], FIXES[i][0]});
            assertEquals(expected[0], points.get(i)[0], 1e-6);
            assertEquals(expected[1], points.get(i)[1], 1e-6);
            // Longitudes near 13.4° lie west of zone 33's central meridian at 15°, so eastings
            // fall below the 500000 m false easting; 52.52° N gives northings near 5.82 million m.
            assertTrue(points.get(i)[0] > 300000 && points.get(i)[0] < 500000);
            assertTrue(points.get(i)[1] > 5800000 && points.get(i)[1] < 5850000);
        }
    }

    private static MainActivity startMain() {
        // Binds the service before setup, so the main screen's binding connects while it starts.
        AppTestSupport.bindLocationService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListActivity startPointsList() {
        return Robolectric.buildActivity(ListActivity.class, new Intent().putExtra("traceName", TRACE)).setup().get();
    }

    /** Taps the trace's row (the only one) as the list view does. */
    private static void tapRow(View list) {
        ListView listView = (ListView) list;
        // The row view is built through the adapter, so the item click listener receives a real
        // view for position 0.
        View row = listView.getAdapter().getView(0, null, listView);
        listView.performItemClick(row, 0, 0);
    }

    private static void choose(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The DXF dialog: picks the CRS spinner item and presses Save. */
    private static void saveDxfDialog(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner_coordinates);
        spinner.setSelection(item);
        shadowOf(Looper.getMainLooper()).idle();
        // Only spinner item 1 shows the CRS export warning; item 0 hides it.
        assertEquals(item == 1 ? View.VISIBLE : View.GONE, dialog.findViewById(R.id.text_crsexportwarning).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the document request and answers it with a file the test made. */
    private File answerPicker(Activity activity, String title, int requestCode) throws Exception {
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The request code asserted here is the one the result is delivered back with.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
        assertEquals(title, request.intent.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(requestCode, request.requestCode);
        File file = tmp.newFile();
        // Delivers RESULT_OK with the temporary file's URI, so the activity's result handler
        // writes the export into it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    private static void assertToast(int message) {
        assertEquals(RuntimeEnvironment.getApplication().getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static Document xml(File file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }

    private static String text(Element parent, String tag) {
        // Text of the first descendant with the tag, trimmed.
        return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    /** X and Y of each POINT entity (group codes 10 and 20) of an ASCII DXF. */
    private static List<double[]> dxfPoints(String dxf) {
        String[] lines = dxf.split("\n");
        List<double[]> points = new ArrayList<>();
        // An ASCII DXF is a list of group-code/value line pairs; trim also drops a trailing
        // carriage return.
        for (int i = 0; i + 1 < lines.length; i += 2) {
            if (lines[i].trim().equals("0") && lines[i + 1].trim().equals("POINT")) {
                double x = Double.NaN, y = Double.NaN;
                // Reads the pairs after a POINT header until the next group code 0; a missing 10
                // or 20 leaves NaN.
                for (int j = i + 2; j + 1 < lines.length && !lines[j].trim().equals("0"); j += 2) {
                    if (lines[j].trim().equals("10")) x = Double.parseDouble(lines[j + 1].trim());
                    if (lines[j].trim().equals("20")) y = Double.parseDouble(lines[j + 1].trim());
                }
                points.add(new double[] {x, y});
            }
        }
        return points;
    }
}
