package lt.renbevan.picker.model;

/**
 * A product in the person's stock (gifts or materials). The quantity given to the constructor is
 * the initial stock; nothing is ordered yet. The available quantity is the initial stock less what is
 * ordered.
 */
public class RenbevanStockItem extends RenbevanEventComponent {

    private int mQuantityInitial;

    public RenbevanStockItem(int id, String code, String name, int quantity) {
        super(id, code, name, 0);
        this.mQuantityInitial = quantity;
    }

    public int getQuantityAvailable() {
        return mQuantityInitial - getQuantityOrdered();
    }

    public int getQuantityInitial() {
        return mQuantityInitial;
    }

    public void setQuantityInitial(int quantityInitial) {
        this.mQuantityInitial = quantityInitial;
    }
}
