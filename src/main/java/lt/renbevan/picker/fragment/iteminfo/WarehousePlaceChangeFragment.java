/*
 * Confirms and applies a move of a product lot to a new warehouse place. newInstance stores the
 * product name, lot id, new place object, item code and current default place under string keys,
 * and onCreate reads them back into fields using the same keys. The view shows the name and both
 * place codes, and the button sends WSRequest.changeWarehousePlace with the lot id and the new
 * place's id. On success both labels show the new code, a success message appears, and the same
 * button is rewired to take the user back to the item info screen through MainDashboardActivity.
 */
package lt.renbevan.picker.fragment.iteminfo;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.RenbevanWarehousePlace;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONObject;

public class WarehousePlaceChangeFragment extends Fragment implements FragmentReturnLeaveCallbacks {
    private String TAG;
    private String fragmentName;
    private RenbevanWarehousePlace mNewWarehousePlace;
    private String mProductName;
    private String mItemCode;
    private String mDefaulWarehousePlace;
    private int mProductLotId;
    /**
     * Recomputed in onStart from the searchAllProducts setting, set false when that setting is on.
     */
    private boolean SEARCH_ALL_HIERARCHIES = true;

    /**
     * Returns a new instance of this fragment.
     */
    public static WarehousePlaceChangeFragment newInstance(String productName, int productLotId, RenbevanWarehousePlace newWarehousePlace, String itemCode, String defaultWarehousePlace) {
        WarehousePlaceChangeFragment fragment = new WarehousePlaceChangeFragment();
        Bundle args = new Bundle();
        args.putString("product_name", productName);
        args.putInt("product_lot_id", productLotId);
        // The place object travels through the bundle as Serializable and is cast back to
        // RenbevanWarehousePlace in onCreate.
        args.putSerializable("new_whp_object", newWarehousePlace);
        args.putString("product_code", itemCode);
        // The key is spelled "palce" here and in onCreate; both must stay identical or the default
        // place comes back as null.
        args.putString("default_warehouse_palce", defaultWarehousePlace);

        fragment.setArguments(args);
        return fragment;
    }

    public WarehousePlaceChangeFragment () {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        fragmentName = WarehousePlaceChangeFragment.class.getCanonicalName();

        // Without arguments, for example when created through the public constructor, every field
        // keeps its default of null or 0.
        if (getArguments() != null) {
            mProductName = getArguments().getString("product_name");
            mProductLotId = getArguments().getInt("product_lot_id");
            mNewWarehousePlace = (RenbevanWarehousePlace) getArguments().getSerializable("new_whp_object");
            mItemCode = getArguments().getString("product_code");
            mDefaulWarehousePlace = getArguments().getString("default_warehouse_palce");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_warehouse_place_change, container, false);

        // set product name to fragment
        if (mProductName != null && mProductName.length() > 0) {
            ((TextView) rootView.findViewById(R.id.txt_product_name)).setText(mProductName);
        } else {
            ((TextView) rootView.findViewById(R.id.txt_product_name)).setText("");
        }

        // set default warehouse place code
        if (mDefaulWarehousePlace != null) {
            ((TextView) rootView.findViewById(R.id.txt_default_warehause_place)).setText(mDefaulWarehousePlace);
        }

        // set new warehouse place code
        if (mNewWarehousePlace != null) {
            ((TextView) rootView.findViewById(R.id.txt_new_warehause_place)).setText(mNewWarehousePlace.code);
        }

        // change warehouse place of product when button is pressed
        Button btnChangeWarehousePlace = (Button) rootView.findViewById(R.id.btn_change_warehouse_place);
        btnChangeWarehousePlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // send event to analytics
                PickerLightApplication.gaSendEvent(WarehousePlaceChangeFragment.class.getCanonicalName(), "Product info", "Click", "Change warehouse place");

                // do WS request
                changeWarehousePlace(mProductLotId, mNewWarehousePlace.id);
            }
        });

        // scan icon bounds
        int dmButtonIconSize = (int) getResources().getDimensionPixelSize(R.dimen.btn_icon_size);
        int dmButtonHeight = (int) getResources().getDimensionPixelSize(R.dimen.btn_height);
        // Left inset so the icon sits in a square as tall as the button, e.g. height 48px and icon
        // 24px give bounds (24, 0, 48, 24).
        int dmLeftBoundsPadding = dmButtonHeight - dmButtonIconSize;
        Drawable drScanDrawable = getResources().getDrawable(R.drawable.icon_scan_item);
        drScanDrawable.setBounds(dmLeftBoundsPadding, 0, dmButtonIconSize + dmLeftBoundsPadding, dmButtonIconSize + 0);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Send screen view in Analytics
        PickerLightApplication.gaSendScreenViewEvent(WarehousePlaceChangeFragment.class.getCanonicalName());

        // how much hierarchical depth will be used?
        if (Utils.searchAllProducts(getActivity())) {
            // True only when the searchAllProducts setting is off; it is refreshed every time the
            // screen starts.
            SEARCH_ALL_HIERARCHIES = false;
        } else {
            SEARCH_ALL_HIERARCHIES = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps menu section 1 marked, the same section used by the product scan screen.
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(1);
        }
    }

    /**
     * Change warehouse place of a product lot
     *
     * @param productLotID is product Lot unique ID
     * @param whpID is new warehouse place ID
     */
    public void changeWarehousePlace(int productLotID, int whpID) {
        // show progress
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        // Progress is hidden again in onSuccess; the two failure callbacks leave that to
        // RenbevanErrorHandler.
        mainDashboardActivity.showProgress(true, true);

        // define service request listener
        WSRequest.WSRequestListener wrChangeWarehousePlaceListener
                = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // set new warehouse place
                    ((TextView) getView().findViewById(R.id.txt_new_warehause_place)).setText(mNewWarehousePlace.code);
                    ((TextView) getView().findViewById(R.id.txt_default_warehause_place)).setText(mNewWarehousePlace.code);

                    // show confirmation that warehouse place change was done successfully
                    ((TextView) getView().findViewById(R.id.txt_succesfull_warehouse_place_change)).setVisibility(View.VISIBLE);

                    ((Button) getView().findViewById(R.id.btn_change_warehouse_place)).setText(R.string.back_to_product_info);
                    ((Button) getView().findViewById(R.id.btn_change_warehouse_place)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mainDashboardActivity.returnToItemInfoFromWhp();
                        }
                    });

                    // hide progress indicator
                    mainDashboardActivity.showProgress(false, true);
                } catch(Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                // Passes null as the click action, so the error notice does nothing beyond being
                // dismissed.
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Change warehouse place failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };

        // perform WS request
        WSRequest.changeWarehousePlace(getActivity().getApplicationContext(), productLotID, whpID, wrChangeWarehousePlaceListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onReturnFromBackPress() {
        ((MainDashboardActivity) getActivity()).onSectionAttached(1);
    }

    @Override
    public void onLeaveFromBackPress() {
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(1);
    }
}
