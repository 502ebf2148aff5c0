package lt.renbevan.picker.scanner;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Starts a barcode scan in the scanner app from a support Fragment, so that the result comes back
 * to that fragment's onActivityResult. ZXing's integration class does the work; it offers to
 * install the scanner app when none is found.
 */
public class IntentIntegrator {

    private final com.google.zxing.integration.android.IntentIntegrator mIntegrator;

    public IntentIntegrator(final Fragment fragment) {
        mIntegrator = new com.google.zxing.integration.android.IntentIntegrator(fragment.getActivity()) {
            @Override
            protected void startActivityForResult(Intent intent, int code) {
                fragment.startActivityForResult(intent, code);
            }
        };
    }

    public void initiateScan() {
        mIntegrator.initiateScan();
    }

    /**
     * Returns null when the result does not belong to a scan.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        com.google.zxing.integration.android.IntentResult result =
                com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        return result == null ? null : new IntentResult(result);
    }
}
