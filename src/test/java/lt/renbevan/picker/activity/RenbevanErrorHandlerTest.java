package lt.renbevan.picker.activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;
import lt.renbevan.picker.utils.SecurePreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RenbevanErrorHandlerTest extends TestApp {


    @Test
    public void aRefusedCallShowsTheServersMessageAndAFailedCallTheErrorNotice() throws Exception {
        MainDashboardActivity dashboard = TestApp.signIn(server);
        server.state().put("Sessions", new JSONObject());
        openDrawerRow(dashboard, 3);
        String refused = dashboard.getString(R.string.notification_error_body,
                "The session is not valid, please log in again");
        assertTrue(Screen.waitUntil(() -> Screen.texts(dashboard).contains(refused)));
        Screen.idle(300);
        assertEquals("the section keeps its title", "PRODUCT CATALOG", dashboard.getSupportActionBar().getTitle());
        click(dashboard, R.id.btn_notification_ok);
        assertFalse(Screen.texts(dashboard).contains(refused));

        new SecurePreferences(dashboard).edit().putString("license_app_settings_ws_url", "http://127.0.0.1:1").commit();
        openDrawerRow(dashboard, 4);
        assertTrue(Screen.waitUntil(() -> shows(dashboard, R.string.notification_error_title)));
    }
}
