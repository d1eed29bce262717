/*
 * Exercises the coordinate-system menu of the main screen and the CRS list screen by clicking
 * dialog items and buttons by index. It then reads back MainActivity's static CRS fields, the
 * "myPref" shared preferences, the latest toast or dialog message and rows in the trace database.
 * Each step idles the main looper so the posted work of a click has run before anything is
 * checked. The list test waits on a real background build of the CRS table by polling with short
 * sleeps. The active code starts as EPSG:4326, which the unknown-code and show tests rely on.
 */
package com.evdeza.traceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import app.trace.ui.CrsListFilter;
import app.trace.ui.GeoFormatter;
import app.trace.ui.TraceDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J10 (coordinate system from the main menu, CRS column of J3) and J11 (CRS list screen). */
@RunWith(RobolectricTestRunner.class)
public class CrsTest {

    /** An ESRI-style WKT of WGS 84 / UTM zone 32N, the form a .prj file holds. */
    private static final String UTM32_WKT = "PROJCS[\"WGS_1984_UTM_Zone_32N\",GEOGCS[\"GCS_WGS_1984\","
            + "DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],PRIMEM[\"Greenwich\",0.0],"
            + "UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"False_Easting\",500000.0],"
            + "PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",9.0],PARAMETER[\"Scale_Factor\",0.9996],"
            + "PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper, so effects posted by a click are visible to the
     * next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity startMain() {
        // The permission is granted and the service bound before setup, so the activity starts
        // with location access and a connected service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppTestSupport.bindLocationService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Opens menu CRS and picks the item at index (0 reset, 1 list, 2 code, 3 show, 4 help). */
    private static void crsMenu(MainActivity activity, int index) {
        // assertTrue fails the test if the activity does not handle the CRS item; the menu opens
        // as the latest alert dialog, whose list item is then clicked.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_crs)));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    /** Types text into the field of the latest dialog and presses one of its buttons. */
    private static void answer(int fieldId, String text, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(fieldId)).setText(text);
        dialog.getButton(button).performClick();
        idle();
    }

    private static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static double[] numbers(String s) {
        // Keeps only digits, dots and spaces and reads the first two numbers, e.g. "x: 1.5 y: 2.5"
        // becomes " 1.5  2.5" and then {1.5, 2.5}.
        String[] p = s.replaceAll("[^\\d. ]", "").trim().split("\\s+");
        return new double[] {Double.parseDouble(p[0]), Double.parseDouble(p[1])};
    }

    @Test
    public void enteredEpsgCodeBecomesActiveAndNextFixIsStoredInIt() {
        MainActivity activity = startMain();

        crsMenu(activity, 2);
        // The typed code has a space after the colon; the code stored and made active is the same
        // code without it.
        answer(R.id.editText_FileName, "EPSG: 32632", DialogInterface.BUTTON_POSITIVE);
        assertEquals("EPSG:32632", MainActivity.crsCode);
        assertFalse(MainActivity.useWktCrs);
        assertEquals("EPSG:32632", activity.getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("CRSValue", null));
        assertEquals("Your active CRS is: EPSG:32632 (WGS 84 / UTM zone 32N)", ShadowToast.getTextOfLatestToast());

        // Starts a recording named crs_trace, then feeds one GPS location through the shadow
        // location manager so the bound service stores it.
        activity.startButton.performClick();
        answer(R.id.editTextPointName, "crs_trace", DialogInterface.BUTTON_POSITIVE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.137);
        fix.setLongitude(11.575);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();

        // Exactly one row is expected for the trace; column 15 holds the CRS code, column 10 the
        // coordinates in that CRS and column 3 the UTM text.
        Cursor row = new TraceDatabase(app).getCoordinatesByName("crs_trace");
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("EPSG:32632", row.getString(15));
        double[] crs = numbers(row.getString(10));
        // A trailing run of digits followed by one capital letter is removed from the UTM text
        // first, so the two numbers read are easting and northing, which must agree with the
        // EPSG:32632 result within 2 mm.
        double[] utm = numbers(row.getString(3).replaceAll("\\d+[A-Z]$", ""));
        assertEquals(691567.326, crs[0], 0.001);
        assertEquals(5334734.33, crs[1], 0.001);
        assertEquals(utm[0], crs[0], 0.002);
        assertEquals(utm[1], crs[1], 0.002);
        row.close();
    }

    @Test
    public void emptyCodeShowsMessageAndUnknownCodeWarns() {
        MainActivity activity = startMain();

        crsMenu(activity, 2);
        // An empty field yields the crs_empty toast; an unknown code yields the unsupported-codes
        // dialog and leaves EPSG:4326 active.
        answer(R.id.editText_FileName, "", DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.crs_empty), ShadowToast.getTextOfLatestToast());

        crsMenu(activity, 2);
        answer(R.id.editText_FileName, "EPSG:999999", DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.unsupported_crs_codes), latestMessage());
        assertEquals("EPSG:4326", MainActivity.crsCode);

        // "Yes" offers the code dialog again, filled with the active code
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("EPSG:4326", ((EditText) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(R.id.editText_FileName)).getText().toString());
    }

    @Test
    public void wktEditorRefusesInvalidAndActivatesValidWktThenResetAndHelp() {
        MainActivity activity = startMain();

        crsMenu(activity, 3);
        // Menu item 3 shows the active code and its name; its neutral button opens the WKT editor
        // filled with the active CRS as WKT.
        assertEquals("EPSG:4326\nWGS 84", latestMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        EditText wkt = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editTextWKT);
        assertTrue(wkt.getText().toString().startsWith("GEOGCS[\"WGS 84\""));

        // Malformed WKT is refused with the unsupported-codes message and WKT mode stays off.
        answer(R.id.editTextWKT, "PROJCS[\"broken\"", DialogInterface.BUTTON_NEUTRAL);
        assertEquals(activity.getString(R.string.unsupported_crs_codes), latestMessage());
        assertFalse(MainActivity.useWktCrs);

        // The positive button of that message reopens the editor, into which the valid UTM zone
        // 32N WKT is then typed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        answer(R.id.editTextWKT, UTM32_WKT, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(MainActivity.useWktCrs);
        assertEquals(UTM32_WKT, MainActivity.wktCrsString);
        assertEquals("Your active CRS is: Custom WKT", ShadowToast.getTextOfLatestToast());
        // With the WKT active, the same position transforms to the same numbers as under
        // EPSG:32632 in the first test.
        assertEquals("691567.326 5334734.33", GeoFormatter.transformCoordinates(48.137, 11.575));
        crsMenu(activity, 3);
        assertEquals("Custom WKT", latestMessage());

        // Reset (item 0) returns to EPSG:4326 and stores the WKT flag as false.
        crsMenu(activity, 0);
        assertEquals("EPSG:4326", MainActivity.crsCode);
        assertFalse(MainActivity.useWktCrs);
        assertFalse(activity.getSharedPreferences("myPref", Context.MODE_PRIVATE).getBoolean("isWKTValue", true));
        assertEquals("Your active CRS is: EPSG:4326 (WGS 84)", ShadowToast.getTextOfLatestToast());

        crsMenu(activity, 4);
        assertEquals(activity.getString(R.string.coordinate_reference_system_help), latestMessage());
    }

    @Test
    public void crsListBuildsCodeTableSearchesByCodeAndSetsTappedCodeActive() throws InterruptedException {
        MainActivity main = startMain();

        crsMenu(main, 1);
        // Before the table exists, menu item 1 first asks through an alert; its positive button
        // starts ListCRSActivity, checked through the next started intent.
        assertEquals(main.getString(R.string.generating_crs_database_alert), latestMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ListCRSActivity.class.getName(), open.getComponent().getClassName());

        ListCRSActivity list = Robolectric.buildActivity(ListCRSActivity.class, open).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Polls for up to 120 s, sleeping 20 ms and idling between checks, so results posted from
        // the background build reach the UI and dismiss the progress dialog.
        long until = System.currentTimeMillis() + 120_000;
        while (list.progressDialog.isShowing() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(MainActivity.isCrsLoaded);
        assertTrue(list.getSharedPreferences("myPref", Context.MODE_PRIVATE).getBoolean("isCRSLoadedValue", false));
        int all = list.adapter.getCount();
        // More than 1000 codes, including 32632, show that the table was filled.
        assertTrue(all > 1000);
        assertTrue(list.codes.contains("32632"));

        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // setQuery without submit starts the adapter's filter; the loop waits up to 10 s for the
        // single match.
        search.setQuery("32632", false);
        until = System.currentTimeMillis() + 10_000;
        while (list.adapter.getCount() != 1 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            idle();
        }
        idle();
        assertEquals(1, list.adapter.getCount());
        assertEquals("32632", list.adapter.getItem(0));
        // The filter's worker step leaves the shown rows to publishResults on the UI thread.
        new CrsListFilter(list.adapter).performFiltering("");
        assertEquals(1, list.adapter.getCount());

        ListView listView = list.listView;
        // populateItems creates the row views so performItemClick can click row 0.
        shadowOf(listView).populateItems();
        shadowOf(listView).performItemClick(0);
        idle();
        assertEquals("32632", list.selectedCode);
        assertEquals("EPSG:32632 WGS 84 / UTM zone 32N", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The dialog title is checked against the name stored in crs_table for the same code.
        Cursor named = new TraceDatabase(app).getReadableDatabase()
                .rawQuery("select CRSNAME from crs_table where CRSCODE = ?", new String[] {"32632"});
        named.moveToFirst();
        assertEquals("WGS 84 / UTM zone 32N", named.getString(0));
        named.close();

        // Item 0 of the code's dialog makes it the active CRS and stores it under CRSValue.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals("EPSG:32632", MainActivity.crsCode);
        assertEquals("EPSG:32632", list.getSharedPreferences("myPref", Context.MODE_PRIVATE).getString("CRSValue", null));

        // once built, the list opens straight from the menu
        crsMenu(main, 1);
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }
}
