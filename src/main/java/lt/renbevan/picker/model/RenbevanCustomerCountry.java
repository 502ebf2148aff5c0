package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable customer country, nested inside RenbevanCustomerInfo.
 */
public class RenbevanCustomerCountry extends RenbevanCustomerLookup {

    public RenbevanCustomerCountry() {}

    public RenbevanCustomerCountry(String code, int id, String name) {
        super(code, id, name);
    }

    RenbevanCustomerCountry(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<RenbevanCustomerCountry> CREATOR =
            new Parcelable.Creator<RenbevanCustomerCountry>() {

                @Override
                public RenbevanCustomerCountry createFromParcel(Parcel source) {
                    return new RenbevanCustomerCountry(source);
                }

                @Override
                public RenbevanCustomerCountry[] newArray(int size) {
                    return new RenbevanCustomerCountry[size];
                }
            };
}
