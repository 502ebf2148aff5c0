package lt.renbevan.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lt.renbevan.picker.R;
import lt.renbevan.picker.TestApp;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.utils.SecurePreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenseActivityTest extends TestApp {

    private final SecurePreferences prefs = new SecurePreferences(RuntimeEnvironment.getApplication());

    private static int page(Activity activity) {
        return ((ViewPager) activity.findViewById(R.id.vp_license)).getCurrentItem();
    }

    @Test
    public void aRequestedWorkLicenceIsRefusedWithTheLoginErrorNotice() throws Exception {
        Activity licence = Screen.launch();
        click(licence, R.id.btn_license_work);
        assertEquals(1, page(licence));

        ((TextView) licence.findViewById(R.id.txt_license_username)).setText("jonas");
        ((TextView) licence.findViewById(R.id.txt_license_password)).setText("picker1");
        ((CheckBox) licence.findViewById(R.id.cb_license_remeber)).setChecked(true);
        click(licence, R.id.btn_license_request);

        assertTrue(Screen.waitUntil(() -> shows(licence, R.string.notification_login_error_title)));
        assertEquals(1, page(licence));
        assertFalse(prefs.contains("license_issued_status"));
        assertFalse(prefs.contains("license_remember_set"));
        assertNull(shadowOf(licence).getNextStartedActivity());
    }

    @Test
    public void thePendingPageReSendsTheRememberedAccountElseAsksForOne() throws Exception {
        prefs.edit().putString("license_issued_status", "pending").putBoolean("license_remember_set", true)
                .putString("license_username", "jonas").putString("license_password", "picker1").commit();
        Activity licence = Screen.launch();
        assertEquals(2, page(licence));

        click(licence, R.id.btn_license_check);
        assertTrue(Screen.waitUntil(() -> shows(licence, R.string.notification_login_error_title)));
        assertEquals(1, page(licence));
        assertFalse("the refused account is forgotten", prefs.contains("license_remember_set"));

        Activity again = Screen.launch();
        assertEquals(2, page(again));
        click(again, R.id.btn_license_check);
        assertEquals(1, page(again));
        assertFalse(shows(again, R.string.notification_login_error_title));
    }

    @Test
    public void changeOnThePendingPageGoesBackToTheIntro() throws Exception {
        prefs.edit().putString("license_issued_status", "pending").commit();
        Activity licence = Screen.launch();
        click(licence, R.id.btn_license_change);
        assertEquals(0, page(licence));
        assertNotNull(licence.findViewById(R.id.btn_license_work));
    }

    @Test
    public void demoLeadsToLoginWhereTheLicenceCheckRefusesToSignIn() throws Exception {
        Activity licence = Screen.launch();
        click(licence, R.id.btn_license_demo);
        Intent started = shadowOf(licence).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((TextView) login.findViewById(R.id.txt_login_user)).setText("jonas");
        ((TextView) login.findViewById(R.id.txt_login_password)).setText("picker1");
        click(login, R.id.btn_login_connect);

        assertTrue(shows(login, R.string.notification_license_error_title));
        assertEquals(0, server.state().getJSONObject("Sessions").length());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
