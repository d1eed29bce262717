/*
 * Runs location tracking for the trace app: a bound client calls requestLocationUpdates or
 * removeLocationUpdates through LocalBinder, and the fused location client delivers fixes to
 * locationCallback. Each fix is stored in lastLocation and broadcast locally; while the service
 * runs in the foreground it also refreshes the notification and passes a formatted coordinate to
 * the TraceDatabase. Binding drops foreground state, while the last unbind promotes the service to
 * foreground if updates are still requested and no configuration change is in progress. The
 * notification's stop action re-enters onStartCommand, which ends updates and the trace. onCreate
 * must run first, since it builds the client, callback, request, database and notification channel
 * the other methods use.
 */
package com.evdeza.traceapp;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import app.trace.ui.LocationResultListener;
import app.trace.ui.RequestingUpdatesPrefs;
import app.trace.ui.GeoFormatter;
import app.trace.ui.TraceDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.util.Date;

/** Service for background location tracking with notifications */
public class LocationUpdatesService extends Service {

    // Constants
    private static final String CHANNEL_ID = "channel_01";
    /**
     * Used both for startForeground and for notify, so each fix replaces the same notification
     * instead of adding another one.
     */
    private static final int NOTIFICATION_ID = 12345678;

    /**
     * Fastest accepted interval is half the requested one; for example a 10000 ms interval lets
     * fixes arrive as often as every 5000 ms.
     */
    public static final long updateInterval = MainActivity.gpsIntervalMillis / 2L;
    private static final String PACKAGE_NAME = "com.evdeza.traceapp";
    /**
     * Action of the local broadcast carrying each new fix; receivers must register for this exact
     * string to get it.
     */
    private static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";
    private static final String TAG = "LocationUpdatesService";
    // Members
    public final IBinder binder = new LocalBinder();
    public FusedLocationProviderClient fusedLocationClient;
    public TraceDatabase traceRecorder;
    public LocationCallback locationCallback;
    public LocationRequest locationRequest;
    public Handler handler;
    public NotificationManager notificationManager;
    /**
     * Written by locationCallback on each result and read by buildNotification; null until the
     * first result, in which case the notification omits the coordinate line.
     */
    public Location lastLocation; // The latest location

    /**
     * Static, so the last grid lookup is shared by every instance; -1 means nothing is cached yet,
     * and cachedGeoidOffset holds the raw value read at that index.
     */
    public static int cachedGeoidIndex = -1;
    public static int cachedGeoidOffset;
    public boolean configurationChanging = false;

