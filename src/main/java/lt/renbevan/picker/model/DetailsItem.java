package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable base of the sale order and return lines. The id is the product id as a decimal
 * string. writeToParcel and readFromParcel handle the fields in the same order, and subclasses
 * append their own fields after them.
 */
public class DetailsItem implements Parcelable {

    private String mID;
    private String mCode;
    private String mBarCode;
    private String mName;
    private double mQuantity;
    private String mUnitOfMeasure;
    private double mItemTotal;

    DetailsItem() {}

    public DetailsItem(String id, String code, String barCode, String name, double quantity,
                       String unitOfMeasure, double itemTotal) {
        this.mID = id;
        this.mCode = code;
        this.mBarCode = barCode;
        this.mName = name;
        this.mQuantity = quantity;
        this.mUnitOfMeasure = unitOfMeasure;
        this.mItemTotal = itemTotal;
    }

    DetailsItem(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Order is id, code, barcode, name, quantity, unit, total.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mID);
        dest.writeString(mCode);
        dest.writeString(mBarCode);
        dest.writeString(mName);
        dest.writeDouble(mQuantity);
        dest.writeString(mUnitOfMeasure);
        dest.writeDouble(mItemTotal);
    }

    public void readFromParcel(Parcel in) {
        mID = in.readString();
        mCode = in.readString();
        mBarCode = in.readString();
        mName = in.readString();
        mQuantity = in.readDouble();
        mUnitOfMeasure = in.readString();
        mItemTotal = in.readDouble();
    }

    public String getID() {
        return mID;
    }

    public String getCode() {
        return mCode;
    }

    public String getBarCode() {
        return mBarCode;
    }

    public String getName() {
        return mName;
    }

    public double getQuantity() {
        return mQuantity;
    }

    public void setQuantity(double quantity) {
        this.mQuantity = quantity;
    }

    public String getUnitOfMeasure() {
        return mUnitOfMeasure;
    }

    public double getItemTotal() {
        return mItemTotal;
    }

    public void setItemTotal(double itemTotal) {
        this.mItemTotal = itemTotal;
    }
}
