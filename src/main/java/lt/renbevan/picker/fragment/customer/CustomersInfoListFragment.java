/*
 * Shows a filterable list of customers loaded from a web service, and opens CustomerActivity to
 * add or edit one. onCreateView starts getCustomers, which Base64-decodes and decompresses the
 * response's ResultStatus.CR into JSON and parses each Customers entry into mCustomersInfoPartial.
 * setupFragmentUI then binds that list to a CustomerListAdapter whose filter follows the text
 * field. getCustomersAll runs the same parsing for a different request and is reached through a
 * button that is wired only after a successful getCustomers. When CustomerActivity returns
 * RESULT_OK, the list is reloaded and the filter text is cleared.
 */
package lt.renbevan.picker.fragment.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.CustomerActivity;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.CustomerListAdapter;
import lt.renbevan.picker.fragment.order.FindCustomerFragment;
import lt.renbevan.picker.iterfaces.EventInfoListCallbacks;
import lt.renbevan.picker.model.RenbevanCustomerContact;
import lt.renbevan.picker.model.RenbevanCustomerInfoPartial;
import lt.renbevan.picker.model.RenbevanEventType;
import lt.renbevan.picker.utils.RenbevanObjectsSerializator;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomersInfoListFragment extends Fragment implements EventInfoListCallbacks {

    /**
     * Replaced by a new list on every successful response from either load method, and read by
     * setupFragmentUI; it is null until the first response arrives.
     */
    private ArrayList<RenbevanCustomerInfoPartial> mCustomersInfoPartial;

    private ListView mCustomersInfoListView;
    private EditText mCustomersInfoListFilter;
    /**
     * Kept so setupFragmentUI can detach the previous watcher before adding a new one; otherwise
     * each reload would stack another watcher that still filters an old adapter.
     */
    private TextWatcher mFilterWatcher;
    /**
     * Shared by the add and edit launches, so onActivityResult reloads after either one, but only
     * on RESULT_OK.
     */
    private int REQUEST_CUSTOMER_DATA_MODIFICATION = 50001;
    private View mRootView;
    private String TAG = getClass().getSimpleName();
    private String fragmentName = getClass().getCanonicalName();

    public static CustomersInfoListFragment newInstance() {
        CustomersInfoListFragment fragment = new CustomersInfoListFragment();
        return fragment;
    }

    public CustomersInfoListFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(fragmentName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the asynchronous listeners later look up the progress frame and
        // the empty-state text through it.
        mRootView = inflater.inflate(R.layout.fragment_customers_info_list, container, false);

        mCustomersInfoListView = (ListView) mRootView.findViewById(R.id.lv_customers_info_list);
        mCustomersInfoListFilter = (EditText) mRootView.findViewById(R.id.etxt_customers_info_list_filter);

        FloatingActionButton btnAddNewCustomer = (FloatingActionButton) mRootView.findViewById(R.id.fab_add_new_customer);
        btnAddNewCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed here, unlike customerSelected, which adds the customer id
                // and the edit flag.
                Intent intentGallery = new Intent(getActivity().getApplicationContext(), CustomerActivity.class);
                startActivityForResult(intentGallery, REQUEST_CUSTOMER_DATA_MODIFICATION);
            }
        });

        // Called after mRootView is assigned, because getCustomers dereferences it right away.
        getCustomers();

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(4);
        }
    }

    /**
     * Shows the progress frame and sends the request; all three listener outcomes hide the frame
     * again, and only onSuccess rebuilds the list and calls setupFragmentUI.
     */
    public void getCustomers() {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mRootView.findViewById(R.id.progress_frame).setVisibility(View.VISIBLE);

        WSRequest.WSRequestListener wrFindCustomerListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);

                    // A fresh list means a reload replaces the old rows instead of appending to
                    // them. If CR is null, the list stays empty and setupFragmentUI shows the
                    // no-customers text.
                    mCustomersInfoPartial = new ArrayList<>();

                    // The customer list arrives compressed and Base64-encoded in ResultStatus.CR
                    if (!jsonObject.getJSONObject("ResultStatus").isNull("CR")) {
                        // Flag 0 is Base64.DEFAULT. A null result from decompressJSON is caught by
                        // the check below and leaves the list empty.
                        JSONObject decompressedJsonObject = Utils.decompressJSON(android.util.Base64.decode(jsonObject.getJSONObject("ResultStatus").getString("CR"), 0));

                        if (decompressedJsonObject != null && !decompressedJsonObject.isNull("Customers")) {
                            JSONArray jsonCustomersArray = decompressedJsonObject.getJSONArray("Customers");
                            if (jsonCustomersArray.length() > 0) {
                                for (int i = 0; i < jsonCustomersArray.length(); i++) {
                                    mCustomersInfoPartial.add(RenbevanObjectsSerializator.GetRenbevanCustomerInfoPartialFromJSON(jsonCustomersArray.getJSONObject(i)));
                                }
                            }
                        }

                    }

                    // The "all customers" button gets its click listener only here, so this code
                    // wires it after the first successful load. getCustomersAll's success path
                    // does not wire it again.
                    FloatingActionButton btnGetAllCustomer = (FloatingActionButton) mRootView.findViewById(R.id.fab_get_customers_all);
                    btnGetAllCustomer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getCustomersAll();
                        }
                    });

                    setupFragmentUI();

                    PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(), "Customer list", "Result", "Get customer list success");

                } catch (Exception e) {
                    // Catches any JSON error, including a missing ResultStatus. By then the
                    // progress frame is already hidden, because hiding it is the first step in the
                    // try block.
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Get customer list failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String message) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        // The call is asynchronous. The UI is updated only later, from the listener, and that
        // listener uses mRootView.
        WSRequest.getCompressedCustomerList(getActivity().getApplicationContext(), "", wrFindCustomerListener);
    }

    /**
     * Runs the same flow as getCustomers against getCompressedCustomerListAll. The result replaces
     * the current list, and the current filter text is then applied to it.
     */
    public void getCustomersAll() {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mRootView.findViewById(R.id.progress_frame).setVisibility(View.VISIBLE);

        WSRequest.WSRequestListener wrFindCustomerListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);

                    mCustomersInfoPartial = new ArrayList<>();

                    // Same CR decoding as getCustomers: Base64 with default flags, then
                    // decompression, and a null or missing Customers array gives an empty list.
                    if (!jsonObject.getJSONObject("ResultStatus").isNull("CR")) {
                        JSONObject decompressedJsonObject = Utils.decompressJSON(android.util.Base64.decode(jsonObject.getJSONObject("ResultStatus").getString("CR"), 0));

                        if (decompressedJsonObject != null && !decompressedJsonObject.isNull("Customers")) {
                            JSONArray jsonCustomersArray = decompressedJsonObject.getJSONArray("Customers");
                            if (jsonCustomersArray.length() > 0) {
                                for (int i = 0; i < jsonCustomersArray.length(); i++) {
                                    mCustomersInfoPartial.add(RenbevanObjectsSerializator.GetRenbevanCustomerInfoPartialFromJSON(jsonCustomersArray.getJSONObject(i)));
                                }
                            }
                        }

                    }

                    setupFragmentUI();

                    PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(), "Customer list", "Result", "Get customer list success");

                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Get customer list failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String message) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        WSRequest.getCompressedCustomerListAll(getActivity().getApplicationContext(), "", wrFindCustomerListener);
    }

    /**
     * Required by EventInfoListCallbacks; this list does nothing when a contact is selected.
     */
    @Override
    public void contactSelected(RenbevanCustomerContact contact) {

    }

    @Override
    public void customerSelected(RenbevanCustomerInfoPartial customerInfoPartial) {
        // The id and the edit flag make CustomerActivity open the existing customer. The shared
        // request code means a RESULT_OK return reloads this list.
        Intent customerIntent = new Intent(getActivity().getApplicationContext(), CustomerActivity.class);
        customerIntent.putExtra("lt.renbevan.pickerlight.customer_id", customerInfoPartial.getId())
                .putExtra("lt.renbevan.pickerlight.is_customer_edit", true);
        startActivityForResult(customerIntent, REQUEST_CUSTOMER_DATA_MODIFICATION);
    }

    @Override
    public void eventTypeSelected(RenbevanEventType eventType) {

    }

    /**
     * Binds a new adapter only when there is at least one customer and the fragment still has an
     * activity, which the adapter uses for its context. Otherwise it clears the list and shows the
     * no-customers text.
     */
    public void setupFragmentUI() {
        if (mCustomersInfoPartial != null && mCustomersInfoPartial.size() > 0 && getActivity() != null) {
            final CustomerListAdapter customerListAdapter = new CustomerListAdapter(getActivity().getApplicationContext(), mCustomersInfoPartial, this);
            mCustomersInfoListView.setAdapter(customerListAdapter);
            mRootView.findViewById(R.id.txt_no_customers).setVisibility(View.GONE);
            // Reapplies whatever is already typed. For example, if "ab" is in the field when a
            // reload finishes, the new adapter is filtered to "ab" right away instead of showing
            // every row.
            customerListAdapter.getFilter().filter(mCustomersInfoListFilter.getText());

            if (mFilterWatcher != null) {
                mCustomersInfoListFilter.removeTextChangedListener(mFilterWatcher);
            }
            mFilterWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filters through the adapter captured when this watcher was made, which is
                    // why the watcher is replaced each time a new adapter is bound.
                    customerListAdapter.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            mCustomersInfoListFilter.addTextChangedListener(mFilterWatcher);

            // Any touch on the list hides the soft keyboard. Returning false leaves the touch
            // unconsumed, so the ListView still scrolls and handles item clicks.
            mCustomersInfoListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mCustomersInfoListFilter.getWindowToken(), 0);
                    return false;
                }
            });

        } else {
            // A null adapter removes rows left from an earlier load when a reload finds no
            // customers.
            mCustomersInfoListView.setAdapter(null);
            TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_customers);
            txtNoItems.setVisibility(View.VISIBLE);
            txtNoItems.setText(R.string.notification_no_customers);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only after a successful add or edit. Clearing the text fires the current watcher
        // on the old adapter, and the new adapter later picks up the empty filter in
        // setupFragmentUI.
        if (requestCode == REQUEST_CUSTOMER_DATA_MODIFICATION && resultCode == Activity.RESULT_OK) {
            getCustomers();
            mCustomersInfoListFilter.getText().clear();
        }
    }
}
