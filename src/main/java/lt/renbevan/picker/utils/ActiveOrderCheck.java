package lt.renbevan.picker.utils;

import android.content.Context;

import lt.renbevan.picker.model.CustomerOrderDocument;
import lt.renbevan.picker.model.RenbevanCatalogItem;
import lt.renbevan.picker.model.RenbevanCustomerCity;
import lt.renbevan.picker.model.RenbevanCustomerCountry;
import lt.renbevan.picker.model.RenbevanCustomerInfoPartial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the active sale order and builds a CustomerOrderDocument for the listener.
 */
public class ActiveOrderCheck {

    private ActiveOrderListener mActiveOrderListener;

    private Context mContext;

    public ActiveOrderCheck(Context context, ActiveOrderListener listener) {
        this.mContext = context;
        this.mActiveOrderListener = listener;
    }

    public interface ActiveOrderListener {
        void activeOrderOnSuccess(CustomerOrderDocument customerOrderDocument);
        void activeOrderOnError();
    }

    public void getActiveOrder() {

        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    // A null or absent Document is reported as success with null, meaning no order
                    // is active.
                    if (jsonObject.isNull("Document")) {
                        mActiveOrderListener.activeOrderOnSuccess(null);
                    } else {

                        JSONObject orderDocument = jsonObject.getJSONObject("Document");
                        // Customer and its Address object are required, while City and Country
                        // inside Address may be null.
                        JSONObject orderCustomer = orderDocument.getJSONObject("Customer");

                        // A default object is kept when City is null, so customerCity.name below
                        // is read from an existing object.
                        RenbevanCustomerCity customerCity = new RenbevanCustomerCity();

                        if (!orderCustomer.getJSONObject("Address").isNull("City")) {
                            JSONObject jsonCity;
                            jsonCity = orderCustomer.getJSONObject("Address").getJSONObject("City");
                            customerCity = new RenbevanCustomerCity(jsonCity.getString("Code"),
                                    jsonCity.getInt("Id"), jsonCity.getString("Name"));
                        }

                        // Country follows the same fallback as City.
                        RenbevanCustomerCountry customerCountry = new RenbevanCustomerCountry();

                        if (!orderCustomer.getJSONObject("Address").isNull("Country")) {
                            JSONObject jsonCountry;
                            jsonCountry = orderCustomer.getJSONObject("Address").getJSONObject("Country");
                            customerCountry = new RenbevanCustomerCountry(jsonCountry.getString("Code"),
                                    jsonCountry.getInt("Id"), jsonCountry.getString("Name"));
                        }

                        RenbevanCustomerInfoPartial customerInfoPartial = new RenbevanCustomerInfoPartial(
                                orderCustomer.getInt("Id"), orderCustomer.getString("Name"),
                                orderCustomer.getString("Code"),
                                orderCustomer.getString("CompanyCode"),
                                orderCustomer.getJSONObject("Address").getString("Address"),
                                customerCity.name,
                                customerCountry.name,
                                true);


                        // DeliverTo is optional and stays null when the response has none.
                        RenbevanCatalogItem deliverTo = null;

                        if(!orderDocument.isNull("DeliverTo")) {
                            JSONObject delToJSON = orderDocument.getJSONObject("DeliverTo");
                            // The DeliverTo Id is read as a string, because RenbevanCatalogItem takes
                            // a string id.
                            deliverTo = new RenbevanCatalogItem(delToJSON.getString("Code"),
                                    delToJSON.getString("Id"), delToJSON.getString("Name"));
                        }

                        mActiveOrderListener.activeOrderOnSuccess(new CustomerOrderDocument(customerInfoPartial,
                                orderDocument.getInt("Id"), orderDocument.getString("Created"), deliverTo));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mActiveOrderListener.activeOrderOnError();
                }
            }

            // Wrong status and request errors both go to the single error callback, with no detail
            // passed.
            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                mActiveOrderListener.activeOrderOnError();
            }

            @Override
            public void onError(String message) {
                mActiveOrderListener.activeOrderOnError();
            }
        };

        WSRequest.getActiveSaleOrder(mContext, wsRequestListener);
    }
}
