/*
 * Lets the user pick how many units of an assembled product to build, then starts the assemble on
 * the server and opens its details screen. The product, its MOQ and the detail rows arrive as
 * newInstance arguments, are read in onCreate and are rendered in onCreateView. There the plus and
 * minus buttons step the quantity in MOQ units, and a text watcher warns when the typed value will
 * be rounded up. The done button runs three web requests in a chain, initAssemble, then
 * getActiveAssemble, then getActiveAssembleItems, each started from the previous success callback.
 * Their results are stored on PickerLightApplication as the active assemble document and its item
 * list before AssembleDetailsFragment replaces this fragment on the back stack.
 */
package lt.renbevan.picker.fragment.assemble;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.ItemInfoDetailsAdapter;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.AssembleDetailsItem;
import lt.renbevan.picker.model.AssembleProductDocument;
import lt.renbevan.picker.model.RenbevanAssembleProduct;
import lt.renbevan.picker.popup.PopupBalloon;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The FragmentReturnLeaveCallbacks methods below restore or drop the dashboard highlight for
 * section 6 and close both balloons when the fragment is returned to or left by back press.
 */
public class AssembleProductCountFragment extends Fragment implements FragmentReturnLeaveCallbacks {

    /**
     * Log tag, set in onCreate to the simple class name and null before that.
     */
    private String TAG;

    /**
     * Canonical class name passed as the source to RenbevanErrorHandler.onWrongWsResultStatus by
     * all three request listeners.
     */
    private String fragmentName;

    /**
     * Decimal places that each quantity BigDecimal is rounded to, HALF_UP, before trailing zeros
     * are stripped, so remainders and comparisons work at the same precision.
     */
    private int NUMBER_SCALE = 12;

    /**
     * Product being assembled. Its id is sent to initAssemble and matched against the active
     * document, and its code and name are copied into the stored AssembleProductDocument.
     */
    private RenbevanAssembleProduct mAssembleProductInfo;
    /**
     * Parallel arrays: index i of names and values forms one detail row, and the images array is
     * handed whole to the adapter.
     */
    private String[] mAssembleProductDetailNames;
    private String[] mAssembleProductDetailValues;
    private String[] mAssembleProductDetailImages;

    /**
     * MOQ as a BigDecimal. Zero makes plus and minus step by 1 and turns off rounding in
     * getOrderQuantityAlignedWithMOQ; any other value makes quantities snap to its multiples.
     */
    private BigDecimal mBDMinOrderQuantity;

    private View mRootView;
    private ListView mAssembleProductInfoListView;
    /**
     * Quantity input, read by the step buttons, the text watcher and
     * getOrderQuantityAlignedWithMOQ through Utils.quantityText.
     */
    private EditText mTxtItemQuantity;
    /**
     * Note typed in the note balloon; its text is sent with initAssemble and read nowhere else.
     */
    private EditText mTxtNotePopup;
    /**
     * Balloon anchored to the quantity field that shows the rounded-up quantity; mTxtInfoPopup is
     * its content.
     */
    private PopupBalloon mInfoPopup;
    private TextView mTxtInfoPopup;
    private PopupBalloon mNotePopup;

    public AssembleProductCountFragment() {
    }

