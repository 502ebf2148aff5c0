/*
 * Shows one customer's details as a list of label and value rows, and starts or continues a sale
 * order for that customer. The customer comes from the fragment arguments or, when there are none,
 * from the application's active order document. getCustomerInfoAdapterData turns that customer
 * into rows, and the SimpleAdapter built in onCreateView displays them. While no active order
 * document exists, tapping the delivery row opens a selection dialog; findCustomer loads all
 * customers first if none are cached. Picking one stores mDeliveryCustomer and rebuilds the rows
 * in place, and the continue button checks the country before handing the ids to SaleOrderUtils.
 */
package lt.renbevan.picker.fragment.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.CustomerListAdapter;
import lt.renbevan.picker.iterfaces.EventInfoListCallbacks;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.CustomerOrderDocument;
import lt.renbevan.picker.model.RenbevanCustomerContact;
import lt.renbevan.picker.model.RenbevanCustomerInfoPartial;
import lt.renbevan.picker.model.RenbevanEventType;
import lt.renbevan.picker.utils.RenbevanObjectsSerializator;
import lt.renbevan.picker.utils.SaleOrderUtils;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerFragment extends Fragment implements FragmentReturnLeaveCallbacks {

    /**
     * Customer whose code, name, address and city fill the first four rows, and whose id and
     * country the continue button uses.
     */
    private RenbevanCustomerInfoPartial mCustomerInfoPartial;
    /**
     * Customer picked in the selection dialog as the delivery target. It stays null until a choice
     * is made; while it is null the delivery row falls back to an empty name and the continue
     * button sends 1 as the delivery id.
     */
    private RenbevanCustomerInfoPartial mDeliveryCustomer;

    /**
     * Document id passed unchanged to SaleOrderUtils.initOrContinueOrder; nothing in this class
     * assigns it again.
     */
    private int mDocumentId = 1;

    /**
     * Customers loaded by findCustomer, kept so that later taps on the delivery row reuse them
     * instead of calling the service again; this same list is passed to CustomerListAdapter as the
     * dialog's data.
     */
    private ArrayList<RenbevanCustomerInfoPartial> mCustomersInfoPartial = new ArrayList<RenbevanCustomerInfoPartial>();

    private ListView mCustomerInfoListView;
    private SimpleAdapter mCustomerInfoAdapter;
    /**
     * Row data for the SimpleAdapter, with each map holding a "name" label and a "value" text. The
     * same list instance is cleared and refilled, so the adapter sees new rows after
     * notifyDataSetChanged.
     */
    private List<Map<String, String>> mInfoMap;

    private View mRootView;

    /**
     * Bundle key for the customer passed to newInstance(RenbevanCustomerInfoPartial).
     */
    private static final String ARG_CUSTOMER_INFO = "customer_customer";
    private String TAG = getClass().getSimpleName();
    /**
     * Canonical class name passed to SaleOrderUtils and to the error handler to identify this
     * screen.
     */
    private String fragmentName = CustomerFragment.class.getCanonicalName();

    public CustomerFragment() {
    }

    @SuppressWarnings("unused")
    public static CustomerFragment newInstance(RenbevanCustomerInfoPartial renbevanCustomerInfoPartial) {
        CustomerFragment fragment = new CustomerFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CUSTOMER_INFO, renbevanCustomerInfoPartial);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the fragment without arguments, so onCreate takes the customer from the
     * application's active order document instead.
     */
    public static CustomerFragment newInstance() {
        CustomerFragment fragment = new CustomerFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there is not any arguments, try to get the active order document
        // from the Application class
        if (getArguments() != null) {
            mCustomerInfoPartial = getArguments().getParcelable(ARG_CUSTOMER_INFO);
        } else {
            // When no active document exists either, mCustomerInfoPartial stays null.
            if (((PickerLightApplication) getActivity().getApplication()).getCustomerActiveOrderDocument() != null) {
                CustomerOrderDocument customerOrderDocument = ((PickerLightApplication) getActivity().getApplication())
                        .getCustomerActiveOrderDocument();
                mCustomerInfoPartial = customerOrderDocument.getCustomerInfoPartial();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(CustomerFragment.class.getCanonicalName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_customer, container, false);

        // Populate hashmap for ListView
        getCustomerInfoAdapterData();

        mCustomerInfoListView = (ListView) mRootView.findViewById(R.id.lv_customer_info_list);
        // The keys "name" and "value" map, in order, to the label and value TextViews of each row,
        // so they must match the keys written in getCustomerInfoAdapterData.
        mCustomerInfoAdapter = new SimpleAdapter(getActivity().getApplicationContext(), mInfoMap,
                R.layout.customer_info_list_item, new String[]{"name", "value"}, new int[]{
                R.id.txt_customer_info_label, R.id.txt_customer_info});
        mCustomerInfoListView.setAdapter(mCustomerInfoAdapter);

        // The delivery customer can only be changed while there is no active order document. For
        // an existing order the list stays read-only, and the delivery row shows the document's
        // deliver-to name.
        if (((PickerLightApplication) getActivity().getApplication()).getCustomerActiveOrderDocument() == null) {
            mCustomerInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the delivery row reacts to taps. It is recognised by comparing its
                    // label with the same string resource used to build it, not by its position.
                    if (mInfoMap.get(position).get("name")
                            .equals(getString(R.string.order_customer_delivery))) {

                        // Reuses customers from an earlier findCustomer call. The first tap, while
                        // the list is empty, starts the network load, and that load opens the
                        // dialog itself when it finishes.
                        if (mCustomersInfoPartial != null && !mCustomersInfoPartial.isEmpty()) {
                            createCustomerSelectionDialog(mCustomersInfoPartial);
                        } else {
                            findCustomer();
                        }
                    }
                }

            });
        }

        Button btnContinueOrder = (Button) mRootView.findViewById(R.id.btn_order_continue);
        btnContinueOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Prevent of continuation if customer country is not defined
                if (mCustomerInfoPartial.getCountry().isEmpty()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.dialog_customer_country_unspecified_body)
                            .setTitle(R.string.dialog_customer_country_unspecified_title);
                    builder.setPositiveButton(R.string.dialog_btn_close,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog dialog = builder.create();
                    dialog.show();

                } else {

                    MainDashboardActivity mainDashboardActivity = ((MainDashboardActivity) getActivity());

                    // With no delivery customer picked, 1 is sent as the delivery customer id;
                    // after picking a customer with id 42, 42 is sent instead.
                    int deliveryCustomerId = (mDeliveryCustomer != null) ? mDeliveryCustomer.getId() : 1;
                    SaleOrderUtils
                            .initOrContinueOrder(mainDashboardActivity, fragmentName, TAG, mCustomerInfoPartial.getId(),
                                    mDocumentId, deliveryCustomerId);
                }
            }
        });

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainDashboardActivity) {
            // Mark this section as the active one
            ((MainDashboardActivity) activity).onSectionAttached(2);
        }
    }

    /**
     * Called on back-press navigation: returning here marks menu section 2 as active again.
     */
    @Override
    public void onReturnFromBackPress() {
        ((MainDashboardActivity) getActivity()).onSectionAttached(2);
    }

    /**
     * Leaving this fragment by back press drops the highlight of menu section 2.
     */
    @Override
    public void onLeaveFromBackPress() {
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(2);
    }

    /**
     * Rebuilds mInfoMap from the current customer, the delivery choice and the active order
     * document. It clears the list rather than replacing it because the SimpleAdapter holds this
     * instance. Rows come in a fixed order: code, name, address, city, delivery, and then order
     * number and order date only when an active order document exists, giving five or seven rows.
     */
    public void getCustomerInfoAdapterData() {
        if (mInfoMap == null) {
            mInfoMap = new ArrayList<Map<String, String>>();
        } else {
            mInfoMap.clear();
        }

        HashMap<String, String> obj = new HashMap<String, String>();

        obj.put("name", getString(R.string.order_customer_info_code));
        obj.put("value", mCustomerInfoPartial.getCode());

        mInfoMap.add(obj);

        obj = new HashMap<String, String>();
        obj.put("name", getString(R.string.order_customer_info_name));
        obj.put("value", mCustomerInfoPartial.getName());
        mInfoMap.add(obj);

        obj = new HashMap<String, String>();
        obj.put("name", getString(R.string.order_customer_info_address));
        obj.put("value", mCustomerInfoPartial.getAddress());
        mInfoMap.add(obj);

        obj = new HashMap<String, String>();
        obj.put("name", getString(R.string.order_customer_info_city));
        obj.put("value", mCustomerInfoPartial.getCity());
        mInfoMap.add(obj);

        // The active order document's deliver-to name takes precedence over a picked delivery
        // customer; with neither, the delivery row shows an empty string.
        String deliveryName = "";
        CustomerOrderDocument customerOrderDocument = ((PickerLightApplication) getActivity().getApplication())
                .getCustomerActiveOrderDocument();

        if (customerOrderDocument != null) {
            deliveryName = customerOrderDocument.getDeliverToName();
        } else if (mDeliveryCustomer != null) {
            deliveryName = mDeliveryCustomer.getName();
        }

        obj = new HashMap<String, String>();
        obj.put("name", getString(R.string.order_customer_delivery));
        obj.put("value", deliveryName);
        mInfoMap.add(obj);

        if (customerOrderDocument != null) {

            obj = new HashMap<String, String>();
            obj.put("name", getString(R.string.order_info_order_number));
            obj.put("value", String.valueOf(customerOrderDocument.getOrderId()));
            mInfoMap.add(obj);

            obj = new HashMap<String, String>();
            obj.put("name", getString(R.string.order_info_order_date));
            // Utils converts the web service date-time string into the text shown in the row.
            obj.put("value", Utils.renbevanWsDateTimeToDateTime(customerOrderDocument.getOrderDate()));
            mInfoMap.add(obj);

        }

    }

    /**
     * Loads all customers and shows the delivery customer selection dialog
     */

    public void findCustomer() {

        // Shows the activity's progress indicator before the request. Every listener path below
        // hides it again, and the success path does so in its finally block.
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();

        mainDashboardActivity.showProgress(true, true);

        WSRequest.WSRequestListener wrFindCustomerListener = new WSRequest.WSRequestListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    // Clearing old data, because this is new API method call
                    mCustomersInfoPartial.clear();

                    // The customer list arrives Base64-encoded and compressed in ResultStatus.CR.
                    // When CR is null nothing is loaded, and no dialog or message appears.
                    if (!jsonObject.getJSONObject("ResultStatus").isNull("CR")) {
                        JSONObject decompressedJsonObject = Utils.decompressJSON(Base64.decode(
                                jsonObject.getJSONObject("ResultStatus").getString("CR"),
                                Base64.DEFAULT));
                        // If decompression returns null, again no dialog or message appears.
                        if (decompressedJsonObject != null) {
                            if (!decompressedJsonObject.isNull("Customers")) {
                                JSONArray jsonCustomersArray = decompressedJsonObject
                                        .getJSONArray("Customers");

                                for (int i = 0; i < jsonCustomersArray.length(); i++) {
                                    RenbevanCustomerInfoPartial customerInfo = RenbevanObjectsSerializator
                                            .GetRenbevanCustomerInfoPartialFromJSON(jsonCustomersArray
                                                    .getJSONObject(i));
                                    mCustomersInfoPartial.add(customerInfo);
                                }
                                // The dialog opens only when at least one customer was parsed. An
                                // empty Customers array shows nothing, while a missing Customers
                                // key shows the not-found toast.
                                if (mCustomersInfoPartial.size() > 0)
                                    createCustomerSelectionDialog(mCustomersInfoPartial);

                            } else {
                                Toast.makeText(
                                        getContext(),
                                        getString(R.string.notification_customer_not_found_body),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Send GA event
                    PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(),
                            "Order", "Result", "Find customer success");
                } catch (Exception e) {
                    // Any JSON, decoding or parsing failure lands here and is reported through the
                    // error handler, so the GA success event is skipped.
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity,
                            e.getMessage());
                    e.printStackTrace();
                } finally {
                    mainDashboardActivity.showProgress(false, false);
                }

            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName,
                        "Find customer failed", mainDashboardActivity, null);
                mainDashboardActivity.showProgress(false, false);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity,
                        message);
                mainDashboardActivity.showProgress(false, false);
            }
        };

        // An empty search string is passed, so the dialog receives the full customer list and
        // narrowing it is left to the dialog's filter field.
        WSRequest.getCompressedCustomerListAll(getActivity().getApplicationContext(), "",
                wrFindCustomerListener);

    }

    /**
     * Creates customer selection dialog after getting a list of customer info
     * objects from Renbevan
     *
     * @param dataList ArrayList of RenbevanCustomerInfoPartial with customer data
     */
    public void createCustomerSelectionDialog(ArrayList<RenbevanCustomerInfoPartial> dataList) {

        // Creating dialog
        final Dialog customerInfoListDialog = new Dialog(getActivity());
        customerInfoListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customerInfoListDialog.setContentView(R.layout.delivery_customer_list_layout);

        final ListView list = (ListView) customerInfoListDialog
                .findViewById(R.id.lv_delivery_customers);

        // Only customerSelected does work here; the contact and event-type callbacks that
        // EventInfoListCallbacks requires are left empty.
        final CustomerListAdapter adapter = new CustomerListAdapter(getActivity()
                .getApplicationContext(), dataList, new EventInfoListCallbacks() {

            @Override
            public void customerSelected(RenbevanCustomerInfoPartial customerInfoPartial) {

                // Storing the choice, rebuilding the rows in the shared mInfoMap and then
                // notifying the adapter updates the delivery row without recreating the view.
                mDeliveryCustomer = customerInfoPartial;

                getCustomerInfoAdapterData();
                mCustomerInfoAdapter.notifyDataSetChanged();
                customerInfoListDialog.dismiss();
            }

            @Override
            public void contactSelected(RenbevanCustomerContact customerContact) {

            }

            @Override
            public void eventTypeSelected(RenbevanEventType eventType) {

            }

        });

        EditText filterText = (EditText) customerInfoListDialog.findViewById(R.id.et_filter);
        filterText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check reads the fragment's cached list rather than dataList; both call sites
                // in this class pass that same list, so the two agree.
                if (mCustomersInfoPartial.size() > 0) {
                    // Each keystroke hands the text to CustomerListAdapter's Filter, which narrows
                    // the rows shown in the dialog.
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        list.setAdapter(adapter);

        customerInfoListDialog.show();

    }

}
