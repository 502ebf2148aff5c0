/*
 * Shows an item's photos in a swipeable pager with a dot indicator and a caption under the current
 * photo. newInstance packs the item and event id into the arguments, onCreate unpacks them, and
 * onCreateView builds the pager adapter from the item's image ids and versions. Page changes reach
 * a listener through the indicator, and that listener swaps the caption to the note at the
 * selected position.
 */
package lt.renbevan.picker.fragment.itemdetails;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.ItemAddActivity;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.ItemInfoPhotoAdapter;
import lt.renbevan.picker.animations.ImagePageTransformer;
import lt.renbevan.picker.model.RenbevanItem;

/**
 * Item add/update activity fragment {@link ItemAddActivity}<br><br>
 * Is displaying item photo
 */
public class ItemDetailsPicturesFragment extends Fragment {
    private String TAG = getClass().getSimpleName();
    private String fragmentName = getClass().getCanonicalName();
    private ItemAddActivity mItemActivity;
    private View mRootView;
    private ViewPager mvpImages;
    private CirclePageIndicator mTitleIndicator;
    private int mEventID = Integer.MAX_VALUE;
    private RenbevanItem mRenbevanItem;

    /**
     * Returns a new instance of this fragment
     */
    public static ItemDetailsPicturesFragment newInstance(ItemAddActivity itemAddActivity, RenbevanItem selectedItem, int eventId) {
        // The activity reference goes into a field, not the Bundle. Only the Serializable item and
        // the event id travel in the arguments, and onCreate reads them back under the same two
        // keys.
        ItemDetailsPicturesFragment fragment = new ItemDetailsPicturesFragment();
        Bundle args = new Bundle();
        args.putSerializable("item_details_info_item", selectedItem);
        args.putInt("events_event_id", eventId);
        fragment.setItemAddActivity(itemAddActivity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets item add activity
     */
    public ItemDetailsPicturesFragment setItemAddActivity(ItemAddActivity itemAddActivity) {
        mItemActivity = itemAddActivity;
        return this;
    }

    /**
     * Init properties
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the item stays null and the event id keeps its Integer.MAX_VALUE
        // default.
        if (getArguments() != null) {
            mRenbevanItem = (RenbevanItem) getArguments().getSerializable("item_details_info_item");
            mEventID = getArguments().getInt("events_event_id");
        }
    }

    /**
     * Triggered when fragment starts
     */
    @Override
    public void onStart() {
        super.onStart();

        // Sends a screen-view event under the canonical class name each time the fragment starts.
        PickerLightApplication.gaSendScreenViewEvent(fragmentName);
    }

    /**
     * Inflate fragment layout and set action listeners
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_item_details_pictures, container, false);

        // INTERFACE ELEMENTS
        mvpImages = (ViewPager) mRootView.findViewById(R.id.vp_item_info_photos);
        // The photo data is already in hand and nothing loads here, so the layout's progress frame
        // is hidden straight away.
        mRootView.findViewById(R.id.progress_frame).setVisibility(View.GONE);

        // set page transformer, 1st value - reverse drawing order
        mvpImages.setPageTransformer(false, new ImagePageTransformer(ImagePageTransformer.TransformType.ZOOM));
        // mRenbevanItem comes only from the arguments set in newInstance. A fragment created without
        // those arguments fails here.
        mvpImages.setAdapter(new ItemInfoPhotoAdapter(getActivity(), mRenbevanItem.itemImagesIDs, mRenbevanItem.itemImagesVersions));
        // Keeps two pages on each side of the current one alive, so swiping to a nearby photo does
        // not rebuild its page.
        mvpImages.setOffscreenPageLimit(2);
        // The listener reads itemImagesNotes[position], so the notes array needs an entry for
        // every page position that can be selected.
        final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                ((TextView) mRootView.findViewById(R.id.txt_item_info_photo)).setText(mRenbevanItem.itemImagesNotes[position]);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        mTitleIndicator = (CirclePageIndicator) mRootView.findViewById(R.id.indicator_item_info_photos);
        // setViewPager makes the indicator the pager's own page-change listener, and the indicator
        // forwards page events. That is why the caption listener is handed to the indicator, after
        // this call, and not set on the pager.
        mTitleIndicator.setViewPager(mvpImages);
        mTitleIndicator.setOnPageChangeListener(onPageChangeListener);

        // The listener only fires on a change, so the first page's caption is set here. Notes
        // {"front","back"} start with "front"; an empty notes array clears the caption.
        if (mRenbevanItem.itemImagesNotes.length > 0) {
            ((TextView) mRootView.findViewById(R.id.txt_item_info_photo)).setText(mRenbevanItem.itemImagesNotes[0]);
        } else {
            ((TextView) mRootView.findViewById(R.id.txt_item_info_photo)).setText("");
        }

        return mRootView;
    }

    /**
     * On Attach to activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a MainDashboardActivity host is told section number 5; other hosts get no call.
        if (activity instanceof MainDashboardActivity)
            ((MainDashboardActivity) activity).onSectionAttached(5);
    }
}
