/*
 * Shows one assemble material's details, lets the user set its quantity and a note, and then saves
 * or removes it through a web request. A factory packs the arguments into a Bundle, onCreate
 * unpacks them, and onCreateView builds the name label, the info list, the note and info popups,
 * and the plus, minus and done buttons. The quantity lives only as text in an EditText, and every
 * quantity helper parses that text into a BigDecimal. When a nonzero minimum order quantity is
 * set, the helpers round the value up to a multiple of it. On a successful response the shared
 * assemble details list held by the application object is updated before navigating back.
 */
package lt.renbevan.picker.fragment.assemble;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import lt.renbevan.picker.popup.PopupBalloon;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONObject;

/**
 * Implements the back-press return and leave callbacks, so dashboard menu section 6 is marked
 * while this screen is active and unmarked when it is left.
 */
public class AssembleMaterialInfoFragment extends Fragment implements FragmentReturnLeaveCallbacks {

    private String TAG;
    private PopupBalloon mNotePopup;
    private PopupBalloon mInfoPopup;

    private EditText mTxtNotePopup;
    private TextView mTxtInfoPopup;
    private EditText mTxtAssembleMaterialQuantity;
    /**
     * Canonical class name, passed as the source name when a wrong web service result status is
     * reported.
     */
    private String fragmentName;
    /**
     * Item handed in by the caller; its code, quantity and unit are read in onCreate, and it is
     * appended to the shared list when the material is new.
     */
    private AssembleDetailsItem mAssembleDetailsItem;

    private int mAssembleMaterialId;

    private String mAssembleMaterialName;

    private String mAssembleMaterialCode;
    /**
     * Raw minimum order quantity from the arguments; zero means no multiple rule applies to the
     * quantity.
     */
    private double mMinAssembleMaterialQuantity;
    /**
     * BigDecimal form of the minimum, compared against zero to decide between step-by-one and
     * step-by-minimum behaviour in every quantity helper.
     */
    private BigDecimal mBDMinAssembleMaterialQuantity;

    private String[] mAssembleInfoDetailsNames;

    private String[] mAssembleInfoDetailsValues;

    private String[] mAssembleInfoDetailsImages;

    /**
     * Quantity already in the assemble list when the screen opened; nonzero means the material is
     * already listed, which selects edit instead of add and allows removal.
     */
    private double mAlreadyAddedToAssemble;

    private ListView mAssembleMaterialInfoListView;
    private View mRootView;
    private String mUnitOfMeasurement;
    private String mAssembleMaterialNote;

    /**
     * Scale used for every quantity BigDecimal. Values are rounded half-up to 12 decimals and then
     * stripped, so 2.500000000000 becomes 2.5; toPlainString is then needed because 10 stripped
     * becomes 1E+1 and would otherwise print in that exponent form.
     */
    private int NUMBER_SCALE = 12;

