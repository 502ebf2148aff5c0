package lt.renbevan.picker.adapters;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;

import lt.renbevan.picker.iterfaces.CustomerEditListCallbacks;
import lt.renbevan.picker.model.RenbevanCustomerCity;

/**
 * Cities to pick on the customer form.
 */
public class CityListAdapter extends CustomerEditListAdapter<RenbevanCustomerCity> {

    public CityListAdapter(Context context, ArrayList<RenbevanCustomerCity> items, Dialog dialog,
              CustomerEditListCallbacks customerEditListCallbacks) {
        super(context, items, dialog, customerEditListCallbacks);
    }

    @Override
    protected String getName(RenbevanCustomerCity item) {
        return item.name;
    }

    @Override
    protected void select(RenbevanCustomerCity item) {
        mCustomerEditListCallbacks.citySelected(item);
    }
}
