package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable discount agreement catalog, nested inside RenbevanCustomerInfo through
 * writeParcelable. The no-arg object stands for "none": id 0 and an empty name.
 */
public class RenbevanCustomerDiscountAgreementCatalog implements Parcelable {
    public int id;
    public String code = "";
    public String name = "";

    public RenbevanCustomerDiscountAgreementCatalog() {}

    public RenbevanCustomerDiscountAgreementCatalog(String code, int id, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    RenbevanCustomerDiscountAgreementCatalog(Parcel in) {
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

    public static final Parcelable.Creator<RenbevanCustomerDiscountAgreementCatalog> CREATOR =
            new Parcelable.Creator<RenbevanCustomerDiscountAgreementCatalog>() {

                @Override
                public RenbevanCustomerDiscountAgreementCatalog createFromParcel(Parcel source) {
                    return new RenbevanCustomerDiscountAgreementCatalog(source);
                }

                @Override
                public RenbevanCustomerDiscountAgreementCatalog[] newArray(int size) {
                    return new RenbevanCustomerDiscountAgreementCatalog[size];
                }
            };

    public void readFromParcel(Parcel in) {
        code = in.readString();
        id = in.readInt();
        name = in.readString();
    }
}
