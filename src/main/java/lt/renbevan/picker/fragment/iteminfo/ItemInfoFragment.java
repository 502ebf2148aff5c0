/*
 * Shows a product's detail screen: a swipeable photo pager with a caption per photo, a list of
 * name/value detail rows, and buttons that query web services and then swap a result fragment into
 * the activity's container. newInstance packs every value into the argument bundle, onCreate
 * unpacks it into fields, and onCreateView and the click handlers read those fields. Each request
 * method shows the activity's progress indicator and hands a WSRequest listener whose onSuccess
 * parses the JSON reply and replaces the container fragment, adding it to the back stack. The host
 * must implement OnFragmentInteractionListener; the request and back-press methods also cast the
 * host to MainDashboardActivity. The gallery menu item opens another activity whose result
 * replaces the photo arrays shown in the pager.
 */
package lt.renbevan.picker.fragment.iteminfo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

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
import lt.renbevan.picker.model.RenbevanOpenProductionTask;
import lt.renbevan.picker.model.RenbevanOpenProductionTaskProgress;
import lt.renbevan.picker.model.RenbevanWarehousePlace;
import lt.renbevan.picker.utils.RenbevanObjectsSerializator;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ItemInfoFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ItemInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ItemInfoFragment extends Fragment implements FragmentReturnLeaveCallbacks {
    /**
     * Bundle keys. newInstance writes each value under one of these keys and onCreate reads it
     * back under the same key, so the two lists must match key for key.
     */
    private static final String ARG_PRODUCT_ID = "product_id";
    private static final String ARG_PRODUCT_NAME = "product_name";
    private static final String ARG_ITEM_IMAGES_IDS = "item_images_ids";
    private static final String ARG_ITEM_IMAGES_VERSIONS = "item_images_versions";
    private static final String ARG_ITEM_IMAGES_NOTES = "item_images_notes";
    private static final String ARG_ITEM_INFO_DETAIL_NAMES = "item_info_detail_names";
    private static final String ARG_ITEM_INFO_DETAIL_VALUES = "item_info_detail_values";
    private static final String ARG_ITEM_INFO_DETAIL_IMAGES = "item_info_detail_images";
    private static final String ARG_PRODUCT_LOT_ID = "product_lot_id";
    private static final String ARG_PRODUCT_CODE = "product_code";
    private String TAG;

    // Fragment name String
    private String fragmentName;

    /**
     * Operation type sent with the open-production-task requests. It starts at 3, and onCreateView
     * sets it to 4 when the lot id is 2 or more; nothing sets it back, so the value holds for the
     * life of this instance.
     */
    private int mTechnologicalOperationTypeId = 3;
    private int mProductID;
    private String mProductName;
    /**
     * Parallel photo arrays: index i of the ids, versions and notes describes the same photo. The
     * caption code indexes the notes by pager position, so the notes array needs an entry for each
     * photo id.
     */
    private int[] mInfoImagesIDs;
    private String[] mInfoImagesVersions;
    private String[] mInfoImagesNotes;
    /**
     * Parallel detail arrays. onCreateView loops over the values and reads the name at the same
     * index, so the names array must be at least as long as the values array.
     */
    private String[] mItemInfoDetailNames;
    private String[] mItemInfoDetailValues;
    private String[] mItemInfoDetailImages;
    private ListView mItemInfoListView;
    /**
     * A lot id of 2 or more switches this screen into the receive-to-warehouse mode in
     * onCreateView. It is also passed on to every result fragment opened from here.
     */
    private int mProductLotID;
    private String mProductCode;

    /**
     * Request code for the gallery activity; onActivityResult acts only on results carrying this
     * code.
     */
    public static int REQUEST_GALLERY_CODE = 1002;

    /**
     * Set in onAttach and cleared in onDetach; onButtonPressed forwards only while it is non-null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The pager, its indicator and their listeners and adapter are detached in onDestroy.
     */
    private ViewPager vpImages;
    private CirclePageIndicator mTitleIndicator;
    /**
     * Root of the inflated layout. The page listener and onActivityResult look up the caption view
     * through it, and onResume and onPause give it focus.
     */
    private View mRootView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ItemInfoFragment.
     */
    public static ItemInfoFragment newInstance(int productID, String productName, int[] itemImagesIDs, String[] itemImagesVersions,
                                               String[] itemImagesNotes, String[] itemInfoDetailNames, String[] itemInfoDetailValues,
                                               String[] itemInfoDetailImages, int productLotID, String productCode) {
        // Stores every value in the argument bundle rather than in fields. The framework keeps the
        // arguments when it recreates the fragment through the empty constructor, and onCreate
        // restores the fields from them either way.
        ItemInfoFragment fragment = new ItemInfoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PRODUCT_ID, productID);
        args.putString(ARG_PRODUCT_NAME, productName);
        args.putIntArray(ARG_ITEM_IMAGES_IDS, itemImagesIDs);
        args.putStringArray(ARG_ITEM_IMAGES_VERSIONS, itemImagesVersions);
        args.putStringArray(ARG_ITEM_IMAGES_NOTES, itemImagesNotes);
        args.putStringArray(ARG_ITEM_INFO_DETAIL_NAMES, itemInfoDetailNames);
        args.putStringArray(ARG_ITEM_INFO_DETAIL_VALUES, itemInfoDetailValues);
        args.putStringArray(ARG_ITEM_INFO_DETAIL_IMAGES, itemInfoDetailImages);
        args.putInt(ARG_PRODUCT_LOT_ID, productLotID);
        args.putString(ARG_PRODUCT_CODE, productCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework calls this when it restores the fragment; the values then come from
     * getArguments in onCreate.
     */
    public ItemInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        fragmentName = ItemInfoFragment.class.getCanonicalName();
        // Each of these fields is filled only here. onCreateView reads the product name and the
        // arrays without null checks, so building the fragment through newInstance with non-null
        // values is a precondition.
        if (getArguments() != null) {
            mProductID = getArguments().getInt(ARG_PRODUCT_ID);
            mProductName = getArguments().getString(ARG_PRODUCT_NAME);
            mInfoImagesIDs = getArguments().getIntArray(ARG_ITEM_IMAGES_IDS);
            mInfoImagesVersions = getArguments().getStringArray(ARG_ITEM_IMAGES_VERSIONS);
            mInfoImagesNotes = getArguments().getStringArray(ARG_ITEM_IMAGES_NOTES);
            mItemInfoDetailNames = getArguments().getStringArray(ARG_ITEM_INFO_DETAIL_NAMES);
            mItemInfoDetailValues = getArguments().getStringArray(ARG_ITEM_INFO_DETAIL_VALUES);
            mItemInfoDetailImages = getArguments().getStringArray(ARG_ITEM_INFO_DETAIL_IMAGES);
            mProductLotID = getArguments().getInt(ARG_PRODUCT_LOT_ID);
            mProductCode = getArguments().getString(ARG_PRODUCT_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_item_info, container, false);
        mItemInfoListView = (ListView) mRootView.findViewById(R.id.item_info_list);
        vpImages = (ViewPager) mRootView.findViewById(R.id.vp_item_info_photos);
        // length() needs a non-null name; an empty name leaves the title empty.
        if (mProductName.length() > 0) {
            ((TextView) mRootView.findViewById(R.id.txt_product_name)).setText(mProductName);
        } else {
            ((TextView) mRootView.findViewById(R.id.txt_product_name)).setText("");
        }

        // View to Find Warehouse Place
        Button findWarehousePlace = (Button) mRootView.findViewById(R.id.btn_find_warehouse_place);
        // Opens the warehouse-place search for this product: it replaces the container with a
        // WarehousePlaceFindFragment built from the name, lot id and code, and pushes the change
        // on the back stack under the same tag, so Back returns to this screen.
        findWarehousePlace.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                WarehousePlaceFindFragment warehousePlaceFindFragment = new WarehousePlaceFindFragment();

                // The same four animations serve as enter, exit, pop-enter and pop-exit, so
                // returning with Back fades the same way.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out,
                        R.anim.fade_in_duration_medium, R.anim.fade_out);
                // Replace whatever is in the fragment_container view with this fragment,
                // and add the transaction to the back stack
                ft.replace(R.id.container, WarehousePlaceFindFragment.newInstance(mProductName,
                        mProductLotID, mProductCode), "warehouse_place_find_fragment_tag");
                ft.addToBackStack("warehouse_place_find_fragment_tag");
                ft.commit();
            }
        });

        // View to get Open Production Task
        Button getOptReceiveToWarehouse = (Button) mRootView.findViewById(R.id.btn_get_open_production_task);
        // The operation type is read when the button is clicked, not when this listener is
        // registered, so the switch to 4 made further down still applies.
        getOptReceiveToWarehouse.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Getting list of available Opened Production Tasks for selected product
                getOpenProductionTasks(mProductID, mTechnologicalOperationTypeId);
            }
        });

        // View to get products lots stocks
        Button findProductsLotsStocks = (Button) mRootView.findViewById(R.id.btn_get_products_lots_stocks);
        // Looks up stock per lot for this product; the result screen opens from the request
        // callback.
        findProductsLotsStocks.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Getting list of Products Lots Stocks for selected product
                getProductsLotsStocks(mProductID);
            }
        });

        // When productLotID > 1 is passed to ItemInfoFragment, switch the operation type
        if (mProductLotID >= 2){
            // Example: lot id 1 keeps type 3 and leaves the warehouse button as the layout defines
            // it; lot id 2 gives type 4, shows and enables that button and relabels the task
            // button.
            mTechnologicalOperationTypeId = 4;
            findWarehousePlace.setVisibility(View.VISIBLE); // Show button to Find Warehouse Place
            findWarehousePlace.setEnabled(true); // Enable button to Find Warehouse Place
            getOptReceiveToWarehouse.setText(R.string.get_opt_receive_to_warehouse);
        }

        // false keeps the normal drawing order of the pages.
        vpImages.setPageTransformer(false, new ImagePageTransformer(ImagePageTransformer.TransformType.ZOOM));
        vpImages.setAdapter(new ItemInfoPhotoAdapter(getActivity(), mInfoImagesIDs, mInfoImagesVersions));
        // Keeps two pages alive on each side of the current one, so short swipes do not rebuild
        // pages.
        vpImages.setOffscreenPageLimit(2);

        // Only page selection matters here: it shows the note with the same index as the selected
        // page under the pager.
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i2) {}
            @Override
            public void onPageSelected(int position) {
                ((TextView) mRootView.findViewById(R.id.txt_item_info_photo)).setText(mInfoImagesNotes[position]);
            }
            @Override public void onPageScrollStateChanged(int i) {}
        };

        // Set an OnPageChangeListener on the ViewPager (that is to be associated with the indicator)
        mTitleIndicator = (CirclePageIndicator) mRootView.findViewById(R.id.indicator_item_info_photos);
        // setViewPager makes the indicator the pager's own page listener, and the indicator passes
        // page events on to the listener set on it. The caption listener is therefore set on the
        // indicator, after setViewPager, and not on the pager, where it would displace the
        // indicator.
        mTitleIndicator.setViewPager(vpImages);
        mTitleIndicator.setOnPageChangeListener(onPageChangeListener);

        // Setting up the pager does not fire onPageSelected for the first page, so the first
        // caption is set here; with no photos the caption is empty.
        if(mInfoImagesIDs.length > 0){
            ((TextView) mRootView.findViewById(R.id.txt_item_info_photo)).setText(mInfoImagesNotes[0]);
        } else {
            ((TextView) mRootView.findViewById(R.id.txt_item_info_photo)).setText("");
        }

        // Each row is a map with the keys "name" and "value"; the adapter below maps these keys in
        // order to the label and detail views. Example: names {"Weight"} and values {"2 kg"} give
        // one row with "Weight" as the label and "2 kg" as the detail.
        List<Map<String, String>> itemInfoDetailsList = new ArrayList<>();
        for (int i = 0; i < mItemInfoDetailValues.length; i++ ){
            HashMap<String, String> hMap = new HashMap<>();
            hMap.put("name",mItemInfoDetailNames[i]);
            hMap.put("value",mItemInfoDetailValues[i]);
            itemInfoDetailsList.add(hMap);
        }

        // The adapter gets the application context, not the activity.
        ItemInfoDetailsAdapter itemInfoDetailsAdapter = new ItemInfoDetailsAdapter(getActivity().getApplicationContext(),
                itemInfoDetailsList, R.layout.item_info_detail_list_item, new String[]{"name","value"},
                new int[]{R.id.txt_item_info_detail_label, R.id.txt_item_info_detail});

        // The detail images go to the adapter separately from the row maps.
        itemInfoDetailsAdapter.setImages(mItemInfoDetailImages);
        mItemInfoListView.setAdapter(itemInfoDetailsAdapter);
        // The list is passed to justifyListViewHeightBasedOnChildren only when isTablet returns
        // false, that is, on screens under 7 inches diagonal.
        if(!isTablet()){
            MainDashboardActivity.justifyListViewHeightBasedOnChildren(mItemInfoListView);
        }
        return mRootView;
    }

    /**
     * Fetches the stock per lot of a product and opens the list of lots. It casts the host to
     * MainDashboardActivity, so it throws ClassCastException under any other activity. The reply's
     * "Stock" array becomes four parallel arrays (ids, quantities, barcodes, default warehouse
     * places), index i in each taken from element i.
     */
    public void getProductsLotsStocks(int productId) {
        final MainDashboardActivity mainDashboardActivity =
                (MainDashboardActivity) getActivity();
        // The indicator is turned on before the request is sent; onSuccess turns it off once the
        // "Stock" array has been read.
        mainDashboardActivity.showProgress(true, true);
        WSRequest.WSRequestListener wrFindPoductsLotsStocks = new WSRequest.WSRequestListener(){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A missing "Stock" key throws a JSONException, which the catch below reports.
                    JSONArray jsonProductsLotsStocksArray = response.getJSONArray("Stock");
                    mainDashboardActivity.showProgress(false, true);
                    // An empty array leads to the not-found notice instead of an empty list
                    // screen.
                    if (jsonProductsLotsStocksArray.length() >= 1) {

                        int[] productsLotsStockIds = new int[jsonProductsLotsStocksArray.length()];
                        double[] productsLotsStocksStocks = new double[jsonProductsLotsStocksArray.length()];
                        String[] productsLotsStocksBarcodes = new String[jsonProductsLotsStocksArray.length()];
                        RenbevanWarehousePlace[] defaultWarehousePlaces = new RenbevanWarehousePlace[jsonProductsLotsStocksArray.length()];

                        JSONObject jsonWarehousePlace;
                        for (int i = 0; i < jsonProductsLotsStocksArray.length(); i++) {

                            // Each element must carry Id, Stock, Barcode and DefaultWhp. One
                            // missing key throws, and no screen opens for the whole reply.
                            productsLotsStockIds[i] = jsonProductsLotsStocksArray.getJSONObject(i).getInt("Id");
                            productsLotsStocksStocks[i] = jsonProductsLotsStocksArray.getJSONObject(i).getDouble("Stock");
                            productsLotsStocksBarcodes[i] = jsonProductsLotsStocksArray.getJSONObject(i).getString("Barcode");

                            // Get default warehouse place
                            // Passing Json object to serialize in RenbevanObjectsSerializator
                            jsonWarehousePlace = jsonProductsLotsStocksArray.getJSONObject(i).getJSONObject("DefaultWhp");
                            defaultWarehousePlaces[i] = RenbevanObjectsSerializator.GetWarehousePlaceFromJSON(jsonWarehousePlace);
                        }

                        // The transaction runs on the activity captured when the request started,
                        // so the callback does not call back into this fragment's own manager.
                        mainDashboardActivity.getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out,
                                        R.anim.fade_in_duration_medium, R.anim.fade_out)
                                .replace(R.id.container, ProductsLotsStocksListFragment
                                        .newInstance(productsLotsStockIds, productsLotsStocksStocks,
                                                productsLotsStocksBarcodes, defaultWarehousePlaces),
                                        "products_lots_stocks_fragment_tag")
                                .addToBackStack("products_lots_stocks_fragment_tag")
                                .commit();

                        // The analytics event is sent only once the list screen has been
                        // committed.
                        PickerLightApplication.gaSendEvent(ItemInfoFragment.class.getCanonicalName(),
                                "Product info", "Result", "Find products lots stocks success");
                    } else { // Not found any products lots stocks
                        // Zero elements: the user is told that no lot stocks were found, and the
                        // screen stays as it is.
                        RenbevanErrorHandler.dataNotFoundNotification(mainDashboardActivity,
                                mainDashboardActivity.getResources().getString(
                                        R.string.notification_data_products_lots_stocks_found_body), null);
                    }
                } catch (Exception e) {
                    // Any parsing or transaction failure is shown through the error handler with
                    // its message, and the stack trace is printed.
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                // WSRequest calls this for a reply whose status it rejects; the shared handler
                // receives the fragment name and a short description of the failed step.
                RenbevanErrorHandler.onWrongWsResultStatus(response, fragmentName,
                        "Find products lots stocks failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String msg) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, msg);
            }
        };

        // The request gets the application context; the reply comes back through the listener
        // above.
        WSRequest.getProductsLotsStocks(getActivity().getApplicationContext(), productId,
                wrFindPoductsLotsStocks);
    }

    /**
     * Fetches the open production tasks for a product and branches on how many come back. With
     * exactly one task it skips the list and asks directly for that task's details with a second
     * request. With more than one it opens a list screen, and with none it shows a notice.
     */
    public void getOpenProductionTasks(int productId, int technologicalOperationTypeId){
        final MainDashboardActivity mainDashboardActivity =
                (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);
        WSRequest.WSRequestListener wrGetOpenProductionTasks = new WSRequest.WSRequestListener(){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonOpenProductionTaskDocumentsArray =
                            response.getJSONArray("Documents");

                    // The indicator is turned off before branching; the single-task branch turns
                    // it on again in getOpenProductionTasksInfo.
                    mainDashboardActivity.showProgress(false, true);

                    // Only one Open Production Task found so opening its info without list
                    if(jsonOpenProductionTaskDocumentsArray.length() == 1){
                        // For the single task, only its mainItemId is used, as the key for the
                        // details request. The operation type passed along is the field, which is
                        // also what the button passes in as technologicalOperationTypeId.
                        JSONObject jsonOpenProductionTaskDocument = jsonOpenProductionTaskDocumentsArray.getJSONObject(0);
                        RenbevanOpenProductionTask openProductionTask = RenbevanObjectsSerializator
                                .GetOpenProductionTasksFromJSON(jsonOpenProductionTaskDocument);

                        // Getting Open Production Task info
                        getOpenProductionTasksInfo(openProductionTask.mainItemId, mTechnologicalOperationTypeId);
                    } // Open Production Tasks list found
                    else if (jsonOpenProductionTaskDocumentsArray.length() > 1) {

                        // One task object per array element, in reply order.
                        RenbevanOpenProductionTask[] openProductionTasks =
                                new RenbevanOpenProductionTask[jsonOpenProductionTaskDocumentsArray.length()];

                        for (int i = 0; i < jsonOpenProductionTaskDocumentsArray.length(); i++) {
                            JSONObject jsonOpenProductionTask = jsonOpenProductionTaskDocumentsArray.getJSONObject(i);
                            openProductionTasks[i] = RenbevanObjectsSerializator
                                    .GetOpenProductionTasksFromJSON(jsonOpenProductionTask);
                        }

                        // The list screen receives the operation type and the lot id, so it
                        // continues in the same mode as this screen.
                        mainDashboardActivity.getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out,
                                        R.anim.fade_in_duration_medium, R.anim.fade_out)
                                .replace(R.id.container, OpenProductionTasksListFragment
                                                .newInstance(openProductionTasks, mTechnologicalOperationTypeId,
                                                        mProductLotID), "open_production_tasks_list_fragment_tag")
                                .addToBackStack("open_production_tasks_list_fragment_tag")
                                .commit();

                        // Sent only for the list branch; the single-task branch sends no event
                        // here.
                        PickerLightApplication.gaSendEvent(ItemInfoFragment.class.getCanonicalName(),
                                "Product info", "Result", "Get open production tasks successful");
                    } else { // Not found any List of open production tasks
                        // No tasks: the notice text comes from this fragment's activity resources.
                        RenbevanErrorHandler.dataNotFoundNotification(mainDashboardActivity,
                                ItemInfoFragment.this.getActivity().getResources().getString(
                                        R.string.notification_open_production_tasks_not_found_body), null);
                    }
                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                RenbevanErrorHandler.onWrongWsResultStatus(response, fragmentName,
                        "Get open production tasks failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String msg) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, msg);
            }
        };
        WSRequest.getOpenProductionTasks(getActivity().getApplicationContext(), productId,
                technologicalOperationTypeId, wrGetOpenProductionTasks);
    }

    /**
     * Fetches one task with its progress entries and opens the task detail screen. The reply's
     * "Document" object is parsed as the task itself, and each element of its "Progress" array is
     * parsed into a progress object at the same index. An empty "Progress" array gives a
     * zero-length array, and the screen still opens.
     */
    public void getOpenProductionTasksInfo(int taskMainItemId, int technologicalOperationTypeId){
        final MainDashboardActivity mainDashboardActivity =
                (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);
        WSRequest.WSRequestListener wrGetOpenProductionTasksInfo = new WSRequest.WSRequestListener(){
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A missing "Document" or "Progress" key throws and ends up in the catch
                    // below, with no screen change.
                    JSONObject jsonDocument = response.getJSONObject("Document");
                    JSONArray jsonProgressArray = jsonDocument.getJSONArray("Progress");

                    RenbevanOpenProductionTask openProductionTaskInfo = RenbevanObjectsSerializator.GetOpenProductionTasksFromJSON(jsonDocument);
                    RenbevanOpenProductionTaskProgress[] openProductionTaskProgresses =
                            new RenbevanOpenProductionTaskProgress[jsonProgressArray.length()];

                    for (int i = 0; i < jsonProgressArray.length(); i++) {
                        JSONObject jsonProgressObject = jsonProgressArray.getJSONObject(i);
                        openProductionTaskProgresses[i] = RenbevanObjectsSerializator.GetOpenProductionTasksProgressFromJSON(jsonProgressObject);
                    }

                    // The indicator is turned off only after all parsing has succeeded.
                    mainDashboardActivity.showProgress(false, true);
                    mainDashboardActivity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out,
                                    R.anim.fade_in_duration_medium, R.anim.fade_out)
                            .replace(R.id.container,
                                    OpenProductionTaskInfoFragment.newInstance(openProductionTaskInfo,
                                            openProductionTaskProgresses, mTechnologicalOperationTypeId,
                                            mProductLotID),
                                    "open_production_task_info_fragment_tag")
                            .addToBackStack("open_production_task_info_fragment_tag")
                            .commit();
                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject response) {
                RenbevanErrorHandler.onWrongWsResultStatus(response, fragmentName,
                        "Get open production tasks info failed", mainDashboardActivity, null);
            }

            @Override
            public void onError(String msg) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, msg);
            }
        };
        // The task is identified by its mainItemId, as taken from a task object in the single-task
        // branch above.
        WSRequest.getOpenProductionTasksInfo(getActivity().getApplicationContext(), taskMainItemId,
                technologicalOperationTypeId, wrGetOpenProductionTasksInfo);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the listener; otherwise attaching fails with a
            // ClassCastException that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // The floating button belongs to the activity's layout, so the activity's content view
        // must already contain it when this runs. While this fragment is attached, the button
        // opens the same warehouse-place search as the in-layout button; onDetach removes the
        // handler again.
        final FloatingActionButton fab_warehouse =
                (FloatingActionButton) getActivity().findViewById(R.id.fab_warehouse);
        fab_warehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WarehousePlaceFindFragment warehousePlaceFindFragment = new WarehousePlaceFindFragment();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out,
                        R.anim.fade_in_duration_medium, R.anim.fade_out);
                // Replace whatever is in the fragment_container view with this fragment,
                // and add the transaction to the back stack
                ft.replace(R.id.container, WarehousePlaceFindFragment.newInstance(mProductName,
                        mProductLotID, mProductCode), "warehouse_place_find_fragment_tag");
                ft.addToBackStack("warehouse_place_find_fragment_tag");
                ft.commit();
            }
        });

        // Marks dashboard section 1 as the current section; onReturnFromBackPress makes the same
        // call.
        if(activity instanceof MainDashboardActivity){
            ((MainDashboardActivity) activity).onSectionAttached(1);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, onButtonPressed does nothing.
        mListener = null;

        final FloatingActionButton fab_warehouse =
                (FloatingActionButton) getActivity().findViewById(R.id.fab_warehouse);
        // The anonymous click listener holds a reference to this fragment, so it is removed once
        // the fragment leaves its activity.
        fab_warehouse.setOnClickListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // One screen-view event is sent each time the fragment starts, including after a return
        // from the back stack.
        PickerLightApplication.gaSendScreenViewEvent(ItemInfoFragment.class.getCanonicalName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // This activity view is visible only while this fragment is resumed; onPause hides it
        // again, so the two calls must stay paired.
        getActivity().findViewById(R.id.multiple_actions_left).setVisibility(View.VISIBLE);
        mRootView.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().findViewById(R.id.multiple_actions_left).setVisibility(View.GONE);
        mRootView.requestFocus();
    }

    @Override
    public void onDestroy() {
        // The page listeners are removed first, then the adapter, and the references are dropped.
        // Clearing the pager's listener also removes the indicator that setViewPager registered
        // there.
        if (mTitleIndicator != null) {
            mTitleIndicator.setOnPageChangeListener(null);
        }
        if (vpImages != null) {
            vpImages.setOnPageChangeListener(null);
        }
        mTitleIndicator = null;

        if (vpImages != null) {
            vpImages.setAdapter(null);
        }
        vpImages = null;

        super.onDestroy();
    }

    /**
     * Works from physical size, not density buckets: pixels divided by dots per inch gives inches
     * along each side, and Pythagoras gives the diagonal. Example: 1200x1920 px at 213 dpi gives
     * about 5.63 by 9.01 inches, a diagonal near 10.6, so the result is true. 1080x1920 px at 440
     * dpi gives about 2.45 by 4.36 inches, a diagonal near 5.0, so the result is false.
     */
    public boolean isTablet() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The int pixel count divided by the float dpi yields a float, so no fraction is lost.
        float widthInches = dm.widthPixels / dm.xdpi;
        float heightInches = dm.heightPixels / dm.ydpi;
        double diagonalInches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
        if (diagonalInches >= 7.0) {
            // 7inch device or bigger
            return true;
        } else {
            //smaller device
            return false;
        }
    }

    /**
     * Forwards the uri to the host, and does nothing while the fragment is detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // clear removes items added by the activity or by other fragments, so only this fragment's
        // menu is shown.
        menu.clear();
        inflater.inflate(R.menu.fragment_item_info_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The gallery gets the photo arrays, the product id and the current pager index. It is
            // started from the fragment, not the activity, so its result returns to this
            // fragment's onActivityResult.
            case R.id.action_gallery:

                Intent intentGallery = new Intent(getActivity().getApplicationContext(), ItemGalleryActivity.class);
                intentGallery.putExtra("lt.renbevan.pickerlight.item_photos_ids", mInfoImagesIDs)
                        .putExtra("lt.renbevan.pickerlight.item_photos_versions", mInfoImagesVersions)
                        .putExtra("lt.renbevan.pickerlight.item_photos_notes", mInfoImagesNotes)
                        .putExtra("lt.renbevan.pickerlight.item_product_id", mProductID)
                        .putExtra("lt.renbevan.pickerlight.item_selection_no", vpImages.getCurrentItem());
                startActivityForResult(intentGallery, REQUEST_GALLERY_CODE);

                handled = true;
                break;
            default:
                // Any other item goes to the default handling.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the gallery is applied; a cancelled gallery leaves the photos as
        // they were.
        if (requestCode == REQUEST_GALLERY_CODE && resultCode == Activity.RESULT_OK) {
            mInfoImagesIDs = data.getExtras().getIntArray("lt.renbevan.pickerlight.item_photos_ids");
            mInfoImagesVersions = data.getExtras().getStringArray("lt.renbevan.pickerlight.item_photos_versions");
            mInfoImagesNotes = data.getExtras().getStringArray("lt.renbevan.pickerlight.item_photos_notes");
            // The existing adapter gets the new ids and versions and is told to refresh, so the
            // pager and its indicator stay bound to the same adapter. The notes live only in the
            // field, which the caption code reads.
            ItemInfoPhotoAdapter imageInfoPhotoAdapter = (ItemInfoPhotoAdapter) vpImages.getAdapter();
            imageInfoPhotoAdapter.setImagesIDs(mInfoImagesIDs);
            imageInfoPhotoAdapter.setImagesVersions(mInfoImagesVersions);
            imageInfoPhotoAdapter.notifyDataSetChanged();
            // Moves the pager to the photo that was selected in the gallery.
            vpImages.setCurrentItem(data.getExtras().getInt("lt.renbevan.pickerlight.item_selection_no"));
            // The caption is updated only when a note exists for the current position; otherwise
            // it keeps its previous text.
            if (mInfoImagesNotes.length > vpImages.getCurrentItem()) {
                ((TextView) mRootView.findViewById(R.id.txt_item_info_photo))
                        .setText(mInfoImagesNotes[vpImages.getCurrentItem()]);
            }
        }
    }

    /**
     * When this fragment returns from the back stack it stays attached, so onAttach does not run
     * again; section 1 is marked here instead.
     */
    @Override
    public void onReturnFromBackPress() {
        ((MainDashboardActivity) getActivity()).onSectionAttached(1);
    }

    /**
     * Removes the menu highlight for section 1 when Back takes the user away from this screen.
     */
    @Override
    public void onLeaveFromBackPress() {
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(1);
    }
}
