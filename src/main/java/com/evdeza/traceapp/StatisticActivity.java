/*
 * Shows statistics for one recorded trace, named by the traceName intent extra. onCreate reads the
 * trace's rows from TraceDatabase and parses each row's coordinate, elevation and speed. It sums
 * the great-circle distances between consecutive points into totalDistance and passes the number
 * arrays and the formatted length to the elevation and speed views. Next it reads the start and
 * last-update timestamps from trace_name_table to show the elapsed time, then sizes and loads an
 * adaptive banner. The lifecycle methods pass pause, resume and destroy on to that banner.
 */
package com.evdeza.traceapp;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import geo.GeoPoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;

import app.trace.ui.AdFailedListener;
import app.trace.ui.GeoFormatter;
import app.trace.ui.TraceDatabase;

public class StatisticActivity extends AppCompatActivity {

    public ElevationView elevationView;
    public SpeedView speedView;
    public TextView durationView;
    /**
     * Points in row order; peek returns the previous point when each segment is measured.
     */
    public final Stack<LatLng> points = new Stack<LatLng>();
    /**
     * Sum of segment lengths in meters, as SphericalUtil returns them.
     */
    public float totalDistance;
    public TraceDatabase dbHelper;
    public String traceName;
    /**
     * These are static, so they keep the unit part of the last parsed row even after this activity
     * instance is gone.
     */
    public static String elevationUnit;
    public static String speedUnit;
    public String profileLength;
    public AdView adView;
    public FrameLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);
        elevationView = (ElevationView) findViewById(R.id.elevationsview);
        speedView = (SpeedView) findViewById(R.id.speedsview);
        durationView = (TextView) findViewById(R.id.textDuration);
        dbHelper = new TraceDatabase(this);
        traceName = getIntent().getStringExtra("traceName");
        final List<String> _eleList = new ArrayList<>();
        final List<String> _speedList = new ArrayList<>();
        final List<GeoPoint> geoPoints = new ArrayList<>();
        final Cursor res = dbHelper.getCoordinatesByName(traceName);
        final boolean isEmpty = res.getCount() == 0;
        if (!isEmpty) {
            while (res.moveToNext()){
                // Columns 7 and 16 hold a value and a unit separated by a space; index 0 is the
                // value, index 1 the unit.
                String _str = res.getString(7);
                String _str2 = res.getString(16);
                try {
                    // Column 1 holds latitude and longitude separated by a comma, for example
                    // 48.1,11.5; the parts are split and parsed as doubles.
                    final String coord = res.getString(1);
                    String[] _coord = coord.split(",");
                    final double lat = Double.parseDouble(_coord[0]);
                    final double lon = Double.parseDouble(_coord[1]);
                    // The point is added before elevation and speed are split. A row that fails
                    // later therefore keeps its point but not all its values, and the three lists
                    // can end up with different lengths.
                    geoPoints.add(new GeoPoint(lat, lon));
                    String[] _splitEle = _str.split(" ");
                    // Every parsed row overwrites the unit, so the last row that parses sets it.
                    elevationUnit = _splitEle[1];
                    _eleList.add(_splitEle[0]);
                    String[] _splitSpeed = _str2.split(" ");
                    speedUnit = _splitSpeed[1];
                    _speedList.add(_splitSpeed[0]);
                } catch (final Exception e){
                    // Rows that cannot be parsed are skipped.
                }
            }
        }
        res.close();
        // Each point after the first adds its distance to the point before it. For points A, B, C
        // the total is dist(A,B) plus dist(B,C). Zero or one point leaves the total at 0.
        for (int i = 0; i < geoPoints.size(); i++) {
            final LatLng latLng = new LatLng(geoPoints.get(i).latitude, geoPoints.get(i).longitude);
            if (!points.isEmpty()) {
                totalDistance += SphericalUtil.computeDistanceBetween(latLng, points.peek());
            }
            points.push(latLng);
        }
        profileLength = GeoFormatter.formatLength(totalDistance);
        // The value strings are turned into floats here, after the row loop and outside its catch.
        float[] eleData = new float[_eleList.size()];
        for (int i = 0; i < _eleList.size(); i++){
            eleData[i] = Float.parseFloat(_eleList.get(i));
        }
        elevationView.setElevationData(eleData);
        elevationView.setProfileLength(profileLength);
        elevationView.invalidate();
        float[] speedData = new float[_speedList.size()];
        for (int i = 0; i < _speedList.size(); i++){
            speedData[i] = Float.parseFloat(_speedList.get(i));
        }
        speedView.setSpeedData(speedData);
        speedView.setProfileLength(profileLength);
        speedView.invalidate();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String SELECT = "select * from trace_name_table where TRACENAME = ?";
        // The trace name is a bound query parameter. Columns 2 and 3 hold the start and
        // last-update times. If several rows match, the loop keeps the last one.
        Cursor newCursor = db.rawQuery(SELECT, new String[] {traceName});
        String dateStart = null;
        String dateUpdate = null;
        if (newCursor.getCount() != 0) {
            while (newCursor.moveToNext()){
                dateStart = newCursor.getString(2);
                dateUpdate = newCursor.getString(3);
            }
        }
        newCursor.close();

        // Calculate duration
        if (dateStart != null && dateUpdate != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date start = simpleDateFormat.parse(dateStart);
                Date end = simpleDateFormat.parse(dateUpdate);
                long difference = end.getTime() - start.getTime();
                // Each unit is what remains after the larger units: 93784000 ms gives 1 day, 2
                // hours, 3 minutes and 4 seconds.
                long seconds = difference / 1000 % 60;
                long minutes = difference / (60 * 1000) % 60;
                long hours = difference / (60 * 60 * 1000) % 24;
                long days = difference / (24 * 60 * 60 * 1000);

                StringBuilder durationBuilder = new StringBuilder();
                // Zero days, hours or minutes are left out, but seconds are always added, so
                // exactly two minutes shows as 2 minutes and 0 seconds.
                if (days > 0) {
                    durationBuilder.append(days).append(getString(R.string._days_));
                }
                if (hours > 0) {
                    durationBuilder.append(hours).append(getString(R.string._hours_));
                }
                if (minutes > 0) {
                    durationBuilder.append(minutes).append(getString(R.string._minutes_));
                }
                durationBuilder.append(seconds).append(getString(R.string._seconds));

                durationView.setText(durationBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The completion callback is empty, and the banner below is built without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });

        adContainer = findViewById(R.id.ad_view_container);

        // Get the necessary ad format sizes, in dp.
        AdSize adSize = getAdSize();
        // Get the container that will display the banner.
        FrameLayout adContainer = this.adContainer;

        // Set the adContainer's height to match the Adaptive Banner's height
        ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
        // The container gets the banner's pixel height before the ad loads, so the layout keeps
        // that space free.
        layoutParams.height = adSize.getHeightInPixels(this);
        adContainer.setLayoutParams(layoutParams);

        findViewById(R.id.ad_view_container).setVisibility(View.VISIBLE);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

        adContainer.addView(adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = new AdRequest(adRequestBuilder);
        // Determine the screen width (less decorations) to use for the ad width.
        AdSize adSize2 = getAdSize();

        // Set the ad size on the ad view.
        adView.setAdSize(adSize2);

        adView.loadAd(adRequest);
        // The listener is set only after loadAd has been called.
        adView.setAdListener(new AdFailedListener(this));
    }

    /**
     * The width in dp is the pixel width divided by density, with the fraction dropped: 1080 px at
     * density 2.625 gives 411 dp. The height comes from the anchored adaptive size for the current
     * orientation.
     */
    public final AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // adView is assigned near the end of onCreate, so it is still null if onCreate did not get
        // that far.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public void onPause() {
        // The banner pauses before the activity does and resumes after it, so it runs only while
        // the activity is active.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
