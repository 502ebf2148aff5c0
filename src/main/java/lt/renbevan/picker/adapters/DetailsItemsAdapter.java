/*
 * Binds sale order or return lines to list rows showing code, name, quantity, unit and line total.
 * The list parameter accepts any subtype of DetailsItem, so one adapter serves lists of different
 * line types while getItem hands each back as a plain DetailsItem. Rows are recycled through a
 * ViewHolder cached in each row's tag, so getView inflates and looks up the five text views only
 * for new rows.
 */
package lt.renbevan.picker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lt.renbevan.picker.R;
import lt.renbevan.picker.model.DetailsItem;

/**
 * Read-only sale order or return lines, with no click handling and no filtering.
 */
public class DetailsItemsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference; a List<? extends DetailsItem> can be read but not added to, which fits an
     * adapter that only displays lines.
     */
    private List<? extends DetailsItem> mSaleOrderDetailsItems;

    public DetailsItemsAdapter(Context context, List<? extends DetailsItem> saleOrderDetailsItemList) {
        this.mContext = context;
        mSaleOrderDetailsItems = saleOrderDetailsItemList;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class ViewHolder
    {
        public TextView mTxtCode;
        public TextView mTxtName;
        public TextView mTxtQuantity;
        public TextView mTxtUnitOfMeasure;
        public TextView mTxtItemTotal;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        DetailsItemsAdapter.ViewHolder holder;
        if(convertView == null) {
            holder = new DetailsItemsAdapter.ViewHolder();

            convertView = mInflater.inflate(R.layout.order_details_list_item, null);

            holder.mTxtCode = (TextView) convertView.findViewById(R.id.txt_order_details_item_code);
            holder.mTxtName = (TextView) convertView.findViewById(R.id.txt_order_details_item_name);
            holder.mTxtQuantity = (TextView) convertView.findViewById(R.id.txt_order_details_item_quantity);
            holder.mTxtUnitOfMeasure = (TextView) convertView.findViewById(R.id.txt_order_details_item_unit);
            holder.mTxtItemTotal = (TextView) convertView.findViewById(R.id.txt_order_details_item_total);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTxtCode.setText(getItem(position).getCode());
        holder.mTxtName.setText(getItem(position).getName());
        // The quantity is shown exactly as String.valueOf prints it, without the fixed-decimal
        // formatting applied to the total.
        holder.mTxtQuantity.setText(String.valueOf(getItem(position).getQuantity()));
        holder.mTxtUnitOfMeasure.setText(getItem(position).getUnitOfMeasure());
        // The total always gets two decimals, e.g. 3.5 shows "3.50"; String.format without a
        // Locale uses the device's default locale, so the decimal separator may be a comma.
        holder.mTxtItemTotal.setText(String.format("%.2f", getItem(position).getItemTotal()));

        return convertView;
    }

    @Override
    public int getCount() {
        return mSaleOrderDetailsItems.size();
    }

    @Override
    public DetailsItem getItem(int position) {
        return mSaleOrderDetailsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
