package lt.renbevan.picker.itemdetails;

import android.content.Intent;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.activity.NotesActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notes of an event, opened from the event's notes button. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest extends TestApp {

    @Test
    public void eventNotesAreShownWithTheirInputTypesAndSavedOnTheServer() throws Exception {
        JSONArray keys = server.state().getJSONArray("NoteKeys");
        for (int type : new int[]{0, 1, 3, 4, 7}) {
            keys.put(new JSONObject().put("KeyId", 10 + type).put("Key", "Type " + type).put("DataType", type));
        }
        MainDashboardActivity dashboard = TestApp.signIn(server);
        dashboard.findViewById(R.id.dashboard_item_events).performClick();
        Screen.idle(300);
        ((ListView) dashboard.findViewById(R.id.lv_operation_info_list)).getChildAt(0).performClick();
        Screen.idle(300);
        dashboard.findViewById(R.id.fab_open_notes).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        NotesActivity notes = Robolectric.buildActivity(NotesActivity.class, intent).setup().get();
        ViewGroup fields = notes.findViewById(R.id.notes_linear_layout);
        assertTrue(Screen.waitUntil(() -> fields.getChildCount() == 8));

        assertTrue(Screen.texts(notes).containsAll(Arrays.asList("Outcome", "Interested in the new tools", "Next visit")));
        int text = InputType.TYPE_CLASS_TEXT;
        assertEquals(Arrays.asList(text | InputType.TYPE_TEXT_FLAG_MULTI_LINE, InputType.TYPE_CLASS_DATETIME,
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, text | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                text | InputType.TYPE_TEXT_VARIATION_URI, text | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                text | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, InputType.TYPE_CLASS_NUMBER), inputTypes(fields));

        field(fields, 0).setText("Wants a demo");
        field(fields, 2).setText("1500.50");
        JSONObject potential = (JSONObject) keys.remove(2);
        notes.findViewById(R.id.btn_modify_notes).performClick();
        TextView error = notes.findViewById(R.id.txt_notification_body);
        assertTrue(Screen.waitUntil(() -> error.getText().toString().contains("Note key not found")));
        assertFalse(notes.isFinishing());

        keys.put(potential);
        notes.findViewById(R.id.btn_notification_ok).performClick();
        notes.findViewById(R.id.btn_modify_notes).performClick();
        assertTrue(Screen.waitUntil(notes::isFinishing));
        assertTrue(Screen.waitUntil(() -> server.state().optJSONArray("Notes").length() == 2));
        Screen.idle(200);
        assertEquals(Arrays.asList("4001/1 Wants a demo", "4001/3 1500.50"), notes());
    }

    @Test
    public void savingWhenTheNotesFailedToLoadClosesAndSendsNothing() throws Exception {
        TestApp.grantLicence(server);
        NotesActivity notes = Robolectric.buildActivity(NotesActivity.class,
                new Intent().putExtra("lt.renbevan.pickerlight.event_id", 4001)).setup().get();
        TextView error = notes.findViewById(R.id.txt_notification_body);
        assertTrue(Screen.waitUntil(() -> error.getText().toString().contains("session is not valid")));
        notes.findViewById(R.id.btn_notification_ok).performClick();

        notes.findViewById(R.id.btn_modify_notes).performClick();
        assertTrue(notes.isFinishing());
        Screen.idle(500);
        assertEquals(Arrays.asList("4001/1 Interested in the new tools"), notes());
    }

    private static TextView field(ViewGroup fields, int i) {
        return fields.getChildAt(i).findViewById(R.id.notes_value);
    }

    private static List<Integer> inputTypes(ViewGroup fields) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < fields.getChildCount(); i++) {
            types.add(field(fields, i).getInputType());
        }
        return types;
    }

    private List<String> notes() throws Exception {
        List<String> notes = new ArrayList<>();
        for (int i = 0; i < server.state().getJSONArray("Notes").length(); i++) {
            JSONObject n = server.state().getJSONArray("Notes").getJSONObject(i);
            notes.add(n.getInt("RefId") + "/" + n.getInt("KeyId") + " " + n.getString("Note"));
        }
        return notes;
    }
}
