/*
 * Starts an order by finding a customer from typed text, a barcode scan or bracketed scanner input
 * in the text field, or by fetching existing sale or purchase orders for editing. Every customer
 * search ends in startCustomerListFragment, which swaps the activity's shared container for a
 * customer list. The edit path goes through getOperationForEdit, which queries the web service and
 * swaps in an order list. A global layout listener on the activity's container compares heights to
 * show a keyboard-type switcher while the soft keyboard is up, and onDestroyView removes that same
 * listener. NEEDS_AUTO_SCAN is cleared after an automatic scan and reset in onLeaveFromBackPress,
 * so with auto scan enabled the scanner opens once per entry.
 */
package lt.renbevan.picker.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.RenbevanCustomerInfo;
import lt.renbevan.picker.scanner.IntentIntegrator;
import lt.renbevan.picker.scanner.IntentResult;
import lt.renbevan.picker.utils.RenbevanObjectsSerializator;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most methods cast getActivity() to MainDashboardActivity, so this fragment must be hosted by
 * that activity or the first cast throws ClassCastException.
 */
public class FindCustomerFragment extends Fragment implements FragmentReturnLeaveCallbacks {

    /**
     * Checked in onStart: when false, the field is not focused and the flag is set back to true,
     * so it suppresses focusing for one start only.
     */
    private boolean SHOW_KEYBOARD = true;
    /**
     * Last observed keyboard state, so the switcher's visibility changes only when the keyboard
     * opens or closes, not on every layout pass.
     */
    private boolean mKeyboardIsOpened;
    private LinearLayout mKeyboardSwitch;
    /**
     * Kept so onDestroyView can remove exactly the instance registered in setListenerToRootView.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private EditText mTxtFindCustomer;
    /**
     * True means the next onStart or return from back press should launch the scanner if auto scan
     * is enabled. It is set false once a scan is launched and true again when leaving by back
     * press.
     */
    private boolean NEEDS_AUTO_SCAN = true;
    private String TAG = getClass().getSimpleName();
    /**
     * Passed to RenbevanErrorHandler as the source name when the web service reports a bad status.
     */
    private String fragmentName = FindCustomerFragment.class.getCanonicalName();



    public FindCustomerFragment() {}

    public static FindCustomerFragment newInstance() {
        FindCustomerFragment fragment = new FindCustomerFragment();
        return fragment;
    }

