/*
 * Records four locations through the main screen and opens the resulting trace on the map screen.
 * It checks what the screen puts on the map object by reading its markers, polylines, polygons,
 * map type and style, plus the length and area texts. The points sit at known offsets in metres
 * from 48° N, 11° E, converted with a flat local approximation, so lengths, areas and buffer
 * distances have exact expected values. Menus are driven by dialog item index, and every click
 * idles the main looper. Reopening destroys the screen and builds a new one with the same intent,
 * to show which settings persist.
 */
package com.evdeza.traceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.pes.androidmaterialcolorpickerdialog.ColorPicker;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J16: the map screen of a trace recorded through the app, opened by the trace's "map" option. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    /**
     * Sphere radius in metres and the origin used by point() and metres(); at 48° N one metre east
     * spans 1/cos(48°), about 1.49, times as many degrees as one metre north.
     */
    private static final double R_EARTH = 6371009, LAT0 = 48.0, LON0 = 11.0;
    // Four distinct points in metres east/north of (LAT0, LON0); D lies inside the triangle A B C.
    private static final double[][] EN = {{0, 0}, {100, 0}, {100, 100}, {60, 30}};

    @Test
    public void traceOpensWithPointMarkersLineLengthUnitsAndLayers() throws Exception {
        MapsActivity maps = openTraceOnMap().get();
        GoogleMap map = maps.mMap;

        // One marker per recorded location, drawn above the line at z-index 2 and titled with the
        // row id from column 0.
        assertEquals(4, map.markers.size());
        Cursor rows = maps.dbHelper.getCoordinatesByName(maps.traceName);
        assertEquals(4, rows.getCount());
        for (int i = 0; rows.moveToNext(); i++) {
            assertEquals(2.0f, map.markers.get(i).delegate.getZIndex(), 0f);
            assertEquals(rows.getString(0), map.markers.get(i).delegate.getTitle());
            assertNear(point(i), map.markers.get(i).options.position, 1e-9);
        }
        assertEquals(1, map.polylines.size());
        // The single line runs through the four points in recording order.
        List<LatLng> line = map.polylines.get(0).options.points;
        assertEquals(4, line.size());
        for (int i = 0; i < 4; i++) {
            assertNear(point(i), line.get(i), 1e-9);
        }
        // 100 + 100 + |CD| = 280.62 m
        assertEquals(280.62, number(maps.lengthText.getText(), "Trace length: ", " m"), 0.05);

        tool(maps, 5);
        clickItem(0); // distance units
        clickItem(1); // Kilometer
        // 280.62 m shown in km to three decimals gives 0.281.
        assertEquals("Trace length: 0.281 km", maps.lengthText.getText().toString());

        maps.layerButton.performClick();
        AlertDialog layers = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) layers.findViewById(R.id.checkBox_point)).setChecked(false);
        positive(layers);
        assertEquals(0, map.markers.size());
        assertEquals(1, map.polylines.size());
    }

    @Test
    public void areaByNormalCalculationAndConvexHullInChosenUnitThenCleared() {
        MapsActivity maps = openTraceOnMap().get();
        GoogleMap map = maps.mMap;
        tool(maps, 5);
        clickItem(1); // area units
        clickItem(5); // Hectare

        tool(maps, 2);
        clickItem(0); // normal calculation: polygon A B C D, 3500 m²
        assertEquals(1, map.polygons.size());
        assertEquals(4, map.polygons.get(0).points.size());
        assertEquals(View.VISIBLE, maps.areaText.getVisibility());
        // 3500 m² / 10000 = 0.35 ha.
        assertEquals("Area: 0.35 ha", maps.areaText.getText().toString());

        tool(maps, 2);
        clickItem(1); // convex hull: triangle A B C (closed ring), 5000 m²
        assertEquals(1, map.polygons.size());
        List<LatLng> hull = map.polygons.get(0).points;
        // Four entries for three corners, because the first is repeated at the end; the loop then
        // checks that A, B and C each appear with exact coordinates.
        assertEquals(4, hull.size());
        assertNear(hull.get(0), hull.get(3), 0);
        for (int i = 0; i < 3; i++) {
            boolean found = false;
            for (LatLng vertex : hull) {
                found |= vertex.latitude == point(i).latitude && vertex.longitude == point(i).longitude;
            }
            assertTrue("hull vertex " + i, found);
        }
        // 5000 m² / 10000 = 0.5 ha.
        assertEquals("Area: 0.5 ha", maps.areaText.getText().toString());

        tool(maps, 6); // clear area / hull / buffer
        assertEquals(0, map.polygons.size());
        // Clearing hides the area text and removes the polygon, while the trace line stays.
        assertEquals(View.GONE, maps.areaText.getVisibility());
        assertEquals(1, map.polylines.size());
    }

    @Test
    public void bufferOfFiftyMetresAroundLineAndEmptyFieldMessage() throws Exception {
        MapsActivity maps = openTraceOnMap().get();
        GoogleMap map = maps.mMap;

        tool(maps, 3);
        positive(ShadowAlertDialog.getLatestAlertDialog());
        // An empty distance is refused with a toast, and no polygon is drawn.
        assertEquals("Buffer length is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(0, map.polygons.size());

        tool(maps, 3);
        AlertDialog notANumber = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) notANumber.findViewById(R.id.editText_bufferdistance)).setText(".");
        positive(notANumber);
        assertEquals(maps.getString(R.string.wrong_input_number), ShadowToast.getTextOfLatestToast());
        assertEquals(0, map.polygons.size());

        tool(maps, 3);
        AlertDialog buffer = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) buffer.findViewById(R.id.editText_bufferdistance)).setText("50");
        positive(buffer);
        assertEquals(1, map.polygons.size());
        List<LatLng> ring = map.polygons.get(0).points;
        assertTrue(ring.size() > 8);
        List<double[]> xy = new ArrayList<>();
        for (LatLng vertex : ring) {
            double[] p = metres(vertex);
            double nearest = Double.MAX_VALUE;
            for (int i = 0; i < 3; i++) {
                // Distance to the nearest of segments AB, BC and CD, the line's three legs, in
                // local metres.
                nearest = Math.min(nearest, segmentDistance(p, EN[i], EN[i + 1]));
            }
            // within the sag of the buffer's arcs (8 segments a quadrant) where two arcs cross
            assertEquals(50, nearest, 1.0);
            xy.add(p);
        }
        // Shoelace sum over the ring in metres; half its absolute value is the area whatever the
        // ring's direction, and the shown buffer area must lie within 0.5% of it.
        double area = 0;
        for (int i = 0; i < xy.size(); i++) {
            double[] a = xy.get(i), b = xy.get((i + 1) % xy.size());
            area += a[0] * b[1] - b[0] * a[1];
        }
        double shown = number(maps.areaText.getText(), "Buffer area: ", " m²");
        assertEquals(Math.abs(area / 2), shown, Math.abs(area / 2) * 0.005);
    }

    @Test
    public void mapTypeStyleLineColourAndWidthComeBackWhenReopened() {
        ActivityController<MapsActivity> first = openTraceOnMap();
        MapsActivity maps = first.get();
        maps.mapTypeButton.performClick();
        clickItem(2); // Terrain
        // GoogleMap.MAP_TYPE_TERRAIN is 3.
        assertEquals(3, maps.mMap.mapType);

        maps.mMap.polylineClickListener.onPolylineClick(maps.mMap.polylines.get(0));
        clickItem(0); // Change Color
        ColorPicker picker =
                (ColorPicker) ShadowDialog.getLatestDialog();
        // Red at 0 and blue at 255 must yield Color.BLUE on the line.
        picker.redBar.setProgress(0);
        picker.blueBar.setProgress(255);
        picker.selectButton.performClick();
        assertEquals(Color.BLUE, maps.mMap.polylines.get(0).options.color);

        maps.mMap.polylineClickListener.onPolylineClick(maps.mMap.polylines.get(0));
        clickItem(1); // Change Line Width
        AlertDialog width = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) width.findViewById(R.id.simpleSeekBar)).setProgress(12);
        positive(width);
        assertEquals(12f, maps.mMap.polylines.get(0).options.width, 0f);

        // Type, colour and width must come back on a new instance of the screen built from the
        // same intent.
        ActivityController<MapsActivity> second = reopen(first);
        MapsActivity again = second.get();
        assertEquals(3, again.mMap.mapType);
        assertEquals(Color.BLUE, again.mMap.polylines.get(0).options.color);
        assertEquals(12f, again.mMap.polylines.get(0).options.width, 0f);

        again.mapTypeButton.performClick();
        clickItem(6); // Dark
        MapsActivity third = reopen(second).get();
        // Dark uses the normal map type, 1, together with the raw dark style JSON.
        assertEquals(1, third.mMap.mapType);
        assertEquals(MapStyleOptions.loadRawResourceStyle(third, R.raw.map_style_dark).json, third.mMap.style.json);
    }

    @Test
    public void tappingPointMarkerOffersDetailsAndDelete() {
        MapsActivity maps = openTraceOnMap().get();
        GoogleMap map = maps.mMap;
        // Marker 1 is the second recorded point; its title holds the row id.
        String id = map.markers.get(1).options.title;

        map.markerClickListener.onMarkerClick(map.markers.get(1));
        clickItem(0); // Details
        Intent details = shadowOf(maps).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), details.getComponent().getClassName());
        // The details screen gets the id under the extra key "1".
        assertEquals(id, details.getStringExtra("1"));

        map.markerClickListener.onMarkerClick(map.markers.get(1));
        clickItem(1); // Delete
        // Confirming the delete removes the row and redraws three markers and a three-point line,
        // none of them carrying that id.
        positive(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Data deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, maps.dbHelper.getCoordinateById(id).getCount());
        assertEquals(3, maps.dbHelper.getCoordinatesByName(maps.traceName).getCount());
        assertEquals(3, map.markers.size());
        assertEquals(3, map.polylines.get(0).options.points.size());
        for (Marker marker : map.markers) {
            assertNotEquals(id, marker.options.title);
        }
    }

    @Test
    public void exportFromMapAsksForTheTargetDocument() {
        MapsActivity maps = openTraceOnMap().get();
        maps.exportButton.performClick();
        clickItem(4); // GeoJSON
        org.robolectric.shadows.ShadowActivity.IntentForResult started =
                shadowOf(maps).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, started.intent.getAction());
        assertEquals("fileName.json", started.intent.getStringExtra(Intent.EXTRA_TITLE));
        // The same picker request as from the main list: GeoJSON titled fileName.json with request
        // code 18.
        assertEquals(18, started.requestCode);
    }

    /** Records the four points through the app and opens the trace's "map" option from the main list. */
    private static ActivityController<MapsActivity> openTraceOnMap() {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.bindLocationService();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Start asks for a trace name, and its positive button accepts the dialog as it opened.
        main.findViewById(R.id.request_location_updates_button).performClick();
        positive(ShadowAlertDialog.getLatestAlertDialog());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < EN.length; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(point(i).latitude);
            fix.setLongitude(point(i).longitude);
            fix.setAccuracy(4f);
            // Locations are 20 s apart in both wall-clock and elapsed-realtime time, each with 4 m
            // accuracy, and the looper idles after each so the service handles it before the next.
            fix.setTime(1700000000000L + i * 20000L);
            fix.setElapsedRealtimeNanos((i + 1) * 20_000_000_000L);
            shadowOf(locationManager).simulateLocation(fix);
            idle();
        }
        // Stopping ends the recording; the trace is then taken as row 0 of the main list.
        main.findViewById(R.id.remove_location_updates_button).performClick();
        idle();

        ListView traces = main.findViewById(R.id.listviewTraceList);
        traces.performItemClick(traces.getAdapter().getView(0, null, traces), 0, 0);
        // Item 0 of the trace's options is map; the started intent is replayed into a new
        // MapsActivity.
        clickItem(0); // map
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MapsActivity> maps = Robolectric.buildActivity(MapsActivity.class, intent).setup();
        idle();
        return maps;
    }

    private static ActivityController<MapsActivity> reopen(ActivityController<MapsActivity> open) {
        Intent intent = open.getIntent();
        // Pause, stop and destroy end the first instance before the second is built.
        open.pause().stop().destroy();
        ActivityController<MapsActivity> maps = Robolectric.buildActivity(MapsActivity.class, intent).setup();
        idle();
        return maps;
    }

    private static void tool(MapsActivity maps, int item) {
        maps.toolsButton.performClick();
        clickItem(item);
    }

    private static void positive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void clickItem(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LatLng point(int i) {
        // Converts east/north metres to LatLng, e.g. B (100, 0) gives longitude 11 + 100/(6371009
        // × cos 48°) rad ≈ 11.001344 and latitude 48; 100 m north adds about 0.000899°.
        return new LatLng(LAT0 + Math.toDegrees(EN[i][1] / R_EARTH),
                LON0 + Math.toDegrees(EN[i][0] / (R_EARTH * Math.cos(Math.toRadians(LAT0)))));
    }

    private static double[] metres(LatLng p) {
        // Inverse of point(), so a vertex maps back to local metres around the origin.
        return new double[] {Math.toRadians(p.longitude - LON0) * R_EARTH * Math.cos(Math.toRadians(LAT0)),
                Math.toRadians(p.latitude - LAT0) * R_EARTH};
    }

    private static double segmentDistance(double[] p, double[] a, double[] b) {
        double dx = b[0] - a[0], dy = b[1] - a[1];
        // t is the clamped position of p's projection along a→b, e.g. p (50, −50) on A→B gives t
        // 0.5 and distance 50; beyond an end it measures to that end. Consecutive EN points
        // differ, so the divisor is never zero.
        double t = Math.max(0, Math.min(1, ((p[0] - a[0]) * dx + (p[1] - a[1]) * dy) / (dx * dx + dy * dy)));
        return Math.hypot(p[0] - a[0] - t * dx, p[1] - a[1] - t * dy);
    }

    private static double number(CharSequence text, String prefix, String unit) throws Exception {
        String s = text.toString();
        assertTrue(s, s.startsWith(prefix) && s.endsWith(unit));
        // Parses with the default locale's NumberFormat, so in an English locale a grouped value
        // such as "3,500.5" reads as 3500.5; the check before it puts the full text in the failure
        // message.
        return NumberFormat.getInstance().parse(s.substring(prefix.length(), s.length() - unit.length())).doubleValue();
    }

    private static void assertNear(LatLng expected, LatLng actual, double tolerance) {
        assertEquals(expected.latitude, actual.latitude, tolerance);
        assertEquals(expected.longitude, actual.longitude, tolerance);
    }
}
