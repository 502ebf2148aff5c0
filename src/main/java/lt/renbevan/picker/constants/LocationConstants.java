/*
 * Eight string identifiers naming register and modify actions for events, customers and customer
 * contacts, with no behaviour of their own.
 */
package lt.renbevan.picker.constants;

public class LocationConstants {
    public static final String EVENT_REGISTER = "register_crm_event";
    public static final String EVENT_MODIFY = "modify_crm_event";
    public static final String CUSTOMER_REGISTER = "register_customer";
    public static final String CUSTOMER_MODIFY = "modify_customer";
    /**
     * The value drops the customer word that the additional-contact values keep.
     */
    public static final String CUSTOMER_REGISTER_MAIN_CONTACT = "register_main_contact";
    public static final String CUSTOMER_REGISTER_ADDITIONAL_CONTACT = "register_customer_additional_contact";
    public static final String CUSTOMER_MODIFY_MAIN_CONTACT = "modify_main_contact";
    public static final String CUSTOMER_MODIFY_ADDITIONAL_CONTACT = "modify_customer_additional_contact";
}
