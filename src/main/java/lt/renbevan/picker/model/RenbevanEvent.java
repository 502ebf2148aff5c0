/*
 * Plain data holders for events, order lines, item and catalogue records, notes, production
 * progress, debts and operation documents. The Parcelable classes write their fields to a Parcel
 * in a fixed sequence and read them back in the same sequence, so their objects can be passed
 * between Android components. The Serializable classes expose public fields and rely on Java
 * serialization instead. This class keeps event, customer, contact, event type, address and image
 * data, and each constructor fills only its own subset of these fields.
 */
package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RenbevanEvent implements Parcelable {
    private int mID;
    private String mCode;
    private String mStartTime;
    private String mEndTime;
    private String mName;
    private int mCustomerID;
    private String mCustomerCode;
    private String mCustomerName;
    private int mCustomerContactID;
    private String mCustomerContactCode;
    private String mCustomerContactName;
    private String mCustomerContactSurname;
    private String mDescription;
    private int mEventTypeID;
    private String mEventTypeCode;
    private String mEventTypeName;
    private String mAddressStreet;
    private String mAddressCity;
    /**
     * mImagesIDs, mImagesVersions and mImagesNotes are stored, parcelled and returned as three
     * separate arrays, and this class never compares their lengths.
     */
    private int[] mImagesIDs;
    private String[] mImagesVersions;
    private String[] mImagesNotes;

    /**
     * Leaves every int at 0 and every String and array at null; used when a Parcel fills the
     * object afterwards.
     */
    RenbevanEvent() {
    }

    /**
     * Sets the code, name, address, customer-code and event-type-code fields but leaves
     * mCustomerContactSurname and all three image arrays null. Its parameters put mName before the
     * times, not in field declaration order, so positional calls must follow the parameter list.
     */
    public RenbevanEvent(int mID, String mCode, String mName, String mStartTime,
                      String mEndTime, String mAddressStreet, String mAddressCity,
                      int mCustomerID, String mCustomerCode, String mCustomerName, int mCustomerContactID,
                      String mCustomerContactCode, String mCustomerContactName, String mDescription, int mEventTypeID,
                      String mEventTypeCode, String mEventTypeName
    ) {
        super();

        this.mID = mID;
        this.mCode = mCode;
        this.mName = mName;
        this.mStartTime = mStartTime;
        this.mEndTime = mEndTime;
        this.mAddressStreet = mAddressStreet;
        this.mAddressCity = mAddressCity;
        this.mCustomerID = mCustomerID;
        this.mCustomerCode = mCustomerCode;
        this.mCustomerName = mCustomerName;
        this.mCustomerContactID = mCustomerContactID;
        this.mCustomerContactCode = mCustomerContactCode;
        this.mCustomerContactName = mCustomerContactName;
        this.mDescription = mDescription;
        this.mEventTypeID = mEventTypeID;
        this.mEventTypeCode = mEventTypeCode;
        this.mEventTypeName = mEventTypeName;
    }

    /**
     * Fills contact surname and image arrays but leaves mCode, mName, both address fields,
     * mCustomerCode, mCustomerContactCode and mEventTypeCode null, so a caller that reads
     * getName() or getAddressCity() from such an event gets null.
     */
    public RenbevanEvent(int mID, String mStartTime, String mEndTime,
                      int mCustomerID, String mCustomerName, int mCustomerContactID,
                      String mCustomerContactName, String mCustomerContactSurname,
                      String mDescription, int mEventTypeID, String mEventTypeName, int[] mImagesIDs,
                      String[] mImagesVersions, String[] mImagesNotes) {
        super();

        this.mID = mID;
        this.mStartTime = mStartTime;
        this.mEndTime = mEndTime;
        this.mCustomerID = mCustomerID;
        this.mCustomerName = mCustomerName;
        this.mCustomerContactID = mCustomerContactID;
        this.mCustomerContactName = mCustomerContactName;
        this.mCustomerContactSurname = mCustomerContactSurname;
        this.mDescription = mDescription;
        this.mEventTypeID = mEventTypeID;
        this.mEventTypeName = mEventTypeName;
        this.mImagesIDs = mImagesIDs;
        this.mImagesVersions = mImagesVersions;
        this.mImagesNotes = mImagesNotes;
    }

    /**
     * Minimal listing form: every customer, contact, type and image field stays 0 or null; for
     * example, an event built as (7, name, start, end, street, city) parcels 0 for mCustomerID and
     * null for mDescription.
     */
    public RenbevanEvent(int id, String name, String startTime, String endTime, String street, String city) {
        super();

        this.mID = id;
        this.mName = name;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mAddressStreet = street;
        this.mAddressCity = city;
    }

    /**
     * Delegates to readFromParcel so the read sequence is defined in one place, shared with any
     * caller that refills an existing object.
     */
    RenbevanEvent(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written as int, then six strings, then int, two strings, int, three strings, int,
     * two strings, then the surname and the three arrays; readFromParcel must consume exactly this
     * sequence, or every later value shifts into the wrong field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mID);
        dest.writeString(mCode);
        dest.writeString(mName);
        dest.writeString(mStartTime);
        dest.writeString(mEndTime);
        dest.writeString(mAddressStreet);
        dest.writeString(mAddressCity);
        dest.writeInt(mCustomerID);
        dest.writeString(mCustomerCode);
        dest.writeString(mCustomerName);
        dest.writeInt(mCustomerContactID);
        dest.writeString(mCustomerContactCode);
        dest.writeString(mCustomerContactName);
        dest.writeString(mDescription);
        dest.writeInt(mEventTypeID);
        dest.writeString(mEventTypeCode);
        dest.writeString(mEventTypeName);
        // mCustomerContactSurname comes after the event type fields rather than next to the
        // contact name, and readFromParcel reads it at the same position.
        dest.writeString(mCustomerContactSurname);
        // A null array is written as a length of -1, and createIntArray and createStringArray
        // return null for it, so events without images round-trip with null arrays.
        dest.writeIntArray(mImagesIDs);
        dest.writeStringArray(mImagesVersions);
        dest.writeStringArray(mImagesNotes);
    }

    public void readFromParcel(Parcel in) {
        mID = in.readInt();
        mCode = in.readString();
        mName = in.readString();
        mStartTime = in.readString();
        mEndTime = in.readString();
        mAddressStreet = in.readString();
        mAddressCity = in.readString();
        mCustomerID = in.readInt();
        mCustomerCode = in.readString();
        mCustomerName = in.readString();
        mCustomerContactID = in.readInt();
        mCustomerContactCode = in.readString();
        mCustomerContactName = in.readString();
        mDescription = in.readString();
        mEventTypeID = in.readInt();
        mEventTypeCode = in.readString();
        mEventTypeName = in.readString();
        mCustomerContactSurname = in.readString();
        // createIntArray and createStringArray allocate new arrays, so the rebuilt event does not
        // share arrays with the sender.
        mImagesIDs = in.createIntArray();
        mImagesVersions = in.createStringArray();
        mImagesNotes = in.createStringArray();
    }


    /**
     * Android finds this object by the field name CREATOR to rebuild events and event arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<RenbevanEvent> CREATOR = new Parcelable.Creator<RenbevanEvent>() {
        public RenbevanEvent createFromParcel(Parcel in) {
            return new RenbevanEvent(in);
        }

        public RenbevanEvent[] newArray(int size) {
            return new RenbevanEvent[size];
        }
    };

    public int getId() {
        return mID;
    }

    public void setId(int id) {
        this.mID = id;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    /**
     * Writes the same field as setEventTypeID.
     */
    public void setTypeID(int typeID) {
        this.mEventTypeID = typeID;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    public String getAddressStreet() {
        return mAddressStreet;
    }

    public void setAddressStreet(String addressStreet) {
        this.mAddressStreet = addressStreet;
    }

    public String getAddressCity() {
        return mAddressCity;
    }

    public void setmAddressCity(String addressCity) {
        this.mAddressCity = addressCity;
    }

    public String getEventTypeName() {
        return mEventTypeName;
    }

    public void setEventTypeName(String eventTypeName) {
        this.mEventTypeName = eventTypeName;
    }

    public String getEventTypeCode() {
        return mEventTypeCode;
    }

    public void setEventTypeCode(String eventTypeCode) {
        this.mEventTypeCode = eventTypeCode;
    }

    public int getEventTypeID() {
        return mEventTypeID;
    }

    public void setEventTypeID(int eventTypeID) {
        this.mEventTypeID = eventTypeID;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getCustomerContactName() {
        return mCustomerContactName;
    }

    public void setCustomerContactName(String customerContactName) {
        this.mCustomerContactName = customerContactName;
    }

    public String getCustomerContactSurname() {
        return mCustomerContactSurname;
    }

    public void setCustomerContactSurname(String customerContactSurname) {
        this.mCustomerContactSurname = customerContactSurname;
    }

    public String getCustomerContactCode() {
        return mCustomerContactCode;
    }

    public void setCustomerContactCode(String customerContactCode) {
        this.mCustomerContactCode = customerContactCode;
    }

    public int getCustomerContactID() {
        return mCustomerContactID;
    }

    public void setCustomerContactID(int customerContactID) {
        this.mCustomerContactID = customerContactID;
    }

    public String getCustomerName() {
        return mCustomerName;
    }

    public void setCustomerName(String customerName) {
        this.mCustomerName = customerName;
    }

    public String getCustomerCode() {
        return mCustomerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.mCustomerCode = customerCode;
    }

    public int getCustomerID() {
        return mCustomerID;
    }

    public void setCustomerID(int customerID) {
        this.mCustomerID = customerID;
    }

    /**
     * Returns the stored array itself, not a copy, so changes the caller makes to its elements
     * change this event; the other array getters behave the same way.
     */
    public int[] getImagesIDs() {
        return mImagesIDs;
    }

    public void setImagesIDs(int[] mImagesIDs) {
        this.mImagesIDs = mImagesIDs;
    }

    public String[] getImagesVersions() {
        return mImagesVersions;
    }

    public void setImagesVersions(String[] mImagesVersions) {
        this.mImagesVersions = mImagesVersions;
    }

    public String[] getImagesNotes() {
        return mImagesNotes;
    }

    public void setImagesNotes(String[] mImagesNotes) {
        this.mImagesNotes = mImagesNotes;
    }
}
