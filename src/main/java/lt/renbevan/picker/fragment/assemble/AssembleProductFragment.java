/*
 * Shows a summary of the active assemble document (code, name and converted creation date) as a
 * two-column list, then lets the user continue to that document's items. onCreate fills the
 * fields, from the fragment arguments when present or else from the application's active document.
 * onCreateView turns those fields into list rows. The continue button runs getAssembleItem, which
 * fetches the active items from the web service and stores them as AssembleDetailsItem objects in
 * the application. It then swaps the container for AssembleDetailsFragment on the back stack.
 * Back-press callbacks re-highlight or drop menu section 6 on the dashboard.
 */
package lt.renbevan.picker.fragment.assemble;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.AssembleDetailsItem;
import lt.renbevan.picker.model.AssembleProductDocument;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AssembleProductFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AssembleProductFragment extends Fragment implements FragmentReturnLeaveCallbacks {

  /**
   * Simple class name, used as the log tag when item parsing fails.
   */
  private String TAG;
  /**
   * Canonical class name, passed to the error handler as the source of a failed request.
   */
  private String fragmentName;
  private ListView mAssembleInfoListView;
  private View mRootView;
  /**
   * Filled in onCreate; stays 0 and the strings stay null when there are neither arguments nor an
   * active document.
   */
  private int mAssembleProductId;
  private String mAssembleProductCode, mAssembleProductName;
  /**
   * The raw web-service date string and its converted display form; only the converted one is
   * shown in the list.
   */
  private String mAssembleDocumentDateCreated, mAssembleDocumentDateCreatedConverted;

  public AssembleProductFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @return A new instance of fragment AssembleProductFragment.
   */
  public static AssembleProductFragment newInstance(int productId, String productCode, String productName, String createdDate) {
    // The bundle keys written here must match the ones read back in onCreate, otherwise the fields
    // silently get defaults.
    AssembleProductFragment fragment = new AssembleProductFragment();
    Bundle args = new Bundle();
    args.putInt("assemble_product_id", productId);
    args.putString("assemble_product_code", productCode);
    args.putString("assemble_product_name", productName);
    args.putString("assemble_document_date_created", createdDate);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * With no arguments, onCreate falls back to the application's active assemble document.
   */
  public static AssembleProductFragment newInstance() {
    AssembleProductFragment fragment = new AssembleProductFragment();
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TAG = getClass().getSimpleName();
    fragmentName = AssembleProductFragment.class.getCanonicalName();
    // Arguments take priority: if both arguments and an active document exist, the document's
    // values are ignored.
    if (getArguments() != null) {
      this.mAssembleProductId = getArguments().getInt("assemble_product_id");
      this.mAssembleProductCode = getArguments().getString("assemble_product_code");
      this.mAssembleProductName = getArguments().getString("assemble_product_name");
      this.mAssembleDocumentDateCreated = getArguments().getString("assemble_document_date_created");
      // The created date is converted once here, so the list shows the converted text rather than
      // the raw web-service form.
      this.mAssembleDocumentDateCreatedConverted = Utils.renbevanWsDateTimeToDateTime(this.mAssembleDocumentDateCreated);
    } else if (((PickerLightApplication) getActivity().getApplication()).getAssembleActiveDocument() != null) {
      AssembleProductDocument assembleProductDocument = ((PickerLightApplication) getActivity().getApplication()).getAssembleActiveDocument();
      this.mAssembleProductId = assembleProductDocument.getAssembleProductId();
      this.mAssembleProductCode = assembleProductDocument.getAssembleProductCode();
      this.mAssembleProductName = assembleProductDocument.getAssembleProductName();
      this.mAssembleDocumentDateCreated = assembleProductDocument.getAssembleDocumentCreatedDate();
      this.mAssembleDocumentDateCreatedConverted = Utils.renbevanWsDateTimeToDateTime(this.mAssembleDocumentDateCreated);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    PickerLightApplication.gaSendScreenViewEvent(AssembleProductFragment.class.getCanonicalName());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for section fragment
    mRootView = inflater.inflate(R.layout.fragment_assemble_product, container, false);

    // onCreate has already filled the fields, so the adapter data built below can read them.
    mAssembleInfoListView = (ListView) mRootView.findViewById(R.id.lv_assemble_product_info_list);
    //  setting up list view
    SimpleAdapter assembleInfoAdapter = new SimpleAdapter(getActivity().getApplicationContext(),
        getAssembleInfoAdapterData(),
        R.layout.assemble_product_info_list_item,
        new String[]{"name", "value"},
        new int[]{R.id.txt_assemble_info_label, R.id.txt_assemble_product_info}
    );
    // The adapter maps each row's "name" key to the label view and its "value" key to the info
    // view.
    mAssembleInfoListView.setAdapter(assembleInfoAdapter);

    Button btnContinueAssemble = (Button) mRootView.findViewById(R.id.btn_assemble_continue);
    btnContinueAssemble.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Every tap starts a new web-service request; progress is shown until the response
        // arrives.
        getAssembleItem();
      }
    });

    return mRootView;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Section index 6 is the menu entry this fragment belongs to; the same index is used in the
    // back-press callbacks.
    if (activity instanceof MainDashboardActivity) {
      ((MainDashboardActivity) activity).onSectionAttached(6);
    }
  }

  //  Interface method implementations
  @Override
  public void onReturnFromBackPress() {
    ((MainDashboardActivity) getActivity()).onSectionAttached(6);
  }

  /**
   * Called when the user leaves this screen by back press, so the dashboard drops the highlight on
   * section 6.
   */
  @Override
  public void onLeaveFromBackPress() {
    ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(6);
  }
  //  END of interface methods


  public List<Map<String, String>> getAssembleInfoAdapterData() {

    // The list is empty unless the application has an active document, even when the fields were
    // filled from arguments.
    List<Map<String, String>> assembleInfoData = new ArrayList<Map<String, String>>();
    HashMap<String, String> assembleProductInfo = new HashMap<String, String>();

    AssembleProductDocument assembleProductDocument = ((PickerLightApplication) getActivity().getApplication()).getAssembleActiveDocument();
    // All three rows are added together, in the order code, name, created date; the values come
    // from the fields, not from this document object.
    if (assembleProductDocument != null) {
      assembleProductInfo.put("name", getString(R.string.assemble_product_code));
      assembleProductInfo.put("value", this.mAssembleProductCode);
      assembleInfoData.add(assembleProductInfo);

      HashMap<String, String> assembleProductInfoName = new HashMap<String, String>();
      assembleProductInfoName.put("name", getString(R.string.assemble_product_name));
      assembleProductInfoName.put("value", this.mAssembleProductName);
      assembleInfoData.add(assembleProductInfoName);

      HashMap<String, String> assembleDocumnetDateCreated = new HashMap<String, String>();
      assembleDocumnetDateCreated.put("name", getString(R.string.assemble_document_date_created));
      assembleDocumnetDateCreated.put("value", this.mAssembleDocumentDateCreatedConverted);
      assembleInfoData.add(assembleDocumnetDateCreated);
    }
    return assembleInfoData;
  }

  /**
   * The dashboard activity is captured as a final local so the asynchronous callbacks can use it
   * after this method returns.
   */
  public void getAssembleItem() {
    final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
    mainDashboardActivity.showProgress(true, true);

    WSRequest.WSRequestListener wsRequestListener = new WSRequest.WSRequestListener() {
      @Override
      public void onSuccess(JSONObject jsonObject) {
        try {
          // Progress is hidden before parsing, so it is already gone if a JSONException is thrown
          // below.
          mainDashboardActivity.showProgress(false, true);
          // Each element of "Items" must have Id, Code, Barcode, Name, UoM and a nested
          // ActiveDocument object with Quantity; any missing key throws and aborts the whole list.
          JSONArray assembleItems = jsonObject.getJSONArray("Items");
          int assembleItemQuantity = assembleItems.length();
          ArrayList<AssembleDetailsItem> assembleDetailsItems = new ArrayList<AssembleDetailsItem>();

          for (int i = 0; assembleItemQuantity > i; i++) {
            JSONObject jsonObjectAssembleItem = assembleItems.getJSONObject(i);
            int productID = jsonObjectAssembleItem.getInt("Id");
            String code = jsonObjectAssembleItem.getString("Code");
            String barCode = jsonObjectAssembleItem.getString("Barcode");
            String name = jsonObjectAssembleItem.getString("Name");
            // Quantity is read as a double from the item's nested ActiveDocument object, not from
            // the item itself.
            double quantity = jsonObjectAssembleItem.getJSONObject("ActiveDocument").getDouble("Quantity");
            String unitOfMeasure = jsonObjectAssembleItem.getString("UoM");

            AssembleDetailsItem assembleAssembleDetailsItem = new AssembleDetailsItem(
                productID,
                code,
                barCode,
                name,
                quantity,
                unitOfMeasure
            );
            assembleDetailsItems.add(assembleAssembleDetailsItem);
          }
          ((PickerLightApplication) mainDashboardActivity.getApplication()).setAssembleDetailsList(assembleDetailsItems);

          // The parsed items are not passed to newInstance(); the only hand-off shown here is the
          // application-held list set just above.
          FragmentManager fragmentManagerAssemble = mainDashboardActivity.getSupportFragmentManager();
          fragmentManagerAssemble.beginTransaction()
              .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out, R.anim.fade_in_duration_medium, R.anim.fade_out)
              .replace(R.id.container, AssembleDetailsFragment.newInstance(), "assemble_product_fragment_tag")
              .addToBackStack("assemble_product_fragment_tag")
              .commit();

        } catch (JSONException e) {
          // On a parse error nothing is stored and no navigation happens; the user only sees the
          // error notification.
          RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
          LogUtils.LOGE(TAG, "ERROR parsing active assemble items.");
          e.printStackTrace();
        }
      }

      @Override
      public void onWrongResultStatus(JSONObject jsonObject) {
        // No click listener is given, unlike the scan screen, so dismissing the error triggers no
        // follow-up action here.
        RenbevanErrorHandler.onWrongWsResultStatus(jsonObject,
            fragmentName,
            "Get assemble item failed",
            mainDashboardActivity,
            null);
      }

      @Override
      public void onError(String message) {
        RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
      }
    };

    // The application context is used for the request, while the callbacks use the dashboard
    // activity captured above.
    WSRequest.getActiveAssembleItems(this.getActivity().getApplicationContext(), wsRequestListener);
  }

}
