/*
 * Final step of an order: a form with a note, a reference document number and a partial-delivery
 * checkbox, submitted by one button through confirmOrder. confirmOrder reads the three inputs and
 * sends them with WSRequest.commitActiveSaleOrder. On success it clears the application's active
 * order document and switches the dashboard to drawer item 0. Bad statuses and errors go to
 * RenbevanErrorHandler, and the back-stack callbacks only update the dashboard's section
 * highlight.
 */
package lt.renbevan.picker.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONObject;

public class OrderConfirmationFragment extends Fragment implements FragmentReturnLeaveCallbacks {
    private String TAG = getClass().getSimpleName();
    private String fragmentName = OrderConfirmationFragment.class.getCanonicalName();


    /**
     * Set in onCreateView; confirmOrder reads the form through getView() instead.
     */
    private View mRootView;

    public OrderConfirmationFragment() {
    }

    public static OrderConfirmationFragment newInstance() {
        OrderConfirmationFragment fragment = new OrderConfirmationFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_order_confirmation, container, false);
        Button btnContinueOrder = (Button)mRootView.findViewById(R.id.btn_order_confirmation);
        btnContinueOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmOrder();
            }
        });
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof MainDashboardActivity){
            ((MainDashboardActivity)activity).onSectionAttached(2);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(OrderConfirmationFragment.class.getCanonicalName());
    }

    @Override
    public void onReturnFromBackPress() {
        ((MainDashboardActivity) getActivity()).onSectionAttached(2);
    }

    @Override
    public void onLeaveFromBackPress() {
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(2);
    }


    /**
     * Must be called while the view exists, because the form inputs are read from getView() at
     * send time. The listener captures the activity beforehand, so progress and the active order
     * are handled even if the fragment detaches before the response.
     */
    public void confirmOrder(){
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);

        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mainDashboardActivity.showProgress(false, true);
                //clear customer active order
                ((PickerLightApplication)mainDashboardActivity.getApplication()).setCustomerActiveOrderDocument(null);
                // The response may arrive after this fragment has left its activity. Navigation is
                // skipped then, though the order is still cleared.
                if (getActivity() != null) {
                    ((MainDashboardActivity) getActivity()).onNavigationDrawerItemSelected(0);
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Confirm order", mainDashboardActivity, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);

            }
        };

        String txtOrderNote = ((EditText)getView().findViewById(R.id.txt_order_note)).getText().toString();
        String txtOrderRefDocNo = ((EditText)getView().findViewById(R.id.txt_order_ref_doc_no)).getText().toString();
        boolean orderPartialDelivery = ((CheckBox)getView().findViewById(R.id.cb_order_partial_delivery)).isChecked();
        WSRequest.commitActiveSaleOrder(getActivity().getApplicationContext(), txtOrderNote, txtOrderRefDocNo, orderPartialDelivery, wsRequestListener);
        // The click is logged right after the request is sent, before its outcome is known.
        PickerLightApplication.gaSendEvent(OrderConfirmationFragment.class.getCanonicalName(), "Order", "Click", "Confirm order");
    }
}
