package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable discount agreement catalog, nested inside RenbevanCustomerInfo.
 */
public class RenbevanCustomerDiscountAgreementCatalog extends RenbevanCustomerLookup {

    public RenbevanCustomerDiscountAgreementCatalog() {}

    public RenbevanCustomerDiscountAgreementCatalog(String code, int id, String name) {
        super(code, id, name);
    }

    RenbevanCustomerDiscountAgreementCatalog(Parcel in) {
        super(in);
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
}
