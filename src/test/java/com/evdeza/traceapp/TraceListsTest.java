/*
 * Robolectric tests of the per-trace option dialog on both the main screen's list and the trace
 * list screen, and of the trace list's rows, deletion and search. The static helpers drive the UI
 * the way a tap would: row() builds a row view from the adapter, choose() taps a row and picks a
 * dialog item, and saveNote() and confirm() finish the dialog that follows. On both lists options
 * 0 to 4 are map, ListActivity, export, statistics and delete. On the main list option 5 continues
 * recording and option 6 edits the note, while on the trace list option 5 edits the note. Each
 * test seeds TraceDatabase before building its activity.
 */
package com.evdeza.traceapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import app.trace.ui.TraceDatabase;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J12 trace options on the main list, J13 the trace list screen. */
@RunWith(RobolectricTestRunner.class)
public class TraceListsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TraceDatabase db = new TraceDatabase(app);

    static View row(ListView list, int i) {
        // A null convertView makes the adapter build a fresh row from its current data, so rows
        // can be read without a layout pass and show new contents after a filter or a delete.
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps row {@code i} and picks {@code option} in the dialog it opens; returns the latest dialog. */
    static AlertDialog choose(ListView list, int i, int option) {
        // Position and id are both passed as i. The dialog returned is whichever opened last: a
        // follow-up such as a confirm, note or export dialog, or still the option list if the pick
        // opened none.
        list.performItemClick(row(list, i), i, i);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void saveNote(AlertDialog dialog, String expectedOld, String note) {
        // The note field must already hold the trace's current note before it is replaced and
        // saved.
        EditText edit = dialog.findViewById(R.id.editTextNote);
        assertEquals(expectedOld, edit.getText().toString());
        edit.setText(note);
        confirm(dialog);
    }

    /** Presses the dialog's positive button; the dialog hands the click on through the main looper. */
    static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Counts the adapter's rows, so after a search only the matching traces are listed, in
        // adapter order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(row(list, i), R.id.textViewTraceName));
        }
        return names;
    }

    private void assertOptionsOpenScreens(android.app.Activity activity, ListView list, int i, String name) {
        // Indexed by option number; slot 2 is null because export opens a dialog instead of a
        // screen, and the loop skips it.
        Class<?>[] screens = {MapsActivity.class, ListActivity.class, null, StatisticActivity.class};
        for (int option : new int[] {0, 1, 3}) {
            choose(list, i, option);
            // Each call takes the next queued intent, so every pick is checked against the
            // activity that this pick started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[option].getName(), started.getComponent().getClassName());
            assertEquals(name, started.getStringExtra("traceName"));
        }
        AlertDialog export = choose(list, i, 2);
        assertEquals(activity.getString(R.string.export_data), shadowOf(export).getTitle().toString());
        assertEquals(app.getResources().getStringArray(R.array.menu_array_export).length, shadowOf(export).getItems().length);
    }

    @Test
    public void mainListOptionsOpenScreensRefuseActiveDeleteAndContinueRecording() {
        // Walk gets a note and Draft gets no points; location permission and the bound location
        // service are set up before MainActivity is built.
        db.insertTrace("Ride");
        PointScreensTest.storePoint(db, "Ride", 0, 0.0, 0.0, "10 m", "1 m/sec");
        db.insertTrace("Walk");
        PointScreensTest.storePoint(db, "Walk", 1, 0.0, 0.001, "11 m", "2 m/sec");
        db.updateTraceNote("Walk", "old path");
        db.insertTrace("Draft");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppTestSupport.bindLocationService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.listviewTraceList);

        // A trace without points is deleted like any other.
        confirm(choose(list, 2, 4));
        assertEquals(main.getString(R.string.data_deleted), ShadowToast.getTextOfLatestToast());
        // Rows follow insertion order, so removing Draft at position 2 leaves the other two in
        // place.
        assertEquals(Arrays.asList("Ride", "Walk"), names(list));

        assertOptionsOpenScreens(main, list, 1, "Walk");

        // On the main list the note editor is option 6.
        saveNote(choose(list, 1, 6), "old path", "river path");
        assertEquals("river path", text(row(list, 1), R.id.textViewNoteContent));

        // Continue recording: the trace becomes current and the next fix is stored under it.
        choose(list, 1, 5);
        // Continuing sets the static current name and also stores it under currentTraceNameValue
        // in the preferences.
        assertEquals("Walk", MainActivity.currentTraceName);
        assertEquals("Walk", main.prefs.getString("currentTraceNameValue", null));
        // A GPS fix is delivered through the shadow LocationManager; after idling, Walk holds its
        // one stored point plus this one.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(0.0005);
        fix.setLongitude(0.002);
        fix.setAccuracy(4f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, db.getCoordinatesByName("Walk").getCount());

        choose(list, 1, 4);
        // The active trace is refused at once, with no confirm pressed, and its points and the
        // rows stay as they were.
        assertEquals(main.getString(R.string.you_cannot_delete_active_trace), ShadowToast.getTextOfLatestToast());
        assertEquals(2, db.getCoordinatesByName("Walk").getCount());
        assertEquals(Arrays.asList("Ride", "Walk"), names(list));

        // Deleting Ride after confirming also drops its points and moves Walk, with its edited
        // note, to row 0.
        confirm(choose(list, 0, 4));
        assertEquals(Arrays.asList("Walk"), names(list));
        assertEquals("river path", text(row(list, 0), R.id.textViewNoteContent));
        assertEquals(0, db.getCoordinatesByName("Ride").getCount());

        // J13 starts from the main menu.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_trace_list));
        assertEquals(ListTraceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void traceListShowsTracesEditsNoteDeletesAndSearchesByNameAndNote() {
        // Four traces: Morning ride has two points, an end stamp and a note; Evening walk has one
        // point and a note; Lunch walk and Draft have neither.
        db.insertTrace("Morning ride");
        PointScreensTest.storePoint(db, "Morning ride", 0, 0.0, 0.0, "10 m", "1 m/sec");
        PointScreensTest.storePoint(db, "Morning ride", 1, 0.0, 0.001, "12 m", "2 m/sec");
        db.updateTraceEnd("Morning ride");
        db.updateTraceNote("Morning ride", "hill climb");
        db.insertTrace("Evening walk");
        PointScreensTest.storePoint(db, "Evening walk", 2, 0.0, 0.002, "9 m", "1 m/sec");
        db.updateTraceNote("Evening walk", "river bank");
        db.insertTrace("Lunch walk");
        db.insertTrace("Draft");
        // The current name matches none of these traces, so every row here may be deleted.
        MainActivity.currentTraceName = "no_name";
        ListTraceActivity activity = Robolectric.buildActivity(ListTraceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.listView;
        assertEquals(View.GONE, activity.findViewById(R.id.ad_view_container).getVisibility());

        Cursor first = db.getAllTraces();
        first.moveToFirst();
        // Start and end texts must equal columns 2 and 3 of the first row of getAllTraces; the
        // count column shows 2 points.
        String[] shown = {"Morning ride", first.getString(2), first.getString(3), "2", "hill climb"};
        int[] ids = {R.id.textViewTraceName, R.id.textViewStartContent, R.id.textViewEndContent,
                R.id.textViewNumberContent, R.id.textViewNoteContent};
        for (int f = 0; f < ids.length; f++) {
            assertEquals(shown[f], text(row(list, 0), ids[f]));
        }
        // Lunch walk, which has no end stamp and no points, shows "-" and "0".
        assertEquals("-", text(row(list, 2), R.id.textViewEndContent));
        assertEquals("0", text(row(list, 2), R.id.textViewNumberContent));

        confirm(choose(list, 3, 4));
        assertEquals(activity.getString(R.string.data_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Morning ride", "Evening walk", "Lunch walk"), names(list));

        assertOptionsOpenScreens(activity, list, 1, "Evening walk");
        // On this screen the note editor is option 5, one lower than on the main list.
        saveNote(choose(list, 1, 5), "river bank", "river mouth");
        assertEquals("river mouth", text(row(list, 1), R.id.textViewNoteContent));

        confirm(choose(list, 0, 4));
        assertEquals(Arrays.asList("Evening walk", "Lunch walk"), names(list));
        assertEquals("river mouth", text(row(list, 0), R.id.textViewNoteContent));
        assertEquals("", text(row(list, 1), R.id.textViewNoteContent));

        Menu menu = new RoboMenu(activity);
        // The menu is filled by calling onCreateOptionsMenu directly, and the SearchView is taken
        // from the search item's action view.
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Without submitting, the query change alone filters the list; "LUNCH" matching "Lunch
        // walk" shows that matching ignores case.
        search.setQuery("LUNCH", false);
        assertEquals(Arrays.asList("Lunch walk"), names(list));
        search.setIconified(false);
        // Expanding the search opens a dialog; picking item 1 there makes the next query match
        // notes, so "mouth" finds Evening walk through "river mouth".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        search.setQuery("mouth", false);
        assertEquals(Arrays.asList("Evening walk"), names(list));
    }
}
