/*
 * Shows the items already ordered for one event in a list, loads them from the server when the
 * view is created, and lets the user edit or remove each one. The event ID comes in through the
 * fragment arguments, is read in onCreate, and is sent with every server request. Loaded items are
 * kept in mEventOrderItems and wrapped in an OrderedItemsAdapter that receives this fragment as
 * its selection callback. itemSelected either opens ItemAddActivity for a result or sends a delete
 * request. The edited item comes back through onActivityResult and is merged into the adapter's
 * items by updateOrderedProducts.
 */
package lt.renbevan.picker.fragment.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.ItemAddActivity;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.OrderedItemsAdapter;
import lt.renbevan.picker.constants.RenbevanTypes;
import lt.renbevan.picker.iterfaces.OrderedListItemSelectionCallback;
import lt.renbevan.picker.model.RenbevanEventOrderItem;
import lt.renbevan.picker.model.RenbevanItem;
import lt.renbevan.picker.model.RenbevanOrderItem;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventOrderItemsOrderedFragment extends Fragment implements OrderedListItemSelectionCallback {

	// Order main content
	private View mRootView;
	/**
	 * Starts empty so that the size checks in the load callback work before the first response.
	 * Each successful load that has items replaces it with a fresh list.
	 */
	private ArrayList<RenbevanOrderItem> mEventOrderItems = new ArrayList<RenbevanOrderItem>();

	// Children windows view controls
	private ListView mEventOrderItemsOrderedListView;
	/**
	 * Built twice: once in onCreateView over the initial empty list, and again in the load
	 * callback over the loaded list. Only the second one is set on the ListView.
	 * getOrderedQuantity and updateOrderedProducts read their items through this field.
	 */
	private OrderedItemsAdapter mEventsAdapter;

	private int mEventID;
	/**
	 * Matched in onActivityResult so that only results from the edit screen started in
	 * itemSelected are handled.
	 */
	private int REQUEST_ITEM_EDIT = 30002;

	private String TAG = getClass().getSimpleName();
	/**
	 * The canonical class name, used as the screen name and event category in every analytics call
	 * of this fragment.
	 */
	private String fragmentName = getClass().getCanonicalName();

	/**
	 * Use this factory method to create a new instance of this fragment using the provided parameters.
	 *
	 * @param eventID Event ID.
	 * @return A new instance of EventOrderItemsOrderedFragment.
	 */
	public static EventOrderItemsOrderedFragment newInstance(int eventID) {
		EventOrderItemsOrderedFragment fragment = new EventOrderItemsOrderedFragment();
		Bundle args = new Bundle();
		// The key must match the one onCreate reads back with getInt.
		args.putSerializable("events_event_id", eventID);
		fragment.setArguments(args);
		return fragment;
	}

	public EventOrderItemsOrderedFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments mEventID stays 0, and 0 is the ID sent to the server.
		if (getArguments() != null) {
			mEventID = getArguments().getInt("events_event_id");
		}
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
		mRootView = inflater.inflate(R.layout.fragment_order_items, container, false);

		// Change EditText filter visibility to gone
		EditText orderItemsFilter = (EditText) mRootView.findViewById(R.id.etxt_order_items_filter);
		// The shared layout has a filter field and button; both are hidden because this list is
		// not filtered.
		orderItemsFilter.setVisibility(View.GONE);

		// Change Filter Button visibility to gone
		Button btnChangeFilter = (Button) mRootView.findViewById(R.id.btn_change_filter);
		btnChangeFilter.setVisibility(View.GONE);

		// Initialize order ListViews
		mEventOrderItemsOrderedListView = (ListView) mRootView.findViewById(R.id.lv_order_items_list);
		// Registers the list for a context menu; row actions themselves go through the dialog in
		// itemSelected.
		registerForContextMenu(mEventOrderItemsOrderedListView);

		// Get Ordered order items
		getEventOrderItemsOrdered();

		// Initialize Adapters
		mEventsAdapter = new OrderedItemsAdapter(this.getActivity().getApplicationContext(), mEventOrderItems, this);

		// The list view is returned before the request completes; the load callback fills it later
		// and hides the progress frame.
		return mRootView;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a MainDashboardActivity host is told which section is active; it gets index 5, the
		// same value EventsFragment passes.
		if (activity instanceof MainDashboardActivity) {
			((MainDashboardActivity) activity).onSectionAttached(5);
		}
	}

	/**
	 * Returns at once; the listener does the work when the response arrives. It needs mRootView
	 * and the list view already found, which is why onCreateView calls it after inflating. The
	 * host is cast to MainDashboardActivity, so any other host throws ClassCastException here.
	 */
	public void getEventOrderItemsOrdered() {

		final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();

		// Retrieve Ordered items
		WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {

					// isNull is true both for a missing key and for a JSON null, so either case
					// falls through to the empty-list notice below.
					if (!jsonObject.isNull("Items")) {
						ArrayList<RenbevanOrderItem> eventOrderItems = new ArrayList<RenbevanOrderItem>();
						JSONArray jsonEventOrderItems = jsonObject.getJSONArray("Items");

						// An empty array keeps the previous list. The "no items" text appears only
						// when that list is also empty.
						if (jsonEventOrderItems.length() > 0) {

							for (int i = 0; i < jsonEventOrderItems.length(); i++) {
								JSONObject eventJSON = jsonEventOrderItems.getJSONObject(i);
								// Each entry must have Id, Code, Name, Pricing.Final,
								// Pricing.Currency and ActiveDocument.Quantity. A missing key
								// throws a JSONException, which aborts the whole load in the catch
								// below and keeps the previous list.
								eventOrderItems.add(new RenbevanOrderItem(eventJSON.getInt("Id"),
										eventJSON.getString("Code"),
										eventJSON.getString("Name"),
										eventJSON.getJSONObject("Pricing").getDouble("Final"),
										eventJSON.getJSONObject("Pricing").getString("Currency"),
										eventJSON.getJSONObject("ActiveDocument").getDouble("Quantity")));
							}

							// Only the reference changes, so the adapter built in onCreateView
							// still holds the old list; that is why a new adapter is built below.
							mEventOrderItems = eventOrderItems;

						} else {
							if (mEventOrderItems.size() == 0) { // Checks if container is empty
								TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
								txtNoItems.setVisibility(View.VISIBLE);
								txtNoItems.setText(R.string.notification_no_order_products);
							}
						}
					} else {
						if (mEventOrderItems.size() == 0) { // Checks if container is empty
							TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
							txtNoItems.setVisibility(View.VISIBLE);
							txtNoItems.setText(R.string.notification_no_order_products);
						}
					}

					// Get Adapters
					mEventsAdapter = new OrderedItemsAdapter(getActivity().getApplicationContext(), mEventOrderItems, EventOrderItemsOrderedFragment.this);

					// Set Adapters
					mEventOrderItemsOrderedListView.setAdapter(mEventsAdapter);

					// Remove Progress
					mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);

					// Track Successful request
					PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result", "Get event ordered order items success");

				} catch (Exception e) {
					// The progress frame is hidden on every outcome so the screen is not left
					// blocked.
					mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
					RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onWrongResultStatus(JSONObject jsonObject) {
				mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
				RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Get event ordered order items failed", mainDashboardActivity, null);
			}

			@Override
			public void onError(String message) {
				mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
				RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
			}
		};

		// Request data from server
		WSRequest.getEventsEventSaleOrderItems(getActivity().getApplicationContext(), mEventID, wrListener);

	}

	@Override
	public void itemSelected(final int position) {

		// Captured so the listener calls startActivityForResult on the fragment, which routes the
		// result to this fragment's onActivityResult.
		final EventOrderItemsOrderedFragment fragment = this;

		AlertDialog.Builder  builder = new AlertDialog.Builder (getActivity());
		builder.setItems(
				this.getResources().getStringArray(R.array.menu_ordered_items_actions),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// which is an index into menu_ordered_items_actions: 0 edits and 1
						// removes. Any other index does nothing.
						switch (which) {

							case 0: // Edit ordered item

								Intent addItemIntent = new Intent(getActivity().getApplicationContext(), ItemAddActivity.class);
								// Sends the current quantity, the item ID, the event ID and the
								// AddEventItem action to the edit screen.
								addItemIntent.putExtra("lt.renbevan.pickerlight.event_item_detail_ordered_quantity", mEventOrderItems.get(position).getQuantity())
										.putExtra("lt.renbevan.pickerlight.event_item_detail_id", mEventOrderItems.get(position).getId())
										.putExtra("lt.renbevan.pickerlight.event_item_detail_eventid", mEventID)
										.putExtra("lt.renbevan.pickerlight.event_item_detail_class_action", RenbevanTypes.ItemClassAction.AddEventItem);

								fragment.startActivityForResult(addItemIntent, REQUEST_ITEM_EDIT);

								break;
							case 1:
								removeEventOrderItem(position);
								break;

						}

					}
				});
		builder.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results and other request codes are ignored.
		if(requestCode == REQUEST_ITEM_EDIT && resultCode == Activity.RESULT_OK) {
			// A result without a quantity extra counts as 0.
			double quantity = data.getDoubleExtra("lt.renbevan.pickerlight.event_item_detail_ordered_quantity", 0);
			RenbevanItem renbevanItem = (RenbevanItem) data.getSerializableExtra("lt.renbevan.pickerlight.event_item_detail_item");

			// Without a returned item the list is left unchanged.
			if (renbevanItem != null) {
				updateOrderedProducts(renbevanItem, quantity);
			}
		}

	}

	/**
	 * Searches the adapter's items linearly by ID and returns the first match's quantity. If the
	 * ID is not in the list it returns 0.
	 */
	public double getOrderedQuantity(RenbevanEventOrderItem item) {

		for(RenbevanOrderItem orderItem : mEventsAdapter.getOrderItems()){

			if (orderItem.getId() == item.getId()) {
				return orderItem.getQuantity();
			}

		}

		return 0;

	}

	/**
	 * Hides the empty notice first, because the list holds at least one entry afterwards. Every
	 * entry with a matching ID gets the new quantity, since the loop does not stop at the first
	 * match. If there is no match, the item is appended at the end.
	 */
	public void updateOrderedProducts(RenbevanItem renbevanItem, double quantity) {

		boolean itemExists = false;

		((TextView) mRootView.findViewById(R.id.txt_no_items)).setVisibility(View.GONE);

		for(RenbevanOrderItem orderItem : mEventsAdapter.getOrderItems()) {
			if (orderItem.getId() == renbevanItem.itemId) {
				try {
					// If setQuantity throws, itemExists stays false and the same ID is appended
					// again as a new row.
					orderItem.setQuantity(quantity);
					itemExists = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (!itemExists) {

			mEventsAdapter.getOrderItems().add(new RenbevanOrderItem(renbevanItem.itemId, renbevanItem.itemCode, renbevanItem.itemName, renbevanItem.itemPriceFinal, renbevanItem.itemPriceCurrency, quantity));

		}

		// Refreshes the list so that quantity changes and the appended row are shown.
		mEventsAdapter.notifyDataSetChanged();

	}

	/**
	 * The item ID is read at request time, but the row is removed locally only when the server
	 * reports success. The progress indicator is shown through the host activity.
	 */
	public void removeEventOrderItem(final int position) {

		final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
		mainDashboardActivity.showProgress(true, true);

		// Delete an event ordered order item
		WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {

					// Progress is hidden before the list is touched, so it is cleared even if the
					// removal below throws.
					mainDashboardActivity.showProgress(false, true);
					// Removes by the index captured when the dialog was used. This relies on the
					// list keeping the same order between the request and the response.
					mEventOrderItems.remove(position);
					((OrderedItemsAdapter) mEventOrderItemsOrderedListView.getAdapter()).notifyDataSetChanged();

					// After the last row is removed, the same "no items" notice as on an empty
					// load is shown.
					if (mEventOrderItems.isEmpty()) {
						TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
						txtNoItems.setVisibility(View.VISIBLE);
						txtNoItems.setText(R.string.notification_no_order_products);
					}

					// Track event
					PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result", "Remove event ordered items success");

				} catch (Exception e) {
					RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onWrongResultStatus(JSONObject jsonObject) {
				RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Remove event ordered items failed", mainDashboardActivity, null);
			}

			@Override
			public void onError(String message) {
				RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
			}
		};

		// Request data from server
		WSRequest.removeEventSaleOrderItems(getActivity().getApplicationContext(), mEventID, mEventOrderItems.get(position).getId(), wrListener);

	}

}
