/*
 * Runs the login screen: it either resumes a remembered session at startup or sends the typed
 * username and hashed password, then fetches the user's profile and waits for two active-state
 * checks before opening MainDashboardActivity. A successful login stores the session token through
 * Utils, and getUserCredentials then loads name, surname and avatar into fields. It starts
 * ActiveOrderCheck and ActiveEventCheck, whose listener callbacks write results into
 * PickerLightApplication and call startMainActivity. startMainActivity opens the dashboard only
 * once mChecksPending reaches zero. Failures hide the splash and show one shared sliding drawer,
 * reused with different text and buttons, over a lock overlay animated by showProgress.
 */
package lt.renbevan.picker.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hollowsoft.slidingdrawer.SlidingDrawer;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.animations.VisibilityAnimationListener;
import lt.renbevan.picker.model.AssembleProductDocument;
import lt.renbevan.picker.model.CustomerOrderDocument;
import lt.renbevan.picker.model.RenbevanEvent;
import lt.renbevan.picker.utils.ActiveAssembleCheck;
import lt.renbevan.picker.utils.ActiveEventCheck;
import lt.renbevan.picker.utils.ActiveOrderCheck;
import lt.renbevan.picker.utils.SecurePreferences;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for login content.
 */
public class LoginActivity extends AppCompatActivity
        implements ActiveOrderCheck.ActiveOrderListener, ActiveAssembleCheck.ActiveAssembleListener,
        ActiveEventCheck.ActiveEventListener {
    /**
     * Name, surname and decoded avatar from the credentials response; they are held here until
     * startMainActivity passes them to the dashboard.
     */
    private Bitmap mAvatar;
    private String mName;
    private String mSurName;
    /**
     * Splash layer covering the form while a remembered session is resumed; each failure path
     * hides it so the login form becomes usable.
     */
    private FrameLayout mSlpashLayout;
    private CheckBox mCBRemember;
    /**
     * Number of active-state callbacks still awaited; set to 2 in getUserCredentials and
     * decremented by each startMainActivity call.
     */
    private int mChecksPending;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mCBRemember = (CheckBox) findViewById(R.id.login_remember);
        mSlpashLayout = (FrameLayout) findViewById(R.id.fl_splash_layout);

        // Manual login: the Connect button reads both fields and calls userLogin.
        final Button btnConnect = (Button) findViewById(R.id.btn_login_connect);
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerLightApplication.gaSendEvent(LoginActivity.class.getCanonicalName(),
                        "Login",
                        "Click",
                        "Login clicked");

                // The keyboard is hidden for both fields so it does not cover the progress overlay
                // or the notification drawer that follow.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(LoginActivity.this.findViewById(R.id.txt_login_user).getWindowToken(), 0);
                imm.hideSoftInputFromWindow(LoginActivity.this.findViewById(R.id.txt_login_password).getWindowToken(), 0);
                String username = ((TextView) LoginActivity.this.findViewById(R.id.txt_login_user)).getText().toString();
                // The password is passed through Utils.md5 before it is used, so userLogin and
                // WSRequest only receive the hashed form.
                String password = Utils.md5(((TextView) LoginActivity.this.findViewById(R.id.txt_login_password)).getText().toString());

                // The checkbox state decides whether SetAuthToken keeps the session token for
                // later starts.
                userLogin(username, password, mCBRemember.isChecked());
            }
        });
        final Button btnChangeLicense = (Button) findViewById(R.id.btn_login_change_license);
        btnChangeLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerLightApplication.gaSendEvent(LoginActivity.class.getCanonicalName(),
                        "Login",
                        "Click",
                        "Change license");
                // License data is removed before LicenseActivity opens, and finish() keeps Back
                // from returning to this screen.
                LicenseActivity.removeLicenseInformation(getApplicationContext());
                Intent intentLicense = new Intent(LoginActivity.this, LicenseActivity.class);
                startActivity(intentLicense);
                finish();
            }
        });

        EditText etUsername = (EditText)findViewById(R.id.txt_login_user);
        // Username input is plain text with suggestions turned off.
        etUsername.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // The logo is sized inside a global-layout callback because the button's width is still 0
        // before the first layout pass.
        final ViewTreeObserver viewTreeObserver = btnConnect.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            public void onGlobalLayout()
            {
                Drawable drLogo = getResources().getDrawable(R.drawable.renbevan_logo_n_text);
                // The logo keeps its aspect ratio at the button's width; for example, a 400x200
                // drawable gives ratio 0.5, so a 600 px button yields a 600x300 logo.
                float ratio = (float) drLogo.getIntrinsicHeight() / (float) drLogo.getIntrinsicWidth();
                int newWidth = btnConnect.getWidth();
                int newHeight = (int) (newWidth * ratio);
                ImageView imgLogo = (ImageView)findViewById(R.id.login_logo);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth, newHeight);
                imgLogo.setLayoutParams(layoutParams);
                // The listener removes itself after its first run so the resize happens once. The
                // older removeGlobalOnLayoutListener name is used below API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    btnConnect.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                else
                {
                    btnConnect.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        SecurePreferences prefs = new SecurePreferences(getApplicationContext());
        String authTok = Utils.GetRememberedAuthToken(getApplicationContext());
        // Resuming requires both the "login_set" entry and a non-empty remembered token; if either
        // is missing, the plain form is shown.
        boolean remembered = prefs.contains("login_set") && !authTok.isEmpty();
        //if there is stored account and remembered auth token move to MainDashboardActivity and retrieve the session parameters
        if (remembered && Utils.checkLicenseValidity(-1, this))
        {
            // The stored token is made current before getUserCredentials issues its request. On
            // this path the splash stays up until the dashboard opens or a failure hides it.
            Utils.SetAuthToken(getApplicationContext(), authTok, false);
            getUserCredentials();
        }
        else
        {
            // With no resumable session the splash is dropped at once. A remembered session that
            // fails the license check also gets the license notification.
            mSlpashLayout.setVisibility(View.GONE);
            if (remembered)
                notificationLicenseError();
        }
    }

    /**
     * Google Analytics activity start logging.
     */
    @Override
    public void onStart() {
        super.onStart();

        PickerLightApplication.gaReportActivityStart(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Makes login with user credentials.
     * @param remember states, whether authorization token should be remembered, upon success.
     */
    public void userLogin(String username, String password, final boolean remember)
    {
        // The license is re-checked on every attempt, and no request is sent while it is invalid.
        boolean licenseOK = Utils.checkLicenseValidity(-1, this);
        if ( !licenseOK )
            notificationLicenseError();
        else
        {
            // The overlay and progress bar stay shown until a callback hides them or the activity
            // finishes.
            showProgress(true, true);

            WSRequest.WSRequestListener wrUserLogin = new WSRequest.WSRequestListener()
            {
                @Override
                public void onSuccess(JSONObject response)
                {
                    try
                    {
                        // A missing Session.Id and an empty one both end in the JSONException
                        // handler below, so both lead to the API error notification.
                        String sessionID = response.getJSONObject("Session").getString("Id");
                        if (sessionID.isEmpty())
                        {
                            throw new JSONException("");
                        }

                        // The session id becomes the auth token before credentials are requested;
                        // remember controls whether it survives for the next onCreate.
                        Utils.SetAuthToken(getApplicationContext(), sessionID, remember);

                        getUserCredentials();
                    }
                    catch (JSONException e)
                     {
                        showProgress(false, true);
                        notificationAPIError();
                        e.printStackTrace();
                    }
                }

                // A response with a non-success status is reported as wrong username or password.
                @Override
                public void onWrongResultStatus(JSONObject response)
                {
                    showProgress(false, true);
                    mSlpashLayout.setVisibility(View.GONE);
                    notificationLoginError();
                }

                @Override
                public void onError(String error)
                {
                    showProgress(false, true);
                    mSlpashLayout.setVisibility(View.GONE);
                    // Transport errors use a plain AlertDialog with the error text appended.
                    createErrorDialog("User login error." + error);
                }
            };

            WSRequest.userLogin(getApplicationContext(), username, password, wrUserLogin);
        }
    }

    /**
     * Create simple error dialog with specific message.
     */
    public void createErrorDialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle(R.string.dialog_network_error_title);
        // The only button just dismisses; no retry is offered from this dialog.
        builder.setNegativeButton(R.string.dialog_btn_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Removes stored login credentials.
     */
    public static void removeAccount(Context context)
    {
        // Removing "login_set" alone is enough to make the remembered test in onCreate fail on the
        // next start; the token is also emptied.
        SecurePreferences prefs = new SecurePreferences(context);
        SecurePreferences.Editor edit = prefs.edit();

        Utils.SetAuthToken(context, "", true);

        edit.remove("login_set");
        edit.commit();
    }

    /**
     * Requests user credentials, upon successful credentials retrieval checks for active order and event.
     */
    public void getUserCredentials()
    {
        // Second step of both login paths. Success fills the profile fields and starts the
        // active-state checks; failures offer a retry that repeats this same call.
        WSRequest.WSRequestListener wrUserCredListener = new WSRequest.WSRequestListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                try
                {
                    mName = response.getString("Name");
                    mSurName = response.getString("Surname");
                    // AvatarBase64 is decoded to bytes and then to a Bitmap; BitmapFactory returns
                    // null if the bytes are not a decodable image.
                    byte[] decodedString = Base64.decode(response.getString("AvatarBase64"), Base64.DEFAULT);
                    mAvatar = BitmapFactory .decodeByteArray(decodedString, 0, decodedString.length);

                    // The counter is set before either check starts, so whichever callback arrives
                    // first cannot open the dashboard. For example, 2 drops to 1 on the first
                    // callback, which returns early, and to 0 on the second, which proceeds.
                    mChecksPending = 2;
                    new ActiveOrderCheck(getApplicationContext(), LoginActivity.this).getActiveOrder();

                    new ActiveEventCheck(getApplicationContext(), LoginActivity.this).getActiveEvent();
                }
                catch (JSONException e)
                {
                    showProgress(false, true);
                    mSlpashLayout.setVisibility(View.GONE);
                    notificationAPIError();
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject response)
            {
                showProgress(false, true);
                mSlpashLayout.setVisibility(View.GONE);
                // The retry listener shows progress again and repeats getUserCredentials with the
                // token that is already set.
                notificationCredentialsError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgress(true, true);
                        getUserCredentials();
                    }
                });
            }

            @Override
            public void onError(String error) {
                showProgress(false, true);
                mSlpashLayout.setVisibility(View.GONE);
                // A network failure shows both the error dialog and the network drawer; the
                // drawer's OK button starts the retry.
                createErrorDialog("Get user credentials error." + error);
                notificationNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgress(true, true);
                        getUserCredentials();
                    }
                });
            }
        };

        WSRequest.getUserCredentials(getApplicationContext(), wrUserCredListener);
    }

    /**
     * Success and error callbacks each call startMainActivity, so every completed check counts
     * toward mChecksPending and the dashboard opens even when a check fails.
     */
    @Override
    public void activeOrderOnSuccess(CustomerOrderDocument customerOrderDocument)
    {
        PickerLightApplication pickerLightApplication = ((PickerLightApplication)getApplication());
        pickerLightApplication.setCustomerActiveOrderDocument(customerOrderDocument);
        // The problem flag is cleared alongside the stored document so the application object does
        // not keep a stale failure from an earlier attempt.
        pickerLightApplication.setProblemRetrievingActiveOrder(false);
        startMainActivity();
    }

    @Override
    public void activeOrderOnError()
    {
        ((PickerLightApplication)getApplication()).setProblemRetrievingActiveOrder(true);
        startMainActivity();
    }

    /**
     * Assemble results follow the same pattern: store the document or set the failure flag, then
     * decrement the pending counter through startMainActivity.
     */
    @Override
    public void activeAssembleOnSuccess(AssembleProductDocument assembleProductDocument)
    {
        PickerLightApplication pickerLightApplication = ((PickerLightApplication)getApplication());
        pickerLightApplication.setAssembleActiveDocument(assembleProductDocument);
        pickerLightApplication.setProblemRetrievingActiveAssemble(false);
        startMainActivity();
    }

    @Override
    public void activeAssembleOnError() {
        ((PickerLightApplication)getApplication()).setProblemRetrievingActiveAssemble(true);
        startMainActivity();
    }

    /**
     * Event results are stored the same way before the counter is decremented.
     */
    @Override
    public void activeEventOnSuccess(RenbevanEvent avtiveEvent) {
        PickerLightApplication pickerLightApplication = ((PickerLightApplication)getApplication());
        pickerLightApplication.setActiveEvent(avtiveEvent);
        pickerLightApplication.setProblemRetrievingActiveEvent(false);
        startMainActivity();
    }

    @Override
    public void activeEventOnError() {
        ((PickerLightApplication)getApplication()).setProblemRetrievingActiveEvent(true);
        startMainActivity();
    }

    /**
     * Starts application main dashboard activity
     */
    public void startMainActivity()
    {
        // Pre-decrement: with two pending checks, the first call leaves 1 and returns, and the
        // second leaves 0 and continues. Any further call makes the counter negative and returns
        // immediately.
        if (--mChecksPending > 0) return;
        Intent mainActivity = new Intent(this, MainDashboardActivity.class);
        Bundle extras = new Bundle();
        // Only the name and surname travel as Intent extras, under these two fixed keys.
        extras.putString("lt.renbevan.pickerlight.login_name", mName);
        extras.putString("lt.renbevan.pickerlight.login_surname", mSurName);

        ((PickerLightApplication)getApplication()).setAvatartBitmap(mAvatar);
        ((PickerLightApplication)getApplication()).setIsDataValid(true);

        mainActivity.putExtras(extras);
        startActivity(mainActivity);
        // finish() removes the login screen, so Back from the dashboard does not return to it.
        finish();
    }

    /**
     * Shows or hides only the lock overlay; the progress bar is left as it is.
     */
    public void showLockBackground(final boolean show)
    {
        showProgress(show, false);
    }

    /**
     * Effectively hide or show background transparent "lock" layout without interaction.
     *
     * @param show              defines whether to show or hide "lock" background
     * @param handleProgress    whether the progress bar is also shown or hidden
     */
    public void showProgress(boolean show, boolean handleProgress)
    {
        // Each branch attaches a fade animation whose VisibilityAnimationListener receives the
        // target visibility, VISIBLE when showing and GONE when hiding.
        if (show)
        {
            final View lockView = findViewById(R.id.fl_login_transperant);
            Animation showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            showAnimation.setAnimationListener(new VisibilityAnimationListener(lockView, View.VISIBLE));
            lockView.setAnimation(showAnimation);

            //show progress bar
            if (handleProgress)
            {
                final View progressBar = findViewById(R.id.pb_login_progress);
                Animation progressShowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                progressShowAnimation.setAnimationListener(new VisibilityAnimationListener(progressBar, View.VISIBLE));
                progressBar.setAnimation(progressShowAnimation);
                progressBar.requestLayout();
                progressShowAnimation.start();
            }

            // requestLayout is called before start so the newly attached animation runs on the
            // next frame.
            lockView.requestLayout();
            showAnimation.start();
        }
        else
        {
            final View lockView = findViewById(R.id.fl_login_transperant);
            Animation hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            hideAnimation.setAnimationListener(new VisibilityAnimationListener(lockView, View.GONE));
            lockView.setAnimation(hideAnimation);

            //hide progress bar
            if (handleProgress)
            {
                final View progressBar = findViewById(R.id.pb_login_progress);
                Animation progressHideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                progressHideAnimation.setAnimationListener(new VisibilityAnimationListener(progressBar, View.GONE));
                progressBar.setAnimation(progressHideAnimation);
                progressBar.requestLayout();
                progressHideAnimation.start();
            }

            lockView.requestLayout();
            hideAnimation.start();
        }
    }

    /**
     * Shows notification to user if login credentials are wrong.
     */
    public void notificationLoginError()
    {
        // Wrong-credentials notice: the OK button is hidden and only the cancel button remains,
        // which closes the drawer and removes the lock overlay.
        final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.notification_slider_layout);
        Button btnNotify = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
        Button btnNotifCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
        TextView txtTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
        TextView txtBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

        // The lock overlay blocks the form while the drawer is open; each button handler hides it
        // again.
        showLockBackground(true);
        txtTitle.setText(getResources().getString(R.string.notification_login_error_title));
        txtBody.setText(getResources().getString(R.string.notification_login_error_body));
        btnNotify.setVisibility(View.GONE);
        btnNotifCancel.setVisibility(View.VISIBLE);
        btnNotifCancel.setText(getResources().getString(R.string.notification_login_error_button_cancel));

        btnNotifCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                slidingDrawer.animateClose();
                showLockBackground(false);
            }
        });

        slidingDrawer.animateOpen();
    }

    /**
     * Shows notification to user if retrieving user credentials fails.
     *
     * @param retryListener listener, which makes another attempt with the same API call upon user commands
     */
    public void notificationCredentialsError(final View.OnClickListener retryListener)
    {
        // The drawer is shared by every notification, so new content is not applied while it is
        // still animating.
        final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.notification_slider_layout);

        // While the drawer is moving, the call reschedules itself after the configured delay and
        // repeats until the drawer is still.
        if (slidingDrawer.isMoving())
        {
            slidingDrawer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notificationCredentialsError(retryListener);
                }
            }, getResources().getInteger(R.integer.notification_close_anim_wait));
        }
        else
        {
            Button btnNotify = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
            Button btnNotifCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
            TextView txtTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
            TextView txtBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

            showLockBackground(true);
            txtTitle.setText(getResources().getString(R.string.notification_credentials_error_title));
            txtBody.setText(getResources().getString(R.string.notification_credentials_error_body));
            // Both buttons are shown here: OK retries and cancel dismisses.
            btnNotify.setVisibility(View.VISIBLE);
            btnNotify.setText(getResources().getString(R.string.notification_credentials_error_button_ok));

            btnNotify.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    slidingDrawer.animateClose();
                    // The lock overlay is not hidden before the retry; the retry listener shows
                    // the overlay and progress bar again itself.
                    retryListener.onClick(v);
                }
            });

            btnNotifCancel.setVisibility(View.VISIBLE);
            btnNotifCancel.setText(getResources().getString(R.string.notification_credentials_error_button_cancel));

            btnNotifCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slidingDrawer.animateClose();
                    // Cancel leaves the user on the login form with no retry.
                    showLockBackground(false);
                }
            });

            slidingDrawer.animateOpen();
        }
    }

    /**
     * Shows notification to user on license error
     */
    public void notificationLicenseError()
    {
        // License notice: only the OK button is shown, and it also hides the splash so the form
        // can be used after a failed automatic resume.
        final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.notification_slider_layout);
        Button btnNotify = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
        Button btnNotifCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
        TextView txtTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
        TextView txtBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

        showLockBackground(true);
        txtTitle.setText(getResources().getString(R.string.notification_license_error_title));
        txtBody.setText(getResources().getString(R.string.notification_license_error_body));
        btnNotify.setVisibility(View.VISIBLE);
        btnNotify.setText(getResources().getString(R.string.notification_license_error_button_ok));

        btnNotify.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The splash is hidden here because onCreate's remembered path can reach this
                // notice.
                mSlpashLayout.setVisibility(View.GONE);
                slidingDrawer.animateClose();
                showLockBackground(false);
            }
        });

        // Cancel is hidden, so OK is the only way to close this notice.
        btnNotifCancel.setVisibility(View.GONE);

        slidingDrawer.animateOpen();
    }

    /**
     * Shows notification to user on network error
     *
     * @param retryListener listener, which makes another attempt with the same API call upon user commands
     */
    public void notificationNetworkError(final View.OnClickListener retryListener)
    {
        final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.notification_slider_layout);

        // Same wait-while-moving guard as the credentials notice, using the same delay resource.
        if (slidingDrawer.isMoving())
        {
            slidingDrawer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notificationNetworkError(retryListener);
                }
            }, getResources().getInteger(R.integer.notification_close_anim_wait));
        }
        else
        {
            Button btnNotify = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
            Button btnNotifCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
            TextView txtTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
            TextView txtBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

            showLockBackground(true);
            txtTitle.setText(getResources().getString(R.string.notification_network_error_title));
            txtBody.setText(getResources().getString(R.string.notification_network_error_body));
            btnNotify.setVisibility(View.VISIBLE);
            btnNotify.setText(getResources().getString(R.string.notification_network_error_button_ok));

            btnNotify.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // Unlike the credentials retry, the lock overlay is hidden before the retry
                    // listener runs, and the listener then shows the overlay and progress again.
                    slidingDrawer.animateClose();
                    showLockBackground(false);
                    retryListener.onClick(v);
                }
            });

            btnNotifCancel.setVisibility(View.VISIBLE);
            btnNotifCancel.setText(getResources().getString(R.string.notification_network_error_button_cancel));

            // Cancel dismisses without retrying, leaving the form available.
            btnNotifCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slidingDrawer.animateClose();
                    showLockBackground(false);
                }
            });

            slidingDrawer.animateOpen();
        }
    }

    /**
     * Shows notification to user on Web Service call error.
     */
    public void notificationAPIError()
    {
        // Unreadable or incomplete server response: a single OK button closes the drawer and
        // removes the lock overlay.
        final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.notification_slider_layout);
        Button btnNotify = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
        Button btnNotifCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
        TextView txtTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
        TextView txtBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

        showLockBackground(true);
        txtTitle.setText(getResources().getString(R.string.notification_api_error_title));
        txtBody.setText(getResources().getString(R.string.notification_api_error_body));
        btnNotify.setVisibility(View.VISIBLE);
        btnNotify.setText(getResources().getString(R.string.notification_api_error_button_ok));

        btnNotify.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                slidingDrawer.animateClose();
                showLockBackground(false);
            }
        });

        // The cancel button is hidden so only OK remains.
        btnNotifCancel.setVisibility(View.GONE);

        // Unlike the credentials and network notices, this one opens without checking whether the
        // drawer is still moving.
        slidingDrawer.animateOpen();
    }

    @Override
    public void onBackPressed()
    {
        // Back does not leave the app from here. It opens LicenseActivity and finishes this
        // screen, keeping the stored license information.
        startActivity(new Intent(this, LicenseActivity.class));
        finish();
    }
}
