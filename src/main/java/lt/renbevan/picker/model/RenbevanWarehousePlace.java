package lt.renbevan.picker.model;

import java.io.Serializable;

/**
 * Serializable, so every field type must stay serializable. All four are plain values.
 */
public class RenbevanWarehousePlace implements Serializable {
    public int id;
    public String code;
    public String name;
    public String barcode;

    public RenbevanWarehousePlace(int id, String code, String name, String barcode) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.barcode = barcode;
    }
}
