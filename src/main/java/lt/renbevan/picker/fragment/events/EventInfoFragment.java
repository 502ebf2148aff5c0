/*
 * Runs the screen where a user creates, views and finishes one event for a customer. The user
 * picks a customer, a contact, an event type, a date, a start and an end time, and writes a note;
 * each choice is sent to the web service through WSRequest listeners. The event id, the loaded
 * event, the selected ids, the list caches and the last known location are held in fields that the
 * dialogs, the selection callbacks and the request callbacks all read and write. The host must
 * call the three setters for the tabs adapter, the tab strip and the pager before the view is
 * created. A new event goes register → getEvent; an existing one goes activate → getEvent.
 * Finishing goes modify → finish → upload of the location history → check for an active event.
 */
package lt.renbevan.picker.fragment.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.CustomerActivity;
import lt.renbevan.picker.activity.RenbevanErrorHandler;
import lt.renbevan.picker.activity.ItemGalleryActivity;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.activity.NotesActivity;
import lt.renbevan.picker.adapters.ContactsListAdapter;
import lt.renbevan.picker.adapters.CustomerListAdapter;
import lt.renbevan.picker.adapters.EventTabsAdapter;
import lt.renbevan.picker.adapters.EventTypesListAdapter;
import lt.renbevan.picker.dialogs.DatePickerFragment;
import lt.renbevan.picker.dialogs.TimePickerFragment;
import lt.renbevan.picker.fragment.order.FindCustomerFragment;
import lt.renbevan.picker.iterfaces.EventInfoListCallbacks;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.RenbevanCustomerContact;
import lt.renbevan.picker.model.RenbevanCustomerInfo;
import lt.renbevan.picker.model.RenbevanCustomerInfoPartial;
import lt.renbevan.picker.model.RenbevanEvent;
import lt.renbevan.picker.model.RenbevanEventType;
import lt.renbevan.picker.utils.ActiveEventCheck;
import lt.renbevan.picker.utils.RenbevanObjectsSerializator;
import lt.renbevan.picker.utils.LocationDatabase;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;
import lt.renbevan.picker.views.FrameLayoutIntercept;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventInfoFragment extends Fragment implements FragmentReturnLeaveCallbacks,
        LocationListener,
        EventInfoListCallbacks {

    /**
     * Layout inflated in onCreateView. The request callbacks look up buttons in it, so they only
     * work once the view exists.
     */
    private View mRootView;

    /**
     * Input fields and floating buttons found in onCreateView. The selection callbacks and the
     * request listeners write into them later.
     */
    private EditText etxtCustomer;
    private EditText etxtCustomerContact;
    private EditText etxtEventType;
    private EditText etxtEventNote;
    private EditText etxtSetGPS;
    private FloatingActionButton mFabTakePicture;
    private FloatingActionButton mFabOpenNotes;
    private FloatingActionButton mFabEditCustomer;

    /**
     * The customer chosen in the list, rebuilt from the server by getCustomerByID, or taken from a
     * loaded event. validateRequiredField reads its country and its coordinates flag.
     */
    private RenbevanCustomerInfoPartial mSelectedCustomer;
    /**
     * Cached customer list. createCustomerFilterDialog reuses it only while mIsCustomerListValid
     * is true; otherwise it fetches again.
     */
    private ArrayList<RenbevanCustomerInfoPartial> mCustomersInfoPartialArray;
    private ArrayList<RenbevanEventType> mEventTypesArray;
    /**
     * Contacts of the current customer. They are reused only while mIsCustomerContactListValid is
     * true, and customerSelected clears that flag because contacts belong to one customer.
     */
    private ArrayList<RenbevanCustomerContact> mCustomerContactsArray;
    /**
     * The event loaded by getEvent or taken from the application's active event. The gallery menu
     * item reads its image id, version and note arrays, so the event must be loaded before that
     * item is used.
     */
    private RenbevanEvent mEvent;
    /**
     * Injected by the host through the setters. onCreateView and the request callbacks use the
     * adapter, the strip and the pager without null checks.
     */
    private EventTabsAdapter mEventTabsAdapter;
    private PagerSlidingTabStrip mTabsStrip;
    private ViewPager mViewPager;

    /**
     * Kept in fields so that the selection callbacks (customerSelected, contactSelected,
     * eventTypeSelected) can dismiss the dialog that called them.
     */
    private Dialog mCustomerFilterListDialog;
    private Dialog mContactListDialog;
    private Dialog mEventTypeListDialog;
    private AlertDialog mErrorDialog;

    /**
     * Integer.MAX_VALUE means no event id is known yet. onCreate, setEventValues and the finish
     * click all compare against this value.
     */
    private int mEventID = Integer.MAX_VALUE;
    /**
     * Set only in onCreate, when there are no arguments and no active event. It decides whether
     * the continue button registers a new event or activates an existing one.
     */
    private boolean mIsNewEvent = false;

    /**
     * Request codes that onActivityResult uses to tell the four launched activities apart. They
     * must stay distinct from each other.
     */
    private int REQUEST_CUSTOMER_DATA_MODIFICATION = 50001;
    private int REQUEST_NEW_CUSTOMER_ADDITION = 50002;
    private int REQUEST_EVENT_IMAGES_MODIFICATION = 50003;
    private int REQUEST_EVENT_IMAGES_TAKE_PICTURE = 50004;

    /**
     * Zero means nothing is selected. Before a request is sent, a contact id of zero becomes a
     * null Integer, so no contact is passed.
     */
    private int mCustomerID = 0;
    private int mCustomerContactID = 0;
    private int mEventTypeID = 0;

    /**
     * Cache validity flags for the customer list and the contact list. They turn true only after a
     * fetch returns a non-empty list, and false when a customer is edited, added or changed.
     */
    private boolean mIsCustomerListValid;
    private boolean mIsCustomerContactListValid;
    /**
     * Set to true at every continue click. getEvent stores the loaded event as the application's
     * active event when this flag or mIsNewEvent is true.
     */
    private boolean mIsForEditEvent = false;

    /**
     * Last position from onLocationChanged. Until an update arrives, the values stay at 0.0 and
     * the provider stays "none", and those values are what the register and modify callbacks store
     * in the location database.
     */
    private double mLocationLatitude = 0.0d;
    private double mLocationLongitude = 0.0d;
    private String mProvider = "none";

    /**
     * Customer id captured when the edit-customer screen is opened. When that screen returns
     * RESULT_OK, this customer is fetched again.
     */
    private int mPrevCustomerId = Integer.MIN_VALUE;

    /**
     * Media store entry created before the camera is launched. It is read back when the camera
     * result carries no data URI of its own.
     */
    private Uri mImageUri;

    /**
     * Local store of location rows. Register and modify add rows; after finishing, the rows are
     * uploaded, and the table is cleared only when the upload succeeds.
     */
    LocationDatabase mLocationDatabase;

    private String TAG = this.getClass().getSimpleName();

    /**
     * Screen name passed to the error handler with every failed web service status.
     */
    private String fragmentName = EventInfoFragment.class.getCanonicalName();

    /**
     * Puts the id in the arguments bundle. onCreate reads it back, and it takes priority over any
     * active event held by the application.
     */
    public static EventInfoFragment newInstance(int eventID) {
        EventInfoFragment fragment = new EventInfoFragment();
        Bundle args = new Bundle();
        args.putInt("events_event_id", eventID);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the fragment with no arguments, so onCreate falls back to the application's active
     * event, or to a new event when there is none.
     */
    public static EventInfoFragment newInstance() {
        EventInfoFragment fragment = new EventInfoFragment();
        return fragment;
    }

    /**
     * Must be called before the view is created; onCreateView and setEventValues call the adapter
     * directly.
     */
    public void setEventTabsAdapter(EventTabsAdapter eventTabsAdapter) {
        this.mEventTabsAdapter = eventTabsAdapter;
    }

    /**
     * onCreateView spins until this has been called, so the host must set the strip before the
     * fragment's view is built.
     */
    public void setEventTabsStrip(PagerSlidingTabStrip tabsStrip) {
        this.mTabsStrip = tabsStrip;
    }

    /**
     * The pager is moved to page 1 after an event is registered or activated.
     */
    public void setEventViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
    }

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment; the
     * factory methods build on it.
     */
    public EventInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEventID = getArguments().getInt("events_event_id");
        } else if (((PickerLightApplication) getActivity().getApplication()).getActiveEvent() != null) {
            mEvent = ((PickerLightApplication) getActivity().getApplication()).getActiveEvent();
            mEventID = mEvent.getId();
        } else if (((PickerLightApplication) getActivity().getApplication()).getActiveEvent() == null &&
                mEventID == Integer.MAX_VALUE) {
            mIsNewEvent = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports a screen view to analytics each time the fragment starts.
        PickerLightApplication.gaSendScreenViewEvent(EventInfoFragment.class.getCanonicalName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets onCreateOptionsMenu replace the activity's menu items with this screen's items.
        setHasOptionsMenu(true);

        mRootView = inflater.inflate(R.layout.fragment_event_info, container, false);

        // A fresh location database helper is created for each view creation.
        mLocationDatabase = new LocationDatabase(getActivity());

        etxtCustomer = (EditText) mRootView.findViewById(R.id.etxt_event_customer);
        etxtCustomerContact = (EditText) mRootView.findViewById(R.id.etxt_event_customer_contact);
        etxtEventType = (EditText) mRootView.findViewById(R.id.etxt_event_type);
        etxtEventNote = (EditText) mRootView.findViewById(R.id.etxt_event_note);
        etxtSetGPS = (EditText) mRootView.findViewById(R.id.etxt_event_gps);

        final TextView txtTimeFrom = (TextView) mRootView.findViewById(R.id.btn_event_time_picker_from);
        final TextView txtTimeUntil = (TextView) mRootView.findViewById(R.id.btn_event_time_picker_until);
        final TextView txtDate = (TextView) mRootView.findViewById(R.id.btn_event_date_picker);

        mFabOpenNotes = (FloatingActionButton) mRootView.findViewById(R.id.fab_open_notes);
        mFabOpenNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens notes for the current mEventID. For a new event that is not yet
                // registered, this is still the Integer.MAX_VALUE placeholder id.
                Intent intentNotes = new Intent(getActivity().getApplicationContext(), NotesActivity.class);
                intentNotes.putExtra("lt.renbevan.pickerlight.event_id", mEventID);
                startActivity(intentNotes);
            }
        });

        mFabTakePicture = (FloatingActionButton) mRootView.findViewById(R.id.fab_take_picture);
        mFabTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inserts an empty image entry into external media first, so that the camera has a
                // target URI to write into. onActivityResult then reads the photo from mImageUri.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From Camera");
                mImageUri = getActivity().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(cameraIntent, REQUEST_EVENT_IMAGES_TAKE_PICTURE);
            }
        });

        mFabEditCustomer = (FloatingActionButton) mRootView.findViewById(R.id.fab_edit_customer);
        mFabEditCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing needs a customer name in the field. The current id is saved to
                // mPrevCustomerId so that the customer can be reloaded once the editor returns.
                if (TextUtils.isEmpty(etxtCustomer.getText().toString().trim())) {
                    etxtCustomer.setError(getResources().getString(R.string.notification_customer_field_empty));
                    etxtCustomer.requestFocus();
                } else {
                    mPrevCustomerId = mCustomerID;
                    Intent editCustomerIntent = new Intent(getActivity().getApplicationContext(), CustomerActivity.class);
                    editCustomerIntent.putExtra("lt.renbevan.pickerlight.customer_id", mCustomerID)
                            .putExtra("lt.renbevan.pickerlight.is_customer_edit", true);
                    startActivityForResult(editCustomerIntent, REQUEST_CUSTOMER_DATA_MODIFICATION);
                }
            }
        });

        final Button btnContinueOrder = (Button) mRootView.findViewById(R.id.btn_event_continue);
        final Button btnFinishOrder = (Button) mRootView.findViewById(R.id.btn_event_finish);


        // Blocks the calling thread until setEventTabsStrip has stored a strip. Nothing in this
        // method sets it, so the setter must already have run.
        while (mTabsStrip == null) {
            // Wait until the tabs strip has been set
        }

        // With an active event, the finish button and all tabs are shown. Otherwise only the
        // continue button and the first tab are shown, until the event is registered or activated.
        if (((PickerLightApplication) getActivity().getApplication()).getActiveEvent() != null) {
            btnFinishOrder.setVisibility(View.VISIBLE);
            btnContinueOrder.setVisibility(View.GONE);
            if (mEventTabsAdapter.isFirstTabOnly()) {
                mEventTabsAdapter.setFirstTabOnly(false);
                mEventTabsAdapter.notifyDataSetChanged();
                mTabsStrip.notifyDataSetChanged();
            }
        } else {
            btnContinueOrder.setVisibility(View.VISIBLE);
            btnFinishOrder.setVisibility(View.GONE);
            mEventTabsAdapter.setFirstTabOnly(true);
            mEventTabsAdapter.notifyDataSetChanged();
            mTabsStrip.notifyDataSetChanged();
        }

        btnContinueOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every continue click marks the screen as editing, so the later getEvent call
                // stores the event as active.
                mIsForEditEvent = true;
                Integer customerContactID = null;
                // A contact id of 0 means no contact, and it is sent as null.
                if (mCustomerContactID != 0) customerContactID = mCustomerContactID;
                // Nothing is sent unless the customer, its country, its coordinates and the event
                // type all pass validation.
                if (validateRequiredField()) {
                    if (mIsNewEvent) {
                        // The timestamp is the date digits followed by the time digits, with the
                        // hyphens and colon removed. "yyyy-MM-dd" plus "HH:mm" gives
                        // "yyyyMMddHHmm": 8 + 4 = 12 characters, and substring(0, 12) requires at
                        // least that many. The name and the note are sent as typed.
                        registerEvent(etxtCustomer.getText().toString(), etxtEventNote.getText().toString(),
                                mCustomerID, customerContactID, mEventTypeID,
                                (txtDate.getText().toString().replace("-", "") +
                                        txtTimeFrom.getText().toString().replace("-", "").replace(":", "")).substring(0, 12));
                    } else if (mIsForEditEvent) {
                        // Reached only when the event is not new. Because mIsForEditEvent was set
                        // just above, this branch is taken every time, and it activates the
                        // existing event.
                        activateEvent(mEventID);
                    }
                }
            }
        });

        btnFinishOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing needs a note of at least five characters. A shorter note shows the
                // field error instead.
                String note = etxtEventNote.getText().toString();
                if (!TextUtils.isEmpty(note) && note.length() >= 5) {
                    String timeUntil = "";
                    Integer customerContactID = null;
                    if (mCustomerContactID != 0) customerContactID = mCustomerContactID;
                    // An end time is built only when the until button no longer shows its fixed
                    // dash-and-colon text; otherwise an empty end time is sent.
                    if (!txtTimeUntil.getText().toString().equals("\u2013\u2013:\u2013\u2013")) {
                        timeUntil = (txtDate.getText().toString().replace("-", "") +
                                txtTimeUntil.getText().toString().replace("-", "").replace(":", "")).substring(0, 12);
                    }

                    // Falls back to the loaded event's id when mEventID is still the MAX_VALUE
                    // sentinel.
                    modifyEvent(mEventID != Integer.MAX_VALUE ? mEventID : mEvent.getId(),
                            etxtCustomer.getText().toString(), etxtEventNote.getText().toString(),
                            mCustomerID, customerContactID, mEventTypeID,
                            (txtDate.getText().toString().replace("-", "") +
                                    txtTimeFrom.getText().toString().replace("-", "").replace(":", "")).substring(0, 12), timeUntil);

                } else {
                    etxtEventNote.setError(getResources().getString(R.string.notification_note_field_empty));
                    etxtEventNote.requestFocus();
                }
            }
        });

        // The pickers write their result back into the tapped view; see showTimePickerDialog.
        txtTimeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog(v);
            }
        });

        txtTimeUntil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog(v);
            }
        });

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v);
            }
        });

        // Tapping the customer field opens the customer list. dissableCustomerSelection removes
        // this listener once an event exists.
        etxtCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createCustomerFilterDialog();
            }
        });

        etxtCustomerContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createContactDialog();
            }
        });

        etxtEventType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createEventTypeDialog();
            }
        });

        // Called after the listeners and the tab state are set up, because loading an event may
        // hide customer selection and change the tabs.
        setEventValues();

        // Asks the network provider for one location update and delivers it to onLocationChanged.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        try {
            // From Android M on, the request runs only if at least one of the listed permissions
            // is granted. Earlier versions have no runtime check, so the request runs directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getActivity().checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                        || getActivity().checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
                        || getActivity().checkSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_GRANTED) {
                    locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
                    etxtSetGPS.setText(getResources().getString(R.string.notification_gps_waiting));
                }
            } else {
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
                etxtSetGPS.setText(getResources().getString(R.string.notification_gps_waiting));
            }
        } catch (SecurityException se) {
        }

        return mRootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items already in the menu before inflating this screen's menu. The notes and
        // gallery items get setVisible(true) only while an active event exists.
        menu.clear();
        inflater.inflate(R.menu.fragment_event_info_menu, menu);
        MenuItem notesMenuItem = menu.findItem(R.id.action_notes);
        MenuItem galleryMenuItem = menu.findItem(R.id.action_gallery);
        PickerLightApplication pickerLightApplication = null;
        // getActivity() can be null when the menu is rebuilt while the fragment is detached, so it
        // is checked before the application is read.
        if (getActivity() != null)
            pickerLightApplication = (PickerLightApplication) getActivity().getApplication();
        if (pickerLightApplication != null && pickerLightApplication.getActiveEvent() != null) {
            notesMenuItem.setVisible(true);
            galleryMenuItem.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_gallery:
                // Passes the event's three parallel image arrays and its id to the gallery. When
                // the gallery returns RESULT_OK, onActivityResult reloads the event so the image
                // lists are fresh.
                Intent intentGallery = new Intent(getActivity().getApplicationContext(), ItemGalleryActivity.class);
                intentGallery.putExtra("lt.renbevan.pickerlight.item_photos_ids", mEvent.getImagesIDs())
                        .putExtra("lt.renbevan.pickerlight.item_photos_versions", mEvent.getImagesVersions())
                        .putExtra("lt.renbevan.pickerlight.item_photos_notes", mEvent.getImagesNotes())
                        .putExtra("lt.renbevan.pickerlight.event_id", mEventID);
                startActivityForResult(intentGallery, REQUEST_EVENT_IMAGES_MODIFICATION);
                return true;
            case R.id.action_notes:
                // Same intent as the notes floating button.
                Intent intentNotes = new Intent(getActivity().getApplicationContext(), NotesActivity.class);
                intentNotes.putExtra("lt.renbevan.pickerlight.event_id", mEventID);
                startActivity(intentNotes);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Fills the form from an event whose times are 12-digit strings: characters 0–3 are the year,
     * 4–5 the month, 6–7 the day, 8–9 the hour and 10–11 the minute. For example, a start time
     * ending in "1430" sets the from button to "14:30". An empty end time leaves the until button
     * unchanged.
     */
    private void updateEventInfo(RenbevanEvent renbevanEvent) {

        // update date
        Button datePickerButton = (Button) mRootView.findViewById(R.id.btn_event_date_picker);
        datePickerButton.setText(renbevanEvent.getStartTime().substring(0, 4)
                + "-" + renbevanEvent.getStartTime().substring(4, 6)
                + "-" + renbevanEvent.getStartTime().substring(6, 8));

        // update from time
        Button timePickerFrom = (Button) mRootView.findViewById(R.id.btn_event_time_picker_from);
        timePickerFrom.setText(renbevanEvent.getStartTime().substring(8, 10)
                + ":" + renbevanEvent.getStartTime().substring(10, 12));

        // update until time
        if (!renbevanEvent.getEndTime().isEmpty()) {
            Button timePickerUntil = (Button) mRootView.findViewById(R.id.btn_event_time_picker_until);
            timePickerUntil.setText(renbevanEvent.getEndTime().substring(8, 10)
                    + ":" + renbevanEvent.getEndTime().substring(10, 12));
        }

        // A null customer name or contact name leaves that field as it is. In getEvent, the
        // contact names are null when the event has no contact.
        if (renbevanEvent.getCustomerName() != null) {
            EditText etxtCustomerName = (EditText) mRootView.findViewById(R.id.etxt_event_customer);
            etxtCustomerName.setText(renbevanEvent.getCustomerName());
        }
        if (renbevanEvent.getCustomerContactName() != null
                && renbevanEvent.getCustomerContactSurname() != null) {
            EditText etxtCustomerContact = (EditText) mRootView.findViewById(R.id.etxt_event_customer_contact);
            etxtCustomerContact.setText(renbevanEvent.getCustomerContactName() + " " +
                    renbevanEvent.getCustomerContactSurname());
        }

        EditText txtEventType = (EditText) mRootView.findViewById(R.id.etxt_event_type);
        txtEventType.setText(renbevanEvent.getEventTypeName());

        EditText txtEventNote = (EditText) mRootView.findViewById(R.id.etxt_event_note);
        // The note comes from the field mEvent, not from the parameter; getEvent passes mEvent
        // itself, so both are the same object there.
        txtEventNote.setText(mEvent.getDescription());
    }

    /**
     * Loads one event from the server and spreads it into mEvent, mSelectedCustomer, the selected
     * ids, the tabs adapter and the form. A progress indicator is shown first; the success path
     * hides it once the "Event" object is found.
     */
    public void getEvent(final int eventID) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);

        WSRequest.WSRequestListener wrGetEventListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.has("Event") &&
                            !jsonObject.isNull("Event")) {
                        JSONObject jsonEvent = jsonObject.getJSONObject("Event");
                        mainDashboardActivity.showProgress(false, true);

                        // Builds three arrays of the same length. Index n holds the id, the
                        // version and the note of the same file.
                        JSONArray eventImages = jsonEvent.getJSONArray("EventFiles");
                        int eventImagesIDs[] = new int[eventImages.length()];
                        String eventImagesVersions[] = new String[eventImages.length()];
                        String eventImagesNotes[] = new String[eventImages.length()];

                        for (int n = 0; n < eventImages.length(); n++) {
                            eventImagesIDs[n] = eventImages.getJSONObject(n).getInt("Id");
                            eventImagesVersions[n] = eventImages.getJSONObject(n).getString("Version");
                            eventImagesNotes[n] = eventImages.getJSONObject(n).getString("Note");
                        }

                        int customerContactID = 0;
                        String customerContactName = null;
                        String customerContactSurname = null;
                        // The contact is optional. Without one, the id stays 0 (which the finish
                        // click sends as null) and the name fields stay null.
                        if (!jsonEvent.isNull("CustomerContact")) {
                            customerContactID = jsonEvent.getJSONObject("CustomerContact").getInt("Id");
                            customerContactName = jsonEvent.getJSONObject("CustomerContact").getString("Name");
                            customerContactSurname = jsonEvent.getJSONObject("CustomerContact").getString("Surname");
                        }

                        mEvent = new RenbevanEvent(eventID,
                                jsonEvent.getString("StartTime"),
                                jsonEvent.getString("EndTime"),
                                jsonEvent.getJSONObject("Customer").getInt("Id"),
                                jsonEvent.getJSONObject("Customer").getString("Name"),
                                customerContactID,
                                customerContactName,
                                customerContactSurname,
                                jsonEvent.getString("Description"),
                                jsonEvent.getJSONObject("EventType").getInt("Id"),
                                jsonEvent.getJSONObject("EventType").getString("Name"),
                                eventImagesIDs,
                                eventImagesVersions,
                                eventImagesNotes);

                        // The coordinates flag is passed as true, so for a loaded event
                        // validateRequiredField does not show the missing-GPS dialog.
                        RenbevanCustomerInfo customerInfo = RenbevanObjectsSerializator.GetRenbevanCustomerInfoFromJSON(jsonEvent.getJSONObject("Customer"));
                        mSelectedCustomer = new RenbevanCustomerInfoPartial(customerInfo.customerId,
                                customerInfo.customerName,
                                customerInfo.customerCode,
                                customerInfo.customerCompanyCode,
                                customerInfo.customerAddress,
                                customerInfo.customerCity.name,
                                customerInfo.customerCountry.name,
                                true);

                        // Rebuilds the menu, so that notes and gallery appear once an active event
                        // is set.
                        mainDashboardActivity.invalidateOptionsMenu();

                        mFabOpenNotes.setVisibility(View.VISIBLE);
                        mFabTakePicture.setVisibility(View.VISIBLE);
                        // The selected ids are taken from the response, so a later finish sends
                        // the server's values unless the user changes them.
                        mCustomerID = jsonEvent.getJSONObject("Customer").getInt("Id");
                        mCustomerContactID = customerContactID;
                        mEventTypeID = jsonEvent.getJSONObject("EventType").getInt("Id");

                        mEventTabsAdapter.setCustomerID(mCustomerID);
                        updateEventInfo(mEvent);

                        // Stores the event as the application's active event after a register or a
                        // continue; onCreate and onCreateView check for it the next time.
                        if (mIsNewEvent || mIsForEditEvent) {
                            PickerLightApplication pickerLightApplication = (PickerLightApplication) getActivity().getApplication();
                            pickerLightApplication.setActiveEvent(mEvent);
                        }

                        PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(),
                                        "Order",
                                        "Result",
                                        "Get event success"
                        );
                    }
                } catch (Exception e) {
                    // Any missing key or parse error in the response ends up here as an error
                    // notification.
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject,
                        fragmentName,
                        "Get event failed",
                        mainDashboardActivity,
                        null
                );
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };
        WSRequest.getEventsEvent(getActivity().getApplicationContext(), eventID, wrGetEventListener);
    }


    /**
     * Closes the event on the server. On success, it uploads the stored location rows and then
     * asks ActiveEventCheck to fetch the active event again.
     */
    public void finishEvent(final int eventID) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);

        WSRequest.WSRequestListener wrFinishEventListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The upload request starts before the active event check. The rows are cleared
                // only in the upload's own success callback.
                registerDeviceLocationHistoryWsCall(mLocationDatabase.getLocationDataJSONArray());
                ActiveEventCheck activeEventCheck
                        = new ActiveEventCheck(mainDashboardActivity.getApplicationContext(),
                        mainDashboardActivity);
                activeEventCheck.getActiveEvent();
                mainDashboardActivity.showProgress(false, true);
                PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(),
                        "Order",
                        "Result",
                        "Finish event success"
                );
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject,
                        fragmentName,
                        "Finish event failed",
                        mainDashboardActivity,
                        null
                );
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };
        WSRequest.finishEvent(getActivity().getApplicationContext(), eventID, wrFinishEventListener);
    }

    /**
     * Sends the edited fields. On success it records the current location under "modify_crm_event"
     * and then calls finishEvent, so the finish button saves and closes the event in one flow.
     */
    public void modifyEvent(final int eventID, String name, String note, int customerId, Integer contactId,
                            int eventTypeId, String startTime, String endTime) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);

        WSRequest.WSRequestListener wrModifyEventListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Logs the coordinates held when the response arrives, which are 0.0 if no
                // location update has come in.
                mLocationDatabase.insetLocationData(
                        mLocationLatitude, mLocationLongitude,
                        mProvider, "modify_crm_event", eventID);

                finishEvent(eventID);
                PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(),
                        "Order",
                        "Result",
                        "Register event success"
                );
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject,
                        fragmentName,
                        "Register event failed",
                        mainDashboardActivity,
                        null
                );
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };
        WSRequest.modifyEvent(getActivity().getApplicationContext(), eventID, name, note, customerId,
                contactId, eventTypeId, startTime, endTime, wrModifyEventListener
        );
    }

    /**
     * Marks an existing event as active on the server. On success it shows all tabs, swaps the
     * buttons, moves the pager to the second page and reloads the event; because mIsForEditEvent
     * is set, that reload also stores it as active.
     */
    public void activateEvent(final int eventID) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);

        WSRequest.WSRequestListener wrActivateEventListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mEventTabsAdapter.setFirstTabOnly(false);
                mEventTabsAdapter.notifyDataSetChanged();
                mTabsStrip.notifyDataSetChanged();
                Button btnContinueOrder = (Button) mRootView.findViewById(R.id.btn_event_continue);
                btnContinueOrder.setVisibility(View.GONE);
                Button btnFinishOrder = (Button) mRootView.findViewById(R.id.btn_event_finish);
                btnFinishOrder.setVisibility(View.VISIBLE);
                // Index 1 is the second tab, which is shown only once first-tab-only mode has been
                // turned off just above.
                mViewPager.setCurrentItem(1);
                getEvent(eventID);
                PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(),
                        "Order",
                        "Result",
                        "Activate event success"
                );
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject,
                        fragmentName,
                        "Activate event failed",
                        mainDashboardActivity,
                        null
                );
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };
        WSRequest.activateEvent(getActivity().getApplicationContext(), eventID, wrActivateEventListener);
    }

    /**
     * Creates the event on the server. startTime is the 12-digit value built by the continue
     * click, and the contact is null when none was chosen.
     */
    public void registerEvent(String name, String note, int customerId,
                              Integer contactId, int eventTypeId, String startTime) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);

        WSRequest.WSRequestListener wrRegisterEventListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // The new id comes from the response. It replaces the MAX_VALUE sentinel
                    // before anything else uses it.
                    mEventID = jsonObject.getInt("EventId");
                    mEventTabsAdapter.setEventID(mEventID);
                    mEventTabsAdapter.setFirstTabOnly(false);
                    mEventTabsAdapter.notifyDataSetChanged();
                    mTabsStrip.notifyDataSetChanged();
                    Button btnContinueOrder = (Button) mRootView.findViewById(R.id.btn_event_continue);
                    btnContinueOrder.setVisibility(View.GONE);
                    Button btnFinishOrder = (Button) mRootView.findViewById(R.id.btn_event_finish);
                    btnFinishOrder.setVisibility(View.VISIBLE);
                    // Once registered, the event's customer can no longer be changed from this
                    // screen.
                    dissableCustomerSelection();
                    mViewPager.setCurrentItem(1);
                    // The location row is tied to the newly assigned id, so it must be written
                    // after mEventID is set.
                    mLocationDatabase.insetLocationData(
                            mLocationLatitude, mLocationLongitude,
                            mProvider, "register_crm_event", mEventID);
                    // Reloads the new event. Since mIsNewEvent is true, getEvent also stores it as
                    // the application's active event.
                    getEvent(mEventID);
                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
                // The progress indicator is hidden even when the try block failed.
                mainDashboardActivity.showProgress(false, true);
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject,
                        fragmentName,
                        "Register event failed",
                        mainDashboardActivity,
                        null
                );
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };
        WSRequest.registerEvent(getActivity().getApplicationContext(), name, note, customerId,
                contactId, eventTypeId, startTime, wrRegisterEventListener
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the customer editor returns OK, the customer and contact fields are cleared and
        // both caches are marked stale. The customer saved in mPrevCustomerId is then fetched
        // again, and that fetch refills the name field through customerSelected.
        if (requestCode == REQUEST_CUSTOMER_DATA_MODIFICATION) {
            if (resultCode == Activity.RESULT_OK) {
                etxtCustomer.getText().clear();
                etxtCustomerContact.getText().clear();
                mIsCustomerListValid = false;
                mIsCustomerContactListValid = false;
                getCustomerByID(mPrevCustomerId);
            }
        } else if (requestCode == REQUEST_NEW_CUSTOMER_ADDITION) {
            if (resultCode == Activity.RESULT_OK) {
                // A new customer only invalidates the caches, so the next opening of the list
                // dialog fetches again; the new customer is not selected.
                if (data.getBooleanExtra("lt.renbevan.pickerlight.customer_info_new_customer_added", false)) {
                    mIsCustomerListValid = false;
                    mIsCustomerContactListValid = false;
                }
            }
        } else if (requestCode == REQUEST_EVENT_IMAGES_MODIFICATION) {
            if (resultCode == Activity.RESULT_OK) {
                getEvent(mEventID);
            }
        } else if (requestCode == REQUEST_EVENT_IMAGES_TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Bitmap photo;
                    // A data URI in the camera result takes priority; otherwise the photo is read
                    // from the entry created before launch. Read errors are only logged.
                    if (data != null && data.getData() != null) {
                        photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                        saveImage(photo);
                    } else {
                        photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), mImageUri);
                        saveImage(photo);
                    }
                } catch (Exception e) {
                    LogUtils.LOGE(TAG, "onActivityResult(): ERROR taking photo - " + e);
                }
            }
        }
    }

    /**
     * Opens a full-screen customer picker. A cached list is shown only while it is valid;
     * otherwise getCustomers fetches one. Tapping a row calls customerSelected through the
     * adapter.
     */
    public void createCustomerFilterDialog() {
        mCustomerFilterListDialog = new Dialog(getActivity(), R.style.full_screen_dialog);
        mCustomerFilterListDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mCustomerFilterListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCustomerFilterListDialog.setContentView(R.layout.customers_filter_list_layout);

        final EditText customerFilter = (EditText) mCustomerFilterListDialog.findViewById(R.id.etxt_customer_list_filter);
        FloatingActionButton fabAddNewCustomer = (FloatingActionButton) mCustomerFilterListDialog.findViewById(R.id.fab_add_new_customer);
        FloatingActionButton fabGetAllCustomer = (FloatingActionButton) mCustomerFilterListDialog.findViewById(R.id.fab_get_customers_all);
        final ListView customerListView = (ListView) mCustomerFilterListDialog.findViewById(R.id.lv_customer_list);

        if (mCustomersInfoPartialArray != null && mIsCustomerListValid) {
            CustomerListAdapter customersListAdapter = new CustomerListAdapter(getActivity().getApplicationContext(),
                    mCustomersInfoPartialArray, EventInfoFragment.this);
            customerListView.setAdapter(customersListAdapter);
        } else {
            getCustomers(mCustomerFilterListDialog);
        }

        customerFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Typing filters the list through the adapter's filter. It does nothing until a
                // non-empty list exists and an adapter is attached.
                if (mCustomersInfoPartialArray != null && mCustomersInfoPartialArray.size() > 0) {
                    CustomerListAdapter customerListAdapter = (CustomerListAdapter) customerListView.getAdapter();
                    if (customerListAdapter != null && customerListAdapter.getFilter() != null)
                        customerListAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // "Get all" starts disabled. getCustomers enables it when its response arrives, and
        // getCustomersAll disables it again after loading the full list.
        fabGetAllCustomer.setEnabled(false);
        fabGetAllCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCustomersAll(mCustomerFilterListDialog);
            }
        });

        customerListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard. Returning false lets the list still handle
                // the scroll or tap.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(customerFilter.getWindowToken(), 0);
                return false;
            }
        });

        fabAddNewCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding a customer closes the picker. onActivityResult invalidates the caches
                // when the new-customer flag comes back.
                Intent addCustomerIntent = new Intent(getActivity().getApplicationContext(), CustomerActivity.class);
                startActivityForResult(addCustomerIntent, REQUEST_NEW_CUSTOMER_ADDITION);
                mCustomerFilterListDialog.dismiss();
            }
        });

        mCustomerFilterListDialog.show();

    }

    @Override
    public void customerSelected(RenbevanCustomerInfoPartial selectedCustomer) {
        etxtCustomer.setText(selectedCustomer.getName());
        etxtCustomer.setError(null);
        mCustomerID = selectedCustomer.getId();
        // The tabs adapter receives the new customer id so that its other tabs work with the same
        // customer.
        mEventTabsAdapter.setCustomerID(mCustomerID);
        mSelectedCustomer = selectedCustomer;
        mCustomerContactID = 0;
        mIsCustomerContactListValid = false;
        mCustomerFilterListDialog.dismiss();
    }

    /**
     * Fetches the customer list into the open dialog. The list arrives as Base64 text in
     * ResultStatus.CR, which Utils.decompressJSON turns back into JSON. If CR is null or
     * decompression returns null, the list stays empty and no adapter is set.
     */
    public void getCustomers(final Dialog customerFilterDialog) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        customerFilterDialog.findViewById(R.id.progress_frame).setVisibility(View.VISIBLE);

        WSRequest.WSRequestListener wrFindCustomerListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    customerFilterDialog.findViewById(R.id.fab_get_customers_all).setEnabled(true);
                    // A new list replaces the old one on every response, before parsing, even if
                    // it ends up empty.
                    mCustomersInfoPartialArray = new ArrayList<>();
                    if (!jsonObject.getJSONObject("ResultStatus").isNull("CR")) {
                        JSONObject decompressedJsonObject =
                                Utils.decompressJSON(Base64.decode(jsonObject.getJSONObject("ResultStatus")
                                        .getString("CR"), Base64.DEFAULT));
                        if (decompressedJsonObject != null) {
                            if (!decompressedJsonObject.isNull("Customers") &&
                                    decompressedJsonObject.getJSONArray("Customers").length() > 0) {
                                JSONArray jsonCustomersArray = decompressedJsonObject.getJSONArray("Customers");
                                for (int i = 0; i < jsonCustomersArray.length(); i++) {
                                    mCustomersInfoPartialArray.add(
                                            RenbevanObjectsSerializator.GetRenbevanCustomerInfoPartialFromJSON(
                                                    jsonCustomersArray.getJSONObject(i))
                                    );
                                }
                                ListView customerListView = (ListView) customerFilterDialog.findViewById(R.id.lv_customer_list);

                                CustomerListAdapter customerListAdapter = new CustomerListAdapter(
                                        getActivity().getApplicationContext(), mCustomersInfoPartialArray,
                                        EventInfoFragment.this);
                                customerListView.setAdapter(customerListAdapter);

                                // The cache counts as valid only after a non-empty list has been
                                // shown. An empty result shows the no-customers text and hides the
                                // filter instead.
                                mIsCustomerListValid = true;
                            } else {
                                TextView txtNoCustomers = (TextView) customerFilterDialog.findViewById(R.id.txt_no_customers);
                                EditText etCustomerFilter = (EditText) customerFilterDialog.findViewById(R.id.etxt_customer_list_filter);
                                txtNoCustomers.setVisibility(View.VISIBLE);
                                etCustomerFilter.setVisibility(View.GONE);
                            }
                        }
                    }
                    customerFilterDialog.findViewById(R.id.progress_frame).setVisibility(View.GONE);

                    PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(),
                            "Order",
                            "Result",
                            "Get customers success"
                    );

                } catch (Exception e) {
                    customerFilterDialog.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                customerFilterDialog.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject,
                        fragmentName,
                        "Get customers failed",
                        mainDashboardActivity,
                        null
                );
            }

            @Override
            public void onError(String message) {
                customerFilterDialog.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };
        // The empty string is passed as the request's text argument.
        WSRequest.getCompressedCustomerList(getActivity().getApplicationContext(), "", wrFindCustomerListener);
    }

    /**
     * Same parsing and display as getCustomers, but for the full customer list. It disables "Get
     * all" after a response and hides the progress frame before parsing.
     */
    public void getCustomersAll(final Dialog customerFilterDialog) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        customerFilterDialog.findViewById(R.id.progress_frame).setVisibility(View.VISIBLE);

        WSRequest.WSRequestListener wrFindCustomerListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    customerFilterDialog.findViewById(R.id.fab_get_customers_all).setEnabled(false);
                    customerFilterDialog.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                    mCustomersInfoPartialArray = new ArrayList<>();
                    if (!jsonObject.getJSONObject("ResultStatus").isNull("CR")) {
                        JSONObject decompressedJsonObject =
                                Utils.decompressJSON(Base64.decode(jsonObject.getJSONObject("ResultStatus")
                                        .getString("CR"), Base64.DEFAULT));
                        if (decompressedJsonObject != null) {
                            if (!decompressedJsonObject.isNull("Customers") &&
                                    decompressedJsonObject.getJSONArray("Customers").length() > 0) {
                                JSONArray jsonCustomersArray = decompressedJsonObject.getJSONArray("Customers");
                                for (int i = 0; i < jsonCustomersArray.length(); i++) {
                                    mCustomersInfoPartialArray.add(
                                            RenbevanObjectsSerializator.GetRenbevanCustomerInfoPartialFromJSON(
                                                    jsonCustomersArray.getJSONObject(i))
                                    );
                                }
                                ListView customerListView = (ListView) customerFilterDialog.findViewById(R.id.lv_customer_list);

                                CustomerListAdapter customerListAdapter = new CustomerListAdapter(
                                        getActivity().getApplicationContext(), mCustomersInfoPartialArray,
                                        EventInfoFragment.this);
                                customerListView.setAdapter(customerListAdapter);

                                mIsCustomerListValid = true;
                            } else {
                                TextView txtNoCustomers = (TextView) customerFilterDialog.findViewById(R.id.txt_no_customers);
                                EditText etCustomerFilter = (EditText) customerFilterDialog.findViewById(R.id.etxt_customer_list_filter);
                                txtNoCustomers.setVisibility(View.VISIBLE);
                                etCustomerFilter.setVisibility(View.GONE);
                            }
                        }
                    }
                    PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(),
                            "Order",
                            "Result",
                            "Get customers success"
                    );

                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                customerFilterDialog.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject,
                        fragmentName,
                        "Get customers failed",
                        mainDashboardActivity,
                        null
                );
            }

            @Override
            public void onError(String message) {
                customerFilterDialog.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };
        WSRequest.getCompressedCustomerListAll(getActivity().getApplicationContext(), "", wrFindCustomerListener);
    }

    /**
     * Fetches one customer and turns it into a partial record. Company code is always empty, a
     * null City or Country becomes "", and the coordinates flag is true only when Address has a
     * GPS object. The record then goes through the same path as a selection from the list.
     */
    public void getCustomerByID(int customerID) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardActivity.showProgress(true, true);

        WSRequest.WSRequestListener wrCustomerInfoListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONObject customer = jsonObject.getJSONObject("Customer");
                    JSONObject address = customer.getJSONObject("Address");
                    JSONObject gps = address.optJSONObject("GPS");
                    boolean hasGps = gps != null;

                    RenbevanCustomerInfoPartial info = new RenbevanCustomerInfoPartial(customer.getInt("Id"),
                            customer.getString("Name"),
                            customer.getString("Code"),
                            "",
                            address.getString("Address"),
                            address.isNull("City") ? "" : address.getJSONObject("City").getString("Name"),
                            address.isNull("Country") ? "" : address.getJSONObject("Country").getString("Name"),
                            hasGps );

                    customerSelected(info);

                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                } finally {
                    // The finally block hides the progress indicator whether parsing succeeded or
                    // threw.
                    mainDashboardActivity.showProgress(false, false);
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject,
                        fragmentName,
                        "Register event failed",
                        mainDashboardActivity,
                        null
                );
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };
        WSRequest.getCustomerInfo(getActivity().getApplicationContext(), customerID, wrCustomerInfoListener);
    }

    /**
     * Opens a full-screen contact picker for the current customer. Cached contacts are reused only
     * while they are valid; otherwise they are fetched for mCustomerID, which is 0 when no
     * customer is selected.
     */
    public void createContactDialog() {
        mContactListDialog = new Dialog(getActivity(), R.style.full_screen_dialog);
        mContactListDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mContactListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContactListDialog.setContentView(R.layout.contacts_list_layout);

        TextView txtNoContacts = (TextView) mContactListDialog.findViewById(R.id.txt_no_contacts);
        ListView contactListView = (ListView) mContactListDialog.findViewById(R.id.lv_contact_list);
        FrameLayoutIntercept frameLayoutIntercept = (FrameLayoutIntercept) mContactListDialog.findViewById(R.id.progress_frame);

        if (mCustomerContactsArray != null && mIsCustomerContactListValid) {
            ContactsListAdapter contactsListAdapter = new ContactsListAdapter(getActivity().getApplicationContext(),
                    mCustomerContactsArray, EventInfoFragment.this);
            contactListView.setAdapter(contactsListAdapter);
        } else {
            getCustomerContacts(contactListView, frameLayoutIntercept, txtNoContacts, mCustomerID);
        }

        mContactListDialog.show();
    }

    @Override
    public void contactSelected(RenbevanCustomerContact selectedContact) {
        etxtCustomerContact.setText(selectedContact.contactName + " " + selectedContact.contactSurname);
        mCustomerContactID = selectedContact.contactId;
        mContactListDialog.dismiss();
    }

    /**
     * Fetches contacts from the plain "Contacts" array into the given dialog views. Only a
     * non-empty array marks the cache valid; an empty one shows the no-contacts text.
     */
    public void getCustomerContacts(final ListView contactsListView, final FrameLayoutIntercept contactListProgressFrame,
                                    final TextView txtNoContacts, int customerId) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        contactListProgressFrame.setVisibility(View.VISIBLE);

        WSRequest.WSRequestListener wrCustomerContactsListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    mCustomerContactsArray = new ArrayList<>();
                    if (!jsonObject.isNull("Contacts") && jsonObject.getJSONArray("Contacts").length() > 0) {
                        JSONArray jsonCustomerContactsArray = jsonObject.getJSONArray("Contacts");
                        for (int i = 0; i < jsonCustomerContactsArray.length(); i++) {
                            mCustomerContactsArray.add(
                                    RenbevanObjectsSerializator.GetRenbevanCustomerContactFromJSON(jsonCustomerContactsArray.getJSONObject(i))
                            );
                        }

                        ContactsListAdapter contactsListAdapter = new ContactsListAdapter(
                                getActivity().getApplicationContext(), mCustomerContactsArray, EventInfoFragment.this);
                        contactsListView.setAdapter(contactsListAdapter);

                        mIsCustomerContactListValid = true;

                    } else {
                        txtNoContacts.setVisibility(View.VISIBLE);
                    }
                    contactListProgressFrame.setVisibility(View.GONE);

                    PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(),
                            "Order",
                            "Result",
                            "Get customer contacts success"
                    );

                } catch (Exception e) {
                    contactListProgressFrame.setVisibility(View.GONE);
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                contactListProgressFrame.setVisibility(View.GONE);
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject,
                        fragmentName,
                        "Get customer contact info failed",
                        mainDashboardActivity,
                        null
                );
            }

            @Override
            public void onError(String message) {
                contactListProgressFrame.setVisibility(View.GONE);
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };
        WSRequest.getCustomerContactInfo(getActivity().getApplicationContext(), customerId, wrCustomerContactsListener);
    }

    /**
     * Opens the event type picker. Unlike customers and contacts, event types have no validity
     * flag: once fetched, the list is reused for the fragment's lifetime, even if it came back
     * empty.
     */
    public void createEventTypeDialog() {
        mEventTypeListDialog = new Dialog(getActivity(), R.style.full_screen_dialog);
        mEventTypeListDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mEventTypeListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mEventTypeListDialog.setContentView(R.layout.event_type_list_layout);

        TextView txtNoEventTypes = (TextView) mEventTypeListDialog.findViewById(R.id.txt_no_event_types);
        ListView eventTypeListView = (ListView) mEventTypeListDialog.findViewById(R.id.lv_event_types_list);
        FrameLayoutIntercept frameLayoutIntercept = (FrameLayoutIntercept) mEventTypeListDialog.findViewById(R.id.progress_frame);

        if (mEventTypesArray == null) {
            getEventTypes(eventTypeListView, frameLayoutIntercept, txtNoEventTypes);
        } else {
            EventTypesListAdapter eventTypesListAdapter = new EventTypesListAdapter(getActivity().getApplicationContext(),
                    mEventTypesArray, EventInfoFragment.this);
            eventTypeListView.setAdapter(eventTypesListAdapter);
        }

        mEventTypeListDialog.show();
    }

    @Override
    public void eventTypeSelected(RenbevanEventType eventType) {
        etxtEventType.setText(eventType.eventTypeName);
        etxtEventType.setError(null);
        mEventTypeID = eventType.eventTypeID;
        mEventTypeListDialog.dismiss();
    }

    /**
     * Loads event types from Id, Code and Name fields into mEventTypesArray and attaches an
     * adapter, or shows the no-types text when the array is null or empty.
     */
    public void getEventTypes(final ListView eventTypeListView, final FrameLayoutIntercept customerListProgressFrame,
                              final TextView txtNoEventTypes) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        customerListProgressFrame.setVisibility(View.VISIBLE);

        WSRequest.WSRequestListener wrEventTypesListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // The field becomes non-null as soon as a response arrives, so
                    // createEventTypeDialog will not fetch again.
                    mEventTypesArray = new ArrayList<>();
                    if (!jsonObject.isNull("EventTypes") && jsonObject.getJSONArray("EventTypes").length() > 0) {
                        JSONArray jsonEventTypesArray = jsonObject.getJSONArray("EventTypes");
                        for (int i = 0; i < jsonEventTypesArray.length(); i++) {
                            mEventTypesArray.add(new RenbevanEventType(
                                    jsonEventTypesArray.getJSONObject(i).getInt("Id"),
                                    jsonEventTypesArray.getJSONObject(i).getString("Code"),
                                    jsonEventTypesArray.getJSONObject(i).getString("Name"))
                            );
                        }
                        EventTypesListAdapter eventTypesListAdapter = new EventTypesListAdapter(
                                getActivity().getApplicationContext(), mEventTypesArray,
                                EventInfoFragment.this);
                        eventTypeListView.setAdapter(eventTypesListAdapter);
                    } else {
                        txtNoEventTypes.setVisibility(View.VISIBLE);
                    }
                    customerListProgressFrame.setVisibility(View.GONE);

                    PickerLightApplication.gaSendEvent(FindCustomerFragment.class.getCanonicalName(),
                            "Order",
                            "Result",
                            "Get event types success"
                    );
                } catch (Exception e) {
                    customerListProgressFrame.setVisibility(View.GONE);
                    RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                customerListProgressFrame.setVisibility(View.GONE);
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject,
                        fragmentName,
                        "Get event types failed",
                        mainDashboardActivity,
                        null
                );
            }

            @Override
            public void onError(String message) {
                customerListProgressFrame.setVisibility(View.GONE);
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };
        WSRequest.getEventsEventTypes(getActivity().getApplicationContext(), wrEventTypesListener);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure: customer text, customer
     * country, customer coordinates, then event type. For example, a customer without GPS shows
     * the dialog, and the event type is not checked. The first three checks need mSelectedCustomer
     * to be set.
     */
    public boolean validateRequiredField() {
        boolean fieldsValid = true;

        etxtEventNote.getText().toString().trim();

        if (TextUtils.isEmpty(etxtCustomer.getText().toString().trim())) {
            etxtCustomer.setError(getResources().getString(R.string.notification_customer_field_empty));
            etxtCustomer.requestFocus();
            fieldsValid = false;
        } else if(mSelectedCustomer.getCountry().isEmpty()) {
            etxtCustomer.setError(getResources().getString(R.string.notification_customer_country_unspecified));
            etxtCustomer.requestFocus();
            fieldsValid = false;
        } else if(!mSelectedCustomer.isHasCoordinates()){
            showCustomerGPSErrorDialog();
            fieldsValid = false;
        }
        else if (TextUtils.isEmpty(etxtEventType.getText().toString().trim())){
            etxtEventType.setError(getResources().getString(R.string.notification_event_type_field_empty));
            etxtEventType.requestFocus();
            fieldsValid = false;
        }
        return fieldsValid;
    }

    /**
     * For a known event, loads it from the server and locks customer selection. For a new event,
     * fills the date and the from time with the current moment and restricts the tabs to the first
     * one.
     */
    public void setEventValues() {
        if (mEvent != null) {
            getEvent(mEvent.getId());
            dissableCustomerSelection();
        } else if (mEventID != Integer.MAX_VALUE) {
            getEvent(mEventID);
            dissableCustomerSelection();
        } else {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            // Calendar months count from 0, hence the +1. The date is written as year-month-day
            // with hyphens, which the continue click strips back out.
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            ((TextView) mRootView.findViewById(R.id.btn_event_time_picker_from))
                    .setText(new StringBuilder().append(hourOfDay > 9 ? hourOfDay : "0" + hourOfDay)
                            .append(":")
                            .append(minute > 9 ? minute : "0" + minute)
                            .toString());

            ((TextView) mRootView.findViewById(R.id.btn_event_date_picker))
                    .setText(new StringBuilder().append(year).append("-")
                            .append(month > 9 ? month : "0" + month).append("-")
                            .append(day > 9 ? day : "0" + day)
                            .toString());

            mEventTabsAdapter.setFirstTabOnly(true);
            mEventTabsAdapter.notifyDataSetChanged();
            mTabsStrip.notifyDataSetChanged();
        }
    }

    /**
     * Removes the click listener so the customer picker can no longer open, and greys the text to
     * show this.
     */
    public void dissableCustomerSelection() {
        etxtCustomer.setOnClickListener(null);
        etxtCustomer.setTextColor(ContextCompat.getColor(getContext(), R.color.item_hint_color));
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            mLocationLatitude = location.getLatitude();
            mLocationLongitude = location.getLongitude();
            mProvider = location.getProvider();

            // Skipped when the fragment is detached. An IOException from the geocoder, or an empty
            // result, leaves the waiting text in place.
            if (getActivity() != null && Locale.getDefault() != null) {
                Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                List<Address> addresses;
                try {
                    addresses = geocoder.getFromLocation(location.getLatitude(),
                            location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        etxtSetGPS.setText(addresses.get(0).getAddressLine(0));
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_gps_disabled_body)
                .setTitle(R.string.dialog_gps_disabled_title);
        builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(settingsIntent);
            }
        });
        builder.setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Uploads the stored location rows. The table is cleared only on success, so after a failed
     * upload the rows remain and are sent again with the next finish.
     */
    public void registerDeviceLocationHistoryWsCall(JSONArray locationArray) {
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();

        WSRequest.WSRequestListener wrLocationHistoryListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mLocationDatabase.clearLocationTable();
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject,
                        fragmentName,
                        "Set event location history failed",
                        mainDashboardActivity,
                        null
                );
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
            }
        };
        WSRequest.registerDeviceLocationHistory(getActivity().getApplicationContext(),
                locationArray, wrLocationHistoryListener);
    }

    public void saveImage(Bitmap newPhoto) {
        // The file name joins the event id and Utils.getDate(). The image is sent as type
        // "crm_event" with an empty note.
        String fileName = "gallery_id_" + mEventID +"_image_nr_" + Utils.getDate() + ".jpg";
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();

        WSRequest.addImage(getActivity().getApplicationContext(),
                "crm_event",
                mEventID,
                newPhoto,
                fileName,
                "",
                new WSRequest.WSRequestListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // The toast is wrapped in try because the fragment may be detached
                            // when the response arrives, and then getActivity() gives no context.
                            Toast.makeText(getActivity(), "Image saved.", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onWrongResultStatus(JSONObject jsonObject) {
                        RenbevanErrorHandler.onWrongWsResultStatus(jsonObject,
                                fragmentName,
                                "Save new image failed",
                                mainDashboardActivity,
                                null
                        );
                    }

                    @Override
                    public void onError(String message) {
                        RenbevanErrorHandler.exceptionErrorNotification(mainDashboardActivity, message);
                    }
                });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(5);
        }
    }

    @Override
    public void onReturnFromBackPress() {
        ((MainDashboardActivity) getActivity()).onSectionAttached(5);
    }

    @Override
    public void onLeaveFromBackPress() {
        getActivity().invalidateOptionsMenu();
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(5);
    }

    /**
     * The picker writes its result into the view it was opened from. The cast requires that view
     * to be a Button, although the views are looked up as TextView.
     */
    public void showTimePickerDialog(View v) {
        TimePickerFragment newFragment = new TimePickerFragment();
        newFragment.setOrignButton((Button) v);
        newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
    }

    /**
     * Same as the time picker, for the date button; the chosen date is written as the button's
     * text.
     */
    public void showDatePickerDialog(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setOrignButton((Button) v);
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    /**
     * Shown by validation when the selected customer has no coordinates. OK only closes the
     * dialog, and nothing is sent.
     */
    public void showCustomerGPSErrorDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_no_customer_gps_body)
                .setTitle(R.string.dialog_no_customer_gps_title);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


}
