package lt.renbevan.picker.model;

/**
 * A gift handed out at an event, with the quantity registered on the event.
 */
public class RenbevanEventGift {

    private int mId;
    private String mCode;
    private String mName;
    private int mQuantityOrdered;

    public RenbevanEventGift(int id, String code, String name, int quantityOrdered) {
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
