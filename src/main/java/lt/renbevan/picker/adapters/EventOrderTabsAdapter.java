/*
 * Supplies the fragments for an event order's swipeable tabs, with titles and count taken from the
 * caller's tab array. getItem builds a fresh fragment for positions 0, 1 and 2, passing each the
 * event id, and gives the first two a reference to the parent EventOrderFragment; other positions
 * yield null. The ordered-items fragment is also kept in a field so the owner can reach it through
 * getEventOrderItemsOrderedFragment.
 */
package lt.renbevan.picker.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import lt.renbevan.picker.fragment.events.EventOrderFragment;
import lt.renbevan.picker.fragment.events.EventOrderItemsAllFragment;
import lt.renbevan.picker.fragment.events.EventOrderItemsClientsFragment;
import lt.renbevan.picker.fragment.events.EventOrderItemsOrderedFragment;

public class EventOrderTabsAdapter extends FragmentStatePagerAdapter {
    private String[] TABS;
    private int mEventID;
    private EventOrderItemsOrderedFragment mEventOrderItemsOrderedFragment;
    private EventOrderFragment mEventOrderFragment;

    public EventOrderTabsAdapter(FragmentManager fm, int eventID, String[] tabs, EventOrderFragment eventOrderFragment) {
        super(fm);
        TABS = tabs;
        mEventID = eventID;
        mEventOrderFragment = eventOrderFragment;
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
     * FragmentStatePagerAdapter calls this whenever a page's fragment must be created, which can
     * happen again after that page was destroyed, so each call builds a new instance.
     */
    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        if(position == 0) {
            EventOrderItemsAllFragment eventOrderItemsAllFragment = EventOrderItemsAllFragment.newInstance(mEventID);
            eventOrderItemsAllFragment.setEventOrderFragment(mEventOrderFragment);
            fragment = eventOrderItemsAllFragment;
        }
        else if(position == 1) {
            EventOrderItemsClientsFragment eventOrderItemsClientsFragment = EventOrderItemsClientsFragment.newInstance(mEventID);
            eventOrderItemsClientsFragment.setEventOrderFragment(mEventOrderFragment);
            fragment = eventOrderItemsClientsFragment;
        }
        else if(position == 2) {
            mEventOrderItemsOrderedFragment = EventOrderItemsOrderedFragment.newInstance(mEventID);
            fragment = mEventOrderItemsOrderedFragment;
        }
        return fragment;
    }

    /**
     * Returns the fragment most recently made for position 2, or null if getItem has not yet
     * created that tab.
     */
    public EventOrderItemsOrderedFragment getEventOrderItemsOrderedFragment() {
        return mEventOrderItemsOrderedFragment;
    }
}
