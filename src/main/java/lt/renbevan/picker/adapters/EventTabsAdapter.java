/*
 * Builds the pages of an event's tab pager: position 0 is an info page, and positions 1 to 4 are
 * debts, order, materials and gifts pages. Titles come from the tabs array given to the
 * constructor. Until an active event exists at construction time, or setFirstTabOnly(false) is
 * called, the pager is told there is one page, so only the info tab appears. The info page is
 * given this adapter, the tab strip and the pager, while the other pages get only the pager. Event
 * and customer IDs use Integer.MAX_VALUE to mean "not set".
 */
package lt.renbevan.picker.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.fragment.events.EventDebtsFragment;
import lt.renbevan.picker.fragment.events.EventGiftsFragment;
import lt.renbevan.picker.fragment.events.EventInfoFragment;
import lt.renbevan.picker.fragment.events.EventMaterialsFragment;
import lt.renbevan.picker.fragment.events.EventOrderFragment;

public class EventTabsAdapter extends FragmentStatePagerAdapter {

    private String[] TABS;
    /**
     * Integer.MAX_VALUE marks the event ID as unset, and getItem then builds the info page with
     * the no-argument factory instead of passing an ID.
     */
    private int mEventID = Integer.MAX_VALUE;
    private int mEventCustomerID = Integer.MAX_VALUE;
    /**
     * Starts true so a fresh adapter exposes only the info page; the constructor clears it when
     * the application already reports an active event.
     */
    private boolean mFirstTabOnly = true;

    /**
     * @See {@link FragmentStatePagerAdapter#FragmentStatePagerAdapter(FragmentManager)}
     */
    public EventTabsAdapter(FragmentManager fm, PickerLightApplication application, PagerSlidingTabStrip tabsStrip, ViewPager viewPager, String[] tabs, int eventID, int eventCustomerID) {
        super(fm);
        mTabsStrip = tabsStrip;
        mViewPager = viewPager;
        TABS = tabs;
        mEventID = eventID;
        mEventCustomerID = eventCustomerID;

        if (application.getActiveEvent() != null) {
            mFirstTabOnly = false;
        }
    }

    private PagerSlidingTabStrip mTabsStrip;
    private ViewPager mViewPager;

    @Override
    public CharSequence getPageTitle(int position) {
        return TABS[position];
    }

    @Override
    public int getCount() {
        // With one page reported, the pager only asks getItem for position 0, so the other tabs
        // stay hidden without any change to the titles array.
        if (mFirstTabOnly) {
            return 1;
        }
        return TABS.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the info page receives a reference to this adapter, the tab strip and the pager,
        // which lets it reach the adapter's setters and the surrounding views.
        if (position == 0) {
            EventInfoFragment fragment;
            if (mEventID != Integer.MAX_VALUE) {
                fragment = EventInfoFragment.newInstance(mEventID);
            } else {
                fragment = EventInfoFragment.newInstance();
            }
            fragment.setEventTabsAdapter(this);
            fragment.setEventTabsStrip(mTabsStrip);
            fragment.setEventViewPager(mViewPager);
            return fragment;
        } else if (position == 1) {
            // The debts page is keyed by the customer ID, while the order, materials and gifts
            // pages use the event ID.
            EventDebtsFragment fragment = EventDebtsFragment.newInstance(mEventCustomerID);
            fragment.setEventViewPager(mViewPager);
            return fragment;
        } else if (position == 2) {
            EventOrderFragment fragment = EventOrderFragment.newInstance(mEventID);
            fragment.setEventViewPager(mViewPager);
            return fragment;
        } else if (position == 3) {
            EventMaterialsFragment fragment = EventMaterialsFragment.newInstance(mEventID);
            fragment.setEventViewPager(mViewPager);
            return fragment;
        } else if (position == 4) {
            EventGiftsFragment fragment = EventGiftsFragment.newInstance(mEventID);
            fragment.setEventViewPager(mViewPager);
            return fragment;
        } else {
            return null;
        }
    }

    /**
     * Changing this changes getCount, and a ViewPager needs notifyDataSetChanged() afterwards to
     * pick up the new page count.
     */
    public void setFirstTabOnly(boolean firstTabOnly) {
        mFirstTabOnly = firstTabOnly;
    }

    public boolean isFirstTabOnly() {
        return mFirstTabOnly;
    }

    /**
     * The ID is read in getItem, so only pages created after this call see the new value; pages
     * already built keep the old one.
     */
    public void setEventID(int eventID) {
        mEventID = eventID;
    }

    public void setCustomerID(int customerId) { mEventCustomerID = customerId; }
}
