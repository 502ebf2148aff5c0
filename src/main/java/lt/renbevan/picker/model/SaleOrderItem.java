package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * All quantities are kept as strings exactly as given. Nothing here parses or validates them, so a
 * non-numeric value is carried through unchanged.
 */
public class SaleOrderItem implements Parcelable {

    private String mItemCode;
    private String mItemName;
    private String mItemQIn;
    private String mItemQOut;

    SaleOrderItem() {

    }

    public SaleOrderItem(String itemCode, String itemName, String itemQIn, String itemQOut) {
        this.mItemCode = itemCode;
        this.mItemName = itemName;
        this.mItemQIn = itemQIn;
        this.mItemQOut = itemQOut;
    }

    SaleOrderItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * There are four strings in a fixed order: code, name, quantity in, quantity out. Null strings
     * survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mItemCode);
        dest.writeString(mItemName);
        dest.writeString(mItemQIn);
        dest.writeString(mItemQOut);

    }

    /**
     * Must read in the same order as writeToParcel writes, or the quantities get swapped or
     * shifted.
     */
    public void readFromParcel(Parcel in) {
        mItemCode = in.readString();
        mItemName = in.readString();
        mItemQIn = in.readString();
        mItemQOut = in.readString();
    }

    public static final Parcelable.Creator<SaleOrderItem> CREATOR
            = new Parcelable.Creator<SaleOrderItem>() {
        @Override
        public SaleOrderItem createFromParcel(Parcel in) {
            return new SaleOrderItem(in);
        }

        @Override
        public SaleOrderItem[] newArray(int size) {
            return new SaleOrderItem[size];
        }
    };


    public String getItemCode() {
        return mItemCode;
    }

    public void setItemCode(String itemCode) {
        this.mItemCode = itemCode;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String itemName) {
        this.mItemName = itemName;
    }

    public String getItemQIn() {
        return mItemQIn;
    }

    public void setItemQIn(String itemQIn) {
        this.mItemQIn = itemQIn;
    }

    public String getItemQOut() {
        return mItemQOut;
    }

    public void setItemQOut(String itemQOut) {
        this.mItemQOut = itemQOut;
    }

}
