/*
 * Loads every in-stock product for one event, shows it as a filterable list, and sends a picked
 * product to ItemAddActivity. onCreateView wires the filter box and starts getEventOrderItemsAll.
 * That request unpacks a Base64, compressed JSON payload into RenbevanEventOrderItem objects, and
 * setupFragmentUI then builds the filter adapter or shows a no-items message. A pick first asks
 * the ordered-items tab, reached through the EventOrderFragment given by setEventOrderFragment,
 * how much is already ordered. A successful result goes back to that tab through
 * updateOrderedProducts. The filter-type dialog changes the adapter's filter type and reapplies
 * the typed text.
 */
package lt.renbevan.picker.fragment.events;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.ItemAddActivity;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.EventOrderItemsFilterAdapter;
import lt.renbevan.picker.constants.RenbevanTypes.FilterType;
import lt.renbevan.picker.constants.RenbevanTypes.ItemClassAction;
import lt.renbevan.picker.iterfaces.EventOrderSetInterface;
import lt.renbevan.picker.iterfaces.OrderListItemSelectionCallback;
import lt.renbevan.picker.model.RenbevanEventOrderItem;
import lt.renbevan.picker.model.RenbevanItem;
import lt.renbevan.picker.model.RenbevanItemGroup;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventOrderItemsAllFragment extends Fragment implements OrderListItemSelectionCallback, EventOrderSetInterface {

	private View mRootView;
	private ListView mEventOrderItemsAvailableListView;
	private EditText mEtxtItemFilter;
	private Button mBtnChangeFilter;

	private ArrayList<RenbevanEventOrderItem> mEventOrderItems;
	private EventOrderItemsFilterAdapter mOrderItemsFilterAdapter;
	
	/**
	 * Request code sent by itemSelected and matched in onActivityResult.
	 */
	private int REQUEST_ITEM_ADDITION = 30001;
	/**
	 * Stays Integer.MAX_VALUE when no arguments were given, and that value then goes to the web
	 * service unchanged.
	 */
	private int mEventID = Integer.MAX_VALUE;

    /**
     * Set from outside; itemSelected and onActivityResult dereference it, so it must be set before
     * the user picks a product.
     */
    private EventOrderFragment mEventOrderFragment;

    private String TAG = getClass().getSimpleName();
    private String fragmentName = getClass().getCanonicalName();
    
    public static EventOrderItemsAllFragment newInstance(int eventId) {
        EventOrderItemsAllFragment fragment = new EventOrderItemsAllFragment();
        Bundle args = new Bundle();
        args.putInt("events_event_id", eventId);
        fragment.setArguments(args);
        return fragment;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Read here in onCreate, which runs before onCreateView starts the request that needs it.
        if (getArguments() != null) {
        	mEventID = getArguments().getInt("events_event_id");
        }
	}
	
    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(fragmentName);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mRootView = inflater.inflate(R.layout.fragment_order_items, container, false);
		
		mEtxtItemFilter = (EditText) mRootView.findViewById(R.id.etxt_order_items_filter);
		mBtnChangeFilter = (Button) mRootView.findViewById(R.id.btn_change_filter);
		mEventOrderItemsAvailableListView = (ListView) mRootView.findViewById(R.id.lv_order_items_list);	
		
		// Each keystroke refilters the list with the whole current text; the other two callbacks
		// do nothing.
		mEtxtItemFilter.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				
				// The adapter exists only once items have been loaded
				if (mOrderItemsFilterAdapter != null) {
					mOrderItemsFilterAdapter.getFilter().filter(charSequence);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				
			}
		});
		
		// Runs on every view creation, so each new view reloads the list from the web service.
		getEventOrderItemsAll();
		
		return mRootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		if (activity instanceof MainDashboardActivity) {
			((MainDashboardActivity) activity).onSectionAttached(5);
		}
		
	}
	
	/**
	 * The three listener paths each hide the progress frame. Only success builds the list; the
	 * other two paths report through RenbevanErrorHandler.
	 */
	public void getEventOrderItemsAll() {
		
		// Held in a final local because the listener callbacks run later and read it from the
		// anonymous class.
		final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
		
		WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				
				try {
					
					// A fresh list per success means a repeated load never adds to an old list.
					mEventOrderItems = new ArrayList<>();
					
                    // A missing CR, a null decompression result, a missing Products array or an
                    // empty array all leave the list empty. setupFragmentUI then shows the
                    // no-items text rather than an error.
                    if (!jsonObject.getJSONObject("ResultStatus").isNull("CR")) {
                        String CR = jsonObject.getJSONObject("ResultStatus").getString("CR");

                        // CR carries Base64 text; its decoded bytes are decompressed into a JSON
                        // object, or null, which the next check handles.
                        JSONObject decompressedJsonObject = Utils.decompressJSON(Base64.decode(CR, Base64.DEFAULT));

                        if (decompressedJsonObject != null) {

                            if (!decompressedJsonObject.isNull("Products")) {

                                JSONArray jsonEventOrderItems = decompressedJsonObject.getJSONArray("Products");

                                if (jsonEventOrderItems.length() > 0) {

                                    for (int i = 0; i < jsonEventOrderItems.length(); i++) {
                                        JSONObject eventJSON = jsonEventOrderItems.getJSONObject(i);

                                        RenbevanItemGroup itemGroup = new RenbevanItemGroup();
                                        // Group is optional. An item without one keeps a
                                        // RenbevanItemGroup with default field values.
                                        if (!eventJSON.isNull("Group")) {
                                            itemGroup.code = eventJSON.getJSONObject("Group").getString("Code");
                                            itemGroup.id = eventJSON.getJSONObject("Group").getInt("Id");
                                            itemGroup.name = eventJSON.getJSONObject("Group").getString("Name");
                                        }

                                        // Id, Code, Name and Pricing are required. If any product
                                        // lacks one, a JSONException jumps to the catch, which
                                        // skips setupFragmentUI for the whole list. Base price and
                                        // currency are kept as strings.
                                        mEventOrderItems.add(new RenbevanEventOrderItem(eventJSON.getInt("Id"),
                                                eventJSON.getString("Code"),
                                                eventJSON.getString("Name"),
                                                eventJSON.getJSONObject("Pricing").getString("Base"),
                                                eventJSON.getJSONObject("Pricing").getString("Currency"),
                                                itemGroup));
                                    }
                                }
                            }
                        }
                    }
					
					// Builds the list before hiding the progress frame, so the spinner covers the
					// setup.
					setupFragmentUI();
					
					mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
					
					PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result", 
								"Get event's all available order items success");
				
				} catch (Exception e) {
					// The progress frame is hidden on failure too; otherwise it would stay over
					// the screen.
					mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
					
					RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
					
					e.printStackTrace();
				}
			}
			
			@Override
			public void onWrongResultStatus(JSONObject jsonObject) {
		    	mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
				
		    	RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, 
		    			"Get event's all available order items failed", mainDashboardActivity, null);
			}
			
			@Override
			public void onError(String message) {
				mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
				
				RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
			}
		};
		
		// Uses the application context; the reply comes back through wrListener.
		WSRequest.findProductsInStockWithContext(getActivity().getApplicationContext(), "", mEventID, wrListener);
	}
	
	@Override
	public void itemSelected(RenbevanEventOrderItem eventOrderItem) {
		
		// Falls back to 0 when the ordered-items tab fragment does not exist yet, so
		// ItemAddActivity gets a quantity in either case.
		double alreadyOrderedQuantity = mEventOrderFragment.getEventOrderTabsAdapter().getEventOrderItemsOrderedFragment() != null
				? mEventOrderFragment.getEventOrderTabsAdapter().getEventOrderItemsOrderedFragment().getOrderedQuantity(eventOrderItem)
				: 0;
		
		Intent addItemIntent = new Intent(getActivity().getApplicationContext(), ItemAddActivity.class);
		// ItemAddActivity reads the product id, the event id, the quantity already ordered and the
		// AddEventItem action from these extras.
		addItemIntent
			.putExtra("lt.renbevan.pickerlight.event_item_detail_ordered_quantity", alreadyOrderedQuantity)
			.putExtra("lt.renbevan.pickerlight.event_item_detail_id", eventOrderItem.getId())
			.putExtra("lt.renbevan.pickerlight.event_item_detail_eventid", mEventID)
			.putExtra("lt.renbevan.pickerlight.event_item_detail_class_action", ItemClassAction.AddEventItem);
		
		startActivityForResult(addItemIntent, REQUEST_ITEM_ADDITION);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == REQUEST_ITEM_ADDITION) {
			if (resultCode == Activity.RESULT_OK) {
				// A missing quantity extra reads as 0. With no item extra, or with no
				// ordered-items tab, the result is dropped.
				double quantity = data.getDoubleExtra("lt.renbevan.pickerlight.event_item_detail_ordered_quantity", 0);
				RenbevanItem renbevanItem = (RenbevanItem) data.getSerializableExtra("lt.renbevan.pickerlight.event_item_detail_item");
				
				if (renbevanItem != null) {
					if (mEventOrderFragment.getEventOrderTabsAdapter().getEventOrderItemsOrderedFragment() != null) {
						
						mEventOrderFragment.getEventOrderTabsAdapter().getEventOrderItemsOrderedFragment()
							.updateOrderedProducts(renbevanItem, quantity);	
					}
				}
			}
		}
	}
	
	/**
	 * Builds a title-less dialog with one radio button per FilterType. Checking any button
	 * switches the adapter, refilters and closes the dialog.
	 */
	public void createFilterTypeDialog() {
		
		final Dialog filterTypeDialog = new Dialog(getActivity());
		filterTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		filterTypeDialog.setContentView(R.layout.dialog_change_filter_type);
		
		RadioButton rbFilterAll = (RadioButton) filterTypeDialog.findViewById(R.id.rb_filter_all);
		RadioButton rbFilterName = (RadioButton) filterTypeDialog.findViewById(R.id.rb_filter_name);
		RadioButton rbFilterCode = (RadioButton) filterTypeDialog.findViewById(R.id.rb_filter_code);
		RadioButton rbFilterGroup = (RadioButton) filterTypeDialog.findViewById(R.id.rb_filter_group);
		
	    // Relies on mOrderItemsFilterAdapter being set; this method is only wired to the button in
	    // setupFragmentUI, after the adapter is created. The current type is checked before any
	    // listener is attached, so this initial setChecked does not close the dialog.
	    if (mOrderItemsFilterAdapter.getFilterType() == FilterType.ALL) {
	    	rbFilterAll.setChecked(true);
	    } else if (mOrderItemsFilterAdapter.getFilterType() == FilterType.NAME) {
	    	rbFilterName.setChecked(true);
	    } else if (mOrderItemsFilterAdapter.getFilterType() == FilterType.CODE) {
	    	rbFilterCode.setChecked(true);
	    } else if (mOrderItemsFilterAdapter.getFilterType() == FilterType.GROUP) {
	    	rbFilterGroup.setChecked(true);
	    }

	    rbFilterAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				
				// Unchecking the old button also fires with isChecked false; only the newly
				// checked button acts.
				if (isChecked) {
					mBtnChangeFilter.setText(FilterType.ALL.getButtonLetter());
					mOrderItemsFilterAdapter.setFilterType(FilterType.ALL);
					// Reapplies the typed text under the new type. For example, "ab" typed under
					// NAME is refiltered by code when CODE is chosen.
					mOrderItemsFilterAdapter.getFilter().filter(mEtxtItemFilter.getText().toString());
			    	
					filterTypeDialog.dismiss();
				}
			}
		});
	    
	    rbFilterName.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				
				if (isChecked) {
					mBtnChangeFilter.setText(FilterType.NAME.getButtonLetter());
					mOrderItemsFilterAdapter.setFilterType(FilterType.NAME);
					mOrderItemsFilterAdapter.getFilter().filter(mEtxtItemFilter.getText().toString());
			    	
					filterTypeDialog.dismiss();
				}
			}
		});
	    
	    rbFilterCode.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				
				if (isChecked) {
					mBtnChangeFilter.setText(FilterType.CODE.getButtonLetter());
					mOrderItemsFilterAdapter.setFilterType(FilterType.CODE);
					mOrderItemsFilterAdapter.getFilter().filter(mEtxtItemFilter.getText().toString());
			    	
					filterTypeDialog.dismiss();
				}
			}
		});
	    
	    rbFilterGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				
				if (isChecked) {
					mBtnChangeFilter.setText(FilterType.GROUP.getButtonLetter());
					mOrderItemsFilterAdapter.setFilterType(FilterType.GROUP);
					mOrderItemsFilterAdapter.getFilter().filter(mEtxtItemFilter.getText().toString());
			    	
					filterTypeDialog.dismiss();
				}
			}
		});
	    
		filterTypeDialog.show();
	}
	
	/**
	 * The adapter and the filter button's click listener exist only when at least one product
	 * loaded. With an empty list the button does nothing, and the text watcher skips filtering.
	 */
	public void setupFragmentUI() {
		
		if (mEventOrderItems.size() > 0) {
			
			// Every load starts with filter type ALL, whatever type was chosen before.
			mOrderItemsFilterAdapter = new EventOrderItemsFilterAdapter(getActivity().getApplicationContext(),
					mEventOrderItems, this, FilterType.ALL);
			mEventOrderItemsAvailableListView.setAdapter(mOrderItemsFilterAdapter);
			mBtnChangeFilter.setText(mOrderItemsFilterAdapter.getFilterType().getButtonLetter());
			
			mBtnChangeFilter.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					createFilterTypeDialog();
				}
			});
						
		} else {
			
            // The no-items text is shown only on this empty branch; a non-empty load never hides
            // it again.
            TextView txtNoItems = (TextView)mRootView.findViewById(R.id.txt_no_items);
            txtNoItems.setVisibility(View.VISIBLE);
            txtNoItems.setText(R.string.notification_no_order_products);
		}
	}

	/**
	 * Gives this fragment the parent it uses to reach the ordered-items tab through
	 * getEventOrderTabsAdapter.
	 */
	@Override
	public void setEventOrderFragment(EventOrderFragment eventOrderFragment) {

		mEventOrderFragment = eventOrderFragment;
	}
}
