package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable customer city, nested inside RenbevanCustomerInfo.
 */
public class RenbevanCustomerCity extends RenbevanCustomerLookup {

    public RenbevanCustomerCity() {}

    public RenbevanCustomerCity(String code, int id, String name) {
        super(code, id, name);
    }

    RenbevanCustomerCity(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<RenbevanCustomerCity> CREATOR =
            new Parcelable.Creator<RenbevanCustomerCity>() {

                @Override
                public RenbevanCustomerCity createFromParcel(Parcel source) {
                    return new RenbevanCustomerCity(source);
                }

                @Override
                public RenbevanCustomerCity[] newArray(int size) {
                    return new RenbevanCustomerCity[size];
                }
            };
}
