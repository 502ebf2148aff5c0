/*
 * Lets the picker look up a warehouse place, either typed into the code field or read by the
 * barcode scanner, and then opens WarehousePlaceChangeFragment with the place found. On creation,
 * and again on return via back press, it queries the product by item code and shows the product
 * lot's default warehouse place, keeping that code for the change screen. Typed text wrapped in
 * square brackets is parsed in place and treated as a product code whose default place is then
 * looked up. A global layout listener on the activity's container guesses whether the soft
 * keyboard is open and shows or hides the number/letter input switch. Every web request goes
 * through WSRequest, and the listeners drive the host MainDashboardActivity's progress indicator
 * and error notifications.
 */
package lt.renbevan.picker.fragment.iteminfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.fragment.order.FindCustomerFragment;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.RenbevanWarehousePlace;
import lt.renbevan.picker.scanner.IntentIntegrator;
import lt.renbevan.picker.scanner.IntentResult;
import lt.renbevan.picker.utils.RenbevanObjectsSerializator;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONObject;

public class WarehousePlaceFindFragment extends Fragment implements FragmentReturnLeaveCallbacks {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PRODUCT_LOT_ID = "product_lot_id";
    private static final String ARG_PRODUCT_NAME = "product_name";
    private static final String ARG_ITEM_CODE = "product_code";
    private boolean SHOW_KEYBOARD = true;
    private EditText mTxtWarehousePlaceCode;
    private int mProductLotId;
    private String mItemCode;
    private String mProductName;
    /**
     * Set only when the default-place lookup returns a non-empty code. It stays null until then
     * and keeps its last value if a later lookup finds nothing, and it is what gets passed on to
     * the change screen.
     */
    private String mDefaultWarehousePlace;
    private String TAG;
    private String fragmentName;
    private LinearLayout mKeyboardSwitch;
    /**
     * Remembers the last keyboard state seen by the layout listener, so the switch's visibility is
     * changed only on an open/closed transition, not on every layout pass.
     */
    private boolean mKeyboardIsOpened;
    private View mActivityRootView;
    /**
     * The container view and the listener registered on it are kept together so
     * removeRootViewListener can unregister exactly that listener later.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mRootLayoutListener;
    /*
     * `SEARCH_ALL_HIERARCHIES` -- passed to the product search. Updated from the
     * search preference in onStart.
     */
    private static boolean SEARCH_ALL_HIERARCHIES = true;

