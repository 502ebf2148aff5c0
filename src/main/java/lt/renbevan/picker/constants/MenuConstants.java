/*
 * Menu action ids, unique only within one group: delete is 1 for order and assemble details but 0
 * for events.
 */
package lt.renbevan.picker.constants;

public class MenuConstants {
    public static final int MENU_ORDER_DETAILS_DELETE_ACTION = 1;
    public static final int MENU_ORDER_DETAILS_EDIT_ACTION = 0;
    public static final int MENU_ASSEMBLE_DETAILS_EDIT_ACTION = 0;
    public static final int MENU_ASSEMBLE_DETAILS_DELETE_ACTION = 1;
    public static final int MENU_EVENT_ORDERED_DELETE_ACTION = 0;
}
