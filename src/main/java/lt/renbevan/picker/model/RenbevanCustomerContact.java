/*
 * Holds one customer contact (id, position, name, surname, telephone, email and a main-contact
 * flag) and carries it across Android Parcels. There are three ways to build one: a full
 * constructor, a short one that sets only the id, name and main-contact flag, and an empty one.
 * CREATOR restores instances through the package-private Parcel constructor, which calls
 * readFromParcel. Writes and reads must keep the same seven-value order.
 */
package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RenbevanCustomerContact implements Parcelable {
    public int contactId;
    public String contactPosition;
    public String contactName;
    public String contactSurname;
    public String contactTelephone;
    public String contactEmail;
    public boolean isMainContact;

    public RenbevanCustomerContact(int id, String contactPosition, String contactName, String contactSurname, String contactTelephone, String contactEmail, boolean isMainContact) {
        this.contactId = id;
        this.contactPosition = contactPosition;
        this.contactName = contactName;
        this.contactSurname = contactSurname;
        this.contactTelephone = contactTelephone;
        this.contactEmail = contactEmail;
        this.isMainContact = isMainContact;
    }

    /**
     * Short form. Position, surname, telephone and email stay null, which Parcel's writeString
     * accepts.
     */
    public RenbevanCustomerContact(int id, String contactName, boolean isMainContact) {
        this.contactId = id;
        this.contactName = contactName;
        this.isMainContact = isMainContact;
    }

    /**
     * Public empty constructor; the id is 0, the strings are null and the flag is false.
     */
    public RenbevanCustomerContact() {}

    RenbevanCustomerContact(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six fields in declaration order, then the boolean. The flags argument is unused.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contactId);
        dest.writeString(contactPosition);
        dest.writeString(contactName);
        dest.writeString(contactSurname);
        dest.writeString(contactTelephone);
        dest.writeString(contactEmail);
        // A boolean is written as an int, so true goes out as 1 and false as 0.
        dest.writeInt(isMainContact ? 1 : 0);
    }

    public static final Parcelable.Creator<RenbevanCustomerContact> CREATOR =
            new Parcelable.Creator<RenbevanCustomerContact>() {

                @Override
                public RenbevanCustomerContact createFromParcel(Parcel source) {
                    return new RenbevanCustomerContact(source);
                }

                @Override
                public RenbevanCustomerContact[] newArray(int size) {
                    return new RenbevanCustomerContact[size];
                }
            };


    /**
     * Mirrors writeToParcel value for value; a missing or extra read would shift every later
     * field.
     */
    public void readFromParcel(Parcel in) {
        contactId = in.readInt();
        contactPosition = in.readString();
        contactName = in.readString();
        contactSurname = in.readString();
        contactTelephone = in.readString();
        contactEmail = in.readString();
        // Any nonzero int becomes true, so a 1 written for true reads back as true.
        isMainContact = in.readInt() != 0;
    }
}
