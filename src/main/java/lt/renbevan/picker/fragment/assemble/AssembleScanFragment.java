/*
 * Lets the user type or scan a product code, looks the product up through the web service and, on
 * success, opens AssembleProductCountFragment with the product and its info entries. Typed codes
 * come from the find button or the keyboard's search/enter action. Scanned codes arrive through
 * onActivityResult after scanProduct launches the scanner. Both paths end in findAssembleProduct.
 * A global layout listener on the activity container detects the soft keyboard and shows or hides
 * the number/letter switch bar. The static NEEDS_AUTO_SCAN flag is shared by every instance and,
 * when auto-scan is enabled, launches the scanner once on start or on return. A successful find or
 * leaving by back press sets it again.
 */
package lt.renbevan.picker.fragment.assemble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.KeyEvent;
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
import lt.renbevan.picker.fragment.iteminfo.ScanProductFragment;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.RenbevanAssembleProduct;
import lt.renbevan.picker.scanner.IntentIntegrator;
import lt.renbevan.picker.scanner.IntentResult;
import lt.renbevan.picker.utils.RenbevanObjectsSerializator;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssembleScanFragment extends Fragment implements FragmentReturnLeaveCallbacks {

  /**
   * Simple class name, used as the log tag.
   */
  private String TAG;
  private String fragmentName;
  private EditText mTxtItemCode;
  /**
   * Current input class of the code field; the number and letter buttons switch it.
   */
  private int mInputClassType = InputType.TYPE_CLASS_NUMBER;
  /**
   * Static, so the auto-scan state survives fragment instances being recreated; it is cleared
   * right after a scan is launched.
   */
  private static boolean NEEDS_AUTO_SCAN = true;
  /**
   * Set to false by hideKeyboard so the next onStart skips focusing the code field once, then goes
   * back to true.
   */
  private boolean SHOW_KEYBOARD = true;
  /**
   * Never changed in this class; passed as-is to WSRequest.findAssembleProduct.
   */
  private int forInit = 1;
  /**
   * Tracks the last detected keyboard state so the switch bar's visibility changes only on
   * transitions.
   */
  private boolean mKeyboardIsOpened;
  private LinearLayout mKeyboardSwitch;
  /**
   * The view the layout listener was added to, kept so removal happens on the same view tree
   * observer.
   */
  private View mLayoutRootView;
  private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

  /**
   * Tells the lookup path whether the code was typed or scanned; it appears in error text and
   * selects the analytics result event.
   */
  private enum FindSource {
    Entered, Scanned
  }

  public AssembleScanFragment() {
    // Required empty public constructor
  }
  /**
   * Use this factory method to create a new instance of
   * this fragment.
   *
   * @return A new instance of fragment AssembleScanFragment.
   */
  public static AssembleScanFragment newInstance() {
    AssembleScanFragment fragment = new AssembleScanFragment();
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TAG = getClass().getSimpleName();
    fragmentName = AssembleScanFragment.class.getCanonicalName();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for section fragment
    View mRootView = inflater.inflate(R.layout.fragment_assemble_scan, container, false);

    mTxtItemCode = (EditText) mRootView.findViewById(R.id.txt_scan_assemble_product_code);
    Button btnFindItem = (Button) mRootView.findViewById(R.id.btn_scan_assemble_product_find);
    btnFindItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        PickerLightApplication.gaSendEvent(AssembleScanFragment.class.getCanonicalName(), "Assemble", "Click", "Find assemble product");
        // The field text is passed as it is, including an empty string, unlike the keyboard action
        // path below.
        findAssembleProduct(mTxtItemCode.getText().toString(), FindSource.Entered);
      }
    });

    Button btnScanItem = (Button) mRootView.findViewById(R.id.btn_scan_assemble_product);
    btnScanItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        scanProduct();
      }
    });
    //  Setting up custom variables for scan button
    int dmButtonIconSize = getResources().getDimensionPixelSize(R.dimen.btn_icon_size);
    int dmButtonHeight = getResources().getDimensionPixelSize(R.dimen.btn_height);
    // Left offset for the icon, so the icon sits at the far end of a square the size of the button
    // height; e.g. height 48 px and icon 24 px give 24 px.
    int dmLeftBoundsPadding = dmButtonHeight - dmButtonIconSize;
    Drawable drScanDrawable = getResources().getDrawable(R.drawable.icon_scan_item);
    // With those numbers the bounds span 24..48 horizontally and 0..24 vertically;
    // setCompoundDrawables uses these bounds rather than the drawable's intrinsic size.
    drScanDrawable.setBounds(dmLeftBoundsPadding, 0, dmButtonIconSize + dmLeftBoundsPadding, dmButtonIconSize);
    btnScanItem.setCompoundDrawables(drScanDrawable, null, null, null);


    // The field starts in number input, matching the initial mInputClassType.
    mTxtItemCode.setInputType(InputType.TYPE_CLASS_NUMBER);
    mTxtItemCode.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    mTxtItemCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean res = false;
        // Done, search or a hardware Enter all count as submit.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH ||
            (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          // The action is consumed even when the field is empty; a lookup runs only when there is
          // text.
          res = true;
          if (mTxtItemCode.length() != 0) {
            findAssembleProduct(mTxtItemCode.getText().toString(), FindSource.Entered);
            PickerLightApplication.gaSendEvent(AssembleScanFragment.class.getCanonicalName(), "Assemble", "Click", "Find assemble product");
            Utils.hideSoftKeyboard(getActivity());
            LogUtils.LOGE(TAG, "onCreateView:  keyboard find assemble item - " + mTxtItemCode.getText());
          }
        }
        return res;
      }
    });
    View btnInputTypeNumber = mRootView.findViewById(R.id.btn_scan_numbers);
    btnInputTypeNumber.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mInputClassType = InputType.TYPE_CLASS_NUMBER;
        mTxtItemCode.setInputType(mInputClassType);
      }
    });

    View btnInputTypeLetter = mRootView.findViewById(R.id.btn_scan_letters);
    btnInputTypeLetter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mInputClassType = InputType.TYPE_CLASS_TEXT;
        mTxtItemCode.setInputType(mInputClassType);
        // The second call sets the final type: letter input with suggestions turned off.
        mTxtItemCode.setInputType(mInputClassType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
      }
    });

    mKeyboardSwitch = (LinearLayout) mRootView.findViewById(R.id.keyboard_change_menu);
    // The listener is added on every view creation; onDestroyView removes it.
    setListenerToRootView();
    return mRootView;
  }

  /**
   * Watches the activity's container rather than this fragment's own view, so the keyboard is
   * detected from how much the container shrinks.
   */
  public void setListenerToRootView() {
    final View activityRootView = getActivity().findViewById(R.id.container);
    mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Layout callbacks can arrive after the fragment is detached, when getActivity() is null
        // and dpToPx cannot be called.
        if (getActivity() != null) {
          // The height difference between the window root and the container approximates the
          // keyboard height.
          int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
          // The threshold is 200 dp; e.g. at density 3 that is 600 px, so a root of 1920 px and a
          // container of 1100 px (difference 820) count as keyboard shown.
          if (heightDiff > Utils.dpToPx(getActivity(), 200.0F)) {
            // Keyboard is shown
            if (!mKeyboardIsOpened) {
              mKeyboardSwitch.setVisibility(View.VISIBLE);
            }
            mKeyboardIsOpened = true;
          } else {
            // Keyboard is hidden
            if (mKeyboardIsOpened) {
              mKeyboardSwitch.setVisibility(View.GONE);
              mKeyboardIsOpened = false;
            }
          }
        }
      }
    };
    // Stored so removeRootViewListener can reach the same observer later.
    mLayoutRootView = activityRootView;
    activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
  }

  /**
   * Safe to call more than once: after the first call the listener is null and later calls do
   * nothing, which matters because both onDestroyView and onDestroy call it.
   */
  private void removeRootViewListener() {
    if (mLayoutListener != null) {
      mLayoutRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
      mLayoutListener = null;
      mLayoutRootView = null;
    }
  }

  @Override
  public void onDestroyView() {
    removeRootViewListener();
    super.onDestroyView();
  }

  @Override
  public void onStart() {
    super.onStart();
    MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
    mainDashboardActivity.findViewById(R.id.vw_main_dashboard_transperant).setVisibility(View.VISIBLE);
    mainDashboardActivity.findViewById(R.id.vw_main_dashboard_transperant).setVisibility(View.GONE);

    // The field is focused only when auto-scan is off and no one-shot suppression is pending;
    // otherwise the suppression flag is reset for the next start.
    if (!Utils.autoScanOn(getActivity()) && SHOW_KEYBOARD) {
      Utils.focusCodeInput(mTxtItemCode, mainDashboardActivity);
    } else
      SHOW_KEYBOARD = true;

    // When fragment back call scan product
    if (Utils.autoScanOn(getActivity()) && NEEDS_AUTO_SCAN) {
      scanProduct();
      NEEDS_AUTO_SCAN = false;
    }
    PickerLightApplication.gaSendScreenViewEvent(AssembleScanFragment.class.getCanonicalName());
  }

  @Override
  public void onDestroy() {
    removeRootViewListener();
    super.onDestroy();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
    // Hides the progress indicator that scanProduct showed before launching the scanner.
    mainDashboardActivity.showProgress(false, true);

    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
    // A null result means the returned activity result was not a scan, so nothing else happens.
    if (scanResult != null) {
      String contents = scanResult.getContents();
      // Null contents means the scan gave no code, so the code field is focused for typing
      // instead.
      if (contents != null) {
        // The scanned code is copied into the field so it stays visible while the lookup runs.
        mTxtItemCode.setText(contents);
        findAssembleProduct(contents, FindSource.Scanned);
        PickerLightApplication.gaSendEvent(AssembleScanFragment.class.getCanonicalName(), "Assemble", "Scan", "Find assemble product");
        LogUtils.LOGE(TAG, "onActivityResult: " + scanResult.toString());
      } else {
        LogUtils.LOGE(TAG, "onActivityResult: " + scanResult.toString());
        Utils.focusCodeInput(mTxtItemCode, mainDashboardActivity);
      }

    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Registers this screen as menu section 6 on the dashboard, the same index used in the
    // back-press callbacks.
    if (activity instanceof MainDashboardActivity) {
      ((MainDashboardActivity) activity).onSectionAttached(6);
    }
  }

  public void findAssembleProduct(String itemCode, final FindSource source) {
    // Also sets SHOW_KEYBOARD to false, so the keyboard is not reopened when this screen starts
    // again after navigation.
    hideKeyboard();
    final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
    Utils.hideSoftKeyboard(getActivity());
    mainDashboardActivity.showProgress(true, true);
    WSRequest.WSRequestListener wrFindProductListener = new WSRequest.WSRequestListener() {
      @Override
      public void onSuccess(JSONObject jsonObject) {

        try {
          Utils.hideSoftKeyboard(getActivity());
          // The "Product" object is parsed into the model first; its "Infos" array is read
          // separately below.
          JSONObject jsonAssembleProduct = jsonObject.getJSONObject("Product");
          RenbevanAssembleProduct assembleProductInfo = RenbevanObjectsSerializator.GetAssembleProductFromJSON(jsonAssembleProduct);
          JSONArray assembleProductInfos = jsonObject.getJSONObject("Product").getJSONArray("Infos");

          // Three parallel arrays, one slot per info entry, filled index by index from Name, Value
          // and ImageId.
          String[] assembleProductDetailsNames = new String[assembleProductInfos.length()];
          String[] assembleProductsDetailsValue = new String[assembleProductInfos.length()];
          String[] assembleProductsItemDetailImages = new String[assembleProductInfos.length()];

          for (int i = 0; i < assembleProductInfos.length(); i++) {
            LogUtils.LOGD("TEST", "Info  " + i + ":" + assembleProductInfos.getJSONObject(i).toString());
            assembleProductDetailsNames[i] = assembleProductInfos.getJSONObject(i).getString("Name");
            assembleProductsDetailsValue[i] = assembleProductInfos.getJSONObject(i).getString("Value");
            // A missing ImageId, Name or Value throws a JSONException, which the generic catch
            // below turns into an error notification.
            assembleProductsItemDetailImages[i] = assembleProductInfos.getJSONObject(i).getString("ImageId");
          }

          // An id of 1 or lower is treated as not found and reported like a wrong result status,
          // with a listener that refocuses the code field on dismiss.
          if (assembleProductInfo.id <= 1) {
            RenbevanErrorHandler.onWrongWsResultStatus(
                jsonObject,
                fragmentName,
                "Find assemble product " + source + " failed",
                mainDashboardActivity, new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    Utils.focusCodeInput(mTxtItemCode, mainDashboardActivity);
                  }
                }
            );
          } else {
            mainDashboardActivity.showProgress(false, true);
            // Setting the flag here makes the scanner start again when the user comes back from
            // the count screen with auto-scan on.
            NEEDS_AUTO_SCAN = true;
            mainDashboardActivity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out, R.anim.fade_in_duration_medium, R.anim.fade_out)
                .replace(R.id.container, AssembleProductCountFragment.newInstance(assembleProductInfo, assembleProductDetailsNames, assembleProductsDetailsValue, assembleProductsItemDetailImages), "assemble_product_count_fragment_tag")
                .addToBackStack("assemble_product_count_fragment_tag")
                .commit();

            // Only the analytics event depends on the source; navigation is the same for typed and
            // scanned codes.
            if (source == FindSource.Entered) {
              PickerLightApplication.gaSendEvent(ScanProductFragment.class.getCanonicalName(), "Assemble", "Result", "Find assemble product entered success");
            } else if (source == FindSource.Scanned) {
              PickerLightApplication.gaSendEvent(ScanProductFragment.class.getCanonicalName(), "Assemble", "Result", "Find assemble product scanned success");
            }
          }
        } catch (Exception e) {
          RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
          e.printStackTrace();
        }
      }

      @Override
      public void onWrongResultStatus(JSONObject jsonObject) {
        RenbevanErrorHandler.onWrongWsResultStatus(
            jsonObject,
            fragmentName,
            "Find assemble product " + source + " failed",
            mainDashboardActivity, new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                Utils.focusCodeInput(mTxtItemCode, mainDashboardActivity);
              }
            }
        );
      }

      @Override
      public void onError(String message) {
        RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
      }
    };

    // The lookup is asynchronous; every outcome is handled in the listener above.
    WSRequest.findAssembleProduct(this.getActivity().getApplicationContext(), forInit, itemCode, wrFindProductListener);
  }

  /**
   * Progress is shown here and hidden in onActivityResult when the scanner returns.
   */
  public void scanProduct() {
    MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
    mainDashboardActivity.showProgress(true, true);

    IntentIntegrator integrator = new IntentIntegrator(this);
    integrator.initiateScan();
  }

  /**
   * Selects the whole code so the next input replaces it; the keyboard is requested only if the
   * field actually took focus.
   */
  public void focusItemCodeInput() {
    mTxtItemCode.selectAll();
    if (mTxtItemCode.requestFocus()) {
      final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      // The focus and keyboard request is posted to run 100 ms later instead of being made
      // immediately.
      mTxtItemCode.postDelayed(new Runnable() {
        @Override
        public void run() {
          mTxtItemCode.requestFocus();
          imm.showSoftInput(mTxtItemCode, InputMethodManager.SHOW_IMPLICIT);
        }
      }, 100);
    }
  }

  /**
   * Besides hiding the keyboard, it turns on the one-shot suppression that onStart checks.
   */
  public void hideKeyboard() {
    SHOW_KEYBOARD = false;
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(mTxtItemCode.getWindowToken(), 0);
  }


  //  Interface method implementations
  @Override
  public void onReturnFromBackPress() {
    // On return, auto-scan takes priority; otherwise the code field is focused for typing.
    if (NEEDS_AUTO_SCAN && Utils.autoScanOn(getActivity()) ) {
      NEEDS_AUTO_SCAN = false;
      scanProduct();
    } else
    Utils.focusCodeInput(mTxtItemCode, getActivity());
    ((MainDashboardActivity) getActivity()).onSectionAttached(6);
  }

  @Override
  public void onLeaveFromBackPress() {
    // Leaving sets the flag again, so the next visit to this screen auto-scans when the setting is
    // on.
    NEEDS_AUTO_SCAN = true;
    ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(6);
  }
  //  END of interface methods
}
