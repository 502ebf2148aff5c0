package lt.renbevan.picker.utils;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules of Utils that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void licenceModuleIsCheckedPerSection() {
        new SecurePreferences(context).edit()
                .putString("license_modules_core_validity", "VALID")
                .putString("license_modules_order_validity", "2001-01-31")
                .putString("license_modules_product_info_validity", "2999-12-31")
                .commit();

        assertTrue(Utils.checkLicenseValidity(-1, context));   // valid without limit
        assertTrue(Utils.checkLicenseValidity(1, context));    // valid until a later day
        assertFalse(Utils.checkLicenseValidity(2, context));   // expired
        assertFalse(Utils.checkLicenseValidity(3, context));   // module not in the licence
        assertTrue(Utils.checkLicenseValidity(0, context));    // the dashboard needs no module
        assertTrue(Utils.checkLicenseValidity(10, context));   // nor does logout
    }

    @Test
    public void onlyARememberedLoginKeepsItsToken() {
        Utils.SetAuthToken(context, "first", false);
        assertEquals("", Utils.GetRememberedAuthToken(context));

        Utils.SetAuthToken(context, "second", true);
        Utils.SetAuthToken(context, "second", false);   // the auto-login's own call keeps it
        assertEquals("second", Utils.GetRememberedAuthToken(context));
        assertTrue(new SecurePreferences(context).contains("login_set"));
    }

    @Test
    public void scannerBracketsAreRemoved() {
        assertEquals("4770123456789", Utils.RenbevanScanProduct("[4770123456789]"));
    }

    @Test
    public void compressedAnswerIsReadAndBadDataGivesNull() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write("{\"Products\":[{\"Id\":5}]}".getBytes("UTF-8"));
        }
        JSONObject json = Utils.decompressJSON(bytes.toByteArray());
        assertEquals(5, json.getJSONArray("Products").getJSONObject(0).getInt("Id"));

        assertNull(Utils.decompressJSON("not gzip".getBytes("UTF-8")));
    }

    @Test
    public void wsDatesAreShownReadably() {
        assertEquals("2015-03-14 15:30", Utils.renbevanWsDateTimeToDateTime("201503141530"));
        assertEquals("15:30", Utils.convertDate("201503141530", 2));
        assertEquals("2015-03-14", Utils.convertDate("20150314", 3));
        assertEquals("30", Utils.getTermDelay("20150301", "20150331"));
    }
}
