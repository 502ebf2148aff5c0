package lt.renbevan.picker.iteminfo;

import org.junit.Test;

import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.fragment.iteminfo.ItemInfoFragment;
import lt.renbevan.picker.fragment.iteminfo.OpenProductionTaskInfoFragment;
import lt.renbevan.picker.fragment.iteminfo.OpenProductionTasksListFragment;
import lt.renbevan.picker.fragment.iteminfo.ProductsLotsStocksListFragment;
import lt.renbevan.picker.fragment.iteminfo.ScanProductFragment;

import static org.junit.Assert.assertEquals;

public class LotsAndTasksTest extends ProductInfoScreens {

    @Test
    public void lotsStocksListTheLotsAndALotOpensItsProductInfo() {
        find("P101");
        click(R.id.btn_get_products_lots_stocks, ProductsLotsStocksListFragment.class);
        assertEquals("[LOT501 Stock: 40 A-01, LOT502 Stock: 12 No default place]",
                rows(R.id.products_lots_stocks_list).toString());

        pickRow(R.id.products_lots_stocks_list, 1, ItemInfoFragment.class);
        assertEquals("Hammer", text(R.id.txt_product_name));
        assertEquals(dashboard.getString(R.string.get_opt_receive_to_warehouse), text(R.id.btn_get_open_production_task));
        assertEquals(true, view(R.id.btn_find_warehouse_place).isShown());

        back(ProductsLotsStocksListFragment.class);
        back(ItemInfoFragment.class);
        back(ScanProductFragment.class);
    }

    @Test
    public void singleTaskOpensItsInfoAndRegistersProgress() throws Exception {
        find("P102");
        click(R.id.btn_get_open_production_task, OpenProductionTaskInfoFragment.class);
        assertEquals("[Production 1.0 / 4.0, Receive to warehouse 1.0 / 4.0]", rows(R.id.open_production_task_progress_list).toString());

        type(R.id.txt_open_production_task_quantity, ".");
        type(R.id.txt_open_production_task_quantity, "-");
        view(R.id.btn_quantity_plus).performClick();
        view(R.id.btn_quantity_plus).performClick();
        view(R.id.btn_quantity_plus).performClick();
        view(R.id.btn_quantity_minus).performClick();
        Screen.idle(300);
        assertEquals("2", text(R.id.txt_open_production_task_quantity));
        assertEquals("Production 3.0 / 4.0", rows(R.id.open_production_task_progress_list).get(0));

        progress(record("Tasks", "MainItemId", 703), 4).put("QuantityDone", 2); // registered meanwhile by someone else
        view(R.id.btn_register_open_production_task_progress).performClick();
        Screen.waitUntil(() -> view(R.id.register_open_production_task_progress_success).isShown());
        Screen.idle(500);
        assertEquals(3.0, progress(record("Tasks", "MainItemId", 703), 3).getDouble("QuantityDone"), 0);
        assertEquals("", text(R.id.txt_open_production_task_quantity));
        assertEquals("[Production 3.0 / 4.0, Receive to warehouse 2.0 / 4.0]", rows(R.id.open_production_task_progress_list).toString());

        back(ItemInfoFragment.class);
        assertEquals("Screwdriver set", text(R.id.txt_product_name));
    }

    @Test
    public void productWithoutLotsOrTasksShowsNotices() {
        find("B121");
        view(R.id.btn_get_products_lots_stocks).performClick();
        assertEquals(dashboard.getString(R.string.notification_data_products_lots_stocks_found_body), notice(dashboard));
        dashboard.findViewById(R.id.btn_notification_ok).performClick();
        Screen.idle(500);
        view(R.id.btn_get_open_production_task).performClick();
        assertEquals(dashboard.getString(R.string.notification_open_production_tasks_not_found_body), notice(dashboard));
    }

    @Test
    public void severalTasksOfALotOpenTheListForReceivingAndBackStepsOneScreen() throws Exception {
        find("LOT501");
        click(R.id.btn_get_open_production_task, OpenProductionTasksListFragment.class);
        assertEquals(2, rows(R.id.open_production_task_list).size());
        assertEquals("PT-702", rows(R.id.open_production_task_list).get(1));

        pickRow(R.id.open_production_task_list, 1, OpenProductionTaskInfoFragment.class);
        assertEquals(dashboard.getString(R.string.open_production_task_progress_label_receive_to_warehouse), text(R.id.open_production_task_label));
        type(R.id.txt_open_production_task_quantity, "5");
        view(R.id.btn_register_open_production_task_progress).performClick();
        Screen.waitUntil(() -> view(R.id.register_open_production_task_progress_success).isShown());
        assertEquals(5.0, progress(record("Tasks", "MainItemId", 702), 4).getDouble("QuantityDone"), 0);
        assertEquals(0.0, progress(record("Tasks", "MainItemId", 702), 3).getDouble("QuantityDone"), 0);

        back(OpenProductionTasksListFragment.class);
        back(ItemInfoFragment.class);
        assertEquals("Hammer", text(R.id.txt_product_name));
    }
}
