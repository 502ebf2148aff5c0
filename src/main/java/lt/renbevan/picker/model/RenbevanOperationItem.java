/*
 * Parcelable line of an operation: code, name, incoming and outgoing counts, unit of measure,
 * price and currency. writeToParcel and readFromParcel handle these seven fields in one order, and
 * CREATOR uses the Parcel constructor to rebuild them.
 */
package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RenbevanOperationItem implements Parcelable {

    private String mCode;
    private String mName;
    private double mCountIn;
    private double mCountOut;
    private double mPrice;
    private String mUOM;
    private String mCurrency;

    /**
     * The parameter order puts UOM before price, which matches the Parcel order but not the field
     * declaration order.
     */
    public RenbevanOperationItem(String code, String name, double countIn, double countOut, String UOM, double price, String currency){
        super();
        mCode = code;
        mName = name;
        mCountIn = countIn;
        mCountOut = countOut;
        mUOM = UOM;
        mPrice = price;
        mCurrency = currency;
    }

    RenbevanOperationItem(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes string, string, double, double, string, double, string; readFromParcel must use the
     * same types at the same positions, or the values that follow shift into the wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCode);
        dest.writeString(mName);
        dest.writeDouble(mCountIn);
        dest.writeDouble(mCountOut);
        dest.writeString(mUOM);
        dest.writeDouble(mPrice);
        dest.writeString(mCurrency);
    }

    /**
     * Reads mCountIn before mCountOut, as they were written; swapping these two would not fail,
     * but would silently exchange incoming and outgoing counts.
     */
    public void readFromParcel(Parcel in) {
        mCode = in.readString();
        mName = in.readString();
        mCountIn = in.readDouble();
        mCountOut = in.readDouble();
        mUOM = in.readString();
        mPrice = in.readDouble();
        mCurrency = in.readString();
    }


    /**
     * Android finds this field by the name CREATOR to rebuild operation items and arrays of them
     * from a Parcel.
     */
    public static final Parcelable.Creator<RenbevanOperationItem> CREATOR = new Parcelable.Creator<RenbevanOperationItem>() {
        public RenbevanOperationItem createFromParcel(Parcel in) {
            return new RenbevanOperationItem(in);
        }

        public RenbevanOperationItem[] newArray(int size) {
            return new RenbevanOperationItem[size];
        }
    };

    public String getCode() {
        return mCode;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public double getCountIn() {
        return mCountIn;
    }

    public void setCountIn(double mCountIn) {
        this.mCountIn = mCountIn;
    }

    public double getCountOut() {
        return mCountOut;
    }

    public void setCountOut(double mCountOut) {
        this.mCountOut = mCountOut;
    }

    public String getUOM() {
        return mUOM;
    }

    public void setUOM(String UOM) {
        this.mUOM = UOM;
    }

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double price) {
        this.mPrice = price;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        this.mCurrency = currency;
    }
}
