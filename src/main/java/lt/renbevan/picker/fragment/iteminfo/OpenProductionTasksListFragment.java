package lt.renbevan.picker.fragment.iteminfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.RenbevanOpenProductionTask;
import lt.renbevan.picker.model.RenbevanOpenProductionTaskProgress;
import lt.renbevan.picker.utils.RenbevanObjectsSerializator;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment shows list of open production tasks.
 */
public class OpenProductionTasksListFragment extends Fragment implements FragmentReturnLeaveCallbacks {
	private String TAG;
	private String fragmentName;

	// Layout
	private View mRootView;
	private ListView mOpenProductionTasksListView;

	// Open production tasks list
	private ArrayList<RenbevanOpenProductionTask> arrayOfOpenProductionTasks;

	// Open production tasks fragment arguments
	private int mTechnologicalOperationTypeId;
	private int mProductLotId;

	/**
	 * Create instance of open production tasks fragment
	 *
	 * @param productLots           open production tasks
	 * @param technological_op_type technological operation type id
	 * @param product_lot_id        product lot id
	 * @return open production tasks list fragment
	 */
	public static OpenProductionTasksListFragment newInstance(RenbevanOpenProductionTask[] productLots, int technological_op_type, int product_lot_id) {
		// Bundle keys here must match the ones read in onCreate. The arguments Bundle is kept by
		// the fragment manager, so the task list is rebuilt from it when the fragment is
		// recreated.
		OpenProductionTasksListFragment fragment = new OpenProductionTasksListFragment();
		Bundle args = new Bundle();
		args.putSerializable("open_production_task_object", productLots);
		args.putInt("open_production_tasks_tot_id", technological_op_type);
		args.putInt("open_production_tasks_product_lot_id", product_lot_id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TAG = this.getClass().getSimpleName();
		// Passed to the error handler as the source name when a task info request fails.
		fragmentName = OpenProductionTasksListFragment.class.getCanonicalName();

		if (getArguments() != null) {
			RenbevanOpenProductionTask[] mOpenProductionTasks = (RenbevanOpenProductionTask[]) getArguments().getSerializable("open_production_task_object");
			mTechnologicalOperationTypeId = getArguments().getInt("open_production_tasks_tot_id");
			mProductLotId = getArguments().getInt("open_production_tasks_product_lot_id");

			// Built only when arguments exist. Without them the list stays null, so the fragment
			// has to be created through newInstance.
			arrayOfOpenProductionTasks = new ArrayList<>();

			// Expects the task array under this key whenever arguments are set, as newInstance
			// always does. Each entry is copied with only its date, barcode, main item id and the
			// two quantities.
			for (RenbevanOpenProductionTask task : mOpenProductionTasks) {
				arrayOfOpenProductionTasks.add(new RenbevanOpenProductionTask(task.date, task.docBarcode, task.mainItemId,
				                                                           task.quantityDone, task.quantityTodo));
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, including a return to this list from the back stack, so the screen
		// view is logged again each time.
		PickerLightApplication.gaSendScreenViewEvent(OpenProductionTasksListFragment.class.getCanonicalName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mRootView = inflater.inflate(R.layout.fragment_open_production_task_list, container, false);

		//Set up open production tasks list view
		mOpenProductionTasksListView = (ListView) mRootView.findViewById(R.id.open_production_task_list);
		UsersAdapter openProductionTaskInfoAdapter = new UsersAdapter(getActivity(), arrayOfOpenProductionTasks);

		// Attach the adapter to a ListView
		mOpenProductionTasksListView.setAdapter(openProductionTaskInfoAdapter);

		mOpenProductionTasksListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Show selected item info
				getOpenProductionTasksInfo(arrayOfOpenProductionTasks.get(position).mainItemId, mTechnologicalOperationTypeId);
			}
		});

		return mRootView;
	}

	/**
	 * Get open production task info
	 *
	 * @param taskMainItemId id of production task main item
	 */
	public void getOpenProductionTasksInfo(int taskMainItemId, int technologicalOperationTypeId) {
		// Requires the host activity to be a MainDashboardActivity; the cast is not checked here.
		final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();

		// Show progress spinner
		mainDashboardActivity.showProgress(true, true);

		WSRequest.WSRequestListener wrGetOpenProductionTasksInfo = new WSRequest.WSRequestListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// Get document from json
					JSONObject jsonDocument = jsonObject.getJSONObject("Document");
					// Get progress from document
					JSONArray jsonProgressArray = jsonDocument.getJSONArray("Progress");

					RenbevanOpenProductionTask openProductionTaskInfo;

					// Get open production task
					openProductionTaskInfo = RenbevanObjectsSerializator.GetOpenProductionTasksFromJSON(jsonDocument);

					// Create array for holding progress info
					RenbevanOpenProductionTaskProgress[] openProductionTaskProgresses = new RenbevanOpenProductionTaskProgress[jsonProgressArray.length()];

					//Fill progress array
					for (int i = 0; i < jsonProgressArray.length(); i++) {
						JSONObject jsonProgressObject = jsonProgressArray.getJSONObject(i);
						// Any missing key throws inside the try. The catch then reports the
						// message before the spinner is hidden or the screen replaced, so a
						// malformed reply never opens the info screen.
						openProductionTaskProgresses[i] = RenbevanObjectsSerializator.GetOpenProductionTasksProgressFromJSON(jsonProgressObject);
					}

					// Close progress spinner
					mainDashboardActivity.showProgress(false, true);

					// Replace fragment with open production task info
					mainDashboardActivity.getSupportFragmentManager().beginTransaction()
							.setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out, R.anim.fade_in_duration_medium, R.anim.fade_out)
							.replace(R.id.container, OpenProductionTaskInfoFragment.newInstance(openProductionTaskInfo, openProductionTaskProgresses, mTechnologicalOperationTypeId, mProductLotId), "open_production_task_info_fragment_tag")
							.addToBackStack("open_production_task_info_fragment_tag")
							.commit();
				} catch (Exception e) {
					RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onWrongResultStatus(JSONObject jsonObject) {
				RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Get open production tasks info failed", mainDashboardActivity, null);
			}

			@Override
			public void onError(String message) {
				RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
			}
		};

