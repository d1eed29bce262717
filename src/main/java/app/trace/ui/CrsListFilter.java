package app.trace.ui;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * Does a case-insensitive prefix filter on ids and keeps names in step. The adapter's shown lists
 * are replaced during performFiltering, so publishResults only needs to notify. constraint must
 * not be null, and an empty one matches every row.
 */
public class CrsListFilter extends Filter {
    private final CrsListAdapter adapter;

    public CrsListFilter( CrsListAdapter adapter){
        super(); 
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {

        FilterResults filterResultsid = new FilterResults();
        FilterResults filterResultsname = new FilterResults();

        ArrayList<String> filteredId = new ArrayList<String>();
        ArrayList<String> filteredName = new ArrayList<String>();

        constraint = constraint.toString().toLowerCase();
        for (int i = 0; i < adapter.ids.size(); i++) {
            String data = adapter.ids.get(i);
            String name = adapter.names.get(i);

            if (data.toLowerCase().startsWith(constraint.toString())) {
                filteredId.add(data);
                filteredName.add(name);
            }
        }


        filterResultsid.count = filteredId.size();
        filterResultsid.values = filteredId;
        adapter.shownIds = filteredId;

        filterResultsname.count = filteredName.size();
        filterResultsname.values = filteredName;
        adapter.shownNames = filteredName;

        return filterResultsid;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        adapter.notifyDataSetChanged();
    }
}
