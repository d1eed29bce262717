/*
 * Saves the text typed in the notes dialog as the note of the database record named by key,
 * confirms with a toast, then copies the text into the activity's note field and note view.
 */
package app.trace.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.evdeza.traceapp.DetailActivity;
import com.evdeza.traceapp.R;

public class NotesDialogListener implements DialogInterface.OnClickListener {

	public final DetailActivity activity;
	public final EditText input;
	public final String key;

	public NotesDialogListener(DetailActivity activity, EditText input, String key) {
		this.activity = activity;
		this.input = input;
		this.key = key;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		String users_notes = input.getText().toString();
		activity.dbHelper.updateCoordinateNote(key, users_notes);
		Toast.makeText(activity, activity.getString(R.string.data_saved), Toast.LENGTH_LONG).show();

		activity.note = users_notes;
		// An empty note still gets saved, but the view then shows the add_notes prompt in place of
		// the blank text.
		if (users_notes.equals("")) {
			activity.noteView.setText(activity.getString(R.string.add_notes));
		} else {
			activity.noteView.setText(activity.note);
		}
	}
}
