/*
 * Hosts an event's materials as two tabs, "mine" and "used", in a ViewPager with a sliding tab
 * strip. Each tab page gets the event id and this fragment. The pages reach each other through the
 * exposed tabs adapter. When attached or returned to, it tells the dashboard activity that section
 * 5 is active. While its view has focus, the back key moves the outer event pager, set through
 * setEventViewPager, to its first page.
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

public class EventMaterialsFragment extends Fragment implements FragmentReturnLeaveCallbacks {

	private View mRootView;

	/**
	 * Stays at this value when there are no arguments (the no-argument newInstance), and is then
	 * passed to both pages unchanged.
	 */
	private int mEventID = Integer.MAX_VALUE;

	private EventMaterialsTabsAdapter mEventMaterialTabsAdapter;
	/**
	 * Inner pager for the two material tabs, unlike mViewPager, which is the outer event pager.
	 */
	private ViewPager mPager;

	private ViewPager mViewPager;

	private String TAG = this.getClass().getSimpleName();

	private String fragmentName = this.getClass().getCanonicalName();

	public static EventMaterialsFragment newInstance(int eventID) {
		EventMaterialsFragment fragment = new EventMaterialsFragment();

		Bundle args = new Bundle();
		args.putInt("events_event_id", eventID);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Must be called before the back key reaches this view, since the key listener uses the field
	 * without a null check.
	 */
	public void setEventViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
	}

	public static EventMaterialsFragment newInstance() {
		EventMaterialsFragment fragment = new EventMaterialsFragment();
		return fragment;
	}

	public EventMaterialsFragment() {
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
		mRootView = inflater.inflate(R.layout.fragment_event_materials, container, false);

		if (getArguments() != null) {
			// Bundle.getInt returns 0 if the key is missing from a non-null bundle.
			mEventID = getArguments().getInt("events_event_id");
		}

		mPager = (ViewPager) mRootView.findViewById(R.id.pager_material);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) mRootView.findViewById(R.id.tabs_materials);

		// Uses the child fragment manager.
		mEventMaterialTabsAdapter = new EventMaterialsTabsAdapter(getChildFragmentManager());

		mPager.setAdapter(mEventMaterialTabsAdapter);
		// setViewPager reads the pager's adapter, so the adapter is set first.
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

	@Override
	public void onResume() {
		super.onResume();

		// getView is null until onCreateView has returned a view.
		if (getView() != null) {
			getView().setFocusableInTouchMode(true);
			getView().requestFocus();
			getView().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only the key-up of back is consumed; other keys, and the key-down, return
					// false and are passed on.
					if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
						mViewPager.setCurrentItem(0);
						return true;
					} else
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

	public class EventMaterialsTabsAdapter extends FragmentStatePagerAdapter {
		/**
		 * Read when the adapter is created in onCreateView, while the fragment is attached. The
		 * tab count follows this array, but getItem builds pages only for positions 0 and 1 and
		 * returns null for any other.
		 */
		private final String[] TABS = getResources().getStringArray(R.array.event_materials_tabs);
		private EventMaterialsMineFragment mEventMaterialsMineFragment;
		private EventMaterialsUsedFragment mEventMaterialsUsedFragment;

		public EventMaterialsTabsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TABS[position];
		}

		@Override
		public int getCount() {
			return TABS.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

			// getItem can run again when a page is recreated, which replaces the stored reference.
			// A page restored from saved state skips getItem and is stored by instantiateItem.
			if (position == 0) { // Mine fragment
				mEventMaterialsMineFragment = EventMaterialsMineFragment.newInstance(EventMaterialsFragment.this,
				        mEventID);
				fragment = mEventMaterialsMineFragment;
			} else if (position == 1) { // Used materials fragment
				mEventMaterialsUsedFragment = EventMaterialsUsedFragment.newInstance(EventMaterialsFragment.this,
				        mEventID);
				fragment = mEventMaterialsUsedFragment;
			}

			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Super returns a restored page or calls getItem, so storing the result here keeps
			// both references valid in either case.
			Object fragment = super.instantiateItem(container, position);
			if (position == 0) {
				mEventMaterialsMineFragment = (EventMaterialsMineFragment) fragment;
			} else if (position == 1) {
				mEventMaterialsUsedFragment = (EventMaterialsUsedFragment) fragment;
			}
			return fragment;
		}

		/**
		 * Returns null until the first page has been instantiated; the "used" getter below behaves
		 * the same for its page.
		 */
		public EventMaterialsMineFragment getEventMaterialsMineFragment() {
			return mEventMaterialsMineFragment;
		}

		public EventMaterialsUsedFragment getEventMaterialsUsedFragment() {
			return mEventMaterialsUsedFragment;
		}
	}

	public EventMaterialsTabsAdapter getEventMaterialTabsAdapter() {
		return mEventMaterialTabsAdapter;
	}
}
