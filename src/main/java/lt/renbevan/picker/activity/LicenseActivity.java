/*
 * Runs the license activation screen: a ViewPager whose pages are chosen by index constants, a web
 * service license request, and a sliding drawer that reports failures. On creation it applies the
 * saved language. It then reads the stored "license_issued_status" and either goes straight to
 * LoginActivity or opens the pending page. getLicense locks the UI and sends the request through
 * WSRequest. Its listener then does one of three things: stores the license fields and moves on to
 * login, records a non-ok status and shows the pending page, or opens an error drawer.
 * SecurePreferences is the shared state, holding both the license fields and the remembered
 * credentials. showProgress and the three notification methods share one transparent lock overlay
 * and one drawer view.
 */
package lt.renbevan.picker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import hollowsoft.slidingdrawer.SlidingDrawer;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.adapters.LicensePagerAdapter;
import lt.renbevan.picker.animations.ImagePageTransformer;
import lt.renbevan.picker.animations.VisibilityAnimationListener;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.SecurePreferences;
import lt.renbevan.picker.utils.Utils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LicenseActivity extends AppCompatActivity {

    /**
     * Page indices handed to setCurrentItem; they only select the intended page if they match the
     * page order the LicensePagerAdapter supplies.
     */
    public static final int LICENSE_INTRO = 0;
    public static final int LICENSE_LOGIN = 1;
    public static final int LICENSE_PENDING = 2;

    /**
     * Stored for a module whose "Validity" is JSON null or absent, in place of a server-supplied
     * value.
     */
    public static final String LICENSE_VALID = "VALID";

    /**
     * Assigned in onCreate from the runtime class's simple name, so it is null before onCreate;
     * used as the log tag in the JSON error path.
     */
    public String TAG;

    /**
     * Assigned in onCreate; every page change in this class goes through it.
     */
    ViewPager mLicenseViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        TAG = this.getClass().getSimpleName();

        // Get preference, apply language setting
        SharedPreferences settingsPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty default means no language preference, in which case the locale is left as the
        // system sets it.
        String locale = settingsPrefs.getString(getString(R.string.pref_language_key), "");
        if(!locale.isEmpty()){
            Utils.setLocale(locale, this);
        }

        mLicenseViewPager = (ViewPager) findViewById(R.id.vp_license);
        // The false argument keeps the normal child drawing order.
        mLicenseViewPager.setPageTransformer(false, new ImagePageTransformer(ImagePageTransformer.TransformType.FLOW));


        final LicensePagerAdapter licenseViewPagerAdapter = new LicensePagerAdapter(this);
        mLicenseViewPager.setAdapter(licenseViewPagerAdapter);

        // Check what page to show
        SecurePreferences prefs = new SecurePreferences( getApplicationContext() );
        // Three cases. A stored status of "ok" opens login. Any other stored status, as written by
        // getLicense's non-ok branch, shows the pending page. With no key, the pager stays on item
        // 0, the intro page.
        if (prefs.contains("license_issued_status") && prefs.getString("license_issued_status", "").equals("ok")) {
            startUserLogin();
        } else if (prefs.contains("license_issued_status")) {
            mLicenseViewPager.setCurrentItem(LICENSE_PENDING);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reported on every start, including when the activity becomes visible again.
        PickerLightApplication.gaReportActivityStart(this);
    }

    /**
     * Start user login activity
     */
    public void startUserLogin() {
        Intent intentLogin = new Intent(this, LoginActivity.class);
        startActivity(intentLogin);
        // finish removes this activity from the back stack, so Back from the login screen does not
        // return here.
        finish();
    }

    public void workLicenseLogin() {

        // Each click handler logs an event whose category is this class's canonical name, with an
        // action label per button.
        PickerLightApplication.gaSendEvent(
                LicenseActivity.class.getCanonicalName(),
                "License", "Click", "Work license selection"
        );

        mLicenseViewPager.setCurrentItem(LICENSE_LOGIN);
    }

    /**
     * With remembered credentials, the license is requested again and rememberLogin is true, so
     * the credentials stay stored on success; the given TextView receives the pending text if the
     * status is still not "ok". Without them, the login page is shown for manual entry.
     */
    public void checkLicense(TextView txtLicenseStatus) {

        PickerLightApplication.gaSendEvent(
                LicenseActivity.class.getCanonicalName(),
                "License", "Click", "Check license"
        );

        SecurePreferences prefs = new SecurePreferences( getApplicationContext() );
        // Check if there are remembed account
        if (prefs.contains("license_remember_set")) {
            String username = prefs.getString("license_username", "");
            String password = prefs.getString("license_password", "");
            getLicense(username, password, true, txtLicenseStatus);
        } else {
            mLicenseViewPager.setCurrentItem(LICENSE_LOGIN);
        }



    }

    public void showLicenseChange() {
        PickerLightApplication.gaSendEvent(
                LicenseActivity.class.getCanonicalName(),
                "License", "Click", "Back to license selection"
        );
        mLicenseViewPager.setCurrentItem(LICENSE_INTRO);
    }


    /**
     * Creates web service request and handlers
     */
    public void getLicense(final String username, final String password, final boolean rememberLogin, @Nullable final TextView txtLicenseStatus) {

        // Lock interface
        findViewById(R.id.fl_license_transperant).setVisibility(View.VISIBLE);
        // The overlay is made visible before showProgress fades it in, so the lock holds from the
        // first frame. Each of the three callbacks calls showProgress(false, true) to release it.
        showProgress(true, true);

        WSRequest.WSRequestListener licenseRequestListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                // Remember account
                if (rememberLogin) {
                    // Credentials are kept or cleared before the body is parsed, so this happens
                    // even when parsing then fails.
                    rememberLicenseAccount(username, password);
                } else {
                    removeLicenseAccount();
                }


                // Proces jsonObject
                try {

                    // Expected shape is {"License": {"Issued": {"Status": ...}, "App": ...,
                    // "Modules": ...}}. Any missing key throws JSONException and leads to the API
                    // error drawer.
                    JSONObject jsonLicense = jsonObject.getJSONObject("License");
                    String issueStatus = jsonLicense.getJSONObject("Issued").getString("Status");

                    // if license response is 'ok
                    if (issueStatus.equals("ok")) {

                        // If processAndStoreLicense throws partway, its editor is never committed,
                        // so no part of the new license is written. startUserLogin finishes this
                        // activity, and the progress is still hidden afterwards.
                        processAndStoreLicense(jsonLicense);
                        startUserLogin();

                    // If license response not ok
                    } else {

                        SecurePreferences prefs = new SecurePreferences( LicenseActivity.this );
                        // commit writes synchronously. This stored non-ok status is what makes
                        // onCreate open the pending page on the next launch.
                        prefs.edit().putString("license_issued_status", issueStatus).commit();
                        // Null when the request comes from the network-error retry or from a
                        // caller without a status view.
                        if (txtLicenseStatus != null) {
                            txtLicenseStatus.setText( getString(R.string.license_status_pending) );
                        }
                        mLicenseViewPager.setCurrentItem(LICENSE_PENDING);

                    }

                } catch (JSONException e) {
                    LogUtils.LOGE(TAG, "ERROR parsing licensing response information.");
                    notificationAPIError();
                }

                showProgress(false, true);
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {

                // Forget remembered credentials if they were the rejected ones
                SecurePreferences prefs = new SecurePreferences( getApplicationContext() );
                // Remembered credentials are cleared only if they equal the ones just rejected. A
                // failed manual attempt with different credentials keeps the remembered pair.
                if (prefs.contains("license_remember_set") &&
                        prefs.getString("license_username", "").equals(username) &&
                        prefs.getString("license_password", "").equals(password) ) {
                    removeLicenseAccount();
                }

                // Moves to the login page so the user can correct the credentials.
                if (mLicenseViewPager.getCurrentItem() != LICENSE_LOGIN) {
                    mLicenseViewPager.setCurrentItem(LICENSE_LOGIN);
                }
                // The progress is hidden first; the login error drawer then calls
                // showLockBackground(true), which fades the overlay back in while the drawer is
                // open.
                showProgress(false, true);

                // Show popup
                notificationLicenseLoginError();
            }

            @Override
            public void onError(String message) {

                // Network failure: the overlay and progress are released, then the drawer offers a
                // retry with the same request.
                showProgress(false, true);
                notificationNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Recreate login process
                        getLicense(username, password, rememberLogin,null);

                    }
                });
            }
        };

        // The username goes as given and the password passes through Utils.md5. The remembered
        // copy is the unprocessed password, so checkLicense can feed it back into this method.
        WSRequest.getLicense(getApplicationContext(), username, Utils.md5(password), licenseRequestListener);
    }

    /**
     * Static so it can be called with any Context. It removes the keys that processAndStoreLicense
     * and the non-ok branch write, and leaves the remembered credentials in place.
     */
    public static void removeLicenseInformation(Context context) {
        SecurePreferences prefs = new SecurePreferences( context );
        SecurePreferences.Editor edit = prefs.edit();
        edit.remove("license_issued_status");
        edit.remove("license_issued_to");
        edit.remove("license_app_name");
        edit.remove("license_app_settings_ws_url");
        edit.remove("license_modules_core_validity");
        edit.remove("license_modules_product_info_validity");
        edit.remove("license_modules_order_validity");
        edit.remove("license_modules_inventory_validity");
        edit.remove("license_modules_receive_validity");
        edit.remove("license_modules_relocate_validity");
        edit.remove("license_modules_production_validity");

        edit.commit();
    }

    /**
     * Parse valid license information and store it to secure preferences
     */
    public void processAndStoreLicense(JSONObject jsonLicense) throws JSONException {

        // The catch rethrows the same exception, so the caller's JSONException handler sees every
        // parsing failure.
        try {

            SecurePreferences prefs = new SecurePreferences( getApplicationContext() );
            SecurePreferences.Editor editor = prefs.edit();

            // Status and holder both come from the same "Issued" object read in onSuccess.
            editor.putString("license_issued_status",  jsonLicense.getJSONObject("Issued").getString("Status"));
            editor.putString("license_issued_to",  jsonLicense.getJSONObject("Issued").getString("IssuedTo"));

            // Application information
            JSONObject jsonApp = jsonLicense.getJSONObject("App");

            // Application settings
            JSONArray settings = jsonApp.getJSONArray("Settings");
            // The first setting with Id "PickerLight-api_url" wins. If none matches, wsUrl stays
            // null and null is stored under the key.
            String wsUrl = null;
            for (int i = 0; i < settings.length(); i++) {
                JSONObject setting = settings.getJSONObject(i);
                if (setting.getString("Id").equals("PickerLight-api_url")) {
                    wsUrl = setting.getString("Value");
                    break;
                }
            }
            editor.putString("license_app_settings_ws_url", wsUrl);


            editor.putString("license_app_name", jsonApp.getString("Name"));

            //noinspection SpellCheckingInspection
            JSONArray jsonModules = jsonLicense.getJSONArray("Modules");

            // Each module's Id selects one preference key. Ids not listed here are ignored, and a
            // repeated Id overwrites the earlier entry. Example:
            // {"Module":{"Id":"PickerLDr-Order"},"Validity":null} stores "VALID" under
            // "license_modules_order_validity", while "Validity":"X" stores "X". Modules missing
            // from the response keep any value stored earlier, because nothing here removes them.
            for (int i=0;jsonModules.length()>i;i++) {

                JSONObject currentModule = jsonModules.getJSONObject(i);

                String moduleID = currentModule.getJSONObject("Module").getString("Id");

                if (moduleID.equals("PickerLDr-Core")) {
                    // org.json's isNull is true both for an explicit null and for a missing key,
                    // so a module without "Validity" also counts as LICENSE_VALID.
                    if (currentModule.isNull("Validity") ) {
                        editor.putString("license_modules_core_validity", LICENSE_VALID);
                    } else {
                        editor.putString("license_modules_core_validity", currentModule.getString("Validity"));
                    }
                } else if (moduleID.equals("PickerLDr-ProdInfo")) {
                    if (currentModule.isNull("Validity") ) {
                        editor.putString("license_modules_product_info_validity", LICENSE_VALID);
                    } else {
                        editor.putString("license_modules_product_info_validity", currentModule.getString("Validity"));
                    }
                } else if (moduleID.equals("PickerLDr-Order")) {
                    if (currentModule.isNull("Validity") ) {
                        editor.putString("license_modules_order_validity", LICENSE_VALID);
                    } else {
                        editor.putString("license_modules_order_validity", currentModule.getString("Validity"));
                    }
                } else if (moduleID.equals("PickerLDr-Inventor")) {
                    if (currentModule.isNull("Validity") ) {
                        editor.putString("license_modules_inventory_validity", LICENSE_VALID);
                    } else {
                        editor.putString("license_modules_inventory_validity", currentModule.getString("Validity"));
                    }
                } else if (moduleID.equals("PickerLDr-Receive")) {
                    if (currentModule.isNull("Validity") ) {
                        editor.putString("license_modules_receive_validity", LICENSE_VALID);
                    } else {
                        editor.putString("license_modules_receive_validity", currentModule.getString("Validity"));
                    }
                } else if (moduleID.equals("PickerLDr-Reloc")) {
                    if (currentModule.isNull("Validity") ) {
                        editor.putString("license_modules_relocate_validity", LICENSE_VALID);
                    } else {
                        editor.putString("license_modules_relocate_validity", currentModule.getString("Validity"));
                    }
                } else if (moduleID.equals("PickerLDr-Production")) {
                    if (currentModule.isNull("Validity") ) {
                        editor.putString("license_modules_production_validity", LICENSE_VALID);
                    } else {
                        editor.putString("license_modules_production_validity", currentModule.getString("Validity"));
                    }
                }



            }
            // Everything is written in one commit, after every module is read.
            editor.commit();

        } catch (JSONException e) {
            throw e;
        }

    }

    /**
     * Sets the flag key that checkLicense and onWrongResultStatus test, along with the username
     * and the password as passed in.
     */
    public void rememberLicenseAccount(String userName, String password) {

        SecurePreferences prefs = new SecurePreferences( getApplicationContext() );
        SecurePreferences.Editor edit = prefs.edit();
        edit.putBoolean("license_remember_set",true);
        edit.putString("license_username", userName);
        edit.putString("license_password", password);
        edit.commit();
    }

    /**
     * Removes exactly the three keys rememberLicenseAccount writes.
     */
    public void removeLicenseAccount() {

        SecurePreferences prefs = new SecurePreferences( getApplicationContext() );
        SecurePreferences.Editor edit = prefs.edit();
        edit.remove("license_remember_set");
        edit.remove("license_username");
        edit.remove("license_password");
        edit.commit();
    }




    // Lock screen progress
    public void showLockBackground(boolean show) {
        // Fades only the overlay, not the progress bar; the notification drawers use it to dim the
        // screen behind them.
        showProgress(show, false);
    }

    /**
     * Shows and hides progress bar
     */
    public void showProgress(boolean show, boolean handleProgress) {

        // Each call loads a fresh animation and gives a VisibilityAnimationListener the target
        // visibility, VISIBLE here and GONE in the else branch. The overlay and the optional
        // progress bar are animated in parallel.
        if (show) {

            final View lockView = findViewById(R.id.fl_license_transperant);
            Animation lockAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            lockAnimation.setAnimationListener(new VisibilityAnimationListener(lockView, View.VISIBLE));
            lockView.setAnimation(lockAnimation);

            // handleProgress is false when called from showLockBackground, so the progress bar
            // keeps its current state.
            if (handleProgress) {
                final View progressBar = findViewById(R.id.pb_license_progress);
                Animation progressAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                progressAnimation.setAnimationListener(new VisibilityAnimationListener(progressBar, View.VISIBLE));
                progressBar.setAnimation(progressAnimation);
                progressBar.requestLayout();
                progressAnimation.start();
            }

            lockView.requestLayout();
            lockAnimation.start();


        } else {

            // Hiding mirrors showing, using fade_out and GONE for the same views.
            final View lockView = findViewById(R.id.fl_license_transperant);
            Animation lockAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            lockAnimation.setAnimationListener(new VisibilityAnimationListener(lockView, View.GONE));
            lockView.setAnimation(lockAnimation);

            if (handleProgress) {
                final View progressBar = findViewById(R.id.pb_license_progress);
                Animation progressAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                progressAnimation.setAnimationListener(new VisibilityAnimationListener(progressBar, View.GONE));
                progressBar.setAnimation(progressAnimation);
                progressBar.requestLayout();
                progressAnimation.start();
            }

            lockView.requestLayout();
            lockAnimation.start();
        }

    }


    /**
     * The login error drawer has only the cancel button, which closes the drawer and releases the
     * overlay; the OK button is hidden.
     */
    public void notificationLicenseLoginError() {

        final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.notification_slider_layout);
        Button btnNotificationOK = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
        Button btnNotificationCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
        TextView txtNotificationTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
        TextView txtNotificationBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

        // Prepare interface
        showLockBackground(true);

        // Prepare notification
        txtNotificationTitle.setText( getResources().getString(R.string.notification_login_error_title) );
        txtNotificationBody.setText( getResources().getString(R.string.notification_login_error_body) );

        // The drawer is shared by all three notifications, so each one sets both buttons'
        // visibility, text and listener rather than relying on what the previous one left.
        btnNotificationOK.setVisibility(View.GONE);
        btnNotificationCancel.setVisibility(View.VISIBLE);
        btnNotificationCancel.setText( getResources().getString(R.string.notification_login_error_button_cancel) );
        btnNotificationCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingDrawer.animateClose();
                showLockBackground(false);
            }
        });

        // Show up sliding drawer menu
        slidingDrawer.animateOpen();

    }

    public void notificationNetworkError(final View.OnClickListener retryListener) {

        final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.notification_slider_layout);
        // If the drawer is still animating, for example closing from an earlier notice, the call
        // is posted again after the configured wait and repeats until the drawer stops. Only then
        // is new content filled in.
        if (slidingDrawer.isMoving()) {
            slidingDrawer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notificationNetworkError(retryListener);
                }
            }, getResources().getInteger(R.integer.notification_close_anim_wait));
        } else {

            Button btnNotificationOK = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
            Button btnNotificationCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
            TextView txtNotificationTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
            TextView txtNotificationBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

            // Prepare interface
            showLockBackground(true);

            // Prepare notification
            txtNotificationTitle.setText( getResources().getString(R.string.notification_network_error_title) );
            txtNotificationBody.setText( getResources().getString(R.string.notification_network_error_body) );

            btnNotificationOK.setVisibility(View.VISIBLE);
            btnNotificationOK.setText( getResources().getString(R.string.notification_network_error_button_ok) );
            btnNotificationOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The retry runs first; getLicense then shows the overlay and progress again
                    // while the drawer closes and this lock fade-out starts.
                    retryListener.onClick(view);
                    slidingDrawer.animateClose();
                    showLockBackground(false);
                }
            });

            btnNotificationCancel.setVisibility(View.VISIBLE);
            btnNotificationCancel.setText( getResources().getString(R.string.notification_network_error_button_cancel) );
            btnNotificationCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    slidingDrawer.animateClose();
                    showLockBackground(false);
                }
            });

            // Show up sliding drawer menu
            slidingDrawer.animateOpen();
        }

    }

    /**
     * The API error drawer has only an OK button that closes it and releases the overlay; no retry
     * is offered.
     */
    public void notificationAPIError() {

        final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.notification_slider_layout);
        Button btnNotificationOK = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
        Button btnNotificationCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
        TextView txtNotificationTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
        TextView txtNotificationBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

        // Prepare interface
        showLockBackground(true);

        // Prepare notification
        txtNotificationTitle.setText( getResources().getString(R.string.notification_api_error_title) );
        txtNotificationBody.setText( getResources().getString(R.string.notification_api_error_body) );

        btnNotificationOK.setVisibility(View.VISIBLE);
        btnNotificationOK.setText( getResources().getString(R.string.notification_api_error_button_ok) );
        btnNotificationOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingDrawer.animateClose();
                showLockBackground(false);
            }
        });

        // Cancel is hidden so only the single acknowledgement button remains.
        btnNotificationCancel.setVisibility(View.GONE);

        // Show up sliding drawer menu
        slidingDrawer.animateOpen();

    }



}
