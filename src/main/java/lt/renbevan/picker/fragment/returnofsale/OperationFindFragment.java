/*
 * Screen for looking up customers by typed or scanned text and sending the user to the matching
 * result. Text from the input, or a barcode returned to onActivityResult, goes to findOperation.
 * It calls the customer-list web service and, on success, replaces the container with
 * OperationFragment for a single hit or OperationsListFragment for several, or shows a not-found
 * notice whose retry refocuses the input. Two flags carry state across lifecycle and back-stack
 * callbacks: SHOW_KEYBOARD skips the automatic refocus once after the keyboard was hidden, and
 * NEEDS_AUTO_SCAN makes the scanner open only once per visit when auto-scan is on. A global layout
 * listener on the activity content view tracks the soft keyboard to show or hide the input-type
 * switch.
 */
package lt.renbevan.picker.fragment.returnofsale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.iterfaces.KeyboardHideCallback;
import lt.renbevan.picker.scanner.IntentIntegrator;
import lt.renbevan.picker.scanner.IntentResult;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperationFindFragment extends Fragment implements
		KeyboardHideCallback, FragmentReturnLeaveCallbacks, ViewTreeObserver.OnGlobalLayoutListener {
	private EditText mTxtFindOperation;
	/**
	 * Cleared by hideKeyboard; onStart then skips focusing the input once and sets it back to
	 * true, so coming back after a search does not reopen the keyboard.
	 */
	private boolean SHOW_KEYBOARD = true;
	/**
	 * True while a scan should open by itself; onStart and onReturnFromBackPress clear it when
	 * they launch the scanner, and a successful search or leaving by back press sets it again.
	 */
	private boolean NEEDS_AUTO_SCAN = true;
	private LinearLayout mKeyboardSwitch;
	private String TAG = this.getClass().getSimpleName();
	/**
	 * Last keyboard state seen by onGlobalLayout, so the switch visibility changes only on a
	 * transition between open and closed.
	 */
	private boolean mKeyboardIsOpened;
	/**
	 * The activity content view whose height onGlobalLayout compares with its root; set in
	 * setListenerToRootView.
	 */
	View mActivityRootView;

	public static OperationFindFragment newInstance() {
		OperationFindFragment fragment = new OperationFindFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_operation_find,
				container, false);
		mTxtFindOperation = (EditText) rootView
				.findViewById(R.id.txt_operation_text);
		Button btnOMSBarCode = (Button) rootView
				.findViewById(R.id.btn_find_operation);
		btnOMSBarCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the input text as it is, empty included; only the editor action below
				// checks the length first.
				findOperation(mTxtFindOperation.getText().toString());
				PickerLightApplication.gaSendEvent(
						OperationFindFragment.class.getCanonicalName(),
						"Order", "Click", "Find operation");
			}
		});
		Button btnScanCustomer = (Button) rootView
				.findViewById(R.id.btn_scan_operation);
		btnScanCustomer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scanOperation();
			}
		});
		// set icon for scan customer button
		int dmButtonIconSize = getResources().getDimensionPixelSize(
				R.dimen.btn_icon_size);
		int dmButtonHeight = getResources().getDimensionPixelSize(
				R.dimen.btn_height);
		// Shifts the icon right by the gap between button height and icon size; e.g. a 48 px
		// button with a 24 px icon gives bounds 24 to 48 across and 0 to 24 down.
		int dmLeftBoundsPadding = dmButtonHeight - dmButtonIconSize;
		Drawable drScanDrawable = getResources().getDrawable(
				R.drawable.icon_scan_item);
		drScanDrawable.setBounds(dmLeftBoundsPadding, 0, dmButtonIconSize
						+ dmLeftBoundsPadding,
				dmButtonIconSize);
		btnScanCustomer.setCompoundDrawables(drScanDrawable, null, null, null);
		// set keyboard type and search action
		mTxtFindOperation.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		mTxtFindOperation.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mTxtFindOperation
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  android.view.KeyEvent event) {
						// Done, search or a hardware Enter all start the search; the key event can
						// be null, hence the null check before reading its key code.
						if ((actionId == EditorInfo.IME_ACTION_DONE)
								|| (actionId == EditorInfo.IME_ACTION_SEARCH)
								|| ((event != null) && (event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER))) {
							if (mTxtFindOperation.length() != 0) {
								findOperation(mTxtFindOperation.getText()
										.toString());
								PickerLightApplication
										.gaSendEvent(
												OperationFindFragment.class
														.getCanonicalName(),
												"Order", "Click",
												"Find operation");
								hideKeyboard(getActivity());
								LogUtils.LOGE(
										TAG,
										"onCreateView:  keyboard find operation - "
												+ mTxtFindOperation.getText());
							}
							// True is returned even for an empty input, so the action counts as
							// handled and the default editor handling does not run.
							return true;
						} else {
							return false;
						}
					}
				});
		// keyboard
		rootView.findViewById(R.id.btn_scan_numbers).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Switches the soft keyboard to digits only; the letters button below
						// restores the initial text type.
						mTxtFindOperation.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
				});
		rootView.findViewById(R.id.btn_scan_letters).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mTxtFindOperation.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
					}
				});
		// Shown and hidden by onGlobalLayout as the keyboard opens and closes.
		mKeyboardSwitch = (LinearLayout) rootView.findViewById(R.id.keyboard_change_menu);
		setListenerToRootView();
		return rootView;
	}

	public void setListenerToRootView() {
		mActivityRootView = getActivity().findViewById(android.R.id.content);
		// Removing first keeps a repeated onCreateView from registering this fragment twice on the
		// same observer.
		mActivityRootView.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		mActivityRootView.getViewTreeObserver()
				.addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {

		// Measuring is skipped when the fragment has no activity.
		if (getActivity() != null) {
			// When the window resizes for the soft keyboard, the content view shrinks, so root
			// minus content height grows; e.g. a 1920 px root and 1100 px content give 820 px,
			// above the 600 px that 200 dp makes at density 3, so the keyboard counts as open.
			int heightDiff = mActivityRootView.getRootView().getHeight()
					- mActivityRootView.getHeight();
			if (heightDiff > Utils.dpToPx(getActivity(), 200)) { // if more
				// than 200
				// dp, it's
				// probably a
				// keyboard...
				if (!mKeyboardIsOpened) {
					mKeyboardSwitch
							.setVisibility(View.VISIBLE);
				}
				mKeyboardIsOpened = true;
			} else if (mKeyboardIsOpened) {
				mKeyboardSwitch.setVisibility(View.GONE);
				mKeyboardIsOpened = false;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
		mainDashboardActivity.findViewById(R.id.vw_main_dashboard_transperant)
				.setVisibility(View.VISIBLE);
		mainDashboardActivity.findViewById(R.id.vw_main_dashboard_transperant)
				.setVisibility(View.GONE);
		// if auto-scan is off and the keyboard should be shown, focus the input
		if (!Utils.autoScanOn(getActivity()) && SHOW_KEYBOARD)
			focusOperationInfoInput();
		else
			SHOW_KEYBOARD = true;
		// if auto-scan is on and needs auto scan, check barcode
		if (Utils.autoScanOn(getActivity()) && NEEDS_AUTO_SCAN) {
			// Opens the scanner once; NEEDS_AUTO_SCAN then stays false until a search succeeds or
			// the user leaves by back press.
			scanOperation();
			NEEDS_AUTO_SCAN = false;
		}
		// Google Analytics
		PickerLightApplication
				.gaSendScreenViewEvent(OperationFindFragment.class
						.getCanonicalName());
	}

	@Override
	public void onDetach() {
		// removeGlobalOnLayoutListener is the only removal method below API 16;
		// removeOnGlobalLayoutListener is used from 16 on.
		if (Build.VERSION.SDK_INT < 16) {
			getActivity()
					.getWindow()
					.getDecorView()
					.findViewById(android.R.id.content)
					.getViewTreeObserver()
					.removeGlobalOnLayoutListener(
							this);
		} else {
			getActivity()
					.getWindow()
					.getDecorView()
					.findViewById(android.R.id.content)
					.getViewTreeObserver()
					.removeOnGlobalLayoutListener(
							this);
		}
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Section 4 is the same value the back-press callbacks pass to the activity.
		if (activity instanceof MainDashboardActivity) {
			((MainDashboardActivity) activity).onSectionAttached(4);
		}
	}

	/**
	 * The scanner result arrives here because scanOperation starts the scan from this fragment;
	 * the progress that scanOperation showed is hidden first, whatever the result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		((MainDashboardActivity) getActivity()).showProgress(false, true);// hide
		// search
		// animation
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		// When parsing gives null, nothing more happens.
		if (scanResult != null) {
			// handle scan result
			String contents = scanResult.getContents();
			if (contents != null) {
				// The scanned text is also placed in the input so it can be edited and searched
				// again.
				mTxtFindOperation.setText(contents);
				findOperation(contents);
				// Google Analytics
				PickerLightApplication.gaSendEvent(
						OperationFindFragment.class.getCanonicalName(),
						"Order", "Scan", "Find operation");
				LogUtils.LOGE(TAG, "onActivityResult: " + scanResult.toString());
				return;
			} else {
				LogUtils.LOGE(TAG, "onActivityResult: " + scanResult.toString());
				// No contents: fall back to manual entry by focusing the input.
				focusOperationInfoInput();
			}
		}
	}

	/**
	 * Initiate barcode scanner data.
	 */
	public void scanOperation() {
		// The progress animation shown here is hidden again in onActivityResult when the scanner
		// returns to this fragment.
		MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
		mainDashboardActivity.showProgress(true, true);// show loading
		// animation
		IntentIntegrator integrator = new IntentIntegrator(this);
		integrator.initiateScan();
	}

	/**
	 * Fetches customers or customer whit that name or date through web service
	 * 
	 * @param operationNameOrDate name or date by which customer is searched
	 */
	public void findOperation(String operationNameOrDate) {
		// Hiding also clears SHOW_KEYBOARD, so the next onStart does not refocus the input.
		hideKeyboard(getActivity());
		// Captured as final so the listener callbacks below can reach it.
		final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
		mainDashboardActivity.showProgress(true, true);// show search animation

		WSRequest.WSRequestListener wrFindOperationListener = new WSRequest.WSRequestListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					JSONArray jsonCustomersArray = jsonObject
							.getJSONArray("Customers");
					// The progress is hidden only after the Customers array has been read; if that
					// key is missing, control goes straight to the catch block.
					mainDashboardActivity.showProgress(false, true);// hide
					// search
					// animation
					NEEDS_AUTO_SCAN = true;
					// there is only one customer found
					if (jsonCustomersArray.length() == 1) {
						// The address is the street text, a comma and the city name; e.g. "Street
						// 5" and "Town" give "Street 5, Town".
						String customerAddress = jsonCustomersArray
								.getJSONObject(0).getJSONObject("Address")
								.getString("Address")
								+ ", "
								+ jsonCustomersArray.getJSONObject(0)
								.getJSONObject("Address")
								.getJSONObject("City").getString("Name");
						Fragment fragment = OperationFragment.newInstance(
								jsonCustomersArray.getJSONObject(0).getInt(
										"Id"),
								jsonCustomersArray.getJSONObject(0).getString(
										"CompanyCode"), jsonCustomersArray
										.getJSONObject(0).getString("Name"),
								customerAddress);
						// Added to the back stack so back returns to this search screen.
						mainDashboardActivity
								.getSupportFragmentManager()
								.beginTransaction()
								.setCustomAnimations(
										R.anim.fade_in_duration_medium,
										R.anim.fade_out,
										R.anim.fade_in_duration_medium,
										R.anim.fade_out)
								.replace(R.id.container, fragment,
										"operation_fragment_tag")
								.addToBackStack("operation_fragment_tag")
								.commit();
					} else if (jsonCustomersArray.length() > 1) {
						// Four parallel arrays filled at the same index; OperationsListFragment
						// relies on index i meaning the same customer in each.
						int[] customersIDs = new int[jsonCustomersArray.length()];
						String[] customersCodes = new String[jsonCustomersArray
								.length()];
						String[] customersNames = new String[jsonCustomersArray
								.length()];
						String[] customersAddresses = new String[jsonCustomersArray
								.length()];
						for (int i = 0; i < jsonCustomersArray.length(); i++) {
							customersIDs[i] = jsonCustomersArray
									.getJSONObject(i).getInt("Id");
							customersCodes[i] = jsonCustomersArray
									.getJSONObject(i).getString("CompanyCode");
							customersNames[i] = jsonCustomersArray
									.getJSONObject(i).getString("Name");
							customersAddresses[i] = jsonCustomersArray
									.getJSONObject(i)
									.getJSONObject("Address")
									.getString("Address")
									+ ", "
									+ jsonCustomersArray
									.getJSONObject(i)
									.getJSONObject("Address")
									.getJSONObject("City")
									.getString("Name");
						}
						mainDashboardActivity
								.getSupportFragmentManager()
								.beginTransaction()
								.setCustomAnimations(
										R.anim.fade_in_duration_medium,
										R.anim.fade_out,
										R.anim.fade_in_duration_medium,
										R.anim.fade_out)
								.replace(
										R.id.container,
										OperationsListFragment.newInstance(
												customersIDs, customersCodes,
												customersNames,
												customersAddresses),
										"operation_list_fragment_tag")
								.addToBackStack("operation_list_fragment_tag")
								.commit();
						// Google Analytics
						PickerLightApplication.gaSendEvent(
								OperationFindFragment.class.getCanonicalName(),
								"Order", "Result", "Find operation success");
					} else {
						// Empty array: a notice whose click handler refocuses the input for
						// another try.
						RenbevanErrorHandler.dataNotFoundNotification(
								mainDashboardActivity,
								getActivity()
										.getResources()
										.getString(
												R.string.notification_operation_not_found_body),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Utils.focusCodeInput(
												mTxtFindOperation,
												mainDashboardActivity);
									}
								});
					}
				} catch (Exception e) {// if something goes wrong show
					// request failed notification
					RenbevanErrorHandler.exceptionErrorNotification(
							mainDashboardActivity, e.getMessage());
					// Any failure while reading the fields above, e.g. a customer without Address
					// or City, has already been reported through the notification.
					e.printStackTrace();
				}
			}

			@Override
			public void onWrongResultStatus(JSONObject response) {
				// A non-success status goes to the shared handler, with the same refocusing retry
				// as the not-found case.
				RenbevanErrorHandler.onWrongWsResultStatus(
						response,
						OperationFindFragment.class.getCanonicalName(),
						"Find operation failed", mainDashboardActivity,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.focusCodeInput(mTxtFindOperation,
										mainDashboardActivity);
							}
						});
			}

			@Override
			public void onError(String errorMessage) {
				RenbevanErrorHandler.exceptionErrorNotification(
						mainDashboardActivity, errorMessage);
			}
		};
		// The result comes back asynchronously through the listener built above.
		WSRequest.getCustomerList(getActivity()
				.getApplicationContext(), operationNameOrDate,
				wrFindOperationListener);

	}

	/**
	 * Selects all the text data from the input and focuses on it automatically
	 * bringing up keyboard
	 */
	public void focusOperationInfoInput() {
		// Select possible default text
		mTxtFindOperation.selectAll();
		// Set focus to barcode input
		if (mTxtFindOperation.requestFocus()) {
			// Show keyboard
			final InputMethodManager imm = ((InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE));
			// The keyboard is shown from a runnable posted 100 ms later, with focus requested
			// again there, instead of right after the first requestFocus.
			mTxtFindOperation.postDelayed(new Runnable() {
				public void run() {
					mTxtFindOperation.requestFocus();
					imm.showSoftInput(mTxtFindOperation,
							InputMethodManager.SHOW_IMPLICIT);
				}
			}, 100);
		}
	}

	/**
	 * Hides keyboard
	 *
	 * @param activity activity whose input method service is used
	 */
	@Override
	public void hideKeyboard(Activity activity) {
		SHOW_KEYBOARD = false;
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// hide virtual keyboard if visible
		imm.hideSoftInputFromWindow(mTxtFindOperation.getWindowToken(), 0);
	}

	@Override
	public void onReturnFromBackPress() {
		// Back on this screen: scan again if a scan is due and auto-scan is on, otherwise focus
		// the input for typing.
		if (NEEDS_AUTO_SCAN && Utils.autoScanOn(getActivity())) {
			NEEDS_AUTO_SCAN = false;
			scanOperation();
		} else
			focusOperationInfoInput();
		((MainDashboardActivity) getActivity()).onSectionAttached(4);
	}

	@Override
	public void onLeaveFromBackPress() {
		// Leaving sets the automatic scan again for the next visit.
		NEEDS_AUTO_SCAN = true;
		((MainDashboardActivity) getActivity())
				.dropHighlightForMenuSelection(4);
	}
}
