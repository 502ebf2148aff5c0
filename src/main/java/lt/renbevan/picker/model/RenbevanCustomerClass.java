package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable customer class, nested inside RenbevanCustomerInfo through
 * writeParcelable. The no-arg object stands for "none": id 0 and an empty name.
 */
public class RenbevanCustomerClass implements Parcelable {
    public int id;
    public String code = "";
    public String name = "";

    public RenbevanCustomerClass() {}

    public RenbevanCustomerClass(String code, int id, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    RenbevanCustomerClass(Parcel in) {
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

    public void readFromParcel(Parcel in) {
        code = in.readString();
        id = in.readInt();
        name = in.readString();
    }
}
