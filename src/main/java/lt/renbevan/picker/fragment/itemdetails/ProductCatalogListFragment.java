/*
 * Lists the product catalogue fetched from a web service and lets the user filter it and open a
 * product. onCreateView finds the views and calls getProductList, whose listener decodes the
 * Base64, compressed response into mProductCatalogItems and then calls setupFragmentUI.
 * setupFragmentUI binds the list to a filtering adapter and wires up three controls: the filter
 * text box, a touch listener that hides the keyboard, and the filter-type button that opens
 * createFilterTypeDialog. The fragment passes itself to the adapter as the selection callback, so
 * tapping a product reaches itemSelected, which starts ItemAddActivity. The text watcher and the
 * dialog both use mOrderItemsFilterAdapter, which exists only after a non-empty catalogue has
 * loaded.
 */
package lt.renbevan.picker.fragment.itemdetails;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import lt.renbevan.picker.iterfaces.OrderListItemSelectionCallback;
import lt.renbevan.picker.model.RenbevanEventOrderItem;
import lt.renbevan.picker.model.RenbevanItemGroup;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Product catalogue fragment<br>
 * User can view products from catalogue<br><br>
 * <p/>
 * Uses {@link ItemAddActivity} activity to view products
 */
public class ProductCatalogListFragment extends Fragment implements OrderListItemSelectionCallback {
    private String TAG = getClass().getSimpleName();
    private String fragmentName = getClass().getCanonicalName();
    private View mRootView;
    private ListView mOrderItemsAvailableListView;
    private EventOrderItemsFilterAdapter mOrderItemsFilterAdapter;
    private EditText mEtxtItemFilter;
    private Button mBtnChangeFilter;
    private int mEventID = Integer.MAX_VALUE;
    /**
     * Null until the first successful response, then replaced with a fresh list on each one, so
     * earlier results are dropped.
     */
    private ArrayList<RenbevanEventOrderItem> mProductCatalogItems;

    /**
     * Return a new instance of this fragment
     *
     * @return ProductCatalogListFragment
     */
    public static ProductCatalogListFragment newInstance() {
        // Takes no arguments and puts nothing into a Bundle.
        ProductCatalogListFragment fragment = new ProductCatalogListFragment();
        return fragment;
    }

    /**
     * Constructor
     */
    public ProductCatalogListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Triggered when fragment starts
     */
    @Override
    public void onStart() {
        super.onStart();

        PickerLightApplication.gaSendScreenViewEvent(fragmentName);
    }


