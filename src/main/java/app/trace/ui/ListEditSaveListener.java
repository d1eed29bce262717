/*
 * Saves edited note text for one record, then reloads the note strings of the current trace into
 * the list that backs the activity's adapter.
 */
package app.trace.ui;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Toast;

import com.evdeza.traceapp.ListActivity;
import com.evdeza.traceapp.R;

public class ListEditSaveListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final ListActivity activity;
    public final String recordKey;

    public ListEditSaveListener(ListActivity listActivity, EditText editText, String str) {
        this.activity = listActivity;
        this.input = editText;
        this.recordKey = str;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String noteText = this.input.getText().toString();
        // The note of the record named by recordKey is replaced with the dialog's text, which may
        // be empty.
        activity.dbHelper.updateCoordinateNote(this.recordKey, noteText);
        Toast.makeText(activity, activity.getString(R.string.data_updated), Toast.LENGTH_LONG).show();
        Cursor cursor = activity.dbHelper.getCoordinatesByName(activity.traceName);
        // The list is cleared and refilled from column 5 of each row only when the query returns
        // rows. With zero rows the old notes stay in place.
        if (cursor.getCount() != 0) {
            activity.notes.clear();
            while (cursor.moveToNext()) {
                activity.notes.add(cursor.getString(5));
            }
        }
        cursor.close();
        // Called after the list is rebuilt so the adapter redraws with the updated notes.
        activity.adapter.notifyDataSetChanged();
    }
}
