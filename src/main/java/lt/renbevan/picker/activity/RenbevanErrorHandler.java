/*
 * Shows error and notice messages in a sliding drawer that each host activity's layout provides
 * under notification_slider_layout, holding a title, a body, an OK button and a cancel button.
 * Every method looks those views up, calls the activity's showProgress and showLockBackground,
 * fills in the texts, shows only OK and opens the drawer; OK closes it and removes the lock again.
 * The overloads differ by activity type because they call that activity's own methods, and only
 * the MainDashboardActivity variants also switch setDrawerState off while the notice is open and
 * back on from OK. onWrongWsResultStatus reads the message out of a web service result and falls
 * back to the exception notice when that fails.
 */
package lt.renbevan.picker.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hollowsoft.slidingdrawer.SlidingDrawer;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.utils.RenbevanObjectsSerializator;
import lt.renbevan.picker.utils.Utils;

import org.json.JSONObject;

/**
 * Holds no state; every method is static and works only on the views of the activity passed in.
 * Because those views are reused, each call replaces the OK listener set by the previous call.
 */
public class RenbevanErrorHandler {

    /**
     * Expects ODataResult to carry a "ResultStatus" object, from which GetErrorMessageFromJSON
     * takes the message. If the key is missing, getJSONObject throws, and the catch below shows
     * the exception notice with ex.getMessage() instead; in that path okayListener is never
     * called, because the exception notice takes no listener. The analytics event is sent after
     * the try block, so it goes out on both paths.
     */
    public static void onWrongWsResultStatus (JSONObject ODataResult, String AnalyticsFragmentName, String AnalyticsLabel, final MainDashboardActivity activity, final View.OnClickListener okayListener) {

        try {
            // Done inside the try so that any failure here also ends in the exception notice.
            Utils.hideSoftKeyboard(activity);
            JSONObject ODataResultStatus= ODataResult.getJSONObject("ResultStatus");
            wsErrorNotification(activity, RenbevanObjectsSerializator.GetErrorMessageFromJSON(ODataResultStatus).message, okayListener) ;
        } catch (Exception ex) { exceptionErrorNotification(activity, ex.getMessage());ex.printStackTrace(); }
        // The caller's fragment name and label are passed through with the fixed strings "On wrong
        // WS result" and "Result".
        PickerLightApplication.gaSendEvent(AnalyticsFragmentName, "On wrong WS result", "Result", AnalyticsLabel);
    }

    /**
     * Same flow as the MainDashboardActivity overload; the notice it opens leaves setDrawerState
     * untouched.
     */
    public static void onWrongWsResultStatus (JSONObject ODataResult, String AnalyticsFragmentName, String AnalyticsLabel, final ItemAddActivity activity, final View.OnClickListener okayListener) {

        try {
            Utils.hideSoftKeyboard(activity);
            JSONObject ODataResultStatus= ODataResult.getJSONObject("ResultStatus");
            wsErrorNotification(activity, RenbevanObjectsSerializator.GetErrorMessageFromJSON(ODataResultStatus).message, okayListener) ;
        } catch (Exception ex) { exceptionErrorNotification(activity, ex.getMessage());ex.printStackTrace(); }
        PickerLightApplication.gaSendEvent(AnalyticsFragmentName, "On wrong WS result", "Result", AnalyticsLabel);
    }

    /**
     * Same flow for CustomerActivity; only the notice overload picked by the activity type
     * differs.
     */
    public static void onWrongWsResultStatus (JSONObject ODataResult, String AnalyticsFragmentName, String AnalyticsLabel, final CustomerActivity activity, final View.OnClickListener okayListener) {

        try {
            Utils.hideSoftKeyboard(activity);
            JSONObject ODataResultStatus= ODataResult.getJSONObject("ResultStatus");
            wsErrorNotification(activity, RenbevanObjectsSerializator.GetErrorMessageFromJSON(ODataResultStatus).message, okayListener) ;
        } catch (Exception ex) { exceptionErrorNotification(activity, ex.getMessage());ex.printStackTrace(); }
        PickerLightApplication.gaSendEvent(AnalyticsFragmentName, "On wrong WS result", "Result", AnalyticsLabel);
    }