    /**
     * Inflate fragment layout and set action listeners
     * Load data {@link #getProductList} of product catalogue.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_order_items, container, false);

        // INTERFACE ELEMENTS
        mEtxtItemFilter = (EditText) mRootView.findViewById(R.id.etxt_order_items_filter);
        mBtnChangeFilter = (Button) mRootView.findViewById(R.id.btn_change_filter);
        mOrderItemsAvailableListView = (ListView) mRootView.findViewById(R.id.lv_order_items_list);

        // This call must come after the views above are found, because the response callbacks and
        // setupFragmentUI use mRootView, the list, the filter box and the button. onCreateView
        // runs again whenever the view is recreated, so the catalogue is fetched again each time.
        getProductList();

        return mRootView;
    }

    /**
     * onAttach when fragment is attached to activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a MainDashboardActivity host is told section number 3.
        if (activity instanceof MainDashboardActivity)
            ((MainDashboardActivity) activity).onSectionAttached(3);
    }

    /**
     * Load product catalogue {@link #mProductCatalogItems} from web
     */
    public void getProductList() {
        // The host must be a MainDashboardActivity or this cast throws. It is kept final so the
        // callbacks can pass it to RenbevanErrorHandler.
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        // The progress frame stays visible until one of the three callbacks below hides it.
        mRootView.findViewById(R.id.progress_frame).setVisibility(View.VISIBLE);

        WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject wsResponseJSON) {
                try {
                    mProductCatalogItems = new ArrayList<>();
                    // Product list is nested deeper than regular
                    // It can be found after : wsResponseJSON -> ResultStatus -> CR (compressed, Base64) -> Products;
                    if (!wsResponseJSON.getJSONObject("ResultStatus").isNull("CR")) {
                        byte[] base64ImageBytes = Base64.decode(wsResponseJSON.getJSONObject("ResultStatus").getString("CR"), Base64.DEFAULT);
                        // The result can be null, and the check below then leaves the list empty.
                        JSONObject decompressedJsonObject = Utils.decompressJSON(base64ImageBytes);

                        // JSON for filling order items
                        if (decompressedJsonObject != null) {
                            if (!decompressedJsonObject.isNull("Products")) {
                                JSONArray jsonEventOrderItems = decompressedJsonObject.getJSONArray("Products");
                                if (jsonEventOrderItems.length() > 0) {
                                    for (int i = 0; i < jsonEventOrderItems.length(); i++) {
                                        JSONObject eventJSON = jsonEventOrderItems.getJSONObject(i);
                                        RenbevanItemGroup itemGroup = new RenbevanItemGroup();
                                        // Without a Group, the item keeps a RenbevanItemGroup with
                                        // none of these fields assigned here.
                                        if (!eventJSON.isNull("Group")) { // not always group is provided
                                            itemGroup.code = eventJSON.getJSONObject("Group").getString("Code");
                                            itemGroup.id = eventJSON.getJSONObject("Group").getInt("Id");
                                            itemGroup.name = eventJSON.getJSONObject("Group").getString("Name");
                                        }
                                        // Id, Code, Name and Pricing with Final and Currency must
                                        // all be present. If any one is missing, a JSONException
                                        // goes to the catch below. Final is read as a string, so
                                        // the price stays text. Example: three Products, the
                                        // second without Group, give three items, and the second
                                        // has an unfilled group.
                                        mProductCatalogItems.add(new RenbevanEventOrderItem(eventJSON.getInt("Id"), eventJSON.getString("Code"),
                                                eventJSON.getString("Name"), eventJSON.getJSONObject("Pricing").getString("Final"),
                                                eventJSON.getJSONObject("Pricing").getString("Currency"), itemGroup));
                                    }
                                }
                            }
                        }
                    }

                    // The list is built before the progress frame is hidden, so the overlay covers
                    // the list until the results are in place.
                    setupFragmentUI();
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                    PickerLightApplication.gaSendEvent(fragmentName, "Product catalog", "Result", "Get all available products for catalog success"); // track WS when success
                } catch (Exception e) {
                    // if we encounter run time error
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                    // Items parsed before the failing entry stay in mProductCatalogItems.
                    // setupFragmentUI is skipped, though, so no adapter is set and the list stays
                    // blank.
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject wsResponseJSON) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                // The server answered but with an unsuccessful result status, so the response body
                // is handed to the error handler for reporting.
                RenbevanErrorHandler.onWrongWsResultStatus(wsResponseJSON, fragmentName, "Get all available products for catalog failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String message) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };
        // The call returns before any callback runs, and the results arrive only through
        // wrListener.
        WSRequest.findProductsInStock(getActivity().getApplicationContext(), "", wrListener);
    }

    /**
     * When catalogue item {@link RenbevanEventOrderItem} from list is selected
     * {@link ItemAddActivity} is launched
     *
     * @param eventOrderItem - Selected item from product catalogue
     */
    @Override
    public void itemSelected(RenbevanEventOrderItem eventOrderItem) {
        // The intent carries an ordered quantity of 0.0, the selected product's id, mEventID and
        // the ViewItem action as extras.
        Intent intentGallery = new Intent(getActivity().getApplicationContext(), ItemAddActivity.class);

        intentGallery
                .putExtra("lt.renbevan.pickerlight.event_item_detail_ordered_quantity", 0.0)
                .putExtra("lt.renbevan.pickerlight.event_item_detail_id", eventOrderItem.getId())
                .putExtra("lt.renbevan.pickerlight.event_item_detail_eventid", mEventID)
                .putExtra("lt.renbevan.pickerlight.event_item_detail_class_action", RenbevanTypes.ItemClassAction.ViewItem);

        startActivity(intentGallery);
    }

    /**
     * When product catalogue is loaded. UI content is set here
     */
    public void setupFragmentUI() {

        // getActivity() is null if the response arrives after the fragment has detached. That
        // case, like an empty catalogue, falls to the no-items branch.
        if (mProductCatalogItems != null && mProductCatalogItems.size() > 0 && getActivity() != null) {
            // The adapter starts with the ALL filter type and gets this fragment as its selection
            // callback.
            mOrderItemsFilterAdapter = new EventOrderItemsFilterAdapter(getActivity().getApplicationContext(), mProductCatalogItems, this, RenbevanTypes.FilterType.ALL);
            mOrderItemsAvailableListView.setAdapter(mOrderItemsFilterAdapter);

            // The watcher is added only when items exist, so typing does nothing on an empty
            // catalogue.
            mEtxtItemFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (mProductCatalogItems != null && mProductCatalogItems.size() > 0) {
                        // Android's Filter works off the UI thread and publishes its results
                        // later. Each keystroke passes the full current text, so the last request
                        // reflects what is shown.
                        mOrderItemsFilterAdapter.getFilter().filter(s);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // When user scrolls on item list keyboard will be hide
            mOrderItemsAvailableListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEtxtItemFilter.getWindowToken(), 0);
                    // Returning false leaves the touch unconsumed, so the list still scrolls and
                    // taps still reach its items.
                    return false;
                }
            });

