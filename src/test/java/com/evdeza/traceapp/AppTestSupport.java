package com.evdeza.traceapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the host does for the app under Robolectric (DESIGN §7): the bound location service. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Creates the real LocationUpdatesService and registers its binder, so bindService connects to it. */
    public static LocationUpdatesService bindLocationService() {
        Application app = RuntimeEnvironment.getApplication();
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationUpdatesService.class), service.onBind(new Intent()));
        return service;
    }
}
