/*
 * Holds one product's id, code, barcode, name, quantity and unit of measure, and carries it across
 * Android Parcels. CREATOR builds each instance through the Parcel constructor, which hands off to
 * readFromParcel. Parcel stores values by position, so writeToParcel and readFromParcel must list
 * the six fields in the same order and with the same types.
 */
package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AssembleDetailsItem implements Parcelable {

    private int mID;
    private String mCode;
    private String mBarCode;
    private String mName;
    private double mQuantity;
    private String mUnitOfMeasure;

    /**
     * Package-private. It leaves the id at 0, the quantity at 0.0 and every string at null.
     */
    AssembleDetailsItem() {}

    public AssembleDetailsItem(int productId, String code, String barCode, String name, double quantity, String unitOfMeasuer) {
        this.mID = productId;
        this.mCode = code;
        this.mBarCode = barCode;
        this.mName = name;
        this.mQuantity = quantity;
        this.mUnitOfMeasure = unitOfMeasuer;
    }

    /**
     * Reached only through CREATOR, and all fields are filled by readFromParcel.
     */
    AssembleDetailsItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six values in a fixed order: int, string, string, string, double, string. The flags
     * argument is ignored.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mID);
        dest.writeString(mCode);
        dest.writeString(mBarCode);
        dest.writeString(mName);
        dest.writeDouble(mQuantity);
        dest.writeString(mUnitOfMeasure);
    }

    public static final Parcelable.Creator<AssembleDetailsItem> CREATOR =
            new Parcelable.Creator<AssembleDetailsItem>() {

                @Override
                public AssembleDetailsItem createFromParcel(Parcel source) {
                    return new AssembleDetailsItem(source);
                }

                @Override
                public AssembleDetailsItem[] newArray(int size) {
                    return new AssembleDetailsItem[size];
                }
            };


    /**
     * Reads back in exactly the order writeToParcel used. Swapping any two reads would shift every
     * later field, for example putting the barcode into mCode.
     */
    public void readFromParcel(Parcel in) {
        mID = in.readInt();
        mCode = in.readString();
        mBarCode = in.readString();
        mName = in.readString();
        // Pairs with writeDouble, so a fractional quantity such as 2.5 survives the round trip.
        mQuantity = in.readDouble();
        mUnitOfMeasure = in.readString();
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

    public double getQuantity() {
        return mQuantity;
    }

    public void setQuantity(double quantity) {
        this.mQuantity = quantity;
    }

    public String getUnitOfMeasure() {
        return mUnitOfMeasure;
    }

    public void setUnitOfMeasure(String unitOfMeasure) {
        this.mUnitOfMeasure = unitOfMeasure;
    }

    public int getID() {
        return mID;
    }

    public void setID(int mID) {
        this.mID = mID;
    }

    public String getBarCode() {
        return mBarCode;
    }

    public void setBarCode(String mBarCode) {
        this.mBarCode = mBarCode;
    }
}
