package app.trace.ui;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Toast;

import com.evdeza.traceapp.ListTraceActivity;
import com.evdeza.traceapp.R;

/**
 * Passes the old name and the typed text, untrimmed, to updateTraceNote. It then reloads activity.traceNotes
 * from column index 4 of every row and refreshes the list.
 */
public class TraceNameSaveListener implements DialogInterface.OnClickListener {
    public final ListTraceActivity activity;
    public final EditText textInput;
    public final String traceName;

    public TraceNameSaveListener(ListTraceActivity activity, EditText textInput, String traceName) {
        this.activity = activity;
        this.textInput = textInput;
        this.traceName = traceName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String traceNote = textInput.getText().toString();
        activity.dbHelper.updateTraceNote(traceName, traceNote);
        Toast.makeText(activity, activity.getString(R.string.data_saved), Toast.LENGTH_LONG).show();

        Cursor cursor = activity.dbHelper.getAllTraces();
        // When there are no rows, the old traceNotes are kept rather than cleared. The adapter is
        // notified either way.
        if (cursor.getCount() != 0) {
            activity.traceNotes.clear();
            while (cursor.moveToNext()) {
                activity.traceNotes.add(cursor.getString(4));
            }
        }
        cursor.close();
        activity.adapter.notifyDataSetChanged();
    }
}
