/*
 * Binds a list of RenbevanOrderItem objects to list rows, showing each item's name, code,
 * quantity, unit price with currency and line total. getView reuses recycled rows through the
 * ViewHolder kept in the row's tag, reads every field through getItem, and sends row clicks to the
 * callback as a position. The list given to the constructor is kept by reference, and
 * setEventOrderItems swaps it without calling notifyDataSetChanged, so the caller must refresh the
 * list view.
 */
package lt.renbevan.picker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import lt.renbevan.picker.R;
import lt.renbevan.picker.iterfaces.OrderedListItemSelectionCallback;
import lt.renbevan.picker.model.RenbevanOrderItem;

public class OrderedItemsAdapter extends BaseAdapter {
    private Context                         mContext;
    private List<RenbevanOrderItem>            mEventOrderItems;
    private OrderedListItemSelectionCallback    mEventOrderedItemSelectionCallback;
    private LayoutInflater                  mInflater;

    public OrderedItemsAdapter(Context context, List<RenbevanOrderItem> events, OrderedListItemSelectionCallback eventOrderedItemSelectionCallback)
    {
        mContext = context;
        mEventOrderItems = events;
        mEventOrderedItemSelectionCallback = eventOrderedItemSelectionCallback;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;

        if (view == null)
        {
            viewHolder = new ViewHolder();

            // Inflating with a null parent means layout parameters declared on the layout's root
            // are not applied to the row.
            view = mInflater.inflate(R.layout.ordered_item_list_item, null);

            viewHolder.mTxtName = view.findViewById(R.id.txt_ordered_item_name);
            viewHolder.mTxtCode = view.findViewById(R.id.txt_ordered_item_code);
            viewHolder.mTxtQuantity = view.findViewById(R.id.txt_ordered_item_quantity);
            viewHolder.mTxtPrice = view.findViewById(R.id.txt_ordered_item_price);
            viewHolder.mTxtTotal = view.findViewById(R.id.txt_ordered_item_total);

            // Storing the holder in the tag lets a recycled row skip the findViewById lookups in
            // the else branch.
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)view.getTag();
        }

        // The listener is replaced on every bind rather than only at inflation, because a recycled
        // row may last have shown another position and would otherwise report that stale position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventOrderedItemSelectionCallback.itemSelected(position);
            }
        });

        viewHolder.mTxtName.setText(getItem(position).getName());
        viewHolder.mTxtCode.setText(getItem(position).getCode());
        viewHolder.mTxtQuantity.setText(String.valueOf(getItem(position).getQuantity()));
        // The unit price is joined as-is with no rounding, unlike the total below.
        viewHolder.mTxtPrice.setText(getItem(position).getPriceFinal() + " " + getItem(position).getPriceCurrency());
        // The total is quantity times final price, rounded to two decimals in the device locale:
        // quantity 3 at price 2.5 shows 7.50, or 7,50 where the locale uses a decimal comma,
        // followed by the currency.
        viewHolder.mTxtTotal.setText(String.format(Locale.getDefault(), "%.2f", getItem(position).getQuantity()*getItem(position).getPriceFinal()) + " "
                + getItem(position).getPriceCurrency());

        return view;
    }

    public static class ViewHolder {
        public TextView mTxtName;
        public TextView mTxtCode;
        public TextView mTxtQuantity;
        public TextView mTxtPrice;
        public TextView mTxtTotal;
    }

    @Override
    public int getCount() {
        return mEventOrderItems.size();
    }

    @Override
    public RenbevanOrderItem getItem(int position) {
        return mEventOrderItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list contents change.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows report as disabled, so the list's own item-click handling does not fire; clicks
        // reach the callback only through the per-row listener set in getView.
        return false;
    }

    public List<RenbevanOrderItem> getOrderItems() { return mEventOrderItems; }

    public void setEventOrderItems(List<RenbevanOrderItem> eventOrderItems) { this.mEventOrderItems = eventOrderItems; }
}