    /**
     * Wires every control on each view creation. Only the text field and keyboard switcher are
     * kept in fields; the other controls live only in their listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_find_customer, container, false);

        mTxtFindCustomer = (EditText) rootView.findViewById(R.id.txt_customer_name);
        Button btFindCustomer = (Button) rootView.findViewById(R.id.btn_find_customer);
        btFindCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the keyboard action, this button searches even when the field is empty.
                startCustomerListFragment(mTxtFindCustomer.getText().toString());
                PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(), "Order", "Click", "Find customer");
            }
        });

        //Get sale orders for edit. isSaleOrder = true, time period = last week
        Button btnGetSaleOrderForEdit = (Button) rootView.findViewById(R.id.btn_get_sale_order_for_edit);
        btnGetSaleOrderForEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(getActivity());
                // Sale orders always use the last-week date and ignore the purchase-days
                // preference used below.
                getOperationForEdit(true, Utils.getLastWeeksDate());
                PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(), "Order", "Click", "Get sale order for edit");
            }
        });

        //Get purchase orders for edit. isSaleOrder = false, time period = settings value (7 days for default)
        Button btnGetPurchaseOrderForEdit = (Button) rootView.findViewById(R.id.btn_get_purchase_order_for_edit);
        btnGetPurchaseOrderForEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(getActivity());
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
                // The preference holds a number of days as a string. When it is unset, "7" is
                // used, and Utils.getSpecifiedWsDate turns it into the start date for the query.
                String specifiedDays = pref.getString(getString(R.string.pref_purchase_doc_date), "7");
                getOperationForEdit(false, Utils.getSpecifiedWsDate(specifiedDays));
                PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(), "Order", "Click", "Get purchase order for edit");
            }
        });


        final Button btnScanCustomer = (Button) rootView.findViewById(R.id.btn_scan_customer);
        btnScanCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanCustomer();
            }
        });

        int dmButtonIconSize = getResources().getDimensionPixelSize(R.dimen.btn_icon_size);
        int dmButtonHeight = getResources().getDimensionPixelSize(R.dimen.btn_height);
        // Insets the scan icon from the left by the button height minus the icon size. For
        // example, a 48 px button with a 24 px icon gives bounds of 24 to 48 across and 0 to 24
        // down.
        int dmLeftBoundsPadding = dmButtonHeight - dmButtonIconSize;
        Drawable drScanDrawable = getResources().getDrawable(R.drawable.icon_scan_item);
        drScanDrawable.setBounds(dmLeftBoundsPadding, 0, dmButtonIconSize + dmLeftBoundsPadding, dmButtonIconSize);
        // setCompoundDrawables draws with the bounds set above rather than the drawable's
        // intrinsic size.
        btnScanCustomer.setCompoundDrawables(drScanDrawable, null, null, null);



        mTxtFindCustomer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Shows a search key on the keyboard, which the listener below handles the same way as
        // Done or Enter.
        mTxtFindCustomer.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mTxtFindCustomer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the action, so the keyboard's default handling does not
                // also run.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An empty field still consumes the action but starts no search.
                    if (mTxtFindCustomer.length() != 0) {
                        startCustomerListFragment(mTxtFindCustomer.getText().toString());
                        PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(), "Order", "Click", "Find customer");
                        Utils.hideSoftKeyboard(getActivity());
                        LogUtils.LOGE(TAG, "onCreateView:  keyboard find customer - " + mTxtFindCustomer.getText());
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // This button and the next sit in the keyboard switcher and only change the field's
        // keyboard type; the text already entered stays.
        rootView.findViewById(R.id.btn_scan_numbers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTxtFindCustomer.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        });
        rootView.findViewById(R.id.btn_scan_letters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTxtFindCustomer.setInputType(InputType.TYPE_CLASS_TEXT);
                mTxtFindCustomer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        });

        mKeyboardSwitch = (LinearLayout) rootView.findViewById(R.id.keyboard_change_menu);
        // Must run after mKeyboardSwitch is found, because the listener shows and hides it.
        setListenerToRootView();

        mTxtFindCustomer.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Text wrapped in square brackets is treated as scanner input. It is replaced by
            // Utils.RenbevanScanProduct's result and the search starts at once. The empty check keeps
            // charAt(0) from throwing on an empty field.
            public void afterTextChanged(Editable editable) {
                if (!mTxtFindCustomer.getText().toString().equals("") && mTxtFindCustomer.getText().toString().charAt(0) == '[' && mTxtFindCustomer.getText().toString().charAt(mTxtFindCustomer.getText().toString().length() - 1) == ']') {
                    // setText fires this watcher again, and the bracket test on the new text
                    // decides whether another replacement and search follow.
                    mTxtFindCustomer.setText(Utils.RenbevanScanProduct(mTxtFindCustomer.getText().toString()));
                    startCustomerListFragment(mTxtFindCustomer.getText().toString());
                }
            }
        });

        return rootView;
    }


    public void setListenerToRootView() {
        // Uses the activity's container rather than this fragment's view, so the measurement
        // covers the whole content area that the keyboard shrinks.
        final View activityRootView = getActivity().findViewById(R.id.container);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener can still fire after the fragment detaches, when
                        // getActivity() is null and dpToPx has no context.
                        if (getActivity() != null) {
                            // A root height above the container's by more than 200 dp counts as
                            // the keyboard being open. For example, if 200 dp is 400 px, a gap of
                            // 820 px opens the switcher and a gap of 100 px closes it.
                            int heightDiff = activityRootView.getRootView()
                                    .getHeight() - activityRootView.getHeight();
                            if (heightDiff > Utils
                                    .dpToPx(getActivity(), 200)) {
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
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardActivity.findViewById(R.id.vw_main_dashboard_transperant).setVisibility(View.VISIBLE);

        mainDashboardActivity.findViewById(R.id.vw_main_dashboard_transperant).setVisibility(View.GONE);

        // The field gets focus only when auto scan is off; with auto scan on, the scanner below
        // takes over.
        if(!Utils.autoScanOn(getActivity()) && SHOW_KEYBOARD){
            Utils.focusCodeInput(mTxtFindCustomer, mainDashboardActivity);
        }else{
            SHOW_KEYBOARD = true;
        }

        //Start auto scan if it is on and it is first entry
        if (Utils.autoScanOn(getActivity()) && NEEDS_AUTO_SCAN) {
            scanCustomer();
            // Cleared after launching, because onStart runs again when the scanner activity
            // returns and would otherwise rescan.
            NEEDS_AUTO_SCAN = false;
        }

        PickerLightApplication.gaSendScreenViewEvent(FindCustomerFragment.class.getCanonicalName());
    }

    @Override
    public void onDestroyView() {

        // Must use the same container and listener instance as setListenerToRootView. Otherwise
        // the listener outlives the view and keeps toggling a detached switcher.
        getActivity().findViewById(R.id.container)
                .getViewTreeObserver()
                .removeOnGlobalLayoutListener(mLayoutListener);

        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof MainDashboardActivity){
            ((MainDashboardActivity)activity).onSectionAttached(2);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        // Hides the progress shown by scanCustomer for every result, including cancelled scans.
        mainDashboardActivity.showProgress(false, true);
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // A null parse result leaves the screen as it is; only a parsed scan result goes on.
        if (scanResult != null) {
            String contents = scanResult.getContents();
            if (contents != null) {
                //Success
                mTxtFindCustomer.setText(contents);
                // Searches with the raw scan contents. Unlike the text watcher, no bracket
                // stripping is applied.
                startCustomerListFragment(contents);
                PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(), "Order", "Scan", "Find customer");
                LogUtils.LOGE(TAG, "onActivityResult: " + scanResult.toString());

            } else {
                //Cancel
                LogUtils.LOGE(TAG, "onActivityResult: " + scanResult.toString());
                // A cancelled scan returns the user to manual entry with focus on the field.
                Utils.focusCodeInput(mTxtFindCustomer, mainDashboardActivity);
            }
        }
    }

    public void scanCustomer() {
        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();

        // The progress stays up until onActivityResult hides it.
        mainDashboardActivity.showProgress(true, true);

        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.initiateScan();
    }

    /**
     * Every customer search ends here. The list gets the raw search string, and the transaction
     * goes on the back stack so Back returns to this screen. Committing while allowing state loss
     * lets this run from callbacks such as scan results that may come after the activity saved its
     * state, but the transaction may then not be restored.
     */
    public void startCustomerListFragment(String searchString) {
        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        Utils.hideSoftKeyboard(mainDashboardActivity);
        mainDashboardActivity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.fade_in_duration_medium, R.anim.fade_out,
                        R.anim.fade_in_duration_medium, R.anim.fade_out)
                .replace(R.id.container, CustomersListFragment.newInstance(searchString), "customers_list_fragment_tag")
                .addToBackStack("customers_list_fragment_tag")
                .commitAllowingStateLoss();
    }


    /**
     * Requests orders for editing with dateFrom, for sale documents when isSaleOrder is true and
     * purchase documents when false, and shows progress until a successful response hides it.
     */
    public void getOperationForEdit(final boolean isSaleOrder, String dateFrom) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);
        WSRequest.WSRequestListener wrGetSaleOrderForEdit = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonSaleOrderArray = jsonObject.getJSONArray("Documents");
                    mainDashboardActivity.showProgress(false, true);
                    // An empty array shows a not-found notice instead of opening an empty list,
                    // and isSaleOrder picks the notice text.
                    if (jsonSaleOrderArray.length() > 0) {
                        int[] saleOrderForEditIds = new int[jsonSaleOrderArray.length()];
                        String[] saleOrderForEditDocNos = new String[jsonSaleOrderArray.length()];
                        RenbevanCustomerInfo[] saleOrderForEditCustomers = new RenbevanCustomerInfo[jsonSaleOrderArray.length()];
                        String[] saleOrderForEditDates = new String[jsonSaleOrderArray.length()];
                        // Fills four parallel arrays indexed alike. For example, with three
                        // documents, index 1 of each array holds the second document's Id, DocNo,
                        // Date and customer.
                        for (int i = 0; i < jsonSaleOrderArray.length(); i++) {
                            saleOrderForEditIds[i] = jsonSaleOrderArray.getJSONObject(i).getInt("Id");
                            saleOrderForEditDocNos[i] = jsonSaleOrderArray.getJSONObject(i).getString("DocNo");
                            saleOrderForEditDates[i] = jsonSaleOrderArray.getJSONObject(i).getString("Date");
                            JSONObject jsonCustomer = jsonSaleOrderArray.getJSONObject(i).getJSONObject("Customer");
                            saleOrderForEditCustomers[i] = RenbevanObjectsSerializator.GetRenbevanCustomerInfoFromJSON(jsonCustomer);
                        }
                        mainDashboardActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(
                                        R.anim.fade_in_duration_medium, R.anim.fade_out,
                                        R.anim.fade_in_duration_medium, R.anim.fade_out)
                                .replace(R.id.container,
                                        OrderForEditListFragment.newInstance(saleOrderForEditIds, saleOrderForEditDocNos, saleOrderForEditDates, saleOrderForEditCustomers, isSaleOrder),
                                        "sale_product_for_edit_list_fragment_tag")
                                .addToBackStack("sale_product_for_edit_list_fragment_tag")
                                .commitAllowingStateLoss();
                        // The same analytics label is sent for both sale and purchase results.
                        PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(), "Order", "Result", "Get sale orders for edit success");
                    } else {
                        if(isSaleOrder){
                            RenbevanErrorHandler.dataNotFoundNotification(
                                    mainDashboardActivity,
                                    FindCustomerFragment.this.getActivity().getResources().getString(R.string.notification_sale_orders_not_found_body), null);
                        }else{
                            RenbevanErrorHandler.dataNotFoundNotification(
                                    mainDashboardActivity,
                                    FindCustomerFragment.this.getActivity().getResources().getString(R.string.notification_sales_not_found_body), null);
                        }
                    }
                } catch (Exception e) {
                    // Any missing key or wrong type in the response lands here and is shown as an
                    // error notification, and no list opens.
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Get sale orders for edit failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        WSRequest.getOrdersForEdit(getActivity().getApplicationContext(), dateFrom, isSaleOrder, wrGetSaleOrderForEdit);
    }

    @Override
    public void onReturnFromBackPress() {
        //After return to find customer fragment
        if (NEEDS_AUTO_SCAN && Utils.autoScanOn(getActivity())) {
            NEEDS_AUTO_SCAN = false;
            scanCustomer();
        } else {
            Utils.focusCodeInput(mTxtFindCustomer, getActivity());
        }

        ((MainDashboardActivity) getActivity()).onSectionAttached(2);
    }

    @Override
    public void onLeaveFromBackPress() {
        // Re-arms the automatic scan for the next time this screen is entered.
        NEEDS_AUTO_SCAN = true;
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(2);
    }

}
