/*
 * Robolectric tests that open StatisticActivity for one trace and check its elevation and speed
 * profiles, its profile length and its duration text. open() passes the trace name as an extra and
 * idles the main looper, so work posted during setup has run before any field is read; draw() then
 * renders each profile view.
 */
package com.evdeza.traceapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import app.trace.ui.TraceDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17 statistics of a trace. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TraceDatabase db = new TraceDatabase(app);

    private StatisticActivity open(String trace) {
        StatisticActivity activity = Robolectric.buildActivity(StatisticActivity.class,
                new Intent(app, StatisticActivity.class).putExtra("traceName", trace)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Any screen opened here fails at once if its ad container is not GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.ad_view_container).getVisibility());
        return activity;
    }

    private static void draw(View view) {
        // Laying the view out first gives it a 400 by 200 size; drawing into a bitmap of the same
        // size runs its drawing code, so the test fails if that code throws.
        view.layout(0, 0, 400, 200);
        view.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void profilesGetOneValuePerPointWithLengthAndDuration() {
        db.insertTrace("Loop");
        // Two legs of 0.001 degree (111.195 m each on the 6371009 m sphere), at a right angle.
        PointScreensTest.storePoint(db, "Loop", 0, 0.0, 0.0, "100.5 m", "1.5 m/sec");
        PointScreensTest.storePoint(db, "Loop", 1, 0.0, 0.001, "120.25 m", "3.0 m/sec");
        PointScreensTest.storePoint(db, "Loop", 2, 0.001, 0.001, "90.0 m", "0.5 m/sec");
        // updateTraceEnd runs first; the update below then overwrites both stamps with fixed ones,
        // so the duration is known.
        db.updateTraceEnd("Loop");
        // Fixture: a recording that ran 1 day, 1 hour, 2 minutes and 3 seconds, in the app's stamp format.
        db.getWritableDatabase().execSQL("update trace_name_table set TRACESTART = ?, TRACEEND = ? where TRACENAME = ?",
                new Object[] {"2024-05-01 10:00:00", "2024-05-02 11:02:03", "Loop"});

        StatisticActivity activity = open("Loop");
        // One float per stored point, in index order, taken from the number before the unit; a
        // delta of 0 demands exact values.
        assertArrayEquals(new float[] {100.5f, 120.25f, 90f}, activity.elevationView.elevationData, 0f);
        assertArrayEquals(new float[] {1.5f, 3f, 0.5f}, activity.speedView.speedValues, 0f);
        // Both legs summed, 2 × 111.195 = 222.39 m, written with two decimals; the speed view gets
        // the same string.
        assertEquals("222.39 m", activity.elevationView.profileLength);
        assertEquals("222.39 m", activity.speedView.profileLength);
        // The two stamps lie 90123 seconds apart, which is 86400 + 3600 + 120 + 3; unit names stay
        // plural even for a count of 1.
        assertEquals("1 days 1 hours 2 minutes 3 seconds", activity.durationView.getText().toString());
        draw(activity.elevationView);
        draw(activity.speedView);
    }

    @Test
    public void traceWithoutPointsOpensWithEmptyProfiles() {
        db.insertTrace("Empty");
        StatisticActivity activity = open("Empty");
        // A trace with no points gives empty arrays, and its length drops to "0 m" with no
        // decimals.
        assertEquals(0, activity.elevationView.elevationData.length);
        assertEquals(0, activity.speedView.speedValues.length);
        assertEquals("0 m", activity.elevationView.profileLength);
        // Drawing must also cope with empty data.
        draw(activity.elevationView);
        draw(activity.speedView);
    }
}
