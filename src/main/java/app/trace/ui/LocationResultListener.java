package app.trace.ui;

import android.location.Location;
import android.util.Log;

import com.evdeza.traceapp.LocationUpdatesService;

import tasks.CompletionListener;
import tasks.TaskResult;

public class LocationResultListener implements CompletionListener<Location>
{
    public final LocationUpdatesService service;

    public LocationResultListener(LocationUpdatesService service)
    {
        this.service = service;
    }

    @Override
    public void onLocationResult(TaskResult<Location> task) {
        // On failure or a null result, lastLocation keeps its previous value; only a warning is
        // logged.
        if (task.isSuccessful() && task.getResult() != null) {
            service.lastLocation = task.getResult();
        } else {
            Log.w("LocationUpdatesService", "Failed to get location.");
        }
    }
}
