/*
 * Shows the order screen as a tabbed ViewPager whose tab titles come from the order_tabs string
 * array. SaleOrderTabsAdapter creates an all-items page at position 0, which is handed this
 * fragment, and an ordered-items page at position 1, whose instance it keeps. Other code can reach
 * that page through getSaleOrderTabsAdapter().getSaleOrderItemsOrderedFragment(). instantiateItem
 * repeats the same wiring for pages the fragment manager restores, because getItem is not called
 * for those. Attach and Back callbacks keep navigation section 2 highlighted in
 * MainDashboardActivity.
 */
package lt.renbevan.picker.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;

public class SaleOrderFragment extends Fragment implements FragmentReturnLeaveCallbacks {

    private String TAG = this.getClass().getSimpleName();
    private String fragmentName = this.getClass().getCanonicalName();

    private View mRootView;

    private ViewPager mPager;
    private SaleOrderTabsAdapter mSaleOrderTabsAdapter;

    public static SaleOrderFragment newInstance() {

        SaleOrderFragment fragment = new SaleOrderFragment();

        return fragment;
    }

    public SaleOrderFragment() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(fragmentName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_order, container, false);

        // Initialize the ViewPager and set an adapter
        mPager = (ViewPager) mRootView.findViewById(R.id.pager_order);
        // Keeps the neighbouring page alive while it is off screen, so switching tabs does not
        // rebuild it.
        mPager.setOffscreenPageLimit(1);

        // find our Tabs so we can reuse them for pager (ViewPagerIndicator)
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) mRootView.findViewById(R.id.tabs_orders);

        // The adapter is built once on this fragment's child fragment manager, so that after Back
        // it still holds the ordered-items page that the pager gets back.
        if (mSaleOrderTabsAdapter == null) {
            mSaleOrderTabsAdapter = new SaleOrderTabsAdapter(getChildFragmentManager());
        }
        mPager.setAdapter(mSaleOrderTabsAdapter);

        // The strip takes its titles from the adapter's getPageTitle, so it is linked only after
        // the adapter is set.
        tabs.setViewPager(mPager);

        return mRootView;
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Marks navigation section 2 as current; any other host activity is left alone.
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(2);
        }
    }

    @Override
    public void onReturnFromBackPress() {
        ((MainDashboardActivity) getActivity()).onSectionAttached(2);
    }

    @Override
    public void onLeaveFromBackPress() {
        ((MainDashboardActivity) getActivity()).dropHighlightForMenuSelection(2);
    }

    public class SaleOrderTabsAdapter extends FragmentStatePagerAdapter {

        /**
         * Read when the adapter is constructed, which needs this fragment attached so that
         * getResources can reach the host.
         */
        private final String[] TABS = getResources().getStringArray(R.array.order_tabs);

        /**
         * Holds the most recent ordered-items page. It stays null until the pager instantiates position 1.
         */
        private SaleOrderItemsOrderedFragment mSaleOrderItemsOrderedFragment;

        public SaleOrderTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position must lie inside the resource array, which also sets the page count.
            return TABS[position];
        }

        @Override
        public int getCount() {
            return TABS.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 gets null.
            Fragment fragment = null;
            if (position == 0) {
                SaleOrderItemsAllFragment saleOrderItemsAllFragment = SaleOrderItemsAllFragment.newInstance();
                fragment = saleOrderItemsAllFragment;
                // getItem runs only for pages created fresh; instantiateItem below does the same
                // for restored ones.
                saleOrderItemsAllFragment.setSaleOrderFragment(SaleOrderFragment.this);
            } else if (position == 1) {
                // Replaces any earlier ordered-items page reference with the new instance.
                mSaleOrderItemsOrderedFragment = SaleOrderItemsOrderedFragment.newInstance();
                fragment = mSaleOrderItemsOrderedFragment;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass either returns a page restored from saved state or calls getItem, so
            // wiring here covers both cases.
            Object item = super.instantiateItem(container, position);
            if (item instanceof SaleOrderItemsAllFragment) {
                ((SaleOrderItemsAllFragment) item).setSaleOrderFragment(SaleOrderFragment.this);
            } else if (item instanceof SaleOrderItemsOrderedFragment) {
                mSaleOrderItemsOrderedFragment = (SaleOrderItemsOrderedFragment) item;
            }
            return item;
        }

        /**
         * Null until the pager has instantiated position 1.
         */
        public SaleOrderItemsOrderedFragment getSaleOrderItemsOrderedFragment() {
            return mSaleOrderItemsOrderedFragment;
        }

    }

    /**
     * Null until onCreateView has run once.
     */
    public SaleOrderTabsAdapter getSaleOrderTabsAdapter() {
        return mSaleOrderTabsAdapter;
    }

}
