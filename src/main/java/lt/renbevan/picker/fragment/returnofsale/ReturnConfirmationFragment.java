/*
 * Collects a return's note, reference document number and partial-delivery flag, and on the
 * confirmation button hands them to WSRequest.commitActiveSaleOrder. On success the listener hides
 * the progress indicator, clears the application's active order document and switches the
 * dashboard to drawer item 0; failures go to RenbevanErrorHandler. The fragment tells the hosting
 * MainDashboardActivity about section 4 on attach and on returning via back, and drops that
 * highlight when left via back.
 */
package lt.renbevan.picker.fragment.returnofsale;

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

public class ReturnConfirmationFragment extends Fragment  implements FragmentReturnLeaveCallbacks {

    private String TAG = getClass().getSimpleName();
    private View mRootView;

    public ReturnConfirmationFragment() {

    }


    /**
     * Takes no arguments, so no Bundle is set and all input comes from the layout fields.
     */
    public static ReturnConfirmationFragment newInstance() {
        ReturnConfirmationFragment fragment = new ReturnConfirmationFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_return_confirmation, container, false);

        Button btnContinueOrder = (Button) mRootView.findViewById(R.id.btn_return_confirmation);
        btnContinueOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmReturn();
            }
        });

        return mRootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a MainDashboardActivity host is told about section 4, the same number the
        // back-press callbacks use.
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(
                    4);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports a screen view on each start, keyed by the canonical class name.
        PickerLightApplication.gaSendScreenViewEvent(ReturnConfirmationFragment.class.getCanonicalName());
    }

    @Override
    public void onReturnFromBackPress() {
        ((MainDashboardActivity)getActivity()).onSectionAttached(4);
    }

    @Override
    public void onLeaveFromBackPress() {
        ((MainDashboardActivity)getActivity()).dropHighlightForMenuSelection(4);
    }

    /**
     * Shows progress first, then reads the fields and sends the request; the listener decides what
     * happens next.
     */
    public void confirmReturn() {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity)getActivity();
        mainDashboardActivity.showProgress(true, true);

        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            public void onSuccess(JSONObject result) {
                mainDashboardActivity.showProgress(false, true);
                // Unset the active order document
                ((PickerLightApplication)mainDashboardActivity.getApplication()).setCustomerActiveOrderDocument(null);
                mainDashboardActivity.onNavigationDrawerItemSelected(0);
            }

            public void onWrongResultStatus(JSONObject result) {
                RenbevanErrorHandler.onWrongWsResultStatus(result, ReturnConfirmationFragment.class.getCanonicalName(), "Confirm return", mainDashboardActivity, null);
            }

            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        // Fields are read when the button is clicked, so getView() is the inflated root kept in
        // mRootView.
        String note = ((EditText) getView().findViewById(R.id.txt_return_note)).getText().toString();
        String refNo = ((EditText) getView().findViewById(R.id.txt_return_ref_doc_no)).getText().toString();
        boolean partialDelivery = ((CheckBox) getView().findViewById(R.id.cb_return_partial_delivery)).isChecked();

        WSRequest.commitActiveSaleOrder(getActivity().getApplicationContext(), note, refNo, partialDelivery, wsRequestListener);

        // This event is sent as soon as the request is issued, whatever its result.
        PickerLightApplication.gaSendEvent(ReturnConfirmationFragment.class.getCanonicalName(), "Order", "Click", "Confirm return");

    }


}
