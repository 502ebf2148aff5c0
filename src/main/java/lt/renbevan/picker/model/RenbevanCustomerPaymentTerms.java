/*
 * Holds one payment-terms entry (id, code, name and a day count) and carries it across Android
 * Parcels, including when nested inside other Parcelables. CREATOR restores instances through the
 * package-private Parcel constructor, which calls readFromParcel. The write and read sequences
 * both run code, id, name, days and must stay aligned.
 */
package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable payment terms, nested inside RenbevanCustomerInfo through writeParcelable.
 */
public class RenbevanCustomerPaymentTerms implements Parcelable {
    public int id;
    public String code;
    public String name;
    /**
     * Whole days only; the type is int.
     */
    public int delayInDays;

    public RenbevanCustomerPaymentTerms() {}

    /**
     * Argument order puts code before id, and that is also the order in which they are parcelled.
     */
    public RenbevanCustomerPaymentTerms(String code, int id, String name, int delayInDays) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.delayInDays = delayInDays;
    }

    RenbevanCustomerPaymentTerms(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the string code first, then the id. readFromParcel must keep that string-then-int
     * order, or readInt would consume the wrong bytes.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(delayInDays);
    }

    public static final Parcelable.Creator<RenbevanCustomerPaymentTerms> CREATOR =
            new Parcelable.Creator<RenbevanCustomerPaymentTerms>() {

                @Override
                public RenbevanCustomerPaymentTerms createFromParcel(Parcel source) {
                    return new RenbevanCustomerPaymentTerms(source);
                }

                @Override
                public RenbevanCustomerPaymentTerms[] newArray(int size) {
                    return new RenbevanCustomerPaymentTerms[size];
                }
            };


    /**
     * Mirrors writeToParcel exactly: string, int, string, int.
     */
    public void readFromParcel(Parcel in) {
        code = in.readString();
        id = in.readInt();
        name = in.readString();
        delayInDays = in.readInt();
    }
}
