/*
 * Serializable progress record giving done and to-do quantities for one technological operation
 * type ID.
 */
package lt.renbevan.picker.model;

import java.io.Serializable;

public class RenbevanOpenProductionTaskProgress implements Serializable {

    public double quantityDone;
    public double quantityTodo;
    public int technologicalOperationTypeId;

    /**
     * Takes done before to-do, in the same order as the fields.
     */
    public RenbevanOpenProductionTaskProgress(double quantityDone, double quantityTodo,
                                           int technologicalOperationTypeId) {
        this.quantityDone = quantityDone;
        this.quantityTodo = quantityTodo;
        this.technologicalOperationTypeId = technologicalOperationTypeId;
    }
}
