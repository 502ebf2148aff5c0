/*
 * Shows an item's photos in a swipeable pager and lets the user add one by camera or gallery pick,
 * then returns the photo list to the caller when the activity finishes. Intent extras fill an
 * ImageGalleryAdapter, and each new bitmap is scaled according to a stored quality preference
 * before it is added to that adapter. On finish, the adapter's ids, versions, notes and the
 * current page are packed into the result, but only after any unsaved changes are confirmed or
 * discarded. A shared sliding drawer acts as a modal notice. While it is open, freezeActivity
 * disables the home button and empties the options menu, and a fade-in lock view covers the
 * screen. The camera's output URI survives activity recreation through the saved instance state.
 */
package lt.renbevan.picker.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import hollowsoft.slidingdrawer.SlidingDrawer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.adapters.ImageGalleryAdapter;
import lt.renbevan.picker.animations.ImagePageTransformer;
import lt.renbevan.picker.animations.VisibilityAnimationListener;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.Utils;

public class ItemGalleryActivity extends AppCompatActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult tells the camera result from the
     * gallery-pick result only by comparing against these two values.
     */
    private int TAKE_PHOTO = 10001;
    private int IMPORT_PHOTO = 10002;
    /**
     * MediaStore row created just before the camera is launched. The camera writes the full image
     * there, and it is read back when the result intent carries no URI of its own. It is saved and
     * restored across recreation under the key "image_gallery_take_photo_path".
     */
    private Uri mImageUri;

    private String TAG;

    /**
     * True while a drawer notification is open (set by freezeActivity); onCreateOptionsMenu then
     * clears the menu so no photo action can start underneath the notice.
     */
    private boolean mOverflowDisabled = false;
    /**
     * Reassigned from the pager on every menu selection rather than kept from onCreate.
     */
    private ImageGalleryAdapter mImageAdapter;
    private ViewPager mGalleryViewPager;
    private CirclePageIndicator mTitleIndicator;

    /**
     * onRequestPermissionsResult matches the literal 7001, not this field, so the two must stay
     * equal or the permission result is ignored.
     */
    private int REQUEST_PERMISSION_TAKE_PHOTO = 7001;

    /**
     * Becomes true only when both storage and camera are granted, or on versions before M. Until
     * then the gallery menu is never inflated.
     */
    boolean mPermissionsGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_gallery);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The camera app may run while this activity is destroyed, so the pending output URI is
        // restored first; onActivityResult needs it when the result data has no URI.
        if(savedInstanceState != null){
            String imagePath = savedInstanceState.getString("image_gallery_take_photo_path");
            if(imagePath != null)
                mImageUri = Uri.parse(imagePath);
        }
        TAG = getClass().getSimpleName();

        mGalleryViewPager = (ViewPager) findViewById(R.id.vp_gallery_photos);
        mGalleryViewPager.setPageTransformer(false, new ImagePageTransformer(ImagePageTransformer.TransformType.SLIDE_OVER));

        if(getIntent().getExtras() != null){
            Intent intent = getIntent();

            // The three arrays are passed unchanged to the adapter as parallel lists, one entry
            // per photo. Missing product and event ids default to Integer.MAX_VALUE.
            int[] photosIDs = intent.getIntArrayExtra("lt.renbevan.pickerlight.item_photos_ids");
            String[] photosVersions = intent.getStringArrayExtra("lt.renbevan.pickerlight.item_photos_versions");
            String[] photosNotes = intent.getStringArrayExtra("lt.renbevan.pickerlight.item_photos_notes");

            int productID = intent.getIntExtra("lt.renbevan.pickerlight.item_product_id", Integer.MAX_VALUE);
            int eventID = intent.getIntExtra("lt.renbevan.pickerlight.event_id", Integer.MAX_VALUE);

            // Page to open on; defaults to 0, the first photo.
            int selectionNo = intent.getIntExtra("lt.renbevan.pickerlight.item_selection_no", 0);

            mGalleryViewPager.setAdapter(new ImageGalleryAdapter(this, photosIDs, photosVersions, photosNotes, productID, eventID));
            mGalleryViewPager.setCurrentItem(selectionNo);
        }else{
            // Without extras, the gallery starts empty with zero ids for product and event, so the
            // pager and indicator still have an adapter.
            mGalleryViewPager.setAdapter(new ImageGalleryAdapter(this, new int[0], new String[0], new String[0], 0, 0));
        }
        // Keeps two pages on each side of the current one alive, so the slide-over transform has
        // neighbours to draw.
        mGalleryViewPager.setOffscreenPageLimit(2);

        mTitleIndicator = (CirclePageIndicator) findViewById(R.id.indicator_gallery_photos);
        mTitleIndicator.setViewPager(mGalleryViewPager);

        // From M on, both permissions are checked together. If either is missing, both are
        // requested in one call, and the answer arrives in onRequestPermissionsResult. Before M,
        // permissions are granted at install, so the flag is set directly.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED){
                    mPermissionsGranted  = true;
                }else{
                    this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSION_TAKE_PHOTO);
                }
            }else{
                mPermissionsGranted = true;
            }
        }catch (SecurityException e){
            PermissionRejectedDialog();
        }

        restoreActionBar();
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaReportActivityStart(this);
    }

    /**
     * Turns on the up arrow; selecting it reaches onOptionsItemSelected as android.R.id.home,
     * which goes through onBackPressed.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt whenever invalidateOptionsMenu runs (from freezeActivity or after permissions
        // are granted), so the menu appears or vanishes as these two flags change.
        if(!mOverflowDisabled && mPermissionsGranted){
            getMenuInflater().inflate(R.menu.gallery_menu, menu);
        }
        else{
            menu.clear();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        mImageAdapter = (ImageGalleryAdapter) mGalleryViewPager.getAdapter();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_take_photo:
                // Only one unsaved new photo is allowed at a time. If one exists, the pager jumps
                // to the last page (count - 1) and a notice is shown instead of starting the
                // camera.
                if(mImageAdapter.isNewPhotoNotSaved()){
                    mGalleryViewPager.setCurrentItem(mImageAdapter.getCount() - 1);
                    notificationImportNewImageExists();
                }else{
                    if(Utils.isExternalSotrageAvailable()) {
                        // Inserting an empty row gives a content URI before the picture exists.
                        // EXTRA_OUTPUT tells the camera to write the full-size image there,
                        // instead of returning only a small thumbnail.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, "New Picture");
                        values.put(MediaStore.Images.Media.DESCRIPTION, "From Camera");
                        mImageUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        Intent cameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                        startActivityForResult(cameraIntent, TAKE_PHOTO);
                    }else{
                        notificationNoExternalStorage();
                    }
                }
                return true;
            case R.id.action_import_photo:
                if(mImageAdapter.isNewPhotoNotSaved()){
                    mGalleryViewPager.setCurrentItem(mImageAdapter.getCount() - 1);
                    notificationImportNewImageExists();
                }else{
                    // ACTION_PICK returns the chosen image's URI in the result intent's data.
                    Intent intentGallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intentGallery, IMPORT_PHOTO);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 7001:
                // Indexes follow the order of the request array: 0 is storage, 1 is camera. The
                // length check rejects an interrupted request, which returns empty arrays. On
                // success, the menu is rebuilt so the photo actions appear.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    mPermissionsGranted = true;
                    invalidateOptionsMenu();
                }
                else {
                    PermissionRejectedDialog();
                }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera result prefers a URI in the returned intent and falls back to mImageUri. Any
        // exception while decoding, scaling or adding the photo ends in the failed-import notice.
        // A cancelled capture does nothing.
        if (requestCode == TAKE_PHOTO) {
            // Take Picture from Camera
            if (resultCode == RESULT_OK) {
                try {
                    Bitmap photo;
                    if(data != null && data.getData() != null){
                        photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                    }else{
                        photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageUri);
                    }
                    ImageGalleryAdapter imageAdapter = (ImageGalleryAdapter) mGalleryViewPager.getAdapter();
                    imageAdapter.addPhoto(changeImageQuality(photo));
                    imageAdapter.notifyDataSetChanged();
                    // The index passed is one past the end; ViewPager clamps it to the last page.
                    mGalleryViewPager.setCurrentItem(imageAdapter.getCount());
                }catch (Exception e){
                    LogUtils.LOGE(TAG, "onActivityResult(): ERROR taking photo - "+e);
                    notificationFailedImport();
                }

            }
        }else if (requestCode == IMPORT_PHOTO && resultCode == RESULT_OK && data != null) {
            // Import Picture from Gallery
            Uri selectedImage = data.getData();
            if(selectedImage == null){
                notificationFailedImport();
            }
            else{
                Bitmap photo = null;
                try {
                    // If the content resolver cannot open the URI and its scheme contains "http"
                    // (http or https), the image is downloaded instead. A null bitmap from either
                    // path shows the failure notice and returns before the adapter is touched.
                    photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                } catch (Exception e) {
                    // image may come from a remote URL
                    if(selectedImage.getScheme() != null && selectedImage.getScheme().contains("http")){
                        photo = loadBitmap(selectedImage.toString());
                    }
                    if(photo == null) {
                        notificationFailedImport();
                        return;
                    }
                }
                ImageGalleryAdapter imageAdapter = (ImageGalleryAdapter) mGalleryViewPager.getAdapter();
                imageAdapter.addPhoto(changeImageQuality(photo));
                imageAdapter.notifyDataSetChanged();
                mGalleryViewPager.setCurrentItem(imageAdapter.getCount());
            }
        }
    }

    /**
     * Scales by the "image quality" preference, which defaults to LOW. For a 4000x3000 photo: LOW
     * divides each side by 8, giving 500x375; MEDIUM by 4, giving 1000x750; GOOD by 2, giving
     * 2000x1500. ORIGINAL, or any other value, returns the input unchanged. In the three scaled
     * cases the input bitmap is recycled, so callers must use only the returned bitmap.
     */
    private Bitmap changeImageQuality(Bitmap origBitmap){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String resizeValue = sharedPref.getString(getString(R.string.pref_image_quality_key), "LOW");
        Bitmap photo = null;
        switch(resizeValue){
            case "LOW":
                photo = Bitmap.createScaledBitmap(origBitmap, origBitmap.getWidth() / 8, origBitmap.getHeight() / 8, true);
                origBitmap.recycle();
                break;
            case "MEDIUM":
                photo = Bitmap.createScaledBitmap(origBitmap, origBitmap.getWidth() / 4, origBitmap.getHeight() / 4, true);
                origBitmap.recycle();
                break;
            case "GOOD":
                photo = Bitmap.createScaledBitmap(origBitmap, origBitmap.getWidth() / 2, origBitmap.getHeight() / 2, true);
                origBitmap.recycle();
                break;
            case "ORIGINAL":
                photo = origBitmap;
                break;
            default:
                photo = origBitmap;
        }
        return photo;
    }

    /**
     * Opens the URL, reads it through an 8 KB buffer and decodes the stream. It returns null if
     * any step throws or if the data cannot be decoded as an image. Both streams are closed in the
     * finally block whichever way the method exits.
     */
    public Bitmap loadBitmap(String url) {
        Bitmap bm = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            URLConnection conn = new URL(url).openConnection();
            conn.connect();
            is = conn.getInputStream();
            bis = new BufferedInputStream(is, 8192);
            bm = BitmapFactory.decodeStream(bis);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "loadBitmap(): ERROR loading photo from url - "+e);
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }


    @Override
    public void onBackPressed(){
        // first check if sliding drawer is opened;
        SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.notification_slider_layout);
        // While the notification drawer is open, back is swallowed: the drawer stays open, and the
        // user must use its buttons.
        if(!slidingDrawer.isOpened())
            super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keep the pending camera image URI in case the Activity is re-created
        super.onSaveInstanceState(savedInstanceState);
        // Written under the same key onCreate reads, so a capture in progress can still be loaded
        // after recreation.
        if(mImageUri != null)
            savedInstanceState.putString("image_gallery_take_photo_path", mImageUri.toString());
    }

    @Override
    public void onDestroy() {
        // Detaches the listener and adapter and drops view references; any call after this that
        // reads mGalleryViewPager would hit null.
        mGalleryViewPager.setOnPageChangeListener(null);
        mTitleIndicator = null;
        mGalleryViewPager.setAdapter(null);
        mGalleryViewPager = null;
        super.onDestroy();
    }

    /**
     * Packs the adapter's current ids, versions and notes under the same extra keys onCreate
     * reads, plus the current page as the selection. The caller can then reopen the gallery in the
     * same state. It calls super.finish directly, so the unsaved-changes check in finish is not
     * run again.
     */
    private void finishWithResult(){
        Bundle conData = new Bundle();

        ImageGalleryAdapter imageGalleryAdapter = (ImageGalleryAdapter) mGalleryViewPager.getAdapter();
        conData.putIntArray("lt.renbevan.pickerlight.item_photos_ids", imageGalleryAdapter.getGalleryImagesResources());
        conData.putStringArray("lt.renbevan.pickerlight.item_photos_versions", imageGalleryAdapter.getGalleryImagesVersions());
        conData.putStringArray("lt.renbevan.pickerlight.item_photos_notes", imageGalleryAdapter.getGalleryNotes());

        conData.putInt("lt.renbevan.pickerlight.item_selection_no", mGalleryViewPager.getCurrentItem());
        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void finish() {
        final ImageGalleryAdapter imageGalleryAdapter = (ImageGalleryAdapter) mGalleryViewPager.getAdapter();
        // With pending changes, the pager shows the first changed position and the save notice
        // opens instead of closing. Its OK button only closes the drawer, leaving the user in the
        // gallery, while its cancel button discards changes and finishes with the result. Calling
        // next() relies on there being at least one changed position whenever saving is needed.
        if(imageGalleryAdapter.checkForSavingNeed()){
            Iterator<Integer> changesIterator = imageGalleryAdapter.getChangedPositions().iterator();
            mGalleryViewPager.setCurrentItem(changesIterator.next());
            notificationSave(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   imageGalleryAdapter.discardChanges();
                    finishWithResult();
                }
            });
        }
        else{
            finishWithResult();
        }


    }

    /*
        Functions to lock/unlock controls from outside click
     */


    public void showLockBackground(boolean toShow){
        // Fades the lock view alone; the progress bar is left as it is.
        showProgress(toShow, false);
    }

    /**
     * Fades the transparent lock view in or out and, when handleProgress is set, the progress bar
     * as well. Each animation is given the visibility (VISIBLE or GONE) its view should take,
     * through VisibilityAnimationListener.
     */
    public void showProgress(boolean show, boolean handleProgress){
        if(show) {
            final View lockView = findViewById(R.id.vw_item_gallery_transperant);
            Animation showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            showAnimation.setAnimationListener(new VisibilityAnimationListener(lockView, View.VISIBLE));
            lockView.setAnimation(showAnimation);
            if(handleProgress) {
                final View progressBar = findViewById(R.id.pb_item_gallery_progress);
                Animation progressShowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                progressShowAnimation.setAnimationListener(new VisibilityAnimationListener(progressBar, View.VISIBLE));
                progressBar.setAnimation(progressShowAnimation);
                progressShowAnimation.start();
            }
            lockView.requestLayout();
            showAnimation.start();
        }else{
            final View lockView = findViewById(R.id.vw_item_gallery_transperant);
            Animation hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            hideAnimation.setAnimationListener(new VisibilityAnimationListener(lockView, View.GONE));
            lockView.setAnimation(hideAnimation);
            if(handleProgress) {
                final View progressBar = findViewById(R.id.pb_item_gallery_progress);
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
     * Every notification method reuses the one drawer and its two buttons, overwriting text and
     * click listeners each time. Each one freezes the controls and shows the lock before opening,
     * and each button undoes both when closing.
     */
    public void notificationNetworkError(final View.OnClickListener retryListener){
        final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.notification_slider_layout);
        Button btnNotificationOK = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
        Button btnNotificationCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
        TextView txtNotificationTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
        TextView txtNotificationBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

        freezeActivity(true);
        showLockBackground(true);

        txtNotificationTitle.setText(getResources().getString(R.string.notification_network_error_title));
        txtNotificationBody.setText(getResources().getString(R.string.notification_network_error_body));
        btnNotificationOK.setVisibility(View.VISIBLE);
        btnNotificationOK.setText(getResources().getString(R.string.notification_network_error_button_ok));
        btnNotificationOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry runs after the drawer closes and the controls are unlocked, so the
                // request it starts can lock them again.
                slidingDrawer.animateClose();
                showLockBackground(false);
                freezeActivity(false);
                retryListener.onClick(v);
            }
        });
        btnNotificationCancel.setVisibility(View.VISIBLE);
        btnNotificationCancel.setText(getResources().getString(R.string.notification_network_error_button_cancel));
        btnNotificationCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingDrawer.animateClose();
                showLockBackground(false);
                freezeActivity(false);
            }
        });

        slidingDrawer.animateOpen();
    }

    /**
     * Here OK means "keep editing" and just closes the drawer; only cancel runs the caller's
     * listener.
     */
    public void notificationSave(final View.OnClickListener cancelListener){
        final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.notification_slider_layout);
        Button btnNotificationOK = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
        Button btnNotificationCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
        TextView txtNotificationTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
        TextView txtNotificationBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

        freezeActivity(true);
        showLockBackground(true);

        txtNotificationTitle.setText(getResources().getString(R.string.notification_save_image_title));
        txtNotificationBody.setText(getResources().getString(R.string.notification_save_image_body));
        btnNotificationOK.setVisibility(View.VISIBLE);
        btnNotificationOK.setText(getResources().getString(R.string.notification_save_image_button_ok));
        btnNotificationOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingDrawer.animateClose();
                showLockBackground(false);
                freezeActivity(false);
            }
        });
        btnNotificationCancel.setVisibility(View.VISIBLE);
        btnNotificationCancel.setText(getResources().getString(R.string.notification_save_image_button_cancel));
        btnNotificationCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the drawer closes. When called from finish, it discards
                // changes and finishes the activity, so the closing calls then act on a finishing
                // activity.
                cancelListener.onClick(v);
                slidingDrawer.animateClose();
                showLockBackground(false);
                freezeActivity(false);
            }
        });

        slidingDrawer.animateOpen();
    }

    /**
     * One-button notice shown when a new photo is still unsaved.
     */
    public void notificationImportNewImageExists(){
        final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.notification_slider_layout);
        Button btnNotificationOK = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
        Button btnNotificationCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
        TextView txtNotificationTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
        TextView txtNotificationBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

        freezeActivity(true);
        showLockBackground(true);

        txtNotificationTitle.setText(getResources().getString(R.string.notification_import_new_image_exists_title));
        txtNotificationBody.setText(getResources().getString(R.string.notification_import_new_image_exists_body));
        btnNotificationOK.setVisibility(View.VISIBLE);
        btnNotificationOK.setText(getResources().getString(R.string.notification_import_new_image_exists_button_ok));
        btnNotificationOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingDrawer.animateClose();
                showLockBackground(false);
                freezeActivity(false);
            }
        });
        // The cancel button is hidden explicitly, because an earlier two-button notice may have
        // left it visible in the shared drawer.
        btnNotificationCancel.setVisibility(View.GONE);

        slidingDrawer.animateOpen();
    }

    /**
     * One-button notice shown when the camera is chosen but Utils reports no external storage.
     */
    public void notificationNoExternalStorage(){
        final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.notification_slider_layout);
        Button btnNotificationOK = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
        Button btnNotificationCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
        TextView txtNotificationTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
        TextView txtNotificationBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

        freezeActivity(true);
        showLockBackground(true);

        txtNotificationTitle.setText(getResources().getString(R.string.notification_no_external_storage_title));
        txtNotificationBody.setText(getResources().getString(R.string.notification_no_external_storage_body));
        btnNotificationOK.setVisibility(View.VISIBLE);
        btnNotificationOK.setText(getResources().getString(R.string.notification_no_external_storage_button_ok));
        btnNotificationOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingDrawer.animateClose();
                showLockBackground(false);
                freezeActivity(false);
            }
        });
        // Hidden for the same reason as in the other one-button notices: the shared drawer may
        // still show it.
        btnNotificationCancel.setVisibility(View.GONE);

        slidingDrawer.animateOpen();
    }

    /**
     * One-button notice used by every failure path of camera capture and gallery import.
     */
    public void notificationFailedImport(){
        final SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.notification_slider_layout);
        Button btnNotificationOK = (Button) slidingDrawer.findViewById(R.id.btn_notification_ok);
        Button btnNotificationCancel = (Button) slidingDrawer.findViewById(R.id.btn_notification_cancel);
        TextView txtNotificationTitle = (TextView) slidingDrawer.findViewById(R.id.txt_notification_title);
        TextView txtNotificationBody = (TextView) slidingDrawer.findViewById(R.id.txt_notification_body);

        freezeActivity(true);
        showLockBackground(true);

        txtNotificationTitle.setText(getResources().getString(R.string.notification_import_failed_title));
        txtNotificationBody.setText(getResources().getString(R.string.notification_import_failed_body));
        btnNotificationOK.setVisibility(View.VISIBLE);
        btnNotificationOK.setText(getResources().getString(R.string.notification_import_failed_button_ok));
        btnNotificationOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingDrawer.animateClose();
                showLockBackground(false);
                freezeActivity(false);
            }
        });
        // Hidden because the shared drawer may still show the cancel button from an earlier
        // two-button notice.
        btnNotificationCancel.setVisibility(View.GONE);

        slidingDrawer.animateOpen();
    }

    /*
        Freeze/unfreeze views while sliding menu is opened
     */

    public void freezeActivity(boolean toFreeze){

        // Freezing disables the home button and sets mOverflowDisabled so the rebuilt menu is
        // empty; unfreezing reverses both. The menu is rebuilt only when Utils.hasHoneycomb() is
        // true.
        if(toFreeze) {
            getSupportActionBar().setHomeButtonEnabled(false);

            mOverflowDisabled = true;
            if (Utils.hasHoneycomb())
                invalidateOptionsMenu();
        }
        else {
            getSupportActionBar().setHomeButtonEnabled(true);
            mOverflowDisabled = false;
            if (Utils.hasHoneycomb())
                invalidateOptionsMenu();
        }
    }

    /**
     * The dialog's only button does nothing beyond dismissing it. mPermissionsGranted stays false,
     * so the photo menu remains hidden until permissions are granted.
     */
    public void PermissionRejectedDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Add the buttons
        builder.setMessage(R.string.dialog_gallery_permission_denied_body)
                .setTitle(R.string.dialog_gallery_permission_denied_title);
        builder.setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
