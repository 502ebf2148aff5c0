/*
 * Shows one item's detail rows and lets the user pick a quantity and register it as an order line
 * through a web service. newInstance packs the item, event id, already ordered quantity and class
 * action into the arguments and keeps the host activity in a field. onCreate unpacks them, and
 * onCreateView builds the detail list, the quantity box and the button handlers. The plus and
 * minus buttons step the quantity text by one using BigDecimal. Confirm parses the text and,
 * depending on the class action, calls registerEventOrderItem or registerSaleOrderItem, whose
 * success handler hides progress, reports the quantity to the ItemAddActivity host and finishes
 * it.
 */
package lt.renbevan.picker.fragment.itemdetails;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.ItemAddActivity;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.ItemInfoDetailsAdapter;
import lt.renbevan.picker.constants.RenbevanTypes;
import lt.renbevan.picker.model.RenbevanItem;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONObject;

public class ItemDetailsInfoFragment extends Fragment {

    private String TAG = this.getClass().getSimpleName();
    private String fragmentName = this.getClass().getCanonicalName();

    private View mRootView;
    private RenbevanItem mRenbevanItem;
    private EditText mTxtItemQuantity;
    private double mAlreadyOrderedQuantity;
    private RenbevanTypes.ItemClassAction mClassAction;
    private ItemAddActivity mItemAddActivity;
    /**
     * This is the number of decimal places the plus and minus buttons keep, rounding half up. For
     * example, "0.1234567890125" becomes 0.123456789013 before the step.
     */
    private int NUMBER_SCALE = 12;
    /**
     * Integer.MAX_VALUE holds only until onCreate overwrites it from the arguments. The value is
     * sent with event order lines.
     */
    private int mEventID = Integer.MAX_VALUE;

    public static ItemDetailsInfoFragment newInstance(ItemAddActivity itemAddActivity, RenbevanItem renbevanItem,
                                                      int eventID, double alreadyOrderedQuantity, RenbevanTypes.ItemClassAction classAction) {
        ItemDetailsInfoFragment fragment = new ItemDetailsInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("item_details_info_item", renbevanItem);
        args.putInt("events_event_id", eventID);
        args.putDouble("item_details_already_ordered_quantity", alreadyOrderedQuantity);
        args.putSerializable("item_details_class_action", classAction);

        // The host activity goes into a field, not the bundle, so only instances made here carry
        // it.
        fragment.setItemAddActivity(itemAddActivity);
        fragment.setArguments(args);
        return fragment;
    }

    public ItemDetailsInfoFragment setItemAddActivity(ItemAddActivity itemActivity) {
        mItemAddActivity = itemActivity;
        return this;
    }

