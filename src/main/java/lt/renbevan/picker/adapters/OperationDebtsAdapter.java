package lt.renbevan.picker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lt.renbevan.picker.R;
import lt.renbevan.picker.model.RenbevanOperationDebt;
import lt.renbevan.picker.utils.Utils;

// Operation debt items
public class OperationDebtsAdapter extends BaseAdapter {
    private Context mContext;
    private List<RenbevanOperationDebt> mSaleOrderCustomerDebts;
    private LayoutInflater mInflater;

    /**
     * The list is kept by reference; changes to it show only after notifyDataSetChanged.
     */
    public OperationDebtsAdapter(Context context, List<RenbevanOperationDebt> saleOrderCustomerDebts) {
        mContext = context;
        mSaleOrderCustomerDebts = saleOrderCustomerDebts;

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls to findViewById() on each row..
        ViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no need to re-inflate it.
        // We only inflate a new View when the view supplied by ListView is null.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.operation_debts_item, null);
            holder.mTxtDate = (TextView) convertView.findViewById(R.id.txt_date);
            holder.mTxtDocNo = (TextView) convertView.findViewById(R.id.txt_doc_id);
            holder.mTxtDebt = (TextView) convertView.findViewById(R.id.txt_debt);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The web-service date string is converted for display by Utils.
        holder.mTxtDate.setText(Utils.renbevanWsDateTimeToDateTime(getItem(position).getDate()));
        holder.mTxtDocNo.setText(mContext.getText(R.string.number_short) + " " + getItem(position).getDocID());
        // E.g. sum 12.5, currency "EUR" and 3 days old show as "12.5EUR (3d.)"; no space separates
        // the sum from the currency.
        holder.mTxtDebt.setText(String.valueOf(getItem(position).getSum()) + getItem(position).getCurrency() + " (" + getItem(position).getDaysOld() + "d.)");

        return convertView;
    }

    public int getCount() {
        return mSaleOrderCustomerDebts.size();
    }

    @Override
    public RenbevanOperationDebt getItem(int position) {
        return mSaleOrderCustomerDebts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Debt rows are display only and cannot be clicked or selected.
        return false;
    }

    /**
     * ViewHolder class to store references to child views.
     *
     */
    public static class ViewHolder {
        public TextView mTxtDate;
        public TextView mTxtDocNo;
        public TextView mTxtDebt;
    }
}
