package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable product group with public mutable fields. A product without a group keeps a default
 * object whose name stays null.
 */
public class RenbevanItemGroup implements Parcelable {
    public String code;
    public int id;
    public String name;

    public RenbevanItemGroup() {}

    RenbevanItemGroup(Parcel in) {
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

    public static final Parcelable.Creator<RenbevanItemGroup> CREATOR =
            new Parcelable.Creator<RenbevanItemGroup>() {

                @Override
                public RenbevanItemGroup createFromParcel(Parcel source) {
                    return new RenbevanItemGroup(source);
                }

                @Override
                public RenbevanItemGroup[] newArray(int size) {
                    return new RenbevanItemGroup[size];
                }
            };

    public void readFromParcel(Parcel in) {
        code = in.readString();
        id = in.readInt();
        name = in.readString();
    }
}
