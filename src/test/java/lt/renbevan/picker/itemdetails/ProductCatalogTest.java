package lt.renbevan.picker.itemdetails;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;
import lt.renbevan.picker.activity.ItemAddActivity;
import lt.renbevan.picker.fragment.itemdetails.ItemDetailsNotesFragment;
import lt.renbevan.picker.fragment.itemdetails.ItemDetailsPicturesFragment;
import lt.renbevan.picker.model.RenbevanEventOrderItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product catalogue and the item details it opens (view only). */
@RunWith(RobolectricTestRunner.class)
public class ProductCatalogTest extends TestApp {
    private ListView list;

    @Test
    public void catalogListsTheProductsInStockAndFiltersThemAsTyped() {
        openCatalog();

        assertEquals(Arrays.asList("Hammer", "Screwdriver set", "Nails 100 pcs", "Hammer head", "Wooden handle"), names());
        assertTrue(Screen.texts(dashboard).containsAll(Arrays.asList("Hammer", "P101", "Tools", "12.5 EUR")));
        assertFiltered(0, "scr", "Screwdriver set");
    }

    @Test
    public void filterTypesMatchTheirOwnFieldFromTheThirdCharacter() throws Exception {
        record("Products", "Id", 112).remove("GroupId");
        openCatalog();

        assertFiltered(0, "p10", "Hammer", "Screwdriver set", "Nails 100 pcs");
        assertFiltered(0, "wo", "Hammer", "Screwdriver set", "Nails 100 pcs", "Hammer head", "Wooden handle");
        assertFiltered(R.id.rb_filter_name, "p10");
        assertEquals("N", ((Button) dashboard.findViewById(R.id.btn_change_filter)).getText().toString());
        assertFiltered(R.id.rb_filter_code, "m11", "Hammer head", "Wooden handle");
        assertFiltered(R.id.rb_filter_group, "par", "Hammer head");
    }

    @Test
    public void emptyCatalogShowsItsNotice() throws Exception {
        for (int id : new int[]{101, 102, 103, 111, 112}) {
            record("Products", "Id", id).put("Lots", new JSONArray());
        }
        openCatalog();
        TextView notice = dashboard.findViewById(R.id.txt_no_items);

        assertTrue(Screen.waitUntil(() -> notice.getVisibility() == View.VISIBLE));
        assertEquals(dashboard.getString(R.string.notification_no_order_products), notice.getText().toString());
        assertEquals(View.GONE, dashboard.findViewById(R.id.progress_frame).getVisibility());
    }

    @Test
    public void catalogRowShowsTheItemsInfoPicturesAndNotes() {
        openCatalog();
        ItemAddActivity item = openRow(0);
        assertTrue(Screen.texts(item).containsAll(Arrays.asList("Hammer", "Barcode", "4770000001018", "Stock", "52")));
        assertEquals(View.GONE, item.findViewById(R.id.ll_item_details_info_controls).getVisibility());

        ViewPager tabs = item.findViewById(R.id.pager_item_details);
        tabs.setCurrentItem(1, false);
        ViewPager photos = tab(item, 1).findViewById(R.id.vp_item_info_photos);
        TextView caption = tab(item, 1).findViewById(R.id.txt_item_info_photo);
        assertEquals(2, photos.getAdapter().getCount());
        assertEquals("Front", caption.getText().toString());
        ImageView photo = photos.getChildAt(0).findViewById(R.id.img_item_info_photo);
        assertTrue(Screen.waitUntil(() -> photo.getDrawable() != null));
        photos.setCurrentItem(1, false);
        assertEquals("Side", caption.getText().toString());

        tabs.setCurrentItem(2, false);
        assertEquals("<p>Steel <b>hammer</b>, 500 g.</p>",
                shadowOf((WebView) tab(item, 2).findViewById(R.id.noteWebView)).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, tab(item, 2).findViewById(R.id.etxt_event_order_description).getVisibility());
    }

    @Test
    public void itemWithoutDescriptionShowsThePlaceholderAndAMissingItemTheError() throws Exception {
        record("Products", "Id", 102).put("Description", "");
        openCatalog();

        ItemAddActivity item = openRow(1);
        assertTrue(Screen.texts(item).contains("Screwdriver set"));
        assertEquals(View.VISIBLE, tab(item, 2).findViewById(R.id.etxt_event_order_description).getVisibility());

        server.state().getJSONArray("Products").remove(0);
        TextView error = openRow(0).findViewById(R.id.txt_notification_body);
        assertTrue(error.isShown() && error.getText().toString().contains("Product not found"));
    }

    private void openCatalog() {
        dashboard = TestApp.signIn(server);
        dashboard.findViewById(R.id.dashboard_item_product_catalog).performClick();
        Screen.waitUntil(() -> dashboard.findViewById(R.id.progress_frame) != null
                && dashboard.findViewById(R.id.progress_frame).getVisibility() == View.GONE);
        list = dashboard.findViewById(R.id.lv_order_items_list);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((RenbevanEventOrderItem) adapter.getItem(i)).getName());
        }
        return names;
    }

    /** Picks the filter type in the dialog (0 keeps it), types the text and checks the rows left. */
    private void assertFiltered(int type, String text, String... expected) {
        if (type != 0) {
            dashboard.findViewById(R.id.btn_change_filter).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(type).performClick();
            assertFalse(dialog.isShowing());
        }
        ((TextView) dashboard.findViewById(R.id.etxt_order_items_filter)).setText(text);
        Screen.waitUntil(() -> names().equals(Arrays.asList(expected)));
        assertEquals(Arrays.asList(expected), names());
    }

    private ItemAddActivity openRow(int row) {
        list.getChildAt(row).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(0.0, intent.getExtras().get("lt.renbevan.pickerlight.event_item_detail_ordered_quantity"));
        ItemAddActivity item = Robolectric.buildActivity(ItemAddActivity.class, intent).setup().get();
        Screen.waitUntil(() -> ((ViewPager) item.findViewById(R.id.pager_item_details)).getAdapter() != null
                || item.findViewById(R.id.txt_notification_body).isShown());
        Screen.idle(200);
        return item;
    }

    private static View tab(ItemAddActivity item, int position) {
        for (Fragment f : item.getSupportFragmentManager().getFragments()) {
            if (position == 1 && f instanceof ItemDetailsPicturesFragment || position == 2 && f instanceof ItemDetailsNotesFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + position);
    }

}
