package lt.renbevan.picker;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import erpstub.ErpServer;
import lt.renbevan.picker.activity.LoginActivity;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.utils.SecurePreferences;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Where the job tests begin: behind the licence. It writes what a granted licence leaves behind
 * (as LicenseActivity.processAndStoreLicense does, with the replacement server as the web service), and signs
 * in through LoginActivity's own screen. This lives among the tests alone.
 */
public final class TestApp {

    private static final String[] MODULES = {"core", "product_info", "order", "inventory", "receive",
            "relocate", "production"};

    private TestApp() {
    }

    public static void grantLicence(ErpServer server) {
        SecurePreferences.Editor editor = new SecurePreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("license_issued_status", "ok")
                .putString("license_issued_to", "UAB Testas")
                .putString("license_app_name", "Picker")
                .putString("license_app_settings_ws_url", server.baseUrl());
        for (String module : MODULES) {
            editor.putString("license_modules_" + module + "_validity", "VALID");
        }
        editor.commit();
    }

    /** Opens the login screen, types the user and password, ticks "remember" if asked and connects. */
    public static LoginActivity typeLogin(String user, String password, boolean remember) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.txt_login_user)).setText(user);
        ((TextView) login.findViewById(R.id.txt_login_password)).setText(password);
        ((android.widget.CheckBox) login.findViewById(R.id.login_remember)).setChecked(remember);
        login.findViewById(R.id.btn_login_connect).performClick();
        return login;
    }

    /** Waits for the activity to start the dashboard, then opens it with that intent. */
    public static MainDashboardActivity dashboardStartedBy(android.app.Activity activity) {
        Intent[] started = new Intent[1];
        Screen.waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull("the dashboard was not started", started[0]);
        MainDashboardActivity dashboard = Robolectric.buildActivity(MainDashboardActivity.class, started[0])
                .setup().get();
        Screen.idle(300);
        return dashboard;
    }

    /** Signs in as jonas (password picker1), who has no active event. */
    public static MainDashboardActivity signIn(ErpServer server) {
        grantLicence(server);
        return dashboardStartedBy(typeLogin("jonas", "picker1", false));
    }
}
