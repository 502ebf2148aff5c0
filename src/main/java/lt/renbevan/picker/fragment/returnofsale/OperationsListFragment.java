/*
 * Lists several customers found by a search and opens the one the user picks. The four parallel
 * arrays passed to newInstance are stored as arguments, read back in onCreate and turned into list
 * rows in onCreateView; the tapped row's index then selects the id, code, name and address handed
 * to OperationFragment.
 */
package lt.renbevan.picker.fragment.returnofsale;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class OperationsListFragment extends Fragment implements FragmentReturnLeaveCallbacks {
	private ListView mOperationsListView;
	private View mRootView;
	/**
	 * Parallel with mCodes, mNames and mAddresses: index i in each describes the same customer.
	 */
	private int[] mIDs;
	private String[] mCodes, mNames, mAddresses;
	private String TAG = this.getClass().getSimpleName();

	public static OperationsListFragment newInstance(int[] operationsIDs,
			String[] operationsCodes, String[] operationsNames,
			String[] operationsAddresses) {
		OperationsListFragment fragment = new OperationsListFragment();
		Bundle args = new Bundle();
		// Keys must match those read back in onCreate.
		args.putIntArray("customers_list_ids", operationsIDs);
		args.putStringArray("customers_list_codes", operationsCodes);
		args.putStringArray("customers_list_names", operationsNames);
		args.putStringArray("customers_list_addresses", operationsAddresses);
		fragment.setArguments(args);
		return fragment;
	}

	public OperationsListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mIDs = getArguments().getIntArray("customers_list_ids");
			mCodes = getArguments().getStringArray("customers_list_codes");
			mNames = getArguments().getStringArray("customers_list_names");
			mAddresses = getArguments().getStringArray("customers_list_addresses");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Google Analytics
		PickerLightApplication.gaSendScreenViewEvent(OperationsListFragment.class
				.getCanonicalName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mRootView = inflater.inflate(R.layout.fragment_operations_list,
				container, false);
		mOperationsListView = (ListView) mRootView
				.findViewById(R.id.operations_list);
		// One row per customer; a tap opens its card as the single match of a search does.
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// The row count follows mIDs, and the other arrays are read at the same index, so each
		// needs at least as many entries.
		for (int i = 0; i < mIDs.length; i++) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", mNames[i]);
			row.put("code", mCodes[i]);
			row.put("address", mAddresses[i]);
			rows.add(row);
		}
		mOperationsListView.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.customers_filter_list_item,
				new String[]{"name", "code", "address"},
				new int[]{R.id.txt_customer_name, R.id.txt_customer_code, R.id.txt_customer_address}));
		// position is the row index, which equals the array index because rows were added in array
		// order.
		mOperationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Added to the back stack so back returns to this list.
				getActivity().getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out,
								R.anim.fade_in_duration_medium, R.anim.fade_out)
						.replace(R.id.container, OperationFragment.newInstance(mIDs[position], mCodes[position],
								mNames[position], mAddresses[position]), "operation_fragment_tag")
						.addToBackStack("operation_fragment_tag").commit();
			}
		});
		return mRootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Same section value 4 as the other return-of-sale screens use.
		if (activity instanceof MainDashboardActivity) {
			((MainDashboardActivity) activity).onSectionAttached(4);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onReturnFromBackPress() {
		((MainDashboardActivity) getActivity()).onSectionAttached(4);
	}

	/**
	 * Leaving by back press drops the menu highlight for section 4.
	 */
	@Override
	public void onLeaveFromBackPress() {
		((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(4);
	}
}
