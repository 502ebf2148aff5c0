package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReturnDetailsItem extends DetailsItem {


    ReturnDetailsItem() {

    }

    /**
     * Reads the fields through the inherited readFromParcel, so the layout is whatever DetailsItem
     * writes.
     */
    ReturnDetailsItem(Parcel in) {
        readFromParcel(in);
    }

    public ReturnDetailsItem(int id, String itemCode, String itemBarCode, String itemName,
                             double itemQIn, String itemUnitOfMeasuer, double itemTotal) {
        // The numeric id is stored as its decimal string, for example 42 becomes "42".
        super(String.valueOf(id), itemCode, itemBarCode, itemName, itemQIn, itemUnitOfMeasuer, itemTotal);
    }

    /**
     * This creator makes parcelled returns come back as ReturnDetailsItem rather than the base
     * type.
     */
    public static final Parcelable.Creator<ReturnDetailsItem> CREATOR
            = new Parcelable.Creator<ReturnDetailsItem>() {
        @Override
        public ReturnDetailsItem createFromParcel(Parcel in) {
            return new ReturnDetailsItem(in);
        }

        @Override
        public ReturnDetailsItem[] newArray(int size) {
            return new ReturnDetailsItem[size];
        }
    };


}
