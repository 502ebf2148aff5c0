/*
 * Shows a list of product lot stocks built from parallel arrays of lot ids, stock amounts,
 * barcodes and default warehouse places passed in as arguments. onCreate merges those arrays into
 * one list, and onCreateView shows that list through the inner adapter. Tapping a row sends that
 * lot's barcode to the product lookup web service. A successful reply is unpacked into arrays and
 * opens ItemInfoFragment in the container, with a back stack entry. The host activity's menu
 * section 1 is highlighted on attach and on return, and the highlight is dropped when leaving by
 * back press.
 */
package lt.renbevan.picker.fragment.iteminfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.RenbevanProductsLotsStock;
import lt.renbevan.picker.model.RenbevanWarehousePlace;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment shows products lots stock info.
 */
public class ProductsLotsStocksListFragment extends Fragment implements FragmentReturnLeaveCallbacks {
	private String TAG;
	/**
	 * Passed to the error handler as the source label when the web service reports a wrong result
	 * status.
	 */
	private String fragmentName;

	// Layout
	private View mRootView;
	private ListView mProductsLotsStocksListView;

	// Products lots stocks details
	private ArrayList<RenbevanProductsLotsStock> arrayOfProductsLotsStocks;
	// Set this to search all hierarchies by default
	private static boolean SEARCH_ALL_HIERARCHIES = true;

	/**
	 * Create instance of products lots stocks list fragment
	 */
	public static ProductsLotsStocksListFragment newInstance(int[] productsLotsStocksIDs, double[] productsLotsStocksStock, String[] productsLotsStocksBarcode, RenbevanWarehousePlace[] productsLotsStockDefaultWhp) {
		// The four arrays are parallel: index i of each one describes the same lot. onCreate reads
		// them by that shared index, so the stocks, barcodes and warehouse-place arrays must be at
		// least as long as the ids array.
		ProductsLotsStocksListFragment fragment = new ProductsLotsStocksListFragment();
		Bundle args = new Bundle();
		args.putIntArray("products_lots_stocks_list_ids", productsLotsStocksIDs);
		args.putDoubleArray("products_lots_stocks_list_stocks", productsLotsStocksStock);
		args.putStringArray("products_lots_stocks_list_barcodes", productsLotsStocksBarcode);
		args.putSerializable("products_lots_stocks_list_default_whps", productsLotsStockDefaultWhp);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TAG = this.getClass().getSimpleName();
		fragmentName = ScanProductFragment.class.getCanonicalName();

		// Without arguments the list stays null, and the adapter is then built on a null list.
		if (getArguments() != null) {
			int[] mProductsLotsStocksIds = getArguments().getIntArray("products_lots_stocks_list_ids");
			double[] mProductsLotsStocksStocks = getArguments().getDoubleArray("products_lots_stocks_list_stocks");
			String[] mProductsLotsStocksBarcodes = getArguments().getStringArray("products_lots_stocks_list_barcodes");
			RenbevanWarehousePlace[] mProductsLotsStocksDefaultWhps = (RenbevanWarehousePlace[]) getArguments().getSerializable("products_lots_stocks_list_default_whps");

			arrayOfProductsLotsStocks = new ArrayList<>();

			// The counter i walks the other three arrays in step with the for-each over ids, so
			// productsLotId always equals mProductsLotsStocksIds[i].
			int i = 0;
			for (int productsLotId : mProductsLotsStocksIds) {
				// A null or empty place code is replaced by the localized "unspecified" string so
				// the row never shows blank text. The new text is written back into the
				// deserialized place object itself.
				if (mProductsLotsStocksDefaultWhps[i].code == null || mProductsLotsStocksDefaultWhps[i].code.isEmpty()) {
					mProductsLotsStocksDefaultWhps[i].code = getString(R.string.products_lots_stocks_whp_unspecified);
				}
				// Only the place code is kept from each warehouse place; the rest of that object
				// is not carried into the list item.
				arrayOfProductsLotsStocks.add(new RenbevanProductsLotsStock(mProductsLotsStocksIds[i], mProductsLotsStocksStocks[i], mProductsLotsStocksBarcodes[i], mProductsLotsStocksDefaultWhps[i].code));
				i++;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports a screen view each time the fragment becomes visible, including on return from
		// the back stack.
		PickerLightApplication.gaSendScreenViewEvent(ProductsLotsStocksListFragment.class.getCanonicalName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mRootView = inflater.inflate(R.layout.fragment_products_lots_stocks_list, container, false);

		//Set up products lots stocks list view
		mProductsLotsStocksListView = (ListView) mRootView.findViewById(R.id.products_lots_stocks_list);
		// The adapter is given the same list that the click handler indexes, so a row position
		// maps straight to its lot in arrayOfProductsLotsStocks.
		UsersAdapter productsLotsStockInfoAdapter = new UsersAdapter(getActivity(), arrayOfProductsLotsStocks);

		// Attach the adapter to a ListView
		mProductsLotsStocksListView.setAdapter(productsLotsStockInfoAdapter);

		// A tap looks up the product by the lot's barcode, not by its lot id.
		mProductsLotsStocksListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final MainDashboardActivity activity = (MainDashboardActivity) getActivity();
				// Find product by code
				findProduct(arrayOfProductsLotsStocks.get(position).barcode);
			}
		});

		return mRootView;
	}

