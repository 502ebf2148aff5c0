/*
 * Shows an event's order items with code, price, optional group name and item name, lets the user
 * search them, and reports a tapped item through an OrderListItemSelectionCallback.
 * mEventOrderItems is the full source and mEventOrderResults the displayed subset that getView,
 * getCount and getItem read. The filter scans the full list off the UI thread, matching the query
 * against name, code or group according to mFilterType, then swaps the displayed list and
 * refreshes on the UI thread. Rows are recycled through a ViewHolder in the view's tag, and items
 * are reported disabled so taps reach only each row's listener.
 */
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
import lt.renbevan.picker.constants.RenbevanTypes;
import lt.renbevan.picker.iterfaces.OrderListItemSelectionCallback;
import lt.renbevan.picker.model.RenbevanEventOrderItem;

public class EventOrderItemsFilterAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Full source for searching; performFiltering reads only this list, never the current results.
     */
    private List<RenbevanEventOrderItem> mEventOrderItems;
    private OrderListItemSelectionCallback mEventOrderItemSelectionCallback;
    /**
     * Displayed subset; it starts as a copy of the whole source so everything is shown before a
     * search, and publishResults replaces it.
     */
    private ArrayList<RenbevanEventOrderItem> mEventOrderResults;
    /**
     * Chooses which fields a search compares; it is read inside performFiltering, so a change
     * affects only the next filter run.
     */
    private RenbevanTypes.FilterType mFilterType;

    public EventOrderItemsFilterAdapter(Context context, List<RenbevanEventOrderItem> events, OrderListItemSelectionCallback eventOrderItemSelectionCallback,
                                        RenbevanTypes.FilterType filterType) {
        this.mContext = context;
        mEventOrderItems = events;
        mEventOrderItemSelectionCallback = eventOrderItemSelectionCallback;
        mEventOrderResults = new ArrayList<RenbevanEventOrderItem>(mEventOrderItems);
        mFilterType = filterType;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class ViewHolder
    {
        public TextView mTxtCode;
        public TextView mTxtPrice;
        public TextView mItemGroupName;
        public TextView mTxtName;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        EventOrderItemsFilterAdapter.ViewHolder holder;
        if(convertView == null) {
            holder = new EventOrderItemsFilterAdapter.ViewHolder();

            convertView = mInflater.inflate(R.layout.events_meterial_item, null);

            holder.mTxtCode = (TextView) convertView.findViewById(R.id.txt_code);
            holder.mTxtPrice = (TextView) convertView.findViewById(R.id.txt_quantity);
            holder.mItemGroupName = (TextView) convertView.findViewById(R.id.txt_item_group_name);
            holder.mTxtName = (TextView) convertView.findViewById(R.id.txt_name);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset on every bind so the callback gets the item now at this row's position in the
        // filtered list.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEventOrderItemSelectionCallback.itemSelected(mEventOrderResults.get(position));
            }
        });

        holder.mTxtCode.setText(getItem(position).getCode());
        // Final price and currency are joined with a space, e.g. 12.5 and "EUR" show "12.5 EUR".
        holder.mTxtPrice.setText(getItem(position).getPriceFinal() + " " + getItem(position).getPriceCurrency());

        // The group line is hidden when the item's group has no name and shown otherwise; both
        // branches set visibility because a recycled row may still carry the previous item's
        // state.
        if(getItem(position).getItemGroup().name != null ) {
            holder.mItemGroupName.setVisibility(View.VISIBLE);
            holder.mItemGroupName.setText(getItem(position).getItemGroup().name);
        }
        else
            holder.mItemGroupName.setVisibility(View.GONE);
        holder.mTxtName.setText(getItem(position).getName());

        return convertView;
    }

    @Override
    public int getCount() {
        return mEventOrderResults.size();
    }

    @Override
    public RenbevanEventOrderItem getItem(int position) {
        return mEventOrderResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public List<RenbevanEventOrderItem> getEventOrderItems() {
        return mEventOrderItems;
    }

    /**
     * Replaces the search source only; the displayed list keeps the old items until the filter
     * runs again.
     */
    public void setEventOrderItems(List<RenbevanEventOrderItem> eventOrderItems) {
        mEventOrderItems = eventOrderItems;
    }

    public RenbevanTypes.FilterType getFilterType() {
        return mFilterType;
    }

    /**
     * Takes effect on the next filter call; the results already shown are not re-filtered here.
     */
    public void setFilterType(RenbevanTypes.FilterType filterType) {
        mFilterType = filterType;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                mEventOrderResults = (ArrayList<RenbevanEventOrderItem>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<RenbevanEventOrderItem> FilteredItemArray = new ArrayList<RenbevanEventOrderItem>();

                int length = 0;
                // A search needs at least three characters; for shorter input, e.g. "ab", every
                // item is returned, so clearing the query restores the whole list.
                if (constraint.length() > 2) {
                    if (length > constraint.length()) {

                        FilteredItemArray.clear();
                        FilteredItemArray.addAll(mEventOrderItems);
                        length = constraint.length();
                    } else {
                        length = constraint.length();
                    }
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mEventOrderItems.size(); i++) {

                        String dataNames = mEventOrderItems.get(i).getName();
                        String dataCodes = mEventOrderItems.get(i).getCode();
                        String dataGroups = mEventOrderItems.get(i).getItemGroup().name;

                        // ALL keeps items whose name or code contains the lower-cased query, NAME
                        // and CODE test one field each, and GROUP tests the group name, skipping
                        // items whose group has no name; any other filter type matches nothing.
                        // Each item is added at most once. Example: with ALL and query "abc", an
                        // item named "ABCD" with code "X1" is kept.
                        if (mFilterType == RenbevanTypes.FilterType.ALL) {
                            if (dataNames.toLowerCase().contains(constraint.toString()) || (dataCodes.toLowerCase().contains(constraint.toString()))) {
                                FilteredItemArray.add(mEventOrderItems.get(i));
                            }
                        }
                        else {
                            if (mFilterType == RenbevanTypes.FilterType.NAME) {
                                if (dataNames.toLowerCase().contains(constraint.toString())) {
                                    FilteredItemArray.add(mEventOrderItems.get(i));
                                }
                            }
                            else if (mFilterType == RenbevanTypes.FilterType.CODE) {
                                if (dataCodes.toLowerCase().contains(constraint.toString())) {
                                    FilteredItemArray.add(mEventOrderItems.get(i));
                                }
                            }
                            else if (dataGroups != null) {
                                if (mFilterType == RenbevanTypes.FilterType.GROUP) {
                                    if (dataGroups.toLowerCase().contains(constraint.toString())) {
                                        FilteredItemArray.add(mEventOrderItems.get(i));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    FilteredItemArray.addAll(mEventOrderItems);
                }
                // set the Filtered result to return
                results.count = FilteredItemArray.size();
                results.values = FilteredItemArray;
                return results;
            }
        };
        return filter;
    }
}
