package lt.renbevan.picker.adapters;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;

import lt.renbevan.picker.iterfaces.CustomerEditListCallbacks;
import lt.renbevan.picker.model.RenbevanCustomerPaymentTerms;

/**
 * Payment terms to pick on the customer form.
 */
public class PaymentTermsListAdapter extends CustomerEditListAdapter<RenbevanCustomerPaymentTerms> {

    public PaymentTermsListAdapter(Context context, ArrayList<RenbevanCustomerPaymentTerms> items, Dialog dialog,
              CustomerEditListCallbacks customerEditListCallbacks) {
        super(context, items, dialog, customerEditListCallbacks);
    }

    @Override
    protected String getName(RenbevanCustomerPaymentTerms item) {
        return item.name;
    }

    @Override
    protected void select(RenbevanCustomerPaymentTerms item) {
        mCustomerEditListCallbacks.paymentTermSelected(item);
    }
}
