/*
 * Shows the progress rows of one open production task, one row per technological operation type,
 * and lets the user enter a quantity for the row of the operation type it was opened with. The
 * arguments from newInstance are copied in onCreate into a list that the inner adapter displays,
 * and the index of the row to edit is chosen there. A text watcher adds the typed quantity to a
 * base count and writes the sum into that row as a live preview, and the plus and minus buttons
 * step the field by one. Register sends the typed quantity to the web service; on success it
 * raises the base, clears the field and fetches the task again to replace the rows. The hosting
 * activity is cast to MainDashboardActivity for the progress indicator, errors and menu
 * highlighting.
 */
package lt.renbevan.picker.fragment.iteminfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.BigDecimal;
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
 * A fragment representing open production task info screen.
 */
public class OpenProductionTaskInfoFragment extends Fragment implements FragmentReturnLeaveCallbacks {

	/**
	 * Decimal places kept when the plus and minus buttons normalise the field, with extra digits
	 * cut off, so "1.0000000000009" (13 places) becomes 1 and plus then gives "2".
	 */
	private final static int NUMBER_SCALE=12;
	private EditText mEditTxtOpenProductionTaskQuantity;
	private RenbevanOpenProductionTask mOpenProductionTask;
	private RenbevanOpenProductionTaskProgress[] mOpenProductionTaskProgresses;
	private int mTechnologicalOperationTypeId;
	private int mProductLotId;
	private String fragmentName ;
	private ListView mOpenProductionTasksProgressListView;
	private TextView mTxtSuccessMsg;
	/**
	 * Position in the list of the row being edited and highlighted; it stays 0 when no row matches
	 * in onCreate.
	 */
	private int mProgressArrayIndex;
	/**
	 * Quantity done for the edited row before anything typed, so the field always holds a delta
	 * added to this base rather than a total.
	 */
	private double mOldProgressCount;
	private double mNewProgressCount;
	private UsersAdapter openProductionTaskProgressAdapter;
	private ArrayList<RenbevanOpenProductionTaskProgress> arrayOfOpenProductionTasksProgresses;
	private View mRootView;
	private String TAG;

	public OpenProductionTaskInfoFragment() {
	}
	
