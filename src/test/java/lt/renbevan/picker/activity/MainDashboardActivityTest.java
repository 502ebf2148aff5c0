package lt.renbevan.picker.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;
import lt.renbevan.picker.utils.SecurePreferences;
import lt.renbevan.picker.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainDashboardActivityTest extends TestApp {


    /** Waits until the dashboard has started an activity of the given class, and opens it. */
    static <T extends android.app.Activity> T opened(MainDashboardActivity dashboard, Class<T> type) {
        Intent[] started = new Intent[1];
        assertTrue(type.getSimpleName() + " was not started", Screen.waitUntil(() -> (started[0] = shadowOf(dashboard)
                .getNextStartedActivity()) != null && started[0].filterEquals(new Intent(dashboard, type))));
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    private static String title(MainDashboardActivity dashboard) {
        return dashboard.getSupportActionBar().getTitle().toString();
    }

    private static String section(MainDashboardActivity dashboard) {
        return dashboard.getCurrentFragment().getClass().getSimpleName();
    }

    @Test
    public void everyTileAndDrawerRowOpensItsSectionWithItsTitleAndBackReturns() {
        MainDashboardActivity dashboard = TestApp.signIn(server);
        int[] tiles = {0, R.id.dashboard_item_info, R.id.dashboard_item_order, R.id.dashboard_item_product_catalog,
                R.id.dashboard_item_clients_and_contacts, R.id.dashboard_item_events, R.id.dashboard_item_production};
        int[] titles = {R.string.app_name, R.string.dashboard_product_info, R.string.dashboard_order,
                R.string.dashboard_product_catalog, R.string.dashboard_clients_and_contacts, R.string.dashboard_relocation,
                R.string.dashboard_assemble};
        String[] sections = {"MainDashboardFragment", "ScanProductFragment", "FindCustomerFragment",
                "ProductCatalogListFragment", "CustomersInfoListFragment", "EventsFragment", "AssembleScanFragment"};
        String home = dashboard.getString(R.string.app_name).toUpperCase();
        assertEquals(home, title(dashboard));
        for (int p = 1; p < tiles.length; p++) {
            String expected = dashboard.getString(titles[p]).toUpperCase();
            dashboard.findViewById(tiles[p]).performClick();
            Screen.waitUntil(() -> title(dashboard).equals(expected));
            Screen.idle(1000);
            assertEquals(expected, title(dashboard));
            assertEquals(sections[p], section(dashboard));

            dashboard.onBackPressed();
            Screen.idle(300);
            assertEquals(home, title(dashboard));

            openDrawerRow(dashboard, p);
            Screen.waitUntil(() -> title(dashboard).equals(expected));
            Screen.idle(1000);
            assertEquals(sections[p], section(dashboard));
            openDrawerRow(dashboard, 0);
            assertEquals("the drawer's dashboard row", home, title(dashboard));
            assertEquals(sections[0], section(dashboard));
        }
    }

    @Test
    public void aSectionWithAnExpiredLicenceModuleShowsTheLicenceNotice() {
        MainDashboardActivity dashboard = TestApp.signIn(server);
        new SecurePreferences(dashboard).edit().putString("license_modules_order_validity", "2000-01-01").commit();
        openDrawerRow(dashboard, 2);
        assertTrue(shows(dashboard, R.string.notification_license_error_body));
        assertEquals("MainDashboardFragment", section(dashboard));
    }

    @Test
    public void anActiveOrderAndEventAreMarkedAndTheirSectionsOpenThem() throws Exception {
        record("SaleOrders", "Id", 3003).put("State", "Active");
        MainDashboardActivity dashboard = signIn(server, "ona", "picker2", false);
        assertNotNull(((ImageView) dashboard.findViewById(R.id.img_dashboard_logo_order)).getColorFilter());
        assertNotNull(((ImageView) dashboard.findViewById(R.id.img_dashboard_logo_events)).getColorFilter());
        assertNull(((ImageView) dashboard.findViewById(R.id.img_dashboard_logo_production)).getColorFilter());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.txt_dashboard_label_event_time).getVisibility());
        ListView menu = (ListView) dashboard.findViewById(R.id.lv_main_menu);
        for (int row : new int[]{2, 5}) {
            View icon = menu.getAdapter().getView(row, null, menu).findViewById(R.id.img_item_icon);
            assertNotNull(icon.getBackground().getColorFilter());
        }

        openDrawerRow(dashboard, 2);
        Screen.waitUntil(() -> section(dashboard).equals("CustomerFragment"));
        assertEquals("CustomerFragment", section(dashboard));
        openDrawerRow(dashboard, 5);
        Screen.waitUntil(() -> section(dashboard).equals("EventFragment"));
        assertEquals("EventFragment", section(dashboard));
    }

    @Test
    public void logoutReturnsToLoginAndForgetsTheRememberedSession() {
        MainDashboardActivity dashboard = signIn(server, "jonas", "picker1", true);
        openDrawerRow(dashboard, 10);
        LoginActivity login = opened(dashboard, LoginActivity.class);
        assertTrue(dashboard.isFinishing());
        assertEquals("", Utils.GetRememberedAuthToken(login));
        assertEquals(View.GONE, login.findViewById(R.id.fl_splash_layout).getVisibility());
    }
}
