package lt.renbevan.picker.activity;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;

import static lt.renbevan.picker.activity.MainDashboardActivityTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest extends TestApp {

    @Test
    public void helpShowsAboutWithTheLicenceThenCallsAndShowsTheWebHelp() throws Exception {
        MainDashboardActivity dashboard = TestApp.signIn(server);
        openDrawerRow(dashboard, 9);
        HelpActivity help = opened(dashboard, HelpActivity.class);
        Screen.idle(300);

        click(help, R.id.btn_help_about);
        assertTrue(Screen.texts(help).containsAll(Arrays.asList("Picker", "1.99.48 (12048)", "UAB Testas")));
        click(help, R.id.btn_apache_licensed);
        WebView licence = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("file:///android_asset/html-en/license.html", shadowOf(licence).getLastLoadedUrl());
        help.getAssets().open("html-en/license.html").close();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(help, R.id.btn_about_close);

        click(help, R.id.btn_help_call);
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(help.getString(R.string.help_call_number), dial.getData().getSchemeSpecificPart());

        click(help, R.id.btn_help_show);
        assertEquals(help.getString(R.string.help_url),
                shadowOf((WebView) help.findViewById(R.id.help_webview)).getLastLoadedUrl());
        help.onBackPressed();
        Screen.idle(300);
        assertTrue(shows(help, R.string.help_btn_about));
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }
}
