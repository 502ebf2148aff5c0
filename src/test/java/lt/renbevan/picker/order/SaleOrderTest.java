package lt.renbevan.picker.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.fragment.MainDashboardFragment;
import lt.renbevan.picker.fragment.operations.OperationDebtsFragment;
import lt.renbevan.picker.fragment.operations.OperationFragment;
import lt.renbevan.picker.fragment.operations.OperationItemsFragment;
import lt.renbevan.picker.fragment.order.CustomerFragment;
import lt.renbevan.picker.fragment.order.CustomersListFragment;
import lt.renbevan.picker.fragment.order.FindCustomerFragment;
import lt.renbevan.picker.fragment.order.OrderConfirmationFragment;
import lt.renbevan.picker.fragment.order.OrderDetailsFragment;
import lt.renbevan.picker.fragment.order.OrderForEditListFragment;
import lt.renbevan.picker.fragment.order.OrderItemInfoFragment;
import lt.renbevan.picker.fragment.order.SaleOrderFragment;
import lt.renbevan.picker.fragment.order.SaleOrderItemsAllFragment;
import lt.renbevan.picker.fragment.order.SaleOrderItemsOrderedFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class SaleOrderTest extends OrderScreens {

    private void findCustomer(String text) {
        signIn();
        click(R.id.dashboard_item_order);
        shows(FindCustomerFragment.class);
        search(R.id.txt_customer_name, text);
    }

    private void startOrderFor(String customer) {
        findCustomer(customer);
        shows(CustomerFragment.class);
        click(R.id.btn_order_continue);
        shows(SaleOrderFragment.class);
    }

    private void openDetails() {
        page(SaleOrderItemsOrderedFragment.class).getView().findViewById(R.id.btn_finish_order).performClick();
        shows(OrderDetailsFragment.class);
    }

    private void orderInDetails(String code, String quantity) {
        search(R.id.txt_order_item, code);
        shows(OrderItemInfoFragment.class);
        type(R.id.txt_order_item_quantity, quantity);
        click(R.id.btn_order_item_done);
        shows(OrderDetailsFragment.class);
    }

    private JSONArray lines() throws Exception {
        return activeOrder().getJSONArray("Lines");
    }

    @Test
    public void typedTextListsTheCustomersAndARowOpensTheCard() {
        findCustomer("UAB");
        click(R.id.btn_find_customer);
        shows(CustomersListFragment.class);
        assertTrue(texts().containsAll(java.util.Arrays.asList("UAB Alfa", "UAB Beta", "UAB Epsilon")));
        Screen.tapRow(dashboard.findViewById(R.id.customers_list), "UAB Beta");
        shows(CustomerFragment.class);
        assertTrue(texts().containsAll(java.util.Arrays.asList("C1002", "UAB Beta", "Laisves al. 10", "Kaunas")));
    }

    @Test
    public void oneHitFromKeyboardBracketsOrScannerOpensTheCardUnderItsTag() {
        findCustomer("Alfa");
        shows(CustomerFragment.class);
        assertSame(current(), dashboard.getSupportFragmentManager().findFragmentByTag("customer_fragment_tag"));
        openOrders();
        shows(FindCustomerFragment.class);
        type(R.id.txt_customer_name, "[C1002]");
        shows(CustomerFragment.class);
        assertTrue(texts().contains("UAB Beta"));
        openOrders();
        shows(FindCustomerFragment.class);
        installScanner();
        click(R.id.btn_scan_customer);
        scanned("300100005");
        shows(CustomerFragment.class);
        assertTrue(texts().contains("UAB Epsilon"));
    }

    @Test
    public void noHitShowsTheListsEmptyText() {
        findCustomer("Nobody");
        shows(CustomersListFragment.class);
        assertTrue(Screen.waitUntil(() -> texts().contains("No customers found")));
    }

    @Test
    public void theCardTakesADeliveryCustomerForTheNewOrder() throws Exception {
        findCustomer("Alfa");
        shows(CustomerFragment.class);
        Screen.tapRow(dashboard.findViewById(R.id.lv_customer_info_list), "Delivery");
        assertTrue(Screen.waitUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_filter)).setText("Beta");
        Screen.idle(300);
        ListView customers = dialog.findViewById(R.id.lv_delivery_customers);
        assertEquals(1, customers.getCount());
        Screen.tapRow(customers, "UAB Beta");
        assertTrue(texts().contains("UAB Beta"));
        click(R.id.btn_order_continue);
        shows(SaleOrderFragment.class);
        assertEquals(1001, activeOrder().getInt("CustomerId"));
        assertEquals(1002, activeOrder().getInt("DeliverToId"));
    }

    @Test
    public void aCustomerWithoutCountryGetsTheDialogAndNoOrder() throws Exception {
        record("Customers", "Id", 1005).put("CountryId", 0);
        findCustomer("Epsilon");
        shows(CustomerFragment.class);
        click(R.id.btn_order_continue);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Screen.idle(500);
        assertTrue(current() instanceof CustomerFragment);
        assertNull(activeOrder());
    }

    @Test
    public void theStartedOrderIsContinuedFromTheOrderTileWithItsNumberAndDate() throws Exception {
        startOrderFor("Alfa");
        int id = activeOrder().getInt("Id");
        dashboard.onBackPressed();
        dashboard.onBackPressed();
        shows(MainDashboardFragment.class);
        openOrders();
        shows(CustomerFragment.class);
        String date = activeOrder().getString("Date");
        assertTrue(texts().containsAll(java.util.Arrays.asList("Order number", String.valueOf(id), "UAB Alfa",
                shownDateTime(date))));
        click(R.id.btn_order_continue);
        shows(SaleOrderFragment.class);
        assertEquals(id, activeOrder().getInt("Id"));
    }

    @Test
    public void catalogAndOrderedTabsAddEditAndRemoveLines() throws Exception {
        startOrderFor("Alfa");
        openDetails();
        dashboard.onBackPressed();
        shows(SaleOrderFragment.class);
        SaleOrderItemsAllFragment catalog = page(SaleOrderItemsAllFragment.class);
        assertTrue(Screen.waitUntil(() -> Screen.texts(catalog.getView()).contains("Hammer")));
        catalog.getView().findViewById(R.id.btn_change_filter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_filter_group).performClick();
        ((EditText) catalog.getView().findViewById(R.id.etxt_order_items_filter)).setText("Fasten");
        Screen.idle(300);
        assertEquals("G", ((android.widget.Button) catalog.getView().findViewById(R.id.btn_change_filter)).getText());
        assertFalse(Screen.texts(catalog.getView()).contains("Hammer"));
        Screen.tapRow(catalog.getView().findViewById(R.id.lv_order_items_list), "Nails 100 pcs");
        orderInItemScreen("2.5");
        SaleOrderItemsOrderedFragment ordered = page(SaleOrderItemsOrderedFragment.class);
        assertTrue(Screen.texts(ordered.getView()).containsAll(java.util.Arrays.asList("Nails 100 pcs", "2.5", "7.20 EUR")));
        assertEquals(2.5, lines().getJSONObject(0).getDouble("Quantity"), 0);

        Screen.tapRow(ordered.getView().findViewById(R.id.lv_order_items_list), "Nails 100 pcs");
        pickInDialog(0);
        orderInItemScreen("4");
        assertTrue(Screen.texts(ordered.getView()).contains("4.0"));
        assertEquals(4, lines().getJSONObject(0).getDouble("Quantity"), 0);

        Screen.tapRow(ordered.getView().findViewById(R.id.lv_order_items_list), "Nails 100 pcs");
        pickInDialog(1);
        assertTrue(Screen.waitUntil(() -> Screen.texts(ordered.getView()).contains("No products.")));
        assertEquals(0, lines().length());
    }

    @Test
    public void theOrderedTabShowsAFractionalQuantityWhenItLoads() throws Exception {
        server.state().getJSONArray("SaleOrders").put(new JSONObject("{Id: 3009, DocNo: 'SO-3009', Date: '202601051000',"
                + " CustomerId: 1002, DeliverToId: 0, Note: '', State: 'Active', User: 'jonas', Lines: [{ProductId: 102,"
                + " LotId: 0, Quantity: 2.5, Note: '', Price: 8.9, QuantityOut: 0}]}"));
        signIn();
        openOrders();
        shows(CustomerFragment.class);
        click(R.id.btn_order_continue);
        shows(SaleOrderFragment.class);
        SaleOrderItemsOrderedFragment ordered = page(SaleOrderItemsOrderedFragment.class);
        assertTrue(Screen.waitUntil(() -> Screen.texts(ordered.getView()).contains("Screwdriver set")));
        assertTrue(Screen.texts(ordered.getView()).containsAll(java.util.Arrays.asList("2.5", "22.25 EUR")));
    }

    @Test
    public void confirmingCommitsTheOrderAndLeavesNoActiveOrder() throws Exception {
        startOrderFor("Beta");
        openDetails();
        orderInDetails("P102", "1");
        click(R.id.btn_finish_order);
        shows(OrderConfirmationFragment.class);
        JSONObject order = activeOrder();
        type(R.id.txt_order_note, "Before noon");
        type(R.id.txt_order_ref_doc_no, "PO-77");
        click(R.id.cb_order_partial_delivery);
        click(R.id.btn_order_confirmation);
        shows(MainDashboardFragment.class);
        assertEquals("Committed", order.getString("State"));
        assertEquals("Before noon", order.getString("Note"));
        assertEquals("PO-77", order.getString("ReferenceDocNo"));
        assertTrue(order.getBoolean("PartialDelivery"));
        openOrders();
        shows(FindCustomerFragment.class);
    }

    @Test
    public void aSaleOrderForEditOpensItsTabsAndContinues() throws Exception {
        signIn();
        openOrders();
        click(R.id.btn_get_sale_order_for_edit);
        shows(OrderForEditListFragment.class);
        assertTrue(texts().containsAll(java.util.Arrays.asList("SO-3001", "SO-3002")));
        Screen.tapRow(dashboard.findViewById(R.id.sale_order_for_edit_list), "SO-3001");
        shows(OperationFragment.class);
        assertTrue(texts().containsAll(java.util.Arrays.asList("UAB Alfa", "3001")));
        assertTrue(Screen.waitUntil(() -> Screen.texts(page(OperationItemsFragment.class).getView()).contains("Nails 100 pcs")));
        assertTrue(Screen.waitUntil(() -> Screen.texts(page(OperationDebtsFragment.class).getView()).contains("No. 9001")));
        click(R.id.btn_operation_continue);
        shows(SaleOrderFragment.class);
        assertEquals(3001, activeOrder().getInt("Id"));
        assertTrue(Screen.waitUntil(() -> Screen.texts(page(SaleOrderItemsOrderedFragment.class).getView()).contains("Hammer")));
    }

    @Test
    public void salesForEditFollowTheSettingsDaysAndNoneGivesTheNotice() {
        signIn();
        openOrders();
        PreferenceManager.getDefaultSharedPreferences(dashboard).edit()
                .putString(dashboard.getString(R.string.pref_purchase_doc_date), "1").commit();
        click(R.id.btn_get_purchase_order_for_edit);
        assertTrue(Screen.waitUntil(() -> notice().equals("No sales for edit were found.")));
        PreferenceManager.getDefaultSharedPreferences(dashboard).edit()
                .putString(dashboard.getString(R.string.pref_purchase_doc_date), "4").commit();
        click(R.id.btn_get_purchase_order_for_edit);
        shows(OrderForEditListFragment.class);
        assertTrue(texts().containsAll(java.util.Arrays.asList("Sales for edit", "S-3101")));
        assertFalse(texts().contains("S-3102"));
        Screen.tapRow(dashboard.findViewById(R.id.sale_order_for_edit_list), "S-3101");
        shows(OperationFragment.class);
        assertFalse(texts().contains("Continue"));
    }

    @Test
    public void orderDetailsAddTypedAndScannedCodesAndRemoveALine() throws Exception {
        startOrderFor("Alfa");
        openDetails();
        assertTrue(texts().containsAll(java.util.Arrays.asList("UAB Alfa", "0.00", "0")));
        search(R.id.txt_order_item, "P103");
        shows(OrderItemInfoFragment.class);
        click(R.id.btn_order_item_plus);
        assertTrue(texts().containsAll(java.util.Arrays.asList("Nails 100 pcs", "5", "14.40", "Pack", "5 box")));
        click(R.id.btn_order_item_done);
        shows(OrderDetailsFragment.class);
        installScanner();
        click(R.id.btn_order_scan_item);
        scanned("4770000001018");
        shows(OrderItemInfoFragment.class);
        type(R.id.txt_order_item_quantity, "2");
        click(R.id.btn_order_item_done);
        shows(OrderDetailsFragment.class);
        assertTrue(texts().containsAll(java.util.Arrays.asList("Nails 100 pcs", "Hammer", "36.90", "2")));
        assertEquals(2, lines().length());

        ListView list = dashboard.findViewById(R.id.lv_order_details_items);
        list.getChildAt(1).performLongClick();
        pickInDialog(1);
        assertTrue(Screen.waitUntil(() -> texts().contains("22.50")));
        assertFalse(texts().contains("Nails 100 pcs"));
        assertEquals(101, lines().getJSONObject(0).getInt("ProductId"));
    }

    @Test
    public void theItemScreenRoundsUpToTheMoqAndZeroRemovesTheLine() throws Exception {
        startOrderFor("Alfa");
        openDetails();
        type(R.id.txt_order_item, "[4770000001032]");
        shows(OrderItemInfoFragment.class);
        type(R.id.txt_order_item_quantity, ".");
        type(R.id.txt_order_item_quantity, "7");
        assertTrue(texts().contains("28.80"));
        click(R.id.btn_order_item_minus);
        assertEquals("5", ((EditText) dashboard.findViewById(R.id.txt_order_item_quantity)).getText().toString());
        click(R.id.btn_order_item_done);
        shows(OrderDetailsFragment.class);
        assertEquals(5, lines().getJSONObject(0).getDouble("Quantity"), 0);

        ((ListView) dashboard.findViewById(R.id.lv_order_details_items)).getChildAt(1).performLongClick();
        pickInDialog(0);
        shows(OrderItemInfoFragment.class);
        type(R.id.txt_order_item_quantity, "0");
        click(R.id.btn_order_item_done);
        shows(OrderDetailsFragment.class);
        assertEquals(0, lines().length());
        assertFalse(texts().contains("Nails 100 pcs"));
    }

    @Test
    public void anUnknownCodeInTheDetailsGivesTheNotFoundNotice() {
        startOrderFor("Alfa");
        openDetails();
        search(R.id.txt_order_item, "NOPE");
        assertTrue(Screen.waitUntil(() -> notice().contains("Product not found")));
        assertTrue(current() instanceof OrderDetailsFragment);
    }
}
