package lt.renbevan.picker.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import erpstub.ErpServer;
import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;
import lt.renbevan.picker.activity.ItemAddActivity;
import lt.renbevan.picker.activity.MainDashboardActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order and return screens as the tests drive them: a fresh replacement server, the dashboard, and the clicks. */
public abstract class OrderScreens {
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

    protected Fragment current() {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected void shows(Class<?> screen) {
        assertTrue("expected " + screen.getSimpleName() + ", shown " + current(),
                Screen.waitUntil(() -> screen.isInstance(current())));
        Screen.idle(300);
    }

    /** The texts on screen; pager pages are read through page(). */
    protected List<String> texts() {
        return Screen.texts(dashboard);
    }

    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected <T extends Fragment> T page(Class<T> page) {
        T found = page(dashboard.getSupportFragmentManager().getFragments(), page);
        if (found == null) {
            throw new AssertionError("no page " + page.getSimpleName());
        }
        return found;
    }

    private static <T extends Fragment> T page(List<Fragment> fragments, Class<T> page) {
        for (Fragment f : fragments) {
            if (page.isInstance(f) && f.getView() != null && f.getView().isAttachedToWindow()) {
                return page.cast(f);
            }
            T nested = f.isAdded() ? page(f.getChildFragmentManager().getFragments(), page) : null;
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }

    protected String notice() {
        return ((TextView) dashboard.findViewById(R.id.txt_notification_body)).getText().toString();
    }

    protected void click(int id) {
        dashboard.findViewById(id).performClick();
        Screen.idle(100);
    }

    protected void type(int id, String text) {
        ((EditText) dashboard.findViewById(id)).setText(text);
    }

    /** Types the text and presses the keyboard's search key. */
    protected void search(int id, String text) {
        type(id, text);
        ((EditText) dashboard.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps the row of a list that holds the text. */
    protected void tapRow(ListView list, String text) {
        assertTrue(Screen.waitUntil(() -> row(list, text) != null));
        View row = row(list, text);
        int position = list.getPositionForView(row);
        if (!row.performClick()) {
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        Screen.idle(100);
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Picks an entry of the latest list dialog (row actions, context menus). */
    protected void pickInDialog(int which) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(which), which, which);
        Screen.idle(100);
    }

    protected void signIn() {
        dashboard = TestApp.signIn(server);
    }

    /** The order entry of the drawer menu. */
    protected void openOrders() {
        openSection(2);
    }

    protected void openSection(int position) {
        ListView menu = dashboard.findViewById(R.id.lv_main_menu);
        menu.performItemClick(menu.getChildAt(position), position, position);
        Screen.idle(300);
    }

    protected Intent started(String action) {
        Intent started;
        do {
            started = shadowOf(dashboard).getNextStartedActivity();
        } while (started != null && (action == null ? started.getComponent() == null : !action.equals(started.getAction())));
        return started;
    }

    /** Makes a barcode scanner app known, so the scan buttons start it. */
    protected static Intent scanner() {
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.google.zxing.client.android";
        info.activityInfo.name = "CaptureActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(scan, info);
        return scan;
    }

    /** Answers the scan the screen started with the code. */
    protected void scanned(String code) {
        shadowOf(dashboard).receiveResult(started("com.google.zxing.client.android.SCAN"), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code));
        Screen.idle(100);
    }

    /** Opens the item screen a tap started, orders the quantity there and hands its result back. */
    protected void orderInItemScreen(String quantity) {
        Intent intent = started(null);
        ItemAddActivity item = Robolectric.buildActivity(ItemAddActivity.class, intent).setup().get();
        assertTrue(Screen.waitUntil(() -> item.findViewById(R.id.txt_item_quantity) != null));
        ((EditText) item.findViewById(R.id.txt_item_quantity)).setText(quantity);
        item.findViewById(R.id.btn_item_details_info_confirm).performClick();
        assertTrue(Screen.waitUntil(item::isFinishing));
        shadowOf(dashboard).receiveResult(intent, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
        Screen.idle(300);
    }

    /** The user's active sale order in the server's store, or null. */
    protected JSONObject activeOrder() throws JSONException {
        for (int i = 0; i < server.state().getJSONArray("SaleOrders").length(); i++) {
            JSONObject order = server.state().getJSONArray("SaleOrders").getJSONObject(i);
            if (order.getString("State").equals("Active") && order.getString("User").equals("jonas")) {
                return order;
            }
        }
        return null;
    }

    /** A web-service date and time ("yyyyMMddHHmm") as the cards show it. */
    protected static String shownDateTime(String wsDate) {
        return wsDate.substring(0, 4) + "-" + wsDate.substring(4, 6) + "-" + wsDate.substring(6, 8) + " "
                + wsDate.substring(8, 10) + ":" + wsDate.substring(10, 12);
    }

    protected JSONObject byId(String key, int id) throws JSONException {
        for (int i = 0; i < server.state().getJSONArray(key).length(); i++) {
            if (server.state().getJSONArray(key).getJSONObject(i).getInt("Id") == id) {
                return server.state().getJSONArray(key).getJSONObject(i);
            }
        }
        return null;
    }
}
