package lt.renbevan.picker.events;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import lt.renbevan.picker.Screen;

import static org.junit.Assert.assertTrue;

/** What the event tests do on the screens: find what is shown, pick tabs and rows, wait for texts. */
final class Ui {

    private Ui() {
    }

    /** The first view with the id that is on screen (in a pager, on the current page). */
    static View shown(View root, int id) {
        if (root.getVisibility() != View.VISIBLE || !root.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    static void click(Activity a, int id) {
        assertTrue("no view " + id + " in " + Screen.texts(a), Screen.waitUntil(() -> shown(a, id) != null));
        shown(a, id).performClick();
        Screen.idle(100);
    }

    /** Taps tab i of the strip and lets its pager scroll there (Robolectric does not draw, so it scrolls by hand). */
    static void tab(Activity a, int stripId, int pagerId, int i) {
        ViewPager pager = (ViewPager) shown(a, pagerId);
        ((ViewGroup) ((ViewGroup) shown(a, stripId)).getChildAt(0)).getChildAt(i).performClick();
        Screen.waitUntil(() -> {
            pager.computeScroll();
            return pager.getScrollX() == i * pager.getWidth();
        });
        Screen.idle(100);
    }

    /** Waits for the latest dialog's list to show the text, then taps that row. */
    static void dialogRow(String text) {
        Screen.waitUntil(() -> Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screen.tapRow((ListView) find(dialog.getWindow().getDecorView(), ListView.class), text);
    }

    static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void row(Activity a, int listId, String text) {
        sees(a, text);
        Screen.tapRow((ListView) shown(a, listId), text);
    }

    /** The texts of the shown list's row that shows the text, joined by spaces; "" when none does. */
    static String rowOf(Activity a, int listId, String text) {
        ListView list = (ListView) shown(a, listId);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (Screen.texts(list.getChildAt(i)).contains(text)) {
                return String.join(" ", Screen.texts(list.getChildAt(i)));
            }
        }
        return "";
    }

    /** Waits until the screen shows all the texts. */
    static void sees(Activity a, String... texts) {
        boolean seen = Screen.waitUntil(() -> {
            List<String> shown = Screen.texts(a);
            for (String text : texts) {
                if (!shown.contains(text)) {
                    return false;
                }
            }
            return true;
        });
        assertTrue("not all of " + String.join(", ", texts) + " in " + Screen.texts(a), seen);
    }
}
