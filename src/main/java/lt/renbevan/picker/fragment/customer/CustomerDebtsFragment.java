/*
 * Loads one customer's debts from a web service and shows them in a list. newInstance stores the
 * customer id in the arguments and onCreate reads it back. onCreateView either starts
 * getCustomerDebts or, for Integer.MAX_VALUE, shows the no-debts message at once. The request
 * listener hides the progress frame, turns each entry of the "Debts" array into a
 * RenbevanOperationDebt and binds them through an EventsDebtsAdapter. An empty array shows the
 * no-debts text instead.
 */
package lt.renbevan.picker.fragment.customer;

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
import lt.renbevan.picker.activity.CustomerActivity;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.EventsDebtsAdapter;
import lt.renbevan.picker.fragment.events.EventDebtsFragment;
import lt.renbevan.picker.fragment.order.FindCustomerFragment;
import lt.renbevan.picker.model.RenbevanOperationDebt;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerDebtsFragment extends Fragment
{
	private View                mRootView;
	private CustomerActivity    mCustomerActivity;
	private ListView            mCustomerDebtsListView;
	/**
	 * Defaults to 0 when no arguments were given, and 0 is then requested like any other id.
	 */
	private int                 mCustomerID;

	private String              TAG = getClass().getSimpleName(),
			fragmentName = getClass().getCanonicalName();

	/**
	 * Only the id goes into the bundle; the activity reference is set on the instance and is not
	 * restored on recreation.
	 */
	public static CustomerDebtsFragment newInstance(final CustomerActivity customerActivity, int customerID)
	{
		CustomerDebtsFragment    fragment = new CustomerDebtsFragment();
		Bundle                      args = new Bundle();
		args.putInt("customer_debts_customer_id", customerID);
		fragment.setCustomerActivity(customerActivity);
		fragment.setArguments(args);
		return fragment;
	}

	public CustomerDebtsFragment setCustomerActivity(final CustomerActivity customerActivity)
	{
		mCustomerActivity = customerActivity;
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			mCustomerID = getArguments().getInt("customer_debts_customer_id");
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Google Analytics - sending screen data
		PickerLightApplication.gaSendScreenViewEvent(CustomerDebtsFragment.class.getCanonicalName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		mRootView = inflater.inflate(R.layout.fragment_operation_info, container, false);
		mCustomerDebtsListView = (ListView)mRootView.findViewById(R.id.lv_operation_info_list);

		// Integer.MAX_VALUE skips the request entirely and goes straight to the no-debts message.
		if (mCustomerID != Integer.MAX_VALUE)
		{
			getCustomerDebts(mCustomerID);
		}
		else
		{
			mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
			TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
			txtNoItems.setVisibility(View.VISIBLE);
			txtNoItems.setText(R.string.notification_operation_no_debts);
		}
		return mRootView;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// Update actionbar
		if (activity instanceof MainDashboardActivity)
		{
			((MainDashboardActivity) activity).onSectionAttached(5);
		}
	}

	/**
	 * Requires mRootView to be inflated, since the progress frame is looked up there before and
	 * after the request.
	 */
	public void getCustomerDebts(int customerID)
	{
		// Show progress frame
		mRootView.findViewById(R.id.progress_frame).setVisibility(View.VISIBLE);

		// Customer Debts listener
		WSRequest.WSRequestListener wrSaleOrderDebtsListener = new WSRequest.WSRequestListener()
		{
			@Override
			public void onSuccess(JSONObject jsonObject)
			{
				try
				{
					mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);

					ArrayList<RenbevanOperationDebt> customerDebts = new ArrayList<>();

					// A missing "Debts" key throws here; the catch reports it, and the progress
					// frame is already hidden.
					JSONArray jsonCustomerDebts = jsonObject.getJSONArray("Debts");

					// In the empty case the message is set only if getView() is non-null, since
					// the response can arrive after the view is destroyed.
					if (jsonCustomerDebts.length() > 0)
					{
						// Each entry must contain Document (Id, DocNo, Date), Payment (Debt,
						// DebtDelayDays, Term) and Amounts (Currency). A single missing field
						// throws and drops the whole list.
						for (int i = 0; i < jsonCustomerDebts.length(); i++)
						{
							// Add item to list
							customerDebts.add(new RenbevanOperationDebt(
									mCustomerID,
									jsonCustomerDebts.getJSONObject(i).getJSONObject("Document").getString("Id"),
									jsonCustomerDebts.getJSONObject(i).getJSONObject("Document").getString("DocNo"),
									jsonCustomerDebts.getJSONObject(i).getJSONObject("Document").getString("Date"),
									jsonCustomerDebts.getJSONObject(i).getJSONObject("Payment").getDouble("Debt"),
									jsonCustomerDebts.getJSONObject(i).getJSONObject("Amounts").getString("Currency"),
									jsonCustomerDebts.getJSONObject(i).getJSONObject("Payment").getInt("DebtDelayDays"),
									jsonCustomerDebts.getJSONObject(i).getJSONObject("Payment").getString("Term")
							));
						}

						// Update list view
						EventsDebtsAdapter eventDebsAdapter = new EventsDebtsAdapter(getActivity().getApplicationContext(), customerDebts);
						mCustomerDebtsListView.setAdapter(eventDebsAdapter);
					}
					else
					{
						// Report no debts status
						if (getView() != null)
						{
							// Show the no debts message
							TextView txtNoItems = (TextView) getView().findViewById(R.id.txt_no_items);
							txtNoItems.setVisibility(View.VISIBLE);
							txtNoItems.setText(R.string.notification_operation_no_debts);
						}
					}

					// Google Analytics - sending event data [screen, category, action, label]
					PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(), "Order", "Result", "Get customer debts success");
				}
				catch (Exception e)
				{
					RenbevanErrorHandler.exceptionErrorNotification(mCustomerActivity, e.getMessage());
					e.printStackTrace();
				}
			}

			// Progress is hidden first, so the error handler's message is not covered by the
			// spinner.
			@Override
			public void onWrongResultStatus(JSONObject jsonObject)
			{
				// Hide progress frame
				mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
				// Show error
				RenbevanErrorHandler.onWrongWsResultStatus(
						jsonObject,
						fragmentName,
						"Get customer debts failed",
						mCustomerActivity,
						null);
			}

			@Override
			public void onError(String message)
			{
				// Hide progress frame
				mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
				// Show error
				RenbevanErrorHandler.exceptionErrorNotification(mCustomerActivity, message);
			}
		};
		// Uses the application context for the request; the callbacks still reach the fragment's
		// views through mRootView.
		WSRequest.getCustomerDebts(getActivity().getApplicationContext(), customerID, wrSaleOrderDebtsListener);
	}
}
