/*
 * Holds an assemble product's id, code, name and document creation date, and carries them across
 * Android Parcels. CREATOR builds instances through the Parcel constructor, which delegates to
 * readFromParcel. Because values are stored by position, the four writes and four reads must stay
 * in the same order, with the int first and the three strings after it.
 */
package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AssembleProductDocument implements Parcelable {
    private int mAssembleProductId;
    private String mAssembleProductCode;
    private String mAssembleProductName;
    private String mAssembleDocumentCreatedDate;

    /**
     * Package-private. It leaves the id at 0 and all three strings at null.
     */
    AssembleProductDocument() {}

    public AssembleProductDocument(int assembleProductId, String assembleProductCode, String assembleProductName, String assembleDocumentCreatedDate) {
        this.mAssembleProductId = assembleProductId;
        this.mAssembleProductCode = assembleProductCode;
        this.mAssembleProductName = assembleProductName;
        this.mAssembleDocumentCreatedDate = assembleDocumentCreatedDate;
    }

    /**
     * Used by CREATOR, and the fields come from readFromParcel.
     */
    AssembleProductDocument(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the id, code, name and created date in that order. The flags argument is unused.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAssembleProductId);
        dest.writeString(mAssembleProductCode);
        dest.writeString(mAssembleProductName);
        dest.writeString(mAssembleDocumentCreatedDate);
    }

    public static final Parcelable.Creator<AssembleProductDocument> CREATOR =
            new Parcelable.Creator<AssembleProductDocument>() {

                @Override
                public AssembleProductDocument createFromParcel(Parcel source) {
                    return new AssembleProductDocument(source);
                }

                @Override
                public AssembleProductDocument[] newArray(int size) {
                    return new AssembleProductDocument[size];
                }
            };


    /**
     * Reads the int and then three strings, mirroring writeToParcel; any reordering would put the
     * values into the wrong fields.
     */
    public void readFromParcel(Parcel in) {
        mAssembleProductId = in.readInt();
        mAssembleProductCode = in.readString();
        mAssembleProductName = in.readString();
        mAssembleDocumentCreatedDate = in.readString();
    }

    public int getAssembleProductId() {
        return mAssembleProductId;
    }

    /**
     * Stores the given value as the assemble product id.
     */
    public void setAssembleProductId(int assembleDocumentId) {
        this.mAssembleProductId = assembleDocumentId;
    }

    public String getAssembleProductCode() {
        return mAssembleProductCode;
    }

    /**
     * This overload takes a String: it assigns the product code and returns nothing, unlike the
     * no-argument form above.
     */
    public void getAssembleProductCode(String assembleProductCode) {
        this.mAssembleProductCode = assembleProductCode;
    }

    public String getAssembleProductName() {
        return mAssembleProductName;
    }

    public void setAssembleProductName(String assembleProductName) {
        this.mAssembleProductName = assembleProductName;
    }

    /**
     * The date stays a raw string; nothing here parses or checks its format.
     */
    public String getAssembleDocumentCreatedDate() {
        return mAssembleDocumentCreatedDate;
    }

    public void setAssembleDocumentCreatedDate(String assembleDocumentCreatedDate) {
        this.mAssembleDocumentCreatedDate = assembleDocumentCreatedDate;
    }
}
