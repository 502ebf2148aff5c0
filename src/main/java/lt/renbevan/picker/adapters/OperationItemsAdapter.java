package lt.renbevan.picker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lt.renbevan.picker.R;
import lt.renbevan.picker.model.RenbevanOperationItem;

// Adapter for operation items list
public class OperationItemsAdapter extends BaseAdapter {
    private List<RenbevanOperationItem> mSaleOrderItems;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * The list is kept by reference; changes to it show only after notifyDataSetChanged.
     */
    public OperationItemsAdapter(Context context, List<RenbevanOperationItem> saleOrderItemsList) {
        mContext = context;
        mSaleOrderItems = saleOrderItemsList;

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls to findViewById() on each row..
        ViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no need to re-inflate it.
        // We only inflate a new View when the view supplied by ListView is null.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.operation_items_item, null);
            holder.mTxtCode = (TextView) convertView.findViewById(R.id.txt_code);
            holder.mTxtName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.mTxtQuantity = (TextView) convertView.findViewById(R.id.txt_quantity);
            holder.mTxtPrice = (TextView) convertView.findViewById(R.id.txt_price);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTxtCode.setText(getItem(position).getCode());
        holder.mTxtName.setText(getItem(position).getName());
        // Quantity and unit are joined by one space; the number prints as its type's
        // String.valueOf form.
        holder.mTxtQuantity.setText(String.valueOf(getItem(position).getCountIn()) + " " + getItem(position).getUOM());
        // Price and currency are joined by one space, unlike the debt rows.
        holder.mTxtPrice.setText(String.valueOf(getItem(position).getPrice()) + " " + getItem(position).getCurrency());

        return convertView;
    }

    public int getCount() {
        return mSaleOrderItems.size();
    }

    @Override
    public RenbevanOperationItem getItem(int position) {
        return mSaleOrderItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Item rows are display only and cannot be clicked or selected.
        return false;
    }

    /**
     * ViewHolder class to store references to child views.
     *
     */
    public static class ViewHolder {
        public TextView mTxtCode;
        public TextView mTxtName;
        public TextView mTxtQuantity;
        public TextView mTxtPrice;
    }
}
