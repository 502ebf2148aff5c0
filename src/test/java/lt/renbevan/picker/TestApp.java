package lt.renbevan.picker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import erpstub.ErpServer;
import lt.renbevan.picker.activity.LoginActivity;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.utils.SecurePreferences;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Where the job tests begin: behind the licence. It writes what a granted licence leaves behind
 * (as LicenseActivity.processAndStoreLicense does, with the replacement server as the web service), and signs
 * in through LoginActivity's own screen. The job tests extend it: each test gets a fresh replacement server as
 * the HTTP proxy, and the steps a user takes on the dashboard. This lives among the tests alone.
 */
public abstract class TestApp {

    private static final String[] MODULES = {"core", "product_info", "order", "inventory", "receive",
            "relocate", "production"};

    protected ErpServer server;
    protected MainDashboardActivity dashboard;

    @Before
    public void startServer() throws Exception {
        server = ErpServer.start();
        server.useAsHttpProxy();
    }

    @After
    public void stopServer() {
        server.stop();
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
    public static MainDashboardActivity dashboardStartedBy(Activity activity) {
        Intent[] started = new Intent[1];
        Screen.waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull("the dashboard was not started", started[0]);
        MainDashboardActivity dashboard = Robolectric.buildActivity(MainDashboardActivity.class, started[0])
                .setup().get();
        Screen.idle(300);
        return dashboard;
    }

    /** Signs in as the user behind a granted licence, ticking "remember" if asked. */
    public static MainDashboardActivity signIn(ErpServer server, String user, String password, boolean remember) {
        grantLicence(server);
        return dashboardStartedBy(typeLogin(user, password, remember));
    }

    /** Signs in as jonas (password picker1), who has no active event. */
    public static MainDashboardActivity signIn(ErpServer server) {
        return signIn(server, "jonas", "picker1", false);
    }

    /** Taps a row of the dashboard's navigation drawer menu. */
    public static void openDrawerRow(MainDashboardActivity dashboard, int position) {
        ListView menu = (ListView) dashboard.findViewById(R.id.lv_main_menu);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        Screen.idle(300);
    }

    /** The server's record of the kind (key) whose field holds the value, or null. */
    protected JSONObject record(String key, String field, int value) throws JSONException {
        JSONArray all = server.state().getJSONArray(key);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt(field) == value) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    protected Fragment current() {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits until the dashboard shows a screen of the kind. */
    protected void shows(Class<?> screen) {
        assertTrue("expected " + screen.getSimpleName() + ", shown " + current() + " " + Screen.texts(dashboard),
                Screen.waitUntil(() -> screen.isInstance(current())));
        Screen.idle(300);
    }

    protected void click(int id) {
        dashboard.findViewById(id).performClick();
        Screen.idle(100);
    }

    protected EditText type(int id, String text) {
        EditText field = (EditText) dashboard.findViewById(id);
        field.setText(text);
        return field;
    }

    /** Clicks the view of another activity than the dashboard (login, licence, help). */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Screen.idle(300);
    }

    /** Whether the activity shows the string on screen. */
    protected static boolean shows(Activity activity, int string) {
        return Screen.texts(activity).contains(activity.getString(string));
    }

    /** Makes a barcode scanner app known, so the scan buttons start it. */
    protected static void installScanner() {
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.google.zxing.client.android";
        info.activityInfo.name = "CaptureActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(scan, info);
    }

    /** Answers the scan that the dashboard started with the code; null cancels it. */
    protected void scanned(String code) {
        Intent started;
        do {
            started = shadowOf(dashboard).getNextStartedActivity();
        } while (started != null && !"com.google.zxing.client.android.SCAN".equals(started.getAction()));
        assertNotNull("no scan was started", started);
        shadowOf(dashboard).receiveResult(started, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                code == null ? null : new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        Screen.idle(100);
    }
}
