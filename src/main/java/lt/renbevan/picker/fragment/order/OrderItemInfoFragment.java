/*
 * Shows one sale order product for editing. The screen has an image pager with a caption per
 * image, a list of name/value details, a quantity field with plus and minus buttons, a running
 * total and a note popup. newInstance packs the inputs into arguments, onCreate reads them back
 * into fields, and onCreateView builds the views and wires the listeners. Each change to the
 * quantity text re-runs the minimum-order check and recomputes the total. The Done button removes
 * the item, registers it or just goes back, and the web service callbacks update the application's
 * shared sale order details list before leaving the screen.
 */
package lt.renbevan.picker.fragment.order;

import android.app.Activity;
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
import lt.renbevan.picker.model.DetailsItem;
import lt.renbevan.picker.model.SaleOrderDetailsItem;
import lt.renbevan.picker.popup.PopupBalloon;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONObject;

/**
 * Implements the back-press callbacks so section 2 of MainDashboardActivity is re-highlighted when
 * the user returns to this screen and un-highlighted when they leave it.
 */
public class OrderItemInfoFragment extends Fragment implements FragmentReturnLeaveCallbacks {
    private ViewPager vpImages;
    private CirclePageIndicator mTitleIndicator;

    private ListView mItemInfoListView;
    /**
     * mInfoImagesIDs, mInfoImagesVersions and mInfoImagesNotes are index-aligned per image: the
     * pager adapter gets the ids and versions, and the fragment keeps the notes for the caption
     * under the pager.
     */
    private int[] mInfoImagesIDs;
    private String[] mInfoImagesVersions;
    private String[] mInfoImagesNotes;
    /**
     * Detail names and values are paired by index; onCreateView loops over the values array, so
     * the names array must be at least as long.
     */
    private String[] mItemInfoDetailNames;
    private String[] mItemInfoDetailValues;
    private String[] mItemInfoDetailImages;
    /**
     * Minimum order quantity (MOQ) as received, plus an exact BigDecimal copy used for all
     * divisibility checks; zero means no MOQ, and quantities then step by one.
     */
    private double mMinOrderQuantity;
    private BigDecimal mBDMinOrderQuantity;
    private double mUnitPrice;

    private int mProductID;
    private int mProductLotID;
    private String mID;
    private String mProductName;
    private SaleOrderDetailsItem mSaleOrderItem;
    /**
     * Quantity already on the order for this item; a non-zero value sends Done down the edit or
     * remove path instead of the add path.
     */
    private double mAlreadyOrdered;
    private String mUnitOfMeasurement;
    private String mItemNote;

