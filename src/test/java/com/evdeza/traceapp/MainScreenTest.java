/*
 * Checks that the package's launcher intent resolves to MainActivity. The screen started from that
 * intent must show the map fragment with a map, placeholder readings and the trace list, with only
 * the start button enabled.
 */
package com.evdeza.traceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.gms.maps.SupportMapFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the app starts through its launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launcherOpensMainScreenWithMapFieldsListAndStart() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // Bound before setup, so the activity's service binding connects.
        AppTestSupport.bindLocationService();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        assertNotNull(map.getView());
        // The fragment's view exists and the activity holds a map once the looper has idled.
        assertNotNull(activity.googleMap);
        for (int id : new int[] {R.id.textCoordinates, R.id.textAltitude, R.id.textAccuracy, R.id.textSpeed}) {
            // Each reading field shows "-" while no location has arrived.
            assertEquals("-", ((TextView) activity.findViewById(id)).getText().toString());
        }
        assertTrue(activity.findViewById(R.id.listviewTraceList) instanceof ListView);
        // Before recording, start is enabled and stop is not.
        assertTrue(activity.findViewById(R.id.request_location_updates_button).isEnabled());
        assertFalse(activity.findViewById(R.id.remove_location_updates_button).isEnabled());
    }
}
