/*
 * Lets the user view and edit the notes of one event, which is picked by the event id in the
 * launching intent. onCreate starts getNotes, whose success callback fills mRenbevanNotes and
 * builds one labelled text field per note through createNotesList. Each field's watcher writes
 * edits back into its own note object. The save button then walks that shared list and sends
 * registerNote or modifyNote for each edited note, and each success calls noteSaved, which counts
 * mPendingNotes down and closes the screen at zero. showProgress fades a lock view, and optionally
 * a progress bar, in or out around these requests.
 */
package lt.renbevan.picker.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.animations.VisibilityAnimationListener;
import lt.renbevan.picker.model.RenbevanNote;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotesActivity extends AppCompatActivity {
    /**
     * Definition id sent with the fetch and register requests, together with mEventID; the modify
     * request does not use it.
     */
    private String defID = "crm_event";
    private int mEventID;
    /**
     * Canonical class name, used as the label for analytics events and wrong-status reports in the
     * request callbacks.
     */
    private String fragmentName;
    private String TAG;
    /**
     * Container that createNotesList appends one inflated row to for each note.
     */
    private LinearLayout mNotesLayout;
    /**
     * Empty until a successful fetch fills it, and holds the same note objects that the text
     * fields write into.
     */
    private ArrayList<RenbevanNote> mRenbevanNotes = new ArrayList<>();
    /**
     * Register and modify requests sent by the last save that have not yet succeeded.
     */
    private int mPendingNotes;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);

        Toolbar notesToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(notesToolbar);

        mNotesLayout = (LinearLayout) findViewById(R.id.notes_linear_layout);

        TAG = this.getClass().getSimpleName();
        fragmentName = this.getClass().getCanonicalName();

        // Without extras mEventID keeps its default of 0; with extras but no event id key it
        // becomes Integer.MAX_VALUE.
        if (getIntent().getExtras() != null) {

            /* Get event id */
            mEventID = getIntent().getIntExtra("lt.renbevan.pickerlight.event_id", Integer.MAX_VALUE);
        }

        // The list stays empty until the fetch's success callback replaces it, so a save pressed
        // before then sends nothing and closes the screen at once.
        getNotes();

        Button btnModifyNotes = (Button) findViewById(R.id.btn_modify_notes);
        btnModifyNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress(true, true);
                // A note with id 1 is not yet stored for this event, so it is registered under its
                // key id. An id above 1 is modified in place. Notes never edited, and ids below 1,
                // send nothing. The screen closes once every request sent has succeeded; the
                // save counts as one more until all are sent.
                mPendingNotes = 1;
                for (RenbevanNote note : mRenbevanNotes) {
                    if(note.getId() == 1
                            && note.getWasModified()) { /* Register new note for the event */
                        mPendingNotes++;
                        registerNote(note.getKeyID(), note.getNote());
                    } else if (note.getId() > 1
                            && note.getWasModified()) {
                        mPendingNotes++;
                        modifyNote(note.getId(), note.getNote());
                    }
                }
                // Removes the save's own count. Example: one edited note with id 1 and one with id
                // 7 give mPendingNotes 3; this call leaves 2, and each success takes one more, so
                // the screen closes on the second. With no edited notes the count goes from 1 to 0
                // here and the screen closes at once.
                noteSaved();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

        // Reports this screen's start to the application's analytics helper.
        PickerLightApplication.gaReportActivityStart(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Shows or hides only the lock view and leaves the progress bar as it is.
     */
    public void showLockBackground(boolean show) {
        showProgress(show, false);
    }

    /**
     * Fades the lock view in when show is true and out otherwise, and also fades the progress bar
     * when handleProgress is true. Each animation gets a VisibilityAnimationListener with the
     * target visibility: VISIBLE for fade in, GONE for fade out. Both branches set the animation
     * on the view, request layout and then start it.
     */
    public void showProgress(final boolean show, boolean handleProgress) {

        if (show) {
            View lockView = (View) findViewById(R.id.vw_notes_transperant);
            Animation fadeInAnimation = AnimationUtils.
                    loadAnimation(getApplicationContext(), R.anim.fade_in);

            fadeInAnimation.
                    setAnimationListener(new VisibilityAnimationListener(lockView,
                            View.VISIBLE));
            lockView.setAnimation(fadeInAnimation);

            if (handleProgress) {
                View progressView = findViewById(R.id.pb_notes_progress);
                Animation progressFadeInAnimation = AnimationUtils.
                        loadAnimation(getApplicationContext(), R.anim.fade_in);

                progressFadeInAnimation.
                        setAnimationListener(new VisibilityAnimationListener(progressView,
                                View.VISIBLE));
                progressView.setAnimation(progressFadeInAnimation);
                progressFadeInAnimation.start();
            }

            lockView.requestLayout();
            fadeInAnimation.start();
        } else {
            View lockView = (View) findViewById(R.id.vw_notes_transperant);
            Animation fadeOutAnimation = AnimationUtils.
                    loadAnimation(getApplicationContext(), R.anim.fade_out);

            fadeOutAnimation.
                    setAnimationListener(new VisibilityAnimationListener(lockView,
                            View.GONE));
            lockView.setAnimation(fadeOutAnimation);

            if (handleProgress) {
                View progressView = findViewById(R.id.pb_notes_progress);
                Animation progressFadeOutAnimation = AnimationUtils.
                        loadAnimation(getApplicationContext(), R.anim.fade_out);
                progressFadeOutAnimation.
                        setAnimationListener(new VisibilityAnimationListener(progressView,
                                View.GONE));
                progressView.setAnimation(progressFadeOutAnimation);
                progressFadeOutAnimation.start();
            }

            lockView.requestLayout();
            fadeOutAnimation.start();
        }

    }

    /**
     * Fetches the event's notes, rebuilds mRenbevanNotes from the "Notes" array and adds one field
     * per note. An empty array leaves the list empty and adds no views, but progress is still
     * hidden.
     */
    public void getNotes() {
        // Covers the screen with the lock view and progress bar; only the success path below hides
        // them again, so the failure callbacks leave them shown.
        showProgress(true, true);

        WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonNotesArray = jsonObject.getJSONArray("Notes");

                    // A fresh list replaces the old one, so the save button walks the objects
                    // built here, which are the same ones the new fields edit.
                    mRenbevanNotes = new ArrayList<>();
                    if (jsonNotesArray.length() > 0) {
                        for (int i = 0; i < jsonNotesArray.length(); i++) {
                            // Each element must hold DataType, Id and KeyId as ints and Key and
                            // Note as strings. A missing or mistyped field throws, which is caught
                            // below, and then no rows are built and progress stays shown.
                            mRenbevanNotes.add(new RenbevanNote(jsonNotesArray.getJSONObject(i).getInt("DataType"),
                                    jsonNotesArray.getJSONObject(i).getInt("Id"),
                                    jsonNotesArray.getJSONObject(i).getString("Key"),
                                    jsonNotesArray.getJSONObject(i).getInt("KeyId"),
                                    jsonNotesArray.getJSONObject(i).getString("Note")));
                        }

                        createNotesList(mRenbevanNotes);
                    }

                    showProgress(false, true);

                    PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result", "Get notes success");

                } catch (Exception e) {
                    // Any exception from parsing or from building the rows ends up here.
                    RenbevanErrorHandler.exceptionErrorNotification(NotesActivity.this, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Get notes failed",
                        NotesActivity.this, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(NotesActivity.this, message);
            }

        };

        // Fetches by definition id and event id; the listener above receives the outcome.
        WSRequest.getNotes(getApplicationContext(), defID, mEventID, wrListener);
    }

    /**
     * Builds one row per note with the note's Key as label and its text as value, appending each
     * row to mNotesLayout; null or empty input adds nothing.
     */
    private void createNotesList(ArrayList<RenbevanNote> notes) {
        if (notes != null && notes.size() > 0) {
            for (final RenbevanNote note : notes) {
                View v = getLayoutInflater().inflate(R.layout.note_text_layout, null);

                TextView txtNoteLabel = (TextView) v.findViewById(R.id.notes_label);
                final EditText etxtNoteValue = (EditText) v.findViewById(R.id.notes_value);

                txtNoteLabel.setText(note.getKey());
                // The text is set before the watcher is attached below, so filling the field does
                // not mark the note as modified; only later edits count when saving.
                etxtNoteValue.setText(note.getNote());

                // DataType picks the keyboard and input rules. Both 0 and 4 give plain text
                // without suggestions, and a value outside 0 to 7 keeps the input type from the
                // row layout.
                if (note.getDataType() == 0) {
                    /* Text without suggestions */
                    etxtNoteValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                } else if (note.getDataType() == 1) {
                    /* URI */
                    etxtNoteValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                } else if (note.getDataType() == 2) {
                    /* Date and time */
                    etxtNoteValue.setInputType(InputType.TYPE_CLASS_DATETIME);
                } else if (note.getDataType() == 3) {
                    /* E-mail address */
                    etxtNoteValue.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                } else if (note.getDataType() == 4) {
                    /* Text without suggestions */
                    etxtNoteValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                } else if (note.getDataType() == 5) {
                    /* Multi-line text */
                    etxtNoteValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                } else if (note.getDataType() == 6) {
                    /* Decimal numbers */
                    etxtNoteValue.setInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else if (note.getDataType() == 7) {
                    /* Integer numbers */
                    etxtNoteValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                // Captures this row's note object, the same instance held in mRenbevanNotes, so
                // each edit updates the list that the save button reads.
                etxtNoteValue.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Any change, even one that restores the original text, marks the note to
                        // be sent.
                        note.setWasModified(true);
                        note.setNote(etxtNoteValue.getText().toString());
                    }
                });

                mNotesLayout.addView(v);
            }
        }
    }

    /**
     * Closes the screen when the save and each of its requests have succeeded.
     */
    private void noteSaved() {
        // Pre-decrement: the counter reaches 0 only on the last outstanding call, which hides
        // progress and closes the screen. Failure callbacks never call this, so after a failed
        // request the screen stays open.
        if (--mPendingNotes == 0) {
            showProgress(false, true);
            finish();
        }
    }

    /**
     * Creates a note for the event under the given key id; on success it reports to analytics and
     * counts the request as done through noteSaved.
     */
    public void registerNote(int keyID, String note) {
        WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // If the analytics call throws, noteSaved is skipped and the error is shown
                    // instead.
                    PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result", "Register note success");
                    noteSaved();

                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(NotesActivity.this, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Register notes failed",
                        NotesActivity.this, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(NotesActivity.this, message);
            }

        };

        // Sends defID and mEventID along with the key id and the text.
        WSRequest.registerNote(getApplicationContext(), defID, mEventID, keyID, note, wrListener);
    }

    /**
     * Updates an existing note by its own id; unlike registerNote it sends no event or definition
     * id. Completion counts down through noteSaved in the same way.
     */
    public void modifyNote(int noteID, String note) {
        WSRequest.WSRequestListener wrListener = new WSRequest.WSRequestListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    PickerLightApplication.gaSendEvent(fragmentName, "Order", "Result", "Modify note success");
                    noteSaved();

                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(NotesActivity.this, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Modify notes failed",
                        NotesActivity.this, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(NotesActivity.this, message);
            }

        };

        WSRequest.modifyNote(getApplicationContext(), noteID, note, wrListener);
    }
}
