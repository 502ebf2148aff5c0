package lt.renbevan.picker.model;

/**
 * A gift in the person's own stock.
 */
public class RenbevanPersonalStock extends RenbevanStockItem {

    public RenbevanPersonalStock(int id, String code, String name, int quantity) {
        super(id, code, name, quantity);
    }
}