            // The button shows the letter of the current filter type, which is ALL's letter right
            // after setup.
            mBtnChangeFilter.setText(mOrderItemsFilterAdapter.getFilterType().getButtonLetter());
            mBtnChangeFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createFilterTypeDialog();
                }
            });
        } else { // no items (no filtering shown)
            // Shown when the catalogue is empty, failed to parse into items, or the fragment has
            // lost its activity.
            TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);

            txtNoItems.setVisibility(View.VISIBLE);
            txtNoItems.setText(R.string.notification_no_order_products);
        }
    }

    /**
     * Creates dialog box with all types user can choose from (Filter: All, Name, Code, Group)<br>
     * {@link RenbevanEventOrderItem} in catalogue list will be filtered on based of these choices.
     */
    public void createFilterTypeDialog() {

        // A Dialog needs an activity window, so it is built from getActivity() and not from the
        // application context.
        final Dialog filterTypeDialog = new Dialog(getActivity());
        // requestWindowFeature has to come before setContentView, or Android throws.
        filterTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Removing title bar in theme
        filterTypeDialog.setContentView(R.layout.dialog_change_filter_type);

        // INTERFACE ELEMENTS
        final RadioButton rbFilterAll = (RadioButton) filterTypeDialog.findViewById(R.id.rb_filter_all);
        final RadioButton rbFilterName = (RadioButton) filterTypeDialog.findViewById(R.id.rb_filter_name);
        final RadioButton rbFilterCode = (RadioButton) filterTypeDialog.findViewById(R.id.rb_filter_code);
        final RadioButton rbFilterGroup = (RadioButton) filterTypeDialog.findViewById(R.id.rb_filter_group);

        // populate fields
        if (mOrderItemsFilterAdapter.getFilterType() == RenbevanTypes.FilterType.ALL) {
            // The current type is preselected before any listener is attached, so these setChecked
            // calls neither re-filter nor dismiss the dialog.
            rbFilterAll.setChecked(true);

        } else if (mOrderItemsFilterAdapter.getFilterType() == RenbevanTypes.FilterType.NAME) {
            rbFilterName.setChecked(true);

        } else if (mOrderItemsFilterAdapter.getFilterType() == RenbevanTypes.FilterType.CODE) {
            rbFilterCode.setChecked(true);

        } else if (mOrderItemsFilterAdapter.getFilterType() == RenbevanTypes.FilterType.GROUP) {
            rbFilterGroup.setChecked(true);
        }

        // Set listeners
        rbFilterAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the button being checked acts, and a false callback is ignored. Tapping the
                // button that is already checked changes nothing, so the dialog stays open.
                if (isChecked) {
                    mBtnChangeFilter.setText(RenbevanTypes.FilterType.ALL.getButtonLetter());
                    mOrderItemsFilterAdapter.setFilterType(RenbevanTypes.FilterType.ALL);
                    // Re-runs the filter with the current text so the list reflects the new type
                    // at once. For example, text "12" is matched anew under the chosen type.
                    mOrderItemsFilterAdapter.getFilter().filter(mEtxtItemFilter.getText().toString());
                    filterTypeDialog.dismiss();
                }
            }
        });

        // Same steps as ALL: the button letter, adapter type, filter with the current text, then
        // dismiss, here for NAME.
        rbFilterName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mBtnChangeFilter.setText(RenbevanTypes.FilterType.NAME.getButtonLetter());
                    mOrderItemsFilterAdapter.setFilterType(RenbevanTypes.FilterType.NAME);
                    mOrderItemsFilterAdapter.getFilter().filter(mEtxtItemFilter.getText().toString());
                    filterTypeDialog.dismiss();
                }
            }
        });

        // Same steps for CODE.
        rbFilterCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mBtnChangeFilter.setText(RenbevanTypes.FilterType.CODE.getButtonLetter());
                    mOrderItemsFilterAdapter.setFilterType(RenbevanTypes.FilterType.CODE);
                    mOrderItemsFilterAdapter.getFilter().filter(mEtxtItemFilter.getText().toString());
                    filterTypeDialog.dismiss();
                }
            }
        });

        // Same steps for GROUP.
        rbFilterGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mBtnChangeFilter.setText(RenbevanTypes.FilterType.GROUP.getButtonLetter());
                    mOrderItemsFilterAdapter.setFilterType(RenbevanTypes.FilterType.GROUP);
                    mOrderItemsFilterAdapter.getFilter().filter(mEtxtItemFilter.getText().toString());
                    filterTypeDialog.dismiss();
                }
            }
        });

        // Display the dialog
        filterTypeDialog.show();
    }
}
