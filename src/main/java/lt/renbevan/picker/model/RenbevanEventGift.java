package lt.renbevan.picker.model;

/**
 * A gift handed out at an event, with the quantity registered on the event.
 */
public class RenbevanEventGift extends RenbevanEventComponent {

    public RenbevanEventGift(int id, String code, String name, int quantityOrdered) {
        super(id, code, name, quantityOrdered);
    }
}