    /**
     * Same flow for NotesActivity; okayListener is reached only when the "ResultStatus" parse
     * succeeds.
     */
    public static void onWrongWsResultStatus (JSONObject ODataResult, String AnalyticsFragmentName, String AnalyticsLabel, final NotesActivity activity, final View.OnClickListener okayListener) {

        try {
            Utils.hideSoftKeyboard(activity);
            JSONObject ODataResultStatus= ODataResult.getJSONObject("ResultStatus");
            wsErrorNotification(activity, RenbevanObjectsSerializator.GetErrorMessageFromJSON(ODataResultStatus).message, okayListener) ;
        } catch (Exception ex) { exceptionErrorNotification(activity, ex.getMessage());ex.printStackTrace(); }
        PickerLightApplication.gaSendEvent(AnalyticsFragmentName, "On wrong WS result", "Result", AnalyticsLabel);
    }




    /**
     * Puts the server's message into the notification_error_body resource as its format argument.
     * It does not hide the soft keyboard itself; onWrongWsResultStatus does that before calling
     * it. okayListener may be null.
     */
    public static void wsErrorNotification(final MainDashboardActivity activity, String errorMessage, final View.OnClickListener okayListener) {

        // All later lookups go through this drawer, so the activity's layout must contain
        // notification_slider_layout with all four child views.
        final SlidingDrawer slidingDrawer = (SlidingDrawer) activity.findViewById(R.id.notification_slider_layout);
        final Button btnNotificationOK = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
        final Button btnNotificationCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
        final TextView txtNotificationTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
        final TextView txtNotificationBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

        activity.showProgress(false, true);
        // Paired with setDrawerState(true) in the OK handler; if one of the two is changed, the
        // other must change with it.
        activity.setDrawerState(false);
        // The lock background stays up until OK is pressed; nothing else in this class removes it.
        activity.showLockBackground(true);

        txtNotificationTitle.setText(activity.getResources().getString(R.string.notification_error_title));
        txtNotificationBody.setText(activity.getResources().getString(R.string.notification_error_body, errorMessage));

        btnNotificationOK.setVisibility(View.VISIBLE);
        btnNotificationOK.setText(activity.getResources().getString(R.string.notification_error_button_ok));
        // setOnClickListener replaces any listener left by an earlier notice on the same button,
        // so only the newest notice's handler runs.
        btnNotificationOK.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order on OK: close the drawer, remove the lock, restore the drawer
                        // state, then run the caller's listener. The UI is therefore already
                        // unlocked when that listener runs, and it can open another notice.
                        slidingDrawer.animateClose();
                        activity.showLockBackground(false);
                        activity.setDrawerState(true);
                        if(okayListener != null)
                            okayListener.onClick(v);
                    }
                }
        );
        // The cancel button is hidden on every call because the same drawer views are reused and
        // this notice offers only OK.
        btnNotificationCancel.setVisibility(View.GONE);
        // Opened last, after the texts and the OK listener are in place.
        slidingDrawer.animateOpen();
    }

    /**
     * Like the MainDashboardActivity version but with no setDrawerState calls on either side; the
     * OK handler only closes the drawer, removes the lock and then calls okayListener if it is not
     * null.
     */
    public static void wsErrorNotification(final ItemAddActivity activity, String errorMessage, final View.OnClickListener okayListener) {

        final SlidingDrawer slidingDrawer = (SlidingDrawer) activity.findViewById(R.id.notification_slider_layout);
        final Button btnNotificationOK = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
        final Button btnNotificationCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
        final TextView txtNotificationTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
        final TextView txtNotificationBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

        activity.showProgress(false, true);
        activity.showLockBackground(true);

        txtNotificationTitle.setText(activity.getResources().getString(R.string.notification_error_title));
        txtNotificationBody.setText(activity.getResources().getString(R.string.notification_error_body, errorMessage));

        btnNotificationOK.setVisibility(View.VISIBLE);
        btnNotificationOK.setText(activity.getResources().getString(R.string.notification_error_button_ok));
        btnNotificationOK.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The drawer closes before the lock is removed, and the caller's listener
                        // runs last, as in the other overloads.
                        slidingDrawer.animateClose();
                        activity.showLockBackground(false);
                        if(okayListener != null)
                            okayListener.onClick(v);
                    }
                }
        );
        btnNotificationCancel.setVisibility(View.GONE);
        slidingDrawer.animateOpen();
    }

    /**
     * CustomerActivity variant: same steps as the ItemAddActivity version, with the message
     * formatted into notification_error_body.
     */
    public static void wsErrorNotification(final CustomerActivity activity, String errorMessage, final View.OnClickListener okayListener) {

        final SlidingDrawer slidingDrawer = (SlidingDrawer) activity.findViewById(R.id.notification_slider_layout);
        final Button btnNotificationOK = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
        final Button btnNotificationCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
        final TextView txtNotificationTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
        final TextView txtNotificationBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

        activity.showProgress(false, true);
        activity.showLockBackground(true);

        txtNotificationTitle.setText(activity.getResources().getString(R.string.notification_error_title));
        txtNotificationBody.setText(activity.getResources().getString(R.string.notification_error_body, errorMessage));

        btnNotificationOK.setVisibility(View.VISIBLE);
        btnNotificationOK.setText(activity.getResources().getString(R.string.notification_error_button_ok));
        btnNotificationOK.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes, unlocks, then passes the click on to okayListener when one was
                        // given.
                        slidingDrawer.animateClose();
                        activity.showLockBackground(false);
                        if(okayListener != null)
                            okayListener.onClick(v);
                    }
                }
        );
        btnNotificationCancel.setVisibility(View.GONE);
        slidingDrawer.animateOpen();
    }


    /**
     * NotesActivity variant: same steps as the ItemAddActivity version.
     */
    public static void wsErrorNotification(final NotesActivity activity, String errorMessage, final View.OnClickListener okayListener) {

        final SlidingDrawer slidingDrawer = (SlidingDrawer) activity.findViewById(R.id.notification_slider_layout);
        final Button btnNotificationOK = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
        final Button btnNotificationCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
        final TextView txtNotificationTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
        final TextView txtNotificationBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

        activity.showProgress(false, true);
        activity.showLockBackground(true);

        txtNotificationTitle.setText(activity.getResources().getString(R.string.notification_error_title));
        txtNotificationBody.setText(activity.getResources().getString(R.string.notification_error_body, errorMessage));

        btnNotificationOK.setVisibility(View.VISIBLE);
        btnNotificationOK.setText(activity.getResources().getString(R.string.notification_error_button_ok));
        btnNotificationOK.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingDrawer.animateClose();
                        activity.showLockBackground(false);
                        if(okayListener != null)
                            okayListener.onClick(v);
                    }
                }
        );
        // Only OK is offered, so cancel is hidden on each call.
        btnNotificationCancel.setVisibility(View.GONE);
        slidingDrawer.animateOpen();
    }


    /**
     * Same drawer layout as wsErrorNotification, but it takes no listener: OK only closes the
     * drawer and restores the lock and drawer state. It is the fallback used by
     * onWrongWsResultStatus, with the exception text as the message.
     */
    public static void exceptionErrorNotification(final MainDashboardActivity activity, String errorMessage) {
        final SlidingDrawer slidingDrawer=(SlidingDrawer)activity.findViewById(R.id.notification_slider_layout);
        final Button btnNotificationOK = (Button)slidingDrawer.findViewById(R.id.btn_notification_ok);
        final Button btnNotificationCancel = (Button)slidingDrawer.findViewById(R.id.btn_notification_cancel);
        final TextView txtNotificationTitle = (TextView)slidingDrawer.findViewById(R.id.txt_notification_title);
        final TextView txtNotificationBody = (TextView)slidingDrawer.findViewById(R.id.txt_notification_body);

        activity.showProgress(false, true);
        activity.setDrawerState(false);
        // Hides the soft keyboard itself, since it is public and does not depend on a caller
        // having done so; when reached from onWrongWsResultStatus this is a second hide.
        Utils.hideSoftKeyboard(activity);
        activity.showLockBackground(true);

        txtNotificationTitle.setText(activity.getResources().getString(R.string.notification_error_title));
        txtNotificationBody.setText(activity.getResources().getString(R.string.notification_error_body, errorMessage));

        btnNotificationOK.setVisibility(View.VISIBLE);
        btnNotificationOK.setText(activity.getResources().getString(R.string.notification_error_button_ok));
        btnNotificationOK.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingDrawer.animateClose();
                        activity.showLockBackground(false);
                        // Re-enables what setDrawerState(false) turned off above, so the
                        // dashboard's drawer is usable again once the notice is dismissed.
                        activity.setDrawerState(true);
                    }
                }
        );
        btnNotificationCancel.setVisibility(View.GONE);
        slidingDrawer.animateOpen();
    }

    /**
     * ItemAddActivity variant: same as the dashboard one without setDrawerState, so OK only closes
     * the drawer and removes the lock.
     */
    public static void exceptionErrorNotification(final ItemAddActivity activity, String errorMessage) {
        final SlidingDrawer slidingDrawer=(SlidingDrawer)activity.findViewById(R.id.notification_slider_layout);
        final Button btnNotificationOK = (Button)slidingDrawer.findViewById(R.id.btn_notification_ok);
        final Button btnNotificationCancel = (Button)slidingDrawer.findViewById(R.id.btn_notification_cancel);
        final TextView txtNotificationTitle = (TextView)slidingDrawer.findViewById(R.id.txt_notification_title);
        final TextView txtNotificationBody = (TextView)slidingDrawer.findViewById(R.id.txt_notification_body);

        activity.showProgress(false, true);
        Utils.hideSoftKeyboard(activity);
        activity.showLockBackground(true);

        txtNotificationTitle.setText(activity.getResources().getString(R.string.notification_error_title));
        // The exception message is formatted into the same error body resource as a server
        // message, so the user sees both kinds of error in one form.
        txtNotificationBody.setText(activity.getResources().getString(R.string.notification_error_body, errorMessage));

        btnNotificationOK.setVisibility(View.VISIBLE);
        btnNotificationOK.setText(activity.getResources().getString(R.string.notification_error_button_ok));
        btnNotificationOK.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingDrawer.animateClose();
                        activity.showLockBackground(false);
                    }
                }
        );
        btnNotificationCancel.setVisibility(View.GONE);
        slidingDrawer.animateOpen();
    }

    /**
     * CustomerActivity variant: same steps as the ItemAddActivity version, with no listener and no
     * drawer state change.
     */
    public static void exceptionErrorNotification(final CustomerActivity activity, String errorMessage) {
        final SlidingDrawer slidingDrawer=(SlidingDrawer)activity.findViewById(R.id.notification_slider_layout);
        final Button btnNotificationOK = (Button)slidingDrawer.findViewById(R.id.btn_notification_ok);
        final Button btnNotificationCancel = (Button)slidingDrawer.findViewById(R.id.btn_notification_cancel);
        final TextView txtNotificationTitle = (TextView)slidingDrawer.findViewById(R.id.txt_notification_title);
        final TextView txtNotificationBody = (TextView)slidingDrawer.findViewById(R.id.txt_notification_body);

        activity.showProgress(false, true);
        Utils.hideSoftKeyboard(activity);
        activity.showLockBackground(true);

        txtNotificationTitle.setText(activity.getResources().getString(R.string.notification_error_title));
        txtNotificationBody.setText(activity.getResources().getString(R.string.notification_error_body, errorMessage));

        btnNotificationOK.setVisibility(View.VISIBLE);
        btnNotificationOK.setText(activity.getResources().getString(R.string.notification_error_button_ok));
        btnNotificationOK.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingDrawer.animateClose();
                        activity.showLockBackground(false);
                    }
                }
        );
        btnNotificationCancel.setVisibility(View.GONE);
        slidingDrawer.animateOpen();
    }


    /**
     * NotesActivity variant: same steps as the ItemAddActivity version.
     */
    public static void exceptionErrorNotification(final NotesActivity activity, String errorMessage) {
        final SlidingDrawer slidingDrawer=(SlidingDrawer)activity.findViewById(R.id.notification_slider_layout);
        final Button btnNotificationOK = (Button)slidingDrawer.findViewById(R.id.btn_notification_ok);
        final Button btnNotificationCancel = (Button)slidingDrawer.findViewById(R.id.btn_notification_cancel);
        final TextView txtNotificationTitle = (TextView)slidingDrawer.findViewById(R.id.txt_notification_title);
        final TextView txtNotificationBody = (TextView)slidingDrawer.findViewById(R.id.txt_notification_body);

        activity.showProgress(false, true);
        Utils.hideSoftKeyboard(activity);
        activity.showLockBackground(true);

        txtNotificationTitle.setText(activity.getResources().getString(R.string.notification_error_title));
        txtNotificationBody.setText(activity.getResources().getString(R.string.notification_error_body, errorMessage));

        btnNotificationOK.setVisibility(View.VISIBLE);
        btnNotificationOK.setText(activity.getResources().getString(R.string.notification_error_button_ok));
        btnNotificationOK.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingDrawer.animateClose();
                        // Nothing else runs after the lock is removed; a caller that needs to
                        // react to the dismissal must use wsErrorNotification instead.
                        activity.showLockBackground(false);
                    }
                }
        );
        btnNotificationCancel.setVisibility(View.GONE);
        slidingDrawer.animateOpen();
    }




    /**
     * Shows a "data not found" notice, and exists only for MainDashboardActivity. okayListener may
     * be null; the OK handler below calls it after closing the drawer.
     */
    public static void dataNotFoundNotification(final MainDashboardActivity activity, String message, final View.OnClickListener okayListener) {

        // Reuses the same drawer views as the error notices, so whichever notice opened most
        // recently owns the texts and the OK listener.
        final SlidingDrawer slidingDrawer = (SlidingDrawer) activity.findViewById(R.id.notification_slider_layout);
        final Button btnNotificationOK = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
        final Button btnNotificationCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
        final TextView txtNotificationTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
        final TextView txtNotificationBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

        activity.showProgress(false, true);
        activity.setDrawerState(false);
        Utils.hideSoftKeyboard(activity);
        activity.showLockBackground(true);

        // Takes its title and button text from the data-not-found resources instead of the error
        // ones.
        txtNotificationTitle.setText(activity.getResources().getString(R.string.notification_data_not_found_title));
        // The message is shown exactly as passed, with no resource formatting around it, so the
        // caller supplies the full text.
        txtNotificationBody.setText(message);

        btnNotificationOK.setVisibility(View.VISIBLE);
        btnNotificationOK.setText(activity.getResources().getString(R.string.notification_data_not_found_button_ok));
        btnNotificationOK.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingDrawer.animateClose();
                        activity.showLockBackground(false);
                        activity.setDrawerState(true);
                        if(okayListener != null)
                            okayListener.onClick(v);
                    }
                }
        );
        btnNotificationCancel.setVisibility(View.GONE);
        slidingDrawer.animateOpen();
    }



    /**
     * Fixed notice with title, body and button text all taken from resources, so it takes no
     * message and no listener. OK closes the drawer, removes the lock and re-enables the
     * navigation drawer.
     */
    public static void getActiveDocumentFailed(final MainDashboardActivity activity) {

        final SlidingDrawer slidingDrawer = (SlidingDrawer) activity.findViewById(R.id.notification_slider_layout);
        final Button btnNotificationOK = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
        final Button btnNotificationCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
        final TextView txtNotificationTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
        final TextView txtNotificationBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

        // Uses the same setup sequence as dataNotFoundNotification, so the dashboard is locked and
        // its drawer disabled before the texts are filled in.
        activity.showProgress(false, true);
        activity.setDrawerState(false);
        Utils.hideSoftKeyboard(activity);
        activity.showLockBackground(true);

        txtNotificationTitle.setText(activity.getResources().getString(R.string.notification_get_active_document_failed_title));
        txtNotificationBody.setText(activity.getResources().getString(R.string.notification_get_active_document_failed_body));

        btnNotificationOK.setVisibility(View.VISIBLE);
        btnNotificationOK.setText(activity.getResources().getString(R.string.notification_get_active_document_failed_button_ok));
        btnNotificationOK.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingDrawer.animateClose();
                        activity.showLockBackground(false);
                        activity.setDrawerState(true);
                    }
                }
        );
        // Cancel is hidden here too, because this notice has only OK.
        btnNotificationCancel.setVisibility(View.GONE);
        slidingDrawer.animateOpen();
    }
}
