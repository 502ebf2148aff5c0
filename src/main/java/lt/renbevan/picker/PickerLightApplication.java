/*
 * Keeps app-wide state that screens share for the life of the process: the active customer order,
 * assemble document and event, their detail lists, an avatar bitmap and a data-valid flag. Each is
 * a plain getter/setter pair with no synchronization. Each "problem retrieving" flag starts true,
 * so its should-retry getter reports true until a caller records a successful fetch by setting it
 * to false. onCreate builds one static analytics tracker, and the static ga helpers send hits
 * through it, so they work only after the application has been created.
 */
package lt.renbevan.picker;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import lt.renbevan.picker.model.AssembleDetailsItem;
import lt.renbevan.picker.model.AssembleProductDocument;
import lt.renbevan.picker.model.CustomerOrderDocument;
import lt.renbevan.picker.model.RenbevanEvent;
import lt.renbevan.picker.model.ReturnDetailsItem;
import lt.renbevan.picker.model.SaleOrderDetailsItem;

public class PickerLightApplication extends Application {

    /**
     * Defaults to false until a caller marks the data valid.
     */
    private boolean mIsDataValid;
    private Bitmap mAvatarBitmap;
    private CustomerOrderDocument mCustomerOrderDocument = null;
    private AssembleProductDocument mAssembleItemDocument = null;
    /**
     * Static so the ga helpers can reach it without an Application reference; it stays null, and
     * the helpers throw NullPointerException, until onCreate runs.
     */
    private static GoogleAnalytics analytics;
    private static Tracker tracker;
    /**
     * Starts true so that, before any fetch result is recorded, the active order counts as one to
     * be retrieved.
     */
    private boolean mProblemGettingActiveOrder = true;
    private boolean mProblemGettingActiveAssemble = true;
    private List<SaleOrderDetailsItem> mSaleOrderDetailsList = null;
    private List<AssembleDetailsItem> mAssembleDetailsItems = null;
    private List<ReturnDetailsItem> mReturnDetailsList = null;
    private RenbevanEvent mEventsActiveEvent = null;
    private boolean mProblemGettingActiveEvent = true;

    @Override
    public void onCreate () {
        super.onCreate ();
        analytics = GoogleAnalytics.getInstance(this);
        // The property id comes from a string resource, so the analytics target is set per build,
        // not in code.
        tracker = analytics.newTracker(getString(R.string.google_analytics_property_id));
        // Uncaught exceptions are reported to analytics, and activity starts are tracked
        // automatically on top of the manual hits below.
        tracker.enableExceptionReporting(true);
        tracker.enableAutoActivityTracking(true);
    }

    public boolean getIsDataValid () {
        return this.mIsDataValid;
    }

    public void setIsDataValid (final boolean isDataValid) {
        this.mIsDataValid = isDataValid;
    }

    public Bitmap getAvatartBitmap () {
        return this.mAvatarBitmap;
    }

    public void setAvatartBitmap (Bitmap avatarBitmap) {
        this.mAvatarBitmap = avatarBitmap;
    }

    public CustomerOrderDocument getCustomerActiveOrderDocument () {
        return this.mCustomerOrderDocument;
    }

    public void setCustomerActiveOrderDocument (final CustomerOrderDocument customerOrderDocument) {
        this.mCustomerOrderDocument = customerOrderDocument;
    }

    public void setProblemRetrievingActiveOrder (final boolean error) {
        this.mProblemGettingActiveOrder = error;
    }

    /**
     * Returns the problem flag itself: true means the last recorded attempt failed or no attempt
     * has been recorded yet.
     */
    public boolean getShouldRetryRetrieveActiveOrder () {
        return this.mProblemGettingActiveOrder;
    }

    public List<SaleOrderDetailsItem> getSaleOrderDetailsList () {
        return this.mSaleOrderDetailsList;
    }

    public void setSaleOrderDetailsList (final List<SaleOrderDetailsItem> saleOrderDetailsList) {
        this.mSaleOrderDetailsList = saleOrderDetailsList;
    }

    public List<ReturnDetailsItem> getReturnDetailsList () {
        return this.mReturnDetailsList;
    }

    public void setReturnDetailsList (final List<ReturnDetailsItem> returnDetailsList) {
        this.mReturnDetailsList = returnDetailsList;
    }

    // region ASSEMBLE
    public AssembleProductDocument getAssembleActiveDocument () {
        return this.mAssembleItemDocument;
    }

    public void setAssembleActiveDocument (final AssembleProductDocument assembleItemDocument) {
        this.mAssembleItemDocument = assembleItemDocument;
    }

    public void setProblemRetrievingActiveAssemble (final boolean error) {
        this.mProblemGettingActiveAssemble = error;
    }

    /**
     * Mirrors the order flag: true until setProblemRetrievingActiveAssemble(false) records a
     * successful fetch.
     */
    public boolean getShouldRetryRetrieveActiveAssemble () {
        return this.mProblemGettingActiveAssemble;
    }

    public List<AssembleDetailsItem> getAssembleDetailsList () {
        return this.mAssembleDetailsItems;
    }

    public void setAssembleDetailsList (final List<AssembleDetailsItem> assembleDetailsItems) {
        this.mAssembleDetailsItems = assembleDetailsItems;
    }
    // endregion

    // region GOOGLE ANALYTICS
    public static void gaReportActivityStart (Activity activity) {
        analytics.reportActivityStart(activity);
    }
    public static void gaSendScreenViewEvent (String screenName) {
        // The tracker keeps its screen name for later hits, so each helper sets it again before
        // sending. That way a hit never carries the screen name from an earlier call.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    public static void gaSendEvent (String screenName, String category, String action, String label) {
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }
    public static void gaSendTimeEvent (String screenName, String category, String name, long time, String label) {
        tracker.setScreenName(screenName);
        // The measured duration goes in as the timing value and the name argument as its variable,
        // for example category "sync", name "orders", time 850.
        tracker.send(new HitBuilders.TimingBuilder().setCategory(category).setValue(time).setVariable(name).setLabel(label).build());
    }
    // endregion

    // region EVENTS
    public RenbevanEvent getActiveEvent () {
        return this.mEventsActiveEvent;
    }

    public void setActiveEvent (final RenbevanEvent event) {
        this.mEventsActiveEvent = event;
    }
    public void setProblemRetrievingActiveEvent (final boolean error) {
        this.mProblemGettingActiveEvent = error;
    }
    /**
     * Defaults to true, like the order and assemble flags, until a successful fetch clears it.
     */
    public boolean getShouldRetryRetrieveActiveEvent () {
        return this.mProblemGettingActiveEvent;
    }
    // endregion

}
