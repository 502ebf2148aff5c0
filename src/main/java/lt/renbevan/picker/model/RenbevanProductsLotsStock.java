package lt.renbevan.picker.model;

/**
 * Mutable holder with public fields and no validation. Null barcode or defaultWhp is kept as
 * given.
 */
public class RenbevanProductsLotsStock {
    public int id;
    public double stock;
    public String barcode;
    public String defaultWhp;

    public RenbevanProductsLotsStock(int id, double stock, String barcode, String defaultWhp) {
        this.id = id;
        this.stock = stock;
        this.barcode = barcode;
        this.defaultWhp = defaultWhp;
    }
}
