/*
 * Loads the in-stock product catalog from a web service, shows it as a filterable list, and passes
 * products the user adds to the ordered-items tab of the parent sale order fragment. onCreateView
 * inflates the layout and starts getAllProducts. Its listener decodes the compressed CR payload
 * into RenbevanEventOrderItem objects and then calls setupFragmentUI, which binds the adapter, the
 * text filter and the filter-type button. When the adapter reports a selection through the
 * callback interface, itemSelected opens ItemAddActivity, and the outcome returns in
 * onActivityResult. setSaleOrderFragment must be called before a selection, since both of those
 * methods reach the ordered tab through the parent fragment.
 */
package lt.renbevan.picker.fragment.order;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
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
import lt.renbevan.picker.constants.RenbevanTypes;
import lt.renbevan.picker.iterfaces.OrderListItemSelectionCallback;
import lt.renbevan.picker.model.RenbevanEventOrderItem;
import lt.renbevan.picker.model.RenbevanItem;
import lt.renbevan.picker.model.RenbevanItemGroup;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OrderListItemSelectionCallback so the list adapter, which is given this fragment in
 * setupFragmentUI, can report the chosen product back to itemSelected.
 */
public class SaleOrderItemsAllFragment extends Fragment implements OrderListItemSelectionCallback {

    private EditText mEtxtItemFilter;
    private Button mBtnChangeFilter;
    private ListView mSaleOrderItemsAvailableListView;
    /**
     * Assigned only inside the onSuccess listener and stays null until a response arrives;
     * setupFragmentUI reads it, so that method must run only after the assignment.
     */
    private ArrayList<RenbevanEventOrderItem> mSaleOrderItems;
    /**
     * Created only when the catalog is non-empty; the filter button and text watcher that use it
     * are attached in that same branch, so they never see it null.
     */
    private EventOrderItemsFilterAdapter mOrderItemsFilterAdapter;
    private View mRootView;

    /**
     * Parent fragment; itemSelected and onActivityResult reach the ordered tab through its tabs
     * adapter.
     */
    private SaleOrderFragment mSaleOrderFragment;

    /**
     * Matched in onActivityResult to recognise the ItemAddActivity result; the value fits in the
     * lower 16 bits, which the support-library Fragment route for startActivityForResult requires.
     */
    private int REQUEST_ITEM_ADDITION = 30001;

    private String TAG = getClass().getSimpleName();
    /**
     * Used as the analytics screen name and event category, and passed to the error handler.
     */
    private String fragmentName = getClass().getCanonicalName();

    public static SaleOrderItemsAllFragment newInstance(){
        SaleOrderItemsAllFragment fragment = new SaleOrderItemsAllFragment();
        return fragment;
    }

    public SaleOrderItemsAllFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sent on every start, so returning to this fragment reports another screen view.
        PickerLightApplication.gaSendScreenViewEvent(fragmentName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_order_items, container, false);

        mEtxtItemFilter = (EditText) mRootView.findViewById(R.id.etxt_order_items_filter);
        mBtnChangeFilter = (Button) mRootView.findViewById(R.id.btn_change_filter);
        mSaleOrderItemsAvailableListView = (ListView) mRootView.findViewById(R.id.lv_order_items_list);

        // Called on every view creation, so a recreated view fetches the catalog again; the views
        // the listener touches are assigned just above, before any callback can run.
        getAllProducts();

