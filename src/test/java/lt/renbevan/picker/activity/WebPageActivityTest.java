package lt.renbevan.picker.activity;

import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lt.renbevan.picker.R;
import lt.renbevan.picker.TestApp;

import static lt.renbevan.picker.activity.MainDashboardActivityTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest extends TestApp {


    @Test
    public void theWebPageRowOpensTheCustomerWebAddressFromTheSettingsElseShowsTheAddressError() {
        MainDashboardActivity dashboard = TestApp.signIn(server);
        openDrawerRow(dashboard, 7);
        assertTrue(shows(opened(dashboard, WebPageActivity.class), R.string.web_address_error));

        PreferenceManager.getDefaultSharedPreferences(dashboard).edit()
                .putString(dashboard.getString(R.string.pref_customer_web_address), "shop.example/picker").commit();
        openDrawerRow(dashboard, 7);
        WebPageActivity page = opened(dashboard, WebPageActivity.class);
        assertEquals("http://shop.example/picker",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertFalse(shows(page, R.string.web_address_error));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
