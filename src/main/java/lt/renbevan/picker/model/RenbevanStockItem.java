package lt.renbevan.picker.model;

/**
 * A product in the person's stock (gifts or materials). The quantity given to the constructor is
 * the initial stock; nothing is ordered yet. The available quantity is the initial stock less what is
 * ordered.
 */
public class RenbevanStockItem {

    private int mId;
    private String mCode;
    private String mName;
    private int mQuantityInitial;
    private int mQuantityOrdered;

    public RenbevanStockItem(int id, String code, String name, int quantity) {
        this.mId = id;
        this.mCode = code;
        this.mName = name;
        this.mQuantityInitial = quantity;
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

    public int getQuantityAvailable() {
        return mQuantityInitial - mQuantityOrdered;
    }

    public int getQuantityInitial() {
        return mQuantityInitial;
    }

    public void setQuantityInitial(int quantityInitial) {
        this.mQuantityInitial = quantityInitial;
    }

    public int getQuantityOrdered() {
        return mQuantityOrdered;
    }

    public void setQuantityOrdered(int quantityOrdered) {
        this.mQuantityOrdered = quantityOrdered;
    }
}