    public static AssembleProductCountFragment newInstance(RenbevanAssembleProduct assembleProductInfo, String[] assembleProductDetailNames, String[] assembleProductDetailValues,
                                                        String[] assembleProductDetailImages) {
        // The argument keys here must match the keys read back in onCreate. The product is stored
        // with putSerializable so it can be kept in the Bundle.
        AssembleProductCountFragment fragment = new AssembleProductCountFragment();
        Bundle args = new Bundle();
        args.putSerializable("assemble_product_object", assembleProductInfo);
        args.putStringArray("assemble_product_detail_names", assembleProductDetailNames);
        args.putStringArray("assemble_product_detail_values", assembleProductDetailValues);
        args.putStringArray("assemble_product_detail_images", assembleProductDetailImages);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = this.getClass().getSimpleName();

        fragmentName = AssembleProductCountFragment.class.getCanonicalName();

        // onCreateView reads the product and both detail arrays without null checks, so they must
        // come from arguments built by newInstance.
        if (getArguments() != null) {
            mAssembleProductInfo = (RenbevanAssembleProduct) getArguments().getSerializable("assemble_product_object");
            // Example: a moq of 0.25 becomes 0.250000000000 after setScale and 0.25 after
            // stripTrailingZeros. The later compareTo checks against ZERO ignore scale, so a zero
            // moq is detected whatever its scale.
            mBDMinOrderQuantity = new BigDecimal(mAssembleProductInfo.moq).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
            mAssembleProductDetailNames = getArguments().getStringArray("assemble_product_detail_names");
            mAssembleProductDetailValues =  getArguments().getStringArray("assemble_product_detail_values");
            mAssembleProductDetailImages =  getArguments().getStringArray("assemble_product_detail_images");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                              Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        mRootView = inflater.inflate(R.layout.fragment_assemble_count, container, false);
        mAssembleProductInfoListView = (ListView) mRootView.findViewById(R.id.assemble_product_info_list);

        // An empty product name clears the header text; a non-empty name is shown as it is.
        if (mAssembleProductInfo.name.length() > 0) {
            ((TextView) mRootView.findViewById(R.id.txt_assemble_product_name)).setText(mAssembleProductInfo.name);
        } else {
            ((TextView) mRootView.findViewById(R.id.txt_assemble_product_name)).setText("");
        }

        // The info balloon holds a plain TextView whose text the quantity watcher rewrites before
        // each show.
        mInfoPopup = new PopupBalloon(getActivity());
        mTxtInfoPopup = new TextView(getActivity());
        mInfoPopup.addInfoView(mTxtInfoPopup);
        mInfoPopup.setConsumeEvents(true);

        mNotePopup = new PopupBalloon(getActivity());
        mNotePopup.setFocusable(true);
        mTxtNotePopup = new EditText(getActivity());
        mTxtNotePopup.setText("");
        mTxtNotePopup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On each focus gain the InputMethodManager is fetched, and the soft keyboard is
                // requested through a Runnable posted 100 ms later instead of at once.
                if (hasFocus) {
                    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mTxtNotePopup.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imm.showSoftInput(mTxtNotePopup, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 100);
                }
            }
        });
        mNotePopup.addInfoView(mTxtNotePopup);

        ((ImageButton) mRootView.findViewById(R.id.btn_assemble_item_info_note)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note balloon opens over the controls row, not over the button that was
                // tapped.
                mNotePopup.show(mRootView.findViewById(R.id.ll_assemble_product_info_controls));
            }
        });
        mNotePopup.setContentHeader(getString(R.string.order_item_info_note));

        mTxtItemQuantity = (EditText) mRootView.findViewById(R.id.txt_assemble_item_quantity);
        // The default text is a number; the plus, minus and done paths would read any other text
        // as an empty field.
        mTxtItemQuantity.setText(R.string.default_assemble_product_count);
        // A typed quantity that is not a multiple of MOQ gets the info popup naming the quantity that will be sent.
        mTxtItemQuantity.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // Recomputes the rounded-up quantity on every edit and formats it with
                // Utils.RenbevanDoubleFormater. Example with MOQ 0.5: typing 1.2 aligns to 1.5,
                // which differs, so the balloon shows the notification text followed by that
                // value; typing 1.5 matches and the balloon is dismissed.
                String aligned = Utils.RenbevanDoubleFormater(getOrderQuantityAlignedWithMOQ());
                // compareTo ignores scale, so equal values written with different numbers of
                // decimals count as equal. An empty field skips the comparison and dismisses the
                // balloon.
                if (!Utils.quantityText(mTxtItemQuantity).isEmpty() && new BigDecimal(aligned).compareTo(new BigDecimal(s.toString())) != 0) {
                    mTxtInfoPopup.setText(getString(R.string.order_item_info_notification) + " " + aligned);
                    mInfoPopup.show(mTxtItemQuantity);
                } else {
                    mInfoPopup.dismiss();
                }
            }
        });

        ((ImageButton) mRootView.findViewById(R.id.btn_assemble_item_minus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemQuantityDecrease();
            }
        });

        ((ImageButton) mRootView.findViewById(R.id.btn_assemble_item_plus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemQuantityIncrease();
            }
        });

        ((Button) mRootView.findViewById(R.id.btn_assemble_product_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done starts the request chain only while no assemble document is active; see
                // initOrContinueAssemble.
                initOrContinueAssemble();
            }
        });


        // Builds one map per detail row with keys name and value, which the adapter binds to the
        // label and detail TextViews in the order of the from and to arrays. The loop runs over
        // the length of the values array, so the names array must be at least as long.
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (int i = 0; i < mAssembleProductDetailValues.length; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", mAssembleProductDetailNames[i]);
            map.put("value", mAssembleProductDetailValues[i]);
            data.add(map);
        }

        ItemInfoDetailsAdapter itemInfoDetailsAdapter = new ItemInfoDetailsAdapter(getActivity().getApplicationContext(), data,
                R.layout.item_info_detail_list_item, new String[] {"name", "value"},
                new int[] {R.id.txt_item_info_detail_label, R.id.txt_item_info_detail});

        // Row images go to the adapter separately, next to the name and value maps.
        itemInfoDetailsAdapter.setImages(mAssembleProductDetailImages);

        mAssembleProductInfoListView.setAdapter(itemInfoDetailsAdapter);

        if (!Utils.isTablet(getActivity())) {
            // Resize list view items to fit without scrollbar
            MainDashboardActivity.justifyListViewHeightBasedOnChildren(mAssembleProductInfoListView);
        }

        return mRootView;
    }

    /**
     * Tells the dashboard that section 6 is attached; the same index is set again in
     * onReturnFromBackPress and dropped in onLeaveFromBackPress. Any other host activity gets no
     * call.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(6);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends a screen view under the canonical class name each time onStart runs, so a return
        // that starts the fragment again is counted again.
        PickerLightApplication.gaSendScreenViewEvent(AssembleProductCountFragment.class.getCanonicalName());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unlike onAttach, this casts the host without an instanceof check, so the host must be a
     * MainDashboardActivity when back press returns here.
     */
    @Override
    public void onReturnFromBackPress() {
        ((MainDashboardActivity) getActivity()).onSectionAttached(6);
    }

    @Override
    public void onLeaveFromBackPress() {
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(6);
        // Both balloons are dismissed on leave so that neither stays on screen over the next
        // fragment.
        mInfoPopup.dismiss();
        mNotePopup.dismiss();
    }

    /**
     * Steps the quantity up to the next multiple of MOQ. Example with MOQ 0.5: 1.2 leaves
     * remainder 0.2, the integer quotient 2 plus 1 gives 3, and 3 times 0.5 writes 1.5; pressing
     * again finds no remainder and writes 2. With MOQ 0, 1.2 becomes 2.2.
     */
    private void onItemQuantityIncrease() {

        // An empty field, or text that is not a number yet, counts as zero. The value is rounded
        // HALF_UP to NUMBER_SCALE places before stepping.
        BigDecimal bdItemQuantity = new BigDecimal(Utils.quantityText(mTxtItemQuantity).isEmpty() ? "0.0" : Utils.quantityText(mTxtItemQuantity)).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();

        if (mBDMinOrderQuantity.compareTo(BigDecimal.ZERO) == 0) {
            // Just add 1 to quantity
            mTxtItemQuantity.setText(bdItemQuantity.add(BigDecimal.ONE).stripTrailingZeros().toPlainString());
        } else {
            // Make count and unit measure same.
            if (bdItemQuantity.remainder(mBDMinOrderQuantity).compareTo(BigDecimal.ZERO) != 0) {
                // Floor quotient and add 1 MOQ
                bdItemQuantity = bdItemQuantity.divideAndRemainder(mBDMinOrderQuantity)[0].add(BigDecimal.ONE).multiply(mBDMinOrderQuantity).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
            } else {
                // Just add MOQ to quantity
                bdItemQuantity = bdItemQuantity.add(mBDMinOrderQuantity).stripTrailingZeros();
            }

            // toPlainString keeps exponent notation out of the field. stripTrailingZeros turns 10
            // into 1E+10's form 1E+1, which toString would print as is but toPlainString prints as
            // 10.
            mTxtItemQuantity.setText(bdItemQuantity.toPlainString());
        }
    }

    /**
     * Steps the quantity down to the previous multiple of MOQ, or by 1 when MOQ is 0, and leaves
     * the field unchanged whenever the result would be negative. Example with MOQ 0.5: 1.2 drops
     * to 1, then 1 drops to 0.5, and at 0 the result -0.5 is discarded. With MOQ 0, 0.5 would
     * become -0.5 and so stays 0.5.
     */
    private void onItemQuantityDecrease() {

        BigDecimal bdItemQuantity = new BigDecimal(Utils.quantityText(mTxtItemQuantity).isEmpty() ? "0.0" : Utils.quantityText(mTxtItemQuantity)).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();

        if (mBDMinOrderQuantity.compareTo(BigDecimal.ZERO) == 0) {
            // Just subtract 1 from quantity
            bdItemQuantity = bdItemQuantity.subtract(BigDecimal.ONE);
            // Don't allow subtracting to negative
            if (bdItemQuantity.compareTo(BigDecimal.ZERO) >= 0) {
                mTxtItemQuantity.setText(bdItemQuantity.toString());
            }
        } else {
            // Make count and unit measure same.
            if (bdItemQuantity.remainder(mBDMinOrderQuantity).compareTo(BigDecimal.ZERO) != 0) {
                // Floor quotient down to a multiple of MOQ
                bdItemQuantity = bdItemQuantity.divideAndRemainder(mBDMinOrderQuantity)[0].multiply(mBDMinOrderQuantity).stripTrailingZeros();
            } else {
                // Just subtract MOQ from quantity
                bdItemQuantity = bdItemQuantity.subtract(mBDMinOrderQuantity).stripTrailingZeros();
            }
            // Don't allow subtracting to negative
            if (bdItemQuantity.compareTo(BigDecimal.ZERO) >= 0) {
                mTxtItemQuantity.setText(bdItemQuantity.toPlainString());
            }
        }

    }

    /**
     * Align count and unit measure for quantity of item to order count.
     *
     * @return  Aligned quantity value.
     */
    private double getOrderQuantityAlignedWithMOQ() {
        // With a nonzero MOQ an empty field yields 0, which has no remainder and so is returned as
        // 0.
        BigDecimal bdOrderQuantity = new BigDecimal(Utils.quantityText(mTxtItemQuantity).isEmpty() ? "0.0" : Utils.quantityText(mTxtItemQuantity)).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();

        if (mBDMinOrderQuantity.compareTo(BigDecimal.ZERO) == 0) {
            return bdOrderQuantity.doubleValue();
        } else {
            // Make count and unit measure same. Always order more but never less.
            BigDecimal bdQuantityToOrder;
            // Example with MOQ 6: 7 leaves remainder 1, so the integer quotient 1 plus 1 gives 2
            // multiples, and the result is 12. A typed 12 has no remainder and is returned
            // unchanged.
            if (bdOrderQuantity.remainder(mBDMinOrderQuantity).compareTo(BigDecimal.ZERO) != 0) {
                // Floor quotient and add 1 MOQ
                bdQuantityToOrder = bdOrderQuantity.divideAndRemainder(mBDMinOrderQuantity)[0].add(BigDecimal.ONE).multiply(mBDMinOrderQuantity).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();

            } else {
                bdQuantityToOrder = bdOrderQuantity;
            }

            // The result leaves BigDecimal here as a double; initAssemble sends it, and the text
            // watcher formats it back to text.
            return bdQuantityToOrder.doubleValue();
        }
    }

    /**
     * When the application already holds an active assemble document this does nothing: it sends
     * no request, shows no progress and does not navigate.
     */
    public void initOrContinueAssemble() {
        // Init new assemble only if active document is null.
        if (((PickerLightApplication) getActivity().getApplication()).getAssembleActiveDocument() == null) {
            final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
            // This progress indicator is hidden in the success callback of getActiveAssemble; the
            // failure callbacks here only hand off to RenbevanErrorHandler.
            mainDashboardActivity.showProgress(true, true);
            WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    getActiveAssemble();
                }

                @Override
                public void onWrongResultStatus(JSONObject jsonObject) {
                    // fragmentName and a fixed message identify the failed step to
                    // RenbevanErrorHandler; each of the three listeners passes its own message.
                    RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Init or continue assemble wrong result", mainDashboardActivity, null);
                }

                @Override
                public void onError(String message) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
                }
            };

            // Sends the product id, the quantity rounded up to a multiple of MOQ rather than the
            // typed value, and the note text. The chain continues only from onSuccess.
            WSRequest.initAssemble(getActivity().getApplicationContext(), mAssembleProductInfo.id, getOrderQuantityAlignedWithMOQ(), mTxtNotePopup.getText().toString(), wsRequestListener);

            // The analytics event is sent right after initAssemble is called, whatever the
            // request's outcome.
            PickerLightApplication.gaSendEvent(
                    AssembleProductCountFragment.class.getCanonicalName(),
                    "Assemble",
                    "Click",
                    "Create assemble");
        }
    }

    /**
     * Called from the initAssemble success callback. Reads the server's active assemble and
     * accepts it only when its main product id equals this fragment's product id; a null Document
     * or another product reports getActiveDocumentFailed, logs, and ends the chain.
     */
    public void getActiveAssemble() {
        // Get active assemble service.

        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Progress is hidden before parsing, so it is off on every path through this
                    // callback, including a JSON failure.
                    mainDashboardActivity.showProgress(false, true);
                    // Check if active document has same main product ID.
                    if (!jsonObject.isNull("Document")
                            && jsonObject.getJSONObject("Document").getJSONObject("MainProductItem").getJSONObject("Product").getInt("Id") ==
                            mAssembleProductInfo.id) {

                        // Init new active assemble document and start getting items.
                        JSONObject assembleDocument = jsonObject.getJSONObject("Document");
                        PickerLightApplication pickerLightApplication = (PickerLightApplication) getActivity().getApplication();
                        // Stores the document id and Created string from the reply with this
                        // product's code and name. After this, getAssembleActiveDocument is
                        // non-null, so later done presses send no new initAssemble.
                        pickerLightApplication.setAssembleActiveDocument(new AssembleProductDocument(
                                assembleDocument.getInt("Id"),
                                mAssembleProductInfo.code,
                                mAssembleProductInfo.name,
                                assembleDocument.getString("Created")));

                        getAssembleItems();
                    } else {
                        RenbevanErrorHandler.getActiveDocumentFailed(mainDashboardActivity);

                        LogUtils.LOGE(TAG, "ERROR got active assemble document after initialization completed OR initialization and active order client are different!");
                    }
                } catch (JSONException e) {
                    // A missing key on the MainProductItem, Product, Id or Created path throws
                    // JSONException and lands here, before any document is stored.
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Get active assemble failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        WSRequest.getActiveAssemble(getActivity().getApplicationContext(), wsRequestListener);
    }

    /**
     * Loads the items of the active assemble, stores them on the application and opens
     * AssembleDetailsFragment. Progress is turned on again here after getActiveAssemble turned it
     * off.
     */
    public void getAssembleItems() {
        // Get now checked out items of active assemble.

        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);
        WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    mainDashboardActivity.showProgress(false, true);
                    // Each item needs Id, Code, Barcode, Name, UoM and ActiveDocument.Quantity.
                    // One missing key throws, so no list is stored and no navigation happens; an
                    // empty Items array stores an empty list and still navigates.
                    JSONArray assembleItems = jsonObject.getJSONArray("Items");

                    int assembleItemQuantity = assembleItems.length();
                    ArrayList<AssembleDetailsItem> assembleDetailsItems = new ArrayList<>();
                    for (int i=0; assembleItemQuantity > i; i++) {
                        JSONObject jsonObjectAssembleItem = assembleItems.getJSONObject(i);
                        int productId = jsonObjectAssembleItem.getInt("Id");
                        String productCode = jsonObjectAssembleItem.getString("Code");
                        String productBarcode = jsonObjectAssembleItem.getString("Barcode");
                        String productName = jsonObjectAssembleItem.getString("Name");
                        double checkedOutQuantity = jsonObjectAssembleItem.getJSONObject("ActiveDocument").getDouble("Quantity");
                        String unitOfMeasure = jsonObjectAssembleItem.getString("UoM");

                        AssembleDetailsItem assembleAssembleDetailsItem = new AssembleDetailsItem(productId, productCode, productBarcode, productName, checkedOutQuantity, unitOfMeasure);
                        assembleDetailsItems.add(assembleAssembleDetailsItem);
                    }
                    ((PickerLightApplication) mainDashboardActivity.getApplication()).setAssembleDetailsList(assembleDetailsItems);

                    FragmentManager fragmentManager = mainDashboardActivity.getSupportFragmentManager();

                    // Replaces this fragment in the container and adds the transaction to the back
                    // stack under the same tag, so back returns here. The four animations are, in
                    // order, enter, exit, pop enter and pop exit.
                    fragmentManager
                            .beginTransaction()
                            .setCustomAnimations(
                                    R.anim.fade_in_duration_medium,
                                    R.anim.fade_out,
                                    R.anim.fade_in_duration_medium,
                                    R.anim.fade_out
                            )
                            .replace(R.id.container,
                                    AssembleDetailsFragment.newInstance(),
                                    "assemble_details_fragment_tag")
                            .addToBackStack("assemble_details_fragment_tag")
                            .commit();

                } catch (JSONException e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());

                    LogUtils.LOGE(TAG, "ERROR parsing active assemble items.");
                    e.printStackTrace();
                }

            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Get active assemble items failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        // No document id is passed; the server is asked for the items of its current active
        // assemble.
        WSRequest.getActiveAssembleItems(getActivity().getApplicationContext(), wsRequestListener);

    }

}
