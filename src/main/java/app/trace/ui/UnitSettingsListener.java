/*
 * Routes a pick in the unit settings menu to one of five single-choice dialogs (elevation, speed,
 * distance, area and time format); any other index opens nothing. Each dialog opens a fresh
 * SharedPreferences editor from activity.prefs and pre-checks the entry matching the current
 * static value on MainActivity. It then hands the editor to a per-setting listener. For example,
 * DistanceUnitListener sets MainActivity.distanceUnits and the key distanceUnitsNewValue to the
 * clicked index, then applies and dismisses. Only the distance and area dialogs are skipped when
 * the activity is finishing.
 */
package app.trace.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evdeza.traceapp.MainActivity;
import com.evdeza.traceapp.R;

public class UnitSettingsListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    // Constructor to inject dependencies
    public UnitSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        switch (item) {
            case 0:
                showElevationUnitsDialog();
                break;
            case 1:
                showSpeedUnitsDialog();
                break;
            case 2:
                showDistanceUnitsDialog();
                break;
            case 3:
                showAreaUnitsDialog();
                break;
            case 4:
                showTimeFormatDialog();
                break;
        }
    }

    /**
     * Displays a dialog to select elevation units (Meters or Feet).
     */
    private void showElevationUnitsDialog() {
        CharSequence[] items = {"Meter", "Feet"};
        // A new editor is made each time the dialog opens, and edits made through it take effect
        // only once apply or commit is called on it.
        final SharedPreferences.Editor editor = activity.prefs.edit();
        AlertDialog.Builder metricBuilder = new AlertDialog.Builder(activity);

        metricBuilder.setTitle(activity.getString(R.string.select_elevation_units));

        // Pre-select the current setting: meter is item 0, feet is item 1.
        int checkedItem = MainActivity.useMetric ? 0 : 1;

        metricBuilder.setSingleChoiceItems(items, checkedItem, new ElevationMetricListener(activity, editor));
        DialogHelper.showCancelableDialog(metricBuilder, true);
    }

    /**
     * Displays a dialog to select speed units.
     */
    private void showSpeedUnitsDialog() {
        final SharedPreferences.Editor editor = activity.prefs.edit();
        AlertDialog.Builder speedBuilder = new AlertDialog.Builder(activity);
        speedBuilder.setTitle(activity.getString(R.string.speed_units));
        int checkedSpeedItem = 0;

        // Speed codes 0, 1 and 2 pre-check the same index, and every other value, negative ones
        // included, falls to index 3, so speedUnits 7 shows the fourth option checked.
        switch (MainActivity.speedUnits) {
            case 0:
                checkedSpeedItem = 0;
                break;
            case 1:
                checkedSpeedItem = 1;
                break;
            case 2:
                checkedSpeedItem = 2;
                break;
            default:
                checkedSpeedItem = 3;
                break;
        }

        // The labels come from activity.speedUnitOptions rather than a local array, so their order
        // has to line up with the speedUnits codes mapped above.
        speedBuilder.setSingleChoiceItems(activity.speedUnitOptions, checkedSpeedItem, new SpeedUnitsListener(activity, editor));
        DialogHelper.showCancelableDialog(speedBuilder, true);
    }

    /**
     * Displays a dialog to select distance units.
     */
    private void showDistanceUnitsDialog() {
        // While the activity is finishing, nothing is built and the menu click has no visible
        // effect.
        if (!activity.isFinishing()) {
            final SharedPreferences.Editor editor = activity.prefs.edit();
            CharSequence[] items = {"Meter", "Kilometer", "Miles", "Nautical Miles", "Yard", "Feet"};
            AlertDialog.Builder builderSearch = new AlertDialog.Builder(activity);
            builderSearch.setTitle(activity.getString(R.string.select_distance_units));
            int checkedItem = 0;

            // Codes 0 to 4 keep their index, and anything else pre-checks Feet at index 5. This
            // list order matches DistanceUnitListener, whose cases 0 to 5 store the clicked index
            // unchanged, so a saved 3 reopens with Nautical Miles checked.
            switch (MainActivity.distanceUnits) {
                case 0: checkedItem = 0; break;
                case 1: checkedItem = 1; break;
                case 2: checkedItem = 2; break;
                case 3: checkedItem = 3; break;
                case 4: checkedItem = 4; break;
                default: checkedItem = 5; break;
            }

            builderSearch.setSingleChoiceItems(items, checkedItem, new DistanceUnitListener(activity, editor));
            DialogHelper.showCancelableDialog(builderSearch, true);
        }
    }

    /**
     * Displays a dialog to select area units.
     */
    private void showAreaUnitsDialog() {
        if (!activity.isFinishing()) {
            final SharedPreferences.Editor editor = activity.prefs.edit();
            CharSequence[] items = {"Meter\u00B2", "Kilometer\u00B2", "Miles\u00B2", "Yard\u00B2", "Feet\u00B2", "Hectare", "Acre"};
            AlertDialog.Builder builderSearch = new AlertDialog.Builder(activity);
            builderSearch.setTitle(activity.getString(R.string.select_area_units));
            int checkedItem = 0;

            // Codes 0 to 5 keep their index and any other value lands on Acre at index 6, so
            // areaUnits 9 reopens with Acre checked.
            switch (MainActivity.areaUnits) {
                case 0: checkedItem = 0; break;
                case 1: checkedItem = 1; break;
                case 2: checkedItem = 2; break;
                case 3: checkedItem = 3; break;
                case 4: checkedItem = 4; break;
                case 5: checkedItem = 5; break;
                default: checkedItem = 6; break;
            }

            builderSearch.setSingleChoiceItems(items, checkedItem, new AreaUnitsNumberListener(activity, editor));
            DialogHelper.showCancelableDialog(builderSearch, true);
        }
    }

    /**
     * Displays a dialog to select the time format (GMT, UTC or default).
     */
    private void showTimeFormatDialog() {
        final SharedPreferences.Editor editor = activity.prefs.edit();
        AlertDialog.Builder builderTimeZone = new AlertDialog.Builder(activity);
        builderTimeZone.setTitle(activity.getString(R.string.select_time_format));

        final String[] items = {"GMT", "UTC", "Default"};
        int checkedItem = 2; // Default to 'Default'

        // A switch on a String calls hashCode, so a null timeFormat throws NullPointerException
        // here.
        switch (MainActivity.timeFormat) {
            // Matching is exact and case-sensitive, so a stored "utc" or any other unknown string
            // leaves Default checked at index 2.
            case "GMT": checkedItem = 0; break;
            case "UTC": checkedItem = 1; break;
        }

        // The items array order (GMT 0, UTC 1, Default 2) must stay in step with the indexes
        // chosen in the switch above.
        builderTimeZone.setSingleChoiceItems(items, checkedItem, new TimeFormatListener(activity, editor));
        DialogHelper.showCancelableDialog(builderTimeZone, true);
    }
}
