/*
 * Drives the sale-order flow as a chain of asynchronous web-service calls. initOrContinueOrder
 * asks the server to start an order only when the application holds no active order document. On
 * success, getActiveOrder fetches that order, checks that it belongs to the requested customer,
 * stores it in PickerLightApplication and calls getOrderItems. getOrderItems loads the order lines
 * into the application's sale and return lists and then switches the visible fragment. Each step
 * runs inside a WSRequest listener callback, and wrong statuses or errors go to
 * RenbevanErrorHandler instead of continuing the chain.
 */
package lt.renbevan.picker.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.fragment.order.CustomerFragment;
import lt.renbevan.picker.fragment.order.OrderDetailsFragment;
import lt.renbevan.picker.fragment.order.SaleOrderFragment;
import lt.renbevan.picker.fragment.returnofsale.OperationFragment;
import lt.renbevan.picker.fragment.returnofsale.ReturnDetailsFragment;
import lt.renbevan.picker.model.CustomerOrderDocument;
import lt.renbevan.picker.model.RenbevanCatalogItem;
import lt.renbevan.picker.model.RenbevanCustomerCity;
import lt.renbevan.picker.model.RenbevanCustomerCountry;
import lt.renbevan.picker.model.RenbevanCustomerInfoPartial;
import lt.renbevan.picker.model.ReturnDetailsItem;
import lt.renbevan.picker.model.SaleOrderDetailsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderUtils {

    /**
     * The choice rests on the order document held in the application, not on the server.
     * documentId and deliveryCustId are used only on the new-order path.
     */
    public static void initOrContinueOrder(final MainDashboardActivity activity, final String fragmentName,
                                           final String tag, final int customerId, int documentId, int deliveryCustId){
        if(((PickerLightApplication)activity.getApplication()).getCustomerActiveOrderDocument()==null) {
            // The progress indicator shown here is hidden in getActiveOrder's success callback.
            activity.showProgress(true, true);
            WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
                @Override
                public void onSuccess(JSONObject resultJsonData) {
                    // The init response body is not read; the order's id and customer come from a
                    // separate active-order request.
                    getActiveOrder(activity, fragmentName, tag, customerId);
                }

                @Override
                public void onWrongResultStatus(JSONObject resultJsonData) {
                    RenbevanErrorHandler.onWrongWsResultStatus(resultJsonData, fragmentName, "Init or continue order wrong results", activity, null);
                }

                @Override
                public void onError(String errorMessage) {
                    RenbevanErrorHandler.exceptionErrorNotification(activity, errorMessage);
                }
            };
            WSRequest.initSaleOrder(activity.getApplicationContext(), customerId, documentId, deliveryCustId, wsRequestListener);
            // The analytics event is sent as soon as the request is issued, whether or not the
            // order is later created.
            PickerLightApplication.gaSendEvent(fragmentName, "Order", "Click", "Create customer order");
        } else {
            // With an order already held, initialization and the customer check are skipped and
            // the lines are fetched directly.
            getOrderItems(activity, fragmentName, tag);
            PickerLightApplication.gaSendEvent(fragmentName, "Order", "Click", "Continue existing order");
        }
    }
    /**
     * customerId is used only to check that the returned order belongs to that customer.
     */
    public static void getActiveOrder(final MainDashboardActivity activity, final String fragmentName, final String tag, final int customerId){
        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject resultJsonData) {
                try {
                    activity.showProgress(false, true);
                    // The isNull check comes first, so a null or missing Document fails the
                    // condition instead of throwing. A customer id that differs, say 16 when 15
                    // was asked for, also takes the error branch.
                    if (!resultJsonData.isNull("Document")
                            && resultJsonData.getJSONObject("Document").getJSONObject("Customer").getInt("Id") == customerId) {
                        JSONObject orderDocument = resultJsonData.getJSONObject("Document");
                        JSONObject orderCustomer = orderDocument.getJSONObject("Customer");

                        // City and country fall back to the no-argument defaults when the address
                        // lacks them, and only their names are kept for the partial customer
                        // below.
                        RenbevanCustomerCity renbevanCustomerCity = new RenbevanCustomerCity();
                        if (!orderCustomer.getJSONObject("Address").isNull("City")) {
                            JSONObject jsonCity = orderCustomer.getJSONObject("Address").getJSONObject("City");
                            renbevanCustomerCity = new RenbevanCustomerCity(
                                    jsonCity.getString("Code"),
                                    jsonCity.getInt("Id"),
                                    jsonCity.getString("Name")
                            );
                        }
                        RenbevanCustomerCountry renbevanCustomerCountry = new RenbevanCustomerCountry();
                        if (!orderCustomer.getJSONObject("Address").isNull("Country")) {
                            JSONObject jsonCountry = orderCustomer.getJSONObject("Address").getJSONObject("Country");
                            renbevanCustomerCountry = new RenbevanCustomerCountry(
                                    jsonCountry.getString("Code"),
                                    jsonCountry.getInt("Id"),
                                    jsonCountry.getString("Name")
                            );
                        }
                        // CompanyCode fills the slot that GetRenbevanCustomerInfoPartialFromJSON
                        // fills from RegCode. The HC flag is always true for the order's customer.
                        RenbevanCustomerInfoPartial customer = new RenbevanCustomerInfoPartial(
                                orderCustomer.getInt("Id"),
                                orderCustomer.getString("Name"),
                                orderCustomer.getString("Code"),
                                orderCustomer.getString("CompanyCode"),
                                orderCustomer.getJSONObject("Address").getString("Address"),
                                renbevanCustomerCity.name,
                                renbevanCustomerCountry.name,
                                true
                        );
                        // DeliverTo is optional and stays null when absent. Its Id is read as
                        // text, unlike the customer id.
                        RenbevanCatalogItem renbevanDeliverTo = null;
                        if (!orderDocument.isNull("DeliverTo")) {
                            JSONObject delToJSON = orderDocument.getJSONObject("DeliverTo");
                            renbevanDeliverTo = new RenbevanCatalogItem(
                                    delToJSON.getString("Code"),
                                    delToJSON.getString("Id"),
                                    delToJSON.getString("Name")
                            );
                        }

                        PickerLightApplication pickerLightApplication = (PickerLightApplication) activity.getApplication();
                        // Stored before the lines are fetched so later screens can read the order.
                        // It also makes the next initOrContinueOrder call take the continue path.
                        pickerLightApplication.setCustomerActiveOrderDocument(new CustomerOrderDocument(
                                customer,
                                orderDocument.getInt("Id"),
                                orderDocument.getString("Created"),
                                renbevanDeliverTo
                        ));
                        getOrderItems(activity, fragmentName, tag);
                    } else {
                        // No order is stored in this case, so a later initOrContinueOrder call
                        // will try to initialize again.
                        RenbevanErrorHandler.getActiveDocumentFailed(activity);
                        LogUtils.LOGE(tag, "ERROR got active order empty document after initialization completed OR initialization and active order client are different!");
                    }
                } catch (JSONException e) {
                    // Any missing key in the document, customer or address ends up here, after the
                    // progress indicator was already hidden.
                    RenbevanErrorHandler.exceptionErrorNotification(activity, e.getMessage());
                    e.printStackTrace();
                }
            }
            @Override
            public void onWrongResultStatus(JSONObject resultJsonData) {
                RenbevanErrorHandler.onWrongWsResultStatus(resultJsonData, fragmentName, "Get active order failed", activity, null);
            }

            @Override
            public void onError(String errorMessage) {
                RenbevanErrorHandler.exceptionErrorNotification(activity, errorMessage);
            }
        };
        WSRequest.getActiveSaleOrder(activity.getApplicationContext(), wsRequestListener);
    }
    /**
     * Loads the active order's lines into the application lists, then shows the order screen (or
     * the next screen of the one that asked).
     */
    public static void getOrderItems(final MainDashboardActivity activity, final String fragmentName, final String tag){
        // Shown here because this method is also entered directly from the continue path, where no
        // indicator was shown before.
        activity.showProgress(true, true);
        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject resultJsonData) {
                try {
                    activity.showProgress(false, true);
                    // Items is required. An empty array still replaces both lists with empty ones
                    // and goes on to the screen change.
                    JSONArray orderItems = resultJsonData.getJSONArray("Items");
                    int orderItemQuantity = orderItems.length();
                    ArrayList<SaleOrderDetailsItem> saleOrderDetailsItems = new ArrayList<>();
                    ArrayList<ReturnDetailsItem> returnDetailsItems = new ArrayList<>();

                    // Each entry yields one sale line and one return line built from the same
                    // values, so the two lists keep the same length and order.
                    for (int i = 0; orderItemQuantity > i; i++) {
                        JSONObject jsonObjectOrderItem = orderItems.getJSONObject(i);
                        // ActiveDocument must be present on every item. Its Quantity is the amount
                        // used for the line total.
                        JSONObject jsonObjectOrderItemDocument = jsonObjectOrderItem.getJSONObject("ActiveDocument");
                        int productID = jsonObjectOrderItem.getInt("Id");
                        String code = jsonObjectOrderItem.getString("Code");
                        String barCode = jsonObjectOrderItem.getString("Barcode");
                        String name = jsonObjectOrderItem.getString("Name");
                        double quantity = jsonObjectOrderItem.getJSONObject("ActiveDocument").getDouble("Quantity");
                        String unitOfMeasure = jsonObjectOrderItem.getString("UoM");
                        // The line total is quantity times the final unit price, for example 3 ×
                        // 2.5 = 7.5.
                        double itemTotal = quantity * jsonObjectOrderItem.getJSONObject("Pricing").getDouble("Final");

                        // Zero stands for no lot when ProductLot is null or missing.
                        int productLotId = 0;
                        if (!jsonObjectOrderItemDocument.isNull("ProductLot")) {
                            productLotId = jsonObjectOrderItem.getJSONObject("ActiveDocument").getJSONObject("ProductLot").getInt("Id");
                        }
                        String mID;
                        // Lot ids of 2 or more pick the lot-based id, and 0 and 1 fall back to the
                        // product-based one. So lot 5 uses RenbevanLotId(5), and a line with no
                        // lot uses RenbevanProductId with the product id.
                        if (productLotId >= 2) {
                            mID = Utils.RenbevanLotId(productLotId);
                        } else {
                            mID = Utils.RenbevanProductId(productID);
                        }

                        SaleOrderDetailsItem saleOrderDetailsItem = new SaleOrderDetailsItem(
                                mID,
                                productID,
                                productLotId,
                                code,
                                barCode,
                                name,
                                quantity,
                                unitOfMeasure,
                                itemTotal);

                        saleOrderDetailsItems.add(saleOrderDetailsItem);
                        // The return line keeps no lot id or mID, only the product fields,
                        // quantity and total.
                        returnDetailsItems.add(new ReturnDetailsItem(productID, code, barCode, name, quantity, unitOfMeasure, itemTotal));
                    }
                    ((PickerLightApplication) activity.getApplication()).setSaleOrderDetailsList(saleOrderDetailsItems);
                    ((PickerLightApplication) activity.getApplication()).setReturnDetailsList(returnDetailsItems);

                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    // Read before any back-stack change, so the screen choice below depends on
                    // what was showing when the response arrived.
                    Fragment current = fragmentManager.findFragmentById(R.id.container);
                    // When the customer search screen is on the back stack, it and everything
                    // above it are popped and the customer card takes its place. The next screen
                    // is then pushed over the customer card.
                    if (fragmentManager.findFragmentByTag("find_customer_fragment_tag") != null) {
                        // 1 = POP_BACK_STACK_INCLUSIVE
                        fragmentManager.popBackStack("find_customer_fragment_tag", 1);
                        fragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out, R.anim.fade_in_duration_medium, R.anim.fade_out)
                                .replace(R.id.container, CustomerFragment.newInstance(), "customer_fragment_tag")
                                .addToBackStack("customer_fragment_tag")
                                .commit();
                    }
                    // Pushed on top of the current screen, so Back returns there: the order screen, or
                    // from it the order details, or from a return card the return lines.
                    Fragment nextFragment = SaleOrderFragment.newInstance();
                    // The order screen is the default, used from any screen other than the two
                    // checked below.
                    String next = "order_fragment_tag";
                    if (current instanceof OperationFragment) {
                        nextFragment = ReturnDetailsFragment.newInstance();
                        next = "return_details_fragment_tag";
                    } else if (current instanceof SaleOrderFragment) {
                        nextFragment = OrderDetailsFragment.newInstance();
                        next = "order_details_fragment_tag";
                    }
                    // Uses the same fade animations for entering, exiting and their reverse on
                    // Back.
                    fragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out, R.anim.fade_in_duration_medium, R.anim.fade_out)
                            .replace(R.id.container, nextFragment, next)
                            .addToBackStack(next)
                            .commit();
                } catch (JSONException e) {
                    // Missing item keys land here. The stored lists stay as they were, because
                    // they are only set after the whole loop succeeds.
                    RenbevanErrorHandler.exceptionErrorNotification(activity, e.getMessage());
                    LogUtils.LOGE(tag, "ERROR parsing active order items.");
                    e.printStackTrace();
                }
            }
            @Override
            public void onWrongResultStatus(JSONObject resultJsonData) {
                // A wrong status stops the chain before the lists are replaced or the screen
                // changes here.
                RenbevanErrorHandler.onWrongWsResultStatus(resultJsonData, fragmentName, "Get active order items failed", activity, null);
            }

            @Override
            public void onError(String errorMessage) {
                RenbevanErrorHandler.exceptionErrorNotification(activity, errorMessage);
            }
        };
        // Only the context and listener are passed; no order id is sent with the request.
        WSRequest.getActiveSaleOrderItems(activity.getApplicationContext(), wsRequestListener);
    }
}
