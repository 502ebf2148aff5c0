package lt.renbevan.picker.returnofsale;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.fragment.MainDashboardFragment;
import lt.renbevan.picker.fragment.returnofsale.OperationFindFragment;
import lt.renbevan.picker.fragment.returnofsale.OperationFragment;
import lt.renbevan.picker.fragment.returnofsale.OperationsListFragment;
import lt.renbevan.picker.fragment.returnofsale.ReturnConfirmationFragment;
import lt.renbevan.picker.fragment.returnofsale.ReturnDetailsFragment;
import lt.renbevan.picker.fragment.returnofsale.ReturnItemInfoFragment;
import lt.renbevan.picker.order.OrderScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ReturnOfSaleTest extends OrderScreens {

    /** The return-of-sale row of the drawer. */
    private void openReturns() {
        openDrawerRow(dashboard, 11);
        shows(OperationFindFragment.class);
    }

    private void startReturnFor(String customer) {
        signIn();
        openReturns();
        search(R.id.txt_operation_text, customer);
        shows(OperationFragment.class);
        click(R.id.btn_operation_continue);
        shows(ReturnDetailsFragment.class);
    }

    private void returnItem(String code, String quantity) {
        search(R.id.txt_return_item, code);
        shows(ReturnItemInfoFragment.class);
        type(R.id.txt_order_item_quantity, quantity);
        click(R.id.btn_order_item_done);
        shows(ReturnDetailsFragment.class);
    }

    private void rowAction(int row, int action) {
        ((ListView) dashboard.findViewById(R.id.lv_return_details_items)).getChildAt(row + 1).performLongClick();
        pickInDialog(action);
    }

    @Test
    public void typedTextListsTheCustomersAndARowOpensTheReturnCard() {
        signIn();
        openReturns();
        type(R.id.txt_operation_text, "UAB");
        click(R.id.btn_find_operation);
        shows(OperationsListFragment.class);
        assertTrue(texts().containsAll(Arrays.asList("UAB Alfa", "UAB Beta", "Laisves al. 10, Kaunas")));
        Screen.tapRow(dashboard.findViewById(R.id.operations_list), "UAB Beta");
        shows(OperationFragment.class);
        assertTrue(texts().containsAll(Arrays.asList("UAB Beta", "Laisves al. 10, Kaunas", "Continue")));
    }

    @Test
    public void oneHitOrAScanOpenTheCardAndNoHitGivesTheNotice() {
        signIn();
        openReturns();
        search(R.id.txt_operation_text, "Alfa");
        shows(OperationFragment.class);
        assertTrue(texts().contains("UAB Alfa"));
        openReturns();
        installScanner();
        click(R.id.btn_scan_operation);
        scanned("300100002");
        shows(OperationFragment.class);
        assertTrue(texts().contains("UAB Beta"));
        openReturns();
        search(R.id.txt_operation_text, "Nobody");
        assertTrue(Screen.waitUntil(() -> notice().equals("No customers were found.")));
        assertTrue(current() instanceof OperationFindFragment);
    }

    @Test
    public void continueOpensTheReturnLinesOfANewDocumentForTheCustomer() throws Exception {
        startReturnFor("Beta");
        assertEquals(1002, activeOrder().getInt("CustomerId"));
        assertTrue(texts().containsAll(Arrays.asList("UAB Beta", "0.00", "0", "Finish return")));
        dashboard.onBackPressed();
        shows(OperationFragment.class);
        assertTrue(texts().containsAll(Arrays.asList(String.valueOf(activeOrder().getInt("Id")),
                shownDateTime(activeOrder().getString("Date")))));
    }

    @Test
    public void returnLinesShowTypedAndScannedItemsWithTotalAndCount() throws Exception {
        startReturnFor("Beta");
        returnItem("P103", "5");
        installScanner();
        click(R.id.btn_return_scan_item);
        scanned("4770000001025");
        shows(ReturnItemInfoFragment.class);
        type(R.id.txt_order_item_quantity, "1");
        click(R.id.btn_order_item_done);
        shows(ReturnDetailsFragment.class);
        assertTrue(texts().containsAll(Arrays.asList("Nails 100 pcs", "5.0", "16.00", "Screwdriver set", "24.90", "2")));
        assertEquals(2, activeOrder().getJSONArray("Lines").length());
    }

    @Test
    public void theItemScreenStepsByMoqInPlainNumbersAndTheListActionsEditAndRemove() throws Exception {
        startReturnFor("Beta");
        search(R.id.txt_return_item, "P103");
        shows(ReturnItemInfoFragment.class);
        type(R.id.txt_order_item_quantity, ".");
        click(R.id.btn_order_item_plus);
        click(R.id.btn_order_item_plus);
        assertEquals("10", ((EditText) dashboard.findViewById(R.id.txt_order_item_quantity)).getText().toString());
        click(R.id.btn_order_item_done);
        shows(ReturnDetailsFragment.class);
        returnItem("P102", "2");
        assertEquals(2, activeOrder().getJSONArray("Lines").length());

        rowAction(0, 0);
        shows(ReturnItemInfoFragment.class);
        assertTrue(texts().contains("10.0"));
        type(R.id.txt_order_item_quantity, "0");
        click(R.id.btn_order_item_done);
        shows(ReturnDetailsFragment.class);
        assertFalse(texts().contains("Nails 100 pcs"));

        rowAction(0, 1);
        assertTrue(Screen.waitUntil(() -> texts().containsAll(Arrays.asList("0.00", "0"))));
        assertEquals(0, activeOrder().getJSONArray("Lines").length());
    }

    @Test
    public void confirmingTheReturnCommitsItAndGoesBackToTheDashboard() throws Exception {
        startReturnFor("Beta");
        returnItem("P102", "1");
        click(R.id.btn_finish_return);
        shows(ReturnConfirmationFragment.class);
        type(R.id.txt_return_note, "Damaged box");
        type(R.id.txt_return_ref_doc_no, "RET-5");
        click(R.id.cb_return_partial_delivery);
        org.json.JSONObject order = activeOrder();
        click(R.id.btn_return_confirmation);
        shows(MainDashboardFragment.class);
        assertEquals("Committed", order.getString("State"));
        assertEquals("Damaged box", order.getString("Note"));
        assertEquals("RET-5", order.getString("ReferenceDocNo"));
        assertTrue(order.getBoolean("PartialDelivery"));
        assertNull(activeOrder());
    }
}
