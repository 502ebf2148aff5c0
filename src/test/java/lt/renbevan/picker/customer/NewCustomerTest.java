package lt.renbevan.picker.customer;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;
import lt.renbevan.picker.activity.CustomerActivity;
import lt.renbevan.picker.utils.LocationDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New customers: from the list's add button and from an event's customer dialog. */
@RunWith(RobolectricTestRunner.class)
public class NewCustomerTest extends CustomerScreens {

    @Before
    public void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @Test
    public void newCustomerFromTheListWithLookupsConfirmedFixAndMainContact() throws Exception {
        ListView list = openCustomers();
        dashboard.findViewById(R.id.fab_add_new_customer).performClick();
        CustomerActivity card = openStartedCard();

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(54.7);
        fix.setLongitude(25.3);
        shadowOf(locationManager()).simulateLocation(fix);
        Screen.idle(100);
        card.findViewById(R.id.btn_customer_info_gps).performClick();
        assertEquals("54.7", text(ShadowDialog.getLatestDialog().findViewById(R.id.new_customer_location_la)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals(card.getString(R.string.notification_customer_location_edited), text(card.findViewById(R.id.customer_info_company_gps)));

        card.findViewById(R.id.customer_info_company_country).performClick();
        pick(0);
        card.findViewById(R.id.customer_info_company_city).performClick();
        pick(1);
        card.findViewById(R.id.customer_info_company_classes).performClick();
        pick(0);
        card.findViewById(R.id.customer_info_company_payment_terms).performClick();
        pick(1);
        card.findViewById(R.id.customer_info_company_discount_catalog).performClick();
        pick(1);
        type(card, R.id.customer_info_company_name, "UAB Zeta");
        type(card, R.id.customer_info_company_address, "Jonavos g. 3");
        type(card, R.id.customer_info_main_contact_name, "Ruta");
        card.findViewById(R.id.btn_register_customer).performClick();
        returnFrom(card);

        assertTrue(shadowOf(card).getResultIntent().getBooleanExtra("lt.renbevan.pickerlight.customer_info_new_customer_added", false));
        JSONObject zeta = newestCustomer();
        assertEquals("UAB Zeta", zeta.getString("Name"));
        assertEquals("Kaunas Key account 30 days VIP 10%", String.join(" ", lookupNames(zeta)));
        assertEquals(25.3, zeta.getJSONObject("GPS").getDouble("Lo"), 1e-9);
        JSONObject contact = zeta.getJSONArray("Contacts").getJSONObject(0);
        assertEquals("Ruta", contact.getString("Name"));
        assertTrue(contact.getBoolean("IsMain"));
        assertEquals(List.of("register_customer " + zeta.getInt("Id"), "register_main_contact " + contact.getInt("Id")),
                locationRows(card));
        JSONObject row = new LocationDatabase(card).getLocationDataJSONArray().getJSONObject(0);
        assertEquals("network 54.7", row.getString("Info") + " " + row.getJSONObject("GPS").getDouble("La"));
        Screen.waitUntil(() -> list.getAdapter().getCount() == 3);
        assertTrue(Screen.texts(dashboard).contains("UAB Zeta"));
    }

    @Test
    public void newCustomerFromAnEventsCustomerDialogCanBeChosenForTheEvent() throws Exception {
        dashboard = TestApp.signIn(server);
        dashboard.findViewById(R.id.dashboard_item_events).performClick();
        Screen.waitUntil(() -> dashboard.findViewById(R.id.pager_events) != null
                && ((ViewPager) dashboard.findViewById(R.id.pager_events)).getAdapter() != null);
        dashboard.findViewById(R.id.fab_new_event).performClick();
        Screen.idle(300);
        dashboard.findViewById(R.id.etxt_event_customer).performClick();
        Screen.idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.fab_add_new_customer).performClick();
        CustomerActivity card = openStartedCard();
        type(card, R.id.customer_info_company_name, "UAB Eta");
        card.findViewById(R.id.customer_info_company_country).performClick();
        pick(1);
        card.findViewById(R.id.btn_register_customer).performClick();
        returnFrom(card);
        assertEquals(List.of("register_customer " + newestCustomer().getInt("Id")), locationRows(card));

        dashboard.findViewById(R.id.etxt_event_customer).performClick();
        ListView customers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_customer_list);
        Screen.waitUntil(() -> customers.getAdapter() != null && customers.getAdapter().getCount() == 3);
        customers.getAdapter().getView(2, null, customers).performClick();
        Screen.idle(100);
        assertEquals("UAB Eta", text(dashboard.findViewById(R.id.etxt_event_customer)));
    }

    @Test
    public void nameThenCountryAreRequiredAndCitiesWaitForACountry() throws Exception {
        openCustomers();
        dashboard.findViewById(R.id.fab_add_new_customer).performClick();
        CustomerActivity card = openStartedCard();
        String required = card.getString(R.string.notification_customer_register);
        card.findViewById(R.id.btn_register_customer).performClick();
        assertEquals(required, error(card, R.id.customer_info_company_name));

        type(card, R.id.customer_info_company_name, "UAB Theta");
        card.findViewById(R.id.btn_register_customer).performClick();
        assertEquals(required, error(card, R.id.customer_info_company_country));

        ((EditText) card.findViewById(R.id.customer_info_company_country)).setError(null);
        card.findViewById(R.id.customer_info_company_city).performClick();
        assertEquals(required, error(card, R.id.customer_info_company_country));
        Screen.idle(300);
        assertEquals(5, server.state().getJSONArray("Customers").length());
        assertTrue(!card.isFinishing());
    }

    /* Helpers */

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The names of the city, class, payment terms and catalog the customer links to. */
    List<String> lookupNames(JSONObject customer) throws Exception {
        String[][] links = {{"Cities", "CityId"}, {"Classes", "ClassId"}, {"PaymentTerms", "PaymentTermsId"},
                {"DiscountAgreementCatalogs", "DiscountAgreementCatalogId"}};
        List<String> names = new java.util.ArrayList<>();
        for (String[] link : links) {
            names.add(record(link[0], "Id", customer.getInt(link[1])).getString("Name"));
        }
        return names;
    }

    private JSONObject newestCustomer() throws Exception {
        JSONArray customers = server.state().getJSONArray("Customers");
        return customers.getJSONObject(customers.length() - 1);
    }
}
