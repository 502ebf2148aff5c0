/*
 * Loads the products that can be ordered for one event from a web service and shows them in a list
 * that can be filtered. A successful response carries a Base64 "CR" field; it is decompressed into
 * JSON, and its "Products" array becomes mEventOrderItems, which setupFragmentUI hands to
 * EventOrderItemsFilterAdapter. Typing in the filter box filters the adapter, and the filter
 * button opens a dialog that switches the filter type and re-applies the current text. Tapping an
 * item opens ItemAddActivity with the quantity already ordered, read from the ordered-items tab
 * reached through mEventOrderFragment; the returned item is passed back to that tab.
 * setEventOrderFragment has to run before any item is tapped, because itemSelected and
 * onActivityResult use mEventOrderFragment without a null check.
 */
package lt.renbevan.picker.fragment.events;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.ItemAddActivity;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.EventOrderItemsFilterAdapter;
import lt.renbevan.picker.constants.RenbevanTypes;
import lt.renbevan.picker.iterfaces.EventOrderSetInterface;
import lt.renbevan.picker.iterfaces.OrderListItemSelectionCallback;
import lt.renbevan.picker.model.RenbevanEventOrderItem;
import lt.renbevan.picker.model.RenbevanItem;
import lt.renbevan.picker.model.RenbevanItemGroup;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventOrderItemsClientsFragment extends Fragment implements OrderListItemSelectionCallback, EventOrderSetInterface {

    private String TAG = getClass().getSimpleName();
    /**
     * Used as the screen and category name in analytics calls and error reports.
     */
    private String fragmentName = getClass().getCanonicalName();

    /**
     * Passed to startActivityForResult and checked in onActivityResult, so that only the item-add
     * screen's result is handled.
     */
    private int REQUEST_ITEM_ADDITION = 30001;

    private View mRootView;
    private EditText mEtxtItemFilter;
    private Button mBtnChangeFilter;
    private ListView mEventOrderItemsAvailableListView;
    /**
     * Rebuilt from scratch on each successful response; null until the first response arrives.
     */
    private ArrayList<RenbevanEventOrderItem> mEventOrderItems;
    /**
     * Read from the arguments in onCreate; it stays 0 when no arguments were set.
     */
    private int mEventID;
    private EventOrderFragment mEventOrderFragment;

    /**
     * Null until setupFragmentUI finds at least one item, which is why the text watcher checks it
     * before filtering.
     */
    private EventOrderItemsFilterAdapter mOrderItemsFilterAdapter;

    /**
     * The event id is stored under the same key that onCreate reads back with getInt.
     */
    public static EventOrderItemsClientsFragment newInstance(int eventID) {
        EventOrderItemsClientsFragment fragment = new EventOrderItemsClientsFragment();
        Bundle args = new Bundle();
        args.putSerializable("events_event_id", eventID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the request below is sent for event id 0.
        if (getArguments() != null) {
            mEventID = getArguments().getInt("events_event_id");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends an analytics screen view each time the fragment becomes visible.
        PickerLightApplication.gaSendScreenViewEvent(fragmentName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_order_items, container, false);
        mEtxtItemFilter = (EditText) mRootView.findViewById(R.id.etxt_order_items_filter);
        mBtnChangeFilter = (Button) mRootView.findViewById(R.id.btn_change_filter);
        mEventOrderItemsAvailableListView = (ListView) mRootView.findViewById(R.id.lv_order_items_list);

        mEtxtItemFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the adapter exists only once order items have been loaded
                if (mOrderItemsFilterAdapter != null) {
                    mOrderItemsFilterAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The request starts on every view creation, so a recreated view reloads the list, and the
        // progress frame stays visible until a callback hides it.
        getEventOrderClientsItems();

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only a MainDashboardActivity host is told which section is attached; other hosts are
        // left alone.
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(5);
        }
    }

    public void getEventOrderClientsItems() {
        // Kept for the error callbacks, which need an activity to show notifications.
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Reset before parsing, so a null "CR", a failed decompression or a missing
                    // "Products" array leaves an empty list, which setupFragmentUI reports as "no
                    // products".
                    mEventOrderItems = new ArrayList<>();

                    if (!jsonObject.getJSONObject("ResultStatus").isNull("CR")) {
                        // The "CR" string is Base64-decoded to bytes and then decompressed into a
                        // JSON object; a null result is handled like a missing "Products" array.
                        JSONObject decompressedJsonObject = Utils.decompressJSON(Base64.decode(
                                jsonObject.getJSONObject("ResultStatus").getString("CR"),
                                Base64.DEFAULT));

                        if (decompressedJsonObject != null &&
                                !decompressedJsonObject.isNull("Products")) {
                            JSONArray jsonEventOrderItems = decompressedJsonObject.getJSONArray("Products");
                            if (jsonEventOrderItems.length() > 0) {
                                for (int i = 0; i < jsonEventOrderItems.length(); i++) {
                                    JSONObject eventJSON = jsonEventOrderItems.getJSONObject(i);

                                    RenbevanItemGroup itemGroup = new RenbevanItemGroup();
                                    // "Group" may be null. The item then gets an empty
                                    // RenbevanItemGroup with default fields, not a null group.
                                    if (!eventJSON.isNull("Group")) {
                                        itemGroup.code = eventJSON.getJSONObject("Group")
                                                .getString("Code");
                                        itemGroup.id = eventJSON.getJSONObject("Group")
                                                .getInt("Id");
                                        itemGroup.name = eventJSON.getJSONObject("Group")
                                                .getString("Name");
                                    }

                                    // Each product must have Id, Code, Name, Pricing.Base and
                                    // Pricing.Currency. If one is missing, a JSONException jumps
                                    // to the catch block, setupFragmentUI is skipped and nothing
                                    // is listed, not even the products parsed so far. The base
                                    // price is kept as a string.
                                    mEventOrderItems.add(new RenbevanEventOrderItem(
                                            eventJSON.getInt("Id"),
                                            eventJSON.getString("Code"),
                                            eventJSON.getString("Name"),
                                            eventJSON.getJSONObject("Pricing")
                                                    .getString("Base"),
                                            eventJSON.getJSONObject("Pricing")
                                                    .getString("Currency"),
                                            itemGroup));
                                }
                            }
                        }
                    }

                    // Runs before the progress frame is hidden; if it throws, the catch block
                    // hides the frame and reports the error.
                    setupFragmentUI();
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);

                    PickerLightApplication.gaSendEvent(fragmentName,
                            "Order",
                            "Result",
                            "Get event client's order items success");
                } catch (Exception e) {
                    // Catches parsing errors and errors from setupFragmentUI alike, hiding the
                    // spinner so the screen does not stay in a loading state.
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                // The server answered but reported a failure status; the handler gets the raw
                // response and a fixed description for logging.
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName,
                        "Get event client's order items failed",
                        mainDashboardActivity, null);
            }

            @Override
            public void onError(String message) {
                // Transport-level failure: only the message is shown to the user.
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        WSRequest.getEventsEventAvailableSaleOrderItems(getActivity().getApplicationContext(),
                mEventID, false, true, wrListener);
    }

    @Override
    public void itemSelected(RenbevanEventOrderItem eventOrderItem) {
        // Falls back to 0 when the ordered-items tab has not been created yet. If that tab holds 3
        // units of this item, 3.0 is sent to ItemAddActivity.
        double alreadyOrderedQuantity = mEventOrderFragment.getEventOrderTabsAdapter().getEventOrderItemsOrderedFragment() != null
                ? mEventOrderFragment.getEventOrderTabsAdapter().getEventOrderItemsOrderedFragment().getOrderedQuantity(eventOrderItem)
                : 0;

        Intent itemAddIntent = new Intent(getActivity().getApplicationContext(), ItemAddActivity.class);
        itemAddIntent
                .putExtra("lt.renbevan.pickerlight.event_item_detail_ordered_quantity", alreadyOrderedQuantity)
                .putExtra("lt.renbevan.pickerlight.event_item_detail_id", eventOrderItem.getId())
                .putExtra("lt.renbevan.pickerlight.event_item_detail_eventid", mEventID)
                .putExtra("lt.renbevan.pickerlight.event_item_detail_class_action", RenbevanTypes.ItemClassAction.AddEventItem);

        // Started from the fragment, not the activity, so the result comes back to this fragment's
        // onActivityResult with the same request code.
        startActivityForResult(itemAddIntent, REQUEST_ITEM_ADDITION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ITEM_ADDITION && resultCode == Activity.RESULT_OK) {
            // A missing quantity extra reads as 0.0; the item must be present for anything to
            // happen.
            double quantity = data.getDoubleExtra("lt.renbevan.pickerlight.event_item_detail_ordered_quantity", 0.0);
            RenbevanItem renbevanItem = (RenbevanItem) data.getSerializableExtra("lt.renbevan.pickerlight.event_item_detail_item");
            // The ordered tab is updated only if it exists; otherwise the returned item is
            // dropped.
            if (renbevanItem != null && mEventOrderFragment.getEventOrderTabsAdapter().getEventOrderItemsOrderedFragment() != null)
                mEventOrderFragment.getEventOrderTabsAdapter().getEventOrderItemsOrderedFragment()
                        .updateOrderedProducts(renbevanItem, quantity);
        }
    }

    /**
     * Reached only through the button listener that setupFragmentUI sets after creating the
     * adapter, so mOrderItemsFilterAdapter is not null here.
     */
    public void createFilterTypeDialog() {
        final Dialog filterTypeDialog = new Dialog(getActivity());
        filterTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterTypeDialog.setContentView(R.layout.dialog_change_filter_type);

        RadioButton rbFilterAll = (RadioButton) filterTypeDialog.findViewById(R.id.rb_filter_all);
        RadioButton rbFilterName = (RadioButton) filterTypeDialog.findViewById(R.id.rb_filter_name);
        RadioButton rbFilterCode = (RadioButton) filterTypeDialog.findViewById(R.id.rb_filter_code);
        RadioButton rbFilterGroup = (RadioButton) filterTypeDialog.findViewById(R.id.rb_filter_group);

        // Pre-checks the button for the current filter type. This runs before the listeners are
        // attached, so the initial setChecked does not fire them and close the dialog at once.
        if (mOrderItemsFilterAdapter.getFilterType() == RenbevanTypes.FilterType.ALL) { // filter all
            rbFilterAll.setChecked(true);
        } else if (mOrderItemsFilterAdapter.getFilterType() == RenbevanTypes.FilterType.NAME) { // filter name
            rbFilterName.setChecked(true);
        } else if (mOrderItemsFilterAdapter.getFilterType() == RenbevanTypes.FilterType.CODE) { // filter code
            rbFilterCode.setChecked(true);
        } else if (mOrderItemsFilterAdapter.getFilterType() == RenbevanTypes.FilterType.GROUP) { // filter group
            rbFilterGroup.setChecked(true);
        }

        rbFilterAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only the button being checked acts; a call with isChecked false, as when another
                // button takes the check, is ignored.
                if (isChecked) {
                    mBtnChangeFilter.setText(RenbevanTypes.FilterType.ALL.getButtonLetter());
                    mOrderItemsFilterAdapter.setFilterType(RenbevanTypes.FilterType.ALL);
                    // Re-runs the filter with the text already typed, so the list matches the new
                    // filter type at once without waiting for a keystroke.
                    mOrderItemsFilterAdapter.getFilter().filter(mEtxtItemFilter.getText().toString());
                    // Picking any type closes the dialog, so a single choice is made per opening.
                    filterTypeDialog.dismiss();
                }
            }
        });

        rbFilterName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // The button text shows the letter of the active filter type, matching what
                    // setupFragmentUI sets at first.
                    mBtnChangeFilter.setText(RenbevanTypes.FilterType.NAME.getButtonLetter());
                    mOrderItemsFilterAdapter.setFilterType(RenbevanTypes.FilterType.NAME);
                    mOrderItemsFilterAdapter.getFilter().filter(mEtxtItemFilter.getText().toString());
                    filterTypeDialog.dismiss();
                }
            }
        });

        rbFilterCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Same steps as the other buttons: update the button letter, set the type,
                    // re-filter, dismiss.
                    mBtnChangeFilter.setText(RenbevanTypes.FilterType.CODE.getButtonLetter());
                    mOrderItemsFilterAdapter.setFilterType(RenbevanTypes.FilterType.CODE);
                    mOrderItemsFilterAdapter.getFilter().filter(mEtxtItemFilter.getText().toString());
                    filterTypeDialog.dismiss();
                }
            }
        });

        rbFilterGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // A group filter is applied even to items whose "Group" was null in the
                    // response; those carry a default group.
                    mBtnChangeFilter.setText(RenbevanTypes.FilterType.GROUP.getButtonLetter());
                    mOrderItemsFilterAdapter.setFilterType(RenbevanTypes.FilterType.GROUP);
                    mOrderItemsFilterAdapter.getFilter().filter(mEtxtItemFilter.getText().toString());
                    filterTypeDialog.dismiss();
                }
            }
        });

        // The dialog is rebuilt on each button press; no reference is kept after it is shown.
        filterTypeDialog.show();
    }

    public void setupFragmentUI() {
        // The adapter and the filter button are set up only when at least one item exists. With an
        // empty list the button keeps no listener, so the filter dialog cannot open with a null
        // adapter.
        if (mEventOrderItems.size() > 0) {
            // Starts in ALL filter mode; this fragment is passed as the selection callback, so
            // taps on rows reach itemSelected.
            mOrderItemsFilterAdapter = new EventOrderItemsFilterAdapter(getActivity().getApplicationContext(),
                    mEventOrderItems, this, RenbevanTypes.FilterType.ALL);
            mEventOrderItemsAvailableListView.setAdapter(mOrderItemsFilterAdapter);
            mBtnChangeFilter.setText(mOrderItemsFilterAdapter.getFilterType().getButtonLetter());
            mBtnChangeFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createFilterTypeDialog();
                }
            });
        } else {
            // An empty result shows the "no order products" message instead of a list.
            TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
            txtNoItems.setVisibility(View.VISIBLE);
            txtNoItems.setText(R.string.notification_no_order_products);
        }
    }

    /**
     * Gives access to the tabs adapter, through which the ordered-items fragment is reached for
     * quantities and updates.
     */
    @Override
    public void setEventOrderFragment(EventOrderFragment eventOrderFragment) {
        mEventOrderFragment = eventOrderFragment;
    }
}
