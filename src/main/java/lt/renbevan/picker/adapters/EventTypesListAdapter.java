package lt.renbevan.picker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lt.renbevan.picker.R;
import lt.renbevan.picker.iterfaces.EventInfoListCallbacks;
import lt.renbevan.picker.model.RenbevanEventType;

/**
 * Shows event types by name. A tap on a row reports the type through EventInfoListCallbacks.
 */
public class EventTypesListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<RenbevanEventType> mEventTypes;
    private EventInfoListCallbacks mEventInfoListCallbacks;

    public EventTypesListAdapter(Context context, ArrayList<RenbevanEventType> eventTypes, EventInfoListCallbacks eventInfoListCallbacks) {
        this.mContext = context;
        this.mEventTypes = eventTypes;
        this.mEventInfoListCallbacks = eventInfoListCallbacks;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class ViewHolder {
        public TextView mTxtName;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.event_type_list_item, null);
            holder.mTxtName = (TextView) convertView.findViewById(R.id.txt_event_type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEventInfoListCallbacks.eventTypeSelected(getItem(position));
            }
        });

        holder.mTxtName.setText(getItem(position).eventTypeName);

        return convertView;
    }

    @Override
    public int getCount() {
        return mEventTypes.size();
    }

    @Override
    public RenbevanEventType getItem(int position) {
        return mEventTypes.get(position);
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