		// Send http request
		WSRequest.getOpenProductionTasksInfo(getActivity().getApplicationContext(), taskMainItemId, technologicalOperationTypeId, wrGetOpenProductionTasksInfo);
	}

	/**
	 * Section index 1 is highlighted here and in onReturnFromBackPress, and dropped in
	 * onLeaveFromBackPress. Keep all three in step if the index changes.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Highlight : Warning Main Activity Action
		if (activity instanceof MainDashboardActivity) {
			((MainDashboardActivity) activity).onSectionAttached(1);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Callback for onBackPress(). From MainActivity
	 */
	@Override
	public void onReturnFromBackPress() {
		// Highlight : Warning Main Activity Action
		((MainDashboardActivity) getActivity()).onSectionAttached(1);
	}

	/**
	 * Callback for onBackPress(). From MainActivity
	 */
	@Override
	public void onLeaveFromBackPress() {
		// Highlight : Warning Main Activity Action
		((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(1);
	}

	/**
	 * Adapter which uses array list of open production tasks and inflates list
	 */
	public class UsersAdapter extends ArrayAdapter<RenbevanOpenProductionTask> {
		public UsersAdapter(Context context, ArrayList<RenbevanOpenProductionTask> users) {
			// Resource id 0 is enough because getView always inflates its own row layout. The
			// adapter shows the given list itself.
			super(context, 0, users);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Get the data item for this position
			RenbevanOpenProductionTask openProductionTaskInfo = getItem(position);
			// Check if an existing view is being reused, otherwise inflate the view
			if (convertView == null) {
				// Inflate only when no recycled row is offered. Every field below is set on each
				// call, because a recycled row still shows the previous item.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.open_production_task_list_item, parent, false);
			}
			//Lookup view for data population
			TextView tvOpenProductionTaskBarcode = (TextView) convertView.findViewById(R.id.txt_open_production_task_barcode);
			ProgressBar pbOpenProductionTaskProgress = (ProgressBar) convertView.findViewById(R.id.pb_open_production_task);

			// Populate the data into the template view using the data object
			tvOpenProductionTaskBarcode.setText(openProductionTaskInfo.docBarcode);
			// Recomputed on every bind, since a recycled bar keeps the last row's progress.
			pbOpenProductionTaskProgress.setProgress(Utils.getOpenProductionTaskProgressPercentage(openProductionTaskInfo.quantityDone, openProductionTaskInfo.quantityTodo));
			// Needs the fragment to be attached, because getResources comes from the enclosing
			// fragment. SRC_IN paints the color inside the drawable's own shape.
			pbOpenProductionTaskProgress.getProgressDrawable().setColorFilter(getResources().getColor(R.color.color_ltblue), PorterDuff.Mode.SRC_IN);

			// Return the completed view to render on screen
			return convertView;
		}
	}
}
