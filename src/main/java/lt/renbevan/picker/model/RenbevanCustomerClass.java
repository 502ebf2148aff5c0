package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable customer class, nested inside RenbevanCustomerInfo.
 */
public class RenbevanCustomerClass extends RenbevanCustomerLookup {

    public RenbevanCustomerClass() {}

    public RenbevanCustomerClass(String code, int id, String name) {
        super(code, id, name);
    }

    RenbevanCustomerClass(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<RenbevanCustomerClass> CREATOR =
            new Parcelable.Creator<RenbevanCustomerClass>() {

                @Override
                public RenbevanCustomerClass createFromParcel(Parcel source) {
                    return new RenbevanCustomerClass(source);
                }

                @Override
                public RenbevanCustomerClass[] newArray(int size) {
                    return new RenbevanCustomerClass[size];
                }
            };
}
