package lt.renbevan.picker.customer;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;
import lt.renbevan.picker.activity.CustomerActivity;
import lt.renbevan.picker.utils.LocationDatabase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Where the customer tests begin, and what they do on the customer screens. */
public abstract class CustomerScreens extends TestApp {

    /** The intent that started the open customer card. */
    Intent request;

    /** Signs in as jonas and opens the customer list from the dashboard's tile. */
    ListView openCustomers() {
        dashboard = TestApp.signIn(server);
        dashboard.findViewById(R.id.dashboard_item_clients_and_contacts).performClick();
        Screen.idle(300);
        ListView list = (ListView) dashboard.findViewById(R.id.lv_customers_info_list);
        Screen.waitUntil(() -> list.getAdapter() != null
                || dashboard.findViewById(R.id.txt_no_customers).getVisibility() == View.VISIBLE);
        Screen.idle(100);
        return list;
    }

    /** Taps the row and opens the customer card that it starts. */
    CustomerActivity openCard(ListView list, int row) {
        list.getAdapter().getView(row, null, list).performClick();
        return openStartedCard();
    }

    /** Opens the customer card that the dashboard started, once its lookups have loaded. */
    CustomerActivity openStartedCard() {
        request = shadowOf(dashboard).getNextStartedActivity();
        CustomerActivity card = Robolectric.buildActivity(CustomerActivity.class, request).setup().get();
        ViewPager pager = (ViewPager) card.findViewById(R.id.pager_customer);
        Screen.waitUntil(() -> pager.getAdapter() != null);
        Screen.idle(300);
        return card;
    }

    /** Waits for the card to finish and hands its result back to the dashboard's fragment. */
    void returnFrom(Activity card) {
        assertTrue("the card did not finish", Screen.waitUntil(card::isFinishing));
        shadowOf(dashboard).receiveResult(request, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        Screen.idle(300);
    }

    /** "definition reference" of each row of the app's location database. */
    static List<String> locationRows(Activity activity) throws Exception {
        JSONArray rows = new LocationDatabase(activity).getLocationDataJSONArray();
        List<String> defs = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            defs.add(rows.getJSONObject(i).getString("Def") + " " + rows.getJSONObject(i).getString("Ref"));
        }
        return defs;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The rows of the latest pick list dialog. */
    static List<String> pickList() {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_delivery_customers);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list).findViewById(R.id.txt_name)));
        }
        return names;
    }

    /** Taps the row of the latest pick list dialog. */
    static void pick(int row) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_delivery_customers);
        list.getAdapter().getView(row, null, list).performClick();
        Screen.idle(300);
    }
}
