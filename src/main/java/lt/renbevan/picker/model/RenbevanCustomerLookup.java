package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A code, id and name entry of the customer's lookups (city, country, class, discount agreement
 * catalog), parcelled inside RenbevanCustomerInfo through writeParcelable. The no-arg object
 * stands for "none": id 0 and an empty name.
 */
public abstract class RenbevanCustomerLookup implements Parcelable {
    public int id;
    public String code = "";
    public String name = "";

    public RenbevanCustomerLookup() {}

    public RenbevanCustomerLookup(String code, int id, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    RenbevanCustomerLookup(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Order is code, id, name; readFromParcel reads the same sequence.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(id);
        dest.writeString(name);
    }

    public void readFromParcel(Parcel in) {
        code = in.readString();
        id = in.readInt();
        name = in.readString();
    }
}
