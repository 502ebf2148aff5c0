/*
 * Shows a list of editable order documents that arrive as parallel arrays, and opens the one the
 * user taps. newInstance packs ids, document numbers, dates, customers and the sale-order flag
 * into the arguments Bundle. onCreate joins those arrays by index into RenbevanSaleOrderForEdit
 * items and sorts them, and onCreateView binds the list to a ListView through UsersAdapter. A tap
 * calls getSaleOrder, which fetches the full document through WSRequest.getOrder and, on success,
 * builds a RenbevanOperationDocument and swaps in OperationFragment on the back stack. The
 * mIsSaleOrder flag picks the header text and is passed on to both the request and the next
 * fragment.
 */
package lt.renbevan.picker.fragment.order;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.fragment.operations.OperationFragment;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.RenbevanCustomerInfo;
import lt.renbevan.picker.model.RenbevanOperationDocument;
import lt.renbevan.picker.model.RenbevanSaleOrderForEdit;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONObject;

public class OrderForEditListFragment extends Fragment implements FragmentReturnLeaveCallbacks {

    private String TAG = this.getClass().getSimpleName();
    /**
     * Passed to the error handler as the source name when the web service reports a wrong result
     * status.
     */
    private String fragmentName = OrderForEditListFragment.class.getCanonicalName();

    private View mRootView;

    private ListView mSaleOrderForEditListView;
    /**
     * Filled and sorted in onCreate only when arguments exist; the adapter wraps this same list,
     * so click positions index straight into it.
     */
    private ArrayList<RenbevanSaleOrderForEdit> arrayOfSaleOrdersForEdit;
    /**
     * True for sale orders; false switches the header to the sales text and is forwarded to
     * WSRequest.getOrder and OperationFragment.newInstance.
     */
    private boolean mIsSaleOrder;

    /**
     * The four arrays are read together by index in onCreate, so entry i of each must describe the
     * same document.
     */
    public static OrderForEditListFragment newInstance(int[] saleOrderForEditIds, String[] saleOrderForEditDocNos, String[] saleOrderForEditDates, RenbevanCustomerInfo[] saleOrderForEditCustomers, boolean isSaleOrder) {

        OrderForEditListFragment fragment = new OrderForEditListFragment();

        Bundle args = new Bundle();
        args.putIntArray("sale_order_for_edit_ids", saleOrderForEditIds);
        args.putStringArray("sale_order_for_edit_doc_nos", saleOrderForEditDocNos);
        args.putStringArray("sale_order_for_edit_dates", saleOrderForEditDates);
        args.putParcelableArray("sale_order_for_edit_customers", saleOrderForEditCustomers);
        args.putBoolean("sale_order_is_sale_order", isSaleOrder);

        fragment.setArguments(args);

        return fragment;
    }

