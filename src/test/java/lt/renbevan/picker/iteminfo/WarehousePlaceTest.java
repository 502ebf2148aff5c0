package lt.renbevan.picker.iteminfo;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;

import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.fragment.iteminfo.ItemInfoFragment;
import lt.renbevan.picker.fragment.iteminfo.WarehousePlaceChangeFragment;
import lt.renbevan.picker.fragment.iteminfo.WarehousePlaceFindFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WarehousePlaceTest extends ProductInfoScreens {

    @Test
    public void typedPlaceBecomesTheLotsDefaultPlace() throws Exception {
        find("LOT502");
        click(R.id.btn_find_warehouse_place, WarehousePlaceFindFragment.class);
        Screen.idle(300);
        assertEquals(dashboard.getString(R.string.default_warehouse_place_unspecified), text(R.id.txt_default_warehause_place));

        type(R.id.txt_warehouse_place_code, "A-02");
        click(R.id.btn_find_warehouse_place, WarehousePlaceChangeFragment.class);
        assertEquals("A-02", text(R.id.txt_new_warehause_place));
        view(R.id.btn_change_warehouse_place).performClick();
        Screen.waitUntil(() -> view(R.id.txt_succesfull_warehouse_place_change).isShown());
        assertEquals("A-02", text(R.id.txt_default_warehause_place));
        assertEquals(202, lot(502).getInt("WhpId"));

        assertEquals(dashboard.getString(R.string.back_to_product_info), text(R.id.btn_change_warehouse_place));
        click(R.id.btn_change_warehouse_place, ItemInfoFragment.class);
        assertEquals("Hammer", text(R.id.txt_product_name));
    }

    @Test
    public void floatingButtonScanAndUnknownPlaceAndBackToTheSearch() throws Exception {
        find("LOT503");
        dashboard.findViewById(R.id.fab_warehouse).performClick();
        waitFor(WarehousePlaceFindFragment.class, null);
        Screen.idle(300);
        assertEquals("A-02", text(R.id.txt_default_warehause_place));
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) view(R.id.txt_warehouse_place_code)).getInputType() & InputType.TYPE_MASK_CLASS);

        type(R.id.txt_warehouse_place_code, "Z-99").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(dashboard.getString(R.string.notification_error_body, "Warehouse place not found"), notice(dashboard));
        dashboard.findViewById(R.id.btn_notification_ok).performClick();
        Screen.idle(300);
        assertTrue(view(R.id.txt_warehouse_place_code).isFocused());

        scan(R.id.btn_warehouse_place_scan, "WHP-B01");
        waitFor(WarehousePlaceChangeFragment.class, null);
        view(R.id.btn_change_warehouse_place).performClick();
        Screen.waitUntil(() -> view(R.id.txt_succesfull_warehouse_place_change).isShown());
        assertEquals(203, lot(503).getInt("WhpId"));

        back(WarehousePlaceFindFragment.class);
        Screen.idle(300);
        assertEquals("B-01", text(R.id.txt_default_warehause_place));
        back(ItemInfoFragment.class);
        assertEquals("Screwdriver set", text(R.id.txt_product_name));
    }
}
