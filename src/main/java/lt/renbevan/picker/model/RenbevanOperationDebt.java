/*
 * Parcelable record of one debt line for a customer: document ID and number, date, term, sum,
 * currency and age in days. The constructor sets all eight fields, and the Parcel methods carry
 * the same eight in one fixed sequence.
 */
package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RenbevanOperationDebt implements Parcelable {
    private int mCustomerID;
    private String mDocID;
    private String mDocNo;
    private String mDate;
    private String mTerm;
    /**
     * Kept as a double, so writeDouble and readDouble carry it without conversion.
     */
    private double mSum;
    private String mCurrency;
    private int mDaysOld;

    /**
     * The term is the last parameter even though its field is declared before the sum, so
     * positional calls must pass it last.
     */
    public RenbevanOperationDebt(int customerID, String docID, String docNo, String date, double sum, String currency, int daysOld, String term){
        super();
        mCustomerID = customerID;
        mDocID = docID;
        mDocNo = docNo;
        mDate = date;
        mSum = sum;
        mCurrency = currency;
        mDaysOld = daysOld;
        mTerm = term;
    }

    /**
     * Rebuilds through readFromParcel, which reads the values in the order the Javadoc on
     * writeToParcel lists.
     */
    RenbevanOperationDebt(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes int, string, string, string, double, string, int, string. readFromParcel must follow the same
     * sequence, because a Parcel holds no field names and one mismatch shifts every later value.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCustomerID);
        dest.writeString(mDocID);
        dest.writeString(mDocNo);
        dest.writeString(mDate);
        dest.writeDouble(mSum);
        dest.writeString(mCurrency);
        dest.writeInt(mDaysOld);
        dest.writeString(mTerm);
    }

    /**
     * mSum is read with readDouble and mDaysOld with readInt at the same points where they were
     * written; reading either with another type would misalign the strings that follow.
     */
    public void readFromParcel(Parcel in) {
        mCustomerID = in.readInt();
        mDocID = in.readString();
        mDocNo = in.readString();
        mDate = in.readString();
        mSum = in.readDouble();
        mCurrency = in.readString();
        mDaysOld = in.readInt();
        mTerm = in.readString();
    }


    /**
     * Android finds this field by the name CREATOR to rebuild debt objects and arrays of them.
     */
    public static final Parcelable.Creator<RenbevanOperationDebt> CREATOR = new Parcelable.Creator<RenbevanOperationDebt>() {
        public RenbevanOperationDebt createFromParcel(Parcel in) {
            return new RenbevanOperationDebt(in);
        }

        public RenbevanOperationDebt[] newArray(int size) {
            return new RenbevanOperationDebt[size];
        }
    };

    public int getCustomerID() {
        return mCustomerID;
    }

    /**
     * The parameter named mCode holds the customer ID.
     */
    public void setCustomerID(int mCode) {
        this.mCustomerID = mCode;
    }

    public String getDocID() {
        return mDocID;
    }

    public void setDocID(String docID) {
        this.mDocID = docID;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    public double getSum() {
        return mSum;
    }

    public void setSum(double mSum) {
        this.mSum = mSum;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String mCurrency) {
        this.mCurrency = mCurrency;
    }

    public int getDaysOld() {
        return mDaysOld;
    }

    public void setDaysOld(int mDaysOld) {
        this.mDaysOld = mDaysOld;
    }

    public String getDocNo() {
        return mDocNo;
    }

    public void setDocNo(String mDocNo) {
        this.mDocNo = mDocNo;
    }

    public String getTerm() {
        return mTerm;
    }

    public void setTerm(String term) {
        this.mTerm = term;
    }
}
