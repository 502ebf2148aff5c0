package lt.renbevan.picker.assemble;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;
import lt.renbevan.picker.fragment.MainDashboardFragment;
import lt.renbevan.picker.fragment.assemble.AssembleDetailsFragment;
import lt.renbevan.picker.fragment.assemble.AssembleMaterialInfoFragment;
import lt.renbevan.picker.fragment.assemble.AssembleProductCountFragment;
import lt.renbevan.picker.fragment.assemble.AssembleProductFragment;
import lt.renbevan.picker.fragment.assemble.AssembleScanFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The assemble (production) jobs, from the dashboard tile against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AssembleTest extends TestApp {

    @Test
    public void typedCodeFindsTheProductToProduce() {
        openAssemble(AssembleScanFragment.class);
        type(R.id.txt_scan_assemble_product_code, "P101");
        click(R.id.btn_scan_assemble_product_find);
        shows(AssembleProductCountFragment.class);

        List<String> texts = Screen.texts(dashboard);
        assertTrue(texts.toString(), texts.contains("Hammer") && texts.contains("P101") && texts.contains("1 pcs"));
    }

    @Test
    public void countStartsTheProductionAndOpensItsDetails() throws JSONException {
        findProduct("P102");
        click(R.id.btn_assemble_item_plus);
        click(R.id.btn_assemble_item_plus);
        click(R.id.btn_assemble_item_info_note);
        ((EditText) popupText(1)).setText("rush");
        click(R.id.btn_assemble_product_done);
        shows(AssembleDetailsFragment.class);

        assertTrue(Screen.texts(dashboard).contains("Screwdriver set"));
        JSONObject production = production();
        assertEquals(102, production.getInt("MainProductId"));
        assertEquals(3, production.getDouble("Quantity"), 0);
        assertEquals("rush", production.getString("Note"));
        assertEquals("Active", production.getString("State"));
    }

    @Test
    public void materialsAreRegisteredChangedAndRemoved() throws JSONException {
        startProduction("P101");
        findMaterial("M112");
        assertTrue(Screen.texts(dashboard).contains("Wooden handle"));
        click(R.id.btn_assemble_material_plus);
        click(R.id.btn_assemble_material_done);
        shows(AssembleDetailsFragment.class);
        findMaterial("4770000001117");
        type(R.id.txt_assemble_material_quantity, "3");
        click(R.id.btn_assemble_material_done);
        shows(AssembleDetailsFragment.class);

        assertRows("M112|Wooden handle|2|pcs", "M111|Hammer head|3|pcs");
        assertEquals("[112:2.0, 111:3.0]", lines());

        findMaterial("M112");
        assertEquals("2", text(R.id.txt_assemble_material_quantity));
        click(R.id.btn_assemble_material_plus);
        click(R.id.btn_assemble_material_done);
        shows(AssembleDetailsFragment.class);
        findMaterial("M111");
        type(R.id.txt_assemble_material_quantity, "0");
        click(R.id.btn_assemble_material_done);
        shows(AssembleDetailsFragment.class);
        assertRows("M112|Wooden handle|4|pcs");
        assertEquals("[112:4.0]", lines());
    }

    @Test
    public void anActiveProductionIsContinued() throws JSONException {
        activeProduction();
        openAssemble(AssembleProductFragment.class);
        List<String> texts = Screen.texts(dashboard);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("P102", "Screwdriver set", "2025-03-14 15:30")));

        click(R.id.btn_assemble_continue);
        shows(AssembleDetailsFragment.class);
        assertRows("M111|Hammer head|4|pcs");
    }

    @Test
    public void commitEndsTheProductionAndReturnsToTheDashboard() throws JSONException {
        activeProduction();
        openAssemble(AssembleProductFragment.class);
        click(R.id.btn_assemble_continue);
        shows(AssembleDetailsFragment.class);
        click(R.id.btn_finish_assemble);
        shows(MainDashboardFragment.class);

        assertEquals("Committed", server.state().getJSONArray("Productions").getJSONObject(0).getString("State"));
        assertNull(((PickerLightApplication) dashboard.getApplication()).getAssembleActiveDocument());
        // the details screen's keyboard listener is gone with it: a later layout pass does not reach it
        dashboard.findViewById(R.id.container).getViewTreeObserver().dispatchOnGlobalLayout();
        click(R.id.dashboard_item_production);
        shows(AssembleScanFragment.class);
    }

    @Test
    public void unknownCodesShowTheServersMessage() {
        openAssemble(AssembleScanFragment.class);
        type(R.id.txt_scan_assemble_product_code, "M111");
        click(R.id.btn_scan_assemble_product_find);
        assertTrue(Screen.waitUntil(() -> text(R.id.txt_notification_body).contains("Product not found")));
        click(R.id.btn_notification_ok);
        assertTrue(current() instanceof AssembleScanFragment);
        assertTrue(dashboard.findViewById(R.id.txt_scan_assemble_product_code).hasFocus());

        type(R.id.txt_scan_assemble_product_code, "P101");
        click(R.id.btn_scan_assemble_product_find);
        shows(AssembleProductCountFragment.class);
        click(R.id.btn_assemble_product_done);
        shows(AssembleDetailsFragment.class);
        type(R.id.txt_assemble_material, "P102");
        ((EditText) dashboard.findViewById(R.id.txt_assemble_material)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screen.waitUntil(() -> text(R.id.txt_notification_body).contains("Material not found")));
        assertTrue(current() instanceof AssembleDetailsFragment);
    }

    @Test
    public void aScannedCodeFindsTheProduct() {
        installScanner();
        openAssemble(AssembleScanFragment.class);
        click(R.id.btn_scan_assemble_product);
        scanned("4770000001025");
        shows(AssembleProductCountFragment.class);
        assertTrue(Screen.texts(dashboard).contains("Screwdriver set"));
    }

    @Test
    public void countQuantityStepsByMoqAndTypedOddCountsAreRoundedUp() throws JSONException {
        server.state().getJSONArray("Products").getJSONObject(0).put("MOQ", 2); // P101
        findProduct("P101");
        type(R.id.txt_assemble_item_quantity, "");
        press(R.id.txt_assemble_item_quantity, KeyEvent.KEYCODE_PERIOD);
        assertEquals(".", text(R.id.txt_assemble_item_quantity));
        click(R.id.btn_assemble_item_plus);
        assertEquals("2", text(R.id.txt_assemble_item_quantity));
        click(R.id.btn_assemble_item_plus);
        assertEquals("4", text(R.id.txt_assemble_item_quantity));
        click(R.id.btn_assemble_item_minus);
        click(R.id.btn_assemble_item_minus);
        click(R.id.btn_assemble_item_minus);
        assertEquals("0", text(R.id.txt_assemble_item_quantity));

        type(R.id.txt_assemble_item_quantity, "3");
        assertEquals(dashboard.getString(R.string.order_item_info_notification) + " 4", ((TextView) popupText(1)).getText().toString());
        click(R.id.btn_assemble_product_done);
        shows(AssembleDetailsFragment.class);
        assertEquals(4, production().getDouble("Quantity"), 0);
    }

    @Test
    public void aTypedDecimalMaterialQuantityIsSentAsTheNextMultiple() throws JSONException {
        server.state().getJSONArray("Products").getJSONObject(5).put("MOQ", 0.5); // M112
        startProduction("P101");
        findMaterial("M112");
        type(R.id.txt_assemble_material_quantity, "1");
        press(R.id.txt_assemble_material_quantity, KeyEvent.KEYCODE_PERIOD);
        press(R.id.txt_assemble_material_quantity, KeyEvent.KEYCODE_2);
        assertEquals("1.2", text(R.id.txt_assemble_material_quantity));
        assertEquals(dashboard.getString(R.string.order_item_info_notification) + " 1.5", ((TextView) popupText(1)).getText().toString());

        click(R.id.btn_assemble_material_done);
        shows(AssembleDetailsFragment.class);
        assertRows("M112|Wooden handle|1.5|pcs");
        assertEquals("[112:1.5]", lines());
    }

    @Test
    public void theListsContextMenuEditsOrRemovesALine() throws JSONException {
        activeProduction();
        openAssemble(AssembleProductFragment.class);
        click(R.id.btn_assemble_continue);
        shows(AssembleDetailsFragment.class);

        contextMenu(0);
        shows(AssembleMaterialInfoFragment.class);
        assertEquals("4", text(R.id.txt_assemble_material_quantity));
        dashboard.onBackPressed();
        shows(AssembleDetailsFragment.class);

        contextMenu(1);
        Screen.waitUntil(() -> ((ListView) dashboard.findViewById(R.id.lv_assemble_details_items)).getAdapter().getCount() == 1);
        assertRows();
        assertEquals("[]", lines());
    }

    /* helpers */

    /** Long-presses the first line of the details list and picks the menu entry (0 edit, 1 remove). */
    private void contextMenu(int entry) {
        ListView list = (ListView) dashboard.findViewById(R.id.lv_assemble_details_items);
        list.showContextMenuForChild(list.getChildAt(1));
        Screen.idle(50);
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(menu.getChildAt(entry), entry, entry);
        Screen.idle(50);
    }

    private void openAssemble(Class<?> expected) {
        dashboard = TestApp.signIn(server);
        click(R.id.dashboard_item_production);
        shows(expected);
    }

    private void findProduct(String code) {
        openAssemble(AssembleScanFragment.class);
        type(R.id.txt_scan_assemble_product_code, code);
        ((EditText) dashboard.findViewById(R.id.txt_scan_assemble_product_code)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(AssembleProductCountFragment.class);
    }

    private void startProduction(String code) {
        findProduct(code);
        click(R.id.btn_assemble_product_done);
        shows(AssembleDetailsFragment.class);
    }

    private void findMaterial(String code) {
        type(R.id.txt_assemble_material, code);
        ((EditText) dashboard.findViewById(R.id.txt_assemble_material)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(AssembleMaterialInfoFragment.class);
    }

    /** A production jonas left active in an earlier session: 3 screwdriver sets, 4 hammer heads taken. */
    private void activeProduction() throws JSONException {
        server.state().getJSONArray("Productions").put(new JSONObject()
                .put("Id", 9001).put("Created", "202503141530").put("MainProductId", 102).put("Quantity", 3)
                .put("Note", "").put("State", "Active").put("User", "jonas")
                .put("Lines", new JSONArray().put(new JSONObject().put("ProductId", 111).put("LotId", 0)
                        .put("Note", "").put("QuantityOut", 0).put("Quantity", 4).put("Price", 4.0))));
    }

    private JSONObject production() throws JSONException {
        return server.state().getJSONArray("Productions").getJSONObject(0);
    }

    private String lines() throws JSONException {
        JSONArray lines = production().getJSONArray("Lines");
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < lines.length(); i++) {
            s.append(i > 0 ? ", " : "").append(lines.getJSONObject(i).getInt("ProductId")).append(':')
                    .append(lines.getJSONObject(i).getDouble("Quantity"));
        }
        return s.append(']').toString();
    }

    private void assertRows(String... rows) {
        ListView list = (ListView) dashboard.findViewById(R.id.lv_assemble_details_items);
        assertEquals(rows.length + 1, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i + 1, null, list);
            assertEquals(rows[i], ((TextView) row.findViewById(R.id.txt_assemble_details_material_code)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.txt_assemble_details_material_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.txt_assemble_details_material_quantity)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.txt_assemble_details_material_unit)).getText());
        }
    }

    private View popupText(int index) {
        return ((android.view.ViewGroup) org.robolectric.Shadows.shadowOf(dashboard.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(index);
    }

    /** Presses a key in the field, after what it holds. */
    private void press(int id, int keyCode) {
        EditText field = (EditText) dashboard.findViewById(id);
        field.requestFocus();
        field.setSelection(field.length());
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }
}