    private PopupBalloon mInfoPopup;
    private PopupBalloon mNotePopup;
    private TextView mTxtInfoPopup;
    private EditText mTxtNotePopup;
    private TextView mTxtTotalSum;
    private EditText mTxtItemQuantity;
    private View mRootView;
    /**
     * Request code passed to startActivityForResult for the gallery and matched again in
     * onActivityResult.
     */
    public static int REQUEST_GALLERY_CODE = 1002;
    /**
     * Decimal places used to round parsed values before trailing zeros are stripped. For example,
     * new BigDecimal(0.1) holds the double's long binary expansion, and rounding to 12 places
     * half-up turns it into 0.1, so remainder checks against the MOQ come out exact.
     */
    private int NUMBER_SCALE = 12;
    private String TAG = this.getClass().getSimpleName();
    private String fragmentName = OrderItemInfoFragment.class.getCanonicalName();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment OrderItemInfoFragment.
     */
    public static OrderItemInfoFragment newInstance(String id, int productID, int productLotID, String productName,
                                               int[] itemImagesIDs, String[] itemImagesVersions,
                                               String[] itemImagesNotes,
                                               String[] itemInfoDetailNames, String[] itemInfoDetailValues,
                                               String[] itemInfoDetailImages, SaleOrderDetailsItem saleOrderDetailsItem,
                                               double minOrderQuantity, double unitPrice, String itemNote) {
        // Inputs go into the arguments Bundle so Android can restore them when it recreates the
        // fragment; each key here must match the key read in onCreate.
        OrderItemInfoFragment fragment = new OrderItemInfoFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putInt("product_id", productID);
        args.putInt("product_lot_id", productLotID);
        args.putString("product_name", productName);

        args.putIntArray("item_images_ids", itemImagesIDs);
        args.putStringArray("item_images_versions", itemImagesVersions);
        args.putStringArray("item_images_notes", itemImagesNotes);
        args.putStringArray("item_info_detail_names", itemInfoDetailNames);
        args.putStringArray("item_info_detail_values", itemInfoDetailValues);
        args.putStringArray("item_info_detail_images", itemInfoDetailImages);

        // The sale order item travels as a Parcelable; onCreate reads its quantity and unit of
        // measure directly, so it has to be supplied.
        args.putParcelable("item_sale_order_item", saleOrderDetailsItem);
        args.putDouble("item_min_order_quantity", minOrderQuantity);
        args.putDouble("item_unit_of_price", unitPrice);

        args.putString("item_order_note", itemNote);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Empty public constructor required by the framework for re-instantiation; use newInstance to
     * supply arguments.
     */
    public OrderItemInfoFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mID = getArguments().getString("id");
            mProductID = getArguments().getInt("product_id");
            mProductLotID = getArguments().getInt("product_lot_id");
            mProductName = getArguments().getString("product_name");
            mSaleOrderItem = getArguments().getParcelable("item_sale_order_item");
            mInfoImagesIDs = getArguments().getIntArray("item_images_ids");
            mInfoImagesVersions = getArguments().getStringArray("item_images_versions");
            mInfoImagesNotes = getArguments().getStringArray("item_images_notes");
            mItemInfoDetailNames = getArguments().getStringArray("item_info_detail_names");
            mItemInfoDetailValues = getArguments().getStringArray("item_info_detail_values");
            mItemInfoDetailImages = getArguments().getStringArray("item_info_detail_images");
            mMinOrderQuantity = getArguments().getDouble("item_min_order_quantity");
            mUnitPrice = getArguments().getDouble("item_unit_of_price");
            // Builds the exact MOQ copy. For example, 0.1 is rounded at scale 12 to
            // 0.100000000000, then stripped to 0.1.
            mBDMinOrderQuantity = new BigDecimal(mMinOrderQuantity).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
            mItemNote = getArguments().getString("item_order_note");
            // The existing quantity and unit come from the passed sale order item, not from
            // separate arguments.
            mAlreadyOrdered = mSaleOrderItem.getQuantity();
            mUnitOfMeasurement = mSaleOrderItem.getUnitOfMeasure();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.setHasOptionsMenu(true);
        // setHasOptionsMenu above makes the framework call onCreateOptionsMenu for this fragment.
        mRootView = inflater.inflate(R.layout.fragment_order_item_info, container, false);

        mItemInfoListView = (ListView) mRootView.findViewById(R.id.item_info_list);

        vpImages = (ViewPager) mRootView.findViewById(R.id.vp_item_info_photos);

        // Set product name
        if (mProductName.length() > 0) {
            ((TextView) mRootView.findViewById(R.id.txt_product_name)).setText(mProductName);
        } else {
            ((TextView) mRootView.findViewById(R.id.txt_product_name)).setText("");
        }

        // image slider settings
        vpImages.setPageTransformer(false, new ImagePageTransformer(ImagePageTransformer.TransformType.ZOOM));
        // The adapter gets only ids and versions; captions come from mInfoImagesNotes through the
        // page listener.
        vpImages.setAdapter(new ItemInfoPhotoAdapter(getActivity(), mInfoImagesIDs, mInfoImagesVersions));
        // Keeps two pages on each side of the current one alive, so nearby images are not reloaded
        // while swiping.
        vpImages.setOffscreenPageLimit(2);
        // This listener is registered through the indicator rather than the pager, because
        // setViewPager makes the indicator the pager's own listener and the indicator forwards
        // page events on.
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((TextView) mRootView.findViewById(R.id.txt_item_info_photo)).setText(position < mInfoImagesNotes.length ? mInfoImagesNotes[position] : "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mTitleIndicator = (CirclePageIndicator) mRootView.findViewById(R.id.indicator_item_info_photos);
        mTitleIndicator.setViewPager(vpImages);
        mTitleIndicator.setOnPageChangeListener(onPageChangeListener);

        // onPageSelected does not fire for the initial page, so the caption for page 0 is set
        // here.
        if (mInfoImagesIDs.length>0) {
            ((TextView) mRootView.findViewById(R.id.txt_item_info_photo)).setText(mInfoImagesNotes[0]);
        } else {
            ((TextView) mRootView.findViewById(R.id.txt_item_info_photo)).setText("");
        }

        // Initialize child views here
        mInfoPopup = new PopupBalloon(getActivity());
        // The info popup holds a plain TextView whose text showInfoPopup replaces with each MOQ
        // warning.
        mTxtInfoPopup = new TextView(getActivity());
        mInfoPopup.addInfoView(mTxtInfoPopup);
        mInfoPopup.setConsumeEvents(true);

        mNotePopup = new PopupBalloon(getActivity());
        mNotePopup.setFocusable(true);
        // The note editor starts with the passed item note; its current text is sent as the note
        // when the item is registered.
        mTxtNotePopup = new EditText(getActivity());
        mTxtNotePopup.setText(mItemNote);
        mTxtNotePopup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    // The keyboard request is posted on the editor with a 100 ms delay, so it runs
                    // after the focus change has finished.
                    final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    mTxtNotePopup.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imm.showSoftInput(mTxtNotePopup, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 100);

                    // hide popup notification
                    if (mTxtItemQuantity != null) {
                        // Rewrites the quantity with its MOQ-aligned value, which re-fires
                        // afterTextChanged and dismisses the warning. For example, with an MOQ of
                        // 5 a typed 7 becomes "10.0". The null check covers the quantity field not
                        // yet being assigned.
                        mTxtItemQuantity.setText(String.valueOf(getOrderQuantityAlignedWithMOQ()));
                    }
                }
            }
        });
        mNotePopup.addInfoView(mTxtNotePopup);

        ((ImageButton)mRootView.findViewById(R.id.btn_order_item_info_note)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note popup is anchored to the quantity controls row.
                mNotePopup.show(mRootView.findViewById(R.id.ll_order_item_info_controls));
            }
        });
        mNotePopup.setContentHeader(getString(R.string.order_item_info_note));

        mTxtTotalSum = ((TextView) mRootView.findViewById(R.id.txt_order_item_info_total));

        mTxtItemQuantity = ((EditText) mRootView.findViewById(R.id.txt_order_item_quantity));
        ((TextView) mRootView.findViewById(R.id.txt_order_item_ordered)).setText(String.valueOf(mAlreadyOrdered));
        ((TextView) mRootView.findViewById(R.id.txt_order_item_unit_of_measurment)).setText(mUnitOfMeasurement);
        ((TextView) mRootView.findViewById(R.id.txt_order_item_info_price_per_unit)).setText(String.valueOf(mUnitPrice));
        // These initial texts are set before the TextWatcher is added, so they trigger neither the
        // MOQ check nor a total recomputation.
        mTxtItemQuantity.setText("0.0");
        mTxtTotalSum.setText("0.00");

        // handle item quantity control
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

        // Finish item editing
        ((Button) mRootView.findViewById(R.id.btn_order_item_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishItemEditing();
            }
        });

        // set quantity edit box listener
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
                // The total uses the aligned quantity, not the typed one. For example, with an MOQ
                // of 5, a typed 7 and a price of 2.5, the total is 10 × 2.5, shown as "25.00" with
                // the default locale's format.
                mTxtTotalSum.setText(String.format("%.2f", getOrderQuantityAlignedWithMOQ() * mUnitPrice));
            }
        });

        // An already ordered quantity is written after the watcher is attached, so the MOQ check
        // and the total run for it; post defers the write to the next pass of the UI message loop.
        if (mAlreadyOrdered != 0) {
            mTxtItemQuantity.post(new Runnable() {
                @Override
                public void run() {
                    mTxtItemQuantity.setText(String.valueOf(mAlreadyOrdered));
                }
            });
        }

        // Each detail becomes a map with "name" and "value" keys, which the adapter binds to the
        // label and detail views in that same order.
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (int i = 0; i < mItemInfoDetailValues.length; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", mItemInfoDetailNames[i]);
            map.put("value", mItemInfoDetailValues[i]);
            data.add(map);
        }
        ItemInfoDetailsAdapter itemInfoDetailsAdapter = new ItemInfoDetailsAdapter(getActivity().getApplicationContext(),
                data, R.layout.item_info_detail_list_item,
                new String[]{"name", "value"}, new int[]{R.id.txt_item_info_detail_label, R.id.txt_item_info_detail});
        // Detail images are handed to the adapter separately from the name/value maps.
        itemInfoDetailsAdapter.setImages(mItemInfoDetailImages);
        mItemInfoListView.setAdapter(itemInfoDetailsAdapter);

        // The list height adjustment from MainDashboardActivity is applied on non-tablets only.
        if (!Utils.isTablet(getActivity())) {
            MainDashboardActivity.justifyListViewHeightBasedOnChildren(mItemInfoListView);
        }

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Marks dashboard section 2 only when the host is MainDashboardActivity; the back-press
        // callbacks use the same index.
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(2);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports a screen view under this class's canonical name each time the fragment starts.
        PickerLightApplication.gaSendScreenViewEvent(OrderItemInfoFragment.class.getCanonicalName());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Detaches the page listeners and the pager adapter, then drops the pager and indicator
        // references.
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
        // Removes items contributed by the activity or other fragments before inflating this
        // screen's own menu.
        menu.clear();
        inflater.inflate(R.menu.fragment_item_info_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_gallery:
                // The gallery gets all three image arrays, the product id and the current page, so
                // it opens on the image being viewed; its result comes back under
                // REQUEST_GALLERY_CODE.
                Intent intentGallery = new Intent(getActivity().getApplicationContext(),
                        ItemGalleryActivity.class);
                intentGallery.putExtra("lt.renbevan.pickerlight.item_photos_ids", mInfoImagesIDs)
                        .putExtra("lt.renbevan.pickerlight.item_photos_versions", mInfoImagesVersions)
                        .putExtra("lt.renbevan.pickerlight.item_photos_notes", mInfoImagesNotes)
                        .putExtra("lt.renbevan.pickerlight.item_product_id", mProductID)
                        .putExtra("lt.renbevan.pickerlight.item_selection_no", vpImages.getCurrentItem());
                startActivityForResult(intentGallery, REQUEST_GALLERY_CODE);
                break;
            default:
                // Items not handled here go to the default handling, which decides the returned
                // flag.
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_GALLERY_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Replaces the image arrays with the ones returned by the gallery, then updates
                // the existing adapter in place and notifies it.
                mInfoImagesIDs = data.getExtras().getIntArray("lt.renbevan.pickerlight.item_photos_ids");
                mInfoImagesVersions = data.getExtras().getStringArray("lt.renbevan.pickerlight.item_photos_versions");
                mInfoImagesNotes = data.getExtras().getStringArray("lt.renbevan.pickerlight.item_photos_notes");

                ItemInfoPhotoAdapter imageInfoPhotoAdapter = (ItemInfoPhotoAdapter) vpImages.getAdapter();
                imageInfoPhotoAdapter.setImagesIDs(mInfoImagesIDs);
                imageInfoPhotoAdapter.setImagesVersions(mInfoImagesVersions);
                imageInfoPhotoAdapter.notifyDataSetChanged();

                // Moves to the image selected in the gallery; the caption is updated only when the
                // notes array covers that index.
                vpImages.setCurrentItem(data.getExtras().getInt("lt.renbevan.pickerlight.item_selection_no"));
                if (mInfoImagesNotes.length > vpImages.getCurrentItem()) {
                    ((TextView) mRootView.findViewById(R.id.txt_item_info_photo)).setText(mInfoImagesNotes[vpImages.getCurrentItem()]);
                }
            }
        }
    }

    @Override
    public void onReturnFromBackPress() {
        ((MainDashboardActivity) getActivity()).onSectionAttached(2);
    }

    @Override
    public void onLeaveFromBackPress() {
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(2);

        // Both popups are dismissed so they do not stay on screen over the next fragment.
        mInfoPopup.dismiss();
        mNotePopup.dismiss();
    }

    /**
     * With no MOQ, adds one, so 2.5 becomes 3.5. With an MOQ, a value that is not a multiple
     * rounds up to the next multiple: with 5, a 7 gives quotient 1, then (1 + 1) × 5 = 10. A value
     * that is already a multiple adds one MOQ, so 10 becomes 15. Empty text counts as 0, so the
     * first press gives 5. The text must otherwise parse as a decimal number.
     */
    private void onItemQuantityIncrease() {
        String quantityStr = Utils.quantityText(mTxtItemQuantity);
        if (quantityStr.isEmpty()) quantityStr= "0.0";
        BigDecimal currentOrderQuantity = new BigDecimal(quantityStr).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();

        if (mBDMinOrderQuantity.compareTo(BigDecimal.ZERO) == 0) {
            currentOrderQuantity = currentOrderQuantity.add(BigDecimal.ONE);
            mTxtItemQuantity.setText(currentOrderQuantity.stripTrailingZeros().toPlainString());
        } else {
            /* check order quantity divisible by MOQ */
            if (currentOrderQuantity.remainder(mBDMinOrderQuantity).compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal temp = currentOrderQuantity.divideAndRemainder(mBDMinOrderQuantity)[0];
                currentOrderQuantity = temp.add(BigDecimal.ONE).multiply(mBDMinOrderQuantity).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
            } else {
                currentOrderQuantity = currentOrderQuantity.add(mBDMinOrderQuantity).stripTrailingZeros();
            }
            mTxtItemQuantity.setText(currentOrderQuantity.toPlainString());
        }

    }

    /**
     * Mirrors the increase step downward. With an MOQ of 5, a 7 drops to the lower multiple 5 and
     * a 10 drops to 5. A result below zero is never written, so 0 stays 0, and with no MOQ 0.5
     * stays 0.5 because 0.5 − 1 is negative.
     */
    private void onItemQuantityDecrease() {
        String quantityStr = Utils.quantityText(mTxtItemQuantity);
        if (quantityStr.isEmpty()) quantityStr= "0.0";
        BigDecimal currentOrderQuantity = new BigDecimal(quantityStr).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();

        if (mBDMinOrderQuantity.compareTo(BigDecimal.ZERO) == 0) {
            currentOrderQuantity = currentOrderQuantity.subtract(BigDecimal.ONE);
            if (currentOrderQuantity.compareTo(BigDecimal.ZERO) >= 0) {
                mTxtItemQuantity.setText(currentOrderQuantity.toPlainString());
            }
        } else {
            if (currentOrderQuantity.remainder(mBDMinOrderQuantity).compareTo(BigDecimal.ZERO) != 0) {
                currentOrderQuantity = currentOrderQuantity.divideAndRemainder(mBDMinOrderQuantity)[0].multiply(mBDMinOrderQuantity).stripTrailingZeros();
            } else {
                currentOrderQuantity = currentOrderQuantity.subtract(mBDMinOrderQuantity).stripTrailingZeros();
            }

            if (currentOrderQuantity.compareTo(BigDecimal.ZERO) >= 0) {
                mTxtItemQuantity.setText(currentOrderQuantity.toPlainString());
            }
        }
    }

    /**
     * Runs on every text change. When an MOQ is set and the typed value is not a multiple of it,
     * the popup shows the next multiple: with an MOQ of 5, a typed 12 shows 15. Otherwise any open
     * warning is dismissed. With no MOQ, the method does nothing.
     */
    private void checkForMinOrderQuantity() {
        if (mBDMinOrderQuantity.compareTo(BigDecimal.ZERO) != 0) {
            String quantityStr = Utils.quantityText(mTxtItemQuantity);
            if (quantityStr.isEmpty()) quantityStr= "0.0";
            BigDecimal currentOrderQuantity = new BigDecimal(quantityStr).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();

            // check order quantity divisible by MOQ
            if (currentOrderQuantity.remainder(mBDMinOrderQuantity).compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal temp = currentOrderQuantity.divideAndRemainder((mBDMinOrderQuantity))[0];
                currentOrderQuantity = temp.add(BigDecimal.ONE).multiply(mBDMinOrderQuantity).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
                showInfoPopup(getString(R.string.order_item_info_notification) + " " + currentOrderQuantity.toPlainString(), mTxtItemQuantity);

            } else {
                if (mInfoPopup != null) {
                    if (mInfoPopup.isShowing()) mInfoPopup.dismiss();
                }
            }
        }
    }

    /**
     * When the popup is already showing, only its text changes; otherwise it is shown anchored to
     * the given view.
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
     * Rounds the typed quantity up to a multiple of the MOQ and never down, returning it as a
     * double. For example, with an MOQ of 0.25, 1.1 gives quotient 4, then 5 × 0.25 = 1.25. With
     * no MOQ, the parsed value is returned unchanged.
     */
    private double getOrderQuantityAlignedWithMOQ() {
        String quantityStr = Utils.quantityText(mTxtItemQuantity);
        if (quantityStr.isEmpty()) quantityStr= "0.0";
        BigDecimal currentOrderQuantity = new BigDecimal(quantityStr).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();

        if (mBDMinOrderQuantity.compareTo(BigDecimal.ZERO) == 0) {
            return currentOrderQuantity.doubleValue();
        } else {
            if (currentOrderQuantity.remainder(mBDMinOrderQuantity).compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal temp = currentOrderQuantity.divideAndRemainder(mBDMinOrderQuantity)[0];
                currentOrderQuantity = temp.add(BigDecimal.ONE).multiply(mBDMinOrderQuantity).setScale(NUMBER_SCALE, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
            }
            return currentOrderQuantity.doubleValue();
        }
    }

    /**
     * Decides from the raw typed value, not the aligned one. A zero on an item already ordered
     * removes it, a zero on a new item just goes back, and any non-zero value registers the
     * aligned quantity. The edit and add branches differ only in their analytics label, because
     * registerSaleOrderItem checks mAlreadyOrdered itself.
     */
    private void finishItemEditing() {
        String quantityStr = Utils.quantityText(mTxtItemQuantity);
        if (quantityStr.isEmpty()) quantityStr = "0.0";
        // Double.valueOf of "0.0" is exactly 0, so an empty field takes a zero branch.
        double quantity = Double.valueOf(quantityStr);

        if ((quantity == 0) &&  (mAlreadyOrdered != 0)) {
            removeOrderItem(mID);
            PickerLightApplication.gaSendEvent(OrderItemInfoFragment.class.getCanonicalName(), "Order",
                    "Click", "Order item delete");
        } else if (quantity == 0) {
            // nothing to do just return
            getActivity().onBackPressed();
        } else if (mAlreadyOrdered != 0) {
            registerSaleOrderItem();
            PickerLightApplication.gaSendEvent(OrderItemInfoFragment.class.getCanonicalName(), "Order",
                    "Click", "Order item edit");
        } else {
            registerSaleOrderItem();
            PickerLightApplication.gaSendEvent(OrderItemInfoFragment.class.getCanonicalName(), "Order",
                    "Click", "Order item add");
        }
    }

    private void registerSaleOrderItem() {
        // The progress indicator is turned on before the request and off in the success path
        // before navigating back.
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);
        WSRequest.WSRequestListener wrRegisterProductListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // On success, the application's shared sale order list is updated locally to
                    // match what was sent. An existing item is found by ID and updated; a new item
                    // adds mSaleOrderItem with the aligned quantity and total.
                    List<SaleOrderDetailsItem> saleOrderDetails = ((PickerLightApplication) mainDashboardActivity.getApplication()).getSaleOrderDetailsList();
                    if (mAlreadyOrdered != 0) {
                        for (final DetailsItem saleOrderItem:saleOrderDetails) {
                            if (saleOrderItem.getID().equals(mID)) {
                                // The aligned quantity is read from the field again when the
                                // response arrives, not captured when the request was sent.
                                saleOrderItem.setQuantity(getOrderQuantityAlignedWithMOQ());
                                saleOrderItem.setItemTotal(getOrderQuantityAlignedWithMOQ() * mUnitPrice);
                                // Only the first item with a matching ID is updated.
                                break;
                            }
                        }
                    } else {
                        mSaleOrderItem.setQuantity(getOrderQuantityAlignedWithMOQ());
                        mSaleOrderItem.setItemTotal(getOrderQuantityAlignedWithMOQ() * mUnitPrice);
                        saleOrderDetails.add(mSaleOrderItem);
                    }
                    mainDashboardActivity.showProgress(false, true);
                    mainDashboardActivity.onBackPressed();
                } catch (final Exception e) {
                    // An exception while updating the list is reported through the error handler
                    // with its message, and the stack trace is printed.
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                // A wrong result status is passed to the error handler together with this
                // fragment's name and a fixed description.
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Register sale order items failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };
        // mID must parse as an int here; the quantity sent is aligned with the MOQ and the note is
        // the note popup's current text.
        WSRequest.registerSaleOrderItem(getActivity().getApplicationContext(),
                Integer.parseInt(mID), getOrderQuantityAlignedWithMOQ(), mTxtNotePopup.getText().toString(), wrRegisterProductListener);
    }

    /**
     * The parameter shadows the field of the same name; finishItemEditing passes that field's
     * value.
     */
    private void removeOrderItem(final String mID) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);
        WSRequest.WSRequestListener wrRemoveProductListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                DetailsItem tempItem = null;
                try {
                    List<SaleOrderDetailsItem> saleOrderDetails = ((PickerLightApplication) mainDashboardActivity.getApplication()).getSaleOrderDetailsList();
                    // The matching item is only remembered inside the loop and removed afterwards,
                    // because removing from the list while the for-each loop iterates over it
                    // would throw ConcurrentModificationException.
                    for (final DetailsItem saleOrderItem: saleOrderDetails) {
                        if (saleOrderItem.getID().equals(mID)) {
                            tempItem = saleOrderItem;
                            break;
                        }
                    }
                    if (tempItem != null) {
                        saleOrderDetails.remove(tempItem);
                    }
                } catch (final Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
                // Progress is hidden and the screen goes back after the try block, so this also
                // happens when the list update threw.
                mainDashboardActivity.showProgress(false, true);
                mainDashboardActivity.onBackPressed();
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                // A wrong result status is passed to the error handler with this fragment's name
                // and its own description.
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Remove order item failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        // mID must parse as an int; only the id is sent to remove the item.
        WSRequest.removeSaleOrderItem(getActivity().getApplicationContext(),
                Integer.parseInt(mID), wrRemoveProductListener);

    }
}
