/*
 * Callback that receives the partial customer record chosen from a list.
 */
package lt.renbevan.picker.iterfaces;

import lt.renbevan.picker.model.RenbevanCustomerInfoPartial;

public interface CustomerListItemSelectionCallback {
    void itemSelected(RenbevanCustomerInfoPartial customerNavigationItem);
}
