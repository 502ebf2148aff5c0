package lt.renbevan.picker.iteminfo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import erpstub.ErpServer;
import hollowsoft.slidingdrawer.SlidingDrawer;
import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.fragment.iteminfo.ItemInfoFragment;
import lt.renbevan.picker.fragment.iteminfo.ScanProductFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the product info tests share: signed in as jonas against a fresh replacement server, on a phone of
 * today's size, driving the dashboard's screens as the user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public abstract class ProductInfoScreens {

    protected ErpServer server;
    protected MainDashboardActivity dashboard;

    @Before
    public void signIn() throws Exception {
        server = ErpServer.start();
        server.useAsHttpProxy();
        dashboard = TestApp.signIn(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Fragment current() {
        return dashboard.getCurrentFragment();
    }

    protected View view(int id) {
        return current().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected EditText type(int id, String text) {
        EditText field = (EditText) view(id);
        field.setText(text);
        return field;
    }

    /** Waits until a new screen of the given kind is the top one and running. */
    protected <T extends Fragment> T waitFor(Class<T> next, Fragment before) {
        assertTrue("no " + next.getSimpleName() + " on " + Screen.texts(dashboard), Screen.waitUntil(
                () -> current() != before && next.isInstance(current()) && current().isResumed()));
        Screen.idle(300);
        return next.cast(current());
    }

    protected <T extends Fragment> T click(int id, Class<T> next) {
        Fragment before = current();
        view(id).performClick();
        return waitFor(next, before);
    }

    protected <T extends Fragment> T back(Class<T> next) {
        Fragment before = current();
        dashboard.onBackPressed();
        return waitFor(next, before);
    }

    protected ScanProductFragment openScan() {
        dashboard.findViewById(R.id.dashboard_item_info).performClick();
        return waitFor(ScanProductFragment.class, null);
    }

    protected ItemInfoFragment find(String code) {
        openScan();
        type(R.id.txt_scan_item_code, code);
        return click(R.id.btn_scan_find, ItemInfoFragment.class);
    }

    protected <T extends Fragment> T pickRow(int listId, int row, Class<T> next) {
        Fragment before = current();
        ListView list = (ListView) view(listId);
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        return waitFor(next, before);
    }

    /** Each row of a list as the texts it shows, joined by spaces. */
    protected List<String> rows(int listId) {
        ListView list = (ListView) view(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" ", textsOf(list.getChildAt(i))));
        }
        return rows;
    }

    private static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The body of the notification drawer once it is open, or null when none opens. */
    protected static String notice(Activity activity) {
        SlidingDrawer drawer = activity.findViewById(R.id.notification_slider_layout);
        Screen.waitUntil(drawer::isOpened);
        return drawer.isOpened() ? ((TextView) activity.findViewById(R.id.txt_notification_body)).getText().toString() : null;
    }

    protected static void waitForImage(ImageView image) {
        assertTrue("the photo did not load", Screen.waitUntil(() -> image.getDrawable() != null));
    }

    /** The device's barcode scanner app: installed, started for a result, and handing back what it read. */
    protected void scan(int button, String code) {
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(scanner);
        shadowOf(pm).addIntentFilterForActivity(scanner, filter);
        view(button).performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", started.getAction());
        shadowOf(dashboard).receiveResult(started, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                code == null ? null : new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
    }

    protected JSONObject record(String key, String field, int value) throws Exception {
        JSONArray all = server.state().getJSONArray(key);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt(field) == value) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    protected JSONObject lot(int id) throws Exception {
        JSONArray products = server.state().getJSONArray("Products");
        for (int p = 0; p < products.length(); p++) {
            JSONArray lots = products.getJSONObject(p).getJSONArray("Lots");
            for (int i = 0; i < lots.length(); i++) {
                if (lots.getJSONObject(i).getInt("Id") == id) {
                    return lots.getJSONObject(i);
                }
            }
        }
        return null;
    }

    protected static JSONObject progress(JSONObject task, int type) throws Exception {
        JSONArray all = task.getJSONArray("Progress");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("TechnologicalOperationTypeId") == type) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }
}
