/*
 * Shows the items of a sale return, held in the application object, with a running total and item
 * count, and lets the user look up a product by typed or scanned code or remove an item. A lookup
 * goes through WSRequest.findOrderProduct; on success the product JSON is parsed into a
 * ReturnDetailsItem plus parallel arrays, which are handed to ReturnItemInfoFragment as it
 * replaces this screen on the back stack. Removal calls WSRequest.removeSaleOrderItem and, on
 * success, drops the matching entry from the shared list and recomputes the totals. A global
 * layout listener on the activity content view infers from height changes whether the soft
 * keyboard is open, and swaps the finish button for the keyboard-type switch. The static
 * NEEDS_AUTO_SCAN flag and the SHOW_KEYBOARD flag decide, in onStart and onReturnFromBackPress,
 * whether to launch the scanner or focus the code field.
 */
package lt.renbevan.picker.fragment.returnofsale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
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
import lt.renbevan.picker.iterfaces.KeyboardHideCallback;
import lt.renbevan.picker.model.ReturnDetailsItem;
import lt.renbevan.picker.scanner.IntentIntegrator;
import lt.renbevan.picker.scanner.IntentResult;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own global layout listener for keyboard detection, and implements the two callback
 * interfaces so the host can ask it to hide the keyboard and can tell it when back navigation
 * returns to it or leaves it.
 */