    public ItemDetailsInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRenbevanItem = (RenbevanItem) getArguments().getSerializable("item_details_info_item");
            mEventID = getArguments().getInt("events_event_id");
            mAlreadyOrderedQuantity = getArguments().getDouble("item_details_already_ordered_quantity");
            mClassAction = (RenbevanTypes.ItemClassAction) getArguments().getSerializable("item_details_class_action");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(fragmentName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView =
                inflater.inflate(R.layout.fragment_item_details_info, container, false);

        ListView itemInfoListView = (ListView) mRootView.findViewById(R.id.item_details_info_list);

        LinearLayout itemDetailsControls = (LinearLayout) mRootView.findViewById(R.id.ll_item_details_info_controls);
        // ViewItem hides the quantity controls, which leaves the item read-only. Every other
        // action keeps them visible.
        if (mClassAction == RenbevanTypes.ItemClassAction.ViewItem) {
            itemDetailsControls.setVisibility(View.GONE);
        }

        if (mRenbevanItem.itemDetailsValue.length > 0) {

            List<Map<String, String>> data = new ArrayList<>();

            // The names and values arrays are read by the same index, so itemDetailsNames needs at
            // least as many entries as itemDetailsValue. Each row is a map whose "name" and
            // "value" keys match the from-array below, which binds them to the label and detail
            // views.
            for (int i = 0; i < mRenbevanItem.itemDetailsValue.length; i ++) {
                HashMap<String, String> map = new HashMap<>();

                map.put("name", mRenbevanItem.itemDetailsNames[i]);
                map.put("value", mRenbevanItem.itemDetailsValue[i]);

                data.add(map);
            }

            ItemInfoDetailsAdapter itemInfoDetailsAdapter = new ItemInfoDetailsAdapter(getActivity().getApplicationContext(),
                    data, R.layout.item_info_detail_list_item, new String[] {"name", "value"},
                    new int[] {R.id.txt_item_info_detail_label, R.id.txt_item_info_detail});
            // The image array is passed to the adapter as a whole, apart from the row maps.
            itemInfoDetailsAdapter.setImages(mRenbevanItem.itemDetailImages);
            itemInfoListView.setAdapter(itemInfoDetailsAdapter);
        }
        else {
            TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
            txtNoItems.setVisibility(View.VISIBLE);
            txtNoItems.setText(R.string.notification_event_no_orders);
        }

        TextView tvItemInfoDetailsName = (TextView) mRootView.findViewById(R.id.txt_item_details_info_name);
        tvItemInfoDetailsName.setText(mRenbevanItem.itemName);

        mTxtItemQuantity = (EditText) mRootView.findViewById(R.id.txt_item_quantity);

        // A quantity already ordered is prefilled as a Java double string, so 2 shows as "2.0".
        // Zero or below leaves the box empty.
        if (mAlreadyOrderedQuantity > 0) {
            mTxtItemQuantity.setText(String.valueOf(mAlreadyOrderedQuantity));
        }

        mRootView.findViewById(R.id.btn_item_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemQuantityDecrease();
            }
        });

        mRootView.findViewById(R.id.btn_item_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemQuantityIncrease();
            }
        });

        mRootView.findViewById(R.id.btn_item_details_info_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a parseable number passes this check. Double.parseDouble throws on empty
                // text or letters, which leads to the dialog below. The text is parsed again in
                // each branch rather than reused from this check.
                boolean quantityCorrect = true;

                try {
                    Double.parseDouble(mTxtItemQuantity.getText().toString());
                } catch (Exception parseException) {
                    quantityCorrect = false;
                }

                if (quantityCorrect == true) {

                    // Only AddEventItem and AddOrderItem send a request. Any other action that
                    // reaches here with a valid number does nothing.
                    if (mClassAction == RenbevanTypes.ItemClassAction.AddEventItem) {
                        registerEventOrderItem(Double.parseDouble(mTxtItemQuantity.getText().toString()));
                    } else if (mClassAction == RenbevanTypes.ItemClassAction.AddOrderItem) {
                        registerSaleOrderItem(Double.parseDouble(mTxtItemQuantity.getText().toString()));
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.notification_event_not_correct_quantity);
                    // The OK button has no action of its own. It only closes the dialog.
                    builder.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
            }
        });

        return mRootView;
    }

    /**
     * Empty text, or text that is not a number yet such as ".", counts as zero, so the first tap
     * gives "1". toPlainString keeps stripped values out of exponent form: "9" plus one strips to
     * 1E+1 but prints as "10".
     */
    private void onItemQuantityIncrease () {
        BigDecimal quantity = new
                BigDecimal(Utils.quantityText(mTxtItemQuantity).isEmpty() ? "0.0" : Utils.quantityText(mTxtItemQuantity)).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        mTxtItemQuantity.setText(quantity.add(BigDecimal.ONE).stripTrailingZeros().toPlainString());
    }

    /**
     * Reads the text the same way as the plus button and subtracts one, but writes the result back
     * only if it is above zero, so the box never drops to 0 or below. For example, "1.5" becomes
     * "0.5", while "1" or empty text stays as it is. The value is stripped before the subtraction,
     * so "10" (stripped to 1E+1) minus one gives 9 and prints "9".
     */
    private void onItemQuantityDecrease () {
        BigDecimal quantity = new
                BigDecimal(Utils.quantityText(mTxtItemQuantity).isEmpty() ? "0.0" : Utils.quantityText(mTxtItemQuantity)).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        quantity = quantity.subtract(BigDecimal.ONE);

        if (quantity.compareTo(BigDecimal.ZERO) > 0) {
            mTxtItemQuantity.setText(quantity.toPlainString());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a MainDashboardActivity host is told of section 5. Any other host gets no call.
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(5);
        }
    }

    /**
     * The host activity must be an ItemAddActivity. Progress is shown before the request. On
     * success it is hidden, the quantity is reported to the host activity, and
     * then that activity is finished.
     */
    public void registerEventOrderItem (final double finalItemQuantity) {
        // The host is captured once here so the listener reaches the same activity when the
        // response arrives.
        final ItemAddActivity itemAddActivity = (ItemAddActivity) getActivity();
        itemAddActivity.showProgress(true, true);

        WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Any exception from these UI steps is caught and shown through the error handler
                // instead of leaving the callback. The analytics event is sent last, after the
                // activity has been finished.
                try {
                    itemAddActivity.showProgress(false, false);

                    Toast.makeText(getActivity(), "Product ordered.", Toast.LENGTH_SHORT).show();
                    itemAddActivity.setOrderAdded(true, finalItemQuantity);
                    itemAddActivity.finish();
                    PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result", "Register event order item success");
                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(itemAddActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                // A response with a wrong result status goes to the error handler along with this
                // fragment's name and a failure label.
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Register event order item failed",
                        itemAddActivity, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(itemAddActivity,message);
            }
        };

        // The event order line carries mEventID, the item id and the confirmed quantity. The empty
        // string is passed through as given.
        WSRequest.registerEventSaleOrderItems(getActivity().getApplicationContext(), mEventID,
                mRenbevanItem.itemId, finalItemQuantity, "", wrListener);
    }

    /**
     * Follows the same flow as registerEventOrderItem but for a sale order: no event id is sent,
     * and a different analytics label marks success. The host must again be an ItemAddActivity,
     * because getActivity() is cast to it and progress is shown before the request.
     */
    public void registerSaleOrderItem (final double finalItemQuantity) {
        final ItemAddActivity itemAddActivity = (ItemAddActivity) getActivity();
        itemAddActivity.showProgress(true, true);

        WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    itemAddActivity.showProgress(false, false);

                    Toast.makeText(getActivity(), "Product ordered.", Toast.LENGTH_SHORT).show();
                    itemAddActivity.setOrderAdded(true, finalItemQuantity);
                    itemAddActivity.finish();
                    PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result", "Register sale order item success");
                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(itemAddActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Register sale order item failed",
                        itemAddActivity, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(itemAddActivity, message);
            }
        };

        WSRequest.registerSaleOrderItem(getActivity().getApplicationContext(), mRenbevanItem.itemId, finalItemQuantity, "", wrListener);
    }

}
