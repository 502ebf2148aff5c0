/*
 * Shows one customer's record for viewing or editing, or an empty one for entry, as swipeable
 * tabs. On creation it reads a customer id and an edit flag from the launching intent, then starts
 * a chain of web-service requests in which each success callback starts the next one. Edit mode
 * runs customer info, then contacts, then the lookups; new-customer mode runs only the lookups:
 * countries, payment terms, discount agreement catalogs and classes. The tab adapter is built only
 * after the last lookup arrives, so the tab fragments get the lists, the edit flag and the
 * customer data collected in the fields. Every call to finish goes through finishWithResult, which
 * hands the customer name and a new-customer flag back to the caller.
 */
package lt.renbevan.picker.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.animations.VisibilityAnimationListener;
import lt.renbevan.picker.fragment.customer.CustomerContactsFragment;
import lt.renbevan.picker.fragment.customer.CustomerDebtsFragment;
import lt.renbevan.picker.fragment.customer.CustomerInfoFragment;
import lt.renbevan.picker.model.RenbevanCustomerCity;
import lt.renbevan.picker.model.RenbevanCustomerClass;
import lt.renbevan.picker.model.RenbevanCustomerContact;
import lt.renbevan.picker.model.RenbevanCustomerCountry;
import lt.renbevan.picker.model.RenbevanCustomerDiscountAgreementCatalog;
import lt.renbevan.picker.model.RenbevanCustomerInfo;
import lt.renbevan.picker.model.RenbevanCustomerPaymentTerms;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerActivity extends AppCompatActivity {

    /**
     * Set to the simple class name in onCreate.
     */
    private String TAG;
    /**
     * Canonical class name, given to the error handler as the label of the screen whose request
     * failed.
     */
    private String fragmentName;
    private ViewPager mPager;
    private CustomerTabsAdapter mCustomerTabsAdapter;
    /**
     * Filter text sent with the payment terms and discount catalog requests; nothing in this class
     * changes it from empty.
     */
    private String mFilter = "";
    /**
     * Each lookup list is null until its response arrives, then replaced by a fresh list; the info
     * tab receives all of them when the adapter builds it.
     */
    private ArrayList<RenbevanCustomerCountry> mCustomerCounties;
    private ArrayList<RenbevanCustomerPaymentTerms> mCustomerPaymentTerms;
    private ArrayList<RenbevanCustomerDiscountAgreementCatalog> mCustomerDiscountAgreement;
    private ArrayList<RenbevanCustomerClass> mCustomerClasses;
    /**
     * Stays null in new-customer mode, because the contacts request runs only in edit mode.
     */
    private ArrayList<RenbevanCustomerContact> mCustomerContacts;
    /**
     * Integer.MAX_VALUE means the intent carried no id; in new-customer mode that value is still
     * passed to the contacts and debts tabs.
     */
    private int mCustomerId = Integer.MAX_VALUE;
    private boolean mIsCustomerEdit;
    /**
     * Filled in place by getCustomerInfo in edit mode; in new-customer mode this empty instance
     * goes to the info tab unchanged.
     */
    private RenbevanCustomerInfo mCustomerInfo = new RenbevanCustomerInfo();
    /**
     * Returned to the caller on finish; it comes from the loaded record or from
     * setNewCustomerName, and is null if neither has run.
     */
    private String mCustomerName;
    private boolean mNewCustomerAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the application reports its data as not valid, this schedules a relaunch of the
        // package's launch activity about 100 ms ahead and ends the process; System.exit means
        // none of the setup below runs.
        if(!((PickerLightApplication) getApplication()).getIsDataValid()) {
            Intent restartApplication = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            int mPendingIntentId = 123456;
            // FLAG_CANCEL_CURRENT cancels any pending intent already registered under the same
            // request code, so the new launch intent is the one used.
            PendingIntent mPendingIntent = PendingIntent.getActivity(CustomerActivity.this, mPendingIntentId, restartApplication,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = ( AlarmManager ) getSystemService(Context.ALARM_SERVICE);
            // RTC is based on wall-clock time and does not wake a sleeping device; the alarm is
            // due 100 ms after the current time.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
            System.exit(0);
        }
        setContentView(R.layout.activity_customer);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        TAG = this.getClass().getSimpleName();
        fragmentName = this.getClass().getCanonicalName();

        // Each extra has its own default: the id falls back to MAX_VALUE and the edit flag to
        // false, which selects new-customer mode.
        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();
            mCustomerId = intent.getIntExtra("lt.renbevan.pickerlight.customer_id", Integer.MAX_VALUE);
            mIsCustomerEdit = intent.getBooleanExtra("lt.renbevan.pickerlight.is_customer_edit", false);
        }

        // Chooses where the request chain starts; edit mode adds the info and contacts steps ahead
        // of the lookup steps that both modes share.
        if (mIsCustomerEdit) {
            getCustomerInfo(mCustomerId);
        } else {
            getCustomerCountries();
        }
        mPager = (ViewPager) findViewById(R.id.pager_customer);
        // Keeps one page on each side of the visible tab alive, so with three tabs the neighbours
        // of the current page stay built.
        mPager.setOffscreenPageLimit(1);

        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaReportActivityStart(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu resource means the menu has no items.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default Back handling ends in finish, which is overridden here, so Back also returns
        // the result.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Puts the customer name and the new-customer flag into the result intent, always with
     * RESULT_OK, then calls super.finish; calling this.finish here would re-enter this method
     * without end.
     */
    private void finishWithResult() {
        Bundle conData = new Bundle();
        conData.putString("lt.renbevan.pickerlight.customer_info_name", mCustomerName);
        conData.putBoolean("lt.renbevan.pickerlight.customer_info_new_customer_added", mNewCustomerAdded);
        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void finish() {
        // Every finish call, from the toolbar, from Back or from other code, sends the result this
        // way.
        finishWithResult();
    }

    /**
     * Changes the name that finishWithResult reports; nothing in this class calls it.
     */
    public void setNewCustomerName(String customerName) {
        mCustomerName = customerName;
    }

    /**
     * Changes the flag that finishWithResult reports; nothing in this class calls it.
     */
    public void setNewCustomerAdded(boolean customerAdded) {
        mNewCustomerAdded = customerAdded;
    }

    /**
     * Fades only the transparent lock overlay in or out and leaves the progress bar as it is.
     */
    public void showLockBackground(boolean show) {
        showProgress(show, false);
    }

    /**
     * show picks fade_in with VISIBLE or fade_out with GONE; each animation gets a
     * VisibilityAnimationListener holding that visibility for its view. handleProgress also
     * animates the progress bar the same way. requestLayout runs before the overlay animation
     * starts.
     */
    public void showProgress(final boolean show, boolean handleProgress) {
        if (show) {
            final View lockView = findViewById(R.id.vw_customer_transperant);
            Animation showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            showAnimation.setAnimationListener(new VisibilityAnimationListener(lockView, View.VISIBLE));
            lockView.setAnimation(showAnimation);
            if (handleProgress) {
                final View progressBar = findViewById(R.id.pb_customer_progress);
                Animation progressShowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                progressShowAnimation.setAnimationListener(new VisibilityAnimationListener(progressBar, View.VISIBLE));
                progressBar.setAnimation(progressShowAnimation);
                progressShowAnimation.start();
            }
            lockView.requestLayout();
            showAnimation.start();
        } else {
            // Mirrors the show branch, but uses fade_out and GONE for both views.
            final View lockView = findViewById(R.id.vw_customer_transperant);
            Animation hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            hideAnimation.setAnimationListener(new VisibilityAnimationListener(lockView, View.GONE));
            lockView.setAnimation(hideAnimation);
            if (handleProgress) {
                final View progressBar = findViewById(R.id.pb_customer_progress);
                Animation progressHideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                progressHideAnimation.setAnimationListener(new VisibilityAnimationListener(progressBar, View.GONE));
                progressBar.setAnimation(progressHideAnimation);
                progressHideAnimation.start();
            }
            lockView.requestLayout();
            hideAnimation.start();
        }
    }

    /**
     * First of the lookup steps, shared by both modes. It shows the overlay and the bar, which
     * stay up until getCustomerClasses hides them. In edit mode getCustomerInfo has already shown
     * them, so they are shown a second time here.
     */
    public void getCustomerCountries() {
        showProgress(true, true);
        WSRequest.WSRequestListener wrCustomerCountriesListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Reset before parsing, so a missing or JSON-null "Countries" key, which
                    // isNull treats the same, leaves an empty list rather than older data.
                    mCustomerCounties = new ArrayList<>();
                    if (!jsonObject.isNull("Countries")) {
                        JSONArray jsonCustomerCountriesArray = jsonObject.getJSONArray("Countries");
                        if (jsonCustomerCountriesArray.length() >= 1) {
                            for (int i = 0; i < jsonCustomerCountriesArray.length(); i++) {
                                // Each entry must have Code, Id and Name. If one is missing,
                                // getString or getInt throws JSONException; the catch below turns
                                // it into an error notification, and the chain stops at this step.
                                mCustomerCounties.add(new RenbevanCustomerCountry(
                                        jsonCustomerCountriesArray.getJSONObject(i).getString("Code"),
                                        jsonCustomerCountriesArray.getJSONObject(i).getInt("Id"),
                                        jsonCustomerCountriesArray.getJSONObject(i).getString("Name")));
                            }
                        }
                    }
                    // Starts the next request only after the countries are stored, which keeps the
                    // order of the chain.
                    getCustomerPaymentTerms();
                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(CustomerActivity.this, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                // A bad result status goes to the error handler and does not advance the chain.
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName,
                        "Get customer cities failed", CustomerActivity.this, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(CustomerActivity.this, message);
            }
        };
        // Asynchronous; the result arrives in the listener above.
        WSRequest.getCustomerCountries(getApplicationContext(), wrCustomerCountriesListener);
    }

    /**
     * Second lookup step. It does not show progress itself and runs under the overlay that
     * getCustomerCountries already showed.
     */
    public void getCustomerPaymentTerms() {
        WSRequest.WSRequestListener wrPaymentTermsListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // A missing or null "PaymentTerms" key leaves an empty list, as in the other
                    // lookup steps.
                    mCustomerPaymentTerms = new ArrayList<>();
                    if (!jsonObject.isNull("PaymentTerms")) {
                        JSONArray jsonCustomerPaymentTermsArray = jsonObject.getJSONArray("PaymentTerms");
                        if (jsonCustomerPaymentTermsArray.length() >= 1) {
                            for (int i = 0; i < jsonCustomerPaymentTermsArray.length(); i++) {
                                // Besides Code, Id and Name, each term needs an integer
                                // DelayInDays; a term with DelayInDays 30 is stored with 30.
                                mCustomerPaymentTerms.add(new RenbevanCustomerPaymentTerms(
                                        jsonCustomerPaymentTermsArray.getJSONObject(i).getString("Code"),
                                        jsonCustomerPaymentTermsArray.getJSONObject(i).getInt("Id"),
                                        jsonCustomerPaymentTermsArray.getJSONObject(i).getString("Name"),
                                        jsonCustomerPaymentTermsArray.getJSONObject(i).getInt("DelayInDays")));
                            }
                        }
                    }
                    // Continues the chain with the discount catalogs.
                    getCustomerDiscountAgreementCatalogs();
                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(CustomerActivity.this, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName,
                        "Get payment terms failed", CustomerActivity.this, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(CustomerActivity.this, message);
            }
        };
        // Sends the empty mFilter with the request.
        WSRequest.getCustomerPaymentTerms(getApplicationContext(), mFilter, wrPaymentTermsListener);
    }

    /**
     * Third lookup step. It stores the discount agreement catalogs and then requests the classes.
     */
    public void getCustomerDiscountAgreementCatalogs() {
        WSRequest.WSRequestListener wrDiscountCatalogsListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Fresh list each time; an absent or null "DiscountAgreementCatalogs" key
                    // gives an empty list.
                    mCustomerDiscountAgreement = new ArrayList<>();
                    if (!jsonObject.isNull("DiscountAgreementCatalogs")) {
                        JSONArray jsonCustomerCitiesArray = jsonObject.getJSONArray("DiscountAgreementCatalogs");
                        if (jsonCustomerCitiesArray.length() >= 1) {
                            for (int i = 0; i < jsonCustomerCitiesArray.length(); i++) {
                                mCustomerDiscountAgreement.add(new RenbevanCustomerDiscountAgreementCatalog(
                                        jsonCustomerCitiesArray.getJSONObject(i).getString("Code"),
                                        jsonCustomerCitiesArray.getJSONObject(i).getInt("Id"),
                                        jsonCustomerCitiesArray.getJSONObject(i).getString("Name")));
                            }
                        }
                    }
                    // Continues the chain with the classes.
                    getCustomerClasses();
                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(CustomerActivity.this, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName,
                        "Get customer discount agreements failed", CustomerActivity.this, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(CustomerActivity.this, message);
            }
        };
        WSRequest.getCustomerDiscountAgreementCatalogs(getApplicationContext(), mFilter, wrDiscountCatalogsListener);
    }

    /**
     * Last lookup step; on success it also builds the tabs and removes the overlay.
     */
    public void getCustomerClasses() {
        WSRequest.WSRequestListener wrCustomerClassesListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // An absent or null "Classes" key leaves an empty list, and the tabs are still
                    // built.
                    mCustomerClasses = new ArrayList<>();
                    if (!jsonObject.isNull("Classes")) {
                        JSONArray jsonCustomerClasses = jsonObject.getJSONArray("Classes");
                        if (jsonCustomerClasses.length() >= 1) {
                            for (int i = 0; i < jsonCustomerClasses.length(); i++) {
                                mCustomerClasses.add(new RenbevanCustomerClass(
                                        jsonCustomerClasses.getJSONObject(i).getString("Code"),
                                        jsonCustomerClasses.getJSONObject(i).getInt("Id"),
                                        jsonCustomerClasses.getJSONObject(i).getString("Name")));
                            }
                        }
                    }
                    // The adapter is created only here, so when getItem builds the info tab every
                    // lookup list already holds its data.
                    PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_customer);
                    mCustomerTabsAdapter = new CustomerTabsAdapter(getSupportFragmentManager());
                    mPager.setAdapter(mCustomerTabsAdapter);
                    tabs.setViewPager(mPager);
                    // Only this point in the chain hides the overlay and the bar. If any step
                    // before it fails or throws, they stay shown.
                    showProgress(false, true);
                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(CustomerActivity.this, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName,
                        "Get customer discount agreements failed", CustomerActivity.this, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(CustomerActivity.this, message);
            }
        };
        WSRequest.getCustomerClasses(getApplicationContext(), wrCustomerClassesListener);
    }

    /**
     * First step in edit mode. It copies one customer record into mCustomerInfo and then goes on
     * to the contacts.
     */
    public void getCustomerInfo(int customerId) {
        showProgress(true, true);
        WSRequest.WSRequestListener wrCustomerInfoListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // If "Customer" is absent or null, mCustomerInfo stays empty, and the contacts
                    // step still runs.
                    if (!jsonObject.isNull("Customer")) {
                        // The country, city, class, payment terms and catalog each start as a
                        // default-constructed object, which is used when the JSON field is absent
                        // or null.
                        RenbevanCustomerCountry customerCountry = new RenbevanCustomerCountry();
                        // "Address" itself must exist, because getJSONObject throws for a missing
                        // or null key; only the entries inside it are optional.
                        if (!jsonObject.getJSONObject("Customer").getJSONObject("Address").isNull("Country")) {
                            JSONObject jsonCountry =  jsonObject.getJSONObject("Customer").getJSONObject("Address").getJSONObject("Country");
                            customerCountry = new RenbevanCustomerCountry(
                                    jsonCountry.getString("Code"),
                                    jsonCountry.getInt("Id"),
                                    jsonCountry.getString("Name"));
                        }
                        RenbevanCustomerCity customerCity = new RenbevanCustomerCity();
                        if (!jsonObject.getJSONObject("Customer").getJSONObject("Address").isNull("City")) {
                            JSONObject jsonCity =  jsonObject.getJSONObject("Customer").getJSONObject("Address").getJSONObject("City");
                            customerCity = new RenbevanCustomerCity(
                                    jsonCity.getString("Code"),
                                    jsonCity.getInt("Id"),
                                    jsonCity.getString("Name"));
                        }
                        RenbevanCustomerClass customerClass = new RenbevanCustomerClass();
                        if (!jsonObject.getJSONObject("Customer").isNull("Class")) {
                            JSONObject jsonCustomerClass =  jsonObject.getJSONObject("Customer").getJSONObject("Class");
                            customerClass = new RenbevanCustomerClass(
                                    jsonCustomerClass.getString("Code"),
                                    jsonCustomerClass.getInt("Id"),
                                    jsonCustomerClass.getString("Name"));
                        }
                        RenbevanCustomerPaymentTerms paymentTerms = new RenbevanCustomerPaymentTerms();
                        if (!jsonObject.getJSONObject("Customer").isNull("PaymentTerms")) {
                            JSONObject jsonPaymentTerms =  jsonObject.getJSONObject("Customer").getJSONObject("PaymentTerms");
                            paymentTerms = new RenbevanCustomerPaymentTerms(
                                    jsonPaymentTerms.getString("Code"),
                                    jsonPaymentTerms.getInt("Id"),
                                    jsonPaymentTerms.getString("Name"),
                                    jsonPaymentTerms.getInt("DelayInDays"));
                        }
                        RenbevanCustomerDiscountAgreementCatalog discountAgreementCatalog = new RenbevanCustomerDiscountAgreementCatalog();
                        if (!jsonObject.getJSONObject("Customer").isNull("DiscountAgreementCatalog")) {
                            JSONObject jsonDiscountAgreementCatalog =  jsonObject.getJSONObject("Customer").getJSONObject("DiscountAgreementCatalog");
                            discountAgreementCatalog = new RenbevanCustomerDiscountAgreementCatalog(
                                    jsonDiscountAgreementCatalog.getString("Code"),
                                    jsonDiscountAgreementCatalog.getInt("Id"),
                                    jsonDiscountAgreementCatalog.getString("Name"));
                        }

                        // GPS is optional; when it is missing the coordinate fields keep whatever
                        // value they had.
                        if (!jsonObject.getJSONObject("Customer").getJSONObject("Address").isNull("GPS")) {
                            JSONObject jsonGPS =  jsonObject.getJSONObject("Customer").getJSONObject("Address").getJSONObject("GPS");
                            // Stored as the text of the double, so La 54.6872 becomes "54.6872".
                            mCustomerInfo.customerGpsLa = String.valueOf(jsonGPS.getDouble("La"));
                            mCustomerInfo.customerGpsLo = String.valueOf(jsonGPS.getDouble("Lo"));
                        }

                        // Id, CompanyCode, VATNo, Name and the address line are required; if any
                        // is missing the catch reports the error and the contacts step never
                        // starts.
                        mCustomerInfo.customerId = jsonObject.getJSONObject("Customer").getInt("Id");
                        mCustomerInfo.customerCode = jsonObject.getJSONObject("Customer").getString("CompanyCode");
                        mCustomerInfo.customerVatCode = jsonObject.getJSONObject("Customer").getString("VATNo");
                        mCustomerInfo.customerName = jsonObject.getJSONObject("Customer").getString("Name");
                        mCustomerInfo.customerCountry = customerCountry;
                        mCustomerInfo.customerCity = customerCity;
                        mCustomerInfo.customerAddress = jsonObject.getJSONObject("Customer").getJSONObject("Address").getString("Address");
                        mCustomerInfo.customerClass = customerClass;
                        mCustomerInfo.paymentTerms = paymentTerms;
                        mCustomerInfo.discountAgreementCatalog = discountAgreementCatalog;
                        // Phones, email and note go through getNullableString, so a missing or
                        // null value becomes an empty string.
                        mCustomerInfo.customerTelephoneMobile = getNullableString(jsonObject.getJSONObject("Customer").getJSONObject("Address"), "TelMob");
                        mCustomerInfo.customerTelephone1 = getNullableString(jsonObject.getJSONObject("Customer").getJSONObject("Address"), "Tel1");
                        mCustomerInfo.customerTelephone2 = getNullableString(jsonObject.getJSONObject("Customer").getJSONObject("Address"), "Tel2");
                        mCustomerInfo.customerEmail = getNullableString(jsonObject.getJSONObject("Customer").getJSONObject("Address"), "EMail");
                        mCustomerInfo.customerNote = getNullableString(jsonObject.getJSONObject("Customer"), "Note");
                        // Also stored in mCustomerName, so finishing without a rename returns the
                        // loaded name.
                        mCustomerName = jsonObject.getJSONObject("Customer").getString("Name");
                    }
                    // Uses the mCustomerId field; onCreate passes the same value as customerId, so
                    // both refer to the same customer here.
                    getCustomerContactInfo(mCustomerId);
                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(CustomerActivity.this, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName,
                        "Get customer info failed", CustomerActivity.this, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(CustomerActivity.this, message);
            }
        };
        WSRequest.getCustomerInfo(getApplicationContext(), customerId, wrCustomerInfoListener);
    }

    /**
     * Gives "" when the key is absent or JSON null, and getString otherwise; {"Tel1":null} gives
     * "" and {"Tel1":"123"} gives "123".
     */
    private static String getNullableString(JSONObject json, String name) throws JSONException {
        return json.isNull(name) ? "" : json.getString(name);
    }

    /**
     * Second step in edit mode. It loads the customer's contacts and then starts the lookup steps
     * at getCustomerCountries.
     */
    public void getCustomerContactInfo(int customerId) {
        WSRequest.WSRequestListener wrCustomerContactsListener = new WSRequest.WSRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Reset before parsing; an absent or null "Contacts" key, or an empty array,
                    // leaves an empty list.
                    mCustomerContacts = new ArrayList<>();
                    if (!jsonObject.isNull("Contacts")) {
                        JSONArray jsonCustomerContactsArray = jsonObject.getJSONArray("Contacts");
                        for (int i = 0; i < jsonCustomerContactsArray.length(); i++) {
                            // Id, Position, Name, Surname and IsMain are required for each
                            // contact; TelMob and EMail may be absent or null and become "".
                            mCustomerContacts.add(new RenbevanCustomerContact(
                                    jsonCustomerContactsArray.getJSONObject(i).getInt("Id"),
                                    jsonCustomerContactsArray.getJSONObject(i).getString("Position"),
                                    jsonCustomerContactsArray.getJSONObject(i).getString("Name"),
                                    jsonCustomerContactsArray.getJSONObject(i).getString("Surname"),
                                    getNullableString(jsonCustomerContactsArray.getJSONObject(i), "TelMob"),
                                    getNullableString(jsonCustomerContactsArray.getJSONObject(i), "EMail"),
                                    jsonCustomerContactsArray.getJSONObject(i).getBoolean("IsMain")));
                        }
                    }
                    // Hands over to the shared lookup steps, which end by building the tabs.
                    getCustomerCountries();
                } catch (Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(CustomerActivity.this, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName,
                        "Get customer contact info failed", CustomerActivity.this, null);
            }

            @Override
            public void onError(String message) {
                RenbevanErrorHandler.exceptionErrorNotification(CustomerActivity.this, message);
            }
        };
        WSRequest.getCustomerContactInfo(getApplicationContext(), customerId, wrCustomerContactsListener);
    }

    /**
     * Inner class, so it reads the activity's resources and fields directly. It is created only
     * from getCustomerClasses, after every request has succeeded.
     */
    public class CustomerTabsAdapter extends FragmentStatePagerAdapter {

        /**
         * Read from the string array resource when the adapter is created; its length is the page
         * count and each entry is a tab title.
         */
        private final String[] TABS = getResources().getStringArray(R.array.customer_tabs);

        public CustomerTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TABS[position];
        }

        @Override
        public int getCount() {
            return TABS.length;
        }

        /**
         * Position 0 gives the info tab, 1 the contacts tab and 2 the debts tab; any other
         * position returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment customerFragment = null;
            if (position == 0) {
                // Receives the activity's current field values. FragmentStatePagerAdapter may
                // destroy a page and call getItem again later, and the rebuilt fragment then gets
                // the values the fields hold at that time.
                customerFragment = CustomerInfoFragment.newInstance(CustomerActivity.this,
                        mCustomerCounties, mCustomerPaymentTerms, mCustomerDiscountAgreement,
                        mCustomerClasses, mIsCustomerEdit, mCustomerInfo, mCustomerContacts);
            } else if (position == 1) {
                // In new-customer mode the contacts list is null and the id is MAX_VALUE.
                customerFragment = CustomerContactsFragment.newInstance(CustomerActivity.this, mCustomerContacts, mIsCustomerEdit, mCustomerId);
            } else if (position == 2) {
                // Needs only the customer id, so in new-customer mode it gets MAX_VALUE.
                customerFragment = CustomerDebtsFragment.newInstance(CustomerActivity.this, mCustomerId);
            }
            return customerFragment;
        }
    }
}
