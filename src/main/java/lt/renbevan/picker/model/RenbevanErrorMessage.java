package lt.renbevan.picker.model;

import java.io.Serializable;

/**
 * Serializable wrapper holding a single public error message string.
 */
public class RenbevanErrorMessage implements Serializable {
    public String message;

    public RenbevanErrorMessage(String message) {
        this.message = message;
    }
}
