/*
 * Backs a ViewPager of gallery pages, each showing one image with an editable note and a save
 * button. The pages come from four parallel arrays indexed by page position: image IDs, versions,
 * current notes and last saved notes. An ID of Integer.MAX_VALUE marks a photo added through
 * addPhoto that the server does not hold yet, and its bitmap lives in mNewPhoto. Editing a note or
 * adding a photo records the position in changedPositions and shows the save button, and
 * saveChanges then uploads through WSRequest and clears the mark on success. Page image loads go
 * through ImageCache tagged TAG plus position, and destroyItem cancels requests under that tag.
 */
package lt.renbevan.picker.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.ItemGalleryActivity;
import lt.renbevan.picker.utils.ImageCache;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.WSRequest;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageGalleryAdapter extends PagerAdapter {

    private Activity mActivity;
    private int[] mGalleryImagesIDs;
    private String[] mGalleryImagesVersions;
    private String[] mGalleryImagesNotes;
    /**
     * Notes as last confirmed by the server. It starts as a clone of the incoming notes so
     * in-place edits to mGalleryImagesNotes leave it untouched, and discardChanges restores notes
     * from it.
     */
    private String[] mGalleryImagesNotesSavedState;
    /**
     * Positions with unsaved edits or an unuploaded photo. An entry keeps the page's save button
     * visible when the pager rebuilds the page, and checkForSavingNeed reports whether any exist.
     */
    private Set<Integer> changedPositions = new HashSet<>();
    /**
     * Pending bitmap from addPhoto; it stays non-null until a successful upload recycles it, which
     * is what isNewPhotoNotSaved reports.
     */
    private Bitmap mNewPhoto;
    /**
     * View showing the pending bitmap, kept so a successful upload can swap it for the server
     * copy.
     */
    private ImageView mNewPhotoImageView;
    private String TAG = getClass().getSimpleName();
    /**
     * Owner IDs where Integer.MAX_VALUE means not set; saveChanges uses the product when it is
     * set, otherwise the event.
     */
    private int mProductID;
    private int mEventID;

    public ImageGalleryAdapter(Activity mActivity, int[] mGalleryImagesIDs, String[] mGalleryImagesVersions,
                               String[] mGalleryImagesNotes, int productId, int eventId) {
        this.mActivity = mActivity;
        this.mGalleryImagesIDs = mGalleryImagesIDs;
        this.mGalleryImagesVersions = mGalleryImagesVersions;
        this.mGalleryImagesNotes = mGalleryImagesNotes;
        this.mGalleryImagesNotesSavedState = mGalleryImagesNotes.clone();
        this.mProductID = productId;
        this.mEventID = eventId;
    }

    @Override
    public int getCount() {
        return mGalleryImagesIDs.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated layout itself as the page key, so an identity
        // comparison is enough.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout itemImageLayout = (RelativeLayout) mActivity.getLayoutInflater().
                inflate(R.layout.gallery_photo_item, container, false);
        final ImageView imgGalleryPhoto = (ImageView) itemImageLayout.findViewById(R.id.img_gallery_photo);
        final EditText txtNote = (EditText) itemImageLayout.findViewById(R.id.txt_gallery_note);
        final ImageButton btnSave = (ImageButton) itemImageLayout.findViewById(R.id.btn_gallery_save);

        // The stored note is set before the TextWatcher below is attached, so loading it does not
        // count as an edit.
        txtNote.setText(mGalleryImagesNotes[position]);

        // Integer.MAX_VALUE is the ID that addPhoto gives a photo not yet uploaded.
        boolean newImage = mGalleryImagesIDs[position] == Integer.MAX_VALUE;

        // set photo view on scroll through activity: show bitmap, apply PhotoViewAttacher
        if (newImage) {
            mNewPhotoImageView = imgGalleryPhoto;
            imgGalleryPhoto.setImageBitmap(mNewPhoto);

            // Advances the parent ViewSwitcher to its other child; a successful upload in
            // saveChanges advances it once more.
            if (imgGalleryPhoto.getParent() instanceof ViewSwitcher) {
                ((ViewSwitcher) imgGalleryPhoto.getParent()).showNext();
            }

            PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imgGalleryPhoto);
            // The attacher is stored as the view tag so that destroyItem and the upload success
            // path can call cleanup on it.
            imgGalleryPhoto.setTag(photoViewAttacher);

            // only new images are not saved on the database
            btnSave.setVisibility(View.VISIBLE);

        } else {
            // the layout may not be measured correctly at this point, so the measured values can be even 0

            ViewTreeObserver viewTreeObserver = imgGalleryPhoto.getViewTreeObserver();
            // The load waits for the first global layout so ImageCache receives nonzero measured
            // dimensions to size the bitmap. The tag TAG plus position matches the one destroyItem
            // cancels. The listener removes itself, so the load runs once per page instance.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    ImageCache.getImageCache(mActivity.getApplicationContext())
                            .setImageViewBitmap(mGalleryImagesIDs[position], imgGalleryPhoto.getMeasuredWidth(), imgGalleryPhoto.getMeasuredHeight(),
                            mGalleryImagesVersions[position], imgGalleryPhoto, TAG + position, true);
                    LogUtils.LOGD(TAG, "setImageViewBitmap with ID " + mGalleryImagesIDs[position] + "_" + imgGalleryPhoto.getMeasuredWidth() + "x" + imgGalleryPhoto.getMeasuredHeight() + "_" + mGalleryImagesVersions[position]);

                    // For jellybean+ compatibility
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        imgGalleryPhoto.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        // For pre-jellybean compatibility
                        imgGalleryPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                }

            });

            // Pages are rebuilt as the user scrolls, so an existing image edited earlier must show
            // its save button again.
            if (changedPositions.contains(position)) {
                btnSave.setVisibility(View.VISIBLE);
            }

        }

        btnSave.setOnClickListener(new View.OnClickListener() {

            int imgPosition = position;

            @Override
            public void onClick(View view) {
                saveChanges(imgPosition, view);
            }
        });

        txtNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any text change marks the page changed, even one that restores the saved text.
                // The note array is updated in place so getGalleryNotes and saveChanges see the
                // latest text.
                changedPositions.add(position);
                btnSave.setVisibility(View.VISIBLE);
                mGalleryImagesNotes[position] = txtNote.getText().toString();
            }

        });

        ((ViewPager) container).addView(itemImageLayout, 0);
        return itemImageLayout;
    }

    /**
     * Uploads the page at position. A new photo goes through WSRequest.addImage with its bitmap
     * and note, and an existing image goes through WSRequest.updateImage with only its note. view
     * must be the page's save button, which is hidden on success.
     */
    public void saveChanges(int position, View view) {
        final ImageButton btnSave = (ImageButton) view;
        final int imgPosition = position;

        boolean newImage = mGalleryImagesIDs[imgPosition] == Integer.MAX_VALUE;

        final ItemGalleryActivity itemGalleryActivity = (ItemGalleryActivity) mActivity;
        String fileName = "";
        String defID = "";
        int actionId = 0;


        // Example: mProductID 42 and position 3 give file name gallery_id_42_image_nr_3.png,
        // definition product and action ID 42. If both owner IDs are Integer.MAX_VALUE, the name
        // and definition stay empty and the action ID stays 0.
        if (mProductID != Integer.MAX_VALUE) {

            fileName = "gallery_id_" + mProductID + "_image_nr_" + position + ".png";
            defID = "product";
            actionId = mProductID;

        } else if (mEventID != Integer.MAX_VALUE) {

            fileName = "gallery_id_" + mEventID + "_image_nr_" + position + ".png";
            defID = "crm_event";
            actionId = mEventID;
        }

        // The success callbacks and the JSON failure path unfreeze the activity. The error
        // callbacks only hide progress and offer a retry.
        itemGalleryActivity.freezeActivity(true);
        itemGalleryActivity.showProgress(true, true);


        if (newImage) {

            WSRequest.addImage(mActivity.getApplicationContext(), defID, actionId, mNewPhoto, fileName,
                    mGalleryImagesNotes[imgPosition], new WSRequest.WSRequestListener() {
                @Override
                public void onSuccess(JSONObject response) {

                    try {
                        btnSave.setVisibility(View.GONE);
                        // Length checks cover arrays that were replaced by shorter ones while the
                        // request was in flight, as discardChanges does.
                        if (mGalleryImagesIDs.length > imgPosition) {
                            // Replacing the Integer.MAX_VALUE marker with the server ID turns the
                            // slot into an ordinary saved image for later saves, discards and page
                            // rebuilds.
                            mGalleryImagesIDs[imgPosition] = response.getInt("ContentId");
                        }

                        if (mGalleryImagesNotesSavedState.length > imgPosition && mGalleryImagesNotes.length > imgPosition) {
                            mGalleryImagesNotesSavedState[imgPosition] = mGalleryImagesNotes[imgPosition];
                        }

                        if (mGalleryImagesVersions.length > imgPosition) {
                            mGalleryImagesVersions[imgPosition] = response.getString("Version");
                        }

                        changedPositions.remove(imgPosition);

                        // Tears down the zoom attacher and the local bitmap, switches the
                        // ViewSwitcher back, and reloads the image through ImageCache under the
                        // new ID and version.
                        if (mNewPhotoImageView != null) {
                            if (mNewPhotoImageView.getTag() instanceof PhotoViewAttacher) {
                                ((PhotoViewAttacher) mNewPhotoImageView.getTag()).cleanup();
                            }
                            mNewPhotoImageView.setImageBitmap(null);
                            if (mNewPhotoImageView.getParent() instanceof ViewSwitcher) {
                                ((ViewSwitcher) mNewPhotoImageView.getParent()).showNext();
                            }
                            ImageCache.getImageCache(mActivity.getApplicationContext())
                                    .setImageViewBitmap(mGalleryImagesIDs[position], mNewPhotoImageView.getMeasuredWidth(), mNewPhotoImageView.getMeasuredHeight(),
                                            mGalleryImagesVersions[position], mNewPhotoImageView, TAG + position, true);

                        }
                        // The bitmap is recycled only after the view has dropped it, so it is no
                        // longer drawn; isNewPhotoNotSaved then returns false.
                        mNewPhoto.recycle();
                        mNewPhoto = null;

                        itemGalleryActivity.freezeActivity(false);
                        itemGalleryActivity.showProgress(false, true);

                    } catch (JSONException e) {
                        // A response missing ContentId or Version still releases the activity, but
                        // the position stays in changedPositions.
                        itemGalleryActivity.freezeActivity(false);
                        itemGalleryActivity.showProgress(false, true);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWrongResultStatus(JSONObject response) {
                    itemGalleryActivity.showProgress(false, true);
                    // Retry calls saveChanges again with the same position and button, which
                    // repeats the whole upload.
                    itemGalleryActivity.notificationNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveChanges(position, btnSave);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    itemGalleryActivity.showProgress(false, true);
                    itemGalleryActivity.notificationNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveChanges(position, btnSave);
                        }
                    });
                }
            });


        } else {

            // Existing images send only the note; their server ID and version stay as they are.
            WSRequest.updateImage(mActivity.getApplicationContext(), mGalleryImagesIDs[imgPosition], mGalleryImagesNotes[imgPosition], new WSRequest.WSRequestListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    changedPositions.remove(imgPosition);
                    // Committing the note here makes it the value that discardChanges restores.
                    mGalleryImagesNotesSavedState[imgPosition] = mGalleryImagesNotes[imgPosition];
                    btnSave.setVisibility(View.GONE);
                    itemGalleryActivity.freezeActivity(false);
                    itemGalleryActivity.showProgress(false, true);
                }

                @Override
                public void onWrongResultStatus(JSONObject response) {
                    itemGalleryActivity.showProgress(false, true);
                    itemGalleryActivity.notificationNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveChanges(position, btnSave);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    itemGalleryActivity.showProgress(false, true);
                    itemGalleryActivity.notificationNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            saveChanges(position, btnSave);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Cancels any pending ImageCache load for this page, using the same tag that
        // instantiateItem gives it.
        WSRequest.getRequestQueue(mActivity).cancelAll(TAG + position);

        RelativeLayout imageLayout = (RelativeLayout) object;
        // A tag is present when the page was built for a pending photo; the null check skips pages
        // without one.
        PhotoViewAttacher photoViewAttacher = (PhotoViewAttacher) (imageLayout.findViewById(R.id.img_gallery_photo)).getTag();
        if (photoViewAttacher != null) {
            photoViewAttacher.cleanup();
        }
        ((ImageView) imageLayout.findViewById(R.id.img_gallery_photo)).setImageBitmap(null);

        ((ViewPager) container).removeView(imageLayout);
    }

    /**
     * add new images to gallery: create new ID of added image
     */
    public void addPhoto(Bitmap takenPhoto) {

        // A null photo leaves everything unchanged. Otherwise each of the four parallel arrays
        // grows by one so they stay equal in length, with ID Integer.MAX_VALUE, version NO_VERSION
        // and empty notes. Example: with three images the new slot is index 3, it joins
        // changedPositions, and notifyDataSetChanged lets the pager show a fourth page.
        if (takenPhoto != null) {

            int[] tmpGalleryResources = new int[mGalleryImagesIDs.length + 1];
            for (int i = 0; i < mGalleryImagesIDs.length; i++) {
                tmpGalleryResources[i] = mGalleryImagesIDs[i];
            }
            tmpGalleryResources[mGalleryImagesIDs.length] = Integer.MAX_VALUE;
            mGalleryImagesIDs = tmpGalleryResources;

            String[] tmpGalleryImagesVersions = new String[mGalleryImagesVersions.length + 1];
            for (int i = 0; i < mGalleryImagesVersions.length; i++) {
                tmpGalleryImagesVersions[i] = mGalleryImagesVersions[i];
            }
            tmpGalleryImagesVersions[mGalleryImagesVersions.length] = "NO_VERSION";
            mGalleryImagesVersions = tmpGalleryImagesVersions;

            String[] tmpGalleryImagesNotes = new String[mGalleryImagesNotes.length + 1];
            for (int i = 0; i < mGalleryImagesNotes.length; i++) {
                tmpGalleryImagesNotes[i] = mGalleryImagesNotes[i];
            }
            tmpGalleryImagesNotes[mGalleryImagesNotes.length] = "";
            mGalleryImagesNotes = tmpGalleryImagesNotes;

            tmpGalleryImagesNotes = new String[mGalleryImagesNotesSavedState.length + 1];
            for (int i = 0; i < mGalleryImagesNotesSavedState.length; i++) {
                tmpGalleryImagesNotes[i] = mGalleryImagesNotesSavedState[i];
            }
            tmpGalleryImagesNotes[mGalleryImagesNotesSavedState.length] = "";
            mGalleryImagesNotesSavedState = tmpGalleryImagesNotes;

            // mNewPhoto holds a single bitmap, which every Integer.MAX_VALUE slot displays and
            // uploads.
            mNewPhoto = takenPhoto;
            changedPositions.add(mGalleryImagesIDs.length - 1);

            notifyDataSetChanged();

        }

    }

    /**
     * Here check if some changes are done and also if some of them are not saved
     */
    public boolean checkForSavingNeed() {
        // True while any position holds an unsaved note edit or an unuploaded photo.
        return changedPositions.size() > 0;
    }

    public Set<Integer> getChangedPositions() {
        // Returns the adapter's own set, so changes made by the caller affect save tracking.
        return changedPositions;
    }

    /**
     * Drops every slot still marked Integer.MAX_VALUE and resets the notes of the rest to their
     * last saved text, keeping versions. Example: IDs [5, MAX_VALUE] with edited notes become IDs
     * [5] carrying the note last saved for 5.
     */
    public void discardChanges() {

        List<Integer> galleryIDS = new ArrayList<>();
        List<String> galleryVersions = new ArrayList<>();
        List<String> galleryNotes = new ArrayList<>();
        for (int i = 0; i < mGalleryImagesIDs.length; i++) {
            if (mGalleryImagesIDs[i] != Integer.MAX_VALUE) {
                galleryIDS.add(mGalleryImagesIDs[i]);
                galleryVersions.add(mGalleryImagesVersions[i]);
                galleryNotes.add(mGalleryImagesNotesSavedState[i]);
            }
        }

        // The arrays are rebuilt rather than edited in place, so arrays obtained earlier through
        // the getters keep their old contents.
        mGalleryImagesIDs = new int[galleryIDS.size()];
        mGalleryImagesVersions = new String[galleryIDS.size()];
        mGalleryImagesNotes = new String[galleryIDS.size()];
        for (int i = 0; galleryIDS.size() > i; i++) {
            mGalleryImagesIDs[i] = galleryIDS.get(i);
            mGalleryImagesVersions[i] = galleryVersions.get(i);
            mGalleryImagesNotes[i] = galleryNotes.get(i);
        }

        notifyDataSetChanged();
    }

    /**
     * The getters return the live arrays, which addPhoto and discardChanges replace rather than
     * resize.
     */
    public int[] getGalleryImagesResources() {
        return mGalleryImagesIDs;
    }

    public String[] getGalleryImagesVersions() {
        return mGalleryImagesVersions;
    }

    public String[] getGalleryNotes() {
        return mGalleryImagesNotes;
    }

    public boolean isNewPhotoNotSaved() {
        return mNewPhoto != null;
    }

}
