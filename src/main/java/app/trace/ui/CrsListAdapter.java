/*
 * Binds two parallel string lists, ids and names, to list rows that show an id and a name, and
 * lets CrsListFilter narrow them. The constructor points the shown lists at the full lists; a
 * filter later replaces only the shown lists. getView and getCount read only the shown lists.
 */
package app.trace.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evdeza.traceapp.R;

import java.util.ArrayList;

public class CrsListAdapter extends BaseAdapter implements Filterable {
    /**
     * Lists the view displays now. Both must have the same length, because getView reads each at
     * the same position.
     */
    public ArrayList<String> shownIds;
    public ArrayList<String> shownNames;
    public Context context;
    /**
     * Full data that CrsListFilter reads; index i of ids pairs with index i of names.
     */
    public ArrayList<String> ids;
    public ArrayList<String> names;

    public CrsListAdapter(Context c, ArrayList<String> ids, ArrayList<String> names) {
        this.context = c;
        this.ids = ids;
        this.names = names;

        // These are the same list objects as the full lists, so every row shows until a filter
        // publishes results.
        this.shownIds = ids;
        this.shownNames = names;
    }

    public int getCount() {
        return shownIds.size();
    }

    public Object getItem(int position) {
        return shownIds.get(position);
    }

    /**
     * The id is the position in the current shown lists, so the same entry gets a new id after
     * filtering.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CrsRowHolder holder;
        // Recycled rows reuse the holder from their tag and skip the view lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listviewdatalayoutcrs, null);

            holder = new CrsRowHolder();
            holder.idView = convertView.findViewById(R.id.textViewID);
            holder.nameView = convertView.findViewById(R.id.textViewName);

            convertView.setTag(holder);
        } else {
            holder = (CrsRowHolder) convertView.getTag();
        }

        holder.idView.setText(shownIds.get(position));
        holder.nameView.setText(shownNames.get(position));

        return convertView;
    }

    public class CrsRowHolder {
        public TextView idView, nameView;
    }

    /**
     * Each call builds a new filter bound to this adapter.
     */
    public Filter getFilter() {
        return new CrsListFilter(this);
    }
}
