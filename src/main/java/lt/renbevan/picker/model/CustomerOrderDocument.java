/*
 * Describes a customer order: a partial customer record, an order id, an order date string and an
 * optional delivery target catalog item, all carried across Android Parcels. The two object fields
 * are nested with writeParcelable and restored with readParcelable, so their own Parcelable code
 * runs inside this one. The order of writes and reads must match exactly: customer, id, date,
 * deliverTo.
 */
package lt.renbevan.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerOrderDocument implements Parcelable {

    private RenbevanCustomerInfoPartial mCustomerInfoPartial;
    private int mOrderId;
    private String mOrderDate;
    /**
     * Delivery target. No getter returns it directly; it is exposed only through getDeliverToName.
     */
    private RenbevanCatalogItem deliverTo;

    CustomerOrderDocument () {};

    public CustomerOrderDocument(RenbevanCustomerInfoPartial renbevanCustomerInfoPartial, int orderId, String orderDate, RenbevanCatalogItem deliverTo) {
        this.mCustomerInfoPartial = renbevanCustomerInfoPartial;
        this.mOrderId = orderId;
        this.mOrderDate = orderDate;
        this.deliverTo = deliverTo;
    }

    CustomerOrderDocument(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable records the object's class before its content and also accepts null, so
     * either object field may be absent.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mCustomerInfoPartial, flags);
        dest.writeInt(mOrderId);
        dest.writeString(mOrderDate);
        dest.writeParcelable(deliverTo, flags);
    }

    public static final Parcelable.Creator<CustomerOrderDocument> CREATOR =
            new Parcelable.Creator<CustomerOrderDocument>() {

                @Override
                public CustomerOrderDocument createFromParcel(Parcel source) {
                    return new CustomerOrderDocument(source);
                }

                @Override
                public CustomerOrderDocument[] newArray(int size) {
                    return new CustomerOrderDocument[size];
                }
            };


    /**
     * Each readParcelable gets a class loader to resolve the nested class. If null was written, it
     * returns null.
     */
    public void readFromParcel(Parcel in) {
        mCustomerInfoPartial = in.readParcelable(RenbevanCustomerInfoPartial.class.getClassLoader());
        mOrderId = in.readInt();
        mOrderDate = in.readString();
        deliverTo = in.readParcelable(RenbevanCatalogItem.class.getClassLoader());
    }

    public RenbevanCustomerInfoPartial getCustomerInfoPartial() {
        return mCustomerInfoPartial;
    }

    public void setCustomerInfoPartial(RenbevanCustomerInfoPartial customerInfoPartial) {
        this.mCustomerInfoPartial = customerInfoPartial;
    }

    public int getOrderId() {
        return mOrderId;
    }

    public void setOrderId(int orderId) {
        this.mOrderId = orderId;
    }

    public String getOrderDate() {
        return mOrderDate;
    }

    public void setOrderDate(String orderDate) {
        this.mOrderDate = orderDate;
    }

    /**
     * Yields "" when deliverTo is null, so callers can show the result without a null check;
     * otherwise it returns the catalog item's name.
     */
    public String getDeliverToName() {
        return deliverTo != null ? deliverTo.getName() : "";
    }
}
