/*
 * Builds the three pages of the license screen's ViewPager. Page 0 lets the user choose a work or
 * a demo license. Page 1 is a username and password form, prefilled from SecurePreferences when a
 * remember flag is stored. Page 2 shows a pending status with check and change buttons. Every
 * button hands off to the LicenseActivity given to the constructor. After its first layout pass,
 * each page resizes its logo to the width of its main button, keeping the drawable's aspect ratio.
 */
package lt.renbevan.picker.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.LicenseActivity;
import lt.renbevan.picker.utils.SecurePreferences;
import lt.renbevan.picker.utils.Utils;

/**
 * License activity pager adapter
 * Has layouts for introduction and license request and pending layout
 */
public class LicensePagerAdapter extends PagerAdapter {

    /**
     * instantiateItem gives any position other than 0 or 1 the pending layout, so a larger count
     * would only repeat pending pages.
     */
    private final int PAGES_COUNT = 3;

    /**
     * The activity supplies the inflater, resources and system services, and receives every action
     * the page buttons trigger.
     */
    private LicenseActivity mLicenseActivity;

    public LicensePagerAdapter(LicenseActivity licenseActivity) {
        mLicenseActivity = licenseActivity;
    }

    @Override
    public int getCount() {
        return PAGES_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key object is the FrameLayout view itself, the same object instantiateItem adds
        // and returns.
        return view == (FrameLayout) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout licenseLayout;

        // Position 0 is the intro page, 1 the login form, and every other position the pending
        // page.
        if (position == 0) {
            licenseLayout = (FrameLayout) mLicenseActivity.getLayoutInflater().inflate(R.layout.license_intro, container, false);
            final Button btnWorkLicense = (Button) licenseLayout.findViewById(R.id.btn_license_work);
            btnWorkLicense.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mLicenseActivity.workLicenseLogin();
                }
            });
            Button btnDemoLicense = (Button) licenseLayout.findViewById(R.id.btn_license_demo);
            btnDemoLicense.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mLicenseActivity.startUserLogin();
                }
            });
            final FrameLayout layoutFinal = licenseLayout;

            // Button widths are still zero when the page is inflated, so the logo resize waits for
            // a global layout callback.
            ViewTreeObserver viewTreeObserver = btnWorkLicense.getViewTreeObserver();

            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // get the image as drawable and its intrinsic size
                    Drawable drLogo = mLicenseActivity.getResources().getDrawable(R.drawable.renbevan_logo_n_text);
                    // For a drawable 400 wide and 100 high the ratio is 0.25, so a 600 px wide
                    // button gives a 150 px tall logo.
                    float ratio = (float) drLogo.getIntrinsicHeight() / (float) drLogo.getIntrinsicWidth();

                    // and the button width as the expected imageview width
                    int newWidth = btnWorkLicense.getWidth();
                    // The float product is truncated toward zero when cast back to int.
                    int newHeight = (int) ((float) newWidth * ratio);

                    ImageView imgLogo = (ImageView) layoutFinal.findViewById(R.id.license_logo);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth, newHeight);
                    imgLogo.setLayoutParams(layoutParams);

                    // The listener removes itself after one run, so later layout passes leave the
                    // logo size alone. removeOnGlobalLayoutListener exists only from API 16, and
                    // older devices use the deprecated removeGlobalOnLayoutListener.
                    if (Utils.hasJellyBean())
                        btnWorkLicense.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    else
                        btnWorkLicense.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

        }
        else {
            if (position == 1) {
                licenseLayout = (FrameLayout) mLicenseActivity.getLayoutInflater().inflate(R.layout.license_login, container, false);
                Button btnLicenseRequest = (Button) licenseLayout.findViewById(R.id.btn_license_request);
                final EditText txtUserName = (EditText) licenseLayout.findViewById(R.id.txt_license_username);
                final EditText txtPassword = (EditText) licenseLayout.findViewById(R.id.txt_license_password);
                final CheckBox cbRemeber = (CheckBox) licenseLayout.findViewById(R.id.cb_license_remeber);
                btnLicenseRequest.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The keyboard is closed for both fields before the request starts, so it
                        // does not cover the page while the activity works.
                        InputMethodManager imm = (InputMethodManager) mLicenseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(txtUserName.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);
                        // The remember checkbox state goes with the credentials, and the fourth
                        // argument is always null from this page.
                        mLicenseActivity.getLicense(txtUserName.getText().toString(), txtPassword.getText().toString(), cbRemeber.isChecked(), null);
                    }
                });
                // if password is saved
                txtUserName.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                SecurePreferences prefs = new SecurePreferences(mLicenseActivity);
                // Only the presence of the flag key is tested. Missing username or password
                // entries still fill the fields with empty strings and tick the checkbox.
                if (prefs.contains("license_remember_set")) {
                    String username = prefs.getString("license_username", "");
                    String password = prefs.getString("license_password", "");
                    txtUserName.setText(username);
                    txtPassword.setText(password);
                    cbRemeber.setChecked(true);
                }

                final FrameLayout layoutFinal = licenseLayout;
                // Same one-shot resize as the intro page, here sized to the request button.
                ViewTreeObserver viewTreeObserver = btnLicenseRequest.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // get the image as drawable and its intrinsic size
                        Drawable drLogo = mLicenseActivity.getResources().getDrawable(R.drawable.renbevan_logo_n_text);
                        float ratio = (float) drLogo.getIntrinsicHeight() / (float) drLogo.getIntrinsicWidth();

                        // and the button width as the expected imageview width
                        int newWidth = btnLicenseRequest.getWidth();
                        int newHeight = (int) ((float) newWidth * ratio);

                        ImageView imgLogo = (ImageView) layoutFinal.findViewById(R.id.license_logo);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth, newHeight);
                        imgLogo.setLayoutParams(layoutParams);

                        if (Utils.hasJellyBean())
                            btnLicenseRequest.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        else
                            btnLicenseRequest.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            }
            else {
                // Reached for position 2 and any higher position.
                licenseLayout = (FrameLayout) mLicenseActivity.getLayoutInflater().inflate(R.layout.license_pending, container, false);
                final TextView txtLicenseStatus = (TextView) licenseLayout.findViewById(R.id.txt_license_status);
                Button btnLicenseCheck = (Button) licenseLayout.findViewById(R.id.btn_license_check);
                btnLicenseCheck.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The old status text is cleared first. The same TextView is then passed
                        // to the activity's check.
                        txtLicenseStatus.setText("");
                        mLicenseActivity.checkLicense(txtLicenseStatus);
                    }
                });
                Button btnLicenseChange = (Button) licenseLayout.findViewById(R.id.btn_license_change);
                btnLicenseChange.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mLicenseActivity.showLicenseChange();
                    }
                });


                final FrameLayout layoutFinal = licenseLayout;
                // Same one-shot resize, sized to the check button's width.
                ViewTreeObserver viewTreeObserver = btnLicenseCheck.getViewTreeObserver();

                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // get the image as drawable and its intrinsic size
                        Drawable drLogo = mLicenseActivity.getResources().getDrawable(R.drawable.renbevan_logo_n_text);
                        float ratio = (float) drLogo.getIntrinsicHeight() / (float) drLogo.getIntrinsicWidth();

                        // and the button width as the expected imageview width
                        int newWidth = btnLicenseCheck.getWidth();
                        int newHeight = (int) ((float) newWidth * ratio);

                        ImageView imgLogo = (ImageView) layoutFinal.findViewById(R.id.license_logo);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth, newHeight);
                        imgLogo.setLayoutParams(layoutParams);

                        if (Utils.hasJellyBean())
                            btnLicenseCheck.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        else
                            btnLicenseCheck.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            }

        }

        ((ViewPager) container).addView(licenseLayout, 0);

        // The FrameLayout returned here is what isViewFromObject compares against, and what
        // destroyItem receives back.
        return licenseLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not cached. A page the pager destroys is rebuilt from its layout on the next
        // instantiateItem, so saved credentials are read again and listeners are registered
        // afresh.
        FrameLayout licenseLayout = (FrameLayout) object;
        ((ViewPager) container).removeView(licenseLayout);
    }

}
