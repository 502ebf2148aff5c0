/*
 * Holds one order line: ID, code, name, price and currency as strings, quantity as a string, and
 * an optional nested item group. writeToParcel and readFromParcel move these fields through a
 * Parcel in the same order, with the group carried as a nested Parcelable.
 */
package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RenbevanEventOrderItem implements Parcelable {
    private int mID;
    private String mCode;
    private String mName;
    private String mPriceFinal;
    private String mPriceCurrency;
    private String mQuantity;
    /**
     * Only the six-argument constructor that takes a group, setItemGroup or unparceling sets this;
     * otherwise it is null.
     */
    private RenbevanItemGroup mItemGroup;

    RenbevanEventOrderItem() {
    }

    /**
     * Sets the quantity but leaves mItemGroup null.
     */
    public RenbevanEventOrderItem(int mID, String mCode, String mName, String mPriceFinal,
                               String mPriceCurrency, String mQuantity
    ) {
        super();

        this.mID = mID;
        this.mCode = mCode;
        this.mName = mName;
        this.mPriceFinal = mPriceFinal;
        this.mPriceCurrency = mPriceCurrency;
        this.mQuantity = mQuantity;
    }

    /**
     * Sets the item group but leaves mQuantity null, so the two public constructors fill
     * complementary fields.
     */
    public RenbevanEventOrderItem(int itemID, String itemCode, String itemName, String itemPriceFinal, String itemPriceCurrency,
                               RenbevanItemGroup itemGroup) {
        super();

        this.mID = itemID;
        this.mCode = itemCode;
        this.mName = itemName;
        this.mPriceFinal = itemPriceFinal;
        this.mPriceCurrency = itemPriceCurrency;
        this.mItemGroup = itemGroup;
    }

    RenbevanEventOrderItem(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The six strings and the int go first and the group goes last, matching readFromParcel
     * exactly.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mID);
        dest.writeString(mCode);
        dest.writeString(mName);
        dest.writeString(mPriceFinal);
        dest.writeString(mPriceCurrency);
        dest.writeString(mQuantity);
        // writeParcelable records the group's class name before its contents, and a null group is
        // written as a null marker that readParcelable turns back into null.
        dest.writeParcelable(mItemGroup, flags);
    }

    public void readFromParcel(Parcel in) {
        mID = in.readInt();
        mCode = in.readString();
        mName = in.readString();
        mPriceFinal = in.readString();
        mPriceCurrency = in.readString();
        mQuantity = in.readString();
        // The class loader of RenbevanItemGroup is passed so the nested object's class can be
        // resolved when unparceling. This only works because the group was written with
        // writeParcelable.
        mItemGroup = in.readParcelable(RenbevanItemGroup.class.getClassLoader());
    }


    /**
     * Android looks up this field by the name CREATOR when it rebuilds order items or arrays of
     * them.
     */
    public static final Parcelable.Creator<RenbevanEventOrderItem> CREATOR = new Parcelable.Creator<RenbevanEventOrderItem>() {
        public RenbevanEventOrderItem createFromParcel(Parcel in) {
            return new RenbevanEventOrderItem(in);
        }

        public RenbevanEventOrderItem[] newArray(int size) {
            return new RenbevanEventOrderItem[size];
        }
    };

    public int getId() {
        return mID;
    }

    public void setId(int id) {
        this.mID = id;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getQuantity() { return mQuantity; }

    public void setQuantity(String quantity) {
        this.mQuantity = quantity;
    }

    public String getPriceCurrency() {
        return mPriceCurrency;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.mPriceCurrency = priceCurrency;
    }

    public String getPriceFinal() {
        return mPriceFinal;
    }

    public void setPriceFinal(String priceFinal) {
        this.mPriceFinal = priceFinal;
    }

    /**
     * Returns the stored group reference, so changes to it affect this order item as well.
     */
    public RenbevanItemGroup getItemGroup() {
        return mItemGroup;
    }

    public void setItemGroup(RenbevanItemGroup itemGroup) {
        this.mItemGroup = itemGroup;
    }
}
