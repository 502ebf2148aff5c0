/*
 * Serializable record of an operation document with public fields for the company, operation
 * number, date, status, note, item count and a debt amount.
 */
package lt.renbevan.picker.model;

import java.io.Serializable;

public class RenbevanOperationDocument implements Serializable {

    public int mID;
    public int mCompanyID;
    public String mCompanyCode;
    public String mCompanyName;
    public String mCompanyAddress;
    public String mOperationNr;
    public String mOperationDate;
    public String mOperationStatus;
    public String mOperationNote;
    public int mItemsCount;
    /**
     * Stays 0.0 when the ten-argument constructor is used.
     */
    public double mDebt;

    /**
     * Delegates to the full constructor with a debt of 0.0, so both paths set every field in one
     * place.
     */
    public RenbevanOperationDocument(int mID, int mCompanyID, String mCompanyCode, String mCompanyName,
                                  String mCompanyAddress, String mOperationNr, String mOperationDate,
                                  String mOperationState, String mOperationNote, int mItemsCount) {
        this(mID, mCompanyID, mCompanyCode, mCompanyName, mCompanyAddress, mOperationNr, mOperationDate,
                mOperationState, mOperationNote, mItemsCount, 0.0);
    }

    public RenbevanOperationDocument(int mID, int mCompanyID, String mCompanyCode, String mCompanyName,
                                  String mCompanyAddress, String mOperationNr, String mOperationDate,
                                  String mOperationState, String mOperationNote, int mItemsCount, double mDebt) {
        this.mID = mID;
        this.mCompanyID = mCompanyID;
        this.mCompanyCode = mCompanyCode;
        this.mCompanyName = mCompanyName;
        this.mCompanyAddress = mCompanyAddress;
        this.mOperationNr = mOperationNr;
        this.mOperationDate = mOperationDate;
        // The status field is set from the parameter named mOperationState.
        this.mOperationStatus = mOperationState;
        this.mOperationNote = mOperationNote;
        this.mItemsCount = mItemsCount;
        this.mDebt = mDebt;
    }
}
