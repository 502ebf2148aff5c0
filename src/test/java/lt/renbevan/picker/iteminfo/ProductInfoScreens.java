package lt.renbevan.picker.iteminfo;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import hollowsoft.slidingdrawer.SlidingDrawer;
import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;
import lt.renbevan.picker.fragment.iteminfo.ItemInfoFragment;
import lt.renbevan.picker.fragment.iteminfo.ScanProductFragment;

import static org.junit.Assert.assertTrue;

/**
 * What the product info tests share: signed in as jonas against a fresh replacement server, on a phone of
 * today's size, driving the dashboard's screens as the user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public abstract class ProductInfoScreens extends TestApp {

    @Before
    public void signIn() {
        dashboard = TestApp.signIn(server);
    }

    protected View view(int id) {
        return current().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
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
            rows.add(String.join(" ", Screen.texts(list.getChildAt(i))));
        }
        return rows;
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

    /** Scans the code with the device's barcode scanner app from the button; null cancels the scan. */
    protected void scan(int button, String code) {
        installScanner();
        view(button).performClick();
        scanned(code);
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
