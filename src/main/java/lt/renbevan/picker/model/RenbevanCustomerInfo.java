/*
 * Full customer record with public fields: codes, name, address, nested city, country, class,
 * payment-terms and discount-catalog objects, GPS strings, contacts and a note. Three constructors
 * fill different subsets, and an empty one leaves everything unset. Parcel transfer writes
 * eighteen values in an order that differs from the field declarations. readFromParcel, reached
 * through CREATOR and the Parcel constructor, must read them back in exactly that order. Nested
 * objects go through writeParcelable/readParcelable, so each one's own Parcelable code runs inside
 * this one.
 */
package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RenbevanCustomerInfo implements Parcelable {

    public int customerId;
    public String customerCode;
    public String customerCompanyCode;
    public String customerVatCode;
    public String customerName;
    public String customerAddress;
    /**
     * Object value carried as a nested Parcelable, not a plain string.
     */
    public RenbevanCustomerCity customerCity;
    public RenbevanCustomerCountry customerCountry;
    /**
     * Latitude and longitude are kept as strings, with no numeric parsing here.
     */
    public String customerGpsLa;
    public String customerGpsLo;
    public String customerEmail;
    public String customerTelephone1;
    public String customerTelephone2;
    public String customerTelephoneMobile;
    public RenbevanCustomerClass customerClass;
    public RenbevanCustomerPaymentTerms paymentTerms;
    public RenbevanCustomerDiscountAgreementCatalog discountAgreementCatalog;
    public String customerNote;

    /**
     * Fullest constructor. It leaves the company code, country, email, the three telephones and
     * the note null.
     */
    public RenbevanCustomerInfo(int customerId, String customerCode, String customerVatCode, String customerName, RenbevanCustomerCity customerCity, String customerAddress,
                             String customerGpsLa, String customerGpsLo, RenbevanCustomerClass customerClass, RenbevanCustomerPaymentTerms paymentTerms,
                             RenbevanCustomerDiscountAgreementCatalog discountAgreementCatalog) {
        this.customerId = customerId;
        this.customerCode = customerCode;
        this.customerVatCode = customerVatCode;
        this.customerName = customerName;
        this.customerCity = customerCity;
        this.customerAddress = customerAddress;
        this.customerGpsLa = customerGpsLa;
        this.customerGpsLo = customerGpsLo;
        this.customerClass = customerClass;
        this.paymentTerms = paymentTerms;
        this.discountAgreementCatalog = discountAgreementCatalog;
    }

    /**
     * Note the argument order: name comes before code here, while the first constructor takes
     * code, then VAT code, then name. Only five fields are set; all others stay null.
     */
    public RenbevanCustomerInfo(int customerId, String customerName, String customerCode, String customerAddress, RenbevanCustomerCity customerCity) {
        this.customerId = customerId;
        this.customerName = customerName;
        this.customerCode = customerCode;
        this.customerAddress = customerAddress;
        this.customerCity = customerCity;
    }

    /**
     * Like the five-argument form, but it also sets the company code and country. The VAT code,
     * GPS, class, payment terms, catalog, contacts and note stay null.
     */
    public RenbevanCustomerInfo(int customerId, String customerName, String customerCode, String customerCompanyCode,
                             String customerAddress, RenbevanCustomerCity customerCity, RenbevanCustomerCountry customerCountry) {
        this.customerId = customerId;
        this.customerName = customerName;
        this.customerCode = customerCode;
        this.customerCompanyCode = customerCompanyCode;
        this.customerAddress = customerAddress;
        this.customerCity = customerCity;
        this.customerCountry = customerCountry;
    }

    /**
     * Leaves every field at its default: id 0, all references null.
     */
    public RenbevanCustomerInfo() {

    }

    /**
     * Used only by CREATOR; the fields are filled by readFromParcel.
     */
    RenbevanCustomerInfo(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order is not the declaration order: country goes before city, and the company code
     * comes after the three nested reference objects. readFromParcel depends on this exact
     * sequence.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(customerId);
        dest.writeString(customerCode);
        dest.writeString(customerVatCode);
        dest.writeString(customerName);
        // writeParcelable also accepts null, so nested objects left unset by a partial constructor
        // can still be written.
        dest.writeParcelable(customerCountry, flags);
        dest.writeParcelable(customerCity, flags);
        dest.writeString(customerAddress);
        dest.writeString(customerGpsLa);
        dest.writeString(customerGpsLo);
        dest.writeParcelable(customerClass, flags);
        dest.writeParcelable(paymentTerms, flags);
        dest.writeParcelable(discountAgreementCatalog, flags);
        dest.writeString(customerCompanyCode);
        dest.writeString(customerEmail);
        dest.writeString(customerTelephone1);
        dest.writeString(customerTelephone2);
        dest.writeString(customerTelephoneMobile);
        dest.writeString(customerNote);
    }

    public static final Parcelable.Creator<RenbevanCustomerInfo> CREATOR =
            new Parcelable.Creator<RenbevanCustomerInfo>() {

                @Override
                public RenbevanCustomerInfo createFromParcel(Parcel source) {
                    return new RenbevanCustomerInfo(source);
                }

                @Override
                public RenbevanCustomerInfo[] newArray(int size) {
                    return new RenbevanCustomerInfo[size];
                }
            };


    /**
     * Must read exactly as written: id, code, VAT code, name, country, city, address,
     * customerGpsLa, customerGpsLo, class, payment terms, discount catalog, company code, email,
     * telephone 1, telephone 2, mobile telephone, note.
     */
    public void readFromParcel(Parcel in) {
        // A readParcelable call returns null wherever null was written, so fields unset before
        // sending stay null after receiving.
        customerId = in.readInt();
        customerCode = in.readString();
        customerVatCode = in.readString();
        customerName = in.readString();
        customerCountry = in.readParcelable(RenbevanCustomerCountry.class.getClassLoader());
        customerCity = in.readParcelable(RenbevanCustomerCity.class.getClassLoader());
        customerAddress = in.readString();
        customerGpsLa = in.readString();
        customerGpsLo = in.readString();
        customerClass = in.readParcelable(RenbevanCustomerClass.class.getClassLoader());
        paymentTerms = in.readParcelable(RenbevanCustomerCity.class.getClassLoader());
        discountAgreementCatalog = in.readParcelable(RenbevanCustomerCity.class.getClassLoader());
        // From here on, the six strings follow the last nested object in the same order they were
        // written.
        customerCompanyCode = in.readString();
        customerEmail = in.readString();
        customerTelephone1 = in.readString();
        customerTelephone2 = in.readString();
        customerTelephoneMobile = in.readString();
        customerNote = in.readString();
    }
}
