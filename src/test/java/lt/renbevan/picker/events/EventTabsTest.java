package lt.renbevan.picker.events;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;
import lt.renbevan.picker.activity.ItemAddActivity;
import lt.renbevan.picker.activity.MainDashboardActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debts, gifts, materials and order tabs of jonas's active event 4001 (customer UAB Alfa). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class EventTabsTest extends TestApp {
    private MainDashboardActivity d;

    @Before
    public void openActiveEvent() throws Exception {
        server.state().getJSONArray("Users").getJSONObject(0).put("ActiveEventId", 4001);
        d = signIn(server, "jonas", "picker1", false);
        Ui.click(d, R.id.dashboard_item_events);
        Ui.sees(d, "UAB Alfa", "Finish");
    }

    @Test
    public void debtsTabShowsTheCustomersDebts() {
        Ui.tab(d, R.id.tabs_event, R.id.pager_event, 1);
        Ui.sees(d, "No. INV-9001", "120.5 EUR", "No. INV-9002", "64.0 EUR");
    }

    @Test
    public void giftsAreRegisteredAndRemovedAndTheStockFollows() throws Exception {
        Ui.tab(d, R.id.tabs_event, R.id.pager_event, 4);
        Ui.sees(d, "G131", "G132");
        assertEquals("G131 Pen with logo 14", Ui.rowOf(d, R.id.lv_gifts_list, "G131"));
        assertEquals("G132 Mug with logo 4", Ui.rowOf(d, R.id.lv_gifts_list, "G132"));
        ((EditText) Ui.shown(d, R.id.etxt_event_gifts_filter)).setText("mug");
        Screen.idle(200);
        assertEquals("", Ui.rowOf(d, R.id.lv_gifts_list, "G131"));
        ((EditText) Ui.shown(d, R.id.etxt_event_gifts_filter)).setText("");
        Screen.idle(200);

        Dialog dialog = component("G131", "Pen with logo");
        EditText quantity = (EditText) dialog.findViewById(R.id.et_material_quantity);
        assertEquals("1", quantity.getText().toString());
        quantity.setText("");
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_item_minus).performClick();
        assertEquals("", quantity.getText().toString());
        dialog.findViewById(R.id.btn_item_plus).performClick();
        dialog.findViewById(R.id.btn_item_plus).performClick();
        dialog.findViewById(R.id.btn_item_plus).performClick();
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(Screen.waitUntil(() -> "G131 Pen with logo 12".equals(Ui.rowOf(d, R.id.lv_gifts_list, "G131"))));
        assertEquals(d.getString(R.string.toast_message_gift_registered), ShadowToast.getTextOfLatestToast());

        dialog = component("G132", "Mug with logo");
        ((EditText) dialog.findViewById(R.id.et_material_quantity)).setText("4");
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(Screen.waitUntil(() -> Ui.rowOf(d, R.id.lv_gifts_list, "G132").isEmpty()));
        assertEquals("3 4", lines("Gifts", 131) + " " + lines("Gifts", 132));

        Ui.tab(d, R.id.tabs_gifts, R.id.pager_gifts, 1);
        assertEquals("G131 Pen with logo 3", Ui.rowOf(d, R.id.lv_gifts_list, "G131"));
        assertEquals("G132 Mug with logo 4", Ui.rowOf(d, R.id.lv_gifts_list, "G132"));
        Ui.row(d, R.id.lv_gifts_list, "G132");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screen.waitUntil(() -> Ui.rowOf(d, R.id.lv_gifts_list, "G132").isEmpty()));
        assertEquals("3 null", lines("Gifts", 131) + " " + lines("Gifts", 132));
        Ui.tab(d, R.id.tabs_gifts, R.id.pager_gifts, 0);
        assertEquals("G132 Mug with logo 4", Ui.rowOf(d, R.id.lv_gifts_list, "G132"));
    }

    @Test
    public void materialsAreRegisteredAndRemovedAndTheStockFollows() throws Exception {
        Ui.tab(d, R.id.tabs_event, R.id.pager_event, 3);
        Ui.sees(d, "B121", "B122");
        assertEquals("B121 Catalogue 18", Ui.rowOf(d, R.id.lv_material_list, "B121"));
        ((EditText) Ui.shown(d, R.id.etxt_event_materials_filter)).setText("card");
        Screen.idle(200);
        assertEquals("", Ui.rowOf(d, R.id.lv_material_list, "B121"));

        Dialog dialog = component("B122", "Sample card");
        ((EditText) dialog.findViewById(R.id.et_material_quantity)).setText("3");
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertTrue(Screen.waitUntil(() -> "B122 Sample card 7".equals(Ui.rowOf(d, R.id.lv_material_list, "B122"))));
        assertEquals("2 3", lines("Materials", 121) + " " + lines("Materials", 122));

        Ui.tab(d, R.id.tabs_materials, R.id.pager_material, 1);
        assertEquals("B122 Sample card 3", Ui.rowOf(d, R.id.lv_material_list, "B122"));
        Ui.row(d, R.id.lv_material_list, "B121");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screen.waitUntil(() -> Ui.rowOf(d, R.id.lv_material_list, "B121").isEmpty()));
        assertEquals(d.getString(R.string.toast_message_material_removed), ShadowToast.getTextOfLatestToast());
        assertEquals("null 3", lines("Materials", 121) + " " + lines("Materials", 122));
        Ui.tab(d, R.id.tabs_materials, R.id.pager_material, 0);
        ((EditText) Ui.shown(d, R.id.etxt_event_materials_filter)).setText("");
        Screen.idle(200);
        assertEquals("B121 Catalogue 20", Ui.rowOf(d, R.id.lv_material_list, "B121"));
    }

    @Test
    public void orderLinesAreAddedEditedAndRemoved() throws Exception {
        Ui.tab(d, R.id.tabs_event, R.id.pager_event, 2);
        Ui.sees(d, "Hammer", "Screwdriver set", "12.5 EUR");
        Ui.click(d, R.id.btn_change_filter);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_filter_group)).setChecked(true);
        ((EditText) Ui.shown(d, R.id.etxt_order_items_filter)).setText("fasteners");
        Ui.sees(d, "G", "Nails 100 pcs");
        assertFalse(Screen.texts(d).contains("Hammer"));
        Ui.tab(d, R.id.tabs_order, R.id.pager_event_order, 1);
        Ui.sees(d, "Hammer", "Nails 100 pcs");
        assertFalse(Screen.texts(d).contains("Screwdriver set"));

        Ui.tab(d, R.id.tabs_order, R.id.pager_event_order, 0);
        ((EditText) Ui.shown(d, R.id.etxt_order_items_filter)).setText("");
        Ui.click(d, R.id.btn_change_filter);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_filter_all)).setChecked(true);
        Ui.row(d, R.id.lv_order_items_list, "Screwdriver set");
        addItem("", "x");
        addItem("", "3");
        Ui.tab(d, R.id.tabs_order, R.id.pager_event_order, 2);
        Ui.sees(d, "Screwdriver set", "Hammer", "Nails 100 pcs");
        assertTrue(Ui.rowOf(d, R.id.lv_order_items_list, "Hammer").startsWith("Hammer P101 2.0 11.25 EUR 22.50 EUR"));
        assertTrue(Ui.rowOf(d, R.id.lv_order_items_list, "Screwdriver set").contains(" 3.0 "));

        Ui.row(d, R.id.lv_order_items_list, "Nails 100 pcs");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        addItem("5.5", "7");
        assertTrue(Screen.waitUntil(() -> Ui.rowOf(d, R.id.lv_order_items_list, "Nails 100 pcs").contains(" 7.0 ")));
        Ui.row(d, R.id.lv_order_items_list, "Hammer");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(Screen.waitUntil(() -> Ui.rowOf(d, R.id.lv_order_items_list, "Hammer").isEmpty()));
        assertEquals("null 3.0 7.0", lines("Items", 101) + " " + lines("Items", 102) + " " + lines("Items", 103));
    }

    /** In the item screen that the tab started, checks the shown quantity, types one and confirms; "x" is refused. */
    private void addItem(String shown, String quantity) {
        Intent request = shadowOf(d).peekNextStartedActivity();
        ItemAddActivity item = Robolectric.buildActivity(ItemAddActivity.class, request).setup().get();
        assertTrue(Screen.waitUntil(() -> item.findViewById(R.id.txt_item_quantity) != null));
        EditText field = (EditText) item.findViewById(R.id.txt_item_quantity);
        assertEquals(shown, field.getText().toString());
        field.setText(quantity);
        item.findViewById(R.id.btn_item_details_info_confirm).performClick();
        if (quantity.equals("x")) {
            assertEquals(item.getString(R.string.notification_event_not_correct_quantity),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            return;
        }
        assertTrue(Screen.waitUntil(item::isFinishing));
        shadowOf(d).getNextStartedActivity();
        shadowOf(d).receiveResult(request, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
        Screen.idle(200);
    }

    /** Taps the shown stock row and returns the quantity dialog that opens for it. */
    private Dialog component(String code, String name) {
        Ui.row(d, Ui.shown(d, R.id.lv_gifts_list) != null ? R.id.lv_gifts_list : R.id.lv_material_list, code);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(name, Screen.texts(dialog.findViewById(R.id.dialog_component_name)).get(0));
        return dialog;
    }

    /** The quantity of the product on event 4001's lines of the kind, or "null". */
    private String lines(String key, int productId) throws Exception {
        org.json.JSONArray lines = record("Events", "Id", 4001).getJSONArray(key);
        for (int i = 0; i < lines.length(); i++) {
            if (lines.getJSONObject(i).getInt("ProductId") == productId) {
                return lines.getJSONObject(i).get("Quantity").toString();
            }
        }
        return "null";
    }
}
