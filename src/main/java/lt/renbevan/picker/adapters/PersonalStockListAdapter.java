/*
 * Shows personal stock entries with code, name and available quantity, and filters them by text
 * over name and code. Two lists are kept: mPersonalStocks, the full list passed in and edited in
 * place, and mPersonalStocksResults, the list currently displayed, which getCount and getItem
 * read. The Filter builds a new displayed list from the full list and swaps it in publishResults.
 * Row clicks hand the displayed stock item to the fragment, and the add and remove methods edit
 * both lists without notifying the view.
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
import lt.renbevan.picker.fragment.events.EventGiftsMineFragment;
import lt.renbevan.picker.model.RenbevanEventGift;
import lt.renbevan.picker.model.RenbevanPersonalStock;

public class PersonalStockListAdapter extends BaseAdapter implements Filterable {
    private Context                     mContext;
    private List<RenbevanPersonalStock>    mPersonalStocks;
    /**
     * Displayed subset; starts as a copy of the full list and is replaced by each filter run.
     */
    private ArrayList<RenbevanPersonalStock> mPersonalStocksResults;
    private LayoutInflater              mInflater;
    private EventGiftsMineFragment      mEventGiftsMineFragment;


    public PersonalStockListAdapter(Context context, List<RenbevanPersonalStock> personalStocks, EventGiftsMineFragment eventGiftsMineFragment)
    {
        mContext = context;
        mPersonalStocks = personalStocks;
        mEventGiftsMineFragment = eventGiftsMineFragment;

        // Copied so that replacing or editing the displayed list leaves the full list's membership
        // untouched.
        mPersonalStocksResults = new ArrayList<>(mPersonalStocks);

        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;

        if (view == null)
        {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.event_component_item, null);

            viewHolder.mTxtCode = view.findViewById(R.id.txt_code);
            viewHolder.mTxtQuantity = view.findViewById(R.id.txt_quantity);
            viewHolder.mTxtName = view.findViewById(R.id.txt_name);

            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)view.getTag();
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up when clicked, so it is whatever the displayed list holds
                // at that position at click time.
                mEventGiftsMineFragment.personalStockSelected(getItem(position));
            }
        });

        viewHolder.mTxtCode.setText(getItem(position).getCode());
        viewHolder.mTxtQuantity.setText(String.valueOf(getItem(position).getQuantityAvailable()));
        viewHolder.mTxtName.setText(getItem(position).getName());

        return view;
    }

    @Override
    public int getCount() {
        return mPersonalStocksResults.size();
    }

    @Override
    public RenbevanPersonalStock getItem(int position) {
        return mPersonalStocksResults.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled rows suppress the list's item-click handling; selection goes only through the
        // row listener set in getView.
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering always stores an ArrayList in values.
                mPersonalStocksResults = (ArrayList<RenbevanPersonalStock>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                int previousLength = 0;

                ArrayList<RenbevanPersonalStock> filteredItemArray = new ArrayList<>();

                // Only queries of three or more characters filter; "ab" or an empty query shows
                // the whole list.
                if (charSequence.length() > 2)
                {
                    if (previousLength > charSequence.length()){
                        // removing of the letter
                        filteredItemArray.clear();
                        filteredItemArray.addAll(mPersonalStocks);
                        charSequence.length();
                    }
                    else
                        // adding new letter
                        charSequence.length();

                    // Lowercasing the query here and each name and code below makes the match
                    // case-insensitive: "bLu" matches the name "Blue pen" or the code "XBLU1".
                    charSequence = charSequence.toString().toLowerCase();

                    // Each pass scans the full list, not the previous results, so a shorter query
                    // can bring back items a longer one dropped.
                    for (int i = 0; i < mPersonalStocks.size(); i++)
                    {
                        String dataNames = mPersonalStocks.get(i).getName();
                        String dataCodes = mPersonalStocks.get(i).getCode();

                        if (dataNames.toLowerCase().contains(charSequence.toString()) || dataCodes.toLowerCase().contains(charSequence.toString()))
                            filteredItemArray.add(mPersonalStocks.get(i));
                    }
                }
                else
                    filteredItemArray.addAll(mPersonalStocks);

                filterResults.count = filteredItemArray.size();
                filterResults.values = filteredItemArray;

                return filterResults;
            }
        };
    }

    public List<RenbevanPersonalStock> getPersonalStocks() { return mPersonalStocks; }

    public void addPersonalStock(RenbevanEventGift type) {
        // Two separate objects are built from the gift's id, code, name and ordered quantity, one
        // for each list. The new entry shows even if it does not match the active query, until the
        // next filter run.
        mPersonalStocksResults.add(new RenbevanPersonalStock(type.getId(), type.getCode(), type.getName(), type.getQuantityOrdered()));
        mPersonalStocks.add(new RenbevanPersonalStock(type.getId(), type.getCode(), type.getName(), type.getQuantityOrdered()));
    }

    public void removePersonalStock(RenbevanPersonalStock personalStock) {
        // This removal relies on the stock class's equals, while the full list is searched by id
        // below.
        mPersonalStocksResults.remove(personalStock);

        for(RenbevanPersonalStock persStock: mPersonalStocks)
        {
            if (persStock.getId() == personalStock.getId())
            {
                // Breaking right after the removal is required, since continuing a for-each over a
                // list just changed would normally throw ConcurrentModificationException. Only the
                // first entry with the matching id is removed.
                mPersonalStocks.remove(persStock);
                break;
            }
        }
    }

    public static class ViewHolder {
        public TextView mTxtCode;
        public TextView mTxtName;
        public TextView mTxtQuantity;
    }

}
