/*
 * Shows the previous day's events in a ListView, using the same layout and adapter as the today
 * list but with the adapter flag set to false. newInstance puts the list in the arguments under
 * "events_list" and keeps the events fragment in a field, and onCreate copies the list back out.
 * onCreateView wires the list to the adapter, hides the progress frame and reveals a no-events
 * notice for an empty list. Each start logs a screen view.
 */
package lt.renbevan.picker.fragment.events;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.EventsAdapter;
import lt.renbevan.picker.model.RenbevanEvent;

/**
 * Fragment that lists yesterday's events.
 */
public class EventsYesterdayFragment extends Fragment {

    private String TAG = this.getClass().getSimpleName();
    private String fragmentName = this.getClass().getCanonicalName();

    private ArrayList<RenbevanEvent> mEventsYesterday;
    private ListView mEventsYesterdayListView;
    private View mRootView;
    private EventsFragment mEventsFragment;

    public static EventsYesterdayFragment newInstance(ArrayList<RenbevanEvent> eventsYesterday,
            EventsFragment eventsFragment) {
        EventsYesterdayFragment fragment = new EventsYesterdayFragment();
        Bundle args = new Bundle();
        args.putSerializable("events_list", eventsYesterday);
        fragment.setArguments(args);
        // Only the list goes into the bundle. The events fragment is held in this field alone and
        // is passed straight to the adapter.
        fragment.setEventsFragment(eventsFragment);
        return fragment;
    }

    public EventsYesterdayFragment setEventsFragment(EventsFragment eventsFragment) {
        mEventsFragment = eventsFragment;
        return this;
    }

    public EventsYesterdayFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is set only when arguments exist. If they are missing, mEventsYesterday stays
        // null and onCreateView cannot read its size.
        if (getArguments() != null) {
            mEventsYesterday =
                    getArguments().getParcelableArrayList("events_list");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(fragmentName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_operation_info, container, false);

        mEventsYesterdayListView = (ListView) mRootView.findViewById(R.id.lv_operation_info_list);
        // false is the flag value that separates this list from the today list, which passes true.
        EventsAdapter eventsAdapter =
                new EventsAdapter(getActivity().getApplicationContext(), mEventsYesterday, mEventsFragment, false);
        mEventsYesterdayListView.setAdapter(eventsAdapter);

        mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
        // An empty list leaves the ListView with no rows and reveals the shared no-events text in
        // its place.
        if (mEventsYesterday.size() == 0) {
            TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
            txtNoItems.setVisibility(View.VISIBLE);
            txtNoItems.setText(R.string.notification_event_no_events);
        }

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a MainDashboardActivity host is told of section 5. Any other host gets no call.
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(5);
        }
    }

}
