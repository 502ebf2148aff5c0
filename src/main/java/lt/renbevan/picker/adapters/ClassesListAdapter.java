package lt.renbevan.picker.adapters;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;

import lt.renbevan.picker.iterfaces.CustomerEditListCallbacks;
import lt.renbevan.picker.model.RenbevanCustomerClass;

/**
 * Customer classes to pick on the customer form.
 */
public class ClassesListAdapter extends CustomerEditListAdapter<RenbevanCustomerClass> {

    public ClassesListAdapter(Context context, ArrayList<RenbevanCustomerClass> items, Dialog dialog,
              CustomerEditListCallbacks customerEditListCallbacks) {
        super(context, items, dialog, customerEditListCallbacks);
    }

    @Override
    protected String getName(RenbevanCustomerClass item) {
        return item.name;
    }

    @Override
    protected void select(RenbevanCustomerClass item) {
        mCustomerEditListCallbacks.customerClassSelected(item);
    }
}
