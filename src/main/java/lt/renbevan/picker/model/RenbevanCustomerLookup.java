package lt.renbevan.picker.model;

import android.os.Parcel;

/**
 * A code, id and name entry of the customer's lookups (city, country, class, discount agreement
 * catalog), parcelled inside RenbevanCustomerInfo through writeParcelable in the order that
 * RenbevanItemGroup writes. The no-arg object stands for "none": id 0 and an empty name.
 */
public abstract class RenbevanCustomerLookup extends RenbevanItemGroup {

    public RenbevanCustomerLookup() {
        this("", 0, "");
    }

    public RenbevanCustomerLookup(String code, int id, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    RenbevanCustomerLookup(Parcel in) {
        super(in);
    }
}