    public OrderForEditListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When there are no arguments, nothing is built and arrayOfSaleOrdersForEdit stays null.
        if (getArguments() != null) {

            int[] mSaleOrderForEditIds = getArguments().getIntArray("sale_order_for_edit_ids");
            String[] mSaleOrderForEditDocNos = getArguments().getStringArray("sale_order_for_edit_doc_nos");
            String[] mSaleOrderForEditDates = getArguments().getStringArray("sale_order_for_edit_dates");
            RenbevanCustomerInfo[] mSaleOrderForEditCustomers = (RenbevanCustomerInfo[]) (RenbevanCustomerInfo[]) getArguments().getParcelableArray("sale_order_for_edit_customers");

            mIsSaleOrder = getArguments().getBoolean("sale_order_is_sale_order");

            arrayOfSaleOrdersForEdit = new ArrayList<RenbevanSaleOrderForEdit>();

            // i walks the other three arrays in step with the ids loop, so the id count decides
            // how many entries are read from each of them.
            int i = 0;
            for (int ID : mSaleOrderForEditIds) {

                // A null or empty address is replaced inside the customer object itself with a
                // localized placeholder, so the row shows text instead of a blank.
                if (mSaleOrderForEditCustomers[i].customerAddress == null || mSaleOrderForEditCustomers[i].customerAddress.isEmpty()) {
                    mSaleOrderForEditCustomers[i].customerAddress = getString(R.string.sale_order_for_edit_customer_address_unspecified);
                }

                // Only the customer id, code and address are copied; the name is not, and the
                // adapter shows the code in the name field.
                arrayOfSaleOrdersForEdit.add(new RenbevanSaleOrderForEdit(mSaleOrderForEditIds[i], mSaleOrderForEditDocNos[i], mSaleOrderForEditDates[i], mSaleOrderForEditCustomers[i].customerId, mSaleOrderForEditCustomers[i].customerCode, mSaleOrderForEditCustomers[i].customerAddress));

                i++;
            }

            // Sorts into the reverse of RenbevanSaleOrderForEdit's natural ordering. This needs that
            // class to be Comparable, or sorting throws ClassCastException.
            Collections.sort(arrayOfSaleOrdersForEdit, Collections.reverseOrder());
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports a screen view to analytics each time the fragment starts.
        PickerLightApplication.gaSendScreenViewEvent(OrderForEditListFragment.class.getCanonicalName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_sale_order_for_edit_list, container, false);

        TextView txtTitle = (TextView) mRootView.findViewById(R.id.txt_sale_order_for_edit_header);
        txtTitle.setText(mIsSaleOrder ? getString(R.string.sale_order_for_edit_header) : getString(R.string.sales_for_edit_header));

        mSaleOrderForEditListView = (ListView) mRootView.findViewById(R.id.sale_order_for_edit_list);

        // Create the adapter to convert the array to views
        UsersAdapter saleOrdersForEditInfoAdapter = new UsersAdapter(getActivity(), arrayOfSaleOrdersForEdit);
        // Attach the adapter to a ListView
        mSaleOrderForEditListView.setAdapter(saleOrdersForEditInfoAdapter);

        mSaleOrderForEditListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ArrayAdapter holds the same list, so the row position maps straight to its
                // item here, and only the document id is sent on.
                getSaleOrder(arrayOfSaleOrdersForEdit.get(position).documentId);
            }
        });

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Marks navigation section 2 as current in the dashboard; any other host activity is left
        // alone.
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(2);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onReturnFromBackPress() {
        ((MainDashboardActivity) getActivity()).onSectionAttached(2);
    }

    @Override
    public void onLeaveFromBackPress() {
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(2);
    }

    // Arrays Adapter
    public class UsersAdapter extends ArrayAdapter<RenbevanSaleOrderForEdit> {

        public UsersAdapter(Context context, ArrayList<RenbevanSaleOrderForEdit> users) {
            // Resource id 0 is passed because getView inflates its own row layout and never uses
            // the adapter's default one.
            super(context, 0, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            RenbevanSaleOrderForEdit saleOrderForEditInfo = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                // A new row is inflated only when the ListView has no recycled view to give; all
                // five fields are set below, so reused rows keep no stale text.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.sale_order_for_edit_list_item, parent, false);
            }
            // Lookup view for data population
            TextView tvSaleOrderForEditDate = (TextView) convertView.findViewById(R.id.txt_sale_order_for_edit_date);
            TextView tvSaleOrderForEditId = (TextView) convertView.findViewById(R.id.txt_sale_order_for_edit_id);
            TextView tvSaleOrderForEditDocNo = (TextView) convertView.findViewById(R.id.txt_sale_order_for_edit_doc_no);
            TextView tvSaleOrderForEditName = (TextView) convertView.findViewById(R.id.txt_sale_order_for_edit_customer_name);
            TextView tvSaleOrderForEditAddress = (TextView) convertView.findViewById(R.id.txt_sale_order_for_edit_customer_address);

            // Populate the data into the template view using the data object
            tvSaleOrderForEditDate.setText(Utils.convertDate(saleOrderForEditInfo.date, 1));
            // The document id is given as the argument of a formatted string resource.
            tvSaleOrderForEditId.setText(getString(R.string.sale_order_for_edit_id, String.valueOf(saleOrderForEditInfo.documentId)));
            tvSaleOrderForEditDocNo.setText(saleOrderForEditInfo.docNo);
            tvSaleOrderForEditName.setText(saleOrderForEditInfo.code);
            tvSaleOrderForEditAddress.setText(saleOrderForEditInfo.address);
            // Return the completed view to render on screen
            return convertView;
        }
    }

    public void getSaleOrder(int docID) {

        // Held in a final local so the anonymous listener below can reach the activity when the
        // reply comes in.
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);

        WSRequest.WSRequestListener wrSaleOrderListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Progress is hidden before parsing, so it is already gone if any JSON lookup
                    // below throws.
                    mainDashboardActivity.showProgress(false, true);
                    JSONObject jsonSaleOrderDoc = jsonObject.getJSONObject("Document");
                    // The customer address is Address.Address and City.Name joined by a comma, for
                    // example "Street 1" and "Town" give "Street 1, Town"; Id is read twice, once
                    // as int and once as string, and any missing key throws JSONException.
                    RenbevanOperationDocument operationDoc = new RenbevanOperationDocument(jsonSaleOrderDoc.getInt("Id"), jsonSaleOrderDoc.getJSONObject("Customer").getInt("Id"), jsonSaleOrderDoc.getJSONObject("Customer").getString("Code"), jsonSaleOrderDoc.getJSONObject("Customer").getString("Name"), jsonSaleOrderDoc.getJSONObject("Customer").getJSONObject("Address").getString("Address") + ", " + jsonSaleOrderDoc.getJSONObject("Customer").getJSONObject("Address").getJSONObject("City").getString("Name"), jsonSaleOrderDoc.getString("Id"), jsonSaleOrderDoc.getString("Date"), jsonSaleOrderDoc.getJSONObject("State").getString("Name"), jsonSaleOrderDoc.getString("Note"), jsonSaleOrderDoc.getInt("ItemCount"));

                    Fragment fragment = OperationFragment.newInstance(operationDoc, mIsSaleOrder);
                    // Replaces the container with OperationFragment and records the change on the
                    // back stack, so Back returns to this list; the four animations cover enter,
                    // exit, pop enter and pop exit.
                    mainDashboardActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out, R.anim.fade_in_duration_medium, R.anim.fade_out).replace(R.id.container, fragment, "operation_fragment_tag").addToBackStack("operation_fragment_tag").commit();

                    PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(), "Order", "Result", "Get sale order success");

                } catch (Exception e) {
                    // Parsing and transaction errors are reported through the activity's error
                    // notification with the exception message.
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                // A reply whose status marks failure goes to the shared handler together with this
                // fragment's name and a fixed description.
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Get sale order failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String renbevanException) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, renbevanException);
            }
        };

        // The request uses the application context, while results are reported through the
        // activity captured above.
        WSRequest.getOrder(getActivity().getApplicationContext(), docID, mIsSaleOrder, wrSaleOrderListener);
    }


}
