package lt.renbevan.picker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lt.renbevan.picker.R;
import lt.renbevan.picker.model.RenbevanEventComponent;

/**
 * Gifts or materials registered on an event. The list passed in is the one shown, so changes made
 * to it show after notifyDataSetChanged. A tap on a row reports its position through
 * positionSelected.
 */
public abstract class EventComponentsAdapter<T extends RenbevanEventComponent> extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    protected ArrayList<T> mEventComponents;

    public EventComponentsAdapter(Context context, ArrayList<T> items) {
        this.mContext = context;
        this.mEventComponents = items;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** Reports the tapped row. */
    protected abstract void positionSelected(int position);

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
                positionSelected(position);
            }
        });

        holder.mTxtCode.setText(getItem(position).getCode());
        holder.mTxtQuantity.setText(String.valueOf(getItem(position).getQuantityOrdered()));
        holder.mTxtName.setText(getItem(position).getName());

        return convertView;
    }

    @Override
    public int getCount() {
        return mEventComponents.size();
    }

    @Override
    public T getItem(int position) {
        return mEventComponents.get(position);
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
