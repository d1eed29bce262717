package app.trace.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.evdeza.traceapp.MainActivity;
import com.evdeza.traceapp.R;

/**
 * Sets the time label to "GMT", "UTC" or "Default". The same string goes to the static field and
 * to preferences so the two stay in step. A long toast confirms the change.
 */
public class TimeFormatListener implements DialogInterface.OnClickListener {
    public final MainActivity mainActivity;
    public final SharedPreferences.Editor editor;

    public TimeFormatListener(MainActivity mainActivity, SharedPreferences.Editor editor) {
        this.mainActivity = mainActivity;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity mainActivity;
        int toastMessage;
        switch (which) {
            case 0:
                MainActivity.timeFormat = "GMT";
                editor.putString("timeFormatValue", "GMT");
                editor.apply();
                mainActivity = this.mainActivity;
                toastMessage = R.string.time_set_to_GMT;
                // 1 is Toast.LENGTH_LONG.
                Toast.makeText(mainActivity, mainActivity.getString(toastMessage), 1).show();
                break;
            case 1:
                MainActivity.timeFormat = "UTC";
                editor.putString("timeFormatValue", "UTC");
                editor.apply();
                mainActivity = this.mainActivity;
                toastMessage = R.string.time_set_to_UTC;
                Toast.makeText(mainActivity, mainActivity.getString(toastMessage), 1).show();
                break;
            case 2:
                MainActivity.timeFormat = "Default";
                editor.putString("timeFormatValue", "Default");
                editor.apply();
                mainActivity = this.mainActivity;
                toastMessage = R.string.time_set_to_Default;
                Toast.makeText(mainActivity, mainActivity.getString(toastMessage), 1).show();
                break;
        }
        // Runs for every position; one outside 0 to 2 leaves the label unchanged.
        dialog.dismiss();
    }
}
