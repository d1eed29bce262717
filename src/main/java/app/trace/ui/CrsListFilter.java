package app.trace.ui;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * Does a case-insensitive prefix filter on ids and keeps names in step. performFiltering runs on
 * the filter's worker thread, so the adapter's shown lists are replaced in publishResults, on the
 * UI thread. constraint must not be null, and an empty one matches every row.
 */
public class CrsListFilter extends Filter {
    private final CrsListAdapter adapter;

    public CrsListFilter( CrsListAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {

        FilterResults filterResultsid = new FilterResults();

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
        // Both lists travel to publishResults together.
        filterResultsid.values = new Object[]{filteredId, filteredName};

        return filterResultsid;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void publishResults(CharSequence constraint, FilterResults results) {
        Object[] lists = (Object[]) results.values;
        adapter.shownIds = (ArrayList<String>) lists[0];
        adapter.shownNames = (ArrayList<String>) lists[1];
        adapter.notifyDataSetChanged();
    }
}
