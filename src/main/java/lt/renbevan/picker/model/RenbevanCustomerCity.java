package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable customer city, nested inside RenbevanCustomerInfo through
 * writeParcelable. The no-arg object stands for "none": id 0 and an empty name.
 */
public class RenbevanCustomerCity implements Parcelable {
    public int id;
    public String code = "";
    public String name = "";

    public RenbevanCustomerCity() {}

    public RenbevanCustomerCity(String code, int id, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    RenbevanCustomerCity(Parcel in) {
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

    public void readFromParcel(Parcel in) {
        code = in.readString();
        id = in.readInt();
        name = in.readString();
    }
}
