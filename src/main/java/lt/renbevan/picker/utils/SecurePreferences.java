package lt.renbevan.picker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's private key-value store for licence and session data. It is kept apart from the
 * default shared preferences, which hold the user's settings.
 */
public class SecurePreferences {

    private static final String PREFERENCES_NAME = "secure_preferences";

    private SharedPreferences mPreferences;

    public SecurePreferences(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return mPreferences.contains(key);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public Editor edit() {
        return new Editor(mPreferences.edit());
    }

    /**
     * Collects changes until commit. A null value removes the key.
     */
    public static class Editor {

        private SharedPreferences.Editor mEditor;

        private Editor(SharedPreferences.Editor editor) {
            mEditor = editor;
        }

        public Editor putString(String key, String value) {
            mEditor.putString(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            mEditor.putBoolean(key, value);
            return this;
        }

        public Editor remove(String key) {
            mEditor.remove(key);
            return this;
        }

        public boolean commit() {
            return mEditor.commit();
        }
    }
}
