package lt.renbevan.picker.iterfaces;

import lt.renbevan.picker.model.RenbevanEventOrderItem;

/**
 * Callback that receives the event order item chosen from a list.
 */
public interface OrderListItemSelectionCallback {
    void itemSelected(RenbevanEventOrderItem eventOrder);
}
