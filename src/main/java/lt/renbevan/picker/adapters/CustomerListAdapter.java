/*
 * Shows a searchable list of customers and reports a tapped customer to an EventInfoListCallbacks
 * listener. Two lists are kept: mCustomers is the full source, and mCustomersResults is what
 * getView, getCount and getItem read. The filter scans the full list on a background thread for a
 * case-insensitive substring in name, registration code, address or city, then swaps the displayed
 * list and refreshes the view on the UI thread. Rows are recycled through a ViewHolder stored in
 * each row's tag, and items are reported disabled so taps reach only the per-row listener.
 */
package lt.renbevan.picker.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import lt.renbevan.picker.R;
import lt.renbevan.picker.iterfaces.EventInfoListCallbacks;
import lt.renbevan.picker.model.RenbevanCustomerInfoPartial;

public class CustomerListAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Full, unfiltered source held by reference; performFiltering reads only from it, so every
     * search starts from all customers rather than from the previous results.
     */
    private ArrayList<RenbevanCustomerInfoPartial> mCustomers;
    /**
     * Currently displayed subset; it starts as a copy of every customer so the list is full before
     * any search, and publishResults replaces it wholesale.
     */
    private ArrayList<RenbevanCustomerInfoPartial> mCustomersResults;
    private EventInfoListCallbacks mEventInfoListCallbacks;

    public CustomerListAdapter(Context context, ArrayList<RenbevanCustomerInfoPartial> customers, EventInfoListCallbacks eventInfoListCallbacks) {
        this.mContext = context;
        this.mCustomers = customers;
        mCustomersResults = new ArrayList<RenbevanCustomerInfoPartial>(this.mCustomers);
        this.mEventInfoListCallbacks = eventInfoListCallbacks;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class ViewHolder
    {
        public TextView mTxtCustomerName;
        public TextView mTxtCustomerCode;
        public TextView mTxtCustomerCompanyCode;
        public TextView mTxtCustomerAddress;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        CustomerListAdapter.ViewHolder holder;
        if(convertView == null) {
            holder = new CustomerListAdapter.ViewHolder();

            convertView = mInflater.inflate(R.layout.customers_filter_list_item, null);

            holder.mTxtCustomerName = (TextView) convertView.findViewById(R.id.txt_customer_name);
            holder.mTxtCustomerCode = (TextView) convertView.findViewById(R.id.txt_customer_code);
            holder.mTxtCustomerCompanyCode = (TextView) convertView.findViewById(R.id.txt_customer_company_code);
            holder.mTxtCustomerAddress = (TextView) convertView.findViewById(R.id.txt_customer_address);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Reattached on every bind so a recycled row reports the customer at its current position
        // in the filtered list.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEventInfoListCallbacks.customerSelected(mCustomersResults.get(position));
            }
        });

        holder.mTxtCustomerName.setText(mCustomersResults.get(position).getName());
        holder.mTxtCustomerCode.setText(mCustomersResults.get(position).getCode());
        holder.mTxtCustomerCompanyCode.setText(mCustomersResults.get(position).getRegCode());

        // Builds the address line from address and city, treating null and empty alike: address
        // "A" with city "B" gives "A, B", only "A" gives "A", only city "B" gives "B", and neither
        // leaves the line blank.
        String customerAddress = "";

        if(getItem(position).getAddress() != null && !getItem(position).getAddress().isEmpty()){
            customerAddress = getItem(position).getAddress();
            if(getItem(position).getCity() != null && !getItem(position).getCity().isEmpty())
                customerAddress = getItem(position).getAddress() + ", " +getItem(position).getCity();
        }
        else if(getItem(position).getCity() != null && !getItem(position).getCity().isEmpty())
            customerAddress = getItem(position).getCity();

        holder.mTxtCustomerAddress.setText(customerAddress);

        return convertView;
    }

    @Override
    public int getCount() {
        return mCustomersResults.size();
    }

    @Override
    public RenbevanCustomerInfoPartial getItem(int position) {
        return mCustomersResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * False for every row turns off the list's own click and selection handling; taps still reach
     * the listener set in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call, but every instance reads mCustomers and writes
        // mCustomersResults of this adapter, so they all share that state.
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // publishResults runs on the UI thread, so swapping the list here keeps getCount
                // and getView in step with what the list view draws.
                mCustomersResults = (ArrayList<RenbevanCustomerInfoPartial>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<RenbevanCustomerInfoPartial> FilteredItemArray = new ArrayList<RenbevanCustomerInfoPartial>();

                int length = 0;
                // Searching starts at two characters: for a constraint of length 0 or 1, e.g. "a",
                // every customer is returned, so clearing the search box restores the full list.
                if (constraint.length() > 1) {
                    if (length > constraint.length()) {

                        FilteredItemArray.clear();
                        FilteredItemArray.addAll(mCustomers);
                        length = constraint.length();
                    } else {
                        length = constraint.length();
                    }
                    // Lower-casing the query and each field makes the match case-insensitive, e.g.
                    // "ab" matches a name "Abc" and a code "XAB1".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mCustomers.size(); i++) {

                        String dataNames = mCustomers.get(i).getName();
                        String dataCodes = mCustomers.get(i).getRegCode();
                        String dataAddresses = mCustomers.get(i).getAddress();
                        String dataCities = mCustomers.get(i).getCity();

                        // Because the tests are joined with ||, a customer is added once even when
                        // several fields match; a null address or city simply fails its own test.
                        if (dataNames.toLowerCase().contains(constraint.toString()) || dataCodes.toLowerCase().contains(constraint.toString()) ||
                                (dataAddresses != null && dataAddresses.toLowerCase().contains(constraint.toString())) ||
                                (dataCities != null && dataCities.toLowerCase().contains(constraint.toString()))) {
                            FilteredItemArray.add(mCustomers.get(i));
                        }
                    }
                } else {
                    FilteredItemArray.addAll(mCustomers);
                }
                // set the Filtered result to return
                results.count = FilteredItemArray.size();
                results.values = FilteredItemArray;
                Log.e("VALUES", results.values.toString());
                return results;
            }
        };
        return filter;
    }
}
