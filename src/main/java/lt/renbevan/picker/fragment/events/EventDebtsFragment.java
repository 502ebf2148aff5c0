/*
 * Shows one customer's outstanding debts as a list page inside an event ViewPager. The customer id
 * comes from the fragment arguments, and when the view is created the debts are fetched through
 * WSRequest.getCustomerDebts unless the id is Integer.MAX_VALUE. Each element of the response's
 * Debts array becomes a RenbevanOperationDebt, and the list is bound to an EventsDebtsAdapter. A
 * back key press moves the pager to its first page, so setEventViewPager must be called before one
 * can arrive.
 */
package lt.renbevan.picker.fragment.events;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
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
import lt.renbevan.picker.adapters.EventsDebtsAdapter;
import lt.renbevan.picker.fragment.order.FindCustomerFragment;
import lt.renbevan.picker.model.RenbevanOperationDebt;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventDebtsFragment extends Fragment {

    /**
     * Set only through setEventViewPager. The back-key handler dereferences it, so it must be set
     * before this view receives a back press.
     */
    private ViewPager mViewPager;
    /**
     * Without arguments this stays 0, which is not the Integer.MAX_VALUE sentinel, so a fetch
     * still runs, with id 0.
     */
    private int mCustomerID;
    /**
     * Filled from the arguments when the caller supplies a list, and replaced by a successful
     * fetch that returns at least one debt.
     */
    private ArrayList<RenbevanOperationDebt> mOperationDebts;
    private ListView mCustomerDebtsListView;
    private View mRootView;
    private String TAG = getClass().getSimpleName();
    private String fragmentName = getClass().getCanonicalName();

    public EventDebtsFragment() {
    }

    public static EventDebtsFragment newInstance(int customerID, ArrayList<RenbevanOperationDebt> operationItems) {
        EventDebtsFragment fragment = new EventDebtsFragment();
        Bundle args = new Bundle();
        args.putInt("sale_order_customer_id", customerID);
        args.putParcelableArrayList("sale_order_operation_debts", operationItems);
        fragment.setArguments(args);
        return fragment;
    }

    public void setEventViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    /**
     * With this overload the debts key is absent, so getParcelableArrayList yields null for
     * mOperationDebts until a fetch fills it.
     */
    public static EventDebtsFragment newInstance(int customerID) {
        EventDebtsFragment fragment = new EventDebtsFragment();
        Bundle args = new Bundle();
        args.putInt("sale_order_customer_id", customerID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            mOperationDebts = getArguments().getParcelableArrayList("sale_order_operation_debts");
            mCustomerID = getArguments().getInt("sale_order_customer_id");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(EventDebtsFragment.class.getCanonicalName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_operation_info, container, false);

        mCustomerDebtsListView = (ListView) mRootView.findViewById(R.id.lv_operation_info_list);

        // Integer.MAX_VALUE marks "no customer"
        if (mCustomerID != Integer.MAX_VALUE) {
            getCustomerDebts(mCustomerID);
        } else {
            TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
            txtNoItems.setVisibility(View.VISIBLE);
            txtNoItems.setText(R.string.notification_operation_no_debts);
        }


        return mRootView;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(5);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus, or its key listener never
        // receives the back key. Focus is requested again on every resume.
        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Acting only on ACTION_UP and returning true consumes the back press, so it
                    // switches to page 0 instead of reaching the activity. Every other key returns
                    // false and passes on.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            mViewPager.setCurrentItem(0);

                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The listener uses mCustomerID rather than the customerID argument when it builds the debt
     * objects.
     */
    public void getCustomerDebts(int customerID) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mRootView.findViewById(R.id.progress_frame).setVisibility(View.VISIBLE);

        WSRequest.WSRequestListener wrSaleOrderDebtsListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                    ArrayList<RenbevanOperationDebt> eventDebts = new ArrayList<RenbevanOperationDebt>();
                    // getJSONArray throws if Debts is missing, and the catch below reports that
                    // through the error handler.
                    JSONArray jsonCustomerDebts = jsonObject.getJSONArray("Debts");

                    if (jsonCustomerDebts.length() > 0) {
                        for (int i = 0; i < jsonCustomerDebts.length(); i++) {
                            // Each element must hold Document (Id, DocNo, Date), Payment (Debt,
                            // DebtDelayDays, Term) and Amounts (Currency). Any missing key throws
                            // and stops the whole list.
                            eventDebts.add(new RenbevanOperationDebt(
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

                        // Only a non-empty result replaces mOperationDebts, so an empty response
                        // leaves any list passed in through the arguments in place.
                        mOperationDebts = eventDebts;
                        EventsDebtsAdapter eventDebsAdapter = new EventsDebtsAdapter(mainDashboardActivity.getApplicationContext(), eventDebts);
                        mCustomerDebtsListView.setAdapter(eventDebsAdapter);
                    } else {
                        // This branch goes through getView() with a null check, while the rest of
                        // the listener uses mRootView directly.
                        if (getView() != null) {
                            TextView txtNoItems = (TextView) getView().findViewById(R.id.txt_no_items);
                            txtNoItems.setVisibility(View.VISIBLE);
                            txtNoItems.setText(R.string.notification_operation_no_debts);
                        }
                    }

                    PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(), "Order", "Result", "Get customer debts success");

                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Get customer debts failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String message) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        WSRequest.getCustomerDebts(getActivity().getApplicationContext(), customerID, wrSaleOrderDebtsListener);
    }
}