public class ReturnDetailsFragment extends Fragment implements KeyboardHideCallback, FragmentReturnLeaveCallbacks,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Return items kept in the application.
     */
    private List<ReturnDetailsItem> mReturnDetailsItems;
    /**
     * Code entry field; hideKeyboard takes its window token, so it must be assigned in
     * onCreateView before any path that hides the keyboard.
     */
    private EditText mTxtItemCode;
    /**
     * Input class for the code field; it starts numeric, and the numbers and letters buttons
     * overwrite it.
     */
    private int mInputClassType = InputType.TYPE_CLASS_NUMBER;
    /**
     * Cleared by hideKeyboard; onStart reads it and sets it back to true when it skips focusing,
     * so one hide suppresses the automatic keyboard for just the next start.
     */
    private boolean SHOW_KEYBOARD = true;
    /**
     * Static, so it is shared by every instance and outlives a recreated fragment. True means the
     * next onStart or return from back press launches the scanner when auto scan is on; a
     * successful lookup and onLeaveFromBackPress set it, and launching a scan clears it.
     */
    private static boolean NEEDS_AUTO_SCAN = true;
    private ListView mOperationDetailsItemList;
    private View mActivityRootView;
    /**
     * Last inferred keyboard state, so onGlobalLayout changes visibility and padding only on an
     * open or close transition rather than on every layout pass.
     */
    private boolean mKeyboardIsOpened;
    private String TAG = getClass().getSimpleName();
    private LinearLayout mKeyboardSwitch;
    private Button mBtnFinishReturn;

    /**
     * Takes no arguments; all data comes from the application object in onCreate.
     */
    public static ReturnDetailsFragment newInstance() {
        ReturnDetailsFragment fragment = new ReturnDetailsFragment();
        return fragment;
    }

    public ReturnDetailsFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The item list comes from the application object rather than from fragment arguments;
        // removeItem removes entries from this same reference.
        PickerLightApplication app = (PickerLightApplication) getActivity().getApplication();
        mReturnDetailsItems = app.getReturnDetailsList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_return_details, container, false);

        mTxtItemCode = (EditText) rootView.findViewById(R.id.txt_return_item);
        mBtnFinishReturn = (Button) rootView.findViewById(R.id.btn_finish_return);
        // Finishing reports the event after finishReturn has already queued the fragment
        // transaction.
        mBtnFinishReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishReturn();
                PickerLightApplication.gaSendEvent(ReturnDetailsFragment.class.getCanonicalName(), "Order",
                        "Click", "Finish return");
            }
        });

        // Second finish button wired to the same finishReturn call and the same event as
        // mBtnFinishReturn.
        Button fromKeyboardFinishOrderButton = (Button) rootView.findViewById(R.id.btn_finish_return_kbd);
        fromKeyboardFinishOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishReturn();
                PickerLightApplication.gaSendEvent(ReturnDetailsFragment.class.getCanonicalName(), "Order",
                        "Click", "Finish return");
            }
        });

        ImageButton scanItem = (ImageButton) rootView.findViewById(R.id.btn_return_scan_item);
        scanItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan result does not come back here; it arrives later in onActivityResult.
                scanProduct();
            }
        });
        // Reapplies the stored input class, so a view recreated within the same instance keeps the
        // last numbers or letters choice.
        mTxtItemCode.setInputType(mInputClassType);

        // search when 'search' button of keyboard is pressed
        mTxtItemCode.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mTxtItemCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts the IME done or search action, or a hardware Enter key; for IME actions
                // the KeyEvent is null, which is why it is checked before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    handled = true;
                    // An empty field still counts as handled, so the action is consumed without
                    // starting a lookup.
                    if (mTxtItemCode.length() != 0) {
                        findProduct(mTxtItemCode.getText().toString());
                        PickerLightApplication.gaSendEvent(ReturnDetailsFragment.class.getCanonicalName(), "Order",
                                "Click", "Find product");
                        hideKeyboard(getActivity());
                        LogUtils.LOGD(TAG, "onCreateView:  keyboard find product - " + mTxtItemCode.getText());
                    }
                }
                return handled;
            }
        });

        View numbers = rootView.findViewById(R.id.btn_scan_numbers);
        numbers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the field to numeric entry and stores the choice for later
                // reapplication.
                mInputClassType = InputType.TYPE_CLASS_NUMBER;
                mTxtItemCode.setInputType(mInputClassType);
            }
        });
        View letters = rootView.findViewById(R.id.btn_scan_letters);
        letters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputClassType = InputType.TYPE_CLASS_TEXT;
                mTxtItemCode.setInputType(mInputClassType);
                // The stored mInputClassType keeps only TYPE_CLASS_TEXT; the no-suggestions flag
                // is added only here, not when onCreateView reapplies the stored type.
                mTxtItemCode.setInputType(mInputClassType | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        });

        // Hidden by default; onGlobalLayout shows it only while the keyboard is judged open.
        mKeyboardSwitch = (LinearLayout) rootView.findViewById(R.id.keyboard_change_menu);

        // onGlobalLayout also touches mOperationDetailsItemList, which is assigned further down;
        // global layout callbacks are dispatched on a later layout pass, after onCreateView has
        // returned.
        setListenerToRootView();

        // Show customer name
        PickerLightApplication app = (PickerLightApplication) getActivity().getApplication();
        // Without an active order document the name view keeps its layout text and only an error
        // is logged.
        if (app.getCustomerActiveOrderDocument() != null) {
            TextView orderName = (TextView) rootView.findViewById(R.id.txt_return_overview_operation_name);
            orderName.setText(app.getCustomerActiveOrderDocument().
                    getCustomerInfoPartial().getName());
        } else {
            LogUtils.LOGE(TAG, "ERROR getting active order document in return details.");
        }
        // The total is the sum of getItemTotal over all items, formatted with two decimals in the
        // default locale; items of 2.5 and 3.25 show 5.75 (5,75 where the locale uses a comma).
        // The quantity shown below is the number of list entries, not a sum of item quantities.
        double calculatedTotal = 0;
        for (ReturnDetailsItem item : mReturnDetailsItems) {
            calculatedTotal = calculatedTotal + item.getItemTotal();
        }
        // show total order sum
        ((TextView) rootView.findViewById(R.id.txt_return_overview_total)).
                setText(String.format("%.2f", calculatedTotal));
        // show total order items quantity
        ((TextView) rootView.findViewById(R.id.txt_return_overview_quantity))
                .setText(String.valueOf((mReturnDetailsItems.size())));

        // The header is added before setAdapter, so the ListView wraps DetailsItemsAdapter in a
        // HeaderViewListAdapter and every row position is one higher than its list index; the
        // context menu subtracts 1 and refreshes unwrap the adapter for this reason.
        mOperationDetailsItemList = (ListView) rootView.findViewById(R.id.lv_return_details_items);
        // add header to details list view

        mOperationDetailsItemList.addHeaderView(inflater.inflate(R.layout.order_details_list_header, null, false),
                null, false);
        // Built over mReturnDetailsItems; removeItem and onReturnFromBackPress call
        // notifyDataSetChanged on it after the list may have changed.
        mOperationDetailsItemList.setAdapter(new DetailsItemsAdapter(getActivity().getApplicationContext(), mReturnDetailsItems));

        // create context menu
        registerForContextMenu(mOperationDetailsItemList);

        return rootView;
    }

    /**
     * Hides the keyboard first, which also clears SHOW_KEYBOARD, then replaces the container with
     * ReturnConfirmationFragment and adds the change to the back stack so Back returns to this
     * screen.
     */
    public void finishReturn() {
        hideKeyboard(getActivity());
        ((MainDashboardActivity) getActivity()).getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.fade_in_duration_medium,
                        R.anim.fade_out,
                        R.anim.fade_in_duration_medium,
                        R.anim.fade_out)
                .replace(R.id.container, ReturnConfirmationFragment.newInstance(), "return_confirmation_fragment_tag")
                .addToBackStack("return_confirmation_fragment_tag").commit();
    }

    public void setListenerToRootView() {
        // Uses the activity content view, not the fragment root, because onGlobalLayout compares
        // its height with the whole window root to detect the keyboard.
        mActivityRootView = getActivity().findViewById(android.R.id.content);
        // Each new view registers once; the earlier registration is dropped first.
        mActivityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        mActivityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Layout callbacks can still arrive when the fragment is not attached; getResources and
        // dpToPx both need the activity.
        if (getActivity() != null ) {
            // Example: window root 1920 px and content 1100 px give 820; if Utils.dpToPx returns
            // 600 for 200 dp, 820 exceeds it and the keyboard counts as open.
            int heightDiff = mActivityRootView.getRootView().getHeight() - mActivityRootView.getHeight();
            if (heightDiff > Utils.dpToPx(getActivity(), 200)) { // if more than 200 dp, it's probably a keyboard...
                if (!mKeyboardIsOpened) {
                    // Bottom padding is button height minus vertical margin; for example 48 dp and
                    // 16 dp leave 32 dp of padding under the list while the switch is shown.
                    int bottomPadding = getResources().getDimensionPixelSize(R.dimen.btn_height)
                            - getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
                    mKeyboardSwitch.setVisibility(View.VISIBLE);
                    mBtnFinishReturn.setVisibility(View.GONE);
                    mOperationDetailsItemList.setPadding(0 , 0, 0, bottomPadding);
                }
                // Set on every qualifying pass, but the views change only on the first one because
                // of the check above.
                mKeyboardIsOpened = true;
            } else if (mKeyboardIsOpened) {
                // Reached only on the open-to-closed transition; restores the finish button and
                // removes the extra list padding.
                mKeyboardSwitch.setVisibility(View.GONE);
                mBtnFinishReturn.setVisibility(View.VISIBLE);
                mOperationDetailsItemList.setPadding(0, 0, 0, 0);
                mKeyboardIsOpened = false;
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Only the item list gets a menu; other registered views fall through with no entries.
        if (v.getId() == R.id.lv_return_details_items) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            String[] menuItems = getResources().getStringArray(R.array.menu_ordered_items_actions);
            // info.position counts the header as position 0, so 1 is subtracted to index
            // mReturnDetailsItems; position 3 maps to list index 2.
            menu.setHeaderTitle(mReturnDetailsItems.get(info.position - 1).getName());
            // Each menu item id and order equals its index in the string array, and
            // onContextItemSelected treats id 0 as edit and id 1 as remove, so the array order
            // must match.
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Same header offset as in onCreateContextMenu applies to info.position below.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        getResources().getStringArray(R.array.menu_ordered_items_actions);
        switch (item.getItemId()) {
            // Edit reruns the lookup with the item's barcode, which opens ReturnItemInfoFragment
            // for that product just like a typed code.
            case 0:
                // [Edit] open item info by barcode
                findProduct(mReturnDetailsItems.get(info.position - 1).getBarCode());
                PickerLightApplication.gaSendEvent(ReturnDetailsFragment.class.getCanonicalName(), "Order",
                        "Click", "Return item edit");
                break;
            // getID returns a String; it is parsed to int here, and removeItem's success handler
            // compares it back as a decimal string.
            case 1:
                // [Remove] remove order item
                removeItem(Integer.parseInt(mReturnDetailsItems.get(info.position - 1).getID()));
                PickerLightApplication.gaSendEvent(ReturnDetailsFragment.class.getCanonicalName(), "Order",
                        "Click", "Return item delete");
                break;
        }
        // Returns true for any id, so the selection is not passed on to other handlers.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // If auto scan is off, show keyboard for item code input
        if (!Utils.autoScanOn(getActivity()) && SHOW_KEYBOARD) {
            // Focuses the field only when auto scan is off and hideKeyboard has not run since the
            // last start; after finishReturn hides it, the next start skips focusing and re-arms
            // the flag.
            focusItemCodeInput();
        } else {
            // Make sure that next time keyboard is shown automatically
            SHOW_KEYBOARD = true;
        }

        // Clearing the flag right after launching matters: the scanner returns through onStart
        // again, and with the flag still set it would start another scan each time.
        if (Utils.autoScanOn(getActivity()) && NEEDS_AUTO_SCAN) {
            scanProduct();
            NEEDS_AUTO_SCAN = false;
        }

        PickerLightApplication.gaSendScreenViewEvent(ReturnDetailsFragment.class.getCanonicalName());
    }

    @Override
    public void onDetach() {
        // Before API 16 the removal method has the older removeGlobalOnLayoutListener name; either
        // branch unregisters before super.onDetach while getActivity is still available.
        if (Build.VERSION.SDK_INT < 16) {
            getActivity().getWindow().getDecorView()
                    .findViewById(android.R.id.content).getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);
        } else {
            getActivity().getWindow().getDecorView()
                    .findViewById(android.R.id.content).getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        }
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Stop progress when user returns from scan activity
        ((MainDashboardActivity) getActivity()).showProgress(false, true);
        // A null result means the result was not parsed as a scan; it is ignored apart from the
        // progress indicator, which was already stopped.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            String scannedCode = scanResult.getContents();
            if (scannedCode != null) {
                // The scanned code is put into the field so it stays visible and can be edited if
                // the lookup fails.
                mTxtItemCode.setText(scannedCode);
                findProduct(scannedCode);

                PickerLightApplication.gaSendEvent(ReturnDetailsFragment.class.getCanonicalName(), "Order",
                        "Scan", "Return find product");

                LogUtils.LOGE(TAG, "onActivityResult: " + scanResult.toString());
            } else {
                LogUtils.LOGE(TAG, "onActivityResult: " + scanResult.toString());
                // If scan was canceled (result returns null) - focus text view for next input
                focusItemCodeInput();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reports section 4 to the dashboard; onReturnFromBackPress and onLeaveFromBackPress use
        // the same number.
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(4);
        }
    }

    /**
     * Find product by ID or Barcode for the order
     *
     * @param itemCode item code to look up
     */
    public void findProduct(String itemCode) {
        // hide keyboard if its open
        hideKeyboard(getActivity());
        // Held in a final local so the request callbacks use this activity instance instead of
        // calling getActivity when the response arrives.
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);

        WSRequest.WSRequestListener wrFindProductListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // The response must contain Product with Infos, Files, ActiveDocument and
                    // Pricing; any missing key or wrong type throws a JSONException, which is
                    // caught below and reported.
                    JSONObject jsonOrderItem = result.getJSONObject("Product");
                    JSONArray jsonItemInfos = jsonOrderItem.getJSONArray("Infos");
                    JSONArray jsonItemImages = jsonOrderItem.getJSONArray("Files");

                    int productID = jsonOrderItem.getInt("Id");
                    String productName = jsonOrderItem.getString("Name");
                    String productCode = jsonOrderItem.getString("Code");
                    String productBarcode = jsonOrderItem.getString("Barcode");
                    // The description is read from the Name key as well, so it equals productName.
                    String productDescription = jsonOrderItem.getString("Name");
                    double productMOQ = jsonOrderItem.getDouble("MOQ");
                    double productQuantityInActiveOrder = jsonOrderItem.getJSONObject("ActiveDocument")
                            .getDouble("Quantity");
                    double productPriceFormatted =
                            jsonOrderItem.getJSONObject("Pricing").getDouble("Final");
                    String productUOMFormatted
                            = jsonOrderItem.getString("UoM");
                    String productNoteInActiveOrder
                            = jsonOrderItem.getJSONObject("ActiveDocument").getString("Note");

                    // Three parallel arrays, one slot per Infos entry; ImageId is read as a
                    // string.
                    String[] productInfoLabels = new String[jsonItemInfos.length()];
                    String[] productInfoTexts = new String[jsonItemInfos.length()];
                    String[] productInfoImages = new String[jsonItemInfos.length()];

                    // Get attached images info
                    int[] orderItemImagesIDs = new int[jsonItemImages.length()];
                    String[] imageVersions = new String[jsonItemImages.length()];
                    String[] imageNotes = new String[jsonItemImages.length()];

                    for (int i = 0; i < jsonItemInfos.length(); i++) {
                        productInfoLabels[i] = jsonItemInfos.getJSONObject(i).getString("Name");
                        productInfoTexts[i] = jsonItemInfos.getJSONObject(i).getString("Value");
                        productInfoImages[i] = jsonItemInfos.getJSONObject(i).getString("ImageId");
                    }
                    for (int i = 0; i < jsonItemImages.length(); i++) {
                        orderItemImagesIDs[i] = jsonItemImages.getJSONObject(i).getInt("Id");
                        imageVersions[i] = jsonItemImages.getJSONObject(i).getString("Version");
                        imageNotes[i] = jsonItemImages.getJSONObject(i).getString("Note");
                    }

                    // Quantity comes from the active document, and the item total is that quantity
                    // times the final price: 3 × 4.50 gives 13.50.
                    ReturnDetailsItem newItem = new ReturnDetailsItem(
                            productID
                            , productCode
                            , productBarcode
                            , productDescription
                            , productQuantityInActiveOrder
                            , productUOMFormatted
                            , productQuantityInActiveOrder * productPriceFormatted);

                    // The progress indicator is stopped before the screen change so it is not left
                    // running over ReturnItemInfoFragment.
                    mainDashboardActivity.showProgress(false, true);

                    // Scan automatically again when returning to this screen
                    NEEDS_AUTO_SCAN = true;

                    // Added to the back stack, so Back removes ReturnItemInfoFragment and brings
                    // this screen back.
                    mainDashboardActivity.getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(
                                    R.anim.fade_in_duration_medium,
                                    R.anim.fade_out,
                                    R.anim.fade_in_duration_medium,
                                    R.anim.fade_out)
                            .replace(R.id.container, ReturnItemInfoFragment.newInstance(
                                            productID
                                            , productName
                                            , orderItemImagesIDs
                                            , imageVersions
                                            , imageNotes
                                            , productInfoLabels
                                            , productInfoTexts
                                            , productInfoImages
                                            , newItem
                                            , productMOQ
                                            , productPriceFormatted
                                            , productNoteInActiveOrder)
                                    , "return_item_info_fragment_tag")
                            .addToBackStack("return_item_info_fragment_tag").commit();

                    PickerLightApplication.gaSendEvent(ReturnDetailsFragment.class.getCanonicalName(), "Order",
                            "Result", "Return find product success");

                } catch (Exception e) {
                    // Any exception from parsing or navigation is shown as an error notification
                    // and printed.
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                // stop progress notification
                mainDashboardActivity.showProgress(false, true);
                // The click listener passed to the error handler refocuses the code field so the
                // user can retype a code.
                RenbevanErrorHandler.onWrongWsResultStatus(
                        result
                        , ReturnDetailsFragment.class.getCanonicalName()
                        , "Find product for order failed"
                        , mainDashboardActivity
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.focusCodeInput(mTxtItemCode, mainDashboardActivity);
                            }
                        });
            }

            @Override
            public void onError(String errorMessage) {
                // Transport failures pass only their message to the error notification.
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, errorMessage);
            }
        };

        // The request uses the application context; the result returns through one of the three
        // listener methods.
        WSRequest.findOrderProduct(getActivity().getApplicationContext(), itemCode, wrFindProductListener);

    }

    /**
     * Asks the server to remove the product first; the local list and totals change only in
     * onSuccess.
     */
    public void removeItem(final int productID) {
        // hide keyboard if its open
        hideKeyboard(getActivity());
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);

        WSRequest.WSRequestListener wrRemoveProductListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    ReturnDetailsItem selectedItem = null;
                    // Finds the first item whose ID string equals the decimal form of productID;
                    // 42 matches "42" but not "042".
                    for (ReturnDetailsItem item : mReturnDetailsItems) {
                        if (String.valueOf(productID).equals(item.getID())) {
                            selectedItem = item;
                            break;
                        }
                    }
                    // After the removal the wrapped adapter must be notified; the list's own
                    // adapter is the header wrapper, so it is unwrapped first.
                    mReturnDetailsItems.remove(selectedItem);
                    // update listview
                    ((BaseAdapter) ((HeaderViewListAdapter) mOperationDetailsItemList
                            .getAdapter()).getWrappedAdapter()).notifyDataSetChanged();

                    mainDashboardActivity.showProgress(false, true);
                    // calculate new total and quantity
                    double calculatedTotal = 0;
                    // Recomputes the total and count the same way onCreateView does, so the header
                    // figures follow the shortened list.
                    for (ReturnDetailsItem item : mReturnDetailsItems) {
                        calculatedTotal = calculatedTotal + item.getItemTotal();
                    }

                    // show formatted total order sum
                    ((TextView) ReturnDetailsFragment.this.getView().
                            findViewById(R.id.txt_return_overview_total)).
                            setText(String.format("%.2f", calculatedTotal));
                    // show total order items quantity
                    ((TextView) ReturnDetailsFragment.this.getView()
                            .findViewById(R.id.txt_return_overview_quantity))
                            .setText(String.valueOf((mReturnDetailsItems.size())));
                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                // stop progress notification
                mainDashboardActivity.showProgress(false, true);
                // Unlike findProduct, no click listener is passed, so the error handler gets no
                // refocus action.
                RenbevanErrorHandler.onWrongWsResultStatus(
                        result
                        , ReturnDetailsFragment.class.getCanonicalName()
                        , "Remove order item failed"
                        , mainDashboardActivity
                        , null);
            }

            @Override
            public void onError(String errorMessage) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, errorMessage);
            }
        };

        // The int product id from the context menu is sent as is.
        WSRequest.removeSaleOrderItem(getActivity().getApplicationContext(), productID, wrRemoveProductListener);

    }

    /**
     * Scan product by item code
     */
    public void scanProduct() {
        // The progress indicator started here is stopped in onActivityResult when the scanner
        // returns.
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);

        // Scan action is handled in onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(ReturnDetailsFragment.this);
        integrator.initiateScan();
    }

    public void focusItemCodeInput() {
        // Selecting all text means the next typed or scanned code replaces the previous one.
        mTxtItemCode.selectAll();
        // focus text view to scan with keypad
        if (mTxtItemCode.requestFocus()) {
            // The keyboard is requested only if the field actually took focus.
            final InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Show the keyboard after a short delay
            mTxtItemCode.postDelayed(new Runnable() {
                                         @Override
                                         public void run() {
                                             // Focus is requested again in the delayed runnable so
                                             // the keyboard is shown for the field even if focus
                                             // moved during the 100 ms delay.
                                             mTxtItemCode.requestFocus();
                                             imm.showSoftInput(mTxtItemCode, InputMethodManager.SHOW_IMPLICIT);
                                         }
                                     }, 100);
        }
    }


    /**
     * Disable the soft keyboard when it is not needed
     */
    @Override
    public void hideKeyboard(Activity activity) {
        // Don't show the keyboard automatically on next start
        SHOW_KEYBOARD = false;

        // Hide the soft keyboard
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the code field's window token, so mTxtItemCode must already be set up when this is
        // called.
        imm.hideSoftInputFromWindow(mTxtItemCode.getWindowToken(), 0);
    }

    @Override
    public void onReturnFromBackPress() {
        // When auto scan is armed and on, the scanner is launched once and the flag cleared;
        // otherwise the code field is focused for typing.
        if (NEEDS_AUTO_SCAN && Utils.autoScanOn(getActivity())) {
            NEEDS_AUTO_SCAN = false;
            scanProduct();
        } else {
            focusItemCodeInput();
        }
        ((MainDashboardActivity) getActivity()).onSectionAttached(4);
        ((BaseAdapter) ((HeaderViewListAdapter) mOperationDetailsItemList.getAdapter()).getWrappedAdapter())
                .notifyDataSetChanged();

    }

    @Override
    public void onLeaveFromBackPress() {
        // Re-arms auto scan for the next visit and clears the dashboard highlight for section 4
        // that onAttach and onReturnFromBackPress set.
        NEEDS_AUTO_SCAN = true;
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(4);
    }
}
