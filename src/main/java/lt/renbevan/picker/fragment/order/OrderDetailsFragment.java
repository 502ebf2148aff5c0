/*
 * Shows the active sale order's lines with their summed total and line count, and lets the picker
 * look up a product by typed code, bracketed scanner input or a scan started through
 * IntentIntegrator. Every lookup path ends in findProduct, which queries the web service and, on
 * success, replaces this screen with OrderItemInfoFragment carrying the parsed product data. The
 * list's context menu either reruns that lookup for a line's barcode or asks the server to remove
 * the line, then updates the list and totals locally. The static NEEDS_AUTO_SCAN flag decides when
 * a scan starts by itself, and a layout listener on the activity container swaps the finish button
 * for the input-type switch while the soft keyboard is up.
 */
package lt.renbevan.picker.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.DetailsItemsAdapter;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.DetailsItem;
import lt.renbevan.picker.model.SaleOrderDetailsItem;
import lt.renbevan.picker.scanner.IntentIntegrator;
import lt.renbevan.picker.scanner.IntentResult;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailsFragment extends Fragment implements FragmentReturnLeaveCallbacks {

    /**
     * Panel with the numbers and letters input-type buttons and a second finish button; the layout
     * listener shows it only while the keyboard is open.
     */
    private LinearLayout mKeyboardSwitch;
    /**
     * Kept in a field so onDestroyView can unregister exactly the listener that
     * setListenerToRootView added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private EditText mTxtItemCode;
    /**
     * Last keyboard state seen by the layout listener, so views are only changed when that state
     * flips, not on every layout pass.
     */
    private boolean mKeyboardIsOpened;

    /**
     * Order lines held by the application object; removeOrderItem removes from this same list
     * reference, and both totals loops read it.
     */
    private List<SaleOrderDetailsItem> mSaleOrderDetailsItems;
    private ListView mOrderDetailsItemList;
    private DetailsItemsAdapter mDetailsItemsAdapter;

    /**
     * Static, so the value outlives this fragment instance: it is cleared when an automatic scan
     * starts and set back to true after a successful lookup or when leaving by back press.
     */
    private static boolean NEEDS_AUTO_SCAN = true;
    /**
     * Written by findProduct's success handler; removeOrderItem's parameter of the same name hides
     * this field inside that method.
     */
    private String mID;

    private String TAG = getClass().getSimpleName();
    private String fragmentName = OrderDetailsFragment.class.getCanonicalName();

    private Button mBtnFinishOrder;

    /**
     * Records the chosen input class; only the two input-type buttons write it.
     */
    private int mInputClassType = InputType.TYPE_CLASS_NUMBER;

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public OrderDetailsFragment() {

    }

    public static OrderDetailsFragment newInstance() {
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here rather than in onCreateView so the list exists before any view or adapter is
        // built around it.
        mSaleOrderDetailsItems = ((PickerLightApplication) getActivity().getApplication()).getSaleOrderDetailsList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_order_details, container, false);

        mTxtItemCode = ((EditText) rootView.findViewById(R.id.txt_order_item));
        mBtnFinishOrder = (Button) rootView.findViewById(R.id.btn_finish_order);
        mBtnFinishOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finishOrder();
                PickerLightApplication.gaSendEvent(OrderDetailsFragment.class.getCanonicalName(), "Order", "Click", "Finish order");
            }
        });
        (rootView.findViewById(R.id.btn_finish_order_kbd)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finishOrder();
                PickerLightApplication.gaSendEvent(OrderDetailsFragment.class.getCanonicalName(), "Order", "Click", "Finish order");
            }
        });
        ImageButton btnScanItem = (ImageButton) rootView.findViewById(R.id.btn_order_scan_item);

        btnScanItem.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                scanProduct();
            }
        });

        // Numeric input is the starting mode, matching the initial value of mInputClassType.
        mTxtItemCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        mTxtItemCode.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mTxtItemCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // Hardware Enter keys arrive with a non-null event, while IME buttons arrive with
                // a null event and only an action id, so both forms are checked.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An empty field does nothing, but the action is still reported as handled so
                    // the keyboard does not move on to a default action.
                    if (mTxtItemCode.length() != 0) {

                        findProduct(mTxtItemCode.getText().toString());
                        PickerLightApplication.gaSendEvent(OrderDetailsFragment.class.getCanonicalName(), "Order", "Click", "Find product");
                        Utils.hideSoftKeyboard(getActivity());
                        LogUtils.LOGD(TAG, "onCreateView:  keyboard find product - " + mTxtItemCode.getText());
                    }
                    handled = true;
                }
                return handled;
            }
        });

        (rootView.findViewById(R.id.btn_scan_numbers)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mInputClassType = InputType.TYPE_CLASS_NUMBER;
                mTxtItemCode.setInputType(mInputClassType);
            }
        });
        (rootView.findViewById(R.id.btn_scan_letters)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mInputClassType = InputType.TYPE_CLASS_TEXT;
                mTxtItemCode.setInputType(mInputClassType);
                // Letter mode also turns off suggestions, so the keyboard does not propose words
                // for item codes.
                mTxtItemCode.setInputType(mInputClassType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        });

        mKeyboardSwitch = (LinearLayout) rootView.findViewById(R.id.keyboard_change_menu);
        setListenerToRootView();

        PickerLightApplication pickerLightApplication = (PickerLightApplication) getActivity().getApplication();
        // Without an active order document, the company name simply stays at its layout default
        // and only an error is logged.
        if (pickerLightApplication.getCustomerActiveOrderDocument() != null) {

            ((TextView) rootView.findViewById(R.id.txt_order_overview_company_name)).setText(pickerLightApplication.getCustomerActiveOrderDocument().getCustomerInfoPartial().getName());
        } else {

            LogUtils.LOGE(TAG, "ERROR getting active order document in order details.");
        }

        // Sums each line's item total. For example, lines of 7.50 and 12.25 show as "19.75",
        // because "%.2f" rounds to two decimals.
        double totalAmount = 0;
        for (DetailsItem saleOrderDetailsItem : mSaleOrderDetailsItems) {

            totalAmount += saleOrderDetailsItem.getItemTotal();
        }

        ((TextView) (rootView.findViewById(R.id.txt_order_overview_total))).setText(String.format("%.2f", totalAmount));
        ((TextView) rootView.findViewById(R.id.txt_order_overview_quantity)).setText(String.valueOf(mSaleOrderDetailsItems.size()));
        mOrderDetailsItemList = ((ListView) rootView.findViewById(R.id.lv_order_details_items));
        // The header is added as a non-selectable list row, so every adapter position seen by the
        // context menu is one higher than the list index, which is why position - 1 is used there.
        mOrderDetailsItemList.addHeaderView(inflater.inflate(R.layout.order_details_list_header, null, false), null, false);

        mDetailsItemsAdapter = new DetailsItemsAdapter(getActivity().getApplicationContext(), mSaleOrderDetailsItems);
        mOrderDetailsItemList.setAdapter(mDetailsItemsAdapter);
        // Long-pressing a row now calls onCreateContextMenu, which is filtered by this list's id.
        registerForContextMenu(mOrderDetailsItemList);
        mTxtItemCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Codes wrapped in '[' and ']' come from the scanner and are looked up right away
                if (!mTxtItemCode.getText().toString().equals("") && mTxtItemCode.getText().toString().charAt(0) == 91
                        && mTxtItemCode.getText().toString().charAt(mTxtItemCode.getText().toString().length() - 1) == 93) {
                    // setText fires this watcher again; the lookup repeats only if the replaced
                    // text still begins with '[' and ends with ']'.
                    mTxtItemCode.setText(Utils.RenbevanScanProduct(mTxtItemCode.getText().toString()));
                    findProduct(mTxtItemCode.getText().toString());
                }
            }
        });
        return rootView;
    }

    /**
     * Replaces the container with the confirmation fragment and puts the change on the back stack
     * under the same tag, so Back returns to this screen.
     */
    public void finishOrder() {

        Utils.hideSoftKeyboard(getActivity());
        ((MainDashboardActivity) getActivity()).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out, R.anim.fade_in_duration_medium, R.anim.fade_out).replace(R.id.container, OrderConfirmationFragment.newInstance(), "order_confirmation_fragment_tag").addToBackStack("order_confirmation_fragment_tag").commit();
    }

    public void setListenerToRootView() {

        // Watches the activity's container rather than this fragment's view; onDestroyView
        // removes the listener.
        final View activityRootView = getActivity().findViewById(R.id.container);
        // Registered on every onCreateView; the matching removal happens in onDestroyView, so one
        // listener exists per view lifetime.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            // Computed once when the listener is built: the button height minus the vertical
            // margin becomes the list's bottom padding while the keyboard is shown.
            int bottomPadding = getResources().getDimensionPixelSize(R.dimen.btn_height) - getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);

            @Override
            public void onGlobalLayout() {

                // getActivity() is null once the fragment is detached.
                if (getActivity() != null) {
                    // A large height difference means the soft keyboard is shown
                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                    // The threshold is 200dp converted to pixels. For example, at a density of 2
                    // that is 400px, so a 1920px window with a 1100px container (difference 820)
                    // counts as keyboard open.
                    if (heightDiff > Utils.dpToPx(getActivity(), 200)) {

                        if (!mKeyboardIsOpened) {

                            mKeyboardSwitch.setVisibility(View.VISIBLE);
                            mBtnFinishOrder.setVisibility(View.GONE);
                            // Padding keeps the last rows from being hidden behind the
                            // keyboard-switch panel.
                            mOrderDetailsItemList.setPadding(0, 0, 0, bottomPadding);
                        }

                        mKeyboardIsOpened = true;
                    } else {

                        if (mKeyboardIsOpened) {

                            mKeyboardSwitch.setVisibility(View.GONE);
                            mBtnFinishOrder.setVisibility(View.VISIBLE);
                            mOrderDetailsItemList.setPadding(0, 0, 0, 0);

                            mKeyboardIsOpened = false;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // The menu is only built for the order list, the one view registered in onCreateView.
        if (v.getId() == R.id.lv_order_details_items) {

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            String[] menuItems = getResources().getStringArray(R.array.menu_ordered_items_actions);
            // The header row takes position 0, so position 3 maps to list index 2.
            menu.setHeaderTitle(mSaleOrderDetailsItems.get(info.position - 1).getName());
            for (int i = 0; i < menuItems.length; i++) {

                // Each entry's item id equals its index in the string array, which is what
                // onContextItemSelected switches on.
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Id 0 reruns the lookup by the line's barcode; id 1 removes the line; other ids do
        // nothing but still report the event as handled.
        switch (item.getItemId()) {
            case 0:
                findProduct(mSaleOrderDetailsItems.get(menuInfo.position - 1).getBarCode());
                PickerLightApplication.gaSendEvent(OrderDetailsFragment.class.getCanonicalName(), "Order", "Click", "Order item edit");
                break;
            case 1:
                removeOrderItem(mSaleOrderDetailsItems.get(menuInfo.position - 1).getID());
                PickerLightApplication.gaSendEvent(OrderDetailsFragment.class.getCanonicalName(), "Order", "Click", "Order item delete");
                break;
        }

        return true;
    }

    private boolean SHOW_KEYBOARD = true;

    @Override
    public void onStart() {

        super.onStart();

        // With auto scan off, the code field gets focus unless SHOW_KEYBOARD is false; in that
        // case the flag is reset so the next start focuses again.
        if (!Utils.autoScanOn(getActivity()) && SHOW_KEYBOARD) {

            Utils.focusCodeInput(mTxtItemCode, getActivity());
        } else {

            SHOW_KEYBOARD = true;
        }

        // Starts at most one automatic scan until something sets NEEDS_AUTO_SCAN back to true, so
        // coming back to this screen does not loop into the scanner.
        if (Utils.autoScanOn(getActivity()) && NEEDS_AUTO_SCAN) {

            scanProduct();
            NEEDS_AUTO_SCAN = false;
        }

        PickerLightApplication.gaSendScreenViewEvent(OrderDetailsFragment.class.getCanonicalName());
    }

    @Override
    public void onDestroyView() {

        // Removed before super.onDestroyView while getActivity still returns the activity;
        // otherwise later layouts of the container would keep calling into views this fragment no
        // longer owns.
        getActivity().findViewById(R.id.container).getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        // Clears the progress indicator that scanProduct turned on before leaving for the scanner.
        mainDashboardActivity.showProgress(false, true);

        // A null result means the activity result was not from a scan request, and nothing more is
        // done.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {

            String contents = scanResult.getContents();
            // Null contents means the scan returned no code, so focus goes back to the code field
            // for manual entry.
            if (contents != null) {

                mTxtItemCode.setText(contents);
                findProduct(contents);
                PickerLightApplication.gaSendEvent(OrderDetailsFragment.class.getCanonicalName(), "Order", "Scan", "Find product");
                LogUtils.LOGE(TAG, "onActivityResult: " + scanResult.toString());
            } else {

                LogUtils.LOGE(TAG, "onActivityResult: " + scanResult.toString());
                Utils.focusCodeInput(mTxtItemCode, mainDashboardActivity);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // Section 2 is the same value passed by onReturnFromBackPress and onLeaveFromBackPress.
        if (activity instanceof MainDashboardActivity) {

            ((MainDashboardActivity) activity).onSectionAttached(2);
        }
    }

    /**
     * Hides the keyboard and shows progress until the server answers. On success it builds the
     * item and opens OrderItemInfoFragment. Parsing failures and error replies go to
     * RenbevanErrorHandler.
     */
    public void findProduct(String itemCode) {

        Utils.hideSoftKeyboard(getActivity());
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        // Progress stays visible until a handler hides it. The success path hides it before
        // switching fragments, and the failure paths leave it to RenbevanErrorHandler.
        mainDashboardActivity.showProgress(true, true);
        WSRequest.WSRequestListener wrFindProductListener = new WSRequest.WSRequestListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    Utils.hideSoftKeyboard(getActivity());
                    // Any missing key or wrong type throws a JSON exception, which the catch below
                    // turns into an error notification instead of a partial item.
                    JSONObject jsonProduct = jsonObject.getJSONObject("Product");
                    JSONArray orderItemInfos = jsonProduct.getJSONArray("Infos");
                    JSONArray orderItemImages = jsonProduct.getJSONArray("Files");
                    int productLotId = 0;
                    // A null or absent lot leaves productLotId at 0.
                    if (!jsonObject.isNull("ProductLot")) {

                        JSONObject jsonProductLot = jsonObject.getJSONObject("ProductLot");
                        productLotId = jsonProductLot.getInt("Id");
                    }
                    int productId = jsonProduct.getInt("Id");
                    String productName = jsonProduct.getString("Name");
                    String code = jsonProduct.getString("Code");
                    String barCode = jsonProduct.getString("Barcode");
                    String name = jsonProduct.getString("Name");
                    double minOrderQuantity = jsonProduct.getDouble("MOQ");
                    double alreadyOrdered = jsonProduct.getJSONObject("ActiveDocument").getDouble("Quantity");
                    double unitPrice = jsonProduct.getJSONObject("Pricing").getDouble("Final");
                    String unitOfMeasure = jsonProduct.getString("UoM");
                    String note = jsonProduct.getJSONObject("ActiveDocument").getString("Note");

                    String[] orderItemDetailsNames = new String[orderItemInfos.length()];
                    String[] orderItemDetailsValue = new String[orderItemInfos.length()];
                    // Image ids for info rows are sized by the info count, not the files count,
                    // because there is one per info entry.
                    String[] orderItemDetailImages = new String[orderItemInfos.length()];
                    int[] orderItemImagesIDs = new int[orderItemImages.length()];
                    String[] orderItemImagesVersions = new String[orderItemImages.length()];
                    String[] orderItemImagesNotes = new String[orderItemImages.length()];

                    for (int i = 0; i < orderItemInfos.length(); i++) {

                        LogUtils.LOGD("TEST", "Info  " + i + ":" + orderItemInfos.getJSONObject(i).toString());
                        orderItemDetailsNames[i] = orderItemInfos.getJSONObject(i).getString("Name");
                        orderItemDetailsValue[i] = orderItemInfos.getJSONObject(i).getString("Value");
                        orderItemDetailImages[i] = orderItemInfos.getJSONObject(i).getString("ImageId");
                    }
                    for (int i = 0; i < orderItemImages.length(); i++) {

                        orderItemImagesIDs[i] = orderItemImages.getJSONObject(i).getInt("Id");
                        orderItemImagesVersions[i] = orderItemImages.getJSONObject(i).getString("Version");
                        orderItemImagesNotes[i] = orderItemImages.getJSONObject(i).getString("Note");
                    }
                    // Lot ids of 2 or more build the line ID from the lot. An id of 0 (no lot) or
                    // 1 uses the product id instead.
                    if (productLotId >= 2) {

                        mID = Utils.RenbevanLotId(productLotId);
                    } else {

                        mID = Utils.RenbevanProductId(productId);
                    }
                    // The line total is the already-ordered quantity times the final unit price.
                    // For example, 3 × 2.50 gives 7.50.
                    SaleOrderDetailsItem saleOrderDetailsItem = new SaleOrderDetailsItem(mID, productId, productLotId, code, barCode, name, alreadyOrdered, unitOfMeasure, alreadyOrdered * unitPrice);
                    mainDashboardActivity.showProgress(false, true);
                    // Re-armed so that an automatic scan can start again when the user comes back
                    // from the item screen.
                    NEEDS_AUTO_SCAN = true;
                    mainDashboardActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out, R.anim.fade_in_duration_medium, R.anim.fade_out).replace(R.id.container, OrderItemInfoFragment.newInstance(mID, productId, productLotId, productName, orderItemImagesIDs, orderItemImagesVersions,
                                    orderItemImagesNotes, orderItemDetailsNames, orderItemDetailsValue,
                                    orderItemDetailImages, saleOrderDetailsItem, minOrderQuantity, unitPrice, note),
                            "order_item_info_fragment_tag").addToBackStack("order_item_info_fragment_tag").commit();
                    PickerLightApplication.gaSendEvent(OrderDetailsFragment.class.getCanonicalName(), "Order", "Result", "Find product success");
                } catch (Exception e) {

                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {

                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Find product for order failed", mainDashboardActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Utils.focusCodeInput(mTxtItemCode, mainDashboardActivity);
                    }
                });
            }

            @Override
            public void onError(String message) {

                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };
        // The request runs asynchronously; the listener above receives success, a wrong status or
        // a transport error.
        WSRequest.findOrderProduct(getActivity().getApplicationContext(), itemCode, wrFindProductListener);
    }

    /**
     * The ID must parse as an int, because it is passed to the server through Integer.parseInt.
     */
    public void removeOrderItem(final String mID) {

        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();

        Utils.hideSoftKeyboard(getActivity());
        mainDashboardActivity.showProgress(true, true);
        WSRequest.WSRequestListener wrRemoveProductListener = new WSRequest.WSRequestListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {

                    SaleOrderDetailsItem selectedItem = null;

                    // Finds the first line whose ID equals the removed one; the local list is
                    // changed only after the server reports success.
                    for (SaleOrderDetailsItem saleOrderDetailsItem: mSaleOrderDetailsItems) {

                        if (saleOrderDetailsItem.getID().equals(mID)) {

                            selectedItem = saleOrderDetailsItem;
                            break;
                        }
                    }

                    mSaleOrderDetailsItems.remove(selectedItem);
                    // Tells the list to redraw before the totals are recomputed in the same way as
                    // in onCreateView.
                    mDetailsItemsAdapter.notifyDataSetChanged();

                    mainDashboardActivity.showProgress(false, true);

                    double totalAmount = 0;
                    for (DetailsItem saleOrderDetailsItem : mSaleOrderDetailsItems) {

                        totalAmount += saleOrderDetailsItem.getItemTotal();
                    }

                    ((TextView) (getView().findViewById(R.id.txt_order_overview_total))).setText(String.format("%.2f", totalAmount));
                    ((TextView) getView().findViewById(R.id.txt_order_overview_quantity)).setText(String.valueOf(mSaleOrderDetailsItems.size()));
                } catch (Exception e) {

                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {

                // No click action is passed here, unlike findProduct, so focus is not moved back
                // to the code field.
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Remove order item failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String message) {

                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };
        WSRequest.removeSaleOrderItem(getActivity().getApplicationContext(), Integer.parseInt(mID), wrRemoveProductListener);
    }

    public void scanProduct() {

        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        // Progress is shown while the scanner activity runs; onActivityResult hides it when the
        // result arrives.
        mainDashboardActivity.showProgress(true, true);
        IntentIntegrator integrator = new IntentIntegrator(this);
        // The result comes back through this fragment's onActivityResult, because the integrator
        // was built with the fragment.
        integrator.initiateScan();
    }

    @Override
    public void onReturnFromBackPress() {

        // If auto scan is armed and enabled, it is disarmed before scanning so this return
        // triggers only one scan; otherwise the code field gets focus.
        if (NEEDS_AUTO_SCAN && Utils.autoScanOn(getActivity())) {

            NEEDS_AUTO_SCAN = false;
            scanProduct();
        } else {

            Utils.focusCodeInput(mTxtItemCode, getActivity());
        }
        ((MainDashboardActivity) getActivity()).onSectionAttached(2);
        // Redraws the list, since lines may have changed while the other screen was showing.
        mDetailsItemsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLeaveFromBackPress() {

        // Re-arms auto scan so the next arrival here starts a scan again.
        NEEDS_AUTO_SCAN = true;
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(2);
    }
}
