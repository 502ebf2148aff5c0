package lt.renbevan.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;
import lt.renbevan.picker.utils.SecurePreferences;
import lt.renbevan.picker.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestApp {


    @Test
    public void signInOpensTheDashboardWithTheUsersName() {
        MainDashboardActivity dashboard = TestApp.signIn(server);
        assertTrue(Screen.texts(dashboard).contains("JONAS PETRAITIS"));
    }

    @Test
    public void aRememberedSignInOpensTheDashboardOnceAndTheNextStartSignsInByItself() throws Exception {
        TestApp.grantLicence(server);
        LoginActivity login = TestApp.typeLogin("ona", "picker2", true);
        MainDashboardActivity dashboard = TestApp.dashboardStartedBy(login);
        Screen.idle(500);
        for (Intent i; (i = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertFalse("the dashboard opened twice", i.filterEquals(new Intent(login, MainDashboardActivity.class)));
        }
        assertTrue(Screen.texts(dashboard).contains("ONA KAZLAUSKAITE"));
        ImageView avatar = (ImageView) dashboard.findViewById(R.id.img_account_avatar);
        assertEquals("the user's 8 px avatar", 8, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        assertEquals(4005, ((PickerLightApplication) dashboard.getApplication()).getActiveEvent().getId());

        Activity next = Screen.launch();
        Intent started = shadowOf(next).getNextStartedActivity();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        assertTrue(Screen.texts(TestApp.dashboardStartedBy(again)).contains("ONA KAZLAUSKAITE"));
        assertEquals(1, server.state().getJSONObject("Sessions").length());

        new SecurePreferences(login).edit().putString("license_modules_core_validity", "2000-01-01").commit();
        LoginActivity expired = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screen.idle(500);
        assertTrue(shows(expired, R.string.notification_license_error_title));
        assertEquals(View.GONE, expired.findViewById(R.id.fl_splash_layout).getVisibility());
        for (Intent i; (i = shadowOf(expired).getNextStartedActivity()) != null; ) {
            assertFalse("no sign-in past an expired licence", i.filterEquals(new Intent(login, MainDashboardActivity.class)));
        }
    }

    @Test
    public void aWrongPasswordShowsTheLoginErrorNotice() throws Exception {
        TestApp.grantLicence(server);
        LoginActivity login = TestApp.typeLogin("jonas", "picker2", false);
        assertTrue(Screen.waitUntil(() -> shows(login, R.string.notification_login_error_title)));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, server.state().getJSONObject("Sessions").length());
    }

    @Test
    public void changeLicenceAndBackLeaveLoginForTheLicencePages() {
        TestApp.grantLicence(server);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertEquals(LicenseActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_login_change_license);
        assertTrue(login.isFinishing());
        assertEquals(LicenseActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Utils.checkLicenseValidity(-1, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aMalformedActiveEventAnswerStillOpensTheDashboardWhereEventsShowsTheNotice() throws Exception {
        record("Events", "Id", 4005).put("EventTypeId", 999);
        MainDashboardActivity dashboard = signIn(server, "ona", "picker2", false);
        assertTrue(((PickerLightApplication) dashboard.getApplication()).getShouldRetryRetrieveActiveEvent());

        dashboard.findViewById(R.id.dashboard_item_events).performClick();
        assertTrue(Screen.waitUntil(() -> shows(dashboard, R.string.notification_get_event_failed_body)));
        assertFalse("no cancel button left from an earlier notice",
                Screen.texts(dashboard).contains(dashboard.getString(R.string.dialog_btn_cancel)));
    }
}
