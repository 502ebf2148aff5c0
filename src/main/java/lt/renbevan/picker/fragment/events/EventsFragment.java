/*
 * Loads today's and yesterday's events from the server in two chained requests, shows them in two
 * tabs, and opens an event screen for a new or a chosen event. getEvents(false) fetches today's
 * range, stores it in mEvents and then calls getEvents(true). That second response fills
 * mEventsYesterday and only then installs the tab adapter, so both lists are set before any tab
 * page is built. EventsTabsAdapter passes each list, together with this fragment, to its page
 * fragment. createEvent takes a flag and a position that index one of these two lists. The
 * back-press callbacks re-highlight section 5 in the host menu or drop its highlight.
 */
package lt.renbevan.picker.fragment.events;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Calendar;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.RenbevanEvent;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**

	Layout: R.layout.fragment_events.xml
	Used for showing today's and yesterday's events.

*/
public class EventsFragment extends Fragment implements FragmentReturnLeaveCallbacks {

	// Events main content
	private View mRootView;
	/**
	 * Set by the first response (today). It is null until then, and the tab pages read it.
	 */
	private ArrayList<RenbevanEvent> mEvents;
	/**
	 * Set by the second response (yesterday). The tab adapter is installed only after this is
	 * assigned.
	 */
	private ArrayList<RenbevanEvent> mEventsYesterday;

	// Children windows view controls
	private ViewPager mPager;

	private String TAG = getClass().getSimpleName();
	private String fragmentName = getClass().getCanonicalName();

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment EventsFragment.
	 */
	public static EventsFragment newInstance() {
		EventsFragment fragment = new EventsFragment();
		return fragment;
	}

	public EventsFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Track window view
		PickerLightApplication.gaSendScreenViewEvent(fragmentName);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		mRootView = inflater.inflate(R.layout.fragment_events, container, false);

		mPager = (ViewPager) mRootView.findViewById(R.id.pager_events);

