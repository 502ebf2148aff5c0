package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Adds product and lot ids to the base item. The string id passed to the superclass is separate
 * from these ids.
 */
public class SaleOrderDetailsItem extends DetailsItem {

    private int mProductID;
    private int mLotID;

    public SaleOrderDetailsItem(String id, int productID, int lotID, String itemCode, String itemBarCode, String itemName,
                                double itemQIn, String itemUnitOfMeasuer, double itemTotal) {
        super(id, itemCode, itemBarCode, itemName, itemQIn, itemUnitOfMeasuer, itemTotal);
        this.mProductID = productID;
        this.mLotID = lotID;

    }

    /**
     * The base fields come first and the two ids are appended. readFromParcel relies on exactly
     * this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(mProductID);
        dest.writeInt(mLotID);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // The superclass read must come first so that the cursor sits at the product id.
        super.readFromParcel(in);

        mProductID = in.readInt();
        mLotID = in.readInt();
    }

    private SaleOrderDetailsItem(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SaleOrderDetailsItem> CREATOR
            = new Parcelable.Creator<SaleOrderDetailsItem>() {
        @Override
        public SaleOrderDetailsItem createFromParcel(Parcel in) {
            return new SaleOrderDetailsItem(in);
        }

        @Override
        public SaleOrderDetailsItem[] newArray(int size) {
            return new SaleOrderDetailsItem[size];
        }
    };

    public int getProductID() {
        return mProductID;
    }

    public void setmProductID(int mProductID) {
        this.mProductID = mProductID;
    }

    public int getLotID() {
        return mLotID;
    }

    public void setLotID(int mLotID) {
        this.mLotID = mLotID;
    }
}