    /**
     * Argument keys written here must match the keys read back in onCreate; the note and minimum
     * go under the order-named keys.
     */
    public static AssembleMaterialInfoFragment newInstance(int materialID,
                                               String materialName,
                                               String[] itemInfoDetailNames,
                                               String[] itemInfoDetailValues,
                                               String[] itemInfoDetailImages,
                                               AssembleDetailsItem assembleDetailsItem,
                                               double minAssembleMaterialQuantity,
                                               String itemNote) {
        AssembleMaterialInfoFragment fragment = new AssembleMaterialInfoFragment();
        Bundle args = new Bundle();
        args.putInt("material_id", materialID);
        args.putString("material_name", materialName);
        args.putStringArray("item_info_detail_names", itemInfoDetailNames);
        args.putStringArray("item_info_detail_values", itemInfoDetailValues);
        args.putStringArray("item_info_detail_images", itemInfoDetailImages);
        args.putParcelable("item_sale_order_item", assembleDetailsItem);
        args.putDouble("item_min_order_quantity", minAssembleMaterialQuantity);
        args.putString("item_order_note", itemNote);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        fragmentName = AssembleMaterialInfoFragment.class.getCanonicalName();
        // The item parcelable must be present whenever arguments exist, since its code, quantity
        // and unit are read from it without a null check.
        if (getArguments() != null) {
            mAssembleMaterialId = getArguments().getInt("material_id");
            mAssembleMaterialName = getArguments().getString("material_name");
            mAssembleDetailsItem = getArguments().getParcelable("item_sale_order_item");
            mAssembleMaterialCode = mAssembleDetailsItem.getCode();
            mAssembleInfoDetailsNames = getArguments().getStringArray("item_info_detail_names");
            mAssembleInfoDetailsValues = getArguments().getStringArray("item_info_detail_values");
            mAssembleInfoDetailsImages = getArguments().getStringArray("item_info_detail_images");
            mMinAssembleMaterialQuantity = getArguments().getDouble("item_min_order_quantity");
            mAlreadyAddedToAssemble = mAssembleDetailsItem.getQuantity();
            mUnitOfMeasurement = mAssembleDetailsItem.getUnitOfMeasure();
            // new BigDecimal(double) holds the exact binary value, so 0.1 arrives as
            // 0.1000000000000000055…; rounding to 12 decimals and stripping zeros turns it back
            // into 0.1, which keeps later remainder checks exact.
            mBDMinAssembleMaterialQuantity = new BigDecimal(mMinAssembleMaterialQuantity).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
            mAssembleMaterialNote = getArguments().getString("item_order_note");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_assemble_material_info_details, container, false);
        mAssembleMaterialInfoListView = (ListView) mRootView.findViewById(R.id.assemble_product_info_list);

        // The name must be non-null here, because length() is called on it directly.
        if (mAssembleMaterialName.length() > 0) {
            ((TextView) mRootView.findViewById(R.id.txt_assemble_material_name)).setText(mAssembleMaterialName);
        } else {
            ((TextView) mRootView.findViewById(R.id.txt_assemble_material_name)).setText("");
        }

        /**
         * Set popups
         */
        mInfoPopup = new PopupBalloon(getActivity());
        // The info popup only shows text messages from showInfoPopup, and it consumes touch events
        // while visible.
        mTxtInfoPopup = new TextView(getActivity());
        mInfoPopup.addInfoView(mTxtInfoPopup);
        mInfoPopup.setConsumeEvents(true);
        mNotePopup = new PopupBalloon(getActivity());
        // The note popup is made focusable so its EditText can take focus and keyboard input.
        mNotePopup.setFocusable(true);

        mTxtNotePopup = new EditText(getActivity());
        mTxtNotePopup.setText(mAssembleMaterialNote);

        mTxtNotePopup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when the note field gains focus, and not when it loses it.
                if (hasFocus) {
                    // Asks for the soft keyboard 100 ms later through the field's message queue
                    // instead of inside the focus callback itself.
                    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mTxtNotePopup.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imm.showSoftInput(mTxtNotePopup, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 100);

                    // The quantity field is assigned further down in onCreateView, so this guard
                    // covers a focus change that arrives before it exists. Opening the note also
                    // snaps the typed quantity to its aligned value, for example 7 becomes 12 with
                    // a minimum of 6.
                    if (mTxtAssembleMaterialQuantity != null) {
                        mTxtAssembleMaterialQuantity.setText(Utils.RenbevanDoubleFormater(getAssembleMaterialQuantityAlignedWithMOQ()));
                    }
                }
            }
        });
        mNotePopup.addInfoView(mTxtNotePopup);

        ((ImageButton) mRootView.findViewById(R.id.btn_assemble_material_info_note)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the popup.
                mNotePopup.show(mRootView.findViewById(R.id.ll_assemble_material_info_controls));
            }
        });
        // The note popup is anchored to the controls row, not to the note button.
        mNotePopup.setContentHeader(getString(R.string.assemble_material_info_note));

        /**
         * Set Assemble material quantity
         */
        mTxtAssembleMaterialQuantity = (EditText) mRootView.findViewById(R.id.txt_assemble_material_quantity);
        // This first setText runs before the text watcher is attached, so it does not trigger the
        // minimum check.
        mTxtAssembleMaterialQuantity.setText(Utils.RenbevanDoubleFormater(mAlreadyAddedToAssemble));
        /**
         * MINUS button
         * Decreases Assemble material quantity by one or aligns it to MOQ
         */
        ((ImageButton) mRootView.findViewById(R.id.btn_assemble_material_minus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAssembleMaterialQuantityDecrease();
            }
        });
        /**
         * PLUS button
         * Increases Assemble material quantity by one or aligns it to MOQ
         */
        ((ImageButton) mRootView.findViewById(R.id.btn_assemble_material_plus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAssembleMaterialQuantityIncrease();
            }
        });
        /**
         * DONE button
         * Registers or removes changed Assemble material
         */
        ((Button) mRootView.findViewById(R.id.btn_assemble_material_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAssembleMaterialEditing();
            }
        });

        mTxtAssembleMaterialQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change, including those made by the plus and minus buttons and by the
                // note focus handler, re-runs the minimum check, which shows or hides the info
                // popup.
                checkForMinAssembleMaterialQuantity();
            }
        });
        // Posting the same text again after the watcher exists makes the minimum check run for the
        // starting quantity once the view is in place. A zero quantity skips this, so no popup
        // appears for a new material.
        if (mAlreadyAddedToAssemble != 0) {
            mTxtAssembleMaterialQuantity.post(new Runnable() {
                public void run() {
                    mTxtAssembleMaterialQuantity.setText(Utils.RenbevanDoubleFormater(mAlreadyAddedToAssemble));
                }
            });
        }

        /**
         * Fill up product info fields
         */
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        // Loops over the values, so the names array must be at least as long; images are passed to
        // the adapter as a separate array.
        for (int i = 0; i < mAssembleInfoDetailsValues.length; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", mAssembleInfoDetailsNames[i]);
            map.put("value", mAssembleInfoDetailsValues[i]);

            data.add(map);
        }

        ItemInfoDetailsAdapter itemInfoDetailsAdapter = new ItemInfoDetailsAdapter(getActivity().getApplicationContext(),
                data, R.layout.item_info_detail_list_item, new String[]{"name", "value"},
                new int[]{R.id.txt_item_info_detail_label, R.id.txt_item_info_detail}
        );
        itemInfoDetailsAdapter.setImages(mAssembleInfoDetailsImages);
        mAssembleMaterialInfoListView.setAdapter(itemInfoDetailsAdapter);
        // The list height is adjusted only on devices that are not tablets.
        if (!Utils.isTablet(getActivity())) {
            MainDashboardActivity.justifyListViewHeightBasedOnChildren(mAssembleMaterialInfoListView);
        }

        return mRootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Section 6 is reported only when the host is the dashboard activity; the back-press
        // callbacks below cast to the dashboard activity without a check.
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(6);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(AssembleMaterialInfoFragment.class.getCanonicalName());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReturnFromBackPress() {
        ((MainDashboardActivity) getActivity()).onSectionAttached(6);
    }

    @Override
    public void onLeaveFromBackPress() {
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(6);
        // Both popups are dismissed on leaving so they do not stay over the next screen.
        mInfoPopup.dismiss();
        mNotePopup.dismiss();
    }

    /**
     * Method to increase Assemble material quantity
     * Checks the value of current quantity and depending on that, adds 1 or aligns it to MOQ
     */
    private void onAssembleMaterialQuantityIncrease() {
        // Empty text, or text that is not a number yet, counts as 0.
        BigDecimal quantity = new BigDecimal(Utils.quantityText(mTxtAssembleMaterialQuantity).isEmpty() ? "0" : Utils.quantityText(mTxtAssembleMaterialQuantity))
                .setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros();
        // With no minimum the quantity steps by one, for example 3 becomes 4.
        if (mBDMinAssembleMaterialQuantity.compareTo(BigDecimal.ZERO) == 0) {
            mTxtAssembleMaterialQuantity.setText(quantity.add(BigDecimal.ONE).stripTrailingZeros().toPlainString());
        } else {
            // When the quantity is not a multiple, it is rounded up to the next multiple instead
            // of adding a full step. With a minimum of 6, 7 gives quotient 1, plus 1 is 2, times 6
            // is 12, while 12 becomes 18.
            if (quantity.remainder(mBDMinAssembleMaterialQuantity).compareTo(BigDecimal.ZERO) != 0) {
                quantity = (quantity.divideAndRemainder(mBDMinAssembleMaterialQuantity)[0]).add(BigDecimal.ONE).multiply(mBDMinAssembleMaterialQuantity).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
            } else {
                quantity = quantity.add(mBDMinAssembleMaterialQuantity).stripTrailingZeros();
            }
            mTxtAssembleMaterialQuantity.setText(quantity.toPlainString());
        }
    }

    /**
     * Method to decrease Assemble material quantity
     * Checks the value of current quantity and depending on that, decrease it by 1 or aligns it to MOQ
     */
    private void onAssembleMaterialQuantityDecrease() {
        // Parses the field the same way as the increase method, treating empty text as 0.
        BigDecimal quantity = new BigDecimal(Utils.quantityText(mTxtAssembleMaterialQuantity).isEmpty() ? "0" : Utils.quantityText(mTxtAssembleMaterialQuantity))
                .setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros();
        if (mBDMinAssembleMaterialQuantity.compareTo(BigDecimal.ZERO) == 0) {
            quantity = quantity.subtract(BigDecimal.ONE);
            // Results below zero are dropped and the field is left unchanged, so 0 stays 0.
            if (quantity.compareTo(BigDecimal.ZERO) >= 0) {
                mTxtAssembleMaterialQuantity.setText(quantity.toPlainString());
            }
        } else {
            // A quantity that is not a multiple drops to the multiple below it, and a multiple
            // drops by one full step. With a minimum of 6, 7 becomes 6 and 12 becomes 6, while 0
            // would give -6, which the sign check rejects.
            if (quantity.remainder(mBDMinAssembleMaterialQuantity).compareTo(BigDecimal.ZERO) != 0) {
                quantity = (quantity.divideAndRemainder(mBDMinAssembleMaterialQuantity)[0]).multiply(mBDMinAssembleMaterialQuantity).stripTrailingZeros();
            } else {
                quantity = quantity.subtract(mBDMinAssembleMaterialQuantity).stripTrailingZeros();
            }
            if (quantity.compareTo(BigDecimal.ZERO) >= 0) {
                mTxtAssembleMaterialQuantity.setText(quantity.toPlainString());
            }
        }
    }

    /**
     * Method to check if entered quantity is a multiple of MOQ
     * In case it is not, show message with aligned quantity
     */
    private void checkForMinAssembleMaterialQuantity() {
        // Without a minimum nothing is checked and an open info popup is left as it is.
        if (mBDMinAssembleMaterialQuantity.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal quantity = new BigDecimal(Utils.quantityText(mTxtAssembleMaterialQuantity).isEmpty() ? "0" : Utils.quantityText(mTxtAssembleMaterialQuantity))
                    .setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP)
                    .stripTrailingZeros();
            if (quantity.remainder(mBDMinAssembleMaterialQuantity).compareTo(BigDecimal.ZERO) != 0) {

                // The suggested quantity uses the same round-up as the increase button, so with a
                // minimum of 6 typing 8 suggests 12.
                BigDecimal realAssembleMaterialQuantity = (quantity.divideAndRemainder(mBDMinAssembleMaterialQuantity)[0]).add(BigDecimal.ONE).multiply(mBDMinAssembleMaterialQuantity).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
                showInfoPopup(getString(R.string.order_item_info_notification) + " " + realAssembleMaterialQuantity.toPlainString(), mTxtAssembleMaterialQuantity);
            } else {
                // Once the text is a multiple again, an open popup is closed.
                if (mInfoPopup != null && mInfoPopup.isShowing()) {
                    mInfoPopup.dismiss();
                }
            }
        }
    }

    /**
     * Method to show information popup with message
     *
     * @param infoText - message which is going to be displayed to user
     * @param view     - view which will be used as anchor for popup
     */
    private void showInfoPopup(String infoText, View view) {
        // An open popup only has its text replaced, so repeated edits do not show it again at the
        // anchor.
        if (mInfoPopup.isShowing()) {
            mTxtInfoPopup.setText(infoText);
        } else {
            mTxtInfoPopup.setText(infoText);
            mInfoPopup.show(view);
        }
    }

    /**
     * Method to align product quantity with MOQ if needed
     */
    private double getAssembleMaterialQuantityAlignedWithMOQ() {
        // Uses the same parsing as the button handlers, so empty text aligns to 0, and 0 is a
        // multiple of any minimum.
        BigDecimal quantity = new BigDecimal(Utils.quantityText(mTxtAssembleMaterialQuantity).isEmpty() ? "0" : Utils.quantityText(mTxtAssembleMaterialQuantity))
                .setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros();

        if (mBDMinAssembleMaterialQuantity.compareTo(BigDecimal.ZERO) == 0) {
            // The double conversion can reintroduce binary rounding, for example 0.1 returns the
            // nearest double.
            return quantity.doubleValue();
        } else {
            if (quantity.remainder(mBDMinAssembleMaterialQuantity).compareTo(BigDecimal.ZERO) != 0) {
                // Rounds up only; a value that is already a multiple is returned unchanged, so 12
                // stays 12 with a minimum of 6.
                quantity = (quantity.divideAndRemainder(mBDMinAssembleMaterialQuantity)[0]).add(BigDecimal.ONE).multiply(mBDMinAssembleMaterialQuantity).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
            }
            return quantity.doubleValue();
        }
    }

    /**
     * Method to remove, register or leave the Assemble material depending on the entered quantity
     */
    private void finishAssembleMaterialEditing() {
        // Parses the raw text without alignment, so only an exact zero selects the remove or leave
        // paths; a non-multiple such as 7 is still sent as its aligned value by the register
        // request.
        double finalQuantity = Double.valueOf(Utils.quantityText(mTxtAssembleMaterialQuantity).isEmpty() ? "0" : Utils.quantityText(mTxtAssembleMaterialQuantity));
        // The four cases: a listed material set to 0 is removed, a new material left at 0 only
        // closes the screen, a listed material with a new amount is edited, and a new material
        // with an amount is added.
        if (finalQuantity == 0 && mAlreadyAddedToAssemble != 0) {
            removeAssembleMaterial(mAssembleMaterialId);
            PickerLightApplication.gaSendEvent(AssembleMaterialInfoFragment.class.getCanonicalName(), "Assemble", "Click", "Assemble material delete");
        } else if (finalQuantity == 0) {
            getActivity().onBackPressed();
        }else if (mAlreadyAddedToAssemble != 0) {
            registerAssembleMaterial();
            PickerLightApplication.gaSendEvent(AssembleMaterialInfoFragment.class.getCanonicalName(), "Assemble", "Click", "Assemble material edit");
        } else {
            registerAssembleMaterial();
            PickerLightApplication.gaSendEvent(AssembleMaterialInfoFragment.class.getCanonicalName(), "Assemble", "Click", "Assemble material add");
        }
    }

    /**
     * Method to register changed Assemble material
     */
    private void registerAssembleMaterial() {
        // Progress is shown here; in the listener shown below, only the success path hides it
        // again and navigates back.
        final MainDashboardActivity mainDashboardActivity = ((MainDashboardActivity) getActivity());
        mainDashboardActivity.showProgress(true, true);
        WSRequest.WSRequestListener wrRegisterMaterialListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The list lives on the application object, so changes here are what other
                    // screens see after navigating back.
                    List<AssembleDetailsItem> assembleDetailsItems = ((PickerLightApplication) getActivity().getApplication()).getAssembleDetailsList();
                    if (mAlreadyAddedToAssemble != 0) {
                        // Material is already in the list. Update its quantity
                        for (AssembleDetailsItem assembleDetailsItem : assembleDetailsItems) {
                            // Only the first entry with a matching ID is updated; the quantity is
                            // taken from the field again at response time and aligned to the
                            // minimum.
                            if (assembleDetailsItem.getID() == mAssembleMaterialId) {
                                assembleDetailsItem.setQuantity(getAssembleMaterialQuantityAlignedWithMOQ());
                                break;
                            }
                        }
                    } else {
                        // New material. Add it to the assembleDetailsList
                        mAssembleDetailsItem.setQuantity(getAssembleMaterialQuantityAlignedWithMOQ());
                        // The item passed in through the arguments is appended as is, with only
                        // its quantity set.
                        assembleDetailsItems.add(mAssembleDetailsItem);
                    }
                    mainDashboardActivity.showProgress(false, true);
                    mainDashboardActivity.onBackPressed();
                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                RenbevanErrorHandler.onWrongWsResultStatus(response, fragmentName, "Register assemble material failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String error) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, error);

            }
        };

        // The request carries the aligned quantity, so with a minimum of 6 a typed 7 is sent as
        // 12.
        WSRequest.registerAssembleMaterial(getActivity().getApplicationContext(), mAssembleMaterialId, getAssembleMaterialQuantityAlignedWithMOQ(), wrRegisterMaterialListener);
    }

    /**
     * Method to remove changed Assemble material
     */
    private void removeAssembleMaterial(final int assembleMaterialId) {
        final MainDashboardActivity mainDashboardActivity = ((MainDashboardActivity) getActivity());
        mainDashboardActivity.showProgress(true, true);
        WSRequest.WSRequestListener wrRemoveMaterialListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Stays null when no entry matches, and then nothing is removed from the list.
                AssembleDetailsItem currentAssembleMaterial = null;
                try {

                    List<AssembleDetailsItem> assembleDetailsItems = ((PickerLightApplication) getActivity().getApplication()).getAssembleDetailsList();
                    for (AssembleDetailsItem assembleDetailsItem : assembleDetailsItems) {
                        // Matches on the ID passed in, and only the first matching entry is
                        // removed.
                        if (assembleDetailsItem.getID() == assembleMaterialId) {
                            currentAssembleMaterial = assembleDetailsItem;
                            break;
                        }
                    }
                    if (currentAssembleMaterial != null) {
                        assembleDetailsItems.remove(currentAssembleMaterial);
                    }
                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
                // Placed after the catch, so unlike the register path the progress is hidden and
                // the screen closes even when the list update throws.
                mainDashboardActivity.showProgress(false, true);
                mainDashboardActivity.onBackPressed();

            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                RenbevanErrorHandler.onWrongWsResultStatus(response, fragmentName, "Remove assemble material failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String error) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, error);

            }
        };

        // The remove request sends only the material ID and carries no quantity.
        WSRequest.removeAssembleMaterial(getActivity().getApplicationContext(), assembleMaterialId, wrRemoveMaterialListener);
    }
}
