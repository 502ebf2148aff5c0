package lt.renbevan.picker.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;
import lt.renbevan.picker.activity.ItemAddActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order and return screens as the tests drive them: a fresh replacement server, the dashboard, and the clicks. */
public abstract class OrderScreens extends TestApp {

    /** The texts on screen; pager pages are read through page(). */
    protected List<String> texts() {
        return Screen.texts(dashboard);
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

    /** Types the text and presses the keyboard's search key. */
    protected void search(int id, String text) {
        type(id, text).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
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
        openDrawerRow(dashboard, 2);
    }

    /** Opens the item screen a tap started, checks that plus after a lone "." gives "1", orders the quantity there and hands its result back. */
    protected void orderInItemScreen(String quantity) {
        Intent intent;
        do {
            intent = shadowOf(dashboard).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        ItemAddActivity item = Robolectric.buildActivity(ItemAddActivity.class, intent).setup().get();
        assertTrue(Screen.waitUntil(() -> item.findViewById(R.id.txt_item_quantity) != null));
        EditText field = item.findViewById(R.id.txt_item_quantity);
        field.setText(".");
        item.findViewById(R.id.btn_item_plus).performClick();
        assertEquals("1", field.getText().toString());
        field.setText(quantity);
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
}
