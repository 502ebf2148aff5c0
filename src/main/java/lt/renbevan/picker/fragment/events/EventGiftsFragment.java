/*
 * Shows one event's gifts as two swipeable tabs with a tab strip. The event ID goes from this
 * fragment's arguments into each tab that the inner adapter builds, and both tabs are child
 * fragments of this one. The adapter keeps a reference to each tab it creates or restores, and
 * getEventsGiftsAdapter exposes it so the tabs can call each other. Attaching and the back-press
 * callbacks report section 5 to the dashboard activity, and a key listener set in onResume sends
 * the Back key to a separate outer pager.
 */
package lt.renbevan.picker.fragment.events;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;

public class EventGiftsFragment extends Fragment implements FragmentReturnLeaveCallbacks{

    /**
     * Integer.MAX_VALUE stays the ID when no arguments were given, as with the no-argument
     * newInstance, and the tabs then receive that value.
     */
    private int mEventID = Integer.MAX_VALUE;

    private View mRootView;
    private ViewPager mPager;
    private EventGiftsTabsAdapter mEventGiftsTabAdapter;

    private String TAG = getClass().getSimpleName();
    private String fragmentName = getClass().getCanonicalName();

    /**
     * Keeps the ID under "events_event_id", the key that onCreateView reads, because arguments
     * outlive re-creation of the fragment and plain fields do not.
     */
    public static EventGiftsFragment newInstance(int eventID) {
        EventGiftsFragment fragment = new EventGiftsFragment();
        Bundle args = new Bundle();
        args.putInt("events_event_id", eventID);
        fragment.setArguments(args);

        return fragment;
    }

    public static EventGiftsFragment newInstance() {
        EventGiftsFragment fragment = new EventGiftsFragment();

        return fragment;
    }


    public EventGiftsFragment() { }

    /**
     * The outer pager is supplied from outside by setEventViewPager, and the Back handler in
     * onResume needs it to be set before Back is pressed.
     */
    private ViewPager mViewPager;

    public void setEventViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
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

        mRootView = inflater.inflate(R.layout.fragment_event_gifts, container, false);

        if(getArguments() != null) {
            mEventID = getArguments().getInt("events_event_id");
        }

        mPager = (ViewPager) mRootView.findViewById(R.id.pager_gifts);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) mRootView.findViewById(R.id.tabs_gifts);

        // Tab fragments are managed by this fragment's child manager.
        mEventGiftsTabAdapter = new EventGiftsTabsAdapter(getChildFragmentManager());
        mPager.setAdapter(mEventGiftsTabAdapter);
        tabs.setViewPager(mPager);

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only the dashboard activity is told about the section, and any other host is ignored.
        if(activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(5);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view must be focusable and focused, or key events never reach the listener set on
        // it.
        if(getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back released: return the events pager to its first tab
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        mViewPager.setCurrentItem(0);
                        // Returning true consumes the release, so the Back event goes no further.
                        return true;
                    }
                    return false;
                }
            });
        }


    }

    @Override
    public void onReturnFromBackPress() {
        ((MainDashboardActivity) getActivity()).onSectionAttached(5);
    }

    @Override
    public void onLeaveFromBackPress() {
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(5);
    }

    /**
     * The class is non-static so it can read the fragment's resources and pass
     * EventGiftsFragment.this to each tab.
     */
    public class EventGiftsTabsAdapter extends FragmentStatePagerAdapter {

        /**
         * This is read when the adapter is built in onCreateView, while the fragment is attached.
         * The length of this array sets the tab count, but getItem builds only positions 0 and 1
         * and returns null for any other.
         */
        private final String[] TABS = getResources().getStringArray(R.array.event_gifts_tabs);

        public EventGiftsTabsAdapter(FragmentManager fm) { super(fm); }

        @Override
        public CharSequence getPageTitle(int position) {
            return TABS[position];
        }

        @Override
        public int getCount() {
            return TABS.length;
        }

        private EventGiftsMineFragment mEventGiftsMineFragment;
        private EventGiftsUsedFragment mEventGiftsUsedFragment;

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if(position == 0) {
                // FragmentStatePagerAdapter calls getItem only when it needs a new instance, and
                // instantiateItem also stores a page restored from saved state. The getters return
                // null before that.
                mEventGiftsMineFragment = EventGiftsMineFragment
                        .newInstance(EventGiftsFragment.this, mEventID);
                fragment = mEventGiftsMineFragment;
            }
            else if(position == 1) {
                mEventGiftsUsedFragment = EventGiftsUsedFragment
                        .newInstance(EventGiftsFragment.this, mEventID);
                fragment = mEventGiftsUsedFragment;
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Whether the page is new or restored, the instance is recorded here, so the getters
            // below return the live tab.
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                mEventGiftsMineFragment = (EventGiftsMineFragment) fragment;
            } else if (position == 1) {
                mEventGiftsUsedFragment = (EventGiftsUsedFragment) fragment;
            }
            return fragment;
        }

        public EventGiftsUsedFragment getEventGiftsUsedFragment() {
            return this.mEventGiftsUsedFragment;
        }

        public EventGiftsMineFragment getEventsGiftsMineFragment() {
            return this.mEventGiftsMineFragment;
        }
    }

    public EventGiftsTabsAdapter getEventsGiftsAdapter() {
        return this.mEventGiftsTabAdapter;
    }
}
