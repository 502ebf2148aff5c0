/*
 * Displays the fields of one operation document as label and value rows, using only data that is
 * already present and no network call. onCreate reads the serialized document from the arguments.
 * onCreateView builds the rows with getOperationInfoAdapterData and binds them through a
 * SimpleAdapter. It then hides the progress frame of the shared layout, since there is nothing to
 * wait for.
 */
package lt.renbevan.picker.fragment.operations;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.model.RenbevanOperationDocument;
import lt.renbevan.picker.utils.Utils;

public class OperationInfoFragment extends Fragment {

    private String TAG = getClass().getSimpleName();
    private String fragmentName = this.getClass().getCanonicalName();

    private ListView mOperationInfoListView;
    private View mRootView;

    private RenbevanOperationDocument mOperationDoc;

    public static OperationInfoFragment newInstance(RenbevanOperationDocument operationDoc) {
        OperationInfoFragment fragment = new OperationInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("sale_order_operation_document", operationDoc);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No document is stored, yet onCreateView dereferences mOperationDoc through
     * getOperationInfoAdapterData. Showing the view therefore needs the one-argument factory.
     */
    public static OperationInfoFragment newInstance() {
        OperationInfoFragment fragment = new OperationInfoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mOperationDoc stays null when the fragment has no arguments.
        if (getArguments() != null) {
            mOperationDoc = (RenbevanOperationDocument) getArguments().getSerializable("sale_order_operation_document");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(OperationInfoFragment.class.getCanonicalName());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_operation_info, container, false);
        mOperationInfoListView = (ListView) mRootView.findViewById(R.id.lv_operation_info_list);

        // The key array and the view id array are matched by position: "name" fills txt_info_label
        // and "value" fills txt_info. Every map must use exactly these keys.
        SimpleAdapter operationInfoAdapter = new SimpleAdapter(
                getActivity().getApplicationContext(), getOperationInfoAdapterData(),
                R.layout.general_info_list_item, new String[] {"name", "value"}, new int[] {
                R.id.txt_info_label, R.id.txt_info });
        mOperationInfoListView.setAdapter(operationInfoAdapter);

        // The layout is shared with the items and debts pages, which show this frame while they
        // load. Here nothing loads, so the frame is hidden right away.
        mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);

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
     * Builds one map per row in a fixed display order. There are eight rows when the note is
     * present and seven when it is empty. mOperationDoc must be non-null here.
     */
    public List<Map<String, String>> getOperationInfoAdapterData() {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        Map<String, String> map;

        // Company code
        map = new HashMap<String, String>();
        map.put("name", getString(R.string.order_customer_info_code));
        map.put("value", mOperationDoc.mCompanyCode);
        data.add(map);
        // Company name
        map = new HashMap<String, String>();
        map.put("name", getString(R.string.order_customer_info_name));
        map.put("value", mOperationDoc.mCompanyName);
        data.add(map);
        // Company address
        map = new HashMap<String, String>();
        map.put("name", getString(R.string.order_customer_info_address));
        map.put("value", mOperationDoc.mCompanyAddress);
        data.add(map);
        // Doc number
        map = new HashMap<String, String>();
        map.put("name", getString(R.string.operation_info_number));
        // The number row shows the numeric mID as text.
        map.put("value", String.valueOf(mOperationDoc.mID));
        data.add(map);
        // Date
        map = new HashMap<String, String>();
        map.put("name", getString(R.string.operation_info_date));
        // The raw date from the web service is reformatted for display by Utils before it is
        // shown.
        map.put("value", Utils.renbevanWsDateTimeToDateTime(mOperationDoc.mOperationDate));
        data.add(map);
        // Note
        if (!mOperationDoc.mOperationNote.isEmpty()) {
            map = new HashMap<String, String>();
            map.put("name", getString(R.string.operation_info_note));
            map.put("value", mOperationDoc.mOperationNote);
            data.add(map);
        }
        // Status
        map = new HashMap<String, String>();
        map.put("name", getString(R.string.operation_info_status));
        map.put("value", mOperationDoc.mOperationStatus);
        data.add(map);
        // Items count
        map = new HashMap<String, String>();
        map.put("name", getString(R.string.operation_info_item_count));
        // The item count is turned into text, since SimpleAdapter binds the map values to
        // TextViews.
        map.put("value", String.valueOf(mOperationDoc.mItemsCount));
        data.add(map);
        return data;
    }
}
