package lt.renbevan.picker.activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import erpstub.ErpServer;
import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;
import lt.renbevan.picker.utils.SecurePreferences;

import static lt.renbevan.picker.activity.LicenseActivityTest.click;
import static lt.renbevan.picker.activity.LicenseActivityTest.shows;
import static lt.renbevan.picker.activity.MainDashboardActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RenbevanErrorHandlerTest {

    private ErpServer server;

    @Before
    public void startServer() throws Exception {
        server = ErpServer.start();
        server.useAsHttpProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aRefusedCallShowsTheServersMessageAndAFailedCallTheErrorNotice() throws Exception {
        MainDashboardActivity dashboard = TestApp.signIn(server);
        server.state().put("Sessions", new JSONObject());
        pick(dashboard, 3);
        String refused = dashboard.getString(R.string.notification_error_body,
                "The session is not valid, please log in again");
        assertTrue(Screen.waitUntil(() -> Screen.texts(dashboard).contains(refused)));
        Screen.idle(300);
        assertEquals("the section keeps its title", "PRODUCT CATALOG", dashboard.getSupportActionBar().getTitle());
        click(dashboard, R.id.btn_notification_ok);
        assertFalse(Screen.texts(dashboard).contains(refused));

        new SecurePreferences(dashboard).edit().putString("license_app_settings_ws_url", "http://127.0.0.1:1").commit();
        pick(dashboard, 4);
        assertTrue(Screen.waitUntil(() -> shows(dashboard, R.string.notification_error_title)));
    }
}
