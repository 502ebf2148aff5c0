package lt.renbevan.picker;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lt.renbevan.picker.activity.LicenseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshAppStartsOnTheLicenceIntroPage() throws Exception {
        Activity activity = Screen.launch();

        assertTrue(activity instanceof LicenseActivity);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.vp_license)).getCurrentItem());
        assertTrue(Screen.texts(activity).contains(activity.getString(R.string.license_btn_work)));
    }
}
