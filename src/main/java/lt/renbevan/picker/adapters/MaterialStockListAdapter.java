package lt.renbevan.picker.adapters;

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

import lt.renbevan.picker.R;
import lt.renbevan.picker.fragment.events.EventMaterialsMineFragment;
import lt.renbevan.picker.model.RenbevanEventMaterial;
import lt.renbevan.picker.model.RenbevanMaterialStock;

/**
 * Filterable stock list: mMaterialStocks is the full source list, mMaterialStockResults is what
 * the list shows and what getItem reads.
 */
public class MaterialStockListAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    private List<RenbevanMaterialStock> mMaterialStocks;
    private ArrayList<RenbevanMaterialStock> mMaterialStockResults;
    private LayoutInflater mInflater;
    private EventMaterialsMineFragment mEventMaterialsMineFragment;

    // Adapter for material stock list inside event materials fragment
    public MaterialStockListAdapter(Context context, List<RenbevanMaterialStock> materialStocks, EventMaterialsMineFragment eventMaterialsMineFragment) {
        mContext = context;
        mMaterialStocks = materialStocks;
        mEventMaterialsMineFragment = eventMaterialsMineFragment;
        // Copy received list to results
        mMaterialStockResults = new ArrayList<>(materialStocks);

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The click listener is set on every bind because a recycled row may now stand for a different
     * position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls to findViewById() on each row..
        ViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no need to re-inflate it.
        // We only inflate a new View when the view supplied by ListView is null.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.event_component_item, null);
            holder.mTxtCode = (TextView) convertView.findViewById(R.id.txt_code);
            holder.mTxtQuantity = (TextView) convertView.findViewById(R.id.txt_quantity);
            holder.mTxtName = (TextView) convertView.findViewById(R.id.txt_name);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItem reads the displayed list at click time, so the item follows the current
                // filter.
                mEventMaterialsMineFragment.materialStockSelected(getItem(position));
            }
        });

        holder.mTxtCode.setText(getItem(position).getCode());
        holder.mTxtQuantity.setText(String.valueOf(getItem(position).getQuantityAvailable()));
        holder.mTxtName.setText(getItem(position).getName());

        return convertView;
    }

    @Override
    public int getCount() {
        return mMaterialStockResults.size();
    }


    @Override
    public RenbevanMaterialStock getItem(int position) {
        return mMaterialStockResults.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are disabled for ListView item clicks and selection; the row's own click listener
        // still fires.
        return false;
    }

    /**
     * ViewHolder class to store references to child views.
     *
     */
    public static class ViewHolder {
        public TextView mTxtCode;
        public TextView mTxtQuantity;
        public TextView mTxtName;
    }


    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread and replaces the displayed list with the
                // filter output.
                mMaterialStockResults = (ArrayList<RenbevanMaterialStock>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                ArrayList<RenbevanMaterialStock> FilteredItemArray = new ArrayList<>();
                int prevLength = 0, currLength = 0;

                // Filter by name or code only when more than two characters are entered
                if (constraint.length() > 2) {

                    if (prevLength > constraint.length()) {
                        FilteredItemArray.clear();
                        FilteredItemArray.addAll(mMaterialStocks);
                        prevLength = constraint.length();
                    }

                    currLength = constraint.length();
                    // Both sides are lowercased, so matching ignores case; e.g. "abc" matches the
                    // name "ABC-12" or a code containing "abc".
                    CharSequence upperConstraint = constraint.toString().toLowerCase();

                    for (int i = 0; i < mMaterialStocks.size(); i++) {

                        String dataNames = mMaterialStocks.get(i).getName();
                        String dataCodes = mMaterialStocks.get(i).getCode();
                        if (dataNames.toLowerCase().contains(upperConstraint.toString()) || dataCodes.toLowerCase().contains(upperConstraint.toString())) {
                            FilteredItemArray.add(mMaterialStocks.get(i));
                        }

                    }
                }
                else {
                    // With zero to two characters entered the full source list is shown.
                    FilteredItemArray.addAll(mMaterialStocks);
                }

                results.count = FilteredItemArray.size();
                results.values = FilteredItemArray;

                return results;

            }

        };

        return filter;

    }

    public List<RenbevanMaterialStock> getMaterialStocks() {
        // Returns the full source list, so rows hidden by the filter are found too.
        return mMaterialStocks;
    }

    // Adds the material to both the results and the source list
    public void addMaterialStock(RenbevanEventMaterial renbevanEventMaterial) {
        // Each list gets its own new object, so the two lists never share entries; removal from
        // the source list therefore matches by id.
        mMaterialStockResults.add(new RenbevanMaterialStock(renbevanEventMaterial.getId(), renbevanEventMaterial.getCode(), renbevanEventMaterial.getName(), renbevanEventMaterial.getQuantityOrdered()));
        mMaterialStocks.add(new RenbevanMaterialStock(renbevanEventMaterial.getId(), renbevanEventMaterial.getCode(), renbevanEventMaterial.getName(), renbevanEventMaterial.getQuantityOrdered()));
    }

    // Removes the material stock from the results and the first one with the same id from the source list
    public void removeMaterialStock(RenbevanMaterialStock renbevanMaterialStock) {
        // The displayed list is matched with remove(Object); the source list holds different
        // objects and is matched by id.
        mMaterialStockResults.remove(renbevanMaterialStock);

        for (RenbevanMaterialStock materialStock: mMaterialStocks) {
            if (materialStock.getId() == renbevanMaterialStock.getId()) {
                this.mMaterialStocks.remove(materialStock);
                // Stopping right after removal ends the for-each before it advances on the
                // modified list, which would throw ConcurrentModificationException.
                break;
            }
        }
    }
}
