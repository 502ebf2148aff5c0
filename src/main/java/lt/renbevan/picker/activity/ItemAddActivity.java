/*
 * Shows details of one item in a three-tab pager and returns to the caller an ordered quantity
 * and, if an order was recorded, the item itself. onCreate reads the item id, event id, prior
 * quantity and class action from the launching intent. It then fetches the item through WSRequest,
 * using the event lookup or the sale-order lookup depending on the action. The tab adapter is
 * attached only inside the success callback, after mRenbevanItem is parsed. Tab fragments report
 * back through setOrderAdded and showProgress, and the finish override packages that state into
 * the activity result.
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

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.animations.VisibilityAnimationListener;
import lt.renbevan.picker.constants.RenbevanTypes;
import lt.renbevan.picker.fragment.itemdetails.ItemDetailsInfoFragment;
import lt.renbevan.picker.fragment.itemdetails.ItemDetailsNotesFragment;
import lt.renbevan.picker.fragment.itemdetails.ItemDetailsPicturesFragment;
import lt.renbevan.picker.model.RenbevanItem;
import lt.renbevan.picker.utils.RenbevanObjectsSerializator;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONObject;

public class ItemAddActivity extends AppCompatActivity {

	private String TAG;
	private RenbevanItem mRenbevanItem;
	private RenbevanTypes.ItemClassAction mClassAction;
	private boolean mOverflowDisabled;
	private String fragmentName;
	/**
	 * Integer.MAX_VALUE serves as the "no event" marker; onCreate reads the same default when the
	 * extra is absent.
	 */
	private int mEventID = Integer.MAX_VALUE;
	private int mItemID;
	private ViewPager mPager;
	private double mAlreadyOrderedQuantity;
	private ItemDetailsTabsAdapter mItemDetailsTabsAdapter;		
    private static boolean SEARCH_ALL_HIERARCHIES = true;
    /**
     * Set only through setOrderAdded; when true, finishWithResult also places mRenbevanItem in the
     * result.
     */
    private boolean mItemOrdered = false;		//locally saved info whether item is ordered
    private double mItemQuantityOrdered;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//check for read data validity
		//this is a workaround to restart application if data storage is not initialized
		if (!((PickerLightApplication)getApplication()).getIsDataValid()) {			
		    // If the application reports its data as invalid, a relaunch of the package's launch
		    // activity is scheduled and the process is killed. Setup never runs on stale storage.
		    Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		    int mPendingIntentId = 123456;
		    // FLAG_CANCEL_CURRENT replaces any pending intent already registered under the same
		    // request code, so repeated failures schedule only one relaunch.
		    PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, mStartActivity,
		            PendingIntent.FLAG_CANCEL_CURRENT);
		    AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		    // RTC with now + 100 ms fires the relaunch shortly after System.exit has ended the
		    // process; the alarm survives because AlarmManager holds it outside the process.
		    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
		    System.exit(0);
		}
		
		//initialize activity and read intent data to know what to add
		setContentView(R.layout.activity_event_item_add);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		TAG = getClass().getSimpleName();
		fragmentName = getClass().getCanonicalName();		
        Intent intent;
        // Without extras, mClassAction stays null, neither lookup below runs, and the pager never
        // receives an adapter.
        if (getIntent().getExtras()!=null) {
        	intent = getIntent();
        	mAlreadyOrderedQuantity = intent.getDoubleExtra("lt.renbevan.pickerlight.event_item_detail_ordered_quantity", 0);
        	mItemID = intent.getIntExtra("lt.renbevan.pickerlight.event_item_detail_id", Integer.MAX_VALUE);
        	mEventID = intent.getIntExtra("lt.renbevan.pickerlight.event_item_detail_eventid", Integer.MAX_VALUE);
        	mClassAction = (RenbevanTypes.ItemClassAction) intent.getSerializableExtra("lt.renbevan.pickerlight.event_item_detail_class_action");
        }
        //create misc for each type of activity
        if ((mClassAction == RenbevanTypes.ItemClassAction.AddEventItem) || (mClassAction == RenbevanTypes.ItemClassAction.ViewItem)) {
        	findEventItem(mItemID, mEventID);
        } else if (mClassAction == RenbevanTypes.ItemClassAction.AddOrderItem) {
        	findSaleOrderItem(mItemID);
        } 
        
        //create views
		mPager = (ViewPager)findViewById(R.id.pager_item_details);
		// With three tabs, a limit of 2 keeps every tab fragment alive when any one is shown, so
		// switching tabs does not rebuild them.
		mPager.setOffscreenPageLimit(2);
	
	    //handle actionbar events
	    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    toolbar.setNavigationOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Goes through the finish override below, so leaving via the toolbar still
				// delivers the result.
				ItemAddActivity.this.finish();
			}
		});
	}

	@Override
	public void onStart() {
	    super.onStart();
	    // Report activity start
	    PickerLightApplication.gaReportActivityStart(this); 
	  }
	
	/* Create the ActionBar for use on this Activity */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything shows an empty options menu.
		return true;
	}	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void finishWithResult() {
		Bundle conData = new Bundle();
		// The quantity is sent on every exit; with no setOrderAdded call it is 0.0, the field's
		// default.
		conData.putDouble("lt.renbevan.pickerlight.event_item_detail_ordered_quantity", mItemQuantityOrdered);
		if(mItemOrdered) {
			conData.putSerializable("lt.renbevan.pickerlight.event_item_detail_item", mRenbevanItem);
		}
		Intent intent = new Intent();
		intent.putExtras(conData);
		setResult(RESULT_OK, intent);
		// super.finish is required here because this.finish is overridden to call this method and
		// would recurse.
		super.finish();
	}
	
	@Override
	public void finish() {
		// Every call to finish is routed through finishWithResult, so the caller always gets
		// RESULT_OK with the result bundle.
		finishWithResult();		
	}
	
	public void setOrderAdded(boolean ordered, double itemQuantityOrdered) {
		mItemOrdered = ordered;
		mItemQuantityOrdered = itemQuantityOrdered;
	}
	
	public void showLockBackground(boolean show) {
		// Fades only the transparent lock view and leaves the progress bar untouched.
		showProgress(show, false);
	}
	
	/**
	 * show picks fade_in with VISIBLE or fade_out with GONE as the listener target. handleProgress
	 * applies the same animation pair to the progress bar as well as the lock view.
	 */
	public void showProgress(boolean show, boolean handleProgress) {
		if (show) {
			View lockView = findViewById(R.id.vw_event_item_transperant);

			Animation showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
			showAnimation.setAnimationListener(new VisibilityAnimationListener(lockView, View.VISIBLE));
			lockView.setAnimation(showAnimation);
			if (handleProgress) {
				View progressBar = findViewById(R.id.pb_event_item_progress);
				Animation progressShowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
				progressShowAnimation.setAnimationListener(new VisibilityAnimationListener(progressBar, View.VISIBLE));
				progressBar.setAnimation(progressShowAnimation);
				progressShowAnimation.start();
			}
			// The animation is attached with setAnimation and then started explicitly;
			// requestLayout prompts a pass so the lock view draws the new animation.
			lockView.requestLayout();
			showAnimation.start();
			
		} else {
			View lockView = findViewById(R.id.vw_event_item_transperant);
			Animation hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
			hideAnimation.setAnimationListener(new VisibilityAnimationListener(lockView, View.GONE));
			lockView.setAnimation(hideAnimation);
			
			if (handleProgress) {
				View progressBar = findViewById(R.id.pb_event_item_progress);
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
	 * The tab adapter is created only after the item arrives, so the tab fragments receive a
	 * loaded mRenbevanItem.
	 */
	public void findEventItem(int itemID, int eventID) {
    	// Both the lock view and the progress bar are shown before the request is sent; the
    	// success path hides them once the tabs are attached.
    	showProgress(true, true);
        WSRequest.WSRequestListener wrFindProductListener = new WSRequest.WSRequestListener() {				
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    mRenbevanItem = new RenbevanItem();
                    // The parsed object replaces the RenbevanItem created on the line before.
                    mRenbevanItem = RenbevanObjectsSerializator.GetRenbevanItemFromJSON(jsonObject);
                    
                    PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_item_details);
                    
                    // Built here rather than in onCreate because getItem passes mRenbevanItem to
                    // each fragment when it is created. Before this point the fragments would
                    // receive a null item.
                    mItemDetailsTabsAdapter = new ItemDetailsTabsAdapter(getSupportFragmentManager());
                    
                    mPager.setAdapter(mItemDetailsTabsAdapter);
                    tabs.setViewPager(mPager);

                    showProgress(false, true);
                }
                catch(Exception e) {
                    // A parse or view failure inside the callback is reported through the error
                    // handler instead of propagating into WSRequest.
                    RenbevanErrorHandler.exceptionErrorNotification(ItemAddActivity.this, e.getMessage());
                    e.printStackTrace();
                }
            }
            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                // fragmentName is the activity's canonical class name, passed so the handler can
                // identify where the failed call came from.
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Find event product failed", ItemAddActivity.this, null);
            }
            
            @Override
            public void onError(String message) {
            	RenbevanErrorHandler.exceptionErrorNotification(ItemAddActivity.this, message);
            }
        };
		// SEARCH_ALL_HIERARCHIES is always true, so every event lookup asks for all hierarchies.
		WSRequest.findProductByID(getApplicationContext(), itemID, eventID, SEARCH_ALL_HIERARCHIES, wrFindProductListener);
	}
	
	/**
	 * Same flow as findEventItem, but looks the item up by id alone through the sale-order
	 * endpoint, with no event id.
	 */
	public void findSaleOrderItem(int itemID) {
    	showProgress(true, true);
        WSRequest.WSRequestListener wrFindProductListener = new WSRequest.WSRequestListener() {				
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    mRenbevanItem = new RenbevanItem();
                    mRenbevanItem = RenbevanObjectsSerializator.GetRenbevanItemFromJSON(jsonObject);
                    
                    PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_item_details);
                    
                    mItemDetailsTabsAdapter = new ItemDetailsTabsAdapter(getSupportFragmentManager());
                    
                    mPager.setAdapter(mItemDetailsTabsAdapter);
                    tabs.setViewPager(mPager);

                    showProgress(false, true);
                }
                catch(Exception e) {
                    RenbevanErrorHandler.exceptionErrorNotification(ItemAddActivity.this, e.getMessage());
                    e.printStackTrace();
                }
            }
            @Override
            public void onWrongResultStatus(JSONObject jsonObject) {
                RenbevanErrorHandler.onWrongWsResultStatus(jsonObject, fragmentName, "Find event product failed", ItemAddActivity.this, null);
            }
            
            @Override
            public void onError(String message) {
            	RenbevanErrorHandler.exceptionErrorNotification(ItemAddActivity.this, message);
            }
        };
		WSRequest.findOrderProductByID(getApplicationContext(), itemID, wrFindProductListener);
	}	
	
    /**
     * Inner, non-static class: it reads the activity's resources and fields, so an instance
     * belongs to one live activity.
     */
    public class ItemDetailsTabsAdapter extends FragmentStatePagerAdapter {
        /**
         * Tab titles come from a string array resource, and its length sets the page count.
         */
        private final String[] TABS = getResources().getStringArray(R.array.item_details_tabs);;

        public ItemDetailsTabsAdapter(FragmentManager fm) {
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

        @Override
        public Fragment getItem(int position) {
        	// Positions 0, 1 and 2 map to the info, pictures and notes fragments; only the info
        	// tab also gets the prior quantity and the class action. If the string array holds
        	// more than three entries, getItem returns null for positions 3 and up.
        	return (position==0) ? ItemDetailsInfoFragment.newInstance(ItemAddActivity.this, mRenbevanItem, mEventID, mAlreadyOrderedQuantity, mClassAction)
                : (position==1) ? ItemDetailsPicturesFragment.newInstance(ItemAddActivity.this, mRenbevanItem, mEventID)
                : (position==2)? ItemDetailsNotesFragment.newInstance(ItemAddActivity.this, mRenbevanItem, mEventID)
                : null;
        }

    }
	


}
