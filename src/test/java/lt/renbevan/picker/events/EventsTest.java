package lt.renbevan.picker.events;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;
import lt.renbevan.picker.activity.CustomerActivity;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.utils.LocationDatabase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The events list, a new event, activating and finishing one, its customer, notes and pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class EventsTest extends TestApp {

    @Test
    public void listShowsTodayAndYesterdayAndOpensAnEventOrANewOne() {
        MainDashboardActivity d = signIn(server, "jonas", "picker1", false);
        Ui.click(d, R.id.dashboard_item_events);
        Ui.sees(d, "Today", "Yesterday", "09:00", "UAB Alfa", "Gedimino pr. 1, Vilnius", "14:00", "UAB Beta");
        Ui.tab(d, R.id.tabs_events, R.id.pager_events, 1);
        Ui.sees(d, "10:00", "11:30", "15:00", "16:00");
        assertFalse(Screen.texts(d).contains("09:00"));
        Ui.row(d, R.id.lv_operation_info_list, "15:00");
        Ui.sees(d, "UAB Beta", "Petras Adomaitis", "Visit", "Delivery check", "Continue");
        assertFalse(Screen.texts(d).contains("Debts"));

        d.onBackPressed();
        Ui.click(d, R.id.dashboard_item_events);
        Ui.click(d, R.id.fab_new_event);
        Ui.sees(d, "Continue");
        assertFalse(Screen.texts(d).contains("UAB Alfa"));
    }

    @Test
    public void newEventIsRegisteredAndBecomesTheActiveEvent() throws Exception {
        server.state().getJSONArray("Customers").getJSONObject(1).put("Name", "UAB \"Beta\"");
        MainDashboardActivity d = signIn(server, "jonas", "picker1", false);
        Ui.click(d, R.id.dashboard_item_events);
        Ui.click(d, R.id.fab_new_event);
        Ui.click(d, R.id.etxt_event_customer);
        Ui.dialogRow("UAB Alfa");
        Ui.click(d, R.id.etxt_event_customer);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etxt_customer_list_filter)).setText("bet");
        Ui.dialogRow("UAB \"Beta\"");
        Ui.click(d, R.id.etxt_event_customer_contact);
        Ui.dialogRow("Lina Mazeike");
        Ui.click(d, R.id.etxt_event_type);
        Ui.dialogRow("Demonstration");
        Ui.click(d, R.id.btn_event_date_picker);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2031, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.click(d, R.id.btn_event_time_picker_from);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 7);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) Ui.shown(d, R.id.etxt_event_note)).setText("Samples");
        Ui.click(d, R.id.btn_event_continue);

        Ui.sees(d, "Info", "Debts", "Gifts", "UAB \"Beta\"", "Lina Mazeike", "Demonstration", "2031-01-05", "09:07", "Finish");
        JSONObject user = server.state().getJSONArray("Users").getJSONObject(0);
        JSONObject event = record("Events", "Id", user.getInt("ActiveEventId"));
        assertEquals("UAB \"Beta\" 1002 2004 3 203101050907 Samples", event.getString("Name") + " " + event.getInt("CustomerId") + " "
                + event.getInt("CustomerContactId") + " " + event.getInt("EventTypeId") + " " + event.getString("StartTime") + " " + event.getString("Description"));
    }

    @Test
    public void newEventIsRefusedWithoutCustomerCountryGpsOrType() throws Exception {
        record("Customers", "Id", 1005).put("CountryId", 0);
        int events = server.state().getJSONArray("Events").length();
        MainDashboardActivity d = signIn(server, "jonas", "picker1", false);
        Ui.click(d, R.id.dashboard_item_events);
        Ui.click(d, R.id.fab_new_event);
        EditText customer = (EditText) Ui.shown(d, R.id.etxt_event_customer);
        while (shadowOf(d).getNextStartedActivity() != null) {
            // what the start asked for
        }
        Ui.click(d, R.id.fab_edit_customer);
        assertEquals(d.getString(R.string.notification_customer_field_empty), String.valueOf(customer.getError()));
        assertNull(shadowOf(d).getNextStartedActivity());
        customer.setError(null);
        Ui.click(d, R.id.btn_event_continue);
        assertEquals(d.getString(R.string.notification_customer_field_empty), String.valueOf(customer.getError()));

        Ui.click(d, R.id.etxt_event_customer);
        View all = ShadowDialog.getLatestDialog().findViewById(R.id.fab_get_customers_all);
        Screen.waitUntil(all::isEnabled);
        all.performClick();
        Screen.waitUntil(() -> !all.isEnabled());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etxt_customer_list_filter)).setText("eps");
        Ui.dialogRow("UAB Epsilon");
        Ui.click(d, R.id.btn_event_continue);
        assertEquals(d.getString(R.string.notification_customer_country_unspecified), String.valueOf(customer.getError()));

        Ui.click(d, R.id.etxt_event_customer);
        Ui.dialogRow("SIA Gamma");
        Ui.click(d, R.id.btn_event_continue);
        assertEquals(d.getString(R.string.dialog_no_customer_gps_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        Ui.click(d, R.id.etxt_event_customer);
        Ui.dialogRow("UAB Alfa");
        Ui.click(d, R.id.btn_event_continue);
        assertEquals(d.getString(R.string.notification_event_type_field_empty),
                String.valueOf(((EditText) Ui.shown(d, R.id.etxt_event_type)).getError()));
        assertEquals(events, server.state().getJSONArray("Events").length());
    }

    @Test
    public void listedEventIsActivatedThenFinishedAndItsLocationsSent() throws Exception {
        MainDashboardActivity d = signIn(server, "jonas", "picker1", false);
        LocationManager locations = (LocationManager) d.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(d.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Ui.click(d, R.id.dashboard_item_events);
        Ui.row(d, R.id.lv_operation_info_list, "09:00");
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(54.69);
        shadowOf(locations).simulateLocation(fix);
        Ui.click(d, R.id.btn_event_continue);
        Ui.sees(d, "Debts", "Gifts", "Finish");
        JSONObject user = server.state().getJSONArray("Users").getJSONObject(0);
        assertEquals(4001, user.getInt("ActiveEventId"));

        Ui.tab(d, R.id.tabs_event, R.id.pager_event, 0);
        EditText note = (EditText) Ui.shown(d, R.id.etxt_event_note);
        note.setText("Done");
        Ui.click(d, R.id.btn_event_finish);
        assertEquals(d.getString(R.string.notification_note_field_empty), String.valueOf(note.getError()));
        assertEquals(4001, user.getInt("ActiveEventId"));

        new LocationDatabase(d).insetLocationData(54.7, 25.3, "network", null, 0);
        Ui.click(d, R.id.btn_event_time_picker_until);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        note.setText("Visited, took an order");
        Ui.click(d, R.id.btn_event_finish);

        assertTrue(Screen.waitUntil(() -> server.state().optJSONArray("Locations").length() == 2));
        Ui.sees(d, "Events", "Product info");
        JSONObject event = record("Events", "Id", 4001);
        assertEquals("Visited, took an order " + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "1045", event.getString("Description") + " " + event.getString("EndTime"));
        assertEquals(0, user.getInt("ActiveEventId"));
        JSONArray sent = server.state().getJSONArray("Locations");
        assertEquals("track 0 modify_crm_event 4001 network 54.69", sent.getJSONObject(0).getString("Def") + " " + sent.getJSONObject(0).getString("Ref")
                + " " + sent.getJSONObject(1).getString("Def") + " " + sent.getJSONObject(1).getString("Ref") + " "
                + sent.getJSONObject(1).getString("Info") + " " + sent.getJSONObject(1).getJSONObject("GPS").getDouble("La"));
        LocationDatabase table = new LocationDatabase(d);
        assertTrue(Screen.waitUntil(() -> table.getLocationDataJSONArray().length() == 0));
        assertNull(((PickerLightApplication) d.getApplication()).getActiveEvent());
        assertNull(Ui.shown(d, R.id.txt_dashboard_label_event_time));
        Menu menu = new RoboMenu(d);
        d.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertNotNull(menu.findItem(R.id.action_settings));
    }

    @Test
    public void customerEditedFromTheEventIsReloadedIntoIt() throws Exception {
        MainDashboardActivity d = signIn(server, "ona", "picker2", false);
        Ui.click(d, R.id.dashboard_item_events);
        Ui.sees(d, "Debts", "SIA Gamma", "Anna Berzina", "First visit", "Finish");
        Ui.click(d, R.id.fab_edit_customer);
        Intent request = shadowOf(d).getNextStartedActivity();
        CustomerActivity card = Robolectric.buildActivity(CustomerActivity.class, request).setup().get();
        Ui.sees(card, "SIA Gamma");
        ((EditText) card.findViewById(R.id.customer_info_company_name)).setText("SIA Gamma Baltic");
        card.findViewById(R.id.btn_register_customer).performClick();
        assertTrue(Screen.waitUntil(card::isFinishing));
        shadowOf(d).receiveResult(request, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());

        Ui.sees(d, "SIA Gamma Baltic", "First visit");
        assertFalse(Screen.texts(d).contains("Anna Berzina"));
        assertEquals("SIA Gamma Baltic", record("Customers", "Id", 1003).getString("Name"));
    }

    @Test
    public void notesPicturesAndGalleryOfTheActiveEvent() throws Exception {
        MainDashboardActivity d = signIn(server, "ona", "picker2", false);
        Ui.click(d, R.id.dashboard_item_events);
        Ui.sees(d, "SIA Gamma");
        Ui.click(d, R.id.fab_open_notes);
        Intent notesRequest = shadowOf(d).getNextStartedActivity();
        assertEquals(4005, notesRequest.getIntExtra("lt.renbevan.pickerlight.event_id", 0));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (int picture = 0; picture < 2; picture++) {
            Ui.click(d, R.id.fab_take_picture);
            Intent camera = shadowOf(d).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Uri shot = Uri.parse("content://camera/shot" + picture);
            shadowOf(d.getContentResolver()).registerInputStream(shot, new ByteArrayInputStream(png.toByteArray()));
            shadowOf(d).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(shot));
            assertTrue(Screen.waitUntil(() -> "Image saved.".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
            ShadowToast.reset();
        }
        JSONArray files = server.state().getJSONArray("Files");
        JSONObject last = files.getJSONObject(files.length() - 1);
        assertEquals("crm_event 4005 crm_event 4005", files.getJSONObject(files.length() - 2).getString("DefId") + " "
                + files.getJSONObject(files.length() - 2).getInt("RefId") + " " + last.getString("DefId") + " " + last.getInt("RefId"));
        assertTrue(last.getString("FileName").startsWith("gallery_id_4005_image_nr_"));

        d.onBackPressed();
        Ui.click(d, R.id.dashboard_item_events);
        Ui.sees(d, "SIA Gamma");
        Menu menu = new RoboMenu(d);
        d.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertTrue(menu.findItem(R.id.action_gallery).isVisible());
        d.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_gallery));
        Intent gallery = shadowOf(d).getNextStartedActivity();
        assertArrayEquals(new int[]{last.getInt("Id") - 1, last.getInt("Id")}, gallery.getIntArrayExtra("lt.renbevan.pickerlight.item_photos_ids"));
        assertEquals(4005, gallery.getIntExtra("lt.renbevan.pickerlight.event_id", 0));
    }
}
