package lt.renbevan.picker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lt.renbevan.picker.R;
import lt.renbevan.picker.fragment.events.EventMaterialsUsedFragment;
import lt.renbevan.picker.model.RenbevanEventMaterial;

/**
 * Materials registered on an event. The list passed in is the one shown, so changes made through
 * getOrderedMaterials show after notifyDataSetChanged. A tap on a row reports its position to the
 * fragment.
 */
public class EventMaterialsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<RenbevanEventMaterial> mEventMaterials;
    private EventMaterialsUsedFragment mEventMaterialsUsedFragment;

    public EventMaterialsAdapter(Context context, ArrayList<RenbevanEventMaterial> items, EventMaterialsUsedFragment fragment) {
        this.mContext = context;
        this.mEventMaterials = items;
        this.mEventMaterialsUsedFragment = fragment;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class ViewHolder {
        public TextView mTxtCode;
        public TextView mTxtName;
        public TextView mTxtQuantity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.event_component_item, null);

            holder.mTxtCode = (TextView) convertView.findViewById(R.id.txt_code);
            holder.mTxtQuantity = (TextView) convertView.findViewById(R.id.txt_quantity);
            holder.mTxtName = (TextView) convertView.findViewById(R.id.txt_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEventMaterialsUsedFragment.positionSelected(position);
            }
        });

        holder.mTxtCode.setText(getItem(position).getCode());
        holder.mTxtQuantity.setText(String.valueOf(getItem(position).getQuantityOrdered()));
        holder.mTxtName.setText(getItem(position).getName());

        return convertView;
    }

    @Override
    public int getCount() {
        return mEventMaterials.size();
    }

    @Override
    public RenbevanEventMaterial getItem(int position) {
        return mEventMaterials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public ArrayList<RenbevanEventMaterial> getOrderedMaterials() {
        return mEventMaterials;
    }
}
