/*
 * Serializable product value with public mutable fields: code, id, name, barcode, moq and
 * warehouse place, all set by one constructor.
 */
package lt.renbevan.picker.model;

import java.io.Serializable;

public class RenbevanAssembleProduct implements Serializable {
    public String code;
    public int id;
    public String name;
    public String barcode;
    public double moq;
    public String warehousePlace;

    /**
     * Argument order puts code before id.
     */
    public RenbevanAssembleProduct(String code, int id, String name, String barcode, double moq, String warehousePlace) {
        this.code = code;
        this.id = id;
        this.name = name;
        this.barcode = barcode;
        this.moq = moq;
        this.warehousePlace = warehousePlace;
    }
}