	/*
	 * Find product by code and redirect into item info fragment
	 */
	public void findProduct(String itemCode) {

		// The cast requires the host to be MainDashboardActivity; the spinner and the fragment
		// manager are both reached through it.
		final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();

		// Close keyboard before sending request
		Utils.hideSoftKeyboard(mainDashboardActivity);
		// Show progress spinner
		mainDashboardActivity.showProgress(true, true);

		// The spinner shown above is turned off in onSuccess only after all parsing has passed. A
		// parse exception goes to the error handler instead, and no fragment change happens.
		WSRequest.WSRequestListener wrFindProductListener = new WSRequest.WSRequestListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// Hides the keyboard again once the response arrives.
					Utils.hideSoftKeyboard(getActivity());
					// Get product object from jsonObject
					JSONObject jsonProduct = jsonObject.getJSONObject("Product");

					//Get product details from jsonProduct
					int productID = jsonProduct.getInt("Id");
					String productName = jsonProduct.getString("Name");
					JSONArray itemInfos = jsonProduct.getJSONArray("Infos");
					JSONArray itemImages = jsonProduct.getJSONArray("Files");

					// Get product productLot object from jsonObject
					int productLotID = 0;
					// isNull is true both for a missing key and for a JSON null. In either case
					// productLotID stays 0, which the next screen reads as "no lot selected".
					if (!jsonObject.isNull("ProductLot")) {
						// If response contains selected productLot
						JSONObject jsonProductLot = jsonObject.getJSONObject("ProductLot");
						//If Lot is selected productLotID != 0 else productLotID == 0
						productLotID = jsonProductLot.getInt("Id");
					}

					// The three info arrays share the length of "Infos" and the three image arrays
					// share the length of "Files". For example, 2 infos and 3 files give name,
					// value and image arrays of 2 and id, version and note arrays of 3.
					String[] itemDetailsNames = new String[itemInfos.length()];
					String[] itemDetailsValue = new String[itemInfos.length()];
					String[] itemDetailImages = new String[itemInfos.length()];
					int[] itemImagesIDs = new int[itemImages.length()];
					String[] itemImagesVersions = new String[itemImages.length()];
					String[] itemImagesNotes = new String[itemImages.length()];

					// Fill product info
					for (int i = 0; i < itemInfos.length(); i++) {
						// Logs each raw info entry under the debug tag before its fields are read.
						LogUtils.LOGD("TEST", "Info  " + i + ":" + itemInfos.getJSONObject(i).toString());
						itemDetailsNames[i] = itemInfos.getJSONObject(i).getString("Name");
						itemDetailsValue[i] = itemInfos.getJSONObject(i).getString("Value");
						// ImageId is read as a string, so a numeric value arrives as its text
						// form.
						itemDetailImages[i] = itemInfos.getJSONObject(i).getString("ImageId");
					}
					// Each entry in "Files" must carry Id, Version and Note, or getInt and
					// getString throw and the catch below handles it.
					for (int n = 0; n < itemImages.length(); n++) {
						itemImagesIDs[n] = itemImages.getJSONObject(n).getInt("Id");
						itemImagesVersions[n] = itemImages.getJSONObject(n).getString("Version");
						itemImagesNotes[n] = itemImages.getJSONObject(n).getString("Note");
					}

					// Close progress spinner
					mainDashboardActivity.showProgress(false, true);

					//Create new fragment and replace
					mainDashboardActivity.getSupportFragmentManager().beginTransaction()
							.setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out, R.anim.fade_in_duration_medium, R.anim.fade_out)
							.replace(R.id.container, ItemInfoFragment.newInstance(productID, productName, itemImagesIDs, itemImagesVersions, itemImagesNotes, itemDetailsNames, itemDetailsValue, itemDetailImages, productLotID, itemCode), "product_lots_stock_info_tag")
							.addToBackStack("product_lots_stock_info_tag")
							.commit();
				} catch (Exception e) {
					// Any missing key or wrong type in the reply ends here with the exception
					// message, and the list screen stays in place.
					RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onWrongResultStatus(JSONObject jsonObject) {
				// Called when the service answers but its result status marks failure. The reply
				// is passed on with this fragment's label and message.
				RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Get product lots stock info failed", mainDashboardActivity, null);
			}

			@Override
			public void onError(String message) {
				// Transport or request failures arrive only as a message string.
				RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
			}
		};

		// Send http request
		WSRequest.findProduct(getActivity().getApplicationContext(), itemCode, SEARCH_ALL_HIERARCHIES, wrFindProductListener);
	}

	/**
	 * The menu section is highlighted only when the host is MainDashboardActivity; other hosts are
	 * ignored.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Highlight : Warning Main Activity Action
		if (activity instanceof MainDashboardActivity) {
			((MainDashboardActivity) activity).onSectionAttached(1);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Callback for onBackPress(). From MainActivity
	 */
	@Override
	public void onReturnFromBackPress() {
		// Highlight : Warning Main Activity Action
		((MainDashboardActivity) getActivity()).onSectionAttached(1);
	}

	/**
	 * Callback for onBackPress(). From MainActivity
	 */
	@Override
	public void onLeaveFromBackPress() {
		// Highlight : Warning Main Activity Action
		((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(1);
	}

	/**
	 * Adapter which uses array list of products lots stocks and inflates list
	 */
	public class UsersAdapter extends ArrayAdapter<RenbevanProductsLotsStock> {
		/**
		 * Resource id 0 is passed because getView inflates its own row layout rather than relying
		 * on the default one.
		 */
		public UsersAdapter(Context context, ArrayList<RenbevanProductsLotsStock> users) {
			super(context, 0, users);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Get the data item for this position
			RenbevanProductsLotsStock productsLotsStockInfo = getItem(position);
			// Check if an existing view is being reused, otherwise inflate the view
			if (convertView == null) {
				// A layout is inflated only when no recycled row is offered. Recycled rows come
				// from this same adapter, so the lookups below still find their views.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.products_lots_stock_list_item, parent, false);
			}
			//Lookup view for data population
			TextView tvProductsLotsStockBarcode = (TextView) convertView.findViewById(R.id.txt_products_lots_stock_barcode);
			TextView tvProductsLotsStockStock = (TextView) convertView.findViewById(R.id.txt_products_lots_stock_stock);
			TextView tvProductsLotsStockDefaultWhp = (TextView) convertView.findViewById(R.id.txt_products_lots_stock_default_whp);

			// Populate the data into the template view using the data object
			tvProductsLotsStockBarcode.setText(productsLotsStockInfo.barcode);
			// The stock double is formatted by Utils first and then inserted into the localized
			// stock format string.
			tvProductsLotsStockStock.setText(getString(R.string.products_lots_stocks_stock, Utils.RenbevanDoubleFormater(productsLotsStockInfo.stock)));
			// defaultWhp already holds the "unspecified" fallback set in onCreate when the code
			// was missing.
			tvProductsLotsStockDefaultWhp.setText(productsLotsStockInfo.defaultWhp);

			// Return the completed view to render on screen
			return convertView;
		}
	}
}
