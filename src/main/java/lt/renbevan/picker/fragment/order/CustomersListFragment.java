/*
 * Searches customers by a string and lets the user pick one, then opens CustomerFragment for the
 * chosen customer. The search string comes from the fragment arguments. onCreateView starts the
 * compressed customer-list request only when no customers are cached, so a return to this fragment
 * reuses the earlier result. A response with exactly one customer skips the list and goes straight
 * to CustomerFragment. Otherwise the list is shown through CustomerListAdapter, and row taps come
 * back through customerSelected.
 */
package lt.renbevan.picker.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.CustomerListAdapter;
import lt.renbevan.picker.iterfaces.EventInfoListCallbacks;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.RenbevanCustomerContact;
import lt.renbevan.picker.model.RenbevanCustomerInfoPartial;
import lt.renbevan.picker.model.RenbevanEventType;
import lt.renbevan.picker.utils.RenbevanObjectsSerializator;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomersListFragment extends Fragment implements FragmentReturnLeaveCallbacks, EventInfoListCallbacks {

    /**
     * Results of the last search, shared with the adapter; each successful response clears the
     * list before refilling it.
     */
    private ArrayList<RenbevanCustomerInfoPartial> mCustomersInfoPartial = new ArrayList<RenbevanCustomerInfoPartial>();

    /**
     * Bundle key under which newInstance stores the search string and onCreate reads it back.
     */
    private static final String CUSTOMERS_SEARCH_STRING = "customers_search_string";

    /**
     * Stays null when the fragment was created without arguments, and is then passed to the
     * request as is.
     */
    private String mSearchString;

    private ListView mCustomersListView;
    private CustomerListAdapter mCustomerListAdapter;

    private View mRootView;

    private String TAG = getClass().getSimpleName();
    private String fragmentName = CustomersListFragment.class.getCanonicalName();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param searchString String to search for the customers
     * @return A new instance of fragment CustomersListFragment.
     */
    public static CustomersListFragment newInstance(String searchString) {
        CustomersListFragment fragment = new CustomersListFragment();
        Bundle args = new Bundle();
        args.putString(CUSTOMERS_SEARCH_STRING, searchString);
        fragment.setArguments(args);
        return fragment;
    }

    public CustomersListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSearchString = getArguments().getString(CUSTOMERS_SEARCH_STRING);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(CustomersListFragment.class.getCanonicalName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_customers_list, container, false);

        mCustomersListView = (ListView) mRootView.findViewById(R.id.customers_list);
        // The adapter reports row taps to this fragment through the EventInfoListCallbacks it
        // implements.
        mCustomerListAdapter = new CustomerListAdapter(getActivity().getApplicationContext(),
                mCustomersInfoPartial, this);

        mCustomersListView.setAdapter(mCustomerListAdapter);

        // The cached list outlives the view while the fragment instance lives, for example when
        // the user comes back from CustomerFragment by back press. In that case the request is
        // skipped and only the progress frame is hidden.
        if (mCustomersInfoPartial.size() == 0) {
            findCustomer(mSearchString);
        } else {
            mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
        }

        return mRootView;
    }

    /**
     * Find customer, using search string params
     *
     * @param searchString String to search for the customers
     */
    public void findCustomer(String searchString) {

        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();

        // The progress frame is hidden again on every listener path: success, the catch block,
        // wrong status and error.
        mRootView.findViewById(R.id.progress_frame).setVisibility(View.VISIBLE);

        WSRequest.WSRequestListener wrFindCustomerListener = new WSRequest.WSRequestListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    // Clearing old data, because this is new API method call
                    mCustomersInfoPartial.clear();

                    // The response layout matches the one CustomerFragment reads: Base64-encoded
                    // compressed JSON in ResultStatus.CR holding a Customers array.
                    if (!jsonObject.getJSONObject("ResultStatus").isNull("CR")) {
                        JSONObject decompressedJsonObject = Utils.decompressJSON(Base64.decode(
                                jsonObject.getJSONObject("ResultStatus").getString("CR"),
                                Base64.DEFAULT));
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

                                // A single match replaces this fragment with CustomerFragment
                                // directly. commitAllowingStateLoss lets the transaction proceed
                                // even if the response arrives after the activity has saved its
                                // state.
                                if (mCustomersInfoPartial.size() == 1) {
                                    mainDashboardActivity.getSupportFragmentManager()
                                            .beginTransaction()
                                            .setCustomAnimations(
                                                    R.anim.fade_in_duration_medium,
                                                    R.anim.fade_out,
                                                    R.anim.fade_in_duration_medium,
                                                    R.anim.fade_out)
                                            .replace(
                                                    R.id.container,
                                                    CustomerFragment.newInstance(mCustomersInfoPartial
                                                            .get(0)),
                                                    "customer_fragment_tag")
                                            .addToBackStack("customer_fragment_tag")
                                            .commitAllowingStateLoss();

                                } else {
                                    // For zero or several matches, a new adapter is set over the
                                    // refreshed list and the not-found text becomes the empty
                                    // view, so zero matches show that text.
                                    mCustomersListView.setAdapter(new CustomerListAdapter(
                                            getActivity().getApplicationContext(),
                                            mCustomersInfoPartial, CustomersListFragment.this));
                                    mCustomersListView.setEmptyView(mRootView
                                            .findViewById(R.id.txt_no_customers_found));
                                }

                            } else {
                                // The empty view is set when the Customers key is missing, as it
                                // is for a list of matches, so an empty result shows the text.
                                mCustomersListView.setEmptyView(mRootView
                                        .findViewById(R.id.txt_no_customers_found));
                            }
                        }
                    }
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                    //Send GA event
                    PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(),
                            "Order", "Result", "Find customer success");
                } catch (Exception e) {
                    // Hiding the progress frame here as well keeps the screen usable after a
                    // parsing failure.
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity,
                            e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName,
                        "Find customer failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String message) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity,
                        message);
            }
        };

        // The request is asynchronous, and the listener above updates the list on arrival.
        WSRequest.getCompressedCustomerListAll(getActivity().getApplicationContext(), searchString,
                wrFindCustomerListener);

    }

    @Override
    public void customerSelected(RenbevanCustomerInfoPartial customerInfoPartial) {

        // Opens CustomerFragment for the tapped customer and adds the transaction to the back
        // stack, so back returns to this list with its cached results.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out,
                        R.anim.fade_in_duration_medium, R.anim.fade_out)
                .replace(R.id.container,
                        CustomerFragment.newInstance(customerInfoPartial),
                        "customer_fragment_tag").addToBackStack("customer_fragment_tag").commit();

    }

    /**
     * Contact and event-type selections have no use in a customer list, so these callbacks do
     * nothing.
     */
    @Override
    public void contactSelected(RenbevanCustomerContact customerContact) {

    }

    @Override
    public void eventTypeSelected(RenbevanEventType eventType) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainDashboardActivity) {
            // Mark this section as the active one
            ((MainDashboardActivity) activity).onSectionAttached(2);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returning here by back press marks menu section 2 as active again, the same section that
     * onAttach marks.
     */
    @Override
    public void onReturnFromBackPress() {
        ((MainDashboardActivity) getActivity()).onSectionAttached(2);
    }

    /**
     * Leaving by back press drops the highlight of menu section 2.
     */
    @Override
    public void onLeaveFromBackPress() {
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(2);
    }
}
