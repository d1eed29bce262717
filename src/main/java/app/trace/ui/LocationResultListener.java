/*
 * Takes the result of a location Task and, when it succeeded with a non-null Location, stores it
 * in the service's lastLocation field. Otherwise it only logs a warning.
 */
package app.trace.ui;

import android.location.Location;
import android.util.Log;

import com.evdeza.traceapp.LocationUpdatesService;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class LocationResultListener implements OnCompleteListener<Location>
{
    public final LocationUpdatesService service;

    public LocationResultListener(LocationUpdatesService service)
    {
        this.service = service;
    }

    @Override
    public void onComplete(Task<Location> task) {
        // A successful task may still carry a null result, so both checks guard the overwrite.
        if (task.isSuccessful() && task.getResult() != null) {
            service.lastLocation = task.getResult();
        } else {
            Log.w("LocationUpdatesService", "Failed to get location.");
        }
    }
}
