/*
 * Lists the materials already registered on one event and lets the user remove one after
 * confirming. Nothing loads when the view is created. EventMaterialsMineFragment starts
 * getEventMaterials once the person's stock has loaded, and each parsed material is passed back to
 * that fragment's updateOrderedQuantities. Items registered in that fragment arrive here through
 * updateOrderedProducts. Removals made here go to its updateMaterialStock. Both fragments are
 * reached through the parent EventMaterialsFragment's tab adapter. The two fragments share one
 * layout, and its filter field is hidden here.
 */
package lt.renbevan.picker.fragment.events;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.EventMaterialsAdapter;
import lt.renbevan.picker.model.RenbevanEventMaterial;
import lt.renbevan.picker.model.RenbevanMaterialStock;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventMaterialsUsedFragment extends Fragment {
	private String 	TAG = getClass().getSimpleName();
	private String  fragmentName = this.getClass().getCanonicalName();

	private View		mRootView;
	private int						mEventID;

	/**
	 * The list from the last successful load; the positions used by removal index into it.
	 */
	private ArrayList<RenbevanEventMaterial> mEventMaterials;
	/**
	 * Created by setupFragmentUI even when there are no materials.
	 */
	private EventMaterialsAdapter mEventMaterialsAdapter;
    private EventMaterialsFragment mEventMaterialsFragment;

	public EventMaterialsUsedFragment () {}

	public static EventMaterialsUsedFragment newInstance (EventMaterialsFragment eventMaterialsFragment,
                                                                 int eventID) {
		EventMaterialsUsedFragment fragment = new EventMaterialsUsedFragment();
		Bundle args = new Bundle();
		args.putInt("events_event_id", eventID);
		fragment.setArguments(args);
        // Kept only in a field, not in the arguments, so onCreate needs a fallback after
        // recreation.
        fragment.setEventMaterialsFragment(eventMaterialsFragment);
		return fragment;
	}

    public EventMaterialsUsedFragment setEventMaterialsFragment(EventMaterialsFragment eventMaterialsFragment) {
        mEventMaterialsFragment = eventMaterialsFragment;
        return this;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mEventID = getArguments().getInt("events_event_id");
		}
		// When the field set by newInstance is null, the parent fragment is used if it has the
		// expected type.
		if (mEventMaterialsFragment == null && getParentFragment() instanceof EventMaterialsFragment) {
			mEventMaterialsFragment = (EventMaterialsFragment) getParentFragment();
		}
	}

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(fragmentName);
    }

	@Override
	public View	onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_event_materials_layout, container, false);

		EditText etxtMaterialFilter = (EditText) mRootView.findViewById(R.id.etxt_event_materials_filter);
		// The shared layout's filter field has no use in this list.
		etxtMaterialFilter.setVisibility(View.GONE);

		return mRootView;
	}

	/**
	 * Fetches the event's materials, fills the list, syncs each one into the stock fragment and
	 * then builds the UI. The progress frame is hidden on every outcome.
	 */
	public void getEventMaterials () {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();

		WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// A fresh list on each success; a null Materials leaves it empty, and the
					// no-items text is shown.
					mEventMaterials = new ArrayList<RenbevanEventMaterial>();
					if (!jsonObject.isNull("Materials")) {
                        JSONArray jsonEventMaterials = jsonObject.getJSONArray("Materials");

                        if (jsonEventMaterials.length() > 0) {
                            for (int i = 0; i < jsonEventMaterials.length(); i++) {
                                JSONObject eventMaterial = jsonEventMaterials.getJSONObject(i);
                                // The quantity comes from the nested ActiveDocument object; a
                                // missing key throws, the catch handles it, and the rest of the
                                // load is dropped.
                                RenbevanEventMaterial material = new RenbevanEventMaterial(eventMaterial.getInt("Id"),
                                        eventMaterial.getString("Code"),
                                        eventMaterial.getString("Name"),
                                        eventMaterial.getJSONObject("ActiveDocument").getInt("Quantity"));
                                mEventMaterials.add(material);

                                // Runs for each material during parsing, so the stock fragment's
                                // initial quantities include what is already on the event.
                                mEventMaterialsFragment.getEventMaterialTabsAdapter().getEventMaterialsMineFragment().
                                        updateOrderedQuantities(material);
                            }
                        }
					}

                    setupFragmentUI();
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);

					PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result", "Get event materials success");
				} catch (Exception e) {
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onWrongResultStatus(JSONObject jsonObject) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName,
                        "Get event materials failed",
                        mainDashboardActivity, null);
            }

			@Override
			public void onError(String message) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
			}
		};
		WSRequest.getEventsEventMaterials(getActivity().getApplicationContext(), mEventID, wrListener);
	}

	public void setupFragmentUI () {
		ListView lvMaterialsList = (ListView) mRootView.findViewById(R.id.lv_material_list);
		// Unlike the stock fragment, the adapter is always created, so updateOrderedProducts finds
		// one once a load has succeeded.
		mEventMaterialsAdapter = new EventMaterialsAdapter(getActivity().getApplicationContext(), mEventMaterials, this);
		lvMaterialsList.setAdapter(mEventMaterialsAdapter);

		if (mEventMaterials.size() <= 0) {
			TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
			txtNoItems.setVisibility(View.VISIBLE);
			txtNoItems.setText(R.string.notification_event_no_materials);
		}
	}

	/**
	 * The tapped position is turned into a material ID here; the position itself is kept for the
	 * local removal after the server replies.
	 */
	public void positionSelected (int position) {
		// Remove item from list and remove material stock from server.
		createRemovalDialog(mEventMaterials.get(position).getId(), position);
	}

	/**
	 * Called by the stock fragment after a successful register. A matching row has its quantity
	 * replaced, not added to, so 3 on the event followed by a registration of 5 shows 5. Otherwise
	 * a new row is built from the stock item's ID, code and name.
	 */
	public void updateOrderedProducts (RenbevanMaterialStock materialStock, int quantity) {
        boolean itemExists = false;

        ((TextView) mRootView.findViewById(R.id.txt_no_items)).setVisibility(View.GONE);
        for (RenbevanEventMaterial material : mEventMaterialsAdapter.getOrderedMaterials()) {
            if (material.getId() == materialStock.getId()) {
                try {
                    material.setQuantityOrdered(quantity);
                    itemExists = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // No row had this ID, so the material is new to the event.
        if (!itemExists) {
            mEventMaterialsAdapter.getOrderedMaterials().add(new RenbevanEventMaterial(materialStock.getId(),
                    materialStock.getCode(),
                    materialStock.getName(),
                    quantity));
        }

        mEventMaterialsAdapter.notifyDataSetChanged();
	}

	public void removeEventMaterial (int materialID, final int position) {
		final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
		mainDashboardActivity.showProgress(true, true);

		WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
                    // The stock fragment must read the material before it is removed, because the
                    // lookup goes by position.
                    mEventMaterialsFragment.getEventMaterialTabsAdapter().getEventMaterialsMineFragment().
                            updateMaterialStock(mEventMaterials.get(position));
					mEventMaterials.remove(position);
					mEventMaterialsAdapter.notifyDataSetChanged();

					// Shows the no-items message once the last material is removed.
					if (mEventMaterials.isEmpty()) {
						TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
						txtNoItems.setVisibility(View.VISIBLE);
						txtNoItems.setText(R.string.notification_event_no_materials);
					}

                    // The overlay shown at the start is hidden here on success.
                    mainDashboardActivity.showProgress(false, true);
					Toast.makeText(getActivity(), R.string.toast_message_material_removed, Toast.LENGTH_SHORT).show();

					PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result", "Remove event material success");
				} catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName,
                        "Remove event material failed",
                        mainDashboardActivity, null);
            }

			@Override
			public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
			}
		};

		// The server removes the material by event ID and material ID; the local list changes only
		// in onSuccess.
		WSRequest.removeEventMaterial(getActivity().getApplicationContext(), mEventID, materialID, wrListener);
	}

	/**
	 * Confirmation step before removal; the ID and position are captured for the OK handler.
	 */
	public void createRemovalDialog (int materialID, final int position) {
		final int materialId = materialID;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.dialog_material_removal_message).setTitle(R.string.dialog_material_removal_title);
		builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// OK starts the server removal; Cancel does nothing beyond the dialog closing
				// itself.
				removeEventMaterial(materialId, position);
			}
		});
		builder.setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Dismiss
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
