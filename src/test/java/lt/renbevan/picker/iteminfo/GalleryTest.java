package lt.renbevan.picker.iteminfo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import hollowsoft.slidingdrawer.SlidingDrawer;
import lt.renbevan.picker.R;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.activity.ItemGalleryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends ProductInfoScreens {

    private Intent galleryIntent;
    private ActivityController<ItemGalleryActivity> controller;
    private ItemGalleryActivity gallery;
    private ViewPager pager;

    /** Product info's menu opens the gallery; the user granted the camera and storage long ago. */
    private void openGallery(String code) {
        find(code);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(dashboard).clickMenuItem(R.id.action_gallery);
        galleryIntent = shadowOf(dashboard).getNextStartedActivity();
        controller = Robolectric.buildActivity(ItemGalleryActivity.class, galleryIntent).setup();
        gallery = controller.get();
        pager = gallery.findViewById(R.id.vp_gallery_photos);
        Screen.idle(500);
    }

    /** The page on screen, once the pager's scroll has run its frames (Robolectric draws none). */
    private View page() {
        pager.computeScroll();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    private EditText note() {
        return page().findViewById(R.id.txt_gallery_note);
    }

    private void save() {
        page().findViewById(R.id.btn_gallery_save).performClick();
        View drawer = gallery.findViewById(R.id.notification_slider_layout);
        Screen.waitUntil(() -> !page().findViewById(R.id.btn_gallery_save).isShown() || ((SlidingDrawer) drawer).isOpened());
    }

    /** A 100 x 100 picture as the camera app or the picker hands it over: JPEG bytes behind a content Uri
     *  (the size Robolectric's legacy image decoder gives any picture). */
    private void picture(Uri uri) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        shadowOf(gallery.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes.toByteArray()));
    }

    private void takePhoto() {
        shadowOf(gallery).clickMenuItem(R.id.action_take_photo);
        Intent camera = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        picture(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, null);
        Screen.idle(1000);
    }

    /** Leaves the gallery: Back and Up end in finish(); Robolectric's shadow of Activity.onBackPressed skips the
     *  activity's own finish(), so the test calls it. */
    private void leave() {
        gallery.finish();
        Screen.idle(300);
        if (gallery.isFinishing()) {
            returnToProductInfo();
        }
    }

    /** What the system does once the gallery finished: it closes it and hands its result to product info. */
    private void returnToProductInfo() {
        controller.pause().stop().destroy();
        shadowOf(dashboard).receiveResult(galleryIntent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        Screen.idle(500);
    }

    private static int[] size(JSONObject file) throws Exception {
        byte[] bytes = Base64.decode(file.getString("Content"), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return new int[]{bitmap.getWidth(), bitmap.getHeight()};
    }

    @Test
    public void editsANoteAndUploadsATakenPhotoThatProductInfoThenShows() throws Exception {
        openGallery("P101");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Front", note().getText().toString());
        waitForImage(page().findViewById(R.id.img_gallery_photo));

        note().setText("Front view");
        save();
        assertEquals("Front view", record("Files", "Id", 801).getString("Note"));

        takePhoto();
        assertEquals(2, pager.getCurrentItem());
        note().setText("Packed");
        save();
        JSONObject upload = server.state().getJSONArray("Files").getJSONObject(5);
        assertEquals("product", upload.getString("DefId"));
        assertEquals(101, upload.getInt("RefId"));
        assertEquals("Packed", upload.getString("Note"));
        assertEquals("[12, 12]", java.util.Arrays.toString(size(upload)));

        leave();
        assertTrue(gallery.isFinishing());
        assertEquals(3, ((ViewPager) view(R.id.vp_item_info_photos)).getAdapter().getCount());
        assertEquals("Packed", text(R.id.txt_item_info_photo));
        ((ViewPager) view(R.id.vp_item_info_photos)).setCurrentItem(0);
        Screen.idle(500);
        assertEquals("Front view", text(R.id.txt_item_info_photo));
    }

    @Test
    public void photoMenuStaysHiddenWhenOnlyStorageIsGranted() {
        find("P101");
        shadowOf(dashboard).clickMenuItem(R.id.action_gallery);
        gallery = Robolectric.buildActivity(ItemGalleryActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        gallery.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        RoboMenu menu = new RoboMenu(gallery);
        gallery.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.action_take_photo));
    }

    @Test
    public void leavingWithAnUnsavedNoteAsksFirst() throws Exception {
        openGallery("P102");
        note().setText("Open case");
        leave();
        assertFalse(gallery.isFinishing());
        assertEquals(gallery.getString(R.string.notification_save_image_body), notice(gallery));
        gallery.findViewById(R.id.btn_notification_ok).performClick();
        Screen.idle(500);
        assertFalse(gallery.isFinishing());

        gallery.finish();
        notice(gallery);
        gallery.findViewById(R.id.btn_notification_cancel).performClick();
        assertTrue(gallery.isFinishing());
        returnToProductInfo();
        assertEquals("Case", text(R.id.txt_item_info_photo));
        assertEquals("Case", record("Files", "Id", 803).getString("Note"));
    }

    @Test
    public void failedSaveCanBeRetried() throws Exception {
        openGallery("P102");
        JSONObject file = record("Files", "Id", 803);
        server.state().getJSONArray("Files").remove(2);
        note().setText("Open case");
        save();
        assertEquals(gallery.getString(R.string.notification_network_error_body), notice(gallery));

        server.state().getJSONArray("Files").put(file);
        gallery.findViewById(R.id.btn_notification_ok).performClick();
        Screen.waitUntil(() -> !page().findViewById(R.id.btn_gallery_save).isShown());
        assertEquals("Open case", file.getString("Note"));
    }

    @Test
    public void importedPhotoFollowsTheQualitySettingAndOnlyOneNewPhotoWaits() throws Exception {
        openGallery("P102");
        PreferenceManager.getDefaultSharedPreferences(gallery).edit()
                .putString(gallery.getString(R.string.pref_image_quality_key), "MEDIUM").commit();
        shadowOf(gallery).clickMenuItem(R.id.action_import_photo);
        Intent pick = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/77");
        picture(picked);
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Screen.idle(1000);
        assertEquals(2, pager.getAdapter().getCount());

        shadowOf(gallery).clickMenuItem(R.id.action_take_photo);
        assertEquals(gallery.getString(R.string.notification_import_new_image_exists_body), notice(gallery));
        gallery.findViewById(R.id.btn_notification_ok).performClick();
        Screen.idle(500);

        save();
        JSONObject upload = server.state().getJSONArray("Files").getJSONObject(server.state().getJSONArray("Files").length() - 1);
        assertEquals(102, upload.getInt("RefId"));
        assertEquals("[25, 25]", java.util.Arrays.toString(size(upload)));
    }
}
