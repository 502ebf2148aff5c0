package lt.renbevan.picker.model;

/**
 * A product registered on an event (a gift or a material), with the quantity registered on it.
 */
public class RenbevanEventComponent {

    private int mId;
    private String mCode;
    private String mName;
    private int mQuantityOrdered;

    public RenbevanEventComponent(int id, String code, String name, int quantityOrdered) {
        this.mId = id;
        this.mCode = code;
        this.mName = name;
        this.mQuantityOrdered = quantityOrdered;
    }

    public int getId() {
        return mId;
    }

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public int getQuantityOrdered() {
        return mQuantityOrdered;
    }

    public void setQuantityOrdered(int quantityOrdered) {
        this.mQuantityOrdered = quantityOrdered;
    }
}
