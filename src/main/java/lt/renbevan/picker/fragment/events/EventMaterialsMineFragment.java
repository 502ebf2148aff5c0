/*
 * Lists the person's material stock, fetched from the web service, and lets a quantity of an item
 * be registered against the event whose ID comes in the fragment arguments. It works with
 * EventMaterialsUsedFragment, which it reaches through the parent EventMaterialsFragment's tab
 * adapter. Once stock has loaded, this fragment asks that one to load the event's materials, and
 * that fragment then calls updateOrderedQuantities here for each material. Registering an item
 * here updates both lists. Removing one in the other fragment calls updateMaterialStock to give
 * the quantity back. Both directions edit the list held by mMaterialStockListAdapter.
 */
package lt.renbevan.picker.fragment.events;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.MaterialStockListAdapter;
import lt.renbevan.picker.model.RenbevanEventMaterial;
import lt.renbevan.picker.model.RenbevanMaterialStock;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventMaterialsMineFragment extends Fragment {
	private String 	TAG = getClass().getSimpleName();
	/**
	 * Used as the analytics screen name, the analytics category and the label passed to the error
	 * handler.
	 */
	private String  fragmentName = this.getClass().getCanonicalName();

	private View		mRootView;
	/**
	 * Read from the arguments in onCreate and sent with every register request.
	 */
	private int						mEventID;

	/**
	 * Replaced on each successful stock load and handed to the adapter in setupFragmentUI.
	 */
	private ArrayList<RenbevanMaterialStock> mMaterialStock;
	/**
	 * Stays null until a stock load returns at least one item.
	 */
	private MaterialStockListAdapter mMaterialStockListAdapter;
    /**
     * Link to the parent, used only to reach the sibling fragment through its tab adapter.
     */
    private EventMaterialsFragment mEventMaterialsFragment;

	public EventMaterialsMineFragment () {}

	/**
	 * The event ID goes into the arguments bundle, so it survives the fragment being recreated;
	 * the parent reference is only kept in a field, which is why onCreate falls back to the parent
	 * fragment.
	 */
	public static EventMaterialsMineFragment newInstance (EventMaterialsFragment eventMaterialsFragment, int eventID) {
		EventMaterialsMineFragment fragment = new EventMaterialsMineFragment();
		Bundle args = new Bundle();
		args.putInt("events_event_id", eventID);
		fragment.setArguments(args);
        fragment.setEventMaterialsFragment(eventMaterialsFragment);
		return fragment;
	}

    public EventMaterialsMineFragment setEventMaterialsFragment(EventMaterialsFragment eventMaterialsFragment) {
        mEventMaterialsFragment = eventMaterialsFragment;
        return this;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mEventID = getArguments().getInt("events_event_id");
		}
		// After recreation the field set by newInstance is null, so the parent fragment is used
		// when it has the expected type.
		if (mEventMaterialsFragment == null && getParentFragment() instanceof EventMaterialsFragment) {
			mEventMaterialsFragment = (EventMaterialsFragment) getParentFragment();
		}
	}

    @Override
    public void onStart() {
        super.onStart();
        // Reported on every start, not only on first creation.
        PickerLightApplication.gaSendScreenViewEvent(fragmentName);
    }

	@Override
	public View	onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_event_materials_layout, container, false);

		// The stock request starts on each view creation; the progress frame in the layout stays
		// visible until one of the callbacks hides it.
		getPersonMaterialStock();

		return mRootView;
	}

    /**
     * Called by the used fragment for each material already on the event. For the matching stock
     * row it records the ordered quantity and adds it to the initial quantity, so initial then
     * covers stock plus what is on the event. For example, Quantity 4 with 3 already on the event
     * gives ordered 3 and initial 7.
     */
    public void updateOrderedQuantities (RenbevanEventMaterial material) {
        // No adapter exists when the person has no material stock
        if (mMaterialStockListAdapter == null) {
            return;
        }
        for (RenbevanMaterialStock materialStock : mMaterialStockListAdapter.getMaterialStocks()) {
            if (material.getId() == materialStock.getId()) {
                materialStock.setQuantityOrdered(material.getQuantityOrdered());
                materialStock.setQuantityInitial(materialStock.getQuantityInitial() + material.getQuantityOrdered());
            }
        }
    }

	public void getPersonMaterialStock () {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();

        WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// A fresh list on every success, so earlier items are dropped; it stays empty
					// when CR, the decompressed object or Stock is null, which leads to the
					// no-items message.
					mMaterialStock = new ArrayList<RenbevanMaterialStock>();
					if (!jsonObject.getJSONObject("ResultStatus").isNull("CR")) {
						// CR holds Base64 text of compressed JSON; it is decoded to bytes before
						// decompressJSON turns it into an object.
						JSONObject decompressedJsonObject = Utils.decompressJSON(Base64.decode(jsonObject.getJSONObject("ResultStatus")
								.getString("CR"), Base64.DEFAULT));
						if (decompressedJsonObject != null) {
							if (!decompressedJsonObject.isNull("Stock")) {
                                JSONArray materialStocks = decompressedJsonObject.getJSONArray("Stock");

                                if (materialStocks.length() > 0) {
                                    for (int i = 0; i < materialStocks.length(); i++) {
                                        JSONObject materialStock = materialStocks.getJSONObject(i);
                                        // Each entry needs Id, Code, Name and Quantity; a missing
                                        // key throws a JSONException, the catch below handles it,
                                        // and the whole load is abandoned.
                                        mMaterialStock.add(new RenbevanMaterialStock(materialStock.getInt("Id"),
                                                materialStock.getString("Code"),
                                                materialStock.getString("Name"),
                                                materialStock.getInt("Quantity")));
                                    }
                                }
                            }
						}
					}

                    // The list must exist before the used fragment is asked to load, because its
                    // results call updateOrderedQuantities on this fragment's adapter.
                    setupFragmentUI();
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                    // Chains the second load; an exception from this call also ends in the catch
                    // below.
                    mEventMaterialsFragment.getEventMaterialTabsAdapter().getEventMaterialsUsedFragment().getEventMaterials();

					PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result", "Get person material stock success");
				} catch (Exception e) {
                    // The progress frame is hidden on every outcome: success, exception, wrong
                    // status and error.
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onWrongResultStatus(JSONObject jsonObject) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName,
                        "Get person material stock failed",
                        mainDashboardActivity, null);            }

			@Override
			public void onError(String message) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
			}
		};
		WSRequest.getPersonMaterialStock(getActivity().getApplicationContext(), wrListener);
	}

	/**
	 * Only a non-empty list gets an adapter and a filter; otherwise the no-items text is shown and
	 * the adapter stays null, which both update methods check for.
	 */
	public void setupFragmentUI () {
		if (mMaterialStock.size() > 0) {
			ListView lvMaterialStock = (ListView) mRootView.findViewById(R.id.lv_material_list);
			mMaterialStockListAdapter = new MaterialStockListAdapter(getActivity().getApplicationContext(),
									mMaterialStock,
									this);
			lvMaterialStock.setAdapter(mMaterialStockListAdapter);

			EditText etxtMaterialsFilter = (EditText) mRootView.findViewById(R.id.etxt_event_materials_filter);
			// A new watcher is added each time this runs; each text change is passed to the
			// adapter's filter.
			etxtMaterialsFilter.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
					if (mMaterialStock.size() > 0) {
						mMaterialStockListAdapter.getFilter().filter(charSequence);
					}
				}

				@Override
				public void afterTextChanged(Editable editable) {
				}
			});
		} else {
			TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
			txtNoItems.setVisibility(View.VISIBLE);
			txtNoItems.setText(R.string.notification_event_no_materials);
		}
	}

	/**
	 * Sends the chosen quantity for itemID on this event, then adjusts both local lists from the
	 * result instead of reloading. The progress overlay shown here is hidden again in the success
	 * path.
	 */
	public void registerEventMaterial (final int orderQuantity,
										int itemID,
										final RenbevanMaterialStock materialStock) {
		final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
		mainDashboardActivity.showProgress(true, true);

		WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
                    // If the whole initial quantity is ordered, the row leaves the stock list;
                    // otherwise it stays and shows the ordered amount. For example, with initial
                    // 5, ordering 5 removes it and ordering 3 keeps it with ordered 3.
                    if (orderQuantity == materialStock.getQuantityInitial()) {
                        mMaterialStockListAdapter.removeMaterialStock(materialStock);
                    } else {
                        materialStock.setQuantityOrdered(orderQuantity);
                    }

					mMaterialStockListAdapter.notifyDataSetChanged();

                    // Mirrors the same quantity into the used fragment, which either updates the
                    // matching row or adds a new one.
                    mEventMaterialsFragment.getEventMaterialTabsAdapter().getEventMaterialsUsedFragment().
                            updateOrderedProducts(materialStock, orderQuantity);

                    mainDashboardActivity.showProgress(false, true);
					Toast.makeText(getActivity(), R.string.toast_message_gift_registered, Toast.LENGTH_SHORT).show();


					PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result", "Get event ordered order items success");
				} catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName,
                        "Get event ordered order items failed",
                        mainDashboardActivity, null);            }

			@Override
			public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
			}
		};
		WSRequest.registerEventMaterial(getActivity().getApplicationContext(), mEventID, itemID, orderQuantity, "", wrListener);
	}

	/**
	 * Entry point for an item tap; it only opens the register dialog.
	 */
	public void materialStockSelected (RenbevanMaterialStock materialStock) {
		createRegisterDialog(materialStock);
	}

	/**
	 * Called by the used fragment after the server has removed a material. The removed quantity is
	 * subtracted from the matching row's ordered amount, so ordered 3 minus 3 gives 0. If no row
	 * has that ID, for example because it was dropped when fully ordered, the material is added
	 * back through the adapter.
	 */
	public void updateMaterialStock (RenbevanEventMaterial eventMaterial) {
		// No adapter exists when the person has no material stock
		if (mMaterialStockListAdapter == null) {
			return;
		}
		boolean itemExists = false;
		for (RenbevanMaterialStock materialStock: mMaterialStockListAdapter.getMaterialStocks()) {
			if (eventMaterial.getId() == materialStock.getId()) {
				try {
					materialStock.setQuantityOrdered(materialStock.getQuantityOrdered() - eventMaterial.getQuantityOrdered());
					itemExists = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (!itemExists) {
			mMaterialStockListAdapter.addMaterialStock(eventMaterial);
		}

		// Clearing the filter makes sure the changed or restored row is not hidden by text that is
		// still in the field.
		EditText etxtGiftsFilter = (EditText) mRootView.findViewById(R.id.etxt_event_materials_filter);
		etxtGiftsFilter.getText().clear();

		mMaterialStockListAdapter.notifyDataSetChanged();
	}

	/**
	 * The quantity field is pre-filled with the current ordered quantity when it is non-zero and
	 * left empty otherwise.
	 */
	public void createRegisterDialog (final RenbevanMaterialStock materialStock) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.dialog_register_event_component);

		TextView tcComponentName = (TextView) dialog.findViewById(R.id.dialog_component_name);
		tcComponentName.setText(materialStock.getName());

		final EditText etComponentQuantity = (EditText) dialog.findViewById(R.id.et_material_quantity);
		if (materialStock.getQuantityOrdered() != 0) {
			etComponentQuantity.setText(String.valueOf(materialStock.getQuantityOrdered()));
		}

		ImageButton btnPlus = (ImageButton) dialog.findViewById(R.id.btn_item_plus);
		ImageButton btnMinus = (ImageButton) dialog.findViewById(R.id.btn_item_minus);

		Button btnDialogConfirm = (Button) dialog.findViewById(R.id.btn_dialog_confirm);
		Button btnDialogCancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);

		btnPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty field counts as 0, so the first press on plus gives 1.
				int quantity = Integer.parseInt(etComponentQuantity.getText().toString().isEmpty() ? "0" : etComponentQuantity.getText().toString());
				etComponentQuantity.setText(String.valueOf(quantity + 1));
			}
		});

		btnMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int quantity = Integer.parseInt(etComponentQuantity.getText().toString().isEmpty() ? "0" : etComponentQuantity.getText().toString());
				// Minus only writes results above zero, so it never takes the field below 1: at 1
				// it stays 1, and an empty field stays empty.
				quantity--;
				if (quantity > 0) {
					etComponentQuantity.setText(String.valueOf(quantity));
				}
			}
		});

		btnDialogConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Make new order item
				if (!etComponentQuantity.getText().toString().isEmpty()) {
					// Confirm does nothing while the field is empty; the item's own ID is passed
					// as itemID. The dialog closes at once, and the outcome is reported by
					// registerEventMaterial's callbacks.
					registerEventMaterial(Integer.parseInt(etComponentQuantity.getText().toString()), materialStock.getId(), materialStock);
					dialog.dismiss();
				}
			}
		});

		btnDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