        return mRootView;
    }

    public void getAllProducts(){
        // The cast holds only while the host is MainDashboardActivity; the reference is final so
        // the callbacks can hand it to the error handler.
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        // The progress overlay shown here is hidden again in every listener branch, including the
        // catch, so a failed parse does not leave it on screen.
        mRootView.findViewById(R.id.progress_frame).setVisibility(View.VISIBLE);

        WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                try{

                    // A fresh list per response; if CR is null the list stays empty and
                    // setupFragmentUI shows the no-items message instead of a list.
                    mSaleOrderItems = new ArrayList<>();
                    // If a compressed result is present, load the product catalog from it
                    if(!jsonObject.getJSONObject("ResultStatus").isNull("CR")){

                        String dataEncoded = jsonObject.getJSONObject("ResultStatus").getString("CR");
                        // The Base64 text is decoded to bytes and given to Utils.decompressJSON; a
                        // null result or one without Products leaves the list empty rather than
                        // failing.
                        JSONObject decompressedJsonObject = Utils.decompressJSON(Base64.decode(dataEncoded, Base64.DEFAULT));

                        if(decompressedJsonObject != null && !decompressedJsonObject.isNull("Products")) {
                            JSONArray jsonEventOrderItems = decompressedJsonObject.getJSONArray("Products");

                            if (jsonEventOrderItems.length() > 0) {

                                for (int i = 0; i < jsonEventOrderItems.length(); i++) {

                                    JSONObject eventJSON = jsonEventOrderItems.getJSONObject(i);

                                    // A product without a Group still gets a RenbevanItemGroup
                                    // object, left with its field defaults, so the item never
                                    // carries a null group.
                                    RenbevanItemGroup itemGroup = new RenbevanItemGroup();
                                    if(!eventJSON.isNull("Group")) {
                                        itemGroup.code = eventJSON.getJSONObject("Group").getString("Code");
                                        itemGroup.id = eventJSON.getJSONObject("Group").getInt("Id");
                                        itemGroup.name = eventJSON.getJSONObject("Group").getString("Name");
                                    }

                                    // Id, Code, Name and the Pricing object are read with getters
                                    // that throw JSONException when a key is missing. The
                                    // exception drops into the catch, so setupFragmentUI is never
                                    // called for that response; for example, a product with no
                                    // Pricing entry stops the loop at that index. Final and
                                    // Currency are read as strings, so a numeric price such as
                                    // 12.5 arrives as the text "12.5".
                                    mSaleOrderItems.add(new RenbevanEventOrderItem(
                                            eventJSON.getInt("Id"),
                                            eventJSON.getString("Code"),
                                            eventJSON.getString("Name"),
                                            eventJSON.getJSONObject("Pricing").getString("Final"),
                                            eventJSON.getJSONObject("Pricing").getString("Currency"),
                                            itemGroup
                                    ));
                                }

                            }
                        }
                    }

                    // Runs only after the loop completes, so the adapter is built from the full
                    // list.
                    setupFragmentUI();
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);

                    // Reached only when parsing and UI setup both succeed.
                    PickerLightApplication.gaSendEvent(fragmentName,"Product catalog","Result","Get all order products success");

                }catch (Exception e){
                    mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                    // The exception message is shown to the user through the host activity, and
                    // the stack trace is printed.
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                // The whole response goes to the shared handler, together with the analytics
                // category and a failure label.
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName,"Get all order products failed",mainDashboardActivity,null);
            }

            @Override
            public void onError(String message) {
                mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity,message);
            }
        };

        // getActivity() must be non-null here, which holds while onCreateView runs.
        WSRequest.findProductsInStock(getActivity().getApplicationContext(), "", wrListener);

    }

    @Override
    public void itemSelected(RenbevanEventOrderItem eventOrderItem) {
        // Reads how much of this product the ordered tab already holds and passes it to
        // ItemAddActivity; this needs mSaleOrderFragment set and the ordered tab available.
        double alreadyOrderedQuantity = mSaleOrderFragment.getSaleOrderTabsAdapter().getSaleOrderItemsOrderedFragment().getOrderedQuantity(eventOrderItem);
        Intent addItemIntent = new Intent(getActivity().getApplicationContext(), ItemAddActivity.class);
        addItemIntent.putExtra("lt.renbevan.pickerlight.event_item_detail_ordered_quantity",alreadyOrderedQuantity)
                .putExtra("lt.renbevan.pickerlight.event_item_detail_id", eventOrderItem.getId())
                .putExtra("lt.renbevan.pickerlight.event_item_detail_eventid", Integer.MAX_VALUE)
                .putExtra("lt.renbevan.pickerlight.event_item_detail_class_action", RenbevanTypes.ItemClassAction.AddOrderItem);
        // Started from the fragment, not the activity, so the result comes back to this fragment's
        // onActivityResult with the same request code.
        this.startActivityForResult(addItemIntent, this.REQUEST_ITEM_ADDITION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_ITEM_ADDITION){
            if(resultCode == Activity.RESULT_OK){
                // Pass the added item to the ordered items tab
                double quantity = data.getDoubleExtra("lt.renbevan.pickerlight.event_item_detail_ordered_quantity", 0);
                RenbevanItem renbevanItem = (RenbevanItem) data.getSerializableExtra("lt.renbevan.pickerlight.event_item_detail_item");
                if(renbevanItem != null && mSaleOrderFragment.getSaleOrderTabsAdapter().getSaleOrderItemsOrderedFragment() != null) {
                    mSaleOrderFragment.getSaleOrderTabsAdapter().getSaleOrderItemsOrderedFragment().updateOrderedProducts(renbevanItem, quantity);
                }
            }
        }
    }

    public void setupFragmentUI(){

        if(mSaleOrderItems.size() > 0) {

            mOrderItemsFilterAdapter = new EventOrderItemsFilterAdapter(getActivity().getApplicationContext(), mSaleOrderItems, this, RenbevanTypes.FilterType.ALL);
            mSaleOrderItemsAvailableListView.setAdapter(mOrderItemsFilterAdapter);
            mBtnChangeFilter.setText(mOrderItemsFilterAdapter.getFilterType().getButtonLetter());

            mBtnChangeFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createFilterTypeDialog();
                }
            });

            mEtxtItemFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Re-filters on every keystroke, using whichever filter type the adapter
                    // currently holds.
                    mOrderItemsFilterAdapter.getFilter().filter(charSequence);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }else{
            // With no products no adapter is created and the filter button gets no listener, so
            // createFilterTypeDialog cannot be reached from this screen.
            TextView txtNoItems = (TextView) mRootView.findViewById(R.id.txt_no_items);
            txtNoItems.setVisibility(View.VISIBLE);
            txtNoItems.setText(R.string.notification_no_order_products);
        }
    }

    /**
     * Opens a title-less dialog with one radio button per filter type. Choosing one updates the
     * button letter and the adapter's type, reruns the filter on the current text and closes the
     * dialog.
     */
    public void createFilterTypeDialog(){
        final Dialog filterTypeDialog = new Dialog(getActivity());
        filterTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterTypeDialog.setContentView(R.layout.dialog_change_filter_type);
        RadioButton rbFilterAll = (RadioButton) filterTypeDialog.findViewById(R.id.rb_filter_all);
        RadioButton rbFilterName = (RadioButton) filterTypeDialog.findViewById(R.id.rb_filter_name);
        RadioButton rbFilterCode = (RadioButton) filterTypeDialog.findViewById(R.id.rb_filter_code);
        RadioButton rbFilterGroup = (RadioButton) filterTypeDialog.findViewById(R.id.rb_filter_group);

        // The current type is checked before any listener is attached, so this initial setChecked
        // does not trigger a filter run or dismiss the dialog.
        if(mOrderItemsFilterAdapter.getFilterType() == RenbevanTypes.FilterType.ALL){
            rbFilterAll.setChecked(true);
        }else if(mOrderItemsFilterAdapter.getFilterType() == RenbevanTypes.FilterType.NAME){
            rbFilterName.setChecked(true);
        }else if(mOrderItemsFilterAdapter.getFilterType() == RenbevanTypes.FilterType.CODE){
            rbFilterCode.setChecked(true);
        }else if(mOrderItemsFilterAdapter.getFilterType() == RenbevanTypes.FilterType.GROUP){
            rbFilterGroup.setChecked(true);
        }

        rbFilterAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Acts only when this button becomes checked; tapping the one already checked
                // changes nothing, so the dialog stays open until another type is chosen.
                if(b){
                    mBtnChangeFilter.setText(RenbevanTypes.FilterType.ALL.getButtonLetter());
                    mOrderItemsFilterAdapter.setFilterType(RenbevanTypes.FilterType.ALL);
                    // Re-filtering with the text already typed makes the list reflect the new type
                    // at once; without it the old results would stay until the next keystroke.
                    mOrderItemsFilterAdapter.getFilter().filter(mEtxtItemFilter.getText().toString());
                    filterTypeDialog.dismiss();
                }
            }
        });

        rbFilterName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same steps as for ALL, applied to NAME.
                if(b){
                    mBtnChangeFilter.setText(RenbevanTypes.FilterType.NAME.getButtonLetter());
                    mOrderItemsFilterAdapter.setFilterType(RenbevanTypes.FilterType.NAME);
                    mOrderItemsFilterAdapter.getFilter().filter(mEtxtItemFilter.getText().toString());
                    filterTypeDialog.dismiss();
                }
            }
        });

        rbFilterCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same steps as for ALL, applied to CODE.
                if(b){
                    mBtnChangeFilter.setText(RenbevanTypes.FilterType.CODE.getButtonLetter());
                    mOrderItemsFilterAdapter.setFilterType(RenbevanTypes.FilterType.CODE);
                    mOrderItemsFilterAdapter.getFilter().filter(mEtxtItemFilter.getText().toString());
                    filterTypeDialog.dismiss();
                }
            }
        });

        rbFilterGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same steps as for ALL, applied to GROUP.
                if(b){
                    mBtnChangeFilter.setText(RenbevanTypes.FilterType.GROUP.getButtonLetter());
                    mOrderItemsFilterAdapter.setFilterType(RenbevanTypes.FilterType.GROUP);
                    mOrderItemsFilterAdapter.getFilter().filter(mEtxtItemFilter.getText().toString());
                    filterTypeDialog.dismiss();
                }
            }
        });

        filterTypeDialog.show();
    }

    /**
     * Must be called by the owner before any item is selected or an item-add result returns, since
     * both paths dereference this field.
     */
    public void setSaleOrderFragment(SaleOrderFragment saleOrderFragment){
        this.mSaleOrderFragment = saleOrderFragment;
    }
}
