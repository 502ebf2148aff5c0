/*
 * Shows the order screen for one event as swipeable tabs. onCreateView reads the event id from the
 * arguments and builds an EventOrderTabsAdapter from the child fragment manager, the id, the tab
 * titles and this fragment, then binds it to the pager and a PagerSlidingTabStrip. The attach,
 * start and back-press hooks log the screen and mark or clear dashboard section 5. From onResume,
 * a released Back key jumps the pager given through setEventViewPager to its first page. Tab
 * fragments reach the adapter through getEventOrderTabsAdapter.
 */
package lt.renbevan.picker.fragment.events;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.EventOrderTabsAdapter;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;

public class EventOrderFragment extends Fragment implements FragmentReturnLeaveCallbacks {

	private EventOrderTabsAdapter mEventOrderTabsAdapter;
	private ViewPager mViewPager;
	private ViewPager mPager;
	private View mRootView;
	
	/**
	 * Stays Integer.MAX_VALUE when the fragment has no arguments, as with the no-argument
	 * newInstance.
	 */
	private int mEventID = Integer.MAX_VALUE;

    private String TAG = getClass().getSimpleName();
    private String fragmentName = getClass().getCanonicalName();
	
	/**
	 * The "events_event_id" key must match the one onCreateView reads back.
	 */
	public static EventOrderFragment newInstance(int eventID) {
		EventOrderFragment fragment = new EventOrderFragment();
        Bundle args = new Bundle();
        args.putInt("events_event_id", eventID);
        fragment.setArguments(args);
        return fragment;
	}
	
	/**
	 * The Back key handler in onResume moves this pager, not the one inflated in onCreateView, so
	 * it has to be set before Back is released on this screen.
	 */
	public void setEventViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
	}
	
    public static EventOrderFragment newInstance() {
		EventOrderFragment fragment = new EventOrderFragment();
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
    	
        mRootView = inflater.inflate(R.layout.fragment_event_order, container, false);
        if (getArguments() != null) {
        	mEventID = getArguments().getInt("events_event_id");
        }
        
        mPager = (ViewPager)mRootView.findViewById(R.id.pager_event_order);
        // Keeps up to two pages on each side of the current one alive, so the neighbouring tab
        // fragments are not destroyed while swiping.
        mPager.setOffscreenPageLimit(2);
		
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip)mRootView.findViewById(R.id.tabs_order);
        mEventOrderTabsAdapter = new EventOrderTabsAdapter(getChildFragmentManager(), 
        									mEventID, 
        									getResources().getStringArray(R.array.event_order_tabs), 
        									this);
        
        mPager.setAdapter(mEventOrderTabsAdapter);
        // The strip builds its tabs from the pager's adapter, so the adapter is set first.
        tabs.setViewPager(mPager);
        
        return mRootView;
    }
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Other host activities are allowed; they just get no section notice.
		if (activity instanceof MainDashboardActivity) {
			((MainDashboardActivity) activity).onSectionAttached(5);
		}
		
	}
    
    @Override
    public void onResume() {
        super.onResume();

        if (getView() != null) {

            // Without focus in touch mode the root view would receive no key events, and onKey
            // would never run.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Go back to first tab
                    if (event.getAction() == KeyEvent.ACTION_UP
                            && keyCode == KeyEvent.KEYCODE_BACK) {

                        mViewPager.setCurrentItem(0);

                        return true;
                    }
                    return false;
                }
            });

        }
    }

    /**
     * Uses section 5, the same number onAttach reports.
     */
    @Override
    public void onReturnFromBackPress() {

        ((MainDashboardActivity)getActivity()).onSectionAttached(5);

    }

    @Override
    public void onLeaveFromBackPress() {

        ((MainDashboardActivity)getActivity()).dropHighlightForMenuSelection(5);

    }

    public EventOrderTabsAdapter getEventOrderTabsAdapter() {

        return mEventOrderTabsAdapter;
    }
}
