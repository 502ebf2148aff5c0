/*
 * Shows one product of a return order and lets the user set a return quantity and a note, browse
 * the product photos, and then register or remove the item through web-service calls. newInstance
 * packs the arguments and onCreate unpacks them. onCreateView then builds the photo pager, the
 * details list and the note and info balloons, and wires the plus, minus and done buttons. The
 * quantity helpers parse the quantity field as a BigDecimal and, when the minimum order quantity
 * is nonzero, step or round to its multiples. finishItemEditing chooses between removing,
 * registering or simply going back, and the request callbacks update the application's shared
 * return list before navigating back.
 */
package lt.renbevan.picker.fragment.returnofsale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.ItemGalleryActivity;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.ItemInfoDetailsAdapter;
import lt.renbevan.picker.adapters.ItemInfoPhotoAdapter;
import lt.renbevan.picker.animations.ImagePageTransformer;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.ReturnDetailsItem;
import lt.renbevan.picker.popup.PopupBalloon;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONObject;

/**
 * Implements FragmentReturnLeaveCallbacks so the dashboard can notify it when the user returns to
 * it or leaves it by back press.
 */
public class ReturnItemInfoFragment extends Fragment implements FragmentReturnLeaveCallbacks {

    /**
     * Scale applied before every stripTrailingZeros call. Setting the same scale first makes a
     * quantity and the minimum order quantity comparable in remainder checks.
     */
    private int NUMBER_SCALE = 12;
    private String TAG = getClass().getSimpleName();
    /**
     * Request code that links the gallery launch in onOptionsItemSelected to the result handled in
     * onActivityResult.
     */
    public static int REQUEST_GALLERY_CODE = 1002;
    private View mRootView;
    private int mProductID;
    private String mProductName;
    private String mProductCode;
    private ReturnDetailsItem mReturnItem;
    private int[] mInfoImagesIDs;
    private String[] mInfoImagesVersions;
    private String[] mInfoImagesNotes;
    private String[] mItemInfoDetailNames;
    private String[] mItemInfoDetailValues;
    private String[] mItemInfoDetailImages;
    private PopupBalloon mInfoPopup;
    private PopupBalloon mNotePopup;
    private ViewPager vpImages;
    private TextView mTxtTotalSum;
    private EditText mTxtItemQuantity;
    private EditText mTxtNotePopup;
    private TextView mTxtInfoPopup;
    /**
     * Quantity already on the return item. A nonzero value means the item is already in the return
     * list, so the done button edits or deletes it instead of adding it.
     */
    private double mAlreadyOrdered;
    private String mUnitOfMeasurement;
    private double mMinOrderQuantity;
    private double mUnitPrice;
    private ListView mItemInfoListView;
    /**
     * The minimum order quantity as a cleaned BigDecimal. Zero means there is no multiple rule,
     * and quantities step by one.
     */
    private BigDecimal mBDMinOrderQuantity;
    private String mItemNote;
    private CirclePageIndicator mTitleIndicator;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ReturnItemInfoFragment() {
    }

