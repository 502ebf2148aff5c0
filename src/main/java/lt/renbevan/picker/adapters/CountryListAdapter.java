package lt.renbevan.picker.adapters;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;

import lt.renbevan.picker.iterfaces.CustomerEditListCallbacks;
import lt.renbevan.picker.model.RenbevanCustomerCountry;

/**
 * Countries to pick on the customer form.
 */
public class CountryListAdapter extends CustomerEditListAdapter<RenbevanCustomerCountry> {

    public CountryListAdapter(Context context, ArrayList<RenbevanCustomerCountry> items, Dialog dialog,
              CustomerEditListCallbacks customerEditListCallbacks) {
        super(context, items, dialog, customerEditListCallbacks);
    }

    @Override
    protected String getName(RenbevanCustomerCountry item) {
        return item.name;
    }

    @Override
    protected void select(RenbevanCustomerCountry item) {
        mCustomerEditListCallbacks.countrySelected(item);
    }
}
