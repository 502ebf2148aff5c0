package lt.renbevan.picker.scanner;

/**
 * The outcome of a scan. The contents are null when the scan was cancelled.
 */
public class IntentResult {

    private final com.google.zxing.integration.android.IntentResult mResult;

    IntentResult(com.google.zxing.integration.android.IntentResult result) {
        mResult = result;
    }

    public String getContents() {
        return mResult.getContents();
    }

    @Override
    public String toString() {
        return mResult.toString();
    }
}
