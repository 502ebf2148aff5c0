package lt.renbevan.picker.iteminfo;

import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.fragment.iteminfo.ItemInfoFragment;
import lt.renbevan.picker.fragment.iteminfo.ScanProductFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindProductTest extends ProductInfoScreens {

    @Test
    public void typedCodeShowsTheProductsPhotosNotesAndDetails() {
        find("P101");
        assertEquals("Hammer", text(R.id.txt_product_name));
        assertEquals("Front", text(R.id.txt_item_info_photo));
        waitForImage((ImageView) view(R.id.img_item_info_photo));
        assertEquals("[Barcode 4770000001018, Code P101, Pack 1 pcs, Stock 52]", rows(R.id.item_info_list).toString());
        ListView details = (ListView) view(R.id.item_info_list);
        ImageView barcodeIcon = details.getChildAt(0).findViewById(R.id.img_item_info_detail);
        assertEquals(R.drawable.item_info_barcode_smaller, shadowOf(barcodeIcon.getDrawable()).getCreatedFromResId());

        ((ViewPager) view(R.id.vp_item_info_photos)).setCurrentItem(1);
        Screen.idle(500);
        assertEquals("Side", text(R.id.txt_item_info_photo));
    }

    @Test
    public void searchKeyHardwareScannerAndCameraScannerFindProducts() {
        openScan();
        type(R.id.txt_scan_item_code, "").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screen.idle(300);
        assertTrue(current() instanceof ScanProductFragment);
        type(R.id.txt_scan_item_code, "4770000001025").onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(ItemInfoFragment.class, null);
        assertEquals("Screwdriver set", text(R.id.txt_product_name));

        back(ScanProductFragment.class);
        type(R.id.txt_scan_item_code, "[LOT503]");
        waitFor(ItemInfoFragment.class, null);
        assertEquals(dashboard.getString(R.string.get_opt_receive_to_warehouse), text(R.id.btn_get_open_production_task));

        back(ScanProductFragment.class);
        scan(R.id.btn_scan_item, null);
        Screen.idle(300);
        assertTrue(view(R.id.txt_scan_item_code).isFocused());
        scan(R.id.btn_scan_item, "4770000001018");
        waitFor(ItemInfoFragment.class, null);
        assertEquals("Hammer", text(R.id.txt_product_name));
    }

    @Test
    public void unknownCodeShowsTheServersMessageAndFocusReturnsToTheField() {
        openScan();
        EditText field = type(R.id.txt_scan_item_code, "999");
        view(R.id.btn_scan_find).performClick();
        assertEquals(dashboard.getString(R.string.notification_error_body, "Product not found"), notice(dashboard));
        field.clearFocus();
        dashboard.findViewById(R.id.btn_notification_ok).performClick();
        Screen.idle(300);
        assertTrue(field.isFocused());
        assertTrue(current() instanceof ScanProductFragment);
    }

    @Test
    public void keyboardSwitchTurnsTheFieldToLettersOrNumbers() {
        openScan();
        EditText field = (EditText) view(R.id.txt_scan_item_code);
        view(R.id.btn_scan_letters).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType() & InputType.TYPE_MASK_CLASS);
        view(R.id.btn_scan_numbers).performClick();
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType() & InputType.TYPE_MASK_CLASS);
    }
}
