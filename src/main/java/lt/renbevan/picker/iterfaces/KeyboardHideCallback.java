package lt.renbevan.picker.iterfaces;

import android.app.Activity;

/**
 * Callback that is given the Activity to hide the keyboard for.
 */
public interface KeyboardHideCallback {
    void hideKeyboard(Activity activity);
}
