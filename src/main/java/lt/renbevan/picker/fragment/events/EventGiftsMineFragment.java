/*
 * Lists the user's personal stock for an event, with a text filter, and registers a chosen
 * quantity of an item as an event gift. Building the view fetches the stock, decodes and
 * decompresses the response into mPersonalStock, and builds the list. It then asks the sibling
 * used tab, reached through the parent's adapter, to load its gifts. Picking an item opens a
 * quantity dialog, and confirming sends a register request. On success the request updates this
 * list and passes the new order to the used tab. updateOrderedQuantities and updatePersonalStock
 * adjust the rows in place, which requires the list adapter to exist.
 */
package lt.renbevan.picker.fragment.events;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.PersonalStockListAdapter;
import lt.renbevan.picker.model.RenbevanEventGift;
import lt.renbevan.picker.model.RenbevanPersonalStock;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventGiftsMineFragment extends Fragment {

    private int mEventID;
    private View mRootView;
    private ArrayList<RenbevanPersonalStock> mPersonalStock;
    private PersonalStockListAdapter mPersonalStockListAdapter;

    /**
     * This reference to the parent pager fragment is used only to reach the used tab through the
     * parent's adapter.
     */
    private EventGiftsFragment mEventGiftsFragment;

    private String TAG = getClass().getSimpleName();
    private String fragmentName = getClass().getCanonicalName();

    public static EventGiftsMineFragment newInstance(EventGiftsFragment eventGiftsFragment, int eventID) {
        EventGiftsMineFragment fragment = new EventGiftsMineFragment();

        Bundle args = new Bundle();
        args.putInt("events_event_id", eventID);
        fragment.setArguments(args);

        // This is a plain field, not an argument, so it is lost when the system re-creates the
        // fragment, and onCreate then restores it from the parent fragment.
        fragment.setEventGiftsFragment(eventGiftsFragment);

        return fragment;
    }

    public EventGiftsMineFragment setEventGiftsFragment(EventGiftsFragment eventGiftsFragment) {
        this.mEventGiftsFragment = eventGiftsFragment;
        return this;
    }

    public EventGiftsMineFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            mEventID = getArguments().getInt("events_event_id");
        }

        // A re-created tab comes back through the empty constructor with no parent reference, and
        // its parent is the fragment whose child manager holds it.
        if(mEventGiftsFragment == null && getParentFragment() instanceof EventGiftsFragment) {
            mEventGiftsFragment = (EventGiftsFragment) getParentFragment();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(fragmentName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_event_gifts_layout, container, false);
        // The request starts on every view creation, so a rebuilt view fetches the stock again.
        getPersonPersonalStock();

        return mRootView;
    }

    public void getPersonPersonalStock() {

        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();

        WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Each response replaces the list. A null "CR", a null decompressed result or
                    // a missing "Stock" leaves it empty, and the no-items text is then shown.
                    mPersonalStock = new ArrayList<RenbevanPersonalStock>();
                    if(!jsonObject.getJSONObject("ResultStatus").isNull("CR")) {
                        // "CR" holds Base64 text, which is decoded to bytes and then handed to
                        // Utils.decompressJSON to produce the JSON object.
                        byte[] data = Base64.decode(jsonObject.getJSONObject("ResultStatus").getString("CR"), Base64.DEFAULT);
                        JSONObject decompressedJsonObject = Utils.decompressJSON(data);

                        if (decompressedJsonObject != null && !decompressedJsonObject.isNull("Stock")) {
                            JSONArray personalStocks = decompressedJsonObject.getJSONArray("Stock");

                            if (personalStocks.length() > 0) {
                                for (int i = 0; i < personalStocks.length(); i++) {
                                    JSONObject personalStock = personalStocks.getJSONObject(i);
                                    // Each entry needs "Id", "Code", "Name" and "Quantity". If one
                                    // is missing, a JSONException jumps to the catch below, so the
                                    // UI is never set up and an error is shown.
                                    mPersonalStock.add(new RenbevanPersonalStock(
                                            personalStock.getInt("Id"),
                                            personalStock.getString("Code"),
                                            personalStock.getString("Name"),
                                            personalStock.getInt("Quantity")
                                    ));
                                }
                            }
                        }
                    }

                    // This must run before the used tab loads, because that tab's gifts are merged
                    // into the list adapter that this call creates.
                    setupFragmentUI();

                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                    // The used tab is loaded only now, as it merges each gift into this list.
                    mEventGiftsFragment.getEventsGiftsAdapter().getEventGiftsUsedFragment().getEventGifts();
                    PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result",
                            "Get person personal stock success");

                } catch (Exception e) {
                    // Any exception thrown after the request returns ends here, including one from
                    // the call into the used tab. The spinner is hidden here as well as on the
                    // success path.
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject,fragmentName, "Get person personal stock failed",
                        mainDashboardActivity, null);
            }

            @Override
            public void onError(String message) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        WSRequest.getPersonPersonalStock(getActivity().getApplicationContext(), wrListener);
    }

    public void setupFragmentUI() {
        // The list adapter and the filter are wired only when there is stock. With an empty list,
        // only the no-items message is shown and no adapter is created.
        if(mPersonalStock.size() > 0) {
            // Prepare Personal and event storage list view adapter
            ListView lvPersonalStock = (ListView) mRootView.findViewById(R.id.lv_gifts_list);
            mPersonalStockListAdapter = new PersonalStockListAdapter(getActivity()
                    .getApplicationContext(), mPersonalStock, EventGiftsMineFragment.this);
            lvPersonalStock.setAdapter(mPersonalStockListAdapter);

            EditText etxtGiftsFilter = (EditText) mRootView.findViewById(R.id.etxt_event_gifts_filter);
            etxtGiftsFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // The filter runs on the list adapter's own filter, so visible rows change
                    // while mPersonalStock keeps every entry.
                    if (mPersonalStock.size() > 0) {
                        mPersonalStockListAdapter.getFilter().filter(charSequence);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) { }
            });
        } else {
            TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
            txtNoItems.setVisibility(View.VISIBLE);
            txtNoItems.setText(R.string.notification_event_no_gifts);
        }
    }

    public void personalStockSelected(final RenbevanPersonalStock personalStock) {
        createRegisterDialog(personalStock);
    }

    /**
     * For each row with the gift's ID, this sets the ordered quantity and adds it to the initial
     * quantity. For example, initial 5 and a gift of 3 gives ordered 3 and initial 8.
     */
    public void updateOrderedQuantities(RenbevanEventGift gift) {
        for(RenbevanPersonalStock personalStock : mPersonalStockListAdapter.getPersonalStocks()) {
            if(gift.getId() == personalStock.getId()) {
                personalStock.setQuantityOrdered(gift.getQuantityOrdered());
                personalStock.setQuantityInitial(personalStock.getQuantityInitial() + gift.getQuantityOrdered());
            }
        }
    }

    /**
     * This subtracts the gift's quantity from each matching row, so ordered 3 minus a gift of 2
     * leaves 1. If no row matches, the gift is added as a new row through the adapter.
     */
    public void updatePersonalStock(RenbevanEventGift gift) {
        boolean itemExists = false;
        for(RenbevanPersonalStock personalStock : mPersonalStockListAdapter.getPersonalStocks()) {
            if(gift.getId() == personalStock.getId()) {
                try {
                    personalStock.setQuantityOrdered(personalStock.getQuantityOrdered() - gift.getQuantityOrdered());
                    itemExists = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if(!itemExists) {
            mPersonalStockListAdapter.addPersonalStock(gift);
        }

        EditText etxtGiftsFilter = (EditText) mRootView.findViewById(R.id.etxt_event_gifts_filter);
        // Clearing the filter fires onTextChanged with empty text, so the list is refiltered to
        // show every row, including any row just added.
        etxtGiftsFilter.getText().clear();

        mPersonalStockListAdapter.notifyDataSetChanged();
    }


    public void createRegisterDialog(final RenbevanPersonalStock personalStock) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_register_event_component);

        TextView tcComponentName = (TextView) dialog.findViewById(R.id.dialog_component_name);
        tcComponentName.setText(personalStock.getName());

        final EditText etComponentQuantity = (EditText) dialog.findViewById(R.id.et_material_quantity);

        // An ordered quantity of 0 leaves the field empty rather than showing "0".
        if(personalStock.getQuantityOrdered() != 0) {
            etComponentQuantity.setText(String.valueOf(personalStock.getQuantityOrdered()));
        }

        ImageButton btnPlus = (ImageButton) dialog.findViewById(R.id.btn_item_plus);
        ImageButton btnMinus = (ImageButton) dialog.findViewById(R.id.btn_item_minus);
        Button btnDialogConfirm = (Button) dialog.findViewById(R.id.btn_dialog_confirm);
        Button btnDialogCancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);

        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field counts as 0, so a plus press on an empty field shows 1.
                int quantity = Integer.parseInt(etComponentQuantity.getText().toString().isEmpty() ? "0" : etComponentQuantity.getText().toString());
                etComponentQuantity.setText(String.valueOf(quantity + 1));

            }
        });

        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int quantity = Integer.parseInt(etComponentQuantity.getText().toString().isEmpty() ? "0" : etComponentQuantity.getText().toString());
                // The value never drops below 1: from 1 the decrement gives 0 and the field keeps
                // showing 1, and an empty field stays empty.
                if(--quantity > 0) {
                    etComponentQuantity.setText(String.valueOf(quantity));
                }
            }
        });


        btnDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field makes confirm do nothing, and the dialog stays open.
                if(!etComponentQuantity.getText().toString().isEmpty()) {
                    registerEventGift(Integer.parseInt(etComponentQuantity.getText().toString())
                            , personalStock.getId(), personalStock);
                    dialog.dismiss();
                }
            }
        });

        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void registerEventGift(final int orderQuantity, int itemID, final RenbevanPersonalStock personalStock) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        // The activity progress indicator is shown before the request and is hidden on the success
        // path below.
        mainDashboardActivity.showProgress(true, true);

        WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Ordering the whole initial quantity removes the row, while any other amount
                    // replaces the ordered quantity and does not add to it. For example, with
                    // initial 5, an order of 5 removes the row and an order of 2 sets ordered to
                    // 2.
                    if (orderQuantity == personalStock.getQuantityInitial()) {
                        mPersonalStockListAdapter.removePersonalStock(personalStock);
                    } else {
                        personalStock.setQuantityOrdered(orderQuantity);
                    }

                    mPersonalStockListAdapter.notifyDataSetChanged();

                    // The used tab receives the same item and quantity so that both tabs show the
                    // new order.
                    mEventGiftsFragment.getEventsGiftsAdapter().getEventGiftsUsedFragment()
                            .updateOrderedProducts(personalStock, orderQuantity);

                    mainDashboardActivity.showProgress(false, true);
                    Toast.makeText(getActivity(), R.string.toast_message_gift_registered,
                            Toast.LENGTH_SHORT).show();

                    PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result",
                            "Register event gifts success");
                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject,fragmentName, "Register event gifts failed",
                        mainDashboardActivity, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        // mEventID comes from the arguments read in onCreate and is 0 when there were none.
        WSRequest.registerEventGift(getActivity().getApplicationContext(), mEventID, itemID,
                orderQuantity, "", wrListener);
    }
}
