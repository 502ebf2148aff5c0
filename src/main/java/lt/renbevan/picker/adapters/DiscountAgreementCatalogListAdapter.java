package lt.renbevan.picker.adapters;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;

import lt.renbevan.picker.iterfaces.CustomerEditListCallbacks;
import lt.renbevan.picker.model.RenbevanCustomerDiscountAgreementCatalog;

/**
 * Discount agreement catalogs to pick on the customer form.
 */
public class DiscountAgreementCatalogListAdapter extends CustomerEditListAdapter<RenbevanCustomerDiscountAgreementCatalog> {

    public DiscountAgreementCatalogListAdapter(Context context, ArrayList<RenbevanCustomerDiscountAgreementCatalog> items, Dialog dialog,
              CustomerEditListCallbacks customerEditListCallbacks) {
        super(context, items, dialog, customerEditListCallbacks);
    }

    @Override
    protected String getName(RenbevanCustomerDiscountAgreementCatalog item) {
        return item.name;
    }

    @Override
    protected void select(RenbevanCustomerDiscountAgreementCatalog item) {
        mCustomerEditListCallbacks.discountAgreementCatalogSelected(item);
    }
}
