/*
 * Hosts a tabbed view of one operation document. A ViewPager paired with a PagerSlidingTabStrip
 * shows the info, items and debts pages, which OperationTabsAdapter creates from the document and
 * the sale-order flag passed to newInstance. A continue button, shown only for sale orders, passes
 * the document's company id and id to SaleOrderUtils.initOrContinueOrder. The back-press callbacks
 * either restore or drop the navigation highlight on MainDashboardActivity.
 */
package lt.renbevan.picker.fragment.operations;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.astuetz.PagerSlidingTabStrip;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.RenbevanOperationDocument;
import lt.renbevan.picker.utils.SaleOrderUtils;

/**
 * A fragment to show saleorder info
 */
public class OperationFragment extends Fragment implements FragmentReturnLeaveCallbacks {

    private String TAG = getClass().getSimpleName();
    private String fragmentName = this.getClass().getCanonicalName();

    private View mRootView;

    private RenbevanOperationDocument mOperationDoc;
    private boolean mIsSaleOrder;

    /**
     * All three tabs are built from this document. The items and debts tabs read its mID and
     * mCompanyID, so this is the factory to use whenever pages are shown.
     */
    public static OperationFragment newInstance(RenbevanOperationDocument operationDoc, boolean isSaleOrder) {
        OperationFragment fragment = new OperationFragment();
        Bundle args = new Bundle();
        args.putSerializable("sale_order_operation_document", operationDoc);
        args.putBoolean("sale_order_is_sale_order", isSaleOrder);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No arguments are stored, so after onCreate mOperationDoc is null and mIsSaleOrder is false,
     * which hides the continue button.
     */
    public static OperationFragment newInstance() {
        OperationFragment fragment = new OperationFragment();
        return fragment;
    }

    public OperationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOperationDoc = (RenbevanOperationDocument) getArguments().getSerializable("sale_order_operation_document");
            mIsSaleOrder = getArguments().getBoolean("sale_order_is_sale_order");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(OperationFragment.class.getCanonicalName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_operation, container, false);

        // Init ViewPager and Tabs
        ViewPager pager = (ViewPager) mRootView.findViewById(R.id.pager);
        // The pages are added through this fragment's child fragment manager, which the tabs
        // adapter is given.
        pager.setAdapter(new OperationTabsAdapter(getChildFragmentManager()));
        // With three pages, a limit of 2 keeps every page alive from any position. For example,
        // opening on page 0 also creates pages 1 and 2, so the items and debts requests both start
        // immediately and are not repeated when the user switches tabs.
        pager.setOffscreenPageLimit(2);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) mRootView.findViewById(R.id.tabs_operation);
        // The strip takes its tab titles from the adapter's getPageTitle.
        tabs.setViewPager(pager);

        Button btnContinueReturn = (Button) mRootView.findViewById(R.id.btn_operation_continue);
        btnContinueReturn.setVisibility(mIsSaleOrder ? View.VISIBLE : View.GONE);

        btnContinueReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mOperationDoc is read at click time, not when the listener is created.
                SaleOrderUtils.initOrContinueOrder(
                        (MainDashboardActivity) getActivity(),
                        OperationFragment.class.getCanonicalName(), TAG,
                        mOperationDoc.mCompanyID, mOperationDoc.mID, -1);
            }
        });

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(2);
        }
    }

    /**
     * This casts without the instanceof check that onAttach uses, so the fragment must be hosted
     * by MainDashboardActivity when back navigation reaches it.
     */
    @Override
    public void onReturnFromBackPress() {
        ((MainDashboardActivity)getActivity()).onSectionAttached(2);
    }

    @Override
    public void onLeaveFromBackPress() {
        ((MainDashboardActivity)getActivity()).dropHighlightForMenuSelection(2);
    }

    /**
     * It is an inner class so that it can read mOperationDoc and mIsSaleOrder and call the
     * enclosing fragment's getResources.
     */
    public class OperationTabsAdapter extends FragmentStatePagerAdapter {
        private final String[] TABS;
        {
            // The instance initializer runs when the adapter is constructed in onCreateView. At
            // that point the fragment is attached, so getResources is available.
            TABS = getResources().getStringArray(R.array.operation_tabs);
        }

        public OperationTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TABS[position];
        }

        @Override
        public int getCount() {
            // The page count comes from the string array, while getItem handles only positions 0
            // to 2. The array therefore has to stay in step with that mapping.
            return TABS.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Tab order is info, items, debts. The debts tab is keyed by the document's company
            // id, which is used as the customer id.
            if (position == 0) {
                return OperationInfoFragment.newInstance(mOperationDoc);
            } else if (position == 1) {
                return OperationItemsFragment.newInstance(mOperationDoc.mID, mIsSaleOrder);
            } else if (position == 2) {
                return OperationDebtsFragment.newInstance(mOperationDoc.mCompanyID);
            }
            // This is reached only for positions above 2.
            return null;
        }
    }
}
