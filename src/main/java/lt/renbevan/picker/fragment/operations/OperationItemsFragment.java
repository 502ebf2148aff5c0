/*
 * Loads and lists the line items of one document from the web service. The document id and
 * sale-order flag travel through the arguments bundle to onCreate. onCreateView inflates the
 * shared operation-info layout and calls getSaleOrderItems, which shows the progress frame and
 * sends the request. Its listener parses each "Items" entry into a RenbevanOperationItem and binds
 * the result through OperationItemsAdapter. An empty array shows a no-items message, and failures
 * hide the frame and hand off to RenbevanErrorHandler.
 */
package lt.renbevan.picker.fragment.operations;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.OperationItemsAdapter;
import lt.renbevan.picker.fragment.order.FindCustomerFragment;
import lt.renbevan.picker.model.RenbevanOperationItem;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperationItemsFragment extends Fragment {

    private String TAG = getClass().getSimpleName();
    private String fragmentName = this.getClass().getCanonicalName();

    private ListView mOperationItemsListView;
    private View mRootView;

    private int mDocumentId;
    private boolean mIsSaleOrder;

    /**
     * The keys written here must match the ones onCreate reads. The boolean parameter is a plain
     * local value despite its field-like name.
     */
    public static OperationItemsFragment newInstance(int documentId, boolean mIsSaleOrder) {
        OperationItemsFragment fragment = new OperationItemsFragment();
        Bundle args = new Bundle();
        args.putInt("sale_order_operation_id", documentId);
        args.putBoolean("sale_order_is_sale_order", mIsSaleOrder);
        fragment.setArguments(args);
        return fragment;
    }

    public OperationItemsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mDocumentId stays 0 and mIsSaleOrder stays false.
        if (getArguments() != null) {
            mDocumentId = getArguments().getInt("sale_order_operation_id");
            mIsSaleOrder = getArguments().getBoolean("sale_order_is_sale_order");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(OperationItemsFragment.class.getCanonicalName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_operation_info, container, false);
        mOperationItemsListView = (ListView) mRootView.findViewById(R.id.lv_operation_info_list);

        // The items are fetched again on every view creation. Inside OperationFragment, the
        // pager's off-screen limit keeps this page from being rebuilt on tab switches.
        getSaleOrderItems(mDocumentId);

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(2);
        }
    }

    /**
     * Requires that mRootView is already inflated and that the host is a MainDashboardActivity.
     * The activity is captured as final for the callbacks.
     */
    public void getSaleOrderItems(int docID) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mRootView.findViewById(R.id.progress_frame).setVisibility(View.VISIBLE);

        final WSRequest.WSRequestListener wrSaleOrderItemsListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                    ArrayList<RenbevanOperationItem> operationItems = new ArrayList<>();
                    // Each entry needs the "Barcode", "Name" and "UoM" strings, an
                    // "ActiveDocument" object with "Quantity" and a nested "WhlInfo" holding
                    // "Quantity_Out", and a "Pricing" object with "Final" and "Currency". A
                    // missing key throws into the catch, and no rows are bound.
                    JSONArray jsonSaleOrderItems = jsonObject.getJSONArray("Items");
                    if (jsonSaleOrderItems.length() > 0) {
                        for (int i = 0; i < jsonSaleOrderItems.length(); i++) {
                            // Arguments are passed in the order barcode, name, quantity, quantity
                            // out, unit, final price, currency. For example, an entry with
                            // Quantity 5 and WhlInfo Quantity_Out 3 yields 5 and 3 as the third
                            // and fourth arguments.
                            operationItems.add(new RenbevanOperationItem(
                                    jsonSaleOrderItems.getJSONObject(i).getString("Barcode"),
                                    jsonSaleOrderItems.getJSONObject(i).getString("Name"),
                                    jsonSaleOrderItems.getJSONObject(i).getJSONObject("ActiveDocument").getDouble("Quantity"),
                                    jsonSaleOrderItems.getJSONObject(i).getJSONObject("ActiveDocument").getJSONObject("WhlInfo").getDouble("Quantity_Out"),
                                    jsonSaleOrderItems.getJSONObject(i).getString("UoM"),
                                    jsonSaleOrderItems.getJSONObject(i).getJSONObject("Pricing").getDouble("Final"),
                                    jsonSaleOrderItems.getJSONObject(i).getJSONObject("Pricing").getString("Currency")
                            ));
                        }
                        OperationItemsAdapter operationInfoAdapter = new OperationItemsAdapter(
                                mainDashboardActivity.getApplicationContext(), operationItems);
                        mOperationItemsListView.setAdapter(operationInfoAdapter);
                    } else {
                        // getView() is null if the view was destroyed before the response arrived,
                        // so the message is skipped in that case.
                        if (getView() != null) {
                            TextView txtNoItems = ((TextView) getView().findViewById(R.id.txt_no_items));
                            txtNoItems.setVisibility(View.VISIBLE);
                            txtNoItems.setText(R.string.notification_operation_no_items);
                        }
                    }

                    // The event is sent for both the filled and the empty result, and its category
                    // is FindCustomerFragment's class name.
                    PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(),
                            "Order", "Result", "Get sale order items success");
                } catch (Exception e) {
                    // Any parsing or view error lands here after the frame has already been
                    // hidden, so the user sees a notification and the list stays unchanged.
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                // The frame is hidden before the error handler runs, so the spinner never stays
                // visible after a failing status.
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName,
                        "Get sale order items failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String message) {
                // This path covers a failure that yields only a message and no JSON body.
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        // The sale-order flag is sent along with the document id, and the result is delivered only
        // through the listener.
        WSRequest.getOrderItems(getActivity().getApplicationContext(), docID, mIsSaleOrder,
                wrSaleOrderItemsListener);
    }
}
