package trace;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.evdeza.traceapp.MainActivity;
import com.evdeza.traceapp.R;

/**
 * Saves the typed text as the note of the trace picked in the main list, then reloads the list.
 */
public class NoteSaveListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final EditText textInput;
    public final String traceName;

    public NoteSaveListener(MainActivity activity, EditText textInput, String traceName) {
        this.activity = activity;
        this.textInput = textInput;
        this.traceName = traceName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.database.updateTraceNote(traceName, textInput.getText().toString());
        Toast.makeText(activity, activity.getString(R.string.data_saved), Toast.LENGTH_LONG).show();
        activity.reloadTraceList();
    }
}