	/**
	 * Create the OpenProductionTaskInfoFragment.
	 * 
	 * @param openProductionTask
	 *            openProductionTask the fragment needed to be created for
	 * @param technologicalOperationTypeId
	 * 			  technologicalOperationTypeId the fragment needed to be created for
	 * @return instance of the fragment.
	 */
	public static OpenProductionTaskInfoFragment newInstance(RenbevanOpenProductionTask openProductionTask,RenbevanOpenProductionTaskProgress[] openProductionTaskProgresses, int technologicalOperationTypeId,int productLotId) {
		// Each key written here is read back under the same name in onCreate, so both sides must
		// be renamed together.
		OpenProductionTaskInfoFragment fragment = new OpenProductionTaskInfoFragment();
		Bundle args = new Bundle();
		args.putSerializable("open_production_task_object", openProductionTask);
		args.putSerializable("open_production_task_progresses", openProductionTaskProgresses);
		args.putInt("open_production_tasks_tot_id", technologicalOperationTypeId);
		args.putInt("open_production_tasks_product_lot_id", productLotId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tag and name use the runtime class; fragmentName is passed to the error handler as the
		// source of failed requests.
		TAG = getClass().getSimpleName();
		fragmentName = OpenProductionTaskInfoFragment.class.getCanonicalName() ;
		if (getArguments() != null) {
			mOpenProductionTask = (RenbevanOpenProductionTask) getArguments().getSerializable("open_production_task_object");
			mOpenProductionTaskProgresses = (RenbevanOpenProductionTaskProgress[]) getArguments().getSerializable("open_production_task_progresses");
			mTechnologicalOperationTypeId = getArguments().getInt("open_production_tasks_tot_id");
			mProductLotId = getArguments().getInt("open_production_tasks_product_lot_id");

			arrayOfOpenProductionTasksProgresses = new ArrayList<RenbevanOpenProductionTaskProgress>();
			for(RenbevanOpenProductionTaskProgress opt: mOpenProductionTaskProgresses)
			{
				// Each row is rebuilt as a new object, so the in-place edits made by
				// ChangeProgress reach only this list and not the array in the arguments.
				arrayOfOpenProductionTasksProgresses.add(new RenbevanOpenProductionTaskProgress(opt.quantityDone, opt.quantityTodo, opt.technologicalOperationTypeId));

			}
			// Only operation types 3 and 4 pick a row; if several rows share the type, the last
			// match wins. For rows typed [1, 3, 4] and type 4 the index becomes 2; for any other
			// type the index stays 0.
			for(RenbevanOpenProductionTaskProgress array :arrayOfOpenProductionTasksProgresses)
			{
				if (mTechnologicalOperationTypeId == 3)
				{
					if (mTechnologicalOperationTypeId == array.technologicalOperationTypeId)
					{
                        mProgressArrayIndex = arrayOfOpenProductionTasksProgresses.indexOf(array);
					}
				}
				else if (mTechnologicalOperationTypeId == 4)
				{
					if (mTechnologicalOperationTypeId == array.technologicalOperationTypeId)
					{
                        mProgressArrayIndex = arrayOfOpenProductionTasksProgresses.indexOf(array);

					}
				}
			}
		}
	}
    /**
     * Reports a screen view on every start, so returning to this screen also counts.
     */
    @Override
    public void onStart() {
        super.onStart();
        //register view on GA
        PickerLightApplication.gaSendScreenViewEvent(OpenProductionTaskInfoFragment.class.getCanonicalName());
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Needs onCreate to have built the list; the adapter below wraps that same list object, so
		// later changes to it show after notifyDataSetChanged.
		mRootView = inflater.inflate(R.layout.fragment_open_production_task_info, container, false);

		mOpenProductionTasksProgressListView = (ListView) mRootView.findViewById(R.id.open_production_task_progress_list);
		mTxtSuccessMsg = (TextView) mRootView.findViewById(R.id.register_open_production_task_progress_success);
		// Construct the data source
		 openProductionTaskProgressAdapter = new UsersAdapter(getActivity(), arrayOfOpenProductionTasksProgresses);
		// Attach the adapter to a ListView
		mOpenProductionTasksProgressListView.setAdapter(openProductionTaskProgressAdapter);
		// Type 4 replaces the heading text; every other type keeps the layout's default label.
		if (mTechnologicalOperationTypeId == 4)
		{
			TextView productionTasksProgressLabelTxt = (TextView) mRootView.findViewById(R.id.open_production_task_label);
			productionTasksProgressLabelTxt.setText(R.string.open_production_task_progress_label_receive_to_warehouse);
		}
		// Base taken from the local copy of the arguments; it is refreshed from the server after
		// each successful registration.
		mOldProgressCount = arrayOfOpenProductionTasksProgresses.get(mProgressArrayIndex).quantityDone;
		mEditTxtOpenProductionTaskQuantity = (EditText) mRootView.findViewById(R.id.txt_open_production_task_quantity);
		mEditTxtOpenProductionTaskQuantity.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				// Text that does not parse yet (a lone "-" or ".") would make parseDouble throw, so
				// it is treated like an empty field and the row falls back to the base count.
				if (TextUtils.isEmpty(Utils.quantityText(mEditTxtOpenProductionTaskQuantity).trim()))
				{
					openProductionTaskProgressAdapter.ChangeProgress(mProgressArrayIndex, mOldProgressCount);
					openProductionTaskProgressAdapter.notifyDataSetChanged();
				}
				else
				{
					// The preview is base plus typed value: with 10 done, typing "2.5" shows 12.5
					// and typing "-3" shows 7. The base itself is not changed here.
					mNewProgressCount=mOldProgressCount+Double.parseDouble(mEditTxtOpenProductionTaskQuantity.getText().toString());
					openProductionTaskProgressAdapter.ChangeProgress(mProgressArrayIndex, mNewProgressCount);
					openProductionTaskProgressAdapter.notifyDataSetChanged();
				}

			}
			public void  beforeTextChanged(CharSequence s, int start, int count, int after){
			}
			public void onTextChanged(CharSequence s, int start, int before, int count){
			}
		});


        // Both buttons only rewrite the field text, and that text change runs the watcher above,
        // which updates the preview row.
        ImageButton minusQuantity = (ImageButton) mRootView.findViewById(R.id.btn_quantity_minus);
		minusQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuantityDecrease();
            }
        });

        ImageButton plusQuantity = (ImageButton) mRootView.findViewById(R.id.btn_quantity_plus);
        plusQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuantityIncrease();
            }
        });

		Button getData = (Button) mRootView.findViewById(R.id.btn_register_open_production_task_progress);
		getData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Nothing is sent while the field is empty. The value sent is the typed delta, not
				// the previewed total.
				if (!Utils.quantityText(mEditTxtOpenProductionTaskQuantity).isEmpty() ) {
					// hiding the soft keyboard
					Utils.hideSoftKeyboard(OpenProductionTaskInfoFragment.this.getActivity());
					mTxtSuccessMsg.setVisibility(View.INVISIBLE);
					registerOpenProductionTaskProgress(mOpenProductionTask.mainItemId, mTechnologicalOperationTypeId, Double.parseDouble(mEditTxtOpenProductionTaskQuantity.getText().toString()), mProductLotId);
					
				}
			}
		});

		//set onTouchListener and return true if the scrolling is in progress, otherwise false
		mOpenProductionTasksProgressListView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Swallowing move events stops the list from scrolling; taps and other events
				// still reach it.
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					return true;
				}else{
					return false;
				}

			}
		});			


		return mRootView;
	}
	
	/**
	 * An empty field counts as zero, so the first tap on plus gives "1". Trailing zeros are
	 * stripped so "2.50" becomes "3.5" after adding one.
	 */
	private void onQuantityIncrease() {
		BigDecimal quantity = new BigDecimal(Utils.quantityText(mEditTxtOpenProductionTaskQuantity).isEmpty() ? "0.0" : Utils.quantityText(mEditTxtOpenProductionTaskQuantity));
        quantity = quantity.setScale(NUMBER_SCALE, BigDecimal.ROUND_DOWN).stripTrailingZeros();
        mEditTxtOpenProductionTaskQuantity.setText(quantity.add(BigDecimal.ONE).stripTrailingZeros().toPlainString());
	}

	/**
	 * Mirrors onQuantityIncrease; the result may go below zero, so "0" becomes "-1" and the
	 * preview shows base minus one.
	 */
	private void onQuantityDecrease() {
		BigDecimal quantity = new BigDecimal(Utils.quantityText(mEditTxtOpenProductionTaskQuantity).isEmpty() ? "0.0" : Utils.quantityText(mEditTxtOpenProductionTaskQuantity));
		quantity = quantity.setScale(NUMBER_SCALE, BigDecimal.ROUND_DOWN).stripTrailingZeros();
        mEditTxtOpenProductionTaskQuantity.setText(quantity.subtract(BigDecimal.ONE).stripTrailingZeros().toPlainString());
	}
	/**
	 * The host must be a MainDashboardActivity or the cast throws. The progress indicator shown
	 * here is hidden in the success path of getOpenProductionTasksInfo, which this success handler
	 * calls.
	 */
	public void registerOpenProductionTaskProgress(int taskMainItemId, int technologicalOperationTypeId, final double quantity, int lotId){
		final MainDashboardActivity mainDashboardActivity=(MainDashboardActivity) getActivity();
		((MainDashboardActivity) getActivity()).showProgress(true,true);

		WSRequest.WSRequestListener wrRegisterOpenProductionTaskProgress = new WSRequest.WSRequestListener() {
			@Override
			public void onSuccess(JSONObject result) {
				try{
					// The base must rise before the field is cleared: clearing fires the watcher,
					// which resets the row to the base, so raising it first keeps the new total on
					// screen. With base 10 and quantity 2.5 the row stays at 12.5.
					mOldProgressCount = mOldProgressCount+quantity;
					mEditTxtOpenProductionTaskQuantity.getText().clear();
					mTxtSuccessMsg.setVisibility(View.VISIBLE);

					//getting new progress from ws
					getOpenProductionTasksInfo(mOpenProductionTask.mainItemId, mTechnologicalOperationTypeId);
					
				} catch (Exception e) {
					RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
					e.printStackTrace();
				}
			}

			
			@Override
			public void onWrongResultStatus(JSONObject result) {
				RenbevanErrorHandler.onWrongWsResultStatus(result, fragmentName, "Register open production task progress failed", mainDashboardActivity, null);
			}

			@Override
			public void onError(String error) {
				RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, error);
			}
		};

		// The request runs with the application context and reports back through the listener
		// built above.
		WSRequest.registerOpenProductionTaskProgress(getActivity().getApplicationContext(), taskMainItemId, technologicalOperationTypeId, quantity, lotId,  wrRegisterOpenProductionTaskProgress);
	}
	/**
	 * Fetches the task again and overwrites both the task and the displayed rows with the server's
	 * figures.
	 */
	public void getOpenProductionTasksInfo(int taskMainItemId, int technologicalOperationTypeId) {
		final MainDashboardActivity mainDashboardActivity=(MainDashboardActivity) getActivity(); 
		((MainDashboardActivity) getActivity()).showProgress(true,true);
		
		WSRequest.WSRequestListener wrGetOpenProductionTasksInfo = new WSRequest.WSRequestListener() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					// Parse the JSON response
						JSONObject jsonDocument = result.getJSONObject("Document");
						JSONArray jsonProgressArray = jsonDocument.getJSONArray("Progress");
						mOpenProductionTask = RenbevanObjectsSerializator.GetOpenProductionTasksFromJSON(jsonDocument);
						
						// Rows are matched by position: row i of the server's Progress array
						// replaces row i of the list, and set keeps the list size unchanged.
						RenbevanOpenProductionTaskProgress[] openProductionTaskProgresses = new RenbevanOpenProductionTaskProgress[jsonProgressArray.length()];
						for (int i = 0; i < jsonProgressArray.length(); i++) {
							JSONObject jsonProgressObject = jsonProgressArray.getJSONObject(i);
							openProductionTaskProgresses[i] = RenbevanObjectsSerializator.GetOpenProductionTasksProgressFromJSON(jsonProgressObject);
							arrayOfOpenProductionTasksProgresses.set(i, openProductionTaskProgresses[i]);
						}

					// Resets the base from the refreshed edited row, so the next typed delta is
					// added to the server's figure instead of the locally summed one.
					mOldProgressCount = arrayOfOpenProductionTasksProgresses.get(mProgressArrayIndex).quantityDone;
					openProductionTaskProgressAdapter.notifyDataSetChanged();
					// The indicator is turned off only after the rows and base are updated; a
					// parse error skips this line and goes to the error handler.
					mainDashboardActivity.showProgress(false, true);
					
				} catch (Exception e) {
					RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onWrongResultStatus(JSONObject result) {
				RenbevanErrorHandler.onWrongWsResultStatus(result, fragmentName, "Get open production tasks info update failed", mainDashboardActivity, null);
			}

			@Override
			public void onError(String error) {
				RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, error);
			}
		};

		WSRequest.getOpenProductionTasksInfo(getActivity().getApplicationContext(), taskMainItemId, technologicalOperationTypeId, wrGetOpenProductionTasksInfo);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any other activity type is ignored here, unlike the back-press callbacks below, which
		// cast without a check.
		if (activity instanceof MainDashboardActivity) {
			 ((MainDashboardActivity) activity).onSectionAttached(1);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * On coming back to this screen the dashboard is told again that section 1 is shown.
	 */
	@Override
	public void onReturnFromBackPress() {
		((MainDashboardActivity) getActivity()).onSectionAttached(1);
			
	}

	/**
	 * On leaving by back press the highlight for menu section 1 is removed.
	 */
	@Override
	public void onLeaveFromBackPress() {
		((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(1);
	}

	/**
	 * Adapter over the fragment's shared list; the resource id 0 is never used because getView
	 * inflates its own row layout.
	 */
	public class UsersAdapter extends ArrayAdapter<RenbevanOpenProductionTaskProgress> { 
		public UsersAdapter(Context context, ArrayList<RenbevanOpenProductionTaskProgress> users) {
			super(context, 0, users);
		}
		
		/**
		 * Changes the row object in place and does not refresh the list; callers follow it with
		 * notifyDataSetChanged, as the text watcher does.
		 */
		public void ChangeProgress(int position,  double progress) {

			// Get the data item for this position
			RenbevanOpenProductionTaskProgress openProductionTaskProgress= getItem(position);
			openProductionTaskProgress.quantityDone = progress;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Get the data item for this position
			RenbevanOpenProductionTaskProgress openProductionTaskProgress = getItem(position);
			// Check if an existing view is being reused, otherwise inflate the view
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.open_production_task_info_progress_list_item, parent, false);
			}
			// Lookup view for data population
			TextView tvOpenProductionTaskProgressTot = (TextView) convertView.findViewById(R.id.txt_open_production_task_operation_type);
			TextView tvOpenProductionTaskProgress = (TextView) convertView.findViewById(R.id.txt_open_production_task_progress);
			ProgressBar pbOpenProductionTaskProgress = (ProgressBar) convertView.findViewById(R.id.pb_open_production_task);
			// Populate the data into the template view using the data object
			pbOpenProductionTaskProgress.setProgress(Utils.getOpenProductionTaskProgressPercentage(openProductionTaskProgress.quantityDone, openProductionTaskProgress.quantityTodo));
			tvOpenProductionTaskProgressTot.setText(Utils.getTechnologicalOperationTypeName(getActivity(), openProductionTaskProgress.technologicalOperationTypeId));
			tvOpenProductionTaskProgress.setText(getString(R.string.open_production_task_progress, openProductionTaskProgress.quantityDone, openProductionTaskProgress.quantityTodo));
			// Both branches set a background because recycled views keep the colour of the row
			// they last showed; only rows of the fragment's operation type get the selection
			// colour.
			if (openProductionTaskProgress.technologicalOperationTypeId == mTechnologicalOperationTypeId)
			{
				convertView.setBackgroundColor(getResources().getColor(R.color.menu_selection_background));
			}
			else
			{
				convertView.setBackgroundColor(Color.WHITE);
			}
			if (openProductionTaskProgress.quantityDone < 0.0 || openProductionTaskProgress.quantityDone > openProductionTaskProgress.quantityTodo )
			{
				pbOpenProductionTaskProgress.getProgressDrawable().setColorFilter(getResources().getColor(R.color.color_red), PorterDuff.Mode.SRC_IN);
			}
			else
			{
				pbOpenProductionTaskProgress.getProgressDrawable().setColorFilter(getResources().getColor(R.color.color_ltblue), PorterDuff.Mode.SRC_IN);
			}
			// Return the completed view to render on screen
			return convertView;
	 
		}
	}

}
