/*
 * Shows the items of the active assemble document and lets the user look up a material by a typed
 * or scanned code, edit or delete rows, and finish the assemble. A lookup goes through
 * findMaterial to the web service, and a valid product opens AssembleMaterialInfoFragment on the
 * back stack. Delete and finish also call the web service and change local state only in their
 * success callbacks. The item list comes from the application object and is shown through an
 * AssembleDetailsAdapter behind a header row. The static NEEDS_AUTO_SCAN flag and SHOW_KEYBOARD
 * decide, in onStart and onReturnFromBackPress, whether to launch the scanner or focus the code
 * field.
 */
package lt.renbevan.picker.fragment.assemble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import lt.renbevan.picker.adapters.AssembleDetailsAdapter;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.AssembleDetailsItem;
import lt.renbevan.picker.scanner.IntentIntegrator;
import lt.renbevan.picker.scanner.IntentResult;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the back-navigation callbacks so the hosting activity can restore scanning or focus
 * when this fragment is shown again, and clear state when it is left.
 */
public class AssembleDetailsFragment extends Fragment implements FragmentReturnLeaveCallbacks {

    private ListView mAssembleDetailsItemList;
    private Button mBtnFinishAssemble;
    private List<AssembleDetailsItem> mAssembleDetailsItems;
    /**
     * Input class currently chosen for the code field; the numbers and letters buttons switch it,
     * and it starts as numeric.
     */
    private int mInputClassType = InputType.TYPE_CLASS_NUMBER;
    /**
     * Static, so every instance of this fragment shares it. True means the next onStart or return
     * from back press should launch the scanner when auto scan is on. It is cleared once the
     * scanner is launched and set again after a successful lookup and when leaving by back press.
     */
    private static boolean NEEDS_AUTO_SCAN = true;
    private String fragmentName;
    private String TAG;
    /**
     * Cleared by hideKeyboard so that the next onStart skips focusing the code field; onStart then
     * resets it to true.
     */
    private boolean SHOW_KEYBOARD = true;

