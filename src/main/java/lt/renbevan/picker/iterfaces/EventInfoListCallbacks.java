/*
 * Callback for picks on an event-info screen. Each method receives the chosen customer, contact or
 * event type object as it is picked.
 */
package lt.renbevan.picker.iterfaces;

import lt.renbevan.picker.model.RenbevanCustomerContact;
import lt.renbevan.picker.model.RenbevanCustomerInfoPartial;
import lt.renbevan.picker.model.RenbevanEventType;

public interface EventInfoListCallbacks {
    void customerSelected(RenbevanCustomerInfoPartial customer);
    void contactSelected(RenbevanCustomerContact contact);
    void eventTypeSelected(RenbevanEventType eventType);
}
