package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable catalog entry, such as the order's delivery target. The id is kept as text.
 */
public class RenbevanCatalogItem implements Parcelable {

    private String mCode;
    private String mId;
    private String mName;

    public RenbevanCatalogItem(String code, String id, String name) {
        this.mCode = code;
        this.mId = id;
        this.mName = name;
    }

    RenbevanCatalogItem(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCode);
        dest.writeString(mId);
        dest.writeString(mName);
    }

    public static final Parcelable.Creator<RenbevanCatalogItem> CREATOR =
            new Parcelable.Creator<RenbevanCatalogItem>() {

                @Override
                public RenbevanCatalogItem createFromParcel(Parcel source) {
                    return new RenbevanCatalogItem(source);
                }

                @Override
                public RenbevanCatalogItem[] newArray(int size) {
                    return new RenbevanCatalogItem[size];
                }
            };

    public void readFromParcel(Parcel in) {
        mCode = in.readString();
        mId = in.readString();
        mName = in.readString();
    }

    public String getName() {
        return mName;
    }
}