    public WarehousePlaceFindFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param productName  Name of selected product (in product info)
     * @param productLotId ID of selected product lot (in product info)
     * @param itemCode     Code of selected product
     * @return A new instance of fragment WarehousePlaceFindFragment.
     */
    public static WarehousePlaceFindFragment newInstance(String productName, int productLotId, String itemCode) {
        // Values go into the arguments Bundle rather than fields so the framework can recreate the
        // fragment with the same product data through the empty constructor.
        WarehousePlaceFindFragment fragment = new WarehousePlaceFindFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRODUCT_NAME, productName);
        args.putInt(ARG_PRODUCT_LOT_ID, productLotId);
        args.putString(ARG_ITEM_CODE, itemCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG is used for log lines and fragmentName for the error handler's context. Both are set
        // before the lookup below, whose failure path passes fragmentName.
        TAG = this.getClass().getSimpleName();
        fragmentName = WarehousePlaceFindFragment.class.getCanonicalName();

        // Without arguments the product name and item code stay null and the lot id stays 0, and
        // the lookup below then runs with a null item code.
        if (getArguments() != null) {
            mProductName = getArguments().getString(ARG_PRODUCT_NAME);
            mProductLotId = getArguments().getInt(ARG_PRODUCT_LOT_ID);
            mItemCode = getArguments().getString(ARG_ITEM_CODE);
        }
        // This runs before onStart, so the request uses whatever value the static
        // SEARCH_ALL_HIERARCHIES holds at that moment: the initial true, or the value a previous
        // onStart set. It casts the host to MainDashboardActivity, so any other host activity
        // would throw ClassCastException here.
        findDefaultWarehousePlace(mItemCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built fresh on each call, so every listener below is attached to the new
        // widgets each time the view is recreated.
        View rootView = inflater.inflate(R.layout.fragment_warehouse_place_find, container, false);

        mTxtWarehousePlaceCode = (EditText) rootView.findViewById(R.id.txt_warehouse_place_code);
        // Clearing the label when no name was passed keeps a stale value from the layout out of
        // view.
        if (mProductName != null) {
            ((TextView) rootView.findViewById(R.id.txt_product_name)).setText(mProductName);
        } else ((TextView) rootView.findViewById(R.id.txt_product_name)).setText("");

        ImageButton btnScanItem = (ImageButton) rootView.findViewById(R.id.btn_warehouse_place_scan);
        btnScanItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the external scanner, and the result comes back through onActivityResult.
                scanProduct();
            }
        });
        ((Button) rootView.findViewById(R.id.btn_find_warehouse_place)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Track custom event
                PickerLightApplication.gaSendEvent(WarehousePlaceFindFragment.class.getCanonicalName(), "Product info", "Click", "Find warehouse place");
                // The button sends the field's text as it is, even when empty. Only the editor
                // action below checks for empty input.
                findNewWarehousePlace(mTxtWarehousePlaceCode.getText().toString(), FindSource.Entered);
            }
        });
        int iconSize = getResources().getDimensionPixelSize(R.dimen.btn_icon_size);
        int buttonHeight = getResources().getDimensionPixelSize(R.dimen.btn_height);
        int leftBoundsPadding = buttonHeight - iconSize;
        Drawable dr = getResources().getDrawable(R.drawable.icon_scan_item);
        dr.setBounds(leftBoundsPadding, 0, iconSize + leftBoundsPadding, iconSize);

        mTxtWarehousePlaceCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mTxtWarehousePlaceCode.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mTxtWarehousePlaceCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On done/search action or the enter key, look up the entered warehouse place
                boolean handled = false;
                // Accepts the IME done or search action, or a hardware Enter key. The event is
                // null for pure IME actions, which is why it is null-checked before reading the
                // key code.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // An empty field sends no request, and the keyboard stays as it is.
                    if (mTxtWarehousePlaceCode.length() != 0) {
                        findNewWarehousePlace(mTxtWarehousePlaceCode.getText().toString(), FindSource.Entered);
                        PickerLightApplication.gaSendEvent(WarehousePlaceFindFragment.class.getCanonicalName(), "Product info", "Click", "Find warehouse place");
                        Utils.hideSoftKeyboard(getActivity());
                        LogUtils.LOGE(TAG, "onCreateView:  keyboard find location - " + mTxtWarehousePlaceCode.getText());
                    }
                    // The action is reported as handled even when the field was empty, so the IME
                    // does not run its own default action.
                    handled = true;
                }
                return handled;
            }
        });
        // Switches the soft keyboard to a numeric layout for codes made only of digits.
        rootView.findViewById(R.id.btn_scan_numbers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTxtWarehousePlaceCode.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        });
        // Restores the text layout with suggestions off, the same input type set when the view was
        // created.
        rootView.findViewById(R.id.btn_scan_letters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTxtWarehousePlaceCode.setInputType(InputType.TYPE_CLASS_TEXT);
                mTxtWarehousePlaceCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        });

        // The switch is looked up before the listener is registered because the listener toggles
        // its visibility.
        mKeyboardSwitch = (LinearLayout) rootView.findViewById(R.id.keyboard_change_menu);
        // Needs getActivity() to be non-null and to contain R.id.container, so it must run while
        // the fragment is attached.
        setListenerToRootView();

        mTxtWarehousePlaceCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // If item contains special parts(enclosed by `[]`), route it through proper method.
                if (!mTxtWarehousePlaceCode.getText().toString().equals("")) {
                    // Only text whose first character is '[' and whose last is ']' is routed. For
                    // example "[A1]" qualifies, while "[" alone fails because its only character
                    // is not also ']'.
                    if (mTxtWarehousePlaceCode.getText().toString().charAt(0) == '['
                            && mTxtWarehousePlaceCode.getText().toString().charAt(mTxtWarehousePlaceCode.getText().toString().length() - 1) == ']') {
                        // Replace the text with the parsed code and look up its default warehouse place
                        mTxtWarehousePlaceCode.setText(Utils.RenbevanScanProduct(mTxtWarehousePlaceCode.getText().toString()));
                        // setText above fires this watcher again with the parsed text, which is
                        // only routed again if it is itself bracketed. The lookup then reads the
                        // field after any such nested pass.
                        findDefaultWarehousePlace(mTxtWarehousePlaceCode.getText().toString());
                    }
                }
            }
        });
        return rootView;
    }

    public void setListenerToRootView() {
        // The listener is placed on the activity's container, not on this fragment's view, so the
        // height comparison covers the whole content area.
        final View activityRootView = getActivity().findViewById(R.id.container);
        // Drops any listener left from an earlier onCreateView, so this fragment keeps at most one
        // registered.
        removeRootViewListener();
        mActivityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(mRootLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getActivity() != null) {
                        // The difference is what the full window gives up beyond the container.
                        // For example, a root height of 1920 px and a container height of 1100 px
                        // give 820 px.
                        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                        // The threshold is 200 dp converted to pixels for the current density. At
                        // a density of 3 that is 600 px, so the 820 px above counts as an open
                        // keyboard.
                        if (heightDiff > Utils.dpToPx(getActivity(), 200)) { // if more than 200 dp, it's probably a keyboard...
                            // The switch is shown only on the closed-to-open transition, and the
                            // flag is set every time so later passes do nothing.
                            if (!mKeyboardIsOpened) mKeyboardSwitch.setVisibility(View.VISIBLE);
                            mKeyboardIsOpened = true;
                        } else if (mKeyboardIsOpened == true) {
                            mKeyboardSwitch.setVisibility(View.GONE);
                            mKeyboardIsOpened = false;
                        }
                    }
                }
            });
    }
    @Override
    public void onStart() {
        super.onStart();
        // With auto-scan off, focus goes to the code field to bring up the keyboard. SHOW_KEYBOARD
        // is reset to true in the other branch.
        if (!Utils.autoScanOn(getActivity()) && SHOW_KEYBOARD == true) Utils.focusCodeInput(mTxtWarehousePlaceCode, getActivity());
        else SHOW_KEYBOARD = true;

        // Getting the actual status for searching preferences. If preference is set to search
        // by all products, set value to `false`, otherwise `true`.
        if (Utils.searchAllProducts(getActivity()))
            SEARCH_ALL_HIERARCHIES = false;
        else SEARCH_ALL_HIERARCHIES = true;

        // Track the screen
        PickerLightApplication.gaSendScreenViewEvent(WarehousePlaceFindFragment.class.getCanonicalName());
    }

    @Override
    public void onDestroy() {
        // Unregisters the container listener so the activity's view tree no longer calls back into
        // this fragment after it is destroyed.
        removeRootViewListener();
        super.onDestroy();
    }

    private void removeRootViewListener() {
        // Both must be set, since the method is also called before the first registration, when
        // neither exists yet.
        if (mActivityRootView != null && mRootLayoutListener != null) {
            mActivityRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mRootLayoutListener);
        }
        // Clearing the reference makes a second call a no-op, even though mActivityRootView still
        // points at the old view.
        mRootLayoutListener = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a MainDashboardActivity host is told which menu section is active, here section 1.
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(1);
        }
    }

    // Scanner library activity result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null result means the activity result is not taken as a scan, and it is ignored.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // handle scan result
            String result = scanResult.getContents();
            // Null contents mean no code came back. The else branch logs the result and refocuses
            // the field so the code can be typed instead.
            if (result != null) {
                // setText runs the text watcher first, so a bracketed scan is also parsed and its
                // default place looked up. The lookup below uses the parsed text from the field.
                mTxtWarehousePlaceCode.setText(result);
                findNewWarehousePlace(mTxtWarehousePlaceCode.getText().toString(), FindSource.Scanned);
                PickerLightApplication.gaSendEvent(WarehousePlaceFindFragment.class.getCanonicalName(), "Product info", "Scan", "Find warehouse place");
                LogUtils.LOGE(TAG, "onActivityResult: " + scanResult.toString());
            } else {
                LogUtils.LOGE(TAG, "onActivityResult: " + scanResult.toString());
                // show keyboard
                Utils.focusCodeInput(mTxtWarehousePlaceCode, getActivity());
            }
        }
    }

    /**
     * The source value only labels the failure message, giving "Entered" or "Scanned" through
     * String.valueOf.
     */
    public void findNewWarehousePlace(String warehousePlaceCode, FindSource source) {
        Utils.hideSoftKeyboard(getActivity());
        final MainDashboardActivity mainDashboardActivity = ((MainDashboardActivity) getActivity());
        // Progress is shown before the request starts. Only the success path in this method turns
        // it off again.
        mainDashboardActivity.showProgress(true, true);

        WSRequest.WSRequestListener wrWarehousePlaceFindListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    Utils.hideSoftKeyboard(getActivity());
                    // The place is read from the "WHP" object of the response. A missing key
                    // throws and ends in the catch, which shows an error notification and opens no
                    // new screen.
                    JSONObject whp = result.getJSONObject("WHP");
                    RenbevanWarehousePlace wp = RenbevanObjectsSerializator.GetWarehousePlaceFromJSON(whp);

                    // Update the progress bar
                    mainDashboardActivity.showProgress(false, true);

                    // The change fragment replaces this one in R.id.container and goes on the back
                    // stack, so back returns here and onReturnFromBackPress refreshes the default
                    // place. mDefaultWarehousePlace may still be null if the default lookup has
                    // not yet found a code.
                    mainDashboardActivity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out, R.anim.fade_in_duration_medium, R.anim.fade_out)
                            .replace(R.id.container,
                                    WarehousePlaceChangeFragment.newInstance(mProductName, mProductLotId, wp, mItemCode, mDefaultWarehousePlace),
                                    "change_warehouse_place_fragment_tag").addToBackStack("change_warehouse_place_fragment_tag").commit();
                } catch (Exception ex) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, ex.getMessage());
                    ex.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                // Pressing the dialog button refocuses the code field so another code can be
                // entered right away.
                RenbevanErrorHandler.onWrongWsResultStatus(result, fragmentName, "Find new warehouse place " + String.valueOf(source) + " failed", mainDashboardActivity,
                        new View.OnClickListener() {
                            // on dialog button click
                            @Override
                            public void onClick(View v) {
                                Utils.focusCodeInput(mTxtWarehousePlaceCode, mainDashboardActivity);
                            }
                        });
            }
            @Override
            public void onError(String errMessage) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, errMessage);
            }
        };
        // The application context is passed so the request is not tied to the activity instance.
        WSRequest.findWarehousePlace(getActivity().getApplicationContext(), warehousePlaceCode, wrWarehousePlaceFindListener);
    }

    /**
     * Identifies how a code reached findNewWarehousePlace and appears only in failure messages.
     */
    private enum FindSource { Entered, Scanned }

    public void findDefaultWarehousePlace(String itemCode) {
        // The host is cast without a check, so this needs an attached MainDashboardActivity. The
        // response handlers also write through getView(), which needs the fragment's view to exist
        // by the time a response arrives.
        final MainDashboardActivity mainDashboardActivity = ((MainDashboardActivity) getActivity());
        mainDashboardActivity.showProgress(true, true);

        WSRequest.WSRequestListener wrFindProductListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // A null or missing ProductLot shows the "unspecified" text. A lot without
                    // DefaultWhp leaves the label as it was.
                    if (!result.isNull("ProductLot")) {
                        JSONObject productLot = result.getJSONObject("ProductLot");
                        if (!productLot.isNull("DefaultWhp")) {
                            JSONObject whp = productLot.getJSONObject("DefaultWhp");
                            RenbevanWarehousePlace wp = RenbevanObjectsSerializator.GetWarehousePlaceFromJSON(whp);
                            // A code that is null or empty shows the "unspecified" text and leaves
                            // mDefaultWarehousePlace unchanged.
                            if (wp.code != null && !wp.code.isEmpty()) {
                                ((TextView) getView().findViewById(R.id.txt_default_warehause_place))
                                        .setText(wp.code);
                                // The code is stored so it can be handed to
                                // WarehousePlaceChangeFragment when a new place is found.
                                mDefaultWarehousePlace = wp.code;
                            } else {
                                ((TextView) getView().findViewById(R.id.txt_default_warehause_place))
                                        .setText(getString(R.string.default_warehouse_place_unspecified));
                            }
                        }
                    } else {
                        ((TextView) getView().findViewById(R.id.txt_default_warehause_place))
                                .setText(getString(R.string.default_warehouse_place_unspecified));
                    }
                    // Update the progress bar
                    mainDashboardActivity.showProgress(false, true);

                } catch (Exception ex) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, ex.getMessage());
                    ex.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject result) {
                RenbevanErrorHandler.onWrongWsResultStatus(result, fragmentName, "Find default warehouse place failed",
                        mainDashboardActivity, null);
            }

            @Override
            public void onError(String errMessage) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, errMessage);
            }
        };

        // The flag is the inverted search preference set in onStart. Results arrive asynchronously
        // in wrFindProductListener.
        WSRequest.findProduct(getActivity().getApplicationContext(), itemCode, SEARCH_ALL_HIERARCHIES, wrFindProductListener);
    }

    // Scanner library fragment and result function
    public void scanProduct() {
        // The integrator is built on this fragment so the scan result is delivered to this
        // fragment's onActivityResult.
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.initiateScan();
    }

    @Override
    public void onReturnFromBackPress() {
        // The lookup uses the item code from the arguments, not any code typed or parsed into the
        // field, so the label returns to the original product's default place.
        findDefaultWarehousePlace(mItemCode);
        // The field is refocused after returning so the next code can be typed or scanned without
        // tapping it first.
        Utils.focusCodeInput(mTxtWarehousePlaceCode, getActivity());
        ((MainDashboardActivity) getActivity()).onSectionAttached(1);
    }
    @Override
    public void onLeaveFromBackPress() {
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(1);
    }
}
