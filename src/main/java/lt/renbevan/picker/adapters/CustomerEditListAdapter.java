package lt.renbevan.picker.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lt.renbevan.picker.R;
import lt.renbevan.picker.iterfaces.CustomerEditListCallbacks;

/**
 * Entries to pick on the customer form (countries, cities, classes, payment terms, discount
 * catalogs). A tap on a row reports the entry through CustomerEditListCallbacks and then closes
 * the dialog that holds the list.
 */
public abstract class CustomerEditListAdapter<T> extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<T> mItems;
    private Dialog mDialog;
    protected CustomerEditListCallbacks mCustomerEditListCallbacks;

    public CustomerEditListAdapter(Context context, ArrayList<T> items, Dialog dialog,
              CustomerEditListCallbacks customerEditListCallbacks) {
        this.mContext = context;
        this.mItems = items;
        this.mDialog = dialog;
        this.mCustomerEditListCallbacks = customerEditListCallbacks;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** The text of the entry's row. */
    protected abstract String getName(T item);

    /** Reports the tapped entry. */
    protected abstract void select(T item);

    public static class ViewHolder {
        public TextView mTxtName;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.customer_info_edit_list_item, null);
            holder.mTxtName = (TextView) convertView.findViewById(R.id.txt_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select(getItem(position));
                mDialog.dismiss();
            }
        });

        holder.mTxtName.setText(getName(getItem(position)));

        return convertView;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
