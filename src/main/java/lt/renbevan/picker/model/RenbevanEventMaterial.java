package lt.renbevan.picker.model;

/**
 * A material used at an event, with the quantity registered on the event.
 */
public class RenbevanEventMaterial extends RenbevanEventComponent {

    public RenbevanEventMaterial(int id, String code, String name, int quantityOrdered) {
        super(id, code, name, quantityOrdered);
    }
}
