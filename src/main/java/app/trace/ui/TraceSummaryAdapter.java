/*
 * Supplies one list row per trace from five parallel string lists. The row count comes from
 * traceNames, and each row shows the entry at the same index from all five lists, so every list
 * must be at least as long as traceNames. Rows are inflated once and then reused: the first
 * inflation stores a TraceRowHolder in the view's tag, and later calls read it back instead of
 * repeating findViewById. The lists are held by reference, not copied, so a caller that changes
 * them must then call notifyDataSetChanged.
 */
package app.trace.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeza.traceapp.R;

import java.util.ArrayList;

public class TraceSummaryAdapter extends BaseAdapter
{
    public Context context;
    public ArrayList<String> traceNames;
    public ArrayList<String> startContents;
    public ArrayList<String> endContents;
    public ArrayList<String> numberContents;
    public ArrayList<String> noteContents;

    public TraceSummaryAdapter(Context context, ArrayList<String> traceNames, ArrayList<String> startContents,  ArrayList<String> endContents, ArrayList<String> numberContents, ArrayList<String> noteContents) {
        this.context = context;
        this.traceNames = traceNames;
        this.startContents = startContents;
        this.endContents = endContents;
        this.numberContents = numberContents;
        this.noteContents = noteContents;
    }

    @Override
    public int getCount() {
        return traceNames.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem is null and getItemId is 0 for every position, so callers must read row data
        // from the lists by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TraceRowHolder holder = null;
        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the row layout's root layout parameters are not applied from the
            // list.
            convertView = inflater.inflate(R.layout.listviewdatalayouttrace, null);
            holder = new TraceRowHolder();
            holder.traceNameView = convertView.findViewById(R.id.textViewTraceName);
            holder.startView = convertView.findViewById(R.id.textViewStartContent);
            holder.endView = convertView.findViewById(R.id.textViewEndContent);
            holder.numberView = convertView.findViewById(R.id.textViewNumberContent);
            holder.noteView = convertView.findViewById(R.id.textViewNoteContent);
            convertView.setTag(holder);
        }
        else
            {
                holder = (TraceRowHolder) convertView.getTag();
            }
            // Text is set on new and recycled rows alike, so a reused view never keeps the
            // previous row's values.
            holder.traceNameView.setText(traceNames.get(position));
            holder.startView.setText(startContents.get(position));
            holder.endView.setText(endContents.get(position));
            holder.numberView.setText(numberContents.get(position));
            holder.noteView.setText(noteContents.get(position));

        return convertView;
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter.
     */
    public class TraceRowHolder
    {
        public TextView traceNameView;
        public TextView startView;
        public TextView endView;
        public TextView numberView;
        public TextView noteView;

    }
}