    /**
     * The Bundle keys written here must match the ones read back in onCreate. The arguments
     * survive fragment re-creation, which is why the empty constructor is enough.
     */
    public static ReturnItemInfoFragment newInstance(int productID,
                                                     String productName,
                                                     int[] itemImagesIDs,
                                                     String[] itemImagesVersions,
                                                     String[] itemImagesNotes,
                                                     String[] itemInfoDetailNames,
                                                     String[] itemInfoDetailValues,
                                                     String[] itemInfoDetailImages,
                                                     ReturnDetailsItem returnDetailsItem,
                                                     double minOrderQuantity,
                                                     double unitPrice, String itemNote) {
        ReturnItemInfoFragment fragment = new ReturnItemInfoFragment();
        Bundle args = new Bundle();

        args.putInt("product_id", productID);
        args.putString("product_name", productName);
        args.putIntArray("item_images_ids", itemImagesIDs);
        args.putStringArray("item_images_versions", itemImagesVersions);
        args.putStringArray("item_images_notes", itemImagesNotes);
        args.putStringArray("item_info_detail_names", itemInfoDetailNames);
        args.putStringArray("item_info_detail_values", itemInfoDetailValues);
        args.putStringArray("item_info_detail_images", itemInfoDetailImages);
        // ReturnDetailsItem travels as a Parcelable. onCreate reads its code, quantity and unit of
        // measure from it, so a null item would fail there.
        args.putParcelable("item_sale_order_item", returnDetailsItem);
        args.putDouble("item_min_order_quantity", minOrderQuantity);
        args.putDouble("item_unit_of_price", unitPrice);
        args.putString("item_order_note", itemNote);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mProductID = getArguments().getInt("product_id");
            mProductName = getArguments().getString("product_name");
            mReturnItem = (ReturnDetailsItem) getArguments().getParcelable("item_sale_order_item");
            // mReturnItem is used without a null check here, so the arguments must always carry a
            // return item.
            mProductCode = mReturnItem.getCode();
            mInfoImagesIDs = getArguments().getIntArray("item_images_ids");
            mInfoImagesVersions = getArguments().getStringArray("item_images_versions");
            mInfoImagesNotes = getArguments().getStringArray("item_images_notes");
            mItemInfoDetailNames = getArguments().getStringArray("item_info_detail_names");
            mItemInfoDetailValues = getArguments().getStringArray("item_info_detail_values");
            mItemInfoDetailImages = getArguments().getStringArray("item_info_detail_images");
            mMinOrderQuantity = getArguments().getDouble("item_min_order_quantity");
            mAlreadyOrdered = mReturnItem.getQuantity();
            mUnitOfMeasurement = mReturnItem.getUnitOfMeasure();
            mUnitPrice = getArguments().getDouble("item_unit_of_price");
            // Building a BigDecimal from a double keeps its binary expansion. For example, 0.1
            // becomes 0.1000000000000000055511151231257827…; rounding half up to 12 places gives
            // 0.100000000000, and stripping trailing zeros leaves 0.1.
            mBDMinOrderQuantity = new BigDecimal(mMinOrderQuantity)
                    .setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
            mItemNote = getArguments().getString("item_order_note");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        mRootView = inflater.inflate(R.layout.fragment_order_item_info, container, false);
        mItemInfoListView = (ListView) mRootView.findViewById(R.id.item_info_list);
        vpImages = (ViewPager) mRootView.findViewById(R.id.vp_item_info_photos);

        // An empty product name leaves the label blank.
        if (mProductName.length() > 0) {
            ((TextView) mRootView.findViewById(R.id.txt_product_name)).setText(mProductName);
        } else {
            ((TextView) mRootView.findViewById(R.id.txt_product_name)).setText("");
        }
        vpImages.setPageTransformer(false, new ImagePageTransformer(ImagePageTransformer.TransformType.ZOOM));
        // The photo adapter receives only the IDs and versions. The notes are shown separately in
        // the caption text view below the pager.
        vpImages.setAdapter(new ItemInfoPhotoAdapter(getActivity(), mInfoImagesIDs, mInfoImagesVersions));
        vpImages.setOffscreenPageLimit(2);

        // Only page selection matters here. It keeps the caption under the pager in step with the
        // visible photo.
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((TextView) mRootView.findViewById(R.id.txt_item_info_photo)).setText(mInfoImagesNotes[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        mTitleIndicator = (CirclePageIndicator) mRootView.findViewById(R.id.indicator_item_info_photos);
        mTitleIndicator.setViewPager(vpImages);
        // The listener is set on the indicator rather than on the pager, because the indicator
        // sits between the pager and page-change events once setViewPager has been called.
        mTitleIndicator.setOnPageChangeListener(onPageChangeListener);

        // Shows the first photo's caption at start, because onPageSelected does not fire for the
        // first page. With no images the caption stays empty.
        if (mInfoImagesIDs.length > 0) {
            ((TextView) mRootView.findViewById(R.id.txt_item_info_photo)).setText(mInfoImagesNotes[0]);
        } else {
            ((TextView) mRootView.findViewById(R.id.txt_item_info_photo)).setText("");
        }

        // The info balloon shows the minimum-order warning built by checkForMinOrderQuantity. Its
        // text view is kept in mTxtInfoPopup so showInfoPopup can replace the text in place.
        mInfoPopup = new PopupBalloon(getActivity());
        mTxtInfoPopup = new TextView(getActivity());
        mInfoPopup.addInfoView(mTxtInfoPopup);
        mInfoPopup.setConsumeEvents(true);

        mNotePopup = new PopupBalloon(getActivity());
        // The note balloon must be focusable, otherwise its EditText cannot take keyboard input.
        mNotePopup.setFocusable(true);
        mTxtNotePopup = new EditText(getActivity());
        mTxtNotePopup.setText(mItemNote);
        mTxtNotePopup.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Opening the note snaps the typed quantity to the aligned value. For example,
                // with a minimum of 0.5, a typed 1.2 is replaced by 1.5, which also fires the
                // quantity text watcher.
                if (hasFocus) {
                    // Show the keyboard after a short delay
                    final InputMethodManager imm = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard request is delayed by 100 ms instead of being made at once, so
                    // it comes after focus has settled in the balloon.
                    mTxtNotePopup.postDelayed(new Runnable() {
                        public void run() {
                            imm.showSoftInput(mTxtNotePopup, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 100);
                    // mTxtItemQuantity is only assigned further down in onCreateView, so this
                    // check covers a focus change that arrives before that assignment.
                    if (mTxtItemQuantity != null) {
                        mTxtItemQuantity.setText(String.valueOf(getOrderQuantityAlignedWithMOQ()));
                    }
                }
            }
        });
        mNotePopup.addInfoView(mTxtNotePopup);
        ((ImageButton) mRootView.findViewById(R.id.btn_order_item_info_note)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balloon is anchored to the controls row rather than to the note button.
                mNotePopup.show(mRootView.findViewById(R.id.ll_order_item_info_controls));
            }
        });
        mNotePopup.setContentHeader(getString(R.string.order_item_info_note));

        mTxtTotalSum = (TextView) mRootView.findViewById(R.id.txt_order_item_info_total);
        mTxtItemQuantity = (EditText) mRootView.findViewById(R.id.txt_order_item_quantity);
        ((TextView) mRootView.findViewById(R.id.txt_order_item_ordered)).setText(String.valueOf(mAlreadyOrdered));
        ((TextView) mRootView.findViewById(R.id.txt_order_item_unit_of_measurment)).setText(mUnitOfMeasurement);
        ((TextView) mRootView.findViewById(R.id.txt_order_item_info_price_per_unit)).setText(String.valueOf(mUnitPrice));
        // These defaults are set before the text watcher is added below, so they do not trigger
        // the minimum-order check or a total calculation.
        mTxtItemQuantity.setText("0.0");
        mTxtTotalSum.setText("0.00");
        ((ImageButton) mRootView.findViewById(R.id.btn_order_item_minus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemQuantityDecrease();
            }
        });
        ((ImageButton) mRootView.findViewById(R.id.btn_order_item_plus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemQuantityIncrease();
            }
        });
        ((Button) mRootView.findViewById(R.id.btn_order_item_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishItemEditing();
            }
        });
        // Each edit of the quantity field, whether typed or set by the plus, minus or note code,
        // runs the multiple check and recomputes the total.
        mTxtItemQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkForMinOrderQuantity();
                // The total uses the aligned quantity, not the raw text. For example, a typed 1.2
                // with a minimum of 0.5 and a unit price of 3 shows 1.5 × 3 = 4.50.
                mTxtTotalSum.setText(String.format("%.2f", getOrderQuantityAlignedWithMOQ() * mUnitPrice));
            }
        });
        // For an existing item the saved quantity is loaded through post, so it runs after
        // onCreateView returns. Because the watcher is attached by then, the total and the
        // multiple check are computed from that quantity.
        if (mAlreadyOrdered != 0) {
            mTxtItemQuantity.post(new Runnable() {
                @Override
                public void run() {
                    mTxtItemQuantity.setText(String.valueOf(mAlreadyOrdered));
                }
            });
        }

        // Each row map has "name" and "value" keys, which the adapter below binds to the label and
        // detail text views. The names array must be at least as long as the values array.
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (int i = 0; i < mItemInfoDetailValues.length; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", mItemInfoDetailNames[i]);
            map.put("value", mItemInfoDetailValues[i]);
            data.add(map);
        }

        ItemInfoDetailsAdapter itemInfoDetailsAdapter = new ItemInfoDetailsAdapter(getActivity().getApplicationContext(), data,
                R.layout.item_info_detail_list_item,
                new String[]{"name", "value"},
                new int[]{R.id.txt_item_info_detail_label, R.id.txt_item_info_detail});

        itemInfoDetailsAdapter.setImages(mItemInfoDetailImages);
        mItemInfoListView.setAdapter(itemInfoDetailsAdapter);
        // The dashboard's height adjustment for the details list is applied only when
        // Utils.isTablet returns false.
        if (! Utils.isTablet(getActivity())) {
            MainDashboardActivity.justifyListViewHeightBasedOnChildren(mItemInfoListView);
        }
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Section 4 is the dashboard section this screen belongs to. The same number is used in
        // onReturnFromBackPress and onLeaveFromBackPress.
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(4);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(ReturnItemInfoFragment.class.getCanonicalName());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Detach the indicator and the pager adapter
        mTitleIndicator.setOnPageChangeListener(null);
        vpImages.setOnPageChangeListener(null);
        mTitleIndicator = null;
        vpImages.setAdapter(null);
        vpImages = null;
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items already in the menu, so that only this fragment's menu is shown.
        menu.clear();
        inflater.inflate(R.menu.fragment_item_info_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        Intent intentGallery;
        switch (item.getItemId()) {
            case R.id.action_gallery:
                intentGallery = new Intent(getActivity().getApplicationContext(),
                        ItemGalleryActivity.class);
                // Sends the current photo arrays, the product ID and the visible page, so the
                // gallery can open on the same photo. The gallery's result comes back through
                // onActivityResult.
                intentGallery.putExtra("lt.renbevan.pickerlight.item_photos_ids", mInfoImagesIDs)
                        .putExtra("lt.renbevan.pickerlight.item_photos_versions", mInfoImagesVersions)
                        .putExtra("lt.renbevan.pickerlight.item_photos_notes", mInfoImagesNotes)
                        .putExtra("lt.renbevan.pickerlight.item_product_id", mProductID)
                        .putExtra("lt.renbevan.pickerlight.item_selection_no", vpImages.getCurrentItem());
                startActivityForResult(intentGallery, REQUEST_GALLERY_CODE);
                handled = true;
                break;
        }
        // Items this fragment does not handle are passed to the default handling.
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ItemInfoPhotoAdapter imageInfoPhotoAdapter;
        // Only a successful result from the gallery request replaces the local photo arrays.
        // Cancelled or other results leave the pager unchanged.
        if (requestCode == REQUEST_GALLERY_CODE && resultCode == Activity.RESULT_OK) {
            mInfoImagesIDs = data.getExtras().getIntArray("lt.renbevan.pickerlight.item_photos_ids");
            mInfoImagesVersions = data.getExtras().getStringArray("lt.renbevan.pickerlight.item_photos_versions");
            mInfoImagesNotes = data.getExtras().getStringArray("lt.renbevan.pickerlight.item_photos_notes");

            imageInfoPhotoAdapter = (ItemInfoPhotoAdapter) vpImages.getAdapter();
            imageInfoPhotoAdapter.setImagesIDs(mInfoImagesIDs);
            imageInfoPhotoAdapter.setImagesVersions(mInfoImagesVersions);
            // notifyDataSetChanged must run before setCurrentItem, so the pager knows the new page
            // count before it moves to the returned selection.
            imageInfoPhotoAdapter.notifyDataSetChanged();
            vpImages.setCurrentItem(data.getExtras().getInt("lt.renbevan.pickerlight.item_selection_no"));
            // The caption is updated only when the notes array has an entry for the selected page.
            // Otherwise the previous caption stays.
            if (mInfoImagesNotes.length > vpImages.getCurrentItem()) {
                ((TextView) mRootView.findViewById(R.id.txt_item_info_photo)).setText(
                        mInfoImagesNotes[vpImages.getCurrentItem()]);
            }
        }
    }

    @Override
    public void onReturnFromBackPress() {
        ((MainDashboardActivity) getActivity()).onSectionAttached(4);
    }

    @Override
    public void onLeaveFromBackPress() {
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(4);
        // Both balloons are dismissed when leaving the screen by back press.
        mInfoPopup.dismiss();
        mNotePopup.dismiss();
    }

    private void onItemQuantityIncrease() {
        final String DEFAULT_QUANTITY = "0.0";
        // An empty quantity field counts as zero in this method and in every other quantity helper
        // below.
        BigDecimal quantity = new BigDecimal(Utils.quantityText(mTxtItemQuantity).isEmpty()
                ? DEFAULT_QUANTITY
                : Utils.quantityText(mTxtItemQuantity));
        // Every parsed quantity is brought to the same scale and stripped before remainder checks;
        // e.g. "2.50" becomes 2.5.
        quantity = quantity.setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();

        // With no minimum order quantity, plus adds one. For example, 2.5 becomes 3.5.
        if (mBDMinOrderQuantity.compareTo(BigDecimal.ZERO) == 0) {
            mTxtItemQuantity.setText(quantity.add(BigDecimal.ONE).toPlainString());
        } else {
            // A quantity that is not a multiple of the minimum moves up to the next multiple
            // instead of adding a full step. With a minimum of 0.5, 1.2 gives quotient 2, plus one
            // is 3, times 0.5 is 1.5, while 1.5 becomes 2.
            if (quantity.remainder(mBDMinOrderQuantity).compareTo(BigDecimal.ZERO) != 0) {
                quantity = quantity
                        .divideAndRemainder(mBDMinOrderQuantity)[0]
                        .add(BigDecimal.ONE)
                        .multiply(mBDMinOrderQuantity)
                        .setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP)
                        .stripTrailingZeros();
            } else {
                quantity = quantity.add(mBDMinOrderQuantity).stripTrailingZeros();
            }
            mTxtItemQuantity.setText(quantity.toPlainString());
        }
    }

    /**
     * Mirrors onItemQuantityIncrease. The field is only updated when the result is zero or more,
     * so the quantity never goes below zero.
     */
    private void onItemQuantityDecrease() {
        final String DEFAULT_QUANTITY = "0.0";
        BigDecimal quantity = new BigDecimal(Utils.quantityText(mTxtItemQuantity).isEmpty()
                ? DEFAULT_QUANTITY
                : Utils.quantityText(mTxtItemQuantity));
        quantity = quantity.setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();

        if (mBDMinOrderQuantity.compareTo(BigDecimal.ZERO) == 0) {
            // With no minimum, 0.5 minus one would be −0.5, so the field keeps 0.5.
            quantity = quantity.subtract(BigDecimal.ONE);
            if (quantity.compareTo(BigDecimal.ZERO) >= 0) {
                mTxtItemQuantity.setText(quantity.toPlainString());
            }
        } else {
            // A quantity that is not a multiple drops to the multiple below it. With a minimum of
            // 0.5, 1.2 gives quotient 2, times 0.5 is 1.0, stripped to 1. An exact 1.5 becomes 1.
            if (quantity.remainder(mBDMinOrderQuantity).compareTo(BigDecimal.ZERO) != 0) {
                quantity = quantity
                        .divideAndRemainder(mBDMinOrderQuantity)[0]
                        .multiply(mBDMinOrderQuantity)
                        .stripTrailingZeros();
            } else {
                quantity = quantity.subtract(mBDMinOrderQuantity).stripTrailingZeros();
            }
            if (quantity.compareTo(BigDecimal.ZERO) >= 0) {
                mTxtItemQuantity.setText(quantity.toPlainString());
            }
        }
    }

    /**
     * Does nothing when there is no minimum order quantity. Otherwise it shows the warning balloon
     * while the field holds a value that is not a multiple, and hides the balloon once the value
     * is a multiple again.
     */
    private void checkForMinOrderQuantity() {
        if (mBDMinOrderQuantity.compareTo(BigDecimal.ZERO) != 0) {
            final String DEFAULT_QUANTITY = "0.0";
            BigDecimal quantity = new BigDecimal(Utils.quantityText(mTxtItemQuantity).isEmpty()
                    ? DEFAULT_QUANTITY
                    : Utils.quantityText(mTxtItemQuantity));
            quantity = quantity.setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();

            if (quantity.remainder(mBDMinOrderQuantity).compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal realOrderQuantity = quantity
                        .divideAndRemainder(mBDMinOrderQuantity)[0]
                        .add(BigDecimal.ONE)
                        .multiply(mBDMinOrderQuantity)
                        .setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP)
                        .stripTrailingZeros();
                // The message ends with the value the quantity will be rounded up to, computed the
                // same way as in getOrderQuantityAlignedWithMOQ. For example, with a minimum of
                // 0.5, a typed 1.2 shows 1.5.
                showInfoPopup(getString(R.string.order_item_info_notification) + " " + realOrderQuantity.toPlainString(), mTxtItemQuantity);
            } else if (mInfoPopup != null && mInfoPopup.isShowing()) {
                mInfoPopup.dismiss();
            }
        }
    }

    /**
     * Updates the text in place when the balloon is already open, so repeated edits do not call
     * show again.
     */
    private void showInfoPopup(String infoText, View view) {
        if (mInfoPopup.isShowing()) {
            mTxtInfoPopup.setText(infoText);
        } else {
            mTxtInfoPopup.setText(infoText);
            mInfoPopup.show(view);
        }
    }

    /**
     * Rounds the typed quantity up to the nearest multiple of the minimum order quantity and
     * leaves exact multiples unchanged. This value is used for the total, the note snap, the
     * request and the stored list item.
     */
    private double getOrderQuantityAlignedWithMOQ() {
        final String DEFAULT_QUANTITY = "0.0";
        BigDecimal realOrderQuantity = new BigDecimal(Utils.quantityText(mTxtItemQuantity).isEmpty()
                ? DEFAULT_QUANTITY
                : Utils.quantityText(mTxtItemQuantity));
        realOrderQuantity = realOrderQuantity.setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();

        // A zero minimum returns the parsed value unchanged, apart from the scale cleanup.
        if (mBDMinOrderQuantity.compareTo(BigDecimal.ZERO) == 0) {
            return realOrderQuantity.doubleValue();
        } else {
            BigDecimal quantity = realOrderQuantity;
            if (quantity.remainder(mBDMinOrderQuantity).compareTo(BigDecimal.ZERO) != 0) {
                realOrderQuantity = quantity
                        .divideAndRemainder(mBDMinOrderQuantity)[0]
                        .add(BigDecimal.ONE)
                        .multiply(mBDMinOrderQuantity)
                        .setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP)
                        .stripTrailingZeros();
            }
            return realOrderQuantity.doubleValue();
        }
    }

    /**
     * Uses the raw field value only to choose the path. Zero with an existing item deletes it.
     * Zero with a new item just goes back. Any other value registers the item, and the edit and
     * add cases differ only in their analytics label.
     */
    private void finishItemEditing() {
        final String DEFAULT_QUANTITY = "0.0";
        double finalQuantity = Double.valueOf(Utils.quantityText(mTxtItemQuantity).isEmpty()
                ? DEFAULT_QUANTITY
                : Utils.quantityText(mTxtItemQuantity));
        if (finalQuantity == 0 && mAlreadyOrdered != 0) {
            removeReturnItem(mProductID);
            PickerLightApplication.gaSendEvent(ReturnItemInfoFragment.class.getCanonicalName(),
                    "Order", "Click", "Return item delete");
        } else if (finalQuantity == 0) {
            getActivity().onBackPressed();
        } else {
            if (mAlreadyOrdered != 0) {
                registerReturnOrderItem();
                PickerLightApplication.gaSendEvent(ReturnItemInfoFragment.class.getCanonicalName(),
                        "Order", "Click", "Return item edit");
            } else {
                registerReturnOrderItem();
                PickerLightApplication.gaSendEvent(ReturnItemInfoFragment.class.getCanonicalName(),
                        "Order", "Click", "Return item add");
            }
        }
    }

    /**
     * Progress is shown before the request. The success callback hides it and navigates back.
     */
    private void registerReturnOrderItem() {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);
        WSRequest.WSRequestListener wrRegisterProductListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject responseJson) {
                try {
                    List<ReturnDetailsItem> returnDetailsItems = ((PickerLightApplication) mainDashboardActivity
                            .getApplication()).getReturnDetailsList();
                    // An existing item is found in the shared list by its ID string and updated in
                    // place. A new item is given the quantity and total and then appended. These
                    // values are read from the quantity field again when the response arrives.
                    if (mAlreadyOrdered != 0) {
                        for (ReturnDetailsItem returnDetailsItem : returnDetailsItems) {
                            if (String.valueOf(mProductID).equals(returnDetailsItem.getID())) {
                                returnDetailsItem.setQuantity(getOrderQuantityAlignedWithMOQ());
                                returnDetailsItem.setItemTotal(getOrderQuantityAlignedWithMOQ() * mUnitPrice);
                                break;
                            }
                        }
                    } else {
                        mReturnItem.setQuantity(getOrderQuantityAlignedWithMOQ());
                        mReturnItem.setItemTotal(getOrderQuantityAlignedWithMOQ() * mUnitPrice);
                        returnDetailsItems.add(mReturnItem);
                    }
                    mainDashboardActivity.showProgress(false, true);
                    mainDashboardActivity.onBackPressed();
                } catch (Exception e) {
                    // Failures while updating the list are reported through the error handler. In
                    // that case the progress indicator and back navigation that follow in the try
                    // block are skipped.
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject responseJson) {
                RenbevanErrorHandler.onWrongWsResultStatus(responseJson,
                        ReturnItemInfoFragment.class.getCanonicalName(),
                        "Register return items failed",
                        mainDashboardActivity, null);
            }

            @Override
            public void onError(String error) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, error);
            }
        };
        // The request carries the aligned quantity, not the raw text, and the current text of the
        // note balloon.
        WSRequest.registerSaleOrderItem(
                getActivity().getApplicationContext(),
                mProductID, getOrderQuantityAlignedWithMOQ(),
                mTxtNotePopup.getText().toString(), wrRegisterProductListener);
    }

    /**
     * The product ID is passed in as a final parameter so the success callback can match the list
     * entry by its ID string.
     */
    private void removeReturnItem(final int productID) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);
        WSRequest.WSRequestListener wrRemoveProductListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject responseJson) {
                ReturnDetailsItem currentReturnItem = null;
                try {
                    List<ReturnDetailsItem> returnDetailsItems = ((PickerLightApplication) mainDashboardActivity
                            .getApplication()).getReturnDetailsList();
                    for (ReturnDetailsItem returnDetailsItem : returnDetailsItems) {
                        if (String.valueOf(productID).equals(returnDetailsItem.getID())) {
                            currentReturnItem = returnDetailsItem;
                            break;
                        }
                    }
                    // The removal happens after the loop has ended instead of during the for-each.
                    // Changing a standard java.util list while iterating over it with for-each can
                    // throw ConcurrentModificationException.
                    if (currentReturnItem != null) {
                        returnDetailsItems.remove(currentReturnItem);
                    }
                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
                // These calls come after the try/catch, so the progress indicator is hidden and
                // the screen goes back even if the list update fails.
                mainDashboardActivity.showProgress(false, true);
                mainDashboardActivity.onBackPressed();
            }

            @Override
            public void onWrongResultStatus(JSONObject responseJson) {
                RenbevanErrorHandler.onWrongWsResultStatus(responseJson,
                        ReturnItemInfoFragment.class.getCanonicalName(),
                        "Remove return item failed",
                        mainDashboardActivity, null);
            }

            @Override
            public void onError(String error) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, error);
            }
        };
        // Only the product ID is sent. The quantity and note are not part of a removal.
        WSRequest.removeSaleOrderItem(getActivity().getApplicationContext(),
                productID, wrRemoveProductListener);
    }
}
