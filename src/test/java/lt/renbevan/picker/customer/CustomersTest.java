package lt.renbevan.picker.customer;

import android.Manifest;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.activity.CustomerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer list, card, modify and contacts, through the app's own screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest extends CustomerScreens {

    @Test
    public void listShowsMyCustomersFiltersAndKeepsTheFilterForAllCustomers() {
        ListView list = openCustomers();
        List<String> shown = Screen.texts(dashboard);
        assertTrue(shown.contains("UAB Alfa") && shown.contains("UAB Beta"));
        assertFalse(shown.contains("SIA Gamma"));

        type(dashboard, R.id.etxt_customers_info_list_filter, "k");
        Screen.idle(200);
        assertTrue(Screen.texts(dashboard).contains("UAB Alfa"));
        type(dashboard, R.id.etxt_customers_info_list_filter, "kaun");
        Screen.idle(200);
        assertFalse(Screen.texts(dashboard).contains("UAB Alfa"));

        dashboard.findViewById(R.id.fab_get_customers_all).performClick();
        Screen.waitUntil(() -> list.getAdapter().getCount() == 2);
        shown = Screen.texts(dashboard);
        assertTrue(shown.contains("UAB Beta") && shown.contains("UAB Epsilon"));
        assertFalse(shown.contains("UAB Alfa") || shown.contains("SIA Gamma"));
    }

    @Test
    public void emptyListShowsItsNoticeUntilAllCustomersArrive() throws Exception {
        for (int i = 0; i < 2; i++) {
            server.state().getJSONArray("Customers").getJSONObject(i).put("Manager", "ona");
        }
        ListView list = openCustomers();
        assertTrue(Screen.texts(dashboard).contains(dashboard.getString(R.string.notification_no_customers)));

        dashboard.findViewById(R.id.fab_get_customers_all).performClick();
        Screen.waitUntil(() -> list.getAdapter() != null);
        assertTrue(Screen.texts(dashboard).contains("SIA Gamma"));
        assertEquals(View.GONE, dashboard.findViewById(R.id.txt_no_customers).getVisibility());
    }

    @Test
    public void cardShowsCustomerLookupsContactsAndDebts() throws Exception {
        CustomerActivity card = openCard(openCustomers(), 1);
        List<String> shown = Screen.texts(card);
        assertTrue(shown.containsAll(List.of("UAB Beta", "LT100000022", "Lithuania", "Kaunas", "Laisves al. 10",
                card.getString(R.string.notification_gps_is_set))));
        assertEquals("Regular", text(card.findViewById(R.id.customer_info_company_classes)));
        assertEquals("14 days", text(card.findViewById(R.id.customer_info_company_payment_terms)));
        assertEquals("Standard", text(card.findViewById(R.id.customer_info_company_discount_catalog)));
        assertEquals("Petras", text(card.findViewById(R.id.customer_info_main_contact_name)));

        card.findViewById(R.id.customer_info_company_country).performClick();
        assertEquals(List.of("Lithuania", "Latvia"), pickList());
        pick(1);
        assertEquals("", text(card.findViewById(R.id.customer_info_company_city)));
        card.findViewById(R.id.customer_info_company_city).performClick();
        assertEquals(List.of("Riga", "Liepaja"), pickList());

        ViewPager pager = (ViewPager) card.findViewById(R.id.pager_customer);
        pager.setCurrentItem(1, false);
        Screen.idle(300);
        assertTrue(Screen.texts(card).containsAll(List.of("Storekeeper", "Lina", "Mazeike")));
        assertFalse(Screen.texts(card).contains("Petras"));

        pager.setCurrentItem(2, false);
        ListView debts = (ListView) card.findViewById(R.id.lv_operation_info_list);
        Screen.waitUntil(() -> debts.getAdapter() != null);
        Screen.idle(200);
        assertTrue(Screen.texts(card).containsAll(List.of("No. INV-9003", "No. INV-9004")));
        assertEquals(R.drawable.bg_debts_red, shadowOf(debts.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_debts_green, shadowOf(debts.getChildAt(1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void modifyCustomerAndMainContactShowsTheNewNameInTheList() throws Exception {
        record("Customers", "Id", 1001).put("Note", JSONObject.NULL);
        ListView list = openCustomers();
        CustomerActivity card = openCard(list, 0);
        card.findViewById(R.id.btn_customer_info_gps).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        type(card, R.id.customer_info_company_name, "UAB Alfa Plius");
        type(card, R.id.customer_info_main_contact_surname, "Jankiene");
        card.findViewById(R.id.btn_register_customer).performClick();
        returnFrom(card);

        JSONObject alfa = record("Customers", "Id", 1001);
        assertEquals("UAB Alfa Plius", alfa.getString("Name"));
        assertEquals("Jankiene", alfa.getJSONArray("Contacts").getJSONObject(0).getString("Surname"));
        assertEquals(54.6872, alfa.getJSONObject("GPS").getDouble("La"), 1e-9);
        assertEquals("", alfa.getString("Note"));
        assertEquals(List.of("modify_customer 1001", "modify_main_contact 2001"), locationRows(card));
        Screen.waitUntil(() -> Screen.texts(dashboard).contains("UAB Alfa Plius"));
        assertTrue(Screen.texts(dashboard).contains("UAB Alfa Plius"));
    }

    @Test
    public void modifyCustomerWithoutMainContactRegistersTheTypedOne() throws Exception {
        ListView list = openCustomers();
        dashboard.findViewById(R.id.fab_get_customers_all).performClick();
        Screen.waitUntil(() -> list.getAdapter().getCount() == 5);
        CustomerActivity card = openCard(list, 3);
        assertEquals("SIA Delta", text(card.findViewById(R.id.customer_info_company_name)));
        type(card, R.id.customer_info_main_contact_name, "Janis");
        card.findViewById(R.id.btn_register_customer).performClick();
        returnFrom(card);

        JSONObject contact = record("Customers", "Id", 1004).getJSONArray("Contacts").getJSONObject(0);
        assertEquals("Janis", contact.getString("Name"));
        assertTrue(contact.getBoolean("IsMain"));
        assertEquals(List.of("modify_customer 1004", "register_main_contact " + contact.getInt("Id")), locationRows(card));
    }

    @Test
    public void contactsTabModifiesAnAdditionalContactAndAddsANewOne() throws Exception {
        ListView list = openCustomers();
        CustomerActivity card = openCard(list, 0);
        ((ViewPager) card.findViewById(R.id.pager_customer)).setCurrentItem(1, false);
        Screen.idle(300);
        type(card, R.id.customer_contact_position, "Head buyer");
        card.findViewById(R.id.btn_customer_operation).performClick();
        returnFrom(card);
        assertEquals("Head buyer", record("Customers", "Id", 1001).getJSONArray("Contacts").getJSONObject(1).getString("Position"));

        card = openCard(list, 0);
        ((ViewPager) card.findViewById(R.id.pager_customer)).setCurrentItem(1, false);
        Screen.idle(300);
        card.findViewById(R.id.fab_new_customer_contact).performClick();
        ViewGroup contacts = (ViewGroup) card.findViewById(R.id.customer_contacts_layout);
        View form = contacts.getChildAt(1);
        form.findViewById(R.id.btn_customer_operation).performClick();
        assertEquals(card.getString(R.string.notification_customer_register),
                ((EditText) form.findViewById(R.id.customer_contact_name)).getError().toString());
        ((EditText) form.findViewById(R.id.customer_contact_name)).setText("Ieva");
        ((EditText) form.findViewById(R.id.customer_contact_email)).setText("ieva@alfa.example");
        form.findViewById(R.id.btn_customer_operation).performClick();
        returnFrom(card);

        JSONArray saved = record("Customers", "Id", 1001).getJSONArray("Contacts");
        assertEquals(3, saved.length());
        JSONObject added = saved.getJSONObject(2);
        assertEquals("ieva@alfa.example", added.getString("EMail"));
        assertFalse(added.getBoolean("IsMain"));
        assertEquals(List.of("modify_customer_additional_contact 2002",
                "register_customer_additional_contact " + added.getInt("Id")), locationRows(card));
    }

    /** A device where the user refused location: the framework throws instead of asking for a fix. */
    @Implements(LocationManager.class)
    public static class RefusingLocationManager extends ShadowLocationManager {
        @Implementation
        protected void requestSingleUpdate(String provider, LocationListener listener, Looper looper) {
            throw new SecurityException("location permission refused");
        }
    }

    @Test
    @Config(shadows = RefusingLocationManager.class)
    public void cardOpensWithItsContactsWhenLocationIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        CustomerActivity card = openCard(openCustomers(), 0);
        assertEquals("UAB Alfa", text(card.findViewById(R.id.customer_info_company_name)));
        assertEquals("Tomas", text(card.findViewById(R.id.customer_contact_name)));
    }
}
