/*
 * Shows one customer's code, name and address, plus the active order's number and date when the
 * application holds one, and lets the user continue with an order for that customer. Data comes
 * either from arguments set by the four-value newInstance, which both search screens use, or, when
 * created without arguments, from the application's active order document. onCreate fills the
 * fields before onCreateView builds the list rows from them through getOperationInfoAdapterData,
 * and the continue button hands the stored id to SaleOrderUtils.
 */
package lt.renbevan.picker.fragment.returnofsale;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.CustomerOrderDocument;
import lt.renbevan.picker.utils.SaleOrderUtils;
import lt.renbevan.picker.utils.Utils;

public class OperationFragment extends Fragment implements
        FragmentReturnLeaveCallbacks {
    private ListView mOperationInfoListView;
    private View mRootView;
    /**
     * From the customer_id argument, or the active order's id when there are no arguments.
     */
    private int mOperationID;
    private String mOperationCode;
    private String mOperationName;
    private String mOperationAddress;
    private String TAG = this.getClass().getSimpleName();

    public static OperationFragment newInstance(int operationID, String operationCode,
                                                String operationName, String operationAddress) {
        OperationFragment fragment = new OperationFragment();
        Bundle args = new Bundle();
        // Keys must match those read in onCreate; code and name go under their own keys whatever
        // the parameter order.
        args.putInt("customer_id", operationID);
        args.putString("customer_name", operationName);
        args.putString("customer_code", operationCode);
        args.putString("customer_address", operationAddress);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without arguments, onCreate falls back to the application's active order document.
     */
    public static OperationFragment newInstance() {
        OperationFragment fragment = new OperationFragment();
        return fragment;
    }

    public OperationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take precedence over the active order; with neither, the id stays 0 and the
        // three texts stay null.
        if (getArguments() != null) {
            mOperationID = getArguments().getInt("customer_id");
            mOperationCode = getArguments().getString("customer_code");
            mOperationName = getArguments().getString("customer_name");
            mOperationAddress = getArguments().getString("customer_address");
        } else {
            // check for active order
            if (((PickerLightApplication) getActivity().getApplication())
                    .getCustomerActiveOrderDocument() != null) {
                CustomerOrderDocument customerOrderDocument = ((PickerLightApplication) getActivity()
                        .getApplication()).getCustomerActiveOrderDocument();
                mOperationID = customerOrderDocument.getOrderId();
                mOperationCode = customerOrderDocument.getCustomerInfoPartial()
                        .getCode();
                mOperationName = customerOrderDocument.getCustomerInfoPartial()
                        .getName();
                mOperationAddress = customerOrderDocument
                        .getCustomerInfoPartial().getAddress();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(OperationFragment.class
                .getCanonicalName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_operation, container,
                false);
        // set operation info data adapter
        mOperationInfoListView = (ListView) mRootView
                .findViewById(R.id.lv_operation_info_list);
        // Each row maps key name to the label view and key value to the info view of the list
        // item.
        SimpleAdapter operationInfoAdapter = new SimpleAdapter(getActivity()
                .getApplicationContext(), getOperationInfoAdapterData(),
                R.layout.general_info_list_item, new String[]{"name", "value"},
                new int[]{R.id.txt_info_label, R.id.txt_info});
        mOperationInfoListView.setAdapter(operationInfoAdapter);
        // binds continue return button click
        Button btnContinueReturn = (Button) mRootView
                .findViewById(R.id.btn_operation_continue);
        btnContinueReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id passed is the one set in onCreate, from the arguments or from the active
                // order.
                SaleOrderUtils.initOrContinueOrder(
                        (MainDashboardActivity) getActivity(),
                        OperationFragment.class.getCanonicalName(), TAG, mOperationID,
                        -1, -1);
            }
        });
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Section 4 is passed again when the user returns by back press.
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(4);
        }
    }

    @Override
    public void onReturnFromBackPress() {
        ((MainDashboardActivity) getActivity()).onSectionAttached(4);
    }

    @Override
    public void onLeaveFromBackPress() {
        ((MainDashboardActivity) getActivity())
                .dropHighlightForMenuSelection(4);
    }

    /**
     * Gets data for {@link #mOperationInfoListView} operation general info data adapter
     *
     * @return {@link #mOperationInfoListView} operation general info data adapter
     */
    public List<Map<String, String>> getOperationInfoAdapterData() {
        // Always three customer rows; two more are added only when the application has an active
        // order document, giving five.
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        // Customer code data
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", getString(R.string.order_customer_info_code));
        map.put("value", mOperationCode);
        data.add(map);
        // Customer name data
        map = new HashMap<String, String>();
        map.put("name", getString(R.string.order_customer_info_name));
        map.put("value", mOperationName);
        data.add(map);
        // Customer address data
        map = new HashMap<String, String>();
        map.put("name", getString(R.string.order_customer_info_address));
        map.put("value", mOperationAddress);
        data.add(map);
        // Order Document number and date data
        CustomerOrderDocument customerOrderDocument = ((PickerLightApplication) getActivity()
                .getApplication()).getCustomerActiveOrderDocument();
        // Number and date are read from the application's active order, independently of how the
        // fields above were set.
        if (customerOrderDocument != null) {
            map = new HashMap<String, String>();
            map.put("name", getString(R.string.operation_info_number));
            map.put("value", String.valueOf(customerOrderDocument.getOrderId()));
            data.add(map);
            map = new HashMap<String, String>();
            map.put("name", getString(R.string.operation_info_date));
            // The web-service date-time text is converted by Utils before it is shown.
            map.put("value", Utils.renbevanWsDateTimeToDateTime(customerOrderDocument.getOrderDate()));
            data.add(map);
        }
        return data;
    }
}
