package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable short customer record used by the customer lists and the active order. City and
 * country are plain names.
 */
public class RenbevanCustomerInfoPartial implements Parcelable {

    private int mId;
    private String mName;
    private String mCode;
    private String mRegCode;
    private String mAddress;
    private String mCity;
    private String mCountry;
    private boolean mHasCoordinates;

    public RenbevanCustomerInfoPartial(int id, String name, String code, String regCode, String address,
                                       String city, String country, boolean hasCoordinates) {
        this.mId = id;
        this.mName = name;
        this.mCode = code;
        this.mRegCode = regCode;
        this.mAddress = address;
        this.mCity = city;
        this.mCountry = country;
        this.mHasCoordinates = hasCoordinates;
    }

    RenbevanCustomerInfoPartial(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Order is id, name, code, reg code, address, city, country, coordinates flag.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeString(mCode);
        dest.writeString(mRegCode);
        dest.writeString(mAddress);
        dest.writeString(mCity);
        dest.writeString(mCountry);
        dest.writeInt(mHasCoordinates ? 1 : 0);
    }

    public static final Parcelable.Creator<RenbevanCustomerInfoPartial> CREATOR =
            new Parcelable.Creator<RenbevanCustomerInfoPartial>() {

                @Override
                public RenbevanCustomerInfoPartial createFromParcel(Parcel source) {
                    return new RenbevanCustomerInfoPartial(source);
                }

                @Override
                public RenbevanCustomerInfoPartial[] newArray(int size) {
                    return new RenbevanCustomerInfoPartial[size];
                }
            };

    public void readFromParcel(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mCode = in.readString();
        mRegCode = in.readString();
        mAddress = in.readString();
        mCity = in.readString();
        mCountry = in.readString();
        mHasCoordinates = in.readInt() == 1;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getCode() {
        return mCode;
    }

    public String getRegCode() {
        return mRegCode;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getCity() {
        return mCity;
    }

    public String getCountry() {
        return mCountry;
    }

    public boolean isHasCoordinates() {
        return mHasCoordinates;
    }
}