    private EditText mTxtMaterialCode;
    private LinearLayout mKeyboardSwitch;
    /**
     * Last keyboard state seen by the layout listener, so views change only when the state flips
     * rather than on every layout pass.
     */
    private boolean mKeyboardIsOpened;
    /**
     * Passed unchanged as the second argument of every findAssembleMaterial request made here.
     */
    private int forInit = 0;
    /**
     * Kept in a field so onDestroyView can unregister the same listener object.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener;

    public static AssembleDetailsFragment newInstance() {
        AssembleDetailsFragment fragment = new AssembleDetailsFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        fragmentName = AssembleDetailsFragment.class.getCanonicalName();
        // Takes the item list from the application object. The adapter, the context-menu lookups
        // and the delete callback all work on this one reference.
        mAssembleDetailsItems = ((PickerLightApplication)getActivity().getApplication()).getAssembleDetailsList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_assemble_details, container, false);

        mTxtMaterialCode = (EditText) rootView.findViewById(R.id.txt_assemble_material);

        mBtnFinishAssemble = (Button) rootView.findViewById(R.id.btn_finish_assemble);
        mBtnFinishAssemble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAssemble();
                PickerLightApplication.gaSendEvent(AssembleDetailsFragment.class.getCanonicalName(),"Assemble","Click","Finish assemble");
            }
        });

        Button btnFinishAssembleKeyboard = (Button) rootView.findViewById(R.id.btn_finish_assemble_kbd);
        btnFinishAssembleKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAssemble();
                PickerLightApplication.gaSendEvent(AssembleDetailsFragment.class.getCanonicalName(),"Assemble","Click","Finish assemble");
            }
        });

        ImageButton btnScanMaterial = (ImageButton) rootView.findViewById(R.id.btn_scan_assemble_material);
        btnScanMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanProduct();
            }
        });

        mTxtMaterialCode.setInputType(InputType.TYPE_CLASS_NUMBER);

        mTxtMaterialCode.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mTxtMaterialCode.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so the Enter key counts only when a key event is
                // present, while DONE and SEARCH actions count even when event is null.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // An empty field still consumes the action by returning true, but sends no
                    // lookup.
                    if (mTxtMaterialCode.length() != 0) {
                        findMaterial(mTxtMaterialCode.getText().toString());
                        PickerLightApplication.gaSendEvent(AssembleDetailsFragment.class.getCanonicalName(), "Assemble", "Click", "Find material");
                        Utils.hideSoftKeyboard(getActivity());
                        LogUtils.LOGD(TAG, "onCreateView:  keyboard find material - " + mTxtMaterialCode.getText());
                    }
                    return true;
                }
                return false;
            }
        });

        rootView.findViewById(R.id.btn_scan_numbers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputClassType = InputType.TYPE_CLASS_NUMBER;
                mTxtMaterialCode.setInputType(mInputClassType);
            }
        });

        rootView.findViewById(R.id.btn_scan_letters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputClassType = InputType.TYPE_CLASS_TEXT;
                mTxtMaterialCode.setInputType(mInputClassType);
                // The second call replaces the first and adds the no-suggestions flag, so the
                // keyboard offers no word completions for codes.
                mTxtMaterialCode.setInputType(mInputClassType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        });

        mKeyboardSwitch = (LinearLayout)rootView.findViewById(R.id.keyboard_change_menu);
        // Needs the activity's container view, so it must run after the fragment is attached to
        // the activity.
        setListenerToRootView();

        PickerLightApplication pickerLightApplication = (PickerLightApplication) getActivity().getApplication();
        // Without an active document the product title stays as in the layout and only an error is
        // logged.
        if(pickerLightApplication.getAssembleActiveDocument() != null)
        {
            ((TextView)rootView.findViewById(R.id.txt_assemble_product_name)).setText(pickerLightApplication.getAssembleActiveDocument().getAssembleProductName());
        }
        else
        {
            LogUtils.LOGE(TAG, "ERROR getting active assemble document in assemble details.");
        }

        mAssembleDetailsItemList = (ListView) rootView.findViewById(R.id.lv_assemble_details_items);

        // The header is not selectable and occupies list position 0, so every data row's list
        // position is one higher than its index in mAssembleDetailsItems.
        mAssembleDetailsItemList.addHeaderView(inflater.inflate(R.layout.assemble_details_list_header, null, false), null, false);

        // Uses the application context so the adapter does not hold the activity.
        mAssembleDetailsItemList.setAdapter(new AssembleDetailsAdapter(getActivity().getApplicationContext(), mAssembleDetailsItems));

        // Long pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(mAssembleDetailsItemList);

        return rootView;
    }


    //Checking if keyboard is shown or not
    public void setListenerToRootView()
    {
        final View activityRootView = getActivity().findViewById(R.id.container);
        final ViewTreeObserver viewTreeObserver = activityRootView.getViewTreeObserver();
        // Bottom padding given to the list while the keyboard is open, computed as button height
        // minus vertical margin, so the last rows are not hidden behind the keyboard-switch bar.
        final int bottomPadding = getResources().getDimensionPixelSize(R.dimen.btn_height) - (getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin));

        viewTreeObserver.addOnGlobalLayoutListener(mKeyboardListener = new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Height of the window not covered by the container. With a 1920 px root and a
                // 1100 px container this is 820 px, above 200 dp (600 px at density 3), so the
                // keyboard counts as open.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

                if (heightDiff > Utils.dpToPx(getActivity(), 200))
                {
                    // Swaps the finish button for the keyboard-switch bar only on the
                    // closed-to-open transition.
                    if (!mKeyboardIsOpened)
                    {
                        mKeyboardSwitch.setVisibility(View.VISIBLE);
                        mBtnFinishAssemble.setVisibility(View.GONE);
                        mAssembleDetailsItemList.setPadding(0, 0, 0, bottomPadding);
                    }
                    mKeyboardIsOpened = true;
                }
                else
                {
                    // Restores the finish button and zero padding only when the state was open,
                    // then records it as closed.
                    if (mKeyboardIsOpened)
                    {
                        mKeyboardSwitch.setVisibility(View.GONE);
                        mBtnFinishAssemble.setVisibility(View.VISIBLE);
                        mAssembleDetailsItemList.setPadding(0, 0, 0, 0);
                        mKeyboardIsOpened = false;
                    }
                }
            }
        });
    }
    //ContextMenu for long click on ListView
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
     {
        // Only the item list gets a menu; other registered views get none.
        if (v.getId() == R.id.lv_assemble_details_items)
        {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            String[] menuItems = getResources().getStringArray(R.array.menu_assemble_details_actions);
            // Subtracts one for the header row: a long press on the first data row gives position
            // 1 and reads index 0.
            menu.setHeaderTitle(mAssembleDetailsItems.get(info.position - 1).getName());
            for (int i = 0; i < menuItems.length; i++)
            {
                // Each item's id equals its index in the string array, which is what
                // onContextItemSelected switches on.
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        String[] menuItems = getResources().getStringArray(R.array.menu_assemble_details_actions);
        // Id 0 reopens the material by its barcode for editing; id 1 deletes the row by its ID on
        // the server. Any other id does nothing but is still reported as handled.
        switch (item.getItemId()) {
            case 0:
                findMaterial(mAssembleDetailsItems.get(info.position - 1).getBarCode());
                PickerLightApplication.gaSendEvent(AssembleDetailsFragment.class.getCanonicalName(),"Assemble","Click","Assemble item edit");
                break;
            case 1:
                removeAssembleMaterial(mAssembleDetailsItems.get(info.position - 1).getID());
                PickerLightApplication.gaSendEvent(AssembleDetailsFragment.class.getCanonicalName(),"Assemble","Click","Assemble item delete");
                break;
        }
        return true;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Without auto scan the code field is focused unless hideKeyboard ran since the last
        // start. Otherwise SHOW_KEYBOARD is reset so the next start can focus again.
        if (!Utils.autoScanOn(getActivity()) && SHOW_KEYBOARD)
        {
            Utils.focusCodeInput(mTxtMaterialCode, getActivity());
        }
        else
        {
            SHOW_KEYBOARD = true;
        }

        // With auto scan on, the scanner opens once. The flag stops later starts from reopening it
        // until a lookup succeeds or the user leaves by back press.
        if(Utils.autoScanOn(getActivity()) && NEEDS_AUTO_SCAN)
        {
            scanProduct();
            NEEDS_AUTO_SCAN = false;
        }

        PickerLightApplication.gaSendScreenViewEvent(AssembleDetailsFragment.class.getCanonicalName());
    }

    @Override
    public void onDestroyView() {
        // Asks the content view's tree observer to drop mKeyboardListener before the fragment's
        // views are destroyed.
        final View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardListener);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        MainDashboardActivity mainDashboardActivity = ((MainDashboardActivity) getActivity());
        // Hides the progress indicator that scanProduct showed; this runs for every activity
        // result delivered here.
        mainDashboardActivity.showProgress(false, true);

        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        // Results that do not parse as a scan result are ignored beyond hiding the progress.
        if (scanResult != null)
        {
            String contents = scanResult.getContents();

            // A null content is treated as no code read, and the user is sent back to typing into
            // the code field.
            if(contents != null)
            {
                // put scanned code in code field
                mTxtMaterialCode.setText(contents);
                findMaterial(contents);
                PickerLightApplication.gaSendEvent(AssembleDetailsFragment.class.getCanonicalName(),"Assemble","Scan","Find material");
                LogUtils.LOGE(TAG, "onActivityResult: " + scanResult.toString());
            }
            else
            {
                LogUtils.LOGE(TAG, "onActivityResult: " + scanResult.toString());
                Utils.focusCodeInput(mTxtMaterialCode, mainDashboardActivity);
            }
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Marks section 6 in the dashboard; any other host activity is left alone.
        if (activity instanceof MainDashboardActivity)
            ((MainDashboardActivity) activity).onSectionAttached(6);
    }

    public void findMaterial(String code)
    {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();

        Utils.hideSoftKeyboard(getActivity());
        // Shows progress before the request. The success path hides it, and the error handlers are
        // left to report failures.
        mainDashboardActivity.showProgress(true, true);

        WSRequest.WSRequestListener wrFindMaterialListener = new WSRequest.WSRequestListener()
        {
            @Override
            public void onSuccess(JSONObject wsReturn)
            {
                try
                {
                    Utils.hideSoftKeyboard(getActivity());

                    // Every key read below is required; a missing key throws a JSON exception,
                    // which the catch block turns into an error notification.
                    JSONObject product = wsReturn.getJSONObject("Product");

                    JSONArray allAssembleMaterialInfo = product.getJSONArray("Infos");
                    JSONObject resultStatus = wsReturn.getJSONObject("ResultStatus");
                    int materialID = product.getInt("Id");
                    String materialName = product.getString("Name");
                    String code = product.getString("Code");
                    String barCode = product.getString("Barcode");
                    double minAssembleQuantity = product.getDouble("MOQ");
                    double alreadyAddedToAssemble = product.getJSONObject("ActiveDocument").getDouble("Quantity");
                    String unitOfMeasure = product.getString("UoM");
                    String assembleProductNote = product.getJSONObject("ActiveDocument").getString("Note");

                    // Three index-aligned arrays: entry i of each holds the name, value and image
                    // id of the i-th info object.
                    String[] nameOfAssembleMaterialInfo = new String[allAssembleMaterialInfo.length()];
                    String[] valueOfAssembleMaterialInfo = new String[allAssembleMaterialInfo.length()];
                    String[] imageIdOfAssembleMaterialInfoBitmap = new String[allAssembleMaterialInfo.length()];

                    for(int i = 0; i < allAssembleMaterialInfo.length(); i++)
                    {
                        LogUtils.LOGD("TEST", "Info  "+ i+":" + allAssembleMaterialInfo.getJSONObject(i).toString());
                        nameOfAssembleMaterialInfo[i] = allAssembleMaterialInfo.getJSONObject(i).getString("Name");
                        valueOfAssembleMaterialInfo[i] = allAssembleMaterialInfo.getJSONObject(i).getString("Value");
                        imageIdOfAssembleMaterialInfoBitmap[i]  =allAssembleMaterialInfo.getJSONObject(i).getString("ImageId");
                    }

                    // A product id of 1 or less is treated as a failed lookup and reported like a
                    // wrong result status. Dismissing the message returns focus to the code field.
                    if(materialID <= 1)
                    {
                        mainDashboardActivity.showProgress(false, true); //remove progress bar
                        Utils.hideSoftKeyboard(getActivity());
                        RenbevanErrorHandler.onWrongWsResultStatus(wsReturn, fragmentName, "Find material failed", mainDashboardActivity, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                Utils.focusCodeInput(mTxtMaterialCode, mainDashboardActivity);
                            }
                        });
                    }
                    else
                    {

                        AssembleDetailsItem assembleDetailsItem = new AssembleDetailsItem(materialID, code, barCode, materialName, alreadyAddedToAssemble, unitOfMeasure);
                        mainDashboardActivity.showProgress(false, true);
                        // Rearms auto scan so that returning from the info fragment launches the
                        // scanner again. The info fragment then replaces the container and is
                        // added to the back stack under its tag, so back press returns here.
                        NEEDS_AUTO_SCAN = true;
                        //open new fragment
                        mainDashboardActivity.getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out, R.anim.fade_in_duration_medium, R.anim.fade_out)
                                .replace(R.id.container, AssembleMaterialInfoFragment.newInstance(materialID, materialName,
                                        nameOfAssembleMaterialInfo, valueOfAssembleMaterialInfo, imageIdOfAssembleMaterialInfoBitmap, assembleDetailsItem, minAssembleQuantity, assembleProductNote),
                                        "assemble_material_info_fragment_tag").addToBackStack("assemble_material_info_fragment_tag").commit();
                        PickerLightApplication.gaSendEvent(AssembleDetailsFragment.class.getCanonicalName(),"Assemble","Result","Find assemble material");
                    }
                }
                catch (Exception e)
                {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }
            @Override
            public void onWrongResultStatus(JSONObject wsReturn) {
                RenbevanErrorHandler.onWrongWsResultStatus(wsReturn, fragmentName, "Find assemble material failed", mainDashboardActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.focusCodeInput(mTxtMaterialCode, mainDashboardActivity);
                    }
                });
            }
            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        // The lookup result arrives asynchronously through the listener above.
        WSRequest.findAssembleMaterial(getActivity().getApplicationContext(), forInit, code, wrFindMaterialListener);
    }

    public void removeAssembleMaterial(final int productID)
    {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();

        Utils.hideSoftKeyboard(getActivity());
        mainDashboardActivity.showProgress(true, true);

        WSRequest.WSRequestListener wrRemoveMaterialListener = new WSRequest.WSRequestListener()
        {
            @Override
            public void onSuccess(JSONObject wsReturn)
            {
                try
                {
                    // Finds the first row with the removed ID. If none matches, temp stays null
                    // and the list is left as it was.
                    AssembleDetailsItem temp = null;
                    for(AssembleDetailsItem assembleDetailsItemForDelete: mAssembleDetailsItems)
                    {
                        if(assembleDetailsItemForDelete.getID()== productID)
                        {
                            temp = assembleDetailsItemForDelete;
                            break;
                        }
                    }
                    // The ListView wraps the adapter in a HeaderViewListAdapter because of the
                    // header, so the original adapter is unwrapped before it is told to redraw.
                    mAssembleDetailsItems.remove(temp);
                    ((BaseAdapter)((HeaderViewListAdapter)mAssembleDetailsItemList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                    mainDashboardActivity.showProgress(false, true);
                }
                catch (Exception e)
                {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }
            @Override
            public void onWrongResultStatus(JSONObject wsReturn) {
                RenbevanErrorHandler.onWrongWsResultStatus(wsReturn, fragmentName, "Remove assemble material failed", mainDashboardActivity, null);
            }
            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        // The local row is removed only after the server reports success.
        WSRequest.removeAssembleMaterial(getActivity().getApplicationContext(), productID, wrRemoveMaterialListener);
    }
    public void confirmAssemble()
    {

        final MainDashboardActivity mainDashboardActivity = ((MainDashboardActivity) getActivity());

        // On success the listener re-reads getActivity rather than using the captured activity.
        mainDashboardActivity.showProgress(true, true); //start progress bar

        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener()
        {
            @Override
            public void onSuccess(JSONObject wsReturn)
            {
                ((MainDashboardActivity) getActivity()).showProgress(false, true); //remove progress bar

                // Clears the active assemble document in the application and then navigates to
                // drawer item 0, leaving this screen.
                Utils.hideSoftKeyboard(getActivity());
                ((PickerLightApplication) getActivity().getApplication()).setAssembleActiveDocument(null);

                ((MainDashboardActivity)getActivity()).onNavigationDrawerItemSelected(0);
                PickerLightApplication.gaSendEvent(AssembleDetailsFragment.class.getCanonicalName(),"Assemble","Click","Confirm assemble successful");
            }
            @Override
            public void onWrongResultStatus(JSONObject wsReturn)
            {
                RenbevanErrorHandler.onWrongWsResultStatus(wsReturn, fragmentName, "Confirm assemble failed", mainDashboardActivity, null);
            }
            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        WSRequest.commitActiveAssemble(getActivity().getApplicationContext(), wsRequestListener);
    }
    public void scanProduct()
    {
        MainDashboardActivity mainDashboardActivity = ((MainDashboardActivity) getActivity());

        mainDashboardActivity.showProgress(true, true);

        // Passing the fragment lets the scan result come back to this fragment's onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);

        integrator.initiateScan();
    }
    public void focusItemCodeInput() {
        // Selects the current text so the next typed or scanned code replaces it.
        mTxtMaterialCode.selectAll();
        if (mTxtMaterialCode.requestFocus()) {
			final InputMethodManager imm = (InputMethodManager)
			getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The 100 ms delay asks for focus again and shows the soft keyboard after the initial
            // focus request has been handled.
            mTxtMaterialCode.postDelayed(new Runnable()
            {
                public void run() {
                    mTxtMaterialCode.requestFocus();
                    imm.showSoftInput(mTxtMaterialCode, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        }
    }

    public void hideKeyboard()
    {
        // Tells the next onStart not to refocus the code field and bring the keyboard back.
        SHOW_KEYBOARD = false;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTxtMaterialCode.getWindowToken(), 0);
    }

    @Override
    public void onReturnFromBackPress()
    {
        // Either launches the scanner once, if it is needed and auto scan is on, or focuses the
        // code field. It then marks section 6 again and has the list redraw from the current
        // contents of mAssembleDetailsItems.
        if(NEEDS_AUTO_SCAN && Utils.autoScanOn(getActivity()))
        {
            NEEDS_AUTO_SCAN = false;
            scanProduct();
        }
        else
        {
            Utils.focusCodeInput(mTxtMaterialCode, getActivity());
        }

        ((MainDashboardActivity) getActivity()).onSectionAttached(6);

        ((BaseAdapter)((HeaderViewListAdapter) mAssembleDetailsItemList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
    }
    @Override
    public void onLeaveFromBackPress()
    {
        // Rearms auto scan so that the next time this screen starts it can open the scanner again.
        NEEDS_AUTO_SCAN = true;
        // Pops back-stack entries down to and including the one named
        // assemble_product_count_fragment_tag, then removes the menu highlight for section 6.
        getFragmentManager().popBackStackImmediate("assemble_product_count_fragment_tag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(6);
    }
}
