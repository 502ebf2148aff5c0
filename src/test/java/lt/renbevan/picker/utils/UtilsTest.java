package lt.renbevan.picker.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;

/** The rules of Utils that the jobs rest on and that no job test reaches. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void badCompressedDataGivesNull() throws Exception {
        assertNull(Utils.decompressJSON("not gzip".getBytes("UTF-8")));
    }
}
