package lt.renbevan.picker.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;

import static lt.renbevan.picker.activity.MainDashboardActivityTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends TestApp {

    private static final int CLEAR_CACHE = 0, IMAGE_QUALITY = 1, LANGUAGE = 2, WEB_ADDRESS = 3, DOCUMENT_DAYS = 4;

    private static void tap(SettingsActivity settings, int row) {
        ListView list = settings.getListView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Screen.idle(100);
    }

    private static void choose(SettingsActivity settings, int row, int item) {
        tap(settings, row);
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        Screen.idle(100);
    }

    private static void type(SettingsActivity settings, int row, String text) {
        tap(settings, row);
        ((EditTextPreference) settings.getPreferenceScreen().getPreference(row)).getEditText().setText(text);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.idle(100);
    }

    @Test
    public void eachSettingIsChosenOnItsScreenAndShownInItsSummary() {
        MainDashboardActivity dashboard = TestApp.signIn(server);
        dashboard.findViewById(R.id.fab_settings).performClick();
        opened(dashboard, SettingsActivity.class);
        shadowOf(dashboard).clickMenuItem(R.id.action_settings);
        opened(dashboard, SettingsActivity.class);
        openDrawerRow(dashboard, 8);
        SettingsActivity settings = opened(dashboard, SettingsActivity.class);
        assertEquals(settings.getString(R.string.pref_set_sales_date_desc, "7"),
                settings.getPreferenceScreen().getPreference(DOCUMENT_DAYS).getSummary());

        tap(settings, CLEAR_CACHE);
        assertEquals(settings.getString(R.string.pref_clear_cache_finished), ShadowToast.getTextOfLatestToast());
        choose(settings, IMAGE_QUALITY, 2);
        type(settings, WEB_ADDRESS, "shop.example/picker");
        type(settings, DOCUMENT_DAYS, "14");
        assertTrue(Screen.texts(settings).containsAll(Arrays.asList("Good", "shop.example/picker")));
        assertEquals(settings.getString(R.string.pref_set_sales_date_desc, "14"),
                settings.getPreferenceScreen().getPreference(DOCUMENT_DAYS).getSummary());
    }

    @Test
    public void aNewLanguageBringsTheScreensBackInIt() {
        MainDashboardActivity dashboard = TestApp.signIn(server);
        openDrawerRow(dashboard, 8);
        SettingsActivity settings = opened(dashboard, SettingsActivity.class);
        choose(settings, LANGUAGE, 1);

        assertTrue(settings.isFinishing());
        assertTrue(dashboard.isFinishing());
        Map<String, Intent> started = new HashMap<>();
        for (Intent i; (i = shadowOf(dashboard).getNextStartedActivity()) != null; ) {
            started.put(String.valueOf(i.getComponent()), i);
        }
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class,
                started.get(new ComponentName(dashboard, SettingsActivity.class).toString())).setup().get();
        assertTrue(Screen.texts(again).containsAll(Arrays.asList("Nustatymai", "Kalba", "Lietuvių")));
        MainDashboardActivity back = Robolectric.buildActivity(MainDashboardActivity.class,
                started.get(new ComponentName(dashboard, MainDashboardActivity.class).toString())).setup().get();
        Screen.idle(300);
        openDrawerRow(back, 3);
        assertTrue(Screen.texts(back).contains("PREKIŲ KATALOGAS"));
    }
}
