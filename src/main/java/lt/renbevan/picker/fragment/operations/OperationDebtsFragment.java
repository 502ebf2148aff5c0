/*
 * Shows a customer's outstanding debts as a list that is fetched from the web service each time
 * the view is built. The factory methods put the customer id, and optionally a debt list, into the
 * arguments bundle, and onCreate reads them back. onCreateView inflates the shared operation-info
 * layout and calls getCustomerDebts. Its listener parses the response into RenbevanOperationDebt
 * objects and binds them through OperationDebtsAdapter. The progress frame is shown before the
 * request and hidden in each of the three listener callbacks, and an empty "Debts" array shows a
 * no-debts message instead of rows.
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
import lt.renbevan.picker.adapters.OperationDebtsAdapter;
import lt.renbevan.picker.fragment.order.FindCustomerFragment;
import lt.renbevan.picker.model.RenbevanOperationDebt;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperationDebtsFragment extends Fragment {

    private String TAG = getClass().getSimpleName();
    private String fragmentName = this.getClass().getCanonicalName();

    private ListView mCustomerDebtsListView;
    private View mRootView;

    private ArrayList<RenbevanOperationDebt> mOperationDebts;
    private int mCustomerID;

    /**
     * The keys written here must match the ones onCreate reads. Storing the values in the
     * arguments rather than in fields lets them be restored when Android re-creates the fragment.
     */
    public static OperationDebtsFragment newInstance(int customerID, ArrayList<RenbevanOperationDebt> operationDebts) {
        OperationDebtsFragment fragment = new OperationDebtsFragment();
        Bundle args = new Bundle();
        args.putInt("sale_order_customer_id", customerID);
        args.putParcelableArrayList("sale_order_operation_debts", operationDebts);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the customer id is stored, so mOperationDebts stays null until a successful response
     * assigns it. OperationFragment builds its debts tab through this variant.
     */
    public static OperationDebtsFragment newInstance(int customerID) {
        OperationDebtsFragment fragment = new OperationDebtsFragment();
        Bundle args = new Bundle();
        args.putInt("sale_order_customer_id", customerID);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so all input has to
     * come from the arguments bundle.
     */
    public OperationDebtsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mCustomerID keeps its default of 0 and mOperationDebts stays null.
        if (getArguments() != null) {
            mOperationDebts = getArguments().getParcelableArrayList("sale_order_operation_debts");
            mCustomerID = getArguments().getInt("sale_order_customer_id");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(OperationDebtsFragment.class.getCanonicalName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_operation_info, container, false);
        mCustomerDebtsListView = (ListView) mRootView.findViewById(R.id.lv_operation_info_list);

        // The request runs on every view creation, so the debts are fetched again whenever the
        // page's view is rebuilt. A list passed to newInstance is never what gets displayed.
        getCustomerDebts(mCustomerID);

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a MainDashboardActivity host is notified; any other host skips the call.
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(2);
        }
    }

    /**
     * Requires that mRootView is already inflated and that the host is a MainDashboardActivity.
     * The cast is done once and captured as final so the callbacks below can use it after this
     * method returns.
     */
    public void getCustomerDebts(int customerID) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mRootView.findViewById(R.id.progress_frame).setVisibility(View.VISIBLE);

        final WSRequest.WSRequestListener wrSaleOrderDebtsListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                    ArrayList<RenbevanOperationDebt> operationDebts = new ArrayList<>();
                    // Each element must hold "Document", "Payment" and "Amounts" objects with the
                    // keys read below. Any missing key throws into the catch, so no adapter is set
                    // and rows parsed so far are discarded.
                    JSONArray jsonSaleOrderDebts = jsonObject.getJSONArray("Debts");
                    if (jsonSaleOrderDebts.length() > 0) {
                        for (int i = 0; i < jsonSaleOrderDebts.length(); i++) {
                            // Each debt is tagged with the mCustomerID field, not with the
                            // customerID parameter of the enclosing method.
                            operationDebts.add(new RenbevanOperationDebt(mCustomerID,
                                    jsonSaleOrderDebts.getJSONObject(i).getJSONObject("Document").getString("Id"),
                                    jsonSaleOrderDebts.getJSONObject(i).getJSONObject("Document").getString("DocNo"),
                                    jsonSaleOrderDebts.getJSONObject(i).getJSONObject("Document").getString("Date"),
                                    jsonSaleOrderDebts.getJSONObject(i).getJSONObject("Payment").getDouble("Debt"),
                                    jsonSaleOrderDebts.getJSONObject(i).getJSONObject("Amounts").getString("Currency"),
                                    jsonSaleOrderDebts.getJSONObject(i).getJSONObject("Payment").getInt("DebtDelayDays"),
                                    jsonSaleOrderDebts.getJSONObject(i).getJSONObject("Payment").getString("Term")
                            ));
                        }
                        // The latest parsed result replaces whatever list the arguments supplied.
                        mOperationDebts = operationDebts;
                        OperationDebtsAdapter operationInfoAdapter = new OperationDebtsAdapter(
                                mainDashboardActivity.getApplicationContext(), operationDebts);
                        mCustomerDebtsListView.setAdapter(operationInfoAdapter);
                    } else {
                        // getView() is null if the view was destroyed before the response arrived;
                        // in that case the empty message is simply skipped.
                        if (getView() != null) {
                            TextView txtNoItems = ((TextView) getView().findViewById(R.id.txt_no_items));
                            txtNoItems.setVisibility(View.VISIBLE);
                            txtNoItems.setText(R.string.notification_operation_no_debts);
                        }
                    }

                    // This event is sent for both the filled and the empty case. The category is
                    // FindCustomerFragment's class name, not this fragment's.
                    PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(),
                            "Order", "Result", "Get customer debts success");
                } catch (Exception e) {
                    // Parsing and view errors both end here. The progress frame was already hidden
                    // at the top of the try block, and the list keeps its previous contents.
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                // The server answered but reported a failing status. The frame is hidden first so
                // the spinner does not stay up behind the error handling.
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName,
                        "Get customer debts failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String message) {
                // This path covers a failure that yields only a message and no JSON body.
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        // The result is delivered only through the listener; nothing is read back from this call.
        WSRequest.getCustomerDebts(getActivity().getApplicationContext(), customerID, wrSaleOrderDebtsListener);
    }
}
