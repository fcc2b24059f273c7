/*
 * Backs the searchable pick lists. It keeps every row in list and the rows on screen in shown, and
 * draws each row as two labels. A case-insensitive substring filter on name narrows shown.
 * Filtering always scans the full list, and the result replaces shown on the UI thread before the
 * view is told to refresh, so getCount, getItem and getView only ever read shown.
 */
package normelin.com.kreonsilkindia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdapterOrderStatus extends BaseAdapter implements Filterable {
    /**
     * Full, unfiltered rows; the filter always searches these, so clearing the search brings every
     * row back.
     */
    List<ClassAdapter> list;
    /**
     * Rows on screen; it starts as the same list object and is swapped for each filter result.
     */
    List<ClassAdapter> shown;
    Context context;

    public AdapterOrderStatus(List<ClassAdapter> list, Context context) {
        this.list = list;
        this.shown = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view to reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_list_label, parent, false);
        }
        // The first label gets the row's name and the second its id; PlaceOrderForm reads the id
        // back from lblproname and parses it as an integer, so this pairing must stay in step with
        // that click handler.
        ClassAdapter row = shown.get(position);
        ((TextView) convertView.findViewById(R.id.lblproid)).setText(row.name);
        ((TextView) convertView.findViewById(R.id.lblproname)).setText(row.id);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                // Lower-casing both sides makes the match case-insensitive, so aIs finds PAISLEY;
                // an empty search is contained in every name, so it keeps all rows.
                String search = String.valueOf(text).toLowerCase();
                List<ClassAdapter> found = new ArrayList<ClassAdapter>();
                for (ClassAdapter row : list) {
                    if (String.valueOf(row.name).toLowerCase().contains(search)) {
                        found.add(row);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // shown is replaced here rather than in performFiltering, because Filter runs
                // performFiltering off the UI thread and this method on it.
                shown = (List<ClassAdapter>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
