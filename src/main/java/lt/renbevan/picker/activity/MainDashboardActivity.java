package lt.renbevan.picker.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hollowsoft.slidingdrawer.SlidingDrawer;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.animations.VisibilityAnimationListener;
import lt.renbevan.picker.constants.SectionConstants;
import lt.renbevan.picker.fragment.MainDashboardFragment;
import lt.renbevan.picker.fragment.NavigationDrawerFragment;
import lt.renbevan.picker.fragment.assemble.AssembleProductFragment;
import lt.renbevan.picker.fragment.assemble.AssembleScanFragment;
import lt.renbevan.picker.fragment.customer.CustomersInfoListFragment;
import lt.renbevan.picker.fragment.events.EventFragment;
import lt.renbevan.picker.fragment.events.EventsFragment;
import lt.renbevan.picker.fragment.itemdetails.ProductCatalogListFragment;
import lt.renbevan.picker.fragment.iteminfo.ItemInfoFragment;
import lt.renbevan.picker.fragment.iteminfo.ScanProductFragment;
import lt.renbevan.picker.fragment.order.CustomerFragment;
import lt.renbevan.picker.fragment.order.FindCustomerFragment;
import lt.renbevan.picker.fragment.returnofsale.OperationFindFragment;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.AssembleProductDocument;
import lt.renbevan.picker.model.CustomerOrderDocument;
import lt.renbevan.picker.model.RenbevanEvent;
import lt.renbevan.picker.services.LocationService;
import lt.renbevan.picker.utils.ActiveAssembleCheck;
import lt.renbevan.picker.utils.ActiveEventCheck;
import lt.renbevan.picker.utils.ActiveOrderCheck;
import lt.renbevan.picker.utils.ImageUtils;
import lt.renbevan.picker.utils.Utils;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

/**
 * Main application activity - made out of single activity and
 * multiple single layout fragments.
 */
