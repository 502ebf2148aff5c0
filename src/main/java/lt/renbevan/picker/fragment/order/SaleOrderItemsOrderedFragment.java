/*
 * Shows the lines of the active sale order that a web service returns, and lets the user change a
 * line's quantity or delete it. getActiveSaleOrderItems fills mSaleOrderItems and builds the
 * adapter, passing this fragment as the selection callback. A tapped row reaches itemSelected,
 * which either opens ItemAddActivity for a result or calls removeSaleOrderItem. onActivityResult
 * hands the returned item to updateOrderedProducts, which needs the adapter from a successful
 * load. The host must be a MainDashboardActivity, because every network path casts getActivity()
 * to it.
 */
package lt.renbevan.picker.fragment.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.ItemAddActivity;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.OrderedItemsAdapter;
import lt.renbevan.picker.constants.RenbevanTypes;
import lt.renbevan.picker.iterfaces.OrderedListItemSelectionCallback;
import lt.renbevan.picker.model.RenbevanEventOrderItem;
import lt.renbevan.picker.model.RenbevanItem;
import lt.renbevan.picker.model.RenbevanOrderItem;
import lt.renbevan.picker.utils.SaleOrderUtils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaleOrderItemsOrderedFragment extends Fragment implements OrderedListItemSelectionCallback {

    private OrderedItemsAdapter mSaleOrderItemsAdapter;
    private ArrayList<RenbevanOrderItem> mSaleOrderItems = new ArrayList<>();
    private ListView mSaleOrderItemsOrderedListView;

    /**
     * Request code for ItemAddActivity; onActivityResult acts only when this code comes back with
     * RESULT_OK.
     */
    private int REQUEST_ITEM_EDIT = 30002;

    private Button mBtnFinishOrder;
    private View mRootView;

    /**
     * TAG holds the simple class name and fragmentName the canonical one; fragmentName is the
     * screen name for analytics and error reports.
     */
    private String TAG = getClass().getSimpleName();
    private String fragmentName = getClass().getCanonicalName();

    public static SaleOrderItemsOrderedFragment newInstance() {
        SaleOrderItemsOrderedFragment fragment = new SaleOrderItemsOrderedFragment();
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports a screen view under fragmentName each time the fragment starts, so returning to
        // it counts again.
        PickerLightApplication.gaSendScreenViewEvent(fragmentName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_order_items, container, false);

        EditText orderItemsFilter = (EditText) mRootView.findViewById(R.id.etxt_order_items_filter);
        // The layout is shared with a filterable list, so the filter field and its button are
        // hidden on this screen.
        orderItemsFilter.setVisibility(View.GONE);
        Button btnChangeFilter = (Button) mRootView.findViewById(R.id.btn_change_filter);
        btnChangeFilter.setVisibility(View.GONE);

        mSaleOrderItemsOrderedListView = (ListView) mRootView.findViewById(R.id.lv_order_items_list);

        mBtnFinishOrder = (Button) mRootView.findViewById(R.id.btn_finish_order);
        mBtnFinishOrder.setVisibility(View.VISIBLE);
        // The order's lines are loaded again and the order details open on top, so Back returns
        // to this list; the details lead on to the confirmation.
        mBtnFinishOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the host activity with both names, so the utility can label its own
                // requests and reports.
                SaleOrderUtils.getOrderItems((MainDashboardActivity) getActivity(), fragmentName, TAG);
            }
        });

        // Runs on every onCreateView, so coming back from the back stack fetches the order again.
        getActiveSaleOrderItems();

        return mRootView;
    }

    public void getActiveSaleOrderItems()
    {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        // The progress frame stays visible until one of the three callbacks below hides it.
        mRootView.findViewById(R.id.progress_frame).setVisibility(View.VISIBLE);

        WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // isNull is true both for a missing key and for JSON null; either case goes to
                    // the else branch and shows an empty list.
                    if(!jsonObject.isNull("Items")) {
                        ArrayList<RenbevanOrderItem> saleOrderItems = new ArrayList<>();
                        JSONArray jsonSaleOrderItems = jsonObject.getJSONArray("Items");
                        if (jsonSaleOrderItems.length() > 0) {

                            // Every entry must carry Id, Code, Name, Pricing.Final,
                            // Pricing.Currency and ActiveDocument.Quantity. One missing field
                            // throws, and the catch below drops the whole response, so the adapter
                            // is not rebuilt and the progress frame is hidden.
                            for (int i = 0; i < jsonSaleOrderItems.length(); i++) {
                                JSONObject orderItemJSON = jsonSaleOrderItems.getJSONObject(i);
                                saleOrderItems.add(new RenbevanOrderItem(
                                        orderItemJSON.getInt("Id"),
                                        orderItemJSON.getString("Code"),
                                        orderItemJSON.getString("Name"),
                                        orderItemJSON.getJSONObject("Pricing").getDouble("Final"),
                                        orderItemJSON.getJSONObject("Pricing").getString("Currency"),
                                        orderItemJSON.getJSONObject("ActiveDocument").getDouble("Quantity")
                                ));
                            }
                            // The list is replaced with the items the server returned, and the
                            // adapter below is rebuilt from it.
                            mSaleOrderItems = saleOrderItems;
                        }
                        else
                        {
                            // An empty array empties the list and shows the empty-list message.
                            mSaleOrderItems = saleOrderItems;
                            TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
                            txtNoItems.setVisibility(View.VISIBLE);
                            txtNoItems.setText(R.string.notification_no_order_products);
                        }
                    }
                    else {
                        mSaleOrderItems = new ArrayList<>();
                        TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
                        txtNoItems.setVisibility(View.VISIBLE);
                        txtNoItems.setText(R.string.notification_no_order_products);
                    }

                    // A new adapter is built on every successful response. This fragment is passed
                    // as its OrderedListItemSelectionCallback, so row taps reach itemSelected.
                    mSaleOrderItemsAdapter = new OrderedItemsAdapter(getActivity().getApplicationContext(),
                            mSaleOrderItems, SaleOrderItemsOrderedFragment.this);
                    mSaleOrderItemsOrderedListView.setAdapter(mSaleOrderItemsAdapter);
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);

                    // The success event is sent only after the adapter is in place; a parse
                    // failure skips it.
                    PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result", "Get sale order ordered order items success");
                } catch (Exception e) {
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                    // The exception message is passed to the activity's error notification, and
                    // the stack trace is printed.
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                // The status response is handed over with fragmentName and a failure label, so the
                // error handler can report it.
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Get sale order ordered order items failed", mainDashboardActivity,
                        null);
            }

            @Override
            public void onError(String message) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        // The response arrives later through wrListener, and each of its callbacks uses mRootView.
        WSRequest.getActiveSaleOrderItems(getActivity().getApplicationContext(), wrListener);
    }

    @Override
    public void itemSelected(final int position) {

        // The dialog offers the actions from menu_ordered_items_actions. Index 0 edits the line
        // and index 1 removes it; any other index does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setItems(getResources().getStringArray(R.array.menu_ordered_items_actions), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which)
                {
                    case 0:
                        Intent addItemIntent = new Intent(getActivity().getApplicationContext(), ItemAddActivity.class);
                        // The editor receives the line's current quantity and id, an event id of
                        // Integer.MAX_VALUE and the AddOrderItem action. It returns the item and
                        // its quantity to onActivityResult.
                        addItemIntent.putExtra("lt.renbevan.pickerlight.event_item_detail_ordered_quantity", mSaleOrderItems.get(position).getQuantity())
								.putExtra("lt.renbevan.pickerlight.event_item_detail_id", mSaleOrderItems.get(position).getId())
								.putExtra("lt.renbevan.pickerlight.event_item_detail_eventid", Integer.MAX_VALUE)
                                .putExtra("lt.renbevan.pickerlight.event_item_detail_class_action", RenbevanTypes.ItemClassAction.AddOrderItem);
                        // Started from the fragment, not the activity, so the result comes back to
                        // this fragment's onActivityResult with REQUEST_ITEM_EDIT.
                        startActivityForResult(addItemIntent, REQUEST_ITEM_EDIT);

                        break;

                    case 1:
                        removeSaleOrderItem(position);
                        break;
                }
            }
        });

        builder.show();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if(requestCode == REQUEST_ITEM_EDIT && resultCode == Activity.RESULT_OK)
        {
            // The quantity defaults to 0 when the result has no quantity extra.
            double quantity = data.getDoubleExtra("lt.renbevan.pickerlight.event_item_detail_ordered_quantity", 0);
            final RenbevanItem renbevanItem = (RenbevanItem) data.getSerializableExtra("lt.renbevan.pickerlight.event_item_detail_item");

            // When no item comes back, the list is left as it is.
            if(renbevanItem != null)
            {
                updateOrderedProducts(renbevanItem, quantity);
            }
        }
    }

    public double getOrderedQuantity(RenbevanEventOrderItem item)
    {
        // Read from the list, which exists before the first load. Returns the quantity of the
        // first entry with the same id, or 0 when none matches.
        for(RenbevanOrderItem orderItem : mSaleOrderItems){
            if(orderItem.getId() == item.getId())
            {
                return orderItem.getQuantity();
            }
        }
        return 0;
    }

    public void updateOrderedProducts(final RenbevanItem renbevanItem, double quantity) {

        // The empty-list message is hidden because after this call the list holds at least one
        // line.
        TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
        txtNoItems.setVisibility(View.GONE);

        boolean itemExists = false;

        // Works on the adapter's list and does not stop at the first match. For example, a
        // returned item with id 12 and quantity 3.0 sets every entry with id 12 to 3.0.
        for(RenbevanOrderItem orderItem : mSaleOrderItemsAdapter.getOrderItems())
        {
            if(orderItem.getId() == renbevanItem.itemId)
            {
                try {
                    orderItem.setQuantity(quantity);
                    itemExists = true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // When no entry has the item's id, a new line is built from the item's code, name and
        // price and appended at the end.
        if(!itemExists)
        {
            mSaleOrderItemsAdapter.getOrderItems().add(new RenbevanOrderItem(
                    renbevanItem.itemId,
                    renbevanItem.itemCode,
                    renbevanItem.itemName,
                    renbevanItem.itemPriceFinal,
                    renbevanItem.itemPriceCurrency,
                    quantity
            ));
        }

        // Redraws the list view after an edit or an added line.
        mSaleOrderItemsAdapter.notifyDataSetChanged();
    }

    /**
     * The id sent to the server is read at call time, and on success the entry at the same
     * position is removed.
     */
    public void removeSaleOrderItem(final int position)
    {
        final MainDashboardActivity mainDashboardActivity = ((MainDashboardActivity) getActivity());
        // Uses the activity's progress indicator, not this fragment's progress frame.
        mainDashboardActivity.showProgress(true, true);

        WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // The progress indicator is hidden before the list changes, so it is already
                    // off if the removal throws.
                    mainDashboardActivity.showProgress(false, true);

                    // remove item from the list
                    mSaleOrderItems.remove(position);
                    ((OrderedItemsAdapter) mSaleOrderItemsOrderedListView.getAdapter()).notifyDataSetChanged();
                    // After the last line is removed, the same empty-list message as after a load
                    // is shown.
                    if(mSaleOrderItems.isEmpty()) {
                        TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
                        txtNoItems.setVisibility(View.VISIBLE);
                        txtNoItems.setText(R.string.notification_no_order_products);
                    }

                    PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result", "Remove event ordered items success");
                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                // On a bad status or a network error the entry stays in the list, and only the
                // error handler reports the failure.
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Remove event ordered items failed", mainDashboardActivity,
                        null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        // Only the line's id identifies what is deleted; the quantity is not sent.
        WSRequest.removeSaleOrderItem(getActivity().getApplicationContext(),
                mSaleOrderItems.get(position).getId(), wrListener);
    }
}
