/*
 * Lets a user look up a product by typing a code, by launching a barcode scan through
 * IntentIntegrator, or by text arriving in the code field wrapped in square brackets, which
 * Utils.RenbevanScanProduct turns into a product code. Every path ends in findProduct, which sends
 * WSRequest.findProduct and on success unpacks the JSON reply into parallel arrays and adds an
 * ItemInfoFragment on top. The static NEEDS_AUTO_SCAN flag is shared by onStart, the success
 * handler and the back-press callbacks so that auto scan starts once per visit. A global layout
 * listener on the activity container shows the keyboard switch menu only while the soft keyboard
 * takes up the screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.constants.RenbevanTypes;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.scanner.IntentIntegrator;
import lt.renbevan.picker.scanner.IntentResult;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanProductFragment extends Fragment implements FragmentReturnLeaveCallbacks {

    private String TAG;
    private String fragmentName;
    private EditText mTxtItemCode;
    /**
     * Last input class chosen with the numbers or letters buttons; it starts as numeric, matching
     * the field's default input type.
     */
    private int mInputClassType = InputType.TYPE_CLASS_NUMBER;
    private LinearLayout mKeyboardSwitch;
    /**
     * Last keyboard state seen by the layout listener, so the switch menu's visibility changes
     * only when that state flips.
     */
    private boolean mKeyboardIsOpened;
    private View mActivityRootView;
    private ViewTreeObserver.OnGlobalLayoutListener mRootLayoutListener;

    /**
     * Static, so one value is shared by all instances; it is recomputed in onStart and sent with
     * every findProduct request.
     */
    private static boolean SEARCH_ALL_HIERARCHIES = true;
    private boolean SHOW_KEYBOARD = true;

    /**
     * Static and shared by all instances: true means the next onStart or return from back press
     * may launch the scanner. It is cleared when a scan starts and set again after a successful
     * find or when leaving by back press.
     */
    private static boolean NEEDS_AUTO_SCAN = true;

    /**
     * Returns a new instance of this fragment.
     */
    public static ScanProductFragment newInstance() {
        ScanProductFragment fragment = new ScanProductFragment();
        return fragment;
    }

    public ScanProductFragment () {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        fragmentName = ScanProductFragment.class.getCanonicalName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The third argument is false because the fragment manager attaches the returned view to
        // the container itself.
        View rootView = inflater.inflate(R.layout.fragment_scan_item, container, false);

        // get text UI items
        mTxtItemCode = (EditText) rootView.findViewById(R.id.txt_scan_item_code);

        // if find button was pressed
        Button btnFind = (Button) rootView.findViewById(R.id.btn_scan_find);
        btnFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerLightApplication.gaSendEvent(ScanProductFragment.class.getCanonicalName(), "Product info", "Click", "Find product");

                // Searches whatever is in the field, even an empty string; only the keyboard
                // action below checks the length first.
                findProduct(mTxtItemCode.getText().toString(), RenbevanTypes.FindSource.Entered);
            }
        });

        // if scan button was pressed
        final Button btnScanProduct = (Button) rootView.findViewById(R.id.btn_scan_item);
        btnScanProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanProduct();
            }
        });

        // scan button icon bounds
        int dmButtonIconSize = (int) getResources().getDimensionPixelSize(R.dimen.btn_icon_size);
        int dmButtonHeight = (int) getResources().getDimensionPixelSize(R.dimen.btn_height);
        // Left inset that keeps the icon in a square as tall as the button, e.g. height 48px and
        // icon 24px give inset 24 and bounds (24, 0, 48, 24).
        int dmLeftBoundsPadding = dmButtonHeight - dmButtonIconSize;
        Drawable drScanDrawable = getResources().getDrawable(R.drawable.icon_scan_item);
        drScanDrawable.setBounds(dmLeftBoundsPadding, 0, dmButtonIconSize + dmLeftBoundsPadding, dmButtonIconSize + 0);

        // setCompoundDrawables uses the bounds set above, unlike the WithIntrinsicBounds variant,
        // which would reset them.
        btnScanProduct.setCompoundDrawables(drScanDrawable, null, null, null);

        // Item code text editing
        // show numbers keyboard by default
        mTxtItemCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        mTxtItemCode.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mTxtItemCode.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // IME actions arrive with a null keyEvent, so the key code is read only when an
                // event exists; a hardware Enter key is accepted as well.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    if (mTxtItemCode.length() != 0) {
                        // make WS request
                        findProduct(mTxtItemCode.getText().toString(), RenbevanTypes.FindSource.Entered);
                        PickerLightApplication.gaSendEvent(ScanProductFragment.class.getCanonicalName(), "Product info", "Click", "Find product");

                        // close keyboard
                        Utils.hideSoftKeyboard(getActivity());

                        LogUtils.LOGE(TAG, "onCreateView:  keyboard find product - " + mTxtItemCode.getText());
                    }
                    // The action is consumed even when the field is empty, so an empty Done or
                    // Search does nothing at all.
                    handled = true;
                }
                return handled;
            }
        });

        // show Numbers Keyboard Inpt Method
        View btnNumbers = rootView.findViewById(R.id.btn_scan_numbers);
        btnNumbers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputClassType = InputType.TYPE_CLASS_NUMBER;
                mTxtItemCode.setInputType(mInputClassType);
            }
        });

        // show Alpha Keyboard Inpt Method
        View btnLetters = rootView.findViewById(R.id.btn_scan_letters);
        btnLetters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputClassType = InputType.TYPE_CLASS_TEXT;
                mTxtItemCode.setInputType(mInputClassType);
                // The second call adds the no-suggestions flag on top of the plain text class, so
                // the keyboard does not offer word completions for codes.
                mTxtItemCode.setInputType(mInputClassType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        });

        // keyboard switch menu is shown only while the soft keyboard is open
        mKeyboardSwitch = (LinearLayout) rootView.findViewById(R.id.keyboard_change_menu);
        // Must run after mKeyboardSwitch is found, because the listener it installs changes that
        // view's visibility.
        setListenerToRootView();

        //In this event handler we handle the scanned data
        mTxtItemCode.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // This runs after every edit, including the setText below, which fires it again for
            // the converted text; that text is searched a second time only if it is also
            // bracket-wrapped.
            public void afterTextChanged(Editable editedText) {

                //Check if data has been scanned - text is wrapped in square brackets
                if (mTxtItemCode.getText().toString().equals("")) {
                    // do nothing

                } else if(mTxtItemCode.getText().toString().charAt(0) == '['
                    && mTxtItemCode.getText().toString().charAt(mTxtItemCode.getText().toString().length()-1) == ']') {

                    //Now we convert the scanned data into a product code and search for it
                    mTxtItemCode.setText(Utils.RenbevanScanProduct(mTxtItemCode.getText().toString()));
                    // Searches with the converted code, after setText has replaced the bracketed
                    // text in the field.
                    findProduct(mTxtItemCode.getText().toString(), RenbevanTypes.FindSource.Scanned);
                }
           }
        });

        return rootView;
    }

    /**
     * Shows the keyboard switch menu while the soft keyboard is open
     */
    public void setListenerToRootView(){

        // Height is measured on the activity's container rather than on this fragment's view,
        // because the container shrinks when the keyboard opens.
        final View activityRootView = getActivity().findViewById(R.id.container);
        // Any listener from an earlier onCreateView is removed first, so recreating the view does
        // not stack several listeners on the container.
        removeRootViewListener();
        mActivityRootView = activityRootView;
        mRootLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener can outlive the fragment's attachment; with no activity there is
                // nothing to measure against, so the event is ignored.
                if (getActivity() != null) {
                    // The gap between the window's root height and the container height is the
                    // space taken by the keyboard and system bars, e.g. 1920 minus 1100 gives
                    // 820px.
                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                    // The 200dp limit is converted to pixels for the device, e.g. 600px at density
                    // 3, so 820px counts as an open keyboard.
                    if (heightDiff > Utils.dpToPx(getActivity(), 200.0F)) { // if more than 200 dp, it's probably a keyboard...
                        if (!mKeyboardIsOpened) {
                            mKeyboardSwitch.setVisibility(View.VISIBLE);
                        }
                        mKeyboardIsOpened = true;
                    } else if (mKeyboardIsOpened) {
                        mKeyboardSwitch.setVisibility(View.GONE);
                        mKeyboardIsOpened = false;
                    }
                }
            }
        };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(mRootLayoutListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Assumes the host is MainDashboardActivity; any other activity would make this cast
        // throw.
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();

        // Focus transparent view
        mainDashboardActivity.findViewById(R.id.vw_main_dashboard_transperant).setVisibility(View.VISIBLE);
        mainDashboardActivity.findViewById(R.id.vw_main_dashboard_transperant).setVisibility(View.GONE);

        // show keyboard and do autofocus
        if (!Utils.autoScanOn(getActivity()) && SHOW_KEYBOARD) {
            // focus product code input method
            Utils.focusCodeInput(mTxtItemCode, mainDashboardActivity);

        } else {
            // reset show keyboard flag, which will be used again
            SHOW_KEYBOARD = true;
        }

        // perform auto scan if option is enabled
        if (Utils.autoScanOn(getActivity()) && NEEDS_AUTO_SCAN) {
            // Launching the scanner clears the flag, so a later onStart in the same visit does not
            // open the scanner again.
            scanProduct();
            NEEDS_AUTO_SCAN = false;
        }

        // how much hierarchical depth will be used?
        if (Utils.searchAllProducts(getActivity())) {
            // The flag is set false when the searchAllProducts setting is on and true when it is
            // off; findProduct sends this value with the request.
            SEARCH_ALL_HIERARCHIES = false;
        } else {
            SEARCH_ALL_HIERARCHIES = true;
        }

        // Send screen view in Analytics
        PickerLightApplication.gaSendScreenViewEvent(ScanProductFragment.class.getCanonicalName());
    }

    /**
     * Destroy the fragment
     */
    @Override
    public void onDestroy() {
        // Removes the container listener, which would otherwise stay registered on the activity's
        // view tree after this fragment is destroyed.
        removeRootViewListener();
        super.onDestroy();
    }

    private void removeRootViewListener() {
        if (mActivityRootView != null && mRootLayoutListener != null) {
            // removeGlobalOnLayoutListener is the older name of removeOnGlobalLayoutListener and
            // needs the same listener instance that was added, which is why it is kept in a field.
            mActivityRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mRootLayoutListener);
        }
        mRootLayoutListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // retrieve main dashboard activity
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        // Hides the progress shown by scanProduct before the result is read, so it is hidden
        // whether the scan succeeded, was cancelled or was not a scan at all.
        mainDashboardActivity.showProgress(false, true);

        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // A null result is ignored, leaving the field and focus unchanged.
        if (scanResult != null) {
            // handle scan result
            String item_code = scanResult.getContents();
            if (item_code != null) {
                // perform WS request
                mTxtItemCode.setText(item_code);
                findProduct(item_code, RenbevanTypes.FindSource.Scanned);
                PickerLightApplication.gaSendEvent(ScanProductFragment.class.getCanonicalName(), "Product info", "Scan", "Find product");
                LogUtils.LOGE(TAG, "onActivityResult: " + scanResult.toString());
            } else {
                // nothing was scanned, focus code input for manual entry
                LogUtils.LOGE(TAG, "onActivityResult: " + scanResult.toString());
                Utils.focusCodeInput(mTxtItemCode, mainDashboardActivity);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(1);
        }
    }

    /**
     * Find product in warehouse management system
     * @param searchSource ENUM can be FindSource.Entered or FindSource.Scanned
     */
    public void findProduct(final String itemCode, final RenbevanTypes.FindSource searchSource) {
        // show progress
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        // Keyboard hiding and the progress indicator happen before the request, so the user cannot
        // type while waiting.
        Utils.hideSoftKeyboard(mainDashboardActivity);
        mainDashboardActivity.showProgress(true, true);

        // define service request listener
        WSRequest.WSRequestListener wrFindProductListener
                = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    Utils.hideSoftKeyboard(getActivity());

                    // Reading Product Object
                    JSONObject jsonProduct = jsonObject.getJSONObject("Product");

                    // Getting product object attributes
                    int productID = jsonProduct.getInt("Id");
                    String productName = jsonProduct.getString("Name");

                    // Getting product details - First we get product information
                    JSONArray itemInfos = jsonProduct.getJSONArray("Infos");
                    JSONArray itemImages = jsonProduct.getJSONArray("Files");

                    // do validation of object product lot
                    int productLotID = 0;
                    if (!jsonObject.isNull("ProductLot")) {
                        // retrieve product lot object
                        JSONObject jsonProductLot = jsonObject.getJSONObject("ProductLot");
                        productLotID = jsonProductLot.getInt("Id");
                    }

                    // declare category of itemDetails
                    String[] itemDetailsNames = new String[itemInfos.length()];
                    String[] itemDetailsValue = new String[itemInfos.length()];
                    String[] itemDetailImages = new String[itemInfos.length()];
                    int[] itemImagesIDs = new int[itemImages.length()];
                    String[] itemImagesVersions = new String[itemImages.length()];
                    String[] itemImagesNotes = new String[itemImages.length()];

                    for(int i = 0; i < itemInfos.length(); i++) {
                        LogUtils.LOGD("TEST", "Info  " + i + ":" + itemInfos.getJSONObject(i).toString());

                        // get details
                        itemDetailsNames[i] = itemInfos.getJSONObject(i).getString("Name");
                        itemDetailsValue[i] = itemInfos.getJSONObject(i).getString("Value");
                        itemDetailImages[i] = itemInfos.getJSONObject(i).getString("ImageId");
                    }

                    // get image objects
                    for(int n = 0; n < itemImages.length(); n++) {
                        // get details
                        itemImagesIDs[n] = itemImages.getJSONObject(n).getInt("Id");
                        itemImagesVersions[n] = itemImages.getJSONObject(n).getString("Version");
                        itemImagesNotes[n] = itemImages.getJSONObject(n).getString("Note");
                    }

                    // hide progress indicator
                    mainDashboardActivity.showProgress(false, true);

                    // continue to item info fragment
                    NEEDS_AUTO_SCAN = true;
                    // Uses add rather than replace, so this fragment stays in the container under
                    // the new one, and the back stack entry lets back press return to it.
                    mainDashboardActivity.getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out, R.anim.fade_in_duration_medium, R.anim.fade_out)
                            .add(R.id.container, ItemInfoFragment.newInstance(productID, productName, itemImagesIDs, itemImagesVersions, itemImagesNotes, itemDetailsNames, itemDetailsValue, itemDetailImages, productLotID, itemCode), "item_info_fragment_tag")
                            .addToBackStack("item_info_fragment_tag")
                            .commit();

                    // send event to analytics
                    if (searchSource == RenbevanTypes.FindSource.Entered) {
                        PickerLightApplication.gaSendEvent(ScanProductFragment.class.getCanonicalName(), "Product info", "Result", "Find product entered success");
                    } else if (searchSource == RenbevanTypes.FindSource.Scanned) {
                        PickerLightApplication.gaSendEvent(ScanProductFragment.class.getCanonicalName(), "Product info", "Result", "Find product scanned success");
                    }
                } catch(Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                // The failure label includes the source, e.g. "Find product Scanned failed"; the
                // click listener puts focus back on the code field for another try.
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Find product " + String.valueOf(searchSource) + " failed", mainDashboardActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // focus product code input
                        Utils.focusCodeInput(mTxtItemCode, mainDashboardActivity);
                    }
                });
            }

            @Override
            public void onError(String message) {
                // show toast message
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        // perform WS request
        WSRequest.findProduct(getActivity().getApplicationContext(), itemCode, SEARCH_ALL_HIERARCHIES, wrFindProductListener);
    }

    /**
     * Show barcode scanner in order to find a product
     */
    public void scanProduct() {
        // show barcode reader
        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        // The progress shown here is hidden in onActivityResult when the scanner returns.
        mainDashboardActivity.showProgress(true, true);

        // lets perform scan
        IntentIntegrator integrator = new IntentIntegrator(ScanProductFragment.this);
        integrator.initiateScan();
    }

    public void hideKeyboard() {
        Utils.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onReturnFromBackPress() {
        // Starts a new scan only when the flag is set and auto scan is enabled; in every other
        // case the code field gets focus for manual entry.
        if (NEEDS_AUTO_SCAN && Utils.autoScanOn(getActivity())) {
            NEEDS_AUTO_SCAN = false;
            scanProduct();
        } else {
            Utils.focusCodeInput(mTxtItemCode, getActivity());
        }
        ((MainDashboardActivity) getActivity()).onSectionAttached(1);
    }

    @Override
    public void onLeaveFromBackPress() {
        // Re-arms auto scan for the next time this screen is shown after the user leaves it with
        // back press.
        NEEDS_AUTO_SCAN = true;
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(1);
    }
}
