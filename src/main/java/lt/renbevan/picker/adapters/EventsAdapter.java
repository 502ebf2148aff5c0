/*
 * Fills a list with one row per RenbevanEvent, showing start and end time, name and an address
 * built from street and city. Row views are reused through a ViewHolder kept in each view's tag,
 * so the TextView lookups happen only when a row is first inflated. A tap on a row calls back into
 * the owning EventsFragment with the row position and the flag given at construction. isEnabled
 * returns false for every row, so taps reach the code only through the click listener set on each
 * row view.
 */
package lt.renbevan.picker.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lt.renbevan.picker.R;
import lt.renbevan.picker.fragment.events.EventsFragment;
import lt.renbevan.picker.model.RenbevanEvent;
import lt.renbevan.picker.utils.Utils;

public class EventsAdapter extends BaseAdapter {

    private Context mContext;
    private List<RenbevanEvent> mEvents;
    private LayoutInflater mInflater;
    private EventsFragment mEventsFragment;
    /**
     * Passed unchanged as the second argument to EventsFragment.createEvent on every row click.
     */
    private boolean mTodaysEvent;

    public static class ViewHolder {
        public TextView mTxtStartTime;
        public TextView mTxtEndTime;
        public TextView mTxtName;
        public TextView mTxtAddress;
    }

    public EventsAdapter(Context context, List<RenbevanEvent> values, EventsFragment eventsFragment, boolean todaysEvent) {
        mContext = context;
        mEvents = values;
        mEventsFragment = eventsFragment;
        mTodaysEvent = todaysEvent;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // four TextViews are cached in a ViewHolder stored as the view tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.events_item, null);
            holder.mTxtStartTime = (TextView) convertView.findViewById(R.id.txt_event_start);
            holder.mTxtEndTime = (TextView) convertView.findViewById(R.id.txt_event_end);
            holder.mTxtName = (TextView) convertView.findViewById(R.id.txt_customer);
            holder.mTxtAddress = (TextView) convertView.findViewById(R.id.txt_customer_address);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on every bind because a recycled view would otherwise keep the
        // listener, and the captured position, of the row it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventsFragment.createEvent(false, mTodaysEvent, position);

                Log.e("EADD", "POS " + position);
            }
        });

        holder.mTxtStartTime.setText(Utils.convertDate(getItem(position).getStartTime(), 2));
        // End times of 11 characters or fewer show "-" instead of being converted; longer strings
        // go through convertDate with the same format code as the start time.
        holder.mTxtEndTime.setText(getItem(position).getEndTime().length() > 11 ?
                Utils.convertDate(getItem(position).getEndTime(), 2) : "-");
        holder.mTxtName.setText(getItem(position).getName());

        // For street "Main 1" and city "Town" this gives "Main 1, Town"; if only one of them is
        // non-empty, that one alone is shown; if both are null or empty, the text is cleared to
        // "".
        String customerAddress = "";
        if (getItem(position).getAddressStreet() != null && !getItem(position).getAddressStreet().isEmpty()) {
            customerAddress = getItem(position).getAddressStreet();

            if (getItem(position).getAddressCity() != null && !getItem(position).getAddressCity().isEmpty()) {
                customerAddress = getItem(position).getAddressStreet() + ", " + getItem(position).getAddressCity();
            }
        } else {
            if (getItem(position).getAddressCity() != null && !getItem(position).getAddressCity().isEmpty()) {
                customerAddress = getItem(position).getAddressCity();
            }
        }
        holder.mTxtAddress.setText(customerAddress);

        return convertView;
    }

    @Override
    public int getCount() {
        return mEvents.size();
    }

    @Override
    public RenbevanEvent getItem(int position) {
        return mEvents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are never enabled, so the list does not treat them as selectable and does not fire item
     * clicks; the per-view listener above handles taps.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

}
