package lt.renbevan.picker.model;

import android.support.annotation.NonNull;

public class RenbevanSaleOrderForEdit implements Comparable<RenbevanSaleOrderForEdit> {
    public int documentId;
    public String docNo;
    public String date;
    public int customerId;
    public String code;
    public String address;


    public RenbevanSaleOrderForEdit(int docId, String docNo, String date, int customerId, String code, String address) {
        this.documentId = docId;
        this.docNo = docNo;
        this.date = date;
        this.customerId = customerId;
        this.code = code;
        this.address = address;
    }

    /**
     * Dates are compared as text, so the order is chronological only for sortable formats such as
     * year first.
     */
    @Override
    public int compareTo(@NonNull RenbevanSaleOrderForEdit order) {
        int res = String.CASE_INSENSITIVE_ORDER.compare(this.date, order.date);
        if (res == 0) {
            // Breaks case-only ties so that dates differing only in letter case still compare
            // unequal. A null date throws.
            res = this.date.compareTo(order.date);
        }
        return res;
    }

}