		FloatingActionButton fabNewEvent = (FloatingActionButton) mRootView.findViewById(R.id.fab_new_event);
		fabNewEvent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called with newEvent true, so the other two arguments are not used.
				createEvent(true, false, 0);
			}
		});

		// Retrieve events
		getEvents(false);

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
	public void onReturnFromBackPress() {
		((MainDashboardActivity) getActivity()).onSectionAttached(5);
	}

	@Override
	public void onLeaveFromBackPress() {
		((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(5);
	}

	/**
	 * Each call shows the host's progress indicator, and the success path hides it. The yesterday
	 * request starts only from the today request's success callback. If either request fails, the
	 * tabs are never set up.
	 */
	public void getEvents(final boolean yesterday) {

		final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
		mainDashboardActivity.showProgress(true, true);

		WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {

					mainDashboardActivity.showProgress(false, true);
					ArrayList<RenbevanEvent> events = new ArrayList<RenbevanEvent>();

					// A present but null "Events" value counts as no events. An empty list is
					// stored and the chain continues exactly as it does with data.
					if(jsonObject.has("Events") && jsonObject.isNull("Events")) {

						// Request Yesterday data
						if (!yesterday) {
							mEvents = new ArrayList<RenbevanEvent>();
							getEvents(true);
						} else {
							mEventsYesterday = new ArrayList<RenbevanEvent>();

							// Set up tabs
							PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) mRootView.findViewById(R.id.tabs_events);

							// The child fragment manager hosts the tab pages.
							mPager.setAdapter(new EventsTabsAdapter(getChildFragmentManager()));
							tabs.setViewPager(mPager);
						}

					} else {

						JSONArray jsonSaleOrderDebts = jsonObject.getJSONArray("Events");

						// A missing "Events" key throws in getJSONArray and is reported by the catch.

						// Retrieve events
						for (int i = 0; i < jsonSaleOrderDebts.length(); i++) {
							JSONObject eventJSON = jsonSaleOrderDebts.getJSONObject(i);
							// Events without a customer are skipped, so list positions follow only
							// the events that have a customer.
							if (eventJSON.has("Customer") && !eventJSON.isNull("Customer")) {

								// City stays empty when Address.City is null. Address itself must
								// be present, or getJSONObject throws and the catch reports it.
								String cityName = "";
								if (!eventJSON.getJSONObject("Customer")
										.getJSONObject("Address").isNull("City")) {

									cityName = eventJSON.getJSONObject("Customer")
											.getJSONObject("Address")
											.getJSONObject("City")
											.getString("Name");

								}

								events.add(new RenbevanEvent(
										eventJSON.getInt("Id"),
										eventJSON.getJSONObject("Customer").getString("Name"),
										eventJSON.getString("StartTime"),
										eventJSON.getString("EndTime"),
										eventJSON.getJSONObject("Customer")
												.getJSONObject("Address")
												.getString("Address"),
										cityName
								));

							}
						}

						// Request Yesterday data
						if (!yesterday) {
							mEvents = events;
							getEvents(true);
						} else {
							mEventsYesterday = events;

							// Set up tabs
							PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) mRootView.findViewById(R.id.tabs_events);

							mPager.setAdapter(new EventsTabsAdapter(getChildFragmentManager()));
							tabs.setViewPager(mPager);
						}

						// Track successful event
						PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result", "Get events success");

					}

				} catch (Exception e) {
					RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onWrongResultStatus(JSONObject jsonObject) {
				RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Get events failed", mainDashboardActivity, null);
			}

			@Override
			public void onError(String message) {
				RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
			}
		};

		// Both calendars use the device's current time and time zone.
		Calendar calToday = Calendar.getInstance();
		Calendar calYesterday = Calendar.getInstance();

		// Subtracting a day rolls the month and year back as needed, so on the first of a month
		// yesterday falls in the previous month.
		calYesterday.add(Calendar.DAY_OF_MONTH, -1);

		// Builds yyyyMMdd with zero padding. Calendar.MONTH is 0-based, so 1 is added: month index
		// 2 becomes 3 and is written as "03", and day 5 is written as "05".
		String strToday = "" + calToday.get(Calendar.YEAR) + ((calToday.get(Calendar.MONTH)+1 > 9) ? (calToday.get(Calendar.MONTH) + 1) : "0" + (calToday.get(Calendar.MONTH) + 1)) + ((calToday.get(Calendar.DAY_OF_MONTH) > 9) ? calToday.get(Calendar.DAY_OF_MONTH) : "0" + calToday.get(Calendar.DAY_OF_MONTH));
		String strYesterday = "" + calYesterday.get(Calendar.YEAR) + ((calYesterday.get(Calendar.MONTH)+1 > 9) ? (calYesterday.get(Calendar.MONTH)+1) : "0" + (calYesterday.get(Calendar.MONTH) + 1)) + ((calYesterday.get(Calendar.DAY_OF_MONTH) > 9) ? calYesterday.get(Calendar.DAY_OF_MONTH) : "0" + calYesterday.get(Calendar.DAY_OF_MONTH));

		if (!yesterday) {
			// Appending "0000" and "2359" makes the requested range cover the whole day, from
			// 00:00 to 23:59.
			WSRequest.getEvents(getActivity().getApplicationContext(), strToday + "0000", strToday + "2359", wrListener);
		} else {
			WSRequest.getEvents(getActivity().getApplicationContext(), strYesterday + "0000", strYesterday + "2359", wrListener);
		}

	}

	/**
	 * First pops the events list entry, and everything above it, off the back stack. It then tries
	 * to return to an existing event screen entry. A new EventFragment is pushed only if no such
	 * entry exists and the current fragment is not already an EventFragment.
	 */
	public void createEvent(boolean newEvent, boolean todaysEvent, int eventPosition) {

		// Remove events list fragment
		getActivity().getSupportFragmentManager().popBackStackImmediate("events_list_fragment_tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		if (!getActivity().getSupportFragmentManager().popBackStackImmediate("events_event_fragment_tag", 0)
				&& !(((MainDashboardActivity)getActivity()).getCurrentFragment() instanceof EventFragment)) {

			if (newEvent) {
				getActivity().getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out, R.anim.fade_in_duration_medium, R.anim.fade_out)
						.replace(R.id.container, EventFragment.newInstance(), "events_event_fragment_tag")
						.addToBackStack("events_event_fragment_tag").commit();
			} else {

				// todaysEvent selects the list, and eventPosition must be a valid index in it. The
				// ID and customer ID are both taken from the same entry.
				int eventID = (todaysEvent) ? mEvents.get(eventPosition).getId() : mEventsYesterday.get(eventPosition).getId();
				int i = (todaysEvent) ? mEvents.get(eventPosition).getCustomerID() : mEventsYesterday.get(eventPosition).getCustomerID();

				getActivity().getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out, R.anim.fade_in_duration_medium, R.anim.fade_out)
						.replace(R.id.container, EventFragment.newInstance(eventID, i), "events_event_fragment_tag")
						.addToBackStack("events_event_fragment_tag").commit();

			}
		}

	}

	public class EventsTabsAdapter extends FragmentStatePagerAdapter {

		/**
		 * The tab titles come from a resource, and the page count is this array's length. getItem
		 * builds pages only for positions 0 and 1.
		 */
		private final String[] TABS = getResources().getStringArray(R.array.events_tabs);

		public EventsTabsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title index is the same as the page position, so titles must be listed in the
			// same order as getItem builds pages.
			return TABS[position];
		}

		@Override
		public int getCount() {
			return TABS.length;
		}

		@Override
		public Fragment getItem(int position) {

			// Position 0 shows today's list and position 1 shows yesterday's. Each page gets this
			// fragment as a reference back to its host.
			if (position == 0) {
				return EventsTodayFragment.newInstance(mEvents, EventsFragment.this);
			} else if (position == 1) {
				return EventsYesterdayFragment.newInstance(mEventsYesterday, EventsFragment.this);
			}

			// Reached only when the title array has more than two entries.
			return null;

		}

	}

}
