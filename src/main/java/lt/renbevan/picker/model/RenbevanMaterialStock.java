package lt.renbevan.picker.model;

/**
 * A material in the person's material stock.
 */
public class RenbevanMaterialStock extends RenbevanStockItem {

    public RenbevanMaterialStock(int id, String code, String name, int quantity) {
        super(id, code, name, quantity);
    }
}
