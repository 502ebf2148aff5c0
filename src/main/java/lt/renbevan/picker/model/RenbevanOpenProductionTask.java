/*
 * Serializable record of one open production task: date, document barcode, main item ID and done
 * and to-do quantities.
 */
package lt.renbevan.picker.model;

import java.io.Serializable;

public class RenbevanOpenProductionTask implements Serializable {
    public String date;
    public String docBarcode;
    public int mainItemId;
    public double quantityTodo;
    public double quantityDone;

    /**
     * The parameters take quantityDone before quantityTodo, the reverse of the field declaration
     * order, so positional callers must pass done first.
     */
    public RenbevanOpenProductionTask(String date, String docBarcode, int mainItemId, double quantityDone,
                                   double quantityTodo) {
        this.date = date;
        this.docBarcode = docBarcode;
        this.mainItemId = mainItemId;
        this.quantityDone = quantityDone;
        this.quantityTodo = quantityTodo;
    }
}
