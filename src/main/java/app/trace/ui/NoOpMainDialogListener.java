/*
 * Dialog click listener with an empty onClick; the MainActivity passed to its constructor is not
 * kept.
 */
package app.trace.ui;

import android.content.DialogInterface;

import com.evdeza.traceapp.MainActivity;

public class NoOpMainDialogListener implements DialogInterface.OnClickListener {
    public NoOpMainDialogListener(MainActivity context) {
    }
    @Override
    public void onClick(DialogInterface d, int w) {}
}
