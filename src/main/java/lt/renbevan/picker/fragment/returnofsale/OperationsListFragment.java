package lt.renbevan.picker.fragment.returnofsale;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;

/**
 * Target of a search with several matching customers. It receives four parallel arrays that hold
 * one customer per index.
 */
public class OperationsListFragment extends Fragment implements FragmentReturnLeaveCallbacks {
	private ListView mOperationsListView;
	private View mRootView;
	private String TAG = this.getClass().getSimpleName();

	public static OperationsListFragment newInstance(int[] operationsIDs,
			String[] operationsCodes, String[] operationsNames,
			String[] operationsAddresses) {
		OperationsListFragment fragment = new OperationsListFragment();
		Bundle args = new Bundle();
		// These keys must match the ones read in onCreate.
		args.putIntArray("customers_list_ids", operationsIDs);
		args.putStringArray("customers_list_codes", operationsCodes);
		args.putStringArray("customers_list_names", operationsNames);
		args.putStringArray("customers_list_addresses", operationsAddresses);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Public no-argument constructor so the framework can recreate the fragment from its
	 * arguments.
	 */
	public OperationsListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			getArguments().getIntArray("customers_list_ids");
			getArguments().getStringArray("customers_list_codes");
			getArguments().getStringArray("customers_list_names");
			getArguments().getStringArray("customers_list_addresses");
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
		return mRootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Same section index 4 as the other return-of-sale screens; onLeaveFromBackPress drops it.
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

	@Override
	public void onLeaveFromBackPress() {
		((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(4);
	}
}
