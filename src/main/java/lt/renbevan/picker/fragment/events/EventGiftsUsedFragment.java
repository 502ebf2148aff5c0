/*
 * Shows the gifts already used for one event in a list, loaded from the web service, and lets the
 * user remove one after a confirmation dialog. The parent EventGiftsFragment links this tab to its
 * sibling "mine" tab: each loaded gift updates that tab's ordered quantities, and each removed
 * gift is handed back to its personal stock. mEventGifts backs the list adapter, and a removal
 * addresses an entry by its list position. getEventGifts runs only after onCreateView, because
 * every callback uses mRootView, and updateOrderedProducts needs the adapter that setupFragmentUI
 * creates.
 */
package lt.renbevan.picker.fragment.events;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.EventGiftsAdapter;
import lt.renbevan.picker.model.RenbevanEventGift;
import lt.renbevan.picker.model.RenbevanPersonalStock;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventGiftsUsedFragment extends Fragment {

	private String TAG = this.getClass().getSimpleName();
	private String fragmentName = this.getClass().getCanonicalName();

	/**
	 * Parent tab host, used only to reach the sibling "mine" fragment through its tabs adapter.
	 */
	private EventGiftsFragment mEventGiftsFragment;

	private View mRootView;
	private EventGiftsAdapter mEventsGiftsAdapter;

	/**
	 * Replaced by a new list on each successful load, so list positions held by a dialog refer to
	 * the load that was showing.
	 */
	private ArrayList<RenbevanEventGift> mEventGifts;

	private int mEventID;

	/**
	 * The event id is also kept in the arguments bundle; the parent is set in a field.
	 */
	public static EventGiftsUsedFragment newInstance(EventGiftsFragment eventGiftsFragment, int eventID) {
		EventGiftsUsedFragment fragment = new EventGiftsUsedFragment();

		Bundle args = new Bundle();
		args.putInt("eventID", eventID);
		fragment.setArguments(args);
		fragment.mEventID = eventID;
		fragment.setEventGiftsFragment(eventGiftsFragment);

		return fragment;
	}

	public EventGiftsUsedFragment setEventGiftsFragment(EventGiftsFragment eventGiftsFragment) {
		mEventGiftsFragment = eventGiftsFragment;

		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Falls back to the value newInstance put in the field when the key is absent.
			mEventID = getArguments().getInt("eventID", mEventID);
		}
		// A fragment the system recreates skips newInstance, so this field is null; it is
		// recovered only when the parent is the hosting EventGiftsFragment.
		if (mEventGiftsFragment == null && getParentFragment() instanceof EventGiftsFragment) {
			mEventGiftsFragment = (EventGiftsFragment) getParentFragment();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		PickerLightApplication.gaSendScreenViewEvent(fragmentName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_event_gifts_layout, container, false);
		EditText etxtFilter = (EditText) mRootView.findViewById(R.id.etxt_event_gifts_filter);
		// The layout is shared with the other gifts tab, and this tab has no filter.
		etxtFilter.setVisibility(View.GONE);

		// The gifts are requested by the mine tab once its stock list is set up.

		return mRootView;
	}

	public void getEventGifts() {

		// Reference for onscreen messages
		final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();

		WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {

				try {
					// A new list on each call keeps repeated loads from appending duplicates.
					mEventGifts = new ArrayList<RenbevanEventGift>();

					// A missing or null "Gifts" value leaves the list empty, and setupFragmentUI
					// then shows the no-items text.
					if (!jsonObject.isNull("Gifts")) {
						JSONArray jsonEventGifts = jsonObject.getJSONArray("Gifts");
						if (jsonEventGifts.length() > 0) {
							for (int i = 0; i < jsonEventGifts.length(); i++) {
								JSONObject eventGift = jsonEventGifts.getJSONObject(i);

								// Quantity is read from the nested "ActiveDocument" object. A
								// missing key throws, and the catch below ends the whole load:
								// gifts already added stay in the list, but setupFragmentUI is
								// never called.
								RenbevanEventGift gift = new RenbevanEventGift(
								        eventGift.getInt("Id"),
								        eventGift.getString("Code"),
								        eventGift.getString("Name"),
								        eventGift.getJSONObject("ActiveDocument")
								                .getInt("Quantity"));

								mEventGifts.add(gift);
								// Keeps the "mine" tab's ordered quantities in step with the used
								// gifts.
								mEventGiftsFragment.getEventsGiftsAdapter().getEventsGiftsMineFragment()
								        .updateOrderedQuantities(gift);
							}
						}
					}

					// Builds a new adapter over the new list, which replaces any earlier one.
					setupFragmentUI();

					mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
					PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result",
					        "Get event gifts success");
				} catch (Exception e) {
					mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
					RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
					e.printStackTrace();
				}

			}

			@Override
			public void onWrongResultStatus(JSONObject jsonObject) {
				mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
				RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Get event gifts failed",
				        mainDashboardActivity, null);
			}

			@Override
			public void onError(String message) {
				mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
				RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
			}
		};

		WSRequest.getEventGifts(getActivity().getApplicationContext(), mEventID, wrListener);
	}

	public void setupFragmentUI() {
		ListView lvEventGifts = (ListView) mRootView.findViewById(R.id.lv_gifts_list);
		mEventsGiftsAdapter = new EventGiftsAdapter(getActivity().getApplicationContext(), mEventGifts, this);
		lvEventGifts.setAdapter(mEventsGiftsAdapter);

		// The no-items text is only ever shown here, never hidden; updateOrderedProducts hides it.
		if (mEventGifts.size() <= 0) {
			TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
			txtNoItems.setVisibility(View.VISIBLE);
			txtNoItems.setText(R.string.notification_event_no_gifts);
		}
	}

	/**
	 * The position indexes mEventGifts, and the dialog receives that entry's id for the service
	 * call.
	 */
	public void positionSelected(int position) {
		createRemovalDialog(mEventGifts.get(position).getId(), position);
	}

	/**
	 * Merges a stock item into the adapter's ordered gifts by id. For stock id 7 with quantity 3,
	 * any gift with id 7 gets quantity 3; otherwise a new gift with id 7 and quantity 3 is
	 * appended. The adapter must exist, so setupFragmentUI has to have run first.
	 */
	public void updateOrderedProducts(RenbevanPersonalStock personalStock, int quantity) {

		// Disable no items text
		TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
		txtNoItems.setVisibility(View.GONE);

		boolean itemExists = false;
		// The loop does not stop at the first match, so every entry with a duplicate id is
		// updated.
		for (RenbevanEventGift gift : mEventsGiftsAdapter.getOrderedGifts()) {
			if (gift.getId() == personalStock.getId()) {
				try {
					gift.setQuantityOrdered(quantity);
					// Set only after setQuantityOrdered returns, so if it throws, a new entry is
					// appended as well.
					itemExists = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (!itemExists) {
			mEventsGiftsAdapter.getOrderedGifts().add(
			        new RenbevanEventGift(personalStock.getId(), personalStock.getCode(), personalStock.getName(), quantity));
		}

		mEventsGiftsAdapter.notifyDataSetChanged();
	}

	/**
	 * The position is the one captured when the dialog opened, and the list is changed only after
	 * the service confirms the removal.
	 */
	public void removeGift(int giftID, final int position) {

		// Reference for onscreen messages
		final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
		// The progress shown here is hidden only on the success path.
		mainDashboardActivity.showProgress(true, true);

		WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// The gift is read before it is removed at that position, because remove
					// shifts later entries down.
					mEventGiftsFragment.getEventsGiftsAdapter().getEventsGiftsMineFragment()
					        .updatePersonalStock(mEventGifts.get(position));

					mEventGifts.remove(position);
					mEventsGiftsAdapter.notifyDataSetChanged();

					// Restores the no-items text once the last gift is gone.
					if (mEventGifts.isEmpty()) {
						TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
						txtNoItems.setVisibility(View.VISIBLE);
						txtNoItems.setText(R.string.notification_event_no_gifts);
					}

					mainDashboardActivity.showProgress(false, true);
					Toast.makeText(getActivity(), R.string.toast_message_gift_removed, Toast.LENGTH_SHORT).show();

					PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result",
					        "Remove event gift success");
				} catch (Exception e) {
					RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
					e.printStackTrace();
				}

			}

			@Override
			public void onWrongResultStatus(JSONObject jsonObject) {
				// On a rejected status or an error, the list and adapter are left unchanged.
				RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Remove event gift failed",
				        mainDashboardActivity, null);
			}

			@Override
			public void onError(String message) {
				RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
			}
		};

		WSRequest.removeEventGift(getActivity().getApplicationContext(), mEventID, giftID, wrListener);
	}

	/**
	 * Only the positive button starts the removal; cancel just dismisses the dialog.
	 */
	public void createRemovalDialog(final int giftID, final int position) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.dialog_gift_removal_message).setTitle(R.string.dialog_gift_removal_title);

		builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				removeGift(giftID, position);
			}
		});
		builder.setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User canceled the dialog
			}
		});

		// Create the AlertDialog object and show it
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