public class MainDashboardActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, ItemInfoFragment.OnFragmentInteractionListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        ActiveOrderCheck.ActiveOrderListener,
        ActiveAssembleCheck.ActiveAssembleListener,
        ActiveEventCheck.ActiveEventListener
{
    /** Top toolbar */
    private Toolbar mToolBar;

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    /**
     * Used to store currently selected menu item position
     */
    private int mCheckedMenuItem = 0;

    /**
     * Used to determine if functionality for enabling of drawer was already enabled
     * and to declare if action bar functionality should be disabled or not
     */
    private boolean mABDisabledIndicator = false;

    /**
     * Used to declare if overflow menu should be disabled or not
     */
    private boolean mOverflowDisabled = false;

    /**
     * Is attached user Avatar
     */
    public static Bitmap AVATAR_BMP;

    /**
     * Circled cropped Avatar bitmap
     */
    public static Bitmap CROPPED_BITMAP;

    /**
     * Full user name text
     */
    public static String FULL_NAME;

    /**
     * ID for HockeyApp control
     */
    private String HOCKEY_APP_ID;

    // -------------------------------------------------------------
    // Lifecycle overriders

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // If application data is not valid - schedule a restart and exit
        if (!((PickerLightApplication) getApplication()).getIsDataValid()) {
            // The application reports invalid data. An alarm relaunches the launcher intent 100 ms
            // from now, and System.exit ends the process so the app starts over with fresh state.
            // RTC does not wake a sleeping device, so the relaunch can wait until it is awake.
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            // A fixed request code makes repeated restarts reuse the same PendingIntent slot.
            int mPendingIntentId = 123456;
            PendingIntent mPendingIntent = PendingIntent.getActivity(this,
                    mPendingIntentId, i, Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
            // Nothing after this point runs when the data is invalid.
            System.exit(0);
        }

        // Fetch avatar bitmap and name string
        if (getIntent().getExtras() != null) {
            // A missing name or surname extra is concatenated as the text "null".
            FULL_NAME = (getIntent().getExtras().getString("lt.renbevan.pickerlight.login_name") + " "
                    + getIntent().getExtras().getString("lt.renbevan.pickerlight.login_surname"));
            AVATAR_BMP = ((PickerLightApplication) getApplication()).getAvatartBitmap();
            // The circled copy is made only when an avatar exists. These fields are static, so
            // without an avatar they keep values from an earlier instance in the same process.
            if (AVATAR_BMP != null) {
                CROPPED_BITMAP = ImageUtils.getCroppeCircledBitmap(AVATAR_BMP);
            }
        }

        setContentView(R.layout.activity_main_dasboard);

        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);

        // The title is stored upper-cased. restoreActionBar sets it unchanged.
        mTitle = getTitle().toString().toUpperCase();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        /**
         * HockeyApp control id fetch
         */
        HOCKEY_APP_ID = getResources().getString(R.string.hockey_app_id);

        /**
         * Sets values for preferences
         */
        if (Utils.hasIceCreamSandwitch()) {
            // With readAgain set to false, defaults are written only the first time. Later values
            // chosen by the user are not overwritten.
            PreferenceManager.setDefaultValues(this, R.xml.preferences_for_ics, false);
        }
        else {
            PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        }
        // Unregistered in onDestroy. Language changes are handled in onSharedPreferenceChanged.
        Utils.registerOnSharedPreferenceChangeListener(this, this);

        FloatingActionButton fab_settings = (FloatingActionButton) findViewById(R.id.fab_settings);
        fab_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainDashboardActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        // Change status bar background color
        DrawerLayout drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
        // The drawer layout draws the status bar background, so the colour is set on it rather
        // than on the window.
        drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.white));

        // Check if the app has the required runtime permissions
        checkPermissions();
    }

    @Override
    public void onStart() {
        super.onStart();

        /**
         * Google Analytics
         */
        PickerLightApplication.gaReportActivityStart(this);

        /**
         * Start location service
         */
        Intent serviceIntent = new Intent(this, LocationService.class);
        // This runs on every start. Starting an already running service delivers another start
        // command to it instead of creating a second instance.
        startService(serviceIntent);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Crash and update checks are registered on every resume. The update manager is
        // unregistered again in onPause.
        checkForCrashes();
        checkForUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterManagers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate. The update manager is unregistered here too, in
        // case onPause's call was the last one.
        Utils.unregisterOnSharedPreferenceChangeListener(this,this);
        unregisterManagers();
    }

    /**
     * For HockeyApp control. To check crashes
     */
    private void checkForCrashes() {
        CrashManager.register(this, HOCKEY_APP_ID);
    }

    /**
     * For HockeyApp control. To check new version notification
     */
    private void checkForUpdates() {
        UpdateManager.register(this);
    }

    /**
     * Remove all registered HockeyApp managers
     */
    private void unregisterManagers() {
        UpdateManager.unregister();
    }


    /**
     * Menu positions must match the drawer's item array and onSectionAttached. 0 dashboard, 1 scan
     * product, 2 order, 3 catalog, 4 clients, 5 events, 6 assemble, 7 web page, 8 settings, 9
     * help, 10 logout, 11 return of sale (under the receive section's licence). Anything else shows
     * the not-implemented notice.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Check license validity for the menu item
        // If license is invalid - notify user and escape
        if (!Utils.checkLicenseValidity(11 == position ? SectionConstants.RECEIVE : position, this)) {
            notificationLicenseError();
            return;
        }

        // Drop highlight
        dropHighlightForMenuSelection(mCheckedMenuItem);

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (0 == position) {
            // Launch Main_Dashboard_Fragment
            // If already Main_DashBoard_Fragment is in back-stack and it is not current fragment - show it
            // If it is current fragment - do nothing
            // If it is not in back stack and not current fragment - create new one and show
            if (fragmentManager.popBackStackImmediate("main_dashboard_fragment_tag", 0) ||
                    (getCurrentFragment() instanceof MainDashboardFragment)) {
                onSectionAttached(0);
            }
            else {
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out,
                                R.anim.fade_in_duration_medium, R.anim.fade_out)
                        .replace(R.id.container, MainDashboardFragment.newInstance(0), "main_dashboard_fragment_tag")
                        .addToBackStack("main_dashboard_fragment_tag")
                        .commit();
            }
        } else if (1 == position) {
            // ScanProduct

            // Highlight menu item
            highlightMenuSelection(position);
            // More than one entry means something sits above the dashboard. Popping back to it
            // first makes the target screen go directly above the dashboard, so Back from it
            // returns to the dashboard.
            if (fragmentManager.getBackStackEntryCount() > 1) {
                // Goto main dashboard first to get screen functionality working
                fragmentManager.popBackStackImmediate("main_dashboard_fragment_tag", 0);
            }

            // Return the scan item fragment
            if (fragmentManager.popBackStackImmediate("scan_item_fragment_tag", 0) ||
                    (getCurrentFragment() instanceof ScanProductFragment)) {
            }
            else {
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out,
                                R.anim.fade_in_duration_medium, R.anim.fade_out)
                        .replace(R.id.container, ScanProductFragment.newInstance(), "scan_item_fragment_tag")
                        .addToBackStack("scan_item_fragment_tag")
                        .commit();
            }
        } else if(3 == position) {
            // Product Catalog

            // Highlight menu item
            highlightMenuSelection(position);
            if (fragmentManager.getBackStackEntryCount() > 1) {
                // Goto main dashboard first to get screen functionality working
                fragmentManager.popBackStackImmediate("main_dashboard_fragment_tag", 0);
            }

            // Return the product catalog fragment
            if (fragmentManager.popBackStackImmediate("product_catalog_list_fragment", 0) ||
                    (getCurrentFragment() instanceof ProductCatalogListFragment)) {
            }
            else {
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out,
                                R.anim.fade_in_duration_medium, R.anim.fade_out)
                        .replace(R.id.container, ProductCatalogListFragment.newInstance(), "product_catalog_list_fragment")
                        .addToBackStack("product_catalog_list_fragment")
                        .commit();
            }
        } else if (6 == position) {
            // Special behavior for assembling functionality
            // If active assemble is already present - go to Assemble_Product_Fragment
            // If not - go to Assemble_Scan_Fragment

            // Highlight menu item
            highlightMenuSelection(position);

            if (fragmentManager.getBackStackEntryCount() > 1) {
                // Goto main dashboard first to get screen functionality working
                fragmentManager.popBackStackImmediate("main_dashboard_fragment_tag", 0);
            }

            // Check whether there is pending assemble check
            if (((PickerLightApplication) getApplication()).getShouldRetryRetrieveActiveAssemble()) {
                // Execute active assemble check again
                final int lCurrentPosition = mCheckedMenuItem;
                // The check below is asynchronous and the method returns early, so
                // mCheckedMenuItem still holds the previous item. After 400 ms the highlight set
                // for this item is replaced by the previous one. On success the listener enters
                // position 6 again.
                findViewById(R.id.container).postDelayed(new Runnable() {
                    public void run() {
                        // Restore previous highlight
                        highlightMenuSelection(mCheckedMenuItem);
                    }
                }, 400);

                (new ActiveAssembleCheck(getApplicationContext(), this)).getActiveAssemble();
                return;
            }

            // Check whether active assemble document is found
            if (((PickerLightApplication) getApplication()).getAssembleActiveDocument() != null) {
                // Assemble document present - go to Assemble_Product_Fragment
                // If it is not in back stack and not current fragment - create new one and show

                // First check if Assemble Scan Fragment is in back stack
                // Remove if present
                if (fragmentManager.findFragmentByTag("scan_assemble_product_fragment_tag") != null) {
                    // Flag 1 is the inclusive pop: the assemble scan entry and everything above it
                    // are removed. This keeps Back from returning to the scan step once a document
                    // exists.
                    fragmentManager.popBackStackImmediate("scan_assemble_product_fragment_tag", 1);
                }

                if (fragmentManager.popBackStackImmediate("assemble_product_fragment_tag", 0) ||
                        (getCurrentFragment() instanceof AssembleProductFragment)) {
                }
                else {
                    fragmentManager
                            .beginTransaction()
                            .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out,
                                    R.anim.fade_in_duration_medium, R.anim.fade_out)
                            .replace(R.id.container, AssembleProductFragment.newInstance(), "assemble_product_fragment_tag")
                            .addToBackStack("assemble_product_fragment_tag")
                            .commit();
                }
            }
            else {
                // Active assemble document is not found - go to assemble scan

                // If it is not in back stack and not current fragment - create new one and show
                if (fragmentManager.popBackStackImmediate("scan_assemble_product_fragment_tag", 0) ||
                        (getCurrentFragment() instanceof AssembleScanFragment)) {
                }
                else {
                    fragmentManager
                            .beginTransaction()
                            .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out,
                                    R.anim.fade_in_duration_medium, R.anim.fade_out)
                            .replace(R.id.container, AssembleScanFragment.newInstance(), "scan_assemble_product_fragment_tag")
                            .addToBackStack("scan_assemble_product_fragment_tag")
                            .commit();
                }
            }
        } else if (2 == position) {
            // Special behavior for order functionality
            // If active order is already present - go to Customer_Fragment
            // If not - go to Find_Customer_Fragment

            // Highlight menu item
            highlightMenuSelection(position);

            if (fragmentManager.getBackStackEntryCount() > 1) {
                // Goto main dashboard first to get screen functionality working
                fragmentManager.popBackStackImmediate("main_dashboard_fragment_tag", 0);
            }

            // Check whether there is pending order check
            if (((PickerLightApplication) getApplication()).getShouldRetryRetrieveActiveOrder()) {
                // Execute active order check again
                final int lCurrentPosition = mCheckedMenuItem;
                // Same as for assemble: the previous highlight is restored after 400 ms, and
                // activeOrderOnSuccess enters position 2 again once the order is known.
                findViewById(R.id.container).postDelayed(new Runnable() {
                    public void run() {
                        // Restore previous highlight
                        highlightMenuSelection(mCheckedMenuItem);
                    }
                }, 400);

                (new ActiveOrderCheck(getApplicationContext(), this)).getActiveOrder();
                return;
            }

            // Check whether order is found
            if (((PickerLightApplication) getApplication()).getCustomerActiveOrderDocument() != null) {
                // Order document present - go to Customer_Fragment
                // If it is not in back stack and not current fragment - create new one and show

                // First check if Find customer Fragment in back stack
                // Remove if present
                if (fragmentManager.findFragmentByTag("find_customer_fragment_tag") != null) {
                    // Inclusive pop of the find-customer entry and all above it, so Back does not
                    // lead from the order screen to the customer search.
                    fragmentManager.popBackStackImmediate("find_customer_fragment_tag", 1);
                }

                if (fragmentManager.popBackStackImmediate("customer_fragment_tag", 0) ||
                        (getCurrentFragment() instanceof CustomerFragment)) {
                }
                else {
                    fragmentManager
                            .beginTransaction()
                            .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out,
                                    R.anim.fade_in_duration_medium, R.anim.fade_out)
                            .replace(R.id.container, CustomerFragment.newInstance(), "customer_fragment_tag")
                            .addToBackStack("customer_fragment_tag")
                            .commit();
                }
            }
            else {
                // Active customer order document is not found - go to find customer

                // If it is not in back stack and not current fragment - create new one and show
                if (fragmentManager.popBackStackImmediate("find_customer_fragment_tag", 0) ||
                        (getCurrentFragment() instanceof FindCustomerFragment)) {
                }
                else {
                    fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out,
                                R.anim.fade_in_duration_medium, R.anim.fade_out)
                        .replace(R.id.container, FindCustomerFragment.newInstance(), "find_customer_fragment_tag")
                        .addToBackStack("find_customer_fragment_tag")
                        .commit();
                }
            }
        } else if (4 == position) {
            // Clients and contacts list

            // Highlight menu item
            highlightMenuSelection(position);

            if (fragmentManager.getBackStackEntryCount() > 1) {
                // Goto main dashboard first to get screen functionality working
                fragmentManager.popBackStackImmediate("main_dashboard_fragment_tag", 0);
            }

            // Return the customers info list fragment
            if (fragmentManager.popBackStackImmediate("customers_info_list_fragment", 0)
                    || (getCurrentFragment() instanceof CustomersInfoListFragment)) {
            } else {
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out,
                                R.anim.fade_in_duration_medium, R.anim.fade_out)
                        .replace(R.id.container, CustomersInfoListFragment.newInstance(), "customers_info_list_fragment")
                        .addToBackStack("customers_info_list_fragment")
                        .commit();
            }
        } else if (11 == position) {
            // Return of sale
            highlightMenuSelection(position);
            if (fragmentManager.getBackStackEntryCount() > 1) {
                fragmentManager.popBackStackImmediate("main_dashboard_fragment_tag", 0);
            }
            if (!fragmentManager.popBackStackImmediate("operation_find_fragment_tag", 0)
                    && !(getCurrentFragment() instanceof OperationFindFragment)) {
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out,
                                R.anim.fade_in_duration_medium, R.anim.fade_out)
                        .replace(R.id.container, OperationFindFragment.newInstance(), "operation_find_fragment_tag")
                        .addToBackStack("operation_find_fragment_tag")
                        .commit();
            }
        } else if (5 == position) {
            // Special behavior for events functionality
            // If active event is already present - go to Event_Fragment
            // If not - go to Events_Fragment

            // Highlight menu item
            highlightMenuSelection(position);

            if (fragmentManager.getBackStackEntryCount() > 1) {
                // Goto main dashboard first to get screen functionality working
                fragmentManager.popBackStackImmediate("main_dashboard_fragment_tag", 0);
            }

            // Check whether there is pending active event check
            if (((PickerLightApplication) getApplication()).getShouldRetryRetrieveActiveEvent()) {
                // Execute active event check again
                final int lCurrentPosition = mCheckedMenuItem;
                // The previous highlight is restored after 400 ms while the active event is
                // fetched. On success, activeEventOnSuccess opens position 0, not this item.
                findViewById(R.id.container).postDelayed(new Runnable() {
                 public void run() {
                     // Restore previous highlight
                     highlightMenuSelection(mCheckedMenuItem);
                 }
                 }, 400);

                (new ActiveEventCheck(getApplicationContext(), this)).getActiveEvent();
                return;
            }

            // Check whether event is found
            RenbevanEvent avtiveEvent = ((PickerLightApplication)getApplication()).getActiveEvent();
            if (avtiveEvent != null) {
                // Active event is present - go to EventsEvent fragment

                // If events list is present - remove it from back stack
                if (fragmentManager.findFragmentByTag("events_list_fragment_tag") != null) {
                    // Inclusive pop of the events list and everything above it before the single
                    // event screen is shown.
                    fragmentManager.popBackStackImmediate("events_list_fragment_tag", 1);
                }

                if (fragmentManager.popBackStackImmediate("events_event_fragment_tag", 0)
                        || (getCurrentFragment() instanceof EventFragment)) {
                }
                else {
                    fragmentManager
                            .beginTransaction()
                            .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out,
                                    R.anim.fade_in_duration_medium, R.anim.fade_out)
                            .replace(R.id.container, EventFragment.newInstance(avtiveEvent.getId(), avtiveEvent.getCustomerID()),
                                    "events_event_fragment_tag")
                            .addToBackStack("events_event_fragment_tag")
                            .commit();
                }
            }
            else {
                // Active event is not found - go to list of pre started events

                // If it is not in back stack and not current fragment - create new one and show
                if (fragmentManager.popBackStackImmediate("events_list_fragment_tag", 0) ||
                        (getCurrentFragment() instanceof EventsFragment)) {
                }
                else {
                    fragmentManager
                            .beginTransaction()
                            .setCustomAnimations(R.anim.fade_in_duration_medium, R.anim.fade_out,
                                    R.anim.fade_in_duration_medium, R.anim.fade_out)
                            .replace(R.id.container, EventsFragment.newInstance(), "events_list_fragment_tag")
                            .addToBackStack("events_list_fragment_tag")
                            .commit();
                }
            }
        } else if( 7 == position ){
            // Open New Web page Activity

            Intent intent = new Intent(this, WebPageActivity.class);

            // Start new activity
            startActivity(intent);

            // Keep previous selection and restore its highlight
            position = mCheckedMenuItem;
            findViewById(R.id.container).postDelayed(new Runnable() {
                public void run() {
                    // Restore previous highlight
                    highlightMenuSelection(mCheckedMenuItem);
                }
            }, 400);
        } else if( 8 == position ){
            // Open New Settings Activity

            Intent intent = new Intent(this, SettingsActivity.class);

            // Start new activity
            startActivity(intent);

            // Keep previous selection and restore its highlight
            position = mCheckedMenuItem;
            findViewById(R.id.container).postDelayed(new Runnable() {
                public void run() {
                    // Restore previous highlight
                    highlightMenuSelection(mCheckedMenuItem);
                }
            }, 400);
        } else if( 9 == position ){
            // Open New Help Activity

            Intent intent = new Intent(this, HelpActivity.class);

            // Start new activity
            startActivity(intent);

            // Keep previous selection and restore its highlight
            position = mCheckedMenuItem;
            findViewById(R.id.container).postDelayed(new Runnable() {
                public void run() {
                    // Restore previous highlight
                    highlightMenuSelection(mCheckedMenuItem);
                }
            }, 400);
        } else if( 10 == position ){
            // Logout selected
            // Remove account and return to LoginActivity

            // Highlight menu item
            highlightMenuSelection(position);

            // Remove account
            LoginActivity.removeAccount(getApplicationContext());

            // Init new activity
            Intent intent = new Intent(this, LoginActivity.class);

            // Start new activity
            startActivity(intent);

            // Kill main activity
            finish();
        } else {
            // Not implemented item

            // Keep previous selection and restore its highlight
            position = mCheckedMenuItem;
            // The unknown item's highlight is replaced by the previous one after 400 ms, and the
            // current screen is kept.
            findViewById(R.id.container).postDelayed(new Runnable() {
                public void run() {
                    // Restore previous highlight
                    highlightMenuSelection(mCheckedMenuItem);
                }
            }, 400);

            // Notify, stay on same fragment
            notificationNotImplemented();
        }

        // This is stored only when the method runs to the end. A refused license and a pending
        // retry return early and keep the old value. Positions 7, 8, 9 and unknown items reassign
        // the old value above.
        mCheckedMenuItem = position;
    }

    @Override
    public void onBackPressed() {

        // Get layout
        SlidingDrawer sdPopUp = (SlidingDrawer)findViewById(R.id.notification_slider_layout);

        // If sliding drawers not open
        if (!sdPopUp.isOpened()) {
            // Main dash-board with stack of 1 in stack
            // Can not perform back pressed, minimise app on phone
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {

                // Check if leaving fragment is callback handler
                Fragment fragment = getCurrentFragment();
                // The leaving screen is told before the pop, and the screen underneath is told
                // after it. Swapping these calls would notify the wrong fragments.
                if (fragment instanceof FragmentReturnLeaveCallbacks) {
                    ((FragmentReturnLeaveCallbacks) fragment).onLeaveFromBackPress();
                }

                super.onBackPressed();

                // Check if returning fragment is callback handler
                fragment = getCurrentFragment();
                if (fragment instanceof FragmentReturnLeaveCallbacks) {
                    ((FragmentReturnLeaveCallbacks) fragment).onReturnFromBackPress();
                }
            } else {
                // With only the dashboard entry left, popping would leave an empty container, so
                // the task goes to the background instead.
                moveTaskToBack(true);
            }
        }
    }

    /**
     * Inclusive pop of the warehouse place find entry and everything above it, returning to the
     * screen below it.
     */
    public void returnToItemInfoFromWhp() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate("warehouse_place_find_fragment_tag", 1);
    }

    public void returnToItemInfo() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Inclusive pop of the production task info entry and everything above it.
        fragmentManager.popBackStackImmediate("open_production_task_info_fragment_tag", 1);
    }

    /**
     * Used to set action bar functionality state
     *
     * @param enabled - is action bar should be enabled or not
     */
    public void setDrawerState(boolean enabled) {
        // mABDisabledIndicator is read by restoreActionBar. While it is true, the home-as-up
        // indicator is not re-enabled.
        if (enabled) {
            mABDisabledIndicator = false;

            // Enabled / unlock sliding down drawer
            // Set mode first
            DrawerLayout lDrawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
            lDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            // Shows toggle icon
            mNavigationDrawerFragment.getDrawerToggle().onDrawerStateChanged(DrawerLayout.STATE_IDLE);

            // Sync toogle state
            mNavigationDrawerFragment.getDrawerToggle().syncState();

            // Enable home button
            getSupportActionBar().setHomeButtonEnabled(true);

            mOverflowDisabled = false;

            // Refresh overflow menu for Honeycomb and above
            if (Utils.hasHoneycomb()) {
                // This rebuilds the menu through onCreateOptionsMenu so the new drawer and
                // overflow state apply. Before Honeycomb, the menu is rebuilt when it is next
                // opened.
                invalidateOptionsMenu();
            }

        } else {
            mABDisabledIndicator = true;

            // Disable / lock sliding down drawer
            // Set mode first
            DrawerLayout lDrawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
            lDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            // Shows back button
            mNavigationDrawerFragment.getDrawerToggle().onDrawerStateChanged(DrawerLayout.STATE_SETTLING);

            // Sync toogle state
            mNavigationDrawerFragment.getDrawerToggle().syncState();

            // Disable home button
            getSupportActionBar().setHomeButtonEnabled(false);

            // Refresh overflow menu for Honeycomb and above
            if (Utils.hasHoneycomb()) {
                invalidateOptionsMenu();
            }
        }
    }

    public void showLockBackground(boolean visible) {
        // Only the transparent lock view changes. The progress bar is left as it is.
        showProgress(visible, false);
    }

    /**
     * Shows or hides the lock background and, optionally, the progress bar with a fade animation.
     */
    public void showProgress(final boolean show, boolean showBar) {
        // The views start their fade and get their final visibility from
        // VisibilityAnimationListener. Hiding only touches the progress bar when showBar is true,
        // so a bar shown earlier stays visible if it is hidden with showBar false.
        if (show) {

            // For lock screen
            final View parentView = findViewById(R.id.vw_main_dashboard_transperant);
            Animation showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            showAnimation.setAnimationListener(new VisibilityAnimationListener(parentView, View.VISIBLE));
            parentView.setAnimation(showAnimation);

            if (showBar) {
                // For progress bar
                final View pbView = findViewById(R.id.pb_main_dashboard_progress);
                Animation showPbAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                showPbAnimation.setAnimationListener(new VisibilityAnimationListener(pbView, View.VISIBLE));
                pbView.setAnimation(showPbAnimation);
                pbView.requestLayout();
                showPbAnimation.start();
            }

            parentView.requestLayout();
            showAnimation.start();

        } else {
            // Hide lock screen
            final View parentView = findViewById(R.id.vw_main_dashboard_transperant);
            Animation hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            hideAnimation.setAnimationListener(new VisibilityAnimationListener(parentView, View.GONE));
            parentView.setAnimation(hideAnimation);

            if (showBar) {
                // For progress bar
                final View pbView = findViewById(R.id.pb_main_dashboard_progress);
                Animation showPbAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                showPbAnimation.setAnimationListener(new VisibilityAnimationListener(pbView, View.GONE));
                pbView.setAnimation(showPbAnimation);
                pbView.requestLayout();
                showPbAnimation.start();
            }

            parentView.requestLayout();
            hideAnimation.start();
        }
    }

    /**
     * Is used to notify that the selected function is not implemented
     */
    public void notificationNotImplemented() {
        // Create notification
        final SlidingDrawer sdPopUp = (SlidingDrawer) findViewById(R.id.notification_slider_layout);

        // Get all the resources
        Button btnOK = (Button)sdPopUp.findViewById(R.id.btn_notification_ok);
        // All notices fill the same panel, so each one must set the text, listener and visibility
        // of both buttons. Otherwise values from the previous notice remain.
        Button btnCancel = (Button)sdPopUp.findViewById(R.id.btn_notification_cancel);
        TextView txtTitle = (TextView)sdPopUp.findViewById(R.id.txt_notification_title);
        TextView txtMessage = (TextView)sdPopUp.findViewById(R.id.txt_notification_body);

        // Block action bar and make background transparent
        setDrawerState(false);
        showLockBackground(true);

        // Set values
        String lTemplate = getResources().getString(R.string.notification_not_implemented_title);
        txtTitle.setText(lTemplate);

        // Create message
        String lMessage = getResources().getString(R.string.notification_not_implemented_body);
        txtMessage.setText(lMessage);

        // Change buttons
        btnOK.setVisibility(View.VISIBLE);
        btnOK.setText(getResources().getString(R.string.notification_not_implemented_button_ok));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close notification panel
                sdPopUp.animateClose();
                // Change action bar state and background
                showLockBackground(false);
                setDrawerState(true);
            }
        });
        // The cancel button may still be visible from a notice that used it, so it is hidden
        // explicitly.
        btnCancel.setVisibility(View.GONE);

        // Show pop up
        sdPopUp.animateOpen();
    }

    public void notificationCouldNotGetActiveOrder(final View.OnClickListener retryListener)
    {
        // Create notification
        final SlidingDrawer sdPopUp = (SlidingDrawer) findViewById(R.id.notification_slider_layout);
        // The single notification panel is shared by all notices. While it is still animating, for
        // example closing a previous notice, this call is posted again after
        // notification_close_anim_wait ms. It repeats with no limit until the panel stops moving.
        if (sdPopUp.isMoving()) {

            /*
            Should repeat itself after delay
             */
            sdPopUp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notificationCouldNotGetActiveOrder(retryListener);
                }
            }, getResources().getInteger(R.integer.notification_close_anim_wait));
        } else {
            // Get all the resources
            Button btnOK = (Button) sdPopUp.findViewById(R.id.btn_notification_ok);
            Button btnCancel = (Button) sdPopUp.findViewById(R.id.btn_notification_cancel);
            TextView txtTitle = (TextView) sdPopUp.findViewById(R.id.txt_notification_title);
            TextView txtMessage = (TextView) sdPopUp.findViewById(R.id.txt_notification_body);

            // Block action bar and make background transparent
            setDrawerState(false);
            showLockBackground(true);

            // Set values
            String lTemplate = getResources().getString(R.string.notification_get_order_failed_title);
            txtTitle.setText(lTemplate);

            // Create message
            String lMessage = getResources().getString(R.string.notification_get_order_failed_body);
            txtMessage.setText(lMessage);

            // Change buttons
            btnOK.setVisibility(View.VISIBLE);
            btnOK.setText(getResources().getString(R.string.notification_get_order_failed_button_ok));
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close notification panel
                    sdPopUp.animateClose();
                    // Change action bar state and background
                    showLockBackground(false);
                    setDrawerState(true);

                    // The retry starts only after the panel is closing and the drawer is enabled
                    // again. A new failure can then open the panel, waiting first if it is still
                    // moving.
                    retryListener.onClick(v);
                }
            });

            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(getResources().getString(R.string.notification_get_order_failed_button_cancel));
            // Cancel only dismisses the notice. The stored problem flag stays set, so a later menu
            // selection triggers the check again.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close notification panel
                    sdPopUp.animateClose();
                    // Change action bar state and background
                    showLockBackground(false);
                    setDrawerState(true);
                }
            });

            // Show pop up
            sdPopUp.animateOpen();
        }
    }

    public void notificationCouldNotGetActiveEvent()
    {
        // Create notification
        final SlidingDrawer sdPopUp = (SlidingDrawer) findViewById(R.id.notification_slider_layout);
        // Same wait-and-repeat as for the order notice while the shared panel is moving.
        if (sdPopUp.isMoving()) {
            /*
            Should repeat itself after delay
            */
            sdPopUp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notificationCouldNotGetActiveEvent();
                }
            }, getResources().getInteger(R.integer.notification_close_anim_wait));
        } else {
            // Get all the resources
            Button btnOK = (Button) sdPopUp.findViewById(R.id.btn_notification_ok);
            sdPopUp.findViewById(R.id.btn_notification_cancel).setVisibility(View.GONE);
            TextView txtTitle = (TextView) sdPopUp.findViewById(R.id.txt_notification_title);
            TextView txtMessage = (TextView) sdPopUp.findViewById(R.id.txt_notification_body);

            // Block action bar and make background transparent
            setDrawerState(false);
            showLockBackground(true);

            // Set values
            String lTemplate = getResources().getString(R.string.notification_get_event_failed_title);
            txtTitle.setText(lTemplate);

            // Create message
            String lMessage = getResources().getString(R.string.notification_get_event_failed_body);
            txtMessage.setText(lMessage);

            // Change buttons
            btnOK.setVisibility(View.VISIBLE);
            btnOK.setText(getResources().getString(R.string.notification_get_event_failed_button_ok));
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close notification panel
                    sdPopUp.animateClose();
                    // Change action bar state and background
                    showLockBackground(false);
                    setDrawerState(true);
                }
            });

            // Show pop up
            sdPopUp.animateOpen();
        }
    }

    /**
     * Is used to notify about "License error"
     */
    public void notificationLicenseError() {
        // Create notification
        final SlidingDrawer sdPopUp = (SlidingDrawer) findViewById(R.id.notification_slider_layout);

        // Get all the resources
        Button btnOK = (Button)sdPopUp.findViewById(R.id.btn_notification_ok);
        Button btnCancel = (Button)sdPopUp.findViewById(R.id.btn_notification_cancel);
        TextView txtTitle = (TextView)sdPopUp.findViewById(R.id.txt_notification_title);
        TextView txtMessage = (TextView)sdPopUp.findViewById(R.id.txt_notification_body);

        // Block and make background transparent
        showLockBackground(true);

        // Set values
        String lTemplate = getResources().getString(R.string.notification_license_error_title);
        txtTitle.setText(lTemplate);

        // Create message
        String lMessage = getResources().getString(R.string.notification_license_error_body);
        txtMessage.setText(lMessage);

        // Change buttons
        btnOK.setVisibility(View.VISIBLE);
        btnOK.setText(getResources().getString(R.string.notification_license_error_button_ok));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close notification panel
                sdPopUp.animateClose();
                // Change background
                showLockBackground(false);
            }
        });
        btnCancel.setVisibility(View.GONE);

        // Show pop up
        sdPopUp.animateOpen();
    }

    /**
     * MUST CORRESPOND TO MENU ITEMS ARRAY
     */
    public void onSectionAttached(int number) {
        // Cases must match the menu item array, as the note above says. Positions 7 and up get the
        // activity's own title. The result is upper-cased when it is set below.
        switch (number) {
            case 0:
                mTitle = getResources().getString(R.string.app_name).toUpperCase();
                break;
            case 1:
                mTitle = getString(R.string.dashboard_product_info);
                break;
            case 2:
                mTitle = getString(R.string.dashboard_order);
                break;
            case 3:
                mTitle = getString(R.string.dashboard_product_catalog);
                break;
            case 4:
                mTitle = getString(R.string.dashboard_clients_and_contacts);
                break;
            case 5:
                mTitle = getString(R.string.dashboard_relocation);
                break;
            case 6:
                mTitle = getString(R.string.dashboard_assemble);
                break;
            default:
                mTitle = getTitle().toString().toUpperCase();
        }

        // This also updates the stored selection, so fragments attaching through here change which
        // item the next menu choice un-highlights.
        mCheckedMenuItem = number;

        if (getSupportActionBar() != null) {
            // Restore title
            getSupportActionBar().setTitle(mTitle = mTitle.toString().toUpperCase());
        }

        // Highlight needed option
        highlightMenuSelection(number);
    }

    /**
     * Highlight selected item
     *
     * @param position
     */
    public void highlightMenuSelection(int position) {
        // Set highlight
        ListView lListView = (ListView)findViewById(R.id.lv_main_menu);
        // The menu list may not be inflated yet. Then nothing is highlighted. The adapter must be
        // a BaseAdapter, or the cast fails.
        if (lListView != null) {
            lListView.setItemChecked(position, true);
            ((BaseAdapter) lListView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Drop highlight from selected item
     *
     * @param position
     */
    public void dropHighlightForMenuSelection(int position) {
        // Drop highlight from selection
        ListView lListView = (ListView)findViewById(R.id.lv_main_menu);
        // Same null guard and adapter rule as highlightMenuSelection.
        if (lListView != null) {
            lListView.setItemChecked(position, false);
            ((BaseAdapter) lListView.getAdapter()).notifyDataSetChanged();
        }
    }

    public void restoreActionBar() {
        // Update actionbar
        ActionBar actionBar = getSupportActionBar();
        // When the drawer is locked by setDrawerState(false), the up indicator is left as it is.
        if (!mABDisabledIndicator) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar.setTitle(mTitle);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        /*
        Does not do anything
         */
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // With the overflow disabled, an empty menu is shown, and returning true still displays
        // it.
        if (mOverflowDisabled) {
            menu.clear();
            return true;
        }
        else {
            // With the drawer open, the drawer decides the action bar content, and the title is
            // set in onPrepareOptionsMenu.
            if (!mNavigationDrawerFragment.isDrawerOpen()) {
                // Only show items in the action bar relevant to this screen
                // if the drawer is not showing. Otherwise, let the drawer
                // decide what to show in the action bar.
                getMenuInflater().inflate(R.menu.main_activity_menu, menu);
                restoreActionBar();
                return true;
            }
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_settings) {

            Intent intent = new Intent(this, SettingsActivity.class);

            this.startActivity(intent);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Manual set actionbar title if drawer open
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            // While the drawer is open, the title is always the app name in upper case, whatever
            // screen is underneath.
            getSupportActionBar().setTitle(getResources().getString(R.string.app_name).toUpperCase());
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Sets a list's height to the sum of its rows, so it can sit inside scrolling content. No
     * recycled view is passed to getView, and measure(0, 0) measures each row unconstrained.
     * Example: 3 rows of 48 px and a 2 px divider give 3 × 48 + 2 × 2 = 148 px. The list must
     * already have layout params.
     */
    public static void justifyListViewHeightBasedOnChildren (ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        // A list without an adapter keeps its height.
        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /**
     * Returns the fragment of the top back-stack entry, or null when the stack is empty. This
     * works only because every transaction here uses the same string for the fragment tag and the
     * back-stack name. A screen added under differing strings is not found, and callers then treat
     * it as "not current".
     */
    public Fragment getCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment result;
        if (fragmentManager.getBackStackEntryCount() == 0) {
            result = null;
        }
        else {
            String fragmentTag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
            result = fragmentManager.findFragmentByTag(fragmentTag);
        }
        return result;
    }

    @Override
    public void activeOrderOnSuccess(CustomerOrderDocument customerOrderDocument) {
        /*
        New customer order is set here. Then navigation menu is refresh one more time
         */
        ((PickerLightApplication) getApplication()).setCustomerActiveOrderDocument(customerOrderDocument);

        ((PickerLightApplication) getApplication()).setProblemRetrievingActiveOrder(false);

        // The document and flag are stored first, so re-entering position 2 finds the order and
        // opens the customer screen.
        onNavigationDrawerItemSelected(2);
    }

    @Override
    public void activeOrderOnError() {

        // Mark that retrieving the active order failed
        ((PickerLightApplication) getApplication()).setProblemRetrievingActiveOrder(true);

        notificationCouldNotGetActiveOrder(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry fetching the active order
                (new ActiveOrderCheck(getApplicationContext(), MainDashboardActivity.this)).getActiveOrder();
            }
        });
    }

    @Override
    public void activeAssembleOnSuccess(AssembleProductDocument assembleProductDocument) {
        /*
        New assemble document is set here. Then navigation menu is refresh one more time
         */
        ((PickerLightApplication) getApplication()).setAssembleActiveDocument(assembleProductDocument);

        ((PickerLightApplication) getApplication()).setProblemRetrievingActiveAssemble(false);

        // Stored before re-entering position 6, so the assemble product screen is chosen.
        onNavigationDrawerItemSelected(6);
    }

    @Override
    public void activeAssembleOnError() {

        // Mark that retrieving the active assemble failed
        ((PickerLightApplication) getApplication()).setProblemRetrievingActiveAssemble(true);

        // The assemble failure uses the same shared panel and texts as the order failure. Only the
        // retry action differs.
        notificationCouldNotGetActiveOrder(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry fetching the active assemble
                (new ActiveAssembleCheck(getApplicationContext(), MainDashboardActivity.this)).getActiveAssemble();
            }
        });
    }

    @Override
    public void activeEventOnSuccess(RenbevanEvent avtiveEvent) {
        PickerLightApplication pickerLightApplication = (PickerLightApplication)getApplication();
        pickerLightApplication.setActiveEvent(avtiveEvent);
        pickerLightApplication.setProblemRetrievingActiveEvent(false);
        // After a successful event fetch the dashboard is shown, not the events item.
        onNavigationDrawerItemSelected(0);
    }

    @Override
    public void activeEventOnError() {
        // Mark that retrieving the active event failed
        ((PickerLightApplication) getApplication()).setProblemRetrievingActiveEvent(true);
        notificationCouldNotGetActiveEvent();
    }

    /**
     * Restarts the activity with the new locale when the language preference changes
     * @param sharedPreferences
     * @param key
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Process language changes
        if (getString(R.string.pref_language_key).equals(key)) {
            // "en" is used when the language preference has no value.
            Utils.setLocale(sharedPreferences.getString(key, "en"), this);

            // The activity restarts with its original intent so the login extras are still there.
            // finish removes the old instance, which still has the old locale.
            startActivity(getIntent());
            finish();
        }

    }

    /**
     * Requests location, internet, storage and camera permissions if any of them is missing
     */
    public void checkPermissions() {
        // Below API 23, permissions are granted at install time and cannot be requested at
        // runtime.
        if( Build.VERSION.SDK_INT < 23 ) {
            return;
        }

        // The request is skipped only when all five are already granted. One missing permission
        // asks for the whole set again.
        if ((checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                (checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) &&
                (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                ){
            return;
        }

        // Request code 13 identifies this request in the permission result callback.
        requestPermissions(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA},
                13);
    }

}
