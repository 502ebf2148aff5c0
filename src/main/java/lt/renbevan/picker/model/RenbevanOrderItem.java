package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable order line. writeToParcel and readFromParcel must handle the fields in the same order
 * and with the same types, or the values shift on unparcelling.
 */
public class RenbevanOrderItem implements Parcelable {

    private int itemID;
    private String itemCode;
    private String itemName;
    private double itemPrice;
    private String itemCurrency;
    private double itemQuantity;
    private RenbevanItemGroup itemItemGroup;

    RenbevanOrderItem() {

    }

    /**
     * Leaves the item group null until setItemGroup is called.
     */
    public RenbevanOrderItem(int itemID,  String itemCode, String itemName,
                          double itemPrice, String itemCurrency, double itemQuantity) {
        this.itemID = itemID;
        this.itemCode = itemCode;
        this.itemName = itemName;
        this.itemPrice = itemPrice;
        this.itemCurrency = itemCurrency;
        this.itemQuantity = itemQuantity;
    }

    RenbevanOrderItem(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(itemID);
        dest.writeString(itemCode);
        dest.writeString(itemName);
        dest.writeDouble(itemPrice);
        dest.writeString(itemCurrency);
        dest.writeDouble(itemQuantity);
        // A null group is allowed: writeParcelable writes a null marker, and readParcelable then
        // returns null.
        dest.writeParcelable(itemItemGroup, flags);

    }

    /**
     * Must mirror writeToParcel exactly. Any field added there has to be read here at the same
     * position.
     */
    public void readFromParcel(Parcel in) {

        itemID = in.readInt();
        itemCode = in.readString();
        itemName = in.readString();
        itemPrice = in.readDouble();
        itemCurrency = in.readString();
        itemQuantity = in.readDouble();

        // The group's class loader is needed to find its CREATOR when the parcel crosses process
        // boundaries.
        itemItemGroup = in.readParcelable(RenbevanItemGroup.class.getClassLoader());
    }

    public static final Parcelable.Creator<RenbevanOrderItem> CREATOR
            = new Parcelable.Creator<RenbevanOrderItem>() {
        @Override
        public RenbevanOrderItem createFromParcel(Parcel in) {
            return new RenbevanOrderItem(in);
        }

        @Override
        public RenbevanOrderItem[] newArray(int size) {
            return new RenbevanOrderItem[size];
        }
    };

    public int getId() {
        return itemID;
    }

    public void setId(int id) {
        this.itemID = id;
    }

    public String getCode() {
        return itemCode;
    }

    public void setCode(String code) {
        this.itemCode = code;
    }

    public String getName() {
        return itemName;
    }

    public void setName(String name) {
        this.itemName = name;
    }

    public double getQuantity() {
        return itemQuantity;
    }

    public void setQuantity(double quantity) {
        this.itemQuantity = quantity;
    }

    public String getPriceCurrency() {
        return itemCurrency;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.itemCurrency = priceCurrency;
    }

    /**
     * This is the single stored price. There is no separate base price.
     */
    public double getPriceFinal() {
        return itemPrice;
    }

    public void setPriceFinal(double price) {
        this.itemPrice = price;
    }

    public RenbevanItemGroup getItemGroup() {
        return itemItemGroup;
    }

    public void setItemGroup(RenbevanItemGroup itemGroup) {
        this.itemItemGroup = itemGroup;
    }

}
