/*
 * Callback that receives the customer contact chosen from a list.
 */
package lt.renbevan.picker.iterfaces;

import lt.renbevan.picker.model.RenbevanCustomerContact;

public interface ContactsListItemSelectionCallback {
    void itemSelected(RenbevanCustomerContact contact);
}
