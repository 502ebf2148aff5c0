/*
 * Feeds a list view with assemble detail rows, each showing a material's code, name, formatted
 * quantity and unit of measure. The caller's list is held by reference and read on every getCount
 * and getItem call, so changes to it appear once the list view is told to refresh. Rows are
 * recycled: getView inflates a row once, caches its four text views in a ViewHolder stored as the
 * view's tag, and reuses that holder later. There is no click handling and no filtering.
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
import lt.renbevan.picker.model.AssembleDetailsItem;
import lt.renbevan.picker.utils.Utils;

public class AssembleDetailsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied; getView, getCount and getItem all index into it, so any
     * position asked for must be below its size.
     */
    private List<AssembleDetailsItem> mAssemleProductDetailsItems;

    public AssembleDetailsAdapter(Context context, List<AssembleDetailsItem> assembleDetailsItems) {
        this.mContext = context;
        mAssemleProductDetailsItems = assembleDetailsItems;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Caches a row's text views so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder
    {
        public TextView mTxtCode;
        public TextView mTxtName;
        public TextView mTxtQuantity;
        public TextView mTxtUnitOfMeasure;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        AssembleDetailsAdapter.ViewHolder holder;
        if(convertView == null) {
            holder = new AssembleDetailsAdapter.ViewHolder();

            convertView = mInflater.inflate(R.layout.assemble_details_list_item, null);

            holder.mTxtCode = (TextView) convertView.findViewById(R.id.txt_assemble_details_material_code);
            holder.mTxtName = (TextView) convertView.findViewById(R.id.txt_assemble_details_material_name);
            holder.mTxtQuantity = (TextView) convertView.findViewById(R.id.txt_assemble_details_material_quantity);
            holder.mTxtUnitOfMeasure = (TextView) convertView.findViewById(R.id.txt_assemble_details_material_unit);

            convertView.setTag(holder);
        }
        else {
            // A recycled row carries the holder attached when it was first inflated, so only the
            // text needs rebinding below.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTxtCode.setText(getItem(position).getCode());
        holder.mTxtName.setText(getItem(position).getName());
        holder.mTxtQuantity.setText(Utils.RenbevanDoubleFormater(getItem(position).getQuantity()));
        holder.mTxtUnitOfMeasure.setText(getItem(position).getUnitOfMeasure());

        return convertView;
    }

    @Override
    public int getCount() {
        return mAssemleProductDetailsItems.size();
    }

    @Override
    public AssembleDetailsItem getItem(int position) {
        return mAssemleProductDetailsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
