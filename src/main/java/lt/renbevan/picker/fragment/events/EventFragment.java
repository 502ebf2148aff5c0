/*
 * Hosts the event screen: a ViewPager of tabs, with their titles from R.array.event_tabs, under a
 * PagerSlidingTabStrip. The pages come from EventTabsAdapter, which receives the event and
 * customer ids. Both ids default to Integer.MAX_VALUE, the value EventDebtsFragment treats as no
 * customer, when the no-argument newInstance is used. The back-press callbacks mark or clear menu
 * section 5 on MainDashboardActivity.
 */
package lt.renbevan.picker.fragment.events;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.EventTabsAdapter;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;

public class EventFragment extends Fragment implements FragmentReturnLeaveCallbacks {

    private ViewPager mPager;
    private View mRootView;
    /**
     * Stays Integer.MAX_VALUE unless arguments were supplied, and is passed unchanged to
     * EventTabsAdapter.
     */
    private int mEventID = Integer.MAX_VALUE;
    private int mEventCustomerID = Integer.MAX_VALUE;

    private String TAG = getClass().getSimpleName();
    private String fragmentName = getClass().getCanonicalName();

    public EventFragment() {
    }

    public static EventFragment newInstance(int eventID, int eventCustomerID) {
        EventFragment fragment = new EventFragment();
        Bundle args = new Bundle();
        args.putInt("events_event_id", eventID);
        args.putInt("events_event_customer_id", eventCustomerID);
        fragment.setArguments(args);
        return fragment;
    }

    public static EventFragment newInstance() {
        EventFragment fragment = new EventFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(fragmentName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_event, container, false);

        // The arguments are read in onCreateView, not onCreate, so the ids are set before the
        // adapter below is built.
        if (getArguments() != null) {
            mEventID = getArguments().getInt("events_event_id");
            mEventCustomerID = getArguments().getInt("events_event_customer_id");
        }

        mPager = (ViewPager) mRootView.findViewById(R.id.pager_event);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) mRootView.findViewById(R.id.tabs_event);
        // The tab fragments go through this fragment's child fragment manager.
        mPager.setAdapter(new EventTabsAdapter(getChildFragmentManager(), (PickerLightApplication) getActivity().getApplication(),
                tabs, mPager, getResources().getStringArray(R.array.event_tabs), mEventID, mEventCustomerID));
        // Keeps up to four pages on each side of the current one alive in the pager.
        mPager.setOffscreenPageLimit(4);
        // Linked after setAdapter because the strip reads its tab titles from the pager's adapter.
        tabs.setViewPager(mPager);

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(5);
        }
    }

    /**
     * Runs when a back press returns to this screen and marks menu section 5 again. This cast has
     * no instanceof check, unlike onAttach.
     */
    @Override
    public void onReturnFromBackPress() {
        ((MainDashboardActivity) getActivity()).onSectionAttached(5);
    }

    /**
     * Runs when a back press leaves this screen and clears the highlight on menu section 5.
     */
    @Override
    public void onLeaveFromBackPress() {
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(5);
    }

}
