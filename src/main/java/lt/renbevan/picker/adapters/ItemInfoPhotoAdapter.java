/*
 * Backs a read-only ViewPager of item photos, one page per entry of the parallel ID and version
 * arrays. Each page defers its ImageCache load until layout and tags the request TAG plus
 * position. destroyItem cancels that tag and clears the bitmap when the pager drops the page. The
 * setters swap the arrays without notifying the pager.
 */
package lt.renbevan.picker.adapters;

import android.app.Activity;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import lt.renbevan.picker.R;
import lt.renbevan.picker.utils.ImageCache;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.WSRequest;

public class ItemInfoPhotoAdapter extends PagerAdapter {

    private Activity mActivity;
    private int[] mImagesIDs;
    private String[] mImagesVersions;
    private String TAG = getClass().getSimpleName();

    public ItemInfoPhotoAdapter(Activity activity, int[] imagesIDs, String[] imagesVersions) {
        this.mActivity = activity;
        this.mImagesIDs = imagesIDs;
        this.mImagesVersions = imagesVersions;
    }

    @Override
    public int getCount() {
        return mImagesIDs.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the inflated layout itself, whose root is cast to FrameLayout here
        // and in destroyItem.
        return view == ((FrameLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemImageLayout = mActivity.getLayoutInflater().inflate(R.layout.item_info_photo, container, false);

        final ImageView itemImageView = (ImageView) itemImageLayout.findViewById(R.id.img_item_info_photo);
        // ID and version are read now, so a later setImagesIDs or setImagesVersions does not
        // change what this page's pending load requests.
        final int imageID = mImagesIDs[position];
        final String imageVersion = mImagesVersions[position];
        ViewTreeObserver viewTreeObserver = itemImageView.getViewTreeObserver();
        // Waiting for the first layout gives ImageCache nonzero measured dimensions, and the
        // listener removes itself so each page loads once.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                ImageCache.getImageCache(mActivity.getApplicationContext())
                        .setImageViewBitmap(imageID, itemImageView.getMeasuredWidth(), itemImageView.getMeasuredHeight(),
                                imageVersion, itemImageView, TAG + position, false);

                LogUtils.LOGD(TAG, "setImageViewBitmap with ID " + imageID + "_" + itemImageView.getMeasuredWidth()
                        + "x" + itemImageView.getMeasuredHeight() + "_" + imageVersion + " measured size "
                        + itemImageView.getMeasuredWidth()
                        + "x" + itemImageView.getMeasuredHeight());

                // For jellybean+ compatibility
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    itemImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    // For pre-jellybean compatibility
                    itemImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }

        });

        ((ViewPager) container).addView(itemImageLayout, 0);
        return itemImageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Uses the same tag as the load in instantiateItem, so a page scrolled away before its
        // image arrives cancels that request.
        WSRequest.getRequestQueue(mActivity).cancelAll(String.valueOf(TAG + position));

        FrameLayout imageLayout = (FrameLayout) object;
        ImageView cacheImage = (ImageView) imageLayout.findViewById(R.id.img_item_info_photo);
        cacheImage.setImageBitmap(null);

        ((ViewPager) container).removeView(imageLayout);
    }

    /**
     * The ID and version arrays must match in length, since getCount uses the IDs but
     * instantiateItem indexes both. Callers need notifyDataSetChanged for the pager to rebuild its
     * pages.
     */
    public void setImagesIDs(int[] imagesIDs) {
        this.mImagesIDs = imagesIDs;
    }

    public void setImagesVersions(String[] imagesVersions) {
        this.mImagesVersions = imagesVersions;
    }
}