    /** Returns the altitude above the geoid for the given coordinates */
    public final double getAltitudeAboveGeoid(double latitude, double longitude, double gpsAltitude)
            throws IOException {
        InputStream is = null;
        try {
            // Rows run south from latitude 90 and columns east from longitude 0, four per degree,
            // so a row holds 1440 columns; a negative longitude is wrapped into 0..360 first.
            int row = (int) Math.floor((90.0 - latitude) * 4);
            int col =
                    (int)
                            Math.floor(
                                    ((longitude >= 0 ? longitude : 360.0 + longitude) * 4));
            // Each cell takes two bytes, hence the factor 2. Example: latitude 0, longitude -90
            // gives row 360, col 1080 and idx 2*(360*1440+1080) = 1038960.
            int idx = 2 * (row * 1440 + col);

            // Try to use cached value
            if (cachedGeoidIndex >= 0 && idx == cachedGeoidIndex) {
                return gpsAltitude - (cachedGeoidOffset / 100.0);
            }
            is = getAssets()
                    .open("WW15MGH.DAC");    // io.open throws IOException if file cannot be opened
            // The stream starts at byte 0 on every cache miss, so skipping idx bytes lands on the
            // wanted cell.
            is.skip(idx);
            ByteBuffer bb = ByteBuffer.allocate(2);
            bb.order(ByteOrder.BIG_ENDIAN);
            bb.put((byte) is.read());
            bb.put((byte) is.read());
            // getShort reads the two bytes as a signed big-endian value, so negative offsets keep
            // their sign and raise the returned altitude.
            int geoidOffset = bb.getShort(0);
            // The cache changes only after a successful read; if opening the asset throws, the
            // IOException reaches the caller and the previous cache stays.
            cachedGeoidIndex = idx;
            cachedGeoidOffset = geoidOffset;
            return gpsAltitude - (geoidOffset / 100.0);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // can't do anything about it
                }
            }
        }
    }

    /** Builds notification with current status and location data */
    public final Notification buildNotification() {
        // Targets this service; with the extra set below, tapping the stop action routes through
        // onStartCommand into removeLocationUpdates.
        Intent intent = new Intent(this, LocationUpdatesService.class);

        String notificationText = getString(R.string.app_name) + getString(R.string._is_active);
        String text = MainActivity.currentTraceName;
        Location location = lastLocation;

        StringBuilder contentText = new StringBuilder();

        contentText.append(getString(R.string.trace_name_, text)).append("\n");
        contentText.append(
                getString(
                        R.string.location_updated,
                        DateFormat.getDateTimeInstance().format(new Date())))
                .append("\n");

        if (location != null) {
            contentText.append("Last Coordinate: ")
                    .append(location.getLatitude())
                    .append(", ")
                    .append(location.getLongitude());
        }

        intent.putExtra(PACKAGE_NAME + ".started_from_notification", true);
        PendingIntent servicePendingIntent =
                PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent activityPendingIntent =
                PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .addAction(R.drawable.ic_launch, getString(R.string.launch_app), activityPendingIntent)
                        .addAction(R.drawable.ic_cancel, getString(R.string.stop_gps), servicePendingIntent)
                        .setContentIntent(activityPendingIntent)
                        .setContentTitle(notificationText)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText.toString()))
                        .setContentText(contentText.toString())
                        .setOngoing(true)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(contentText.toString())
                        .setWhen(System.currentTimeMillis());

        // The channel is created in onCreate on the same API levels, so onCreate must have run
        // before any notification is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        return builder.build();
    }

    /**
     * Initializes the service when it is first created. It initializes the components needed
     * by the service, such as location request, fused location client, and location callback.
     * If there is a security exception, it logs an error message.
     */
    @Override
    public void onCreate() {
        fusedLocationClient = new FusedLocationProviderClient(this);

        locationCallback =
                new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        Location location;

                        // Only the last location of a batch is kept; an empty batch yields null.
                        int idx = locationResult.getLocations().size();
                        location = idx > 0 ? locationResult.getLocations().get(idx - 1) : null;
                        Log.i(TAG, "New location: " + location);

                        // Keep the latest location
                        lastLocation = location;

                        // Send it to the activity
                        Intent intent = new Intent(ACTION_BROADCAST);
                        intent.putExtra("com.evdeza.traceapp.location", location);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                        boolean isForeground = false;
                        ActivityManager activityManager =
                                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        // Foreground state is found by scanning running services for this class
                        // with the foreground flag, which onUnbind sets; while a client is bound
                        // the check fails and nothing is recorded or notified.
                        for (ActivityManager.RunningServiceInfo service :
                                activityManager.getRunningServices(Integer.MAX_VALUE)) {
                            if (LocationUpdatesService.this.getClass().getName().equals(service.service.getClassName())
                                    && service.foreground) {
                                isForeground = true;
                                break;
                            }
                        }
                        // Everything below runs only in foreground mode: the notification is
                        // refreshed from the new lastLocation and insertCoordinate is called once
                        // for this fix.
                        if (isForeground) {
                            notificationManager.notify(NOTIFICATION_ID, buildNotification());

                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            double altitude = location.getAltitude();
                            double hdop = location.getAccuracy();
                            float speed = location.getSpeed();


                            String formatCoordResult = latitude + "," + longitude;

                            String formatHdopResult = GeoFormatter.round2(hdop) + " m";

                            String formatAltitudeResult;
                            if (MainActivity.useMetric) {
                                formatAltitudeResult = GeoFormatter.round2(altitude) + " m";
                            } else {
                                // Metres to millimetres, then inches, then feet: 100 m gives
                                // 100000/25.4/12 ≈ 328.08 ft.
                                formatAltitudeResult =
                                        GeoFormatter.round2(1000.0 * altitude / 25.4 / 12.0) + " ft";
                            }

                            // Stays null when the geoid lookup throws, so the coordinate is stored
                            // without an above-geoid altitude.
                            String altitudeAboveGeoidText = null;
                            try {
                                double altitudeAboveGeoid =
                                        getAltitudeAboveGeoid(latitude, longitude, altitude);
                                if (MainActivity.useMetric) {
                                    altitudeAboveGeoidText =
                                            GeoFormatter.round2(altitudeAboveGeoid) + " m asl.";
                                } else {
                                    // Dividing by 0.3048 converts metres to feet, matching the
                                    // conversion used for the raw altitude.
                                    altitudeAboveGeoidText =
                                            GeoFormatter.round2(altitudeAboveGeoid / 0.3048f) + " ft asl.";
                                }
                            } catch (IOException e) {
                                // do not display any altitude.
                            }

                            String degree = GeoFormatter.toDms(latitude, longitude);
                            String UTM = GeoFormatter.toUtm(latitude, longitude);
                            String MGRS = GeoFormatter.toMgrs(latitude, longitude);
                            String projection = GeoFormatter.transformCoordinates(latitude, longitude);

                            // Format the speed in the chosen unit
                            String displaySpeed = null;
                            // speedUnits picks the unit: 0 m/s, 1 km/h, 2 mph, and any other value
                            // knots, derived as 0.539957 times km/h; e.g. 10 m/s is 36 km/h and
                            // about 19.44 kn.
                            if (MainActivity.speedUnits == 0) {
                                displaySpeed = GeoFormatter.round2(speed) + " m/sec";
                            } else if (MainActivity.speedUnits == 1) {
                                displaySpeed =
                                        GeoFormatter.round2(GeoFormatter.metersPerSecondToKmh(speed)) + " " + "km/h";
                            } else if (MainActivity.speedUnits == 2) {
                                displaySpeed = GeoFormatter.round2(GeoFormatter.speedToMph(speed)) + " " + "mi/h";
                            } else {
                                displaySpeed = GeoFormatter.round2(0.539957 * GeoFormatter.metersPerSecondToKmh(speed)) + " kn";
                            }

                            // The coordinate is filed under the current trace name, which
                            // removeLocationUpdates resets only after recording the trace end.
                            traceRecorder.insertCoordinate(
                                    formatCoordResult,
                                    degree,
                                    UTM,
                                    MGRS,
                                    altitudeAboveGeoidText,
                                    projection,
                                    formatHdopResult,
                                    MainActivity.currentTraceName,
                                    formatAltitudeResult,
                                    MainActivity.crsCode,
                                    displaySpeed,
                                    String.valueOf(location.getBearing())
                            );
                        }
                    }
                };
        traceRecorder = new TraceDatabase(this);
        locationRequest = new LocationRequest();
        locationRequest.setInterval(MainActivity.gpsIntervalMillis);
        locationRequest.setFastestInterval(updateInterval);
        // Fixes closer than this displacement to the previous one are not delivered, even when the
        // interval has passed.
        locationRequest.setSmallestDisplacement(MainActivity.gpsDisplacementMeters); // in meters, according to param
        locationRequest.setPriority(100);
        try {
            // The last known fix is handed to LocationResultListener together with this service; a
            // missing permission is only logged and setup continues.
            fusedLocationClient
                    .getLastLocation()
                    .addOnCompleteListener(new LocationResultListener(this));
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission." + unlikely);
        }

        // The queue of this handler is cleared and its looper quit in onDestroy.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Channel importance is low; its ID must match CHANNEL_ID used by buildNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Called when the service is started. If it was started from the notification's stop
     * action, location updates are removed and the service stops itself.
     * It always returns START_NOT_STICKY, so the service will not restart if
     * it is killed by the system.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service started");
        // The extra is set only by the notification's stop action; a plain start, as from
        // requestLocationUpdates, just keeps the service started.
        boolean startedFromNotification = intent.getBooleanExtra(
                PACKAGE_NAME + ".started_from_notification", false);
        if (startedFromNotification) {
            removeLocationUpdates();
            this.stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Marks the next unbind as part of a configuration change, so onUnbind does not promote
        // the service to foreground while the client rebinds.
        configurationChanging = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "in onBind()");
        // A bound client shows the location itself, so the foreground notification is removed; the
        // flag is cleared so the next real unbind can promote again.
        stopForeground(true);
        configurationChanging = false;
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "in onRebind()");
        stopForeground(true);
        configurationChanging = false;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "Last client unbound from service");

        // Foreground promotion needs both a real unbind and a stored requesting flag; otherwise
        // the service stays in the background.
        if (!configurationChanging && RequestingUpdatesPrefs.isRequestingUpdates(this)) {
            Log.i(TAG, "Starting foreground service");

            startForeground(NOTIFICATION_ID, buildNotification());
        }
        return true; // Ensures onRebind() is called.
    }

    @Override
    public void onDestroy() {
        // Drops pending work on the handler thread and stops its looper so that thread can end.
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
    }

    /**
     * Removes location updates and ends the current trace. On a
     * {@link SecurityException} the error is logged and the requesting flag stays set.
     */
    public void removeLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        try {
            // Order matters: updates stop first, the end is written under the current trace name,
            // and only then is the name reset; resetting earlier would close a trace named
            // no_name.
            fusedLocationClient.removeLocationUpdates(locationCallback);
            traceRecorder.updateTraceEnd(MainActivity.currentTraceName);
            MainActivity.currentTraceName = "no_name";
            // Cleared before stopSelf so a later unbind does not put the service back into
            // foreground mode.
            RequestingUpdatesPrefs.setRequestingUpdates(this, false);
            stopSelf();
        } catch (SecurityException unlikely) {
            RequestingUpdatesPrefs.setRequestingUpdates(this, true);
            Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
    }

    /**
     * Requests location updates. On a {@link SecurityException} the error is logged and
     * the requesting flag is cleared.
     */
    public void requestLocationUpdates() {
        Log.i(TAG, "Requesting location updates");
        // The flag is set before requesting so onUnbind sees it; startService keeps the service
        // alive after the last client unbinds, letting onUnbind move it to foreground instead of
        // it being destroyed.
        RequestingUpdatesPrefs.setRequestingUpdates(this, true);
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        try {
            // Callbacks are delivered on the looper of the thread that calls this method.
            fusedLocationClient.requestLocationUpdates(locationRequest,
                    locationCallback, Looper.myLooper());
        } catch (SecurityException unlikely) {
            RequestingUpdatesPrefs.setRequestingUpdates(this, false);
            Log.e(TAG, "Lost location permission. Could not request updates. " + unlikely);
        }
    }

    /**
     * Binder returned to bound clients.
     */
    public class LocalBinder extends Binder {
        /**
         * Gives bound clients the service instance itself so they can call requestLocationUpdates
         * and removeLocationUpdates directly.
         */
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }
}
