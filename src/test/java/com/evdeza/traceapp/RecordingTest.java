/*
 * Drives MainActivity under Robolectric through recording a trace. The flow covers naming it, the
 * location permission request, simulated GPS fixes being stored, shown and drawn, stopping, and
 * recording in the background service with its notification. It also covers the GPS, units and
 * screen-on settings and deleting all data. launch builds the activity and keeps the
 * LocationUpdatesService bound by AppTestSupport. restart tears the activity down and resets
 * MainActivity's static settings, so any value seen afterwards must have been reloaded from
 * storage. fix advances the main looper a minute before each simulated location, and stored rows
 * are checked by column index.
 */
package com.evdeza.traceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import app.trace.ui.RequestingUpdatesPrefs;
import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.GoogleMap;

/** J2-J9: recording and the main screen's settings, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Set by launch and replaced on every restart, together with activity and service.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private LocationUpdatesService service;

    @Before
    public void launch() {
        // As on a device: onCreate reads the settings, then onStart's bindService creates the service.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        // The service reference is kept so tests can call onUnbind and onStartCommand on it
        // directly.
        service = AppTestSupport.bindLocationService();
        activity = controller.start().postCreate(null).resume().visible().get();
        idle();
    }

    /** Leaves the app and starts it again in a new process (the static settings start from their defaults). */
    private void restart() {
        controller.pause().stop().destroy();
        // These are the defaults. For example, 10000 ms matches the interval the options dialog
        // shows prefilled.
        MainActivity.gpsIntervalMillis = 10000;
        MainActivity.gpsDisplacementMeters = 0;
        MainActivity.useMetric = true;
        MainActivity.speedUnits = 0;
        MainActivity.distanceUnits = 0;
        MainActivity.areaUnits = 0;
        MainActivity.timeFormat = "Default";
        MainActivity.isAlwaysScreenOn = false;
        launch();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        // Clicks, then runs posted work so the dialog's effects are visible at once.
        dialog.getButton(button).performClick();
        idle();
    }

    private void menu(int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
    }

    /** Start button, name dialog: types the name and saves it. Returns the text the dialog was prefilled with. */
    private String enterTraceName(String name) {
        activity.startButton.performClick();
        AlertDialog dialog = latestDialog();
        EditText text = dialog.findViewById(R.id.editTextPointName);
        // Read before typing, so callers can check the prefilled text.
        String prefilled = text.getText().toString();
        text.setText(name);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        return prefilled;
    }

    private void startTrace(String name) {
        // Granting first means saving the name starts recording without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        enterTraceName(name);
    }

    private void fix(double lat, double lon, double altitude, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAltitude(altitude);
        location.setAccuracy(3f);
        location.setSpeed(speed);
        // Accuracy 3 and bearing 90 are fixed, which gives the "3.0 m" and "90.0" stored values.
        location.setBearing(90f);
        // A minute between fixes, past the request's interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The times are set after the clock advances, so each fix carries the current time.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }

    private Cursor points(String trace) {
        return activity.database.getCoordinatesByName(trace);
    }

    private Cursor traceRow(String trace) {
        Cursor cursor = activity.database.getWritableDatabase()
                .rawQuery("select * from trace_name_table where TRACENAME = ?", new String[] {trace});
        // Returns null when the trace has no row. Tests read column 0 as the id, column 2 as set
        // at start and column 3 as set at stop.
        return cursor.moveToFirst() ? cursor : null;
    }

    private static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    @Test
    public void startTraceRefusesStoredNameAndAsksPermission() {
        activity.database.insertTrace("Walk");
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // The dialog is prefilled with "TRACE_", and "Walk" is already stored, so saving shows the
        // name_is_already_exist message.
        assertEquals("TRACE_", enterTraceName("Walk"));
        AlertDialog refused = latestDialog();
        assertEquals(app.getString(R.string.name_is_already_exist), shadowOf(refused).getMessage().toString());
        // Acknowledging the refusal reopens the name dialog with the same prefill, and no second
        // trace is stored.
        press(refused, DialogInterface.BUTTON_POSITIVE);
        AlertDialog again = latestDialog();
        assertTrue(again.isShowing());
        assertEquals("TRACE_", text(again.findViewById(R.id.editTextPointName)));
        assertEquals(1, activity.database.getAllTraces().getCount());

        ((EditText) again.findViewById(R.id.editTextPointName)).setText("Walk 2");
        press(again, DialogInterface.BUTTON_POSITIVE);
        // With the permission denied, a new name leads to request code 34, while no trace row and
        // no location listener exist yet.
        assertEquals(34, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(traceRow("Walk 2"));
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant answer alone creates the trace row, with column 2 filled, registers one
        // listener and swaps the buttons.
        activity.onRequestPermissionsResult(34, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertNotNull(traceRow("Walk 2"));
        assertNotNull(traceRow("Walk 2").getString(2));
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
        assertTrue(activity.stopButton.isEnabled());
        assertFalse(activity.startButton.isEnabled());
    }

    private void recordTwoFixes(String trace) {
        startTrace(trace);
        fix(52.52, 13.405, 100, 5f);
        fix(52.521, 13.406, 101, 5f);
    }

    @Test
    public void fixesAreStoredShownAndDrawn() {
        recordTwoFixes("City");

        Cursor rows = points("City");
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals("52.52,13.405", rows.getString(1));
        // Worked values for the first fix: altitude 100 is stored as "100.0 m" in column 14 and
        // "60.77 m asl." in column 7, a difference of 39.23 m at this position. Column 10 holds
        // longitude before latitude.
        assertEquals("52° 31' 12.0'' N | 13° 24' 18.0'' E", rows.getString(2));
        assertEquals("391779.259E 5820072.159N 33U", rows.getString(3));
        assertEquals("33UUU9177920072", rows.getString(4));
        assertEquals("60.77 m asl.", rows.getString(7));
        assertEquals("City", rows.getString(12));
        assertEquals("3.0 m", rows.getString(11));
        assertEquals("100.0 m", rows.getString(14));
        assertEquals("EPSG:4326", rows.getString(15));
        assertEquals("13.405 52.52", rows.getString(10));
        // Speed 5 m/s is formatted with the default speed unit as "5.0 m/sec".
        assertEquals("5.0 m/sec", rows.getString(16));
        assertEquals("90.0", rows.getString(17));
        assertTrue(rows.getString(6), rows.getString(6).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // The fields show the latest fix. 101 m altitude minus the same 39.23 m gives "61.77 m
        // asl.".
        assertEquals("52.521,13.406", text(activity.coordinatesView));
        assertEquals("61.77 m asl.", text(activity.altitudeView));
        assertEquals("3.0 m", text(activity.accuracyView));
        assertEquals("5.0 m/sec", text(activity.speedView));

        GoogleMap map = activity.googleMap;
        assertEquals(52.521, map.camera.target.latitude, 0);
        assertEquals(13.406, map.camera.target.longitude, 0);
        // After two fixes the map holds three markers and one polyline of two points, with the
        // camera on the last fix.
        assertEquals(3, map.markers.size());
        assertEquals(1, map.polylines.size());
        assertEquals(2, map.polylines.get(0).options.points.size());
    }

    @Test
    public void stopEndsTraceAndResetsScreen() {
        recordTwoFixes("Loop");

        activity.stopButton.performClick();
        idle();
        // Stop removes the listener and fills column 3 of the trace row.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        assertNotNull(traceRow("Loop").getString(3));
        // The trace list gains one entry, with a point count of "2".
        assertEquals(Collections.singletonList("2"), activity.traceCounts);
        assertEquals(1, activity.traceListView.getAdapter().getCount());
        for (android.widget.TextView field : new android.widget.TextView[] {
                activity.coordinatesView, activity.altitudeView, activity.accuracyView, activity.speedView}) {
            assertEquals("-", text(field));
        }
        assertTrue(activity.googleMap.markers.isEmpty());
        assertTrue(activity.googleMap.polylines.isEmpty());
        assertTrue(activity.startButton.isEnabled());
        assertFalse(activity.stopButton.isEnabled());
    }

    @Test
    public void backgroundServiceStoresFixesAndStopsFromNotification() {
        startTrace("Night");
        controller.pause().stop();
        // onUnbind must return true once the activity has stopped. By then the service has posted
        // a foreground notification naming the trace.
        assertTrue(service.onUnbind(new Intent(app, LocationUpdatesService.class)));

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Trace name: Night"));
        // Reports the service as running in the foreground to ActivityManager queries.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LocationUpdatesService.class);
        running.foreground = true;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        // The activity is stopped, so this fix is stored through the service path, with the same
        // formatting as before.
        fix(52.52, 13.405, 100, 5f);
        Cursor rows = points("Night");
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("52.52,13.405", rows.getString(1));
        assertEquals("60.77 m asl.", rows.getString(7));
        assertEquals("5.0 m/sec", rows.getString(16));
        // The notification with id 12345678 is updated with the last coordinate.
        Notification updated = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(12345678);
        assertTrue(updated.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .contains("Last Coordinate: 52.52, 13.405"));

        // Action 0 opens MainActivity and action 1 carries the stop intent.
        assertEquals(2, updated.actions.length);
        assertEquals(MainActivity.class.getName(),
                shadowOf(updated.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
        Intent stop = shadowOf(updated.actions[1].actionIntent).getSavedIntent();
        // Feeding the stop intent back to the service stops it, clears the requesting flag,
        // removes the listener and ends the trace.
        service.onStartCommand(stop, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(RequestingUpdatesPrefs.isRequestingUpdates(app));
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        assertNotNull(traceRow("Night").getString(3));
    }

    @Test
    public void gpsSettingsRefuseNegativeOrEmptyAndApplyAtNextStart() {
        menu(R.id.action_options);
        AlertDialog dialog = latestDialog();
        assertEquals("10000", text(dialog.findViewById(R.id.editTextSetInterval)));
        ((EditText) dialog.findViewById(R.id.editTextSetInterval)).setText("");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.wrong_input_number), ShadowToast.getTextOfLatestToast());
        assertEquals(10000, MainActivity.gpsIntervalMillis);

        menu(R.id.action_options);
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editTextSetDisplacement)).setText("-1");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.wrong_input_number), ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.gpsDisplacementMeters);

        menu(R.id.action_options);
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editTextSetInterval)).setText("5000");
        ((EditText) dialog.findViewById(R.id.editTextSetDisplacement)).setText("3");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Valid values only announce a GPS restart.
        assertEquals(app.getString(R.string.restart_gps), ShadowToast.getTextOfLatestToast());

        // restart resets the statics to 10000 and 0, yet the request below uses 5000 ms and 3 m,
        // so the accepted values were stored and reloaded.
        restart();
        startTrace("Slow");
        List<LocationRequest> requests = shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER);
        assertEquals(1, requests.size());
        assertEquals(5000, requests.get(0).getIntervalMillis());
        assertEquals(3f, requests.get(0).getMinUpdateDistanceMeters(), 0f);
    }

    /** Menu units: list row, then the unit's row. */
    private void chooseUnit(int setting, int choice) {
        menu(R.id.action_units);
        // The first click picks the setting row, and the second picks the choice in the dialog
        // that follows.
        shadowOf(latestDialog()).clickOnItem(setting);
        shadowOf(latestDialog()).clickOnItem(choice);
        idle();
    }

    @Test
    public void unitsApplyToFieldsAndRowsAndAreKept() {
        startTrace("Units");
        fix(52.52, 13.405, 100, 5f);
        // Setting 1 is the speed unit, and choice 1 gives km/h. Setting 0 choice 1 turns useMetric
        // off, so 60.77 m shows as "199.38 ft asl." (60.77 / 0.3048).
        chooseUnit(1, 1);
        chooseUnit(0, 1);
        assertEquals("199.38 ft asl.", text(activity.altitudeView));
        chooseUnit(4, 1);
        chooseUnit(2, 1);
        chooseUnit(3, 5);

        fix(52.52, 13.405, 100, 10f);
        // The elevation field is redrawn at once; the speed text is formatted per fix.
        assertEquals("36.0 km/h", text(activity.speedView));
        Cursor rows = points("Units");
        rows.moveToLast();
        assertEquals("36.0 km/h", rows.getString(16));
        assertEquals("199.38 ft asl.", rows.getString(7));
        // The raw 100 m altitude is stored as "328.08 ft".
        assertEquals("328.08 ft", rows.getString(14));
        // The date now ends in " UTC", which comes from one of the settings chosen above.
        assertTrue(rows.getString(6), rows.getString(6).endsWith(" UTC"));

        chooseUnit(1, 3);
        fix(52.52, 13.405, 100, 5.1f);
        // Speed choice 3 gives knots: 5.1 m/s times about 1.944 is "9.91 kn".
        assertEquals("9.91 kn", text(activity.speedView));
        rows = points("Units");
        rows.moveToLast();
        assertEquals("9.91 kn", rows.getString(16));

        restart();
        // After the statics are reset, every unit chosen above comes back, so the choices were
        // stored.
        assertEquals(3, MainActivity.speedUnits);
        assertFalse(MainActivity.useMetric);
        assertEquals("UTC", MainActivity.timeFormat);
        assertEquals(1, MainActivity.distanceUnits);
        assertEquals(5, MainActivity.areaUnits);
    }

    private boolean screenKeptOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private void answerScreenDialog(boolean expectedChecked, boolean check) {
        menu(R.id.action_always_screen_on);
        AlertDialog dialog = latestDialog();
        CheckBox box = dialog.findViewById(R.id.checkBox_ask_screen);
        assertEquals(expectedChecked, box.isChecked());
        box.setChecked(check);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void keepScreenOnIsSetKeptAndCleared() {
        assertFalse(screenKeptOn());
        answerScreenDialog(false, true);
        assertTrue(screenKeptOn());

        restart();
        // isAlwaysScreenOn was reset to false, yet the flag is set again and the box comes up
        // checked, so the choice was stored.
        assertTrue(screenKeptOn());
        answerScreenDialog(true, false);
        // Unchecking clears the window flag right away.
        assertFalse(screenKeptOn());
    }

    @Test
    public void deleteAllRemovesPointsTracesPhotosAndResetsIds() throws Exception {
        recordTwoFixes("Old");
        activity.stopButton.performClick();
        idle();
        File photo = new File(app.getFilesDir(), "point.jpg");
        assertTrue(photo.createNewFile());
        // Attaches a real file to point 2, so the test can check that delete-all removes it.
        activity.database.updateCoordinatePhoto("2", photo.getAbsolutePath());

        menu(R.id.action_delete);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.all_data_reset), ShadowToast.getTextOfLatestToast());
        // Delete all confirms with a toast and removes the photo file, every point, every trace
        // and the in-memory trace names.
        assertFalse(photo.exists());
        assertEquals(0, points("Old").getCount());
        assertEquals(0, activity.database.getAllTraces().getCount());
        assertTrue(activity.traceNames.isEmpty());

        recordTwoFixes("New");
        // The new trace and its first point both get id 1, so deleting everything also resets the
        // id counters.
        assertEquals(1, traceRow("New").getInt(0));
        Cursor rows = points("New");
        rows.moveToFirst();
        assertEquals(1, rows.getInt(0));
    }
}
