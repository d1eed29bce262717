/*
 * Exercises the points list screen and the point detail screen under Robolectric with native
 * graphics, against a fresh TraceDatabase filled through storePoint. Each test stores points in a
 * trace and opens a screen with an Intent extra. It then acts through menu items, row choices,
 * dialogs and buttons, and checks both the views and the rows that point reads back by column
 * index. The camera is faked: allowCamera makes an image-capture intent resolvable and grants
 * permission, answerCamera writes a 7x5 JPEG to the Uri the app passed and answers OK, and
 * assertShows and assertSamePath check the shown bitmap and the stored path.
 */
package com.evdeza.traceapp;

import static com.evdeza.traceapp.TraceListsTest.choose;
import static com.evdeza.traceapp.TraceListsTest.confirm;
import static com.evdeza.traceapp.TraceListsTest.row;
import static com.evdeza.traceapp.TraceListsTest.saveNote;
import static com.evdeza.traceapp.TraceListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import app.trace.ui.TraceDatabase;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** J14 the points list screen, J15 the point detail screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the Robolectric application. JUnit makes a new instance for every test, so each
     * test starts with no traces or points and the first inserted point gets id "1".
     */
    private final TraceDatabase db = new TraceDatabase(app);

    /** Stores a point as MainActivity's location receiver passes it to insertCoordinate. */
    static void storePoint(TraceDatabase db, String trace, int i, double lat, double lon, String elev, String speed) {
        // Every text value embeds i so that stored points differ. For example, i = 1 gives
        // "33UUU917117589" as the fourth value and "1.5 m" as the seventh. The first value is lat
        // and lon joined by a comma, which the maps link later reuses.
        db.insertCoordinate(lat + "," + lon, "52°30'" + i + ".0\"N 13°24'0.0\"E", "33 N 39178" + i + "E 5817589N",
                "33UUU917" + i + "17589", elev, "39178" + i + ".5, 5817589.5", i + ".5 m", trace, "8" + i + ".5 m",
                "EPSG:4326", speed, i + "5.0");
    }

    /**
     * The cursor is positioned on the point's row so callers can read columns by index. For an id
     * with no row, moveToFirst returns false and later getString calls fail.
     */
    private Cursor point(String id) {
        Cursor c = db.getCoordinateById(id);
        c.moveToFirst();
        return c;
    }

    /**
     * Reports a camera feature, grants CAMERA, and registers one activity for ACTION_IMAGE_CAPTURE
     * so the capture intent resolves to a handler.
     */
    private void allowCamera() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "test.camera";
        camera.activityInfo.name = "test.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    private static File answerCamera(Activity activity) throws Exception {
        // Delivers the answer to the same activity, without recreating it.
        return answerCamera(activity, null);
    }

    /**
     * Acts as the camera: writes a 7x5 picture to the output Uri the app gave, then answers OK; with
     * {@code recreated}, the screen is recreated while the camera is open and the new one gets the answer.
     */
    private static File answerCamera(Activity activity, ActivityController<?> recreated) throws Exception {
        // The most recent started-for-result intent must be the capture request, and the assert
        // fails otherwise.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes through the content resolver into the app-supplied Uri, as a real camera app
        // would.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        if (recreated == null) {
            shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        } else {
            // The screen is recreated before the result arrives, and the original request code
            // goes to the new instance. The test therefore passes only if the pending photo
            // survives recreation.
            shadowOf(recreated.recreate().get()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, new Intent());
        }
        // Runs any work the result handler posted before the caller checks views or the database.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected file is the Uri's last path segment inside the external Pictures directory.
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
    }

    private static void assertShows(ImageView view) {
        // Throws ClassCastException if the view holds anything other than a BitmapDrawable. The
        // 7x5 size matches the picture from answerCamera, so a placeholder image would fail.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(7, shown.getWidth());
        assertEquals(5, shown.getHeight());
    }

    private static void assertSamePath(File expected, String stored) throws Exception {
        // Compares canonical forms, so two spellings of the same file count as equal.
        assertEquals(expected.getCanonicalFile(), new File(stored).getCanonicalFile());
    }

    private ListActivity openList(String trace) {
        // setup runs create, start and resume. The "traceName" extra selects which trace's points
        // load, and the idle then lets posted list loading finish.
        ListActivity activity = Robolectric.buildActivity(ListActivity.class,
                new Intent(app, ListActivity.class).putExtra("traceName", trace)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Pairs of row view id and coordinate column. For example, {R.id.textViewName, 12} requires
     * the row's name text to equal column 12, the trace name.
     */
    private static final int[][] ROW_FIELDS = {{R.id.textViewName, 12}, {R.id.textViewLATLONG, 1}, {R.id.textViewDMS, 2},
            {R.id.textViewUTM, 3}, {R.id.textViewMGRS, 4}, {R.id.textViewCRS, 10}, {R.id.textViewNOTE, 5},
            {R.id.textViewDATE, 6}, {R.id.textViewELEV, 7}, {R.id.textViewACC, 11}, {R.id.textViewSpeed, 16},
            {R.id.textViewBearing, 17}};

    private void assertRowsShow(ListView list, String... ids) {
        // The adapter count must equal the number of ids given, so extra or missing rows fail.
        assertEquals(ids.length, list.getAdapter().getCount());
        for (int i = 0; i < ids.length; i++) {
            View row = row(list, i);
            Cursor p = point(ids[i]);
            for (int[] field : ROW_FIELDS) {
                // A null column must show as an empty string, and each mapped field must be
                // visible.
                assertEquals(p.isNull(field[1]) ? "" : p.getString(field[1]), text(row, field[0]));
                assertEquals(View.VISIBLE, row.findViewById(field[0]).getVisibility());
            }
            assertEquals(ids[i], text(row, R.id.textViewID));
            assertEquals(p.getString(14), text(row, R.id.textViewELEVEllipsoid));
            assertEquals(View.VISIBLE, row.findViewById(R.id.avatar).getVisibility());
        }
    }

    @Test
    public void pointsListShowsEveryFieldSharesCopiesAndDeletesKeepingRowsInStep() throws Exception {
        // The database is fresh, so the three points get ids "1", "2" and "3" in insertion order.
        db.insertTrace("Walk");
        for (int i = 0; i < 3; i++) {
            storePoint(db, "Walk", i, 52.5, 13.4 + i, (10 + i) + " m", i + " m/sec");
        }
        ListActivity activity = openList("Walk");
        // The ad container stays hidden on this screen.
        assertEquals(View.GONE, activity.findViewById(R.id.ad_view_container).getVisibility());
        assertRowsShow(activity.listView, "1", "2", "3");

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // Share starts a chooser, and the text sits in the wrapped intent under EXTRA_INTENT.
        String shared = shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getStringExtra(Intent.EXTRA_TEXT);
        for (String id : new String[] {"1", "2", "3"}) {
            Cursor p = point(id);
            for (String line : new String[] {"ID: " + id, "Walk", "LatLong: " + p.getString(1), "UTM: " + p.getString(3),
                    "MGRS: " + p.getString(4), "EPSG:4326 " + p.getString(10), "Date: " + p.getString(6)}) {
                // Each expected line must be followed by a newline, so a value that only appears
                // inside another line does not match.
                assertTrue(line, shared.contains(line + "\n"));
            }
        }
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_copy));
        // Copy must put exactly the shared text on the clipboard.
        assertEquals(shared, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        // Choice 4 on row 0, once confirmed, deletes point 1. The remaining rows must then show
        // points 2 and 3 in order, with no stale data.
        confirm(choose(activity.listView, 0, 4));
        assertEquals(0, db.getCoordinateById("1").getCount());
        assertRowsShow(activity.listView, "2", "3");

        // The filter's worker step leaves the shown rows alone; publishResults swaps them on the UI thread.
        Filter filter = ((Filterable) activity.listView.getAdapter()).getFilter();
        Method work = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        // setAccessible is needed because performFiltering is protected.
        work.setAccessible(true);
        work.invoke(filter, "3");
        assertEquals(2, activity.listView.getAdapter().getCount());
        filter.filter("3");
        // The filter result arrives after a background step, so the main looper is idled
        // repeatedly until one row remains or 10 seconds pass. Only point 3 should match "3".
        for (long until = System.currentTimeMillis() + 10_000; activity.listView.getAdapter().getCount() != 1
                && System.currentTimeMillis() < until; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertRowsShow(activity.listView, "3");

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        assertEquals(activity.getString(R.string.export_data), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        // Rate opens the store page for this package.
        assertEquals("market://details?id=com.evdeza.traceapp", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        // Deleting the trace from its list removes its rows, its points and the trace itself.
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, activity.listView.getAdapter().getCount());
        assertEquals(0, db.getCoordinatesByName("Walk").getCount());
        assertEquals(0, db.getAllTraces().getCount());
    }

    @Test
    public void tappedPointOpensDetailsAndMapsLinkEditsNoteAndTakesPhoto() throws Exception {
        // Two points with ids "1" and "2"; row 1 is point 2.
        db.insertTrace("Walk");
        storePoint(db, "Walk", 0, 52.5, 13.4, "10 m", "1 m/sec");
        storePoint(db, "Walk", 1, 52.6, 13.5, "11 m", "2 m/sec");
        ListActivity activity = openList("Walk");
        ListView list = activity.listView;

        // Choice 0 on a row opens DetailActivity and passes the point id under the extra key "1".
        choose(list, 1, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("1"));
        // Choice 3 builds a maps search link from column 1, here "52.6,13.5" from storePoint's lat
        // and lon.
        choose(list, 1, 3);
        assertEquals("https://www.google.com/maps/search/?api=1&query=52.6,13.5",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Choice 1 opens the note dialog. Saving "bench" must update both column 5 and the row's
        // note text without reopening the list.
        saveNote(choose(list, 1, 1), "", "bench");
        assertEquals("bench", point("2").getString(5));
        assertEquals("bench", text(row(list, 1), R.id.textViewNOTE));

        allowCamera();
        // Choice 2 starts the capture. The photo path must land in column 9 and the row's avatar
        // must show the 7x5 image.
        choose(list, 1, 2);
        File photo = answerCamera(activity);
        assertSamePath(photo, point("2").getString(9));
        assertShows(row(list, 1).findViewById(R.id.avatar));
    }

    private static Intent shared(Activity activity, View button) {
        // Returns the intent wrapped by the chooser that the click started.
        button.performClick();
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void detailShowsFieldsStoresNoteTakesPhotoAndSharesTextWithUtmAndMgrs() throws Exception {
        db.insertTrace("Walk");
        storePoint(db, "Walk", 0, 52.5, 13.4, "10 m", "1 m/sec");
        storePoint(db, "Walk", 1, 52.6, 13.5, "11 m", "2 m/sec");
        // The controller is kept so answerCamera can recreate this screen later.
        ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("1", "2")).setup();
        DetailActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        Cursor p = point("2");
        // Pairs of detail view id and coordinate column, read from the activity's content view.
        int[][] fields = {{R.id.latlong, 1}, {R.id.utm, 3}, {R.id.mgrs, 4}, {R.id.crs, 10}, {R.id.elev, 7},
                {R.id.acc, 11}, {R.id.speed, 16}, {R.id.bearing, 17}, {R.id.date, 6}};
        for (int[] field : fields) {
            assertEquals(p.getString(field[1]), text(activity.findViewById(android.R.id.content), field[0]));
        }
        // The CRS label carries the "CRS: " prefix before column 15's value.
        assertEquals("CRS: EPSG:4326", activity.crsLabelText.getText().toString());
        // Before a note is saved, the note view shows the add_notes string.
        assertEquals(activity.getString(R.string.add_notes), activity.noteView.getText().toString());

        activity.noteView.performClick();
        saveNote(ShadowAlertDialog.getLatestAlertDialog(), "", "gate");
        assertEquals("gate", activity.noteView.getText().toString());
        assertEquals("gate", point("2").getString(5));

        // Without a photo the share is plain text.
        Intent send = shared(activity, activity.shareButton);
        assertEquals("text/plain", send.getType());
        for (String line : new String[] {"ID: 2", "LatLong: " + p.getString(1), "UTM: " + p.getString(3),
                "MGRS: " + p.getString(4), "EPSG:4326 " + p.getString(10), "Note: gate"}) {
            assertTrue(line, send.getStringExtra(Intent.EXTRA_TEXT).contains(line + "\n"));
        }

        // Permission and a capture handler are in place, so only the empty callback arrays can
        // stop the camera below.
        allowCamera();
        // A dismissed permission request answers with empty arrays: the camera is not started.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(10, new String[0], new int[0]);
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.cannot_run_because_permission_to_uses_camera_is_denied),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        activity.cameraButton.performClick();
        // The screen is recreated while the camera is open. The activity variable is then switched
        // to the new instance, because the old one is destroyed.
        File photo = answerCamera(activity, screen);
        activity = screen.get();
        assertSamePath(photo, point("2").getString(9));
        assertShows(activity.backdropImage);
        send = shared(activity, activity.shareButton);
        assertEquals("image/*", send.getType());
        assertSamePath(photo, ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("MGRS: " + p.getString(4) + "\n"));
    }
}
