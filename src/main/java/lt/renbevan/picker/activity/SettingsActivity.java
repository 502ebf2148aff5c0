/*
 * Shows the app's preferences and keeps each summary line showing the current value of image
 * quality, language, customer web address and purchase document date. onCreate loads the
 * preference XML, sets the first summaries, wires the clear-cache action and registers this
 * activity as change listener through Utils; onDestroy unregisters it. onSharedPreferenceChanged
 * refreshes the summary whose key changed, and a language change also switches the locale and
 * restarts the screen. onPostCreate inserts a toolbar above the list, and its navigation button
 * closes the screen.
 */
package lt.renbevan.picker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.utils.ImageCache;
import lt.renbevan.picker.utils.Utils;

public class SettingsActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Utils.hasIceCreamSandwitch() chooses preferences_for_ics when true and preferences
        // otherwise. Both XML files must define every key looked up below, because the
        // findPreference results are used without null checks.
        if (Utils.hasIceCreamSandwitch())
            addPreferencesFromResource(R.xml.preferences_for_ics);
        else
            addPreferencesFromResource(R.xml.preferences);

        /* Force the background color of the preference list */
        if (getListView().getParent() instanceof View) {
            ((View) getListView().getParent()).
                    setBackgroundColor(getResources().getColor(R.color.white));
        }
        getListView().setBackgroundColor(getResources().getColor(R.color.white));

        final Preference clearCachePreferance = findPreference(getResources().getString(R.string.pref_clear_cache_key));
        // Clearing the image cache reports its boolean result as one of two toasts, and returning
        // true marks the click as handled.
        clearCachePreferance.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                PickerLightApplication.gaSendEvent(SettingsActivity.class.getCanonicalName(), "Settings", "Click", "Clear image cache clicked");

                if (ImageCache.getImageCache(getApplicationContext()).clearCache()) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.pref_clear_cache_finished),
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.pref_clear_cache_not_finished),
                            Toast.LENGTH_SHORT)
                            .show();
                }
                return true;
            }
        });

        /** Setting preference summary values */
        final Preference imageQualityPreferance = findPreference(getResources().getString(R.string.pref_image_quality_key));
        final Preference languagePreferance = findPreference(getResources().getString(R.string.pref_language_key));
        final Preference custWebPreferance = findPreference(getResources().getString(R.string.pref_customer_web_address));

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String imageQuality = pref.getString(getResources().getString(R.string.pref_image_quality_key), null);
        // Stored values are aliases, and each summary shows the display name at the same index in
        // the matching name array. For this to work the alias and name arrays must stay in the
        // same order, and each stored value must be one of the aliases; otherwise indexOf returns
        // -1 and the array lookup throws.
        List<String> imgQualitiesAliases =
                Arrays.asList(getResources().getStringArray(R.array.pref_image_quality_alias));
        String imgQualities[] = getResources().getStringArray(R.array.pref_image_quality);
        String language = pref.getString(getResources().getString(R.string.pref_language_key), null);
        String custWebAddress = pref.getString(getResources().getString(R.string.pref_customer_web_address), null);
        List<String> langAliases = Arrays.asList(getResources().getStringArray(R.array.pref_language_alias));
        String langNames[] = getResources().getStringArray(R.array.pref_language);

        // A null value means nothing is stored yet and leaves the summary as it is.
        if (imageQuality != null) {
            imageQualityPreferance.setSummary(imgQualities[imgQualitiesAliases.indexOf(imageQuality)]);
        }

        if (language != null) {
            languagePreferance.setSummary(langNames[langAliases.indexOf(language)]);
        }

        if (custWebAddress != null) {
            custWebPreferance.setSummary(custWebAddress);
        }

        final Preference purchDocListDatePref = findPreference(getResources().getString(R.string.pref_purchase_doc_date));
        // The day count is stored as a string, defaults to "0", and is formatted into the
        // pref_set_sales_date_desc text.
        String dayCount = pref.getString(getString(R.string.pref_purchase_doc_date), "0");
        purchDocListDatePref.setSummary(getString(R.string.pref_set_sales_date_desc, dayCount));

        /** Sets up a shared preference change listener */
        Utils.registerOnSharedPreferenceChangeListener(this, this);
    }

    /**
     * To add a Toolbar to the activity
     */
    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Walks three parents up from the preference list to the LinearLayout that holds it; the
        // cast throws if the view tree has a different shape.
        final LinearLayout root = (LinearLayout) findViewById(android.R.id.list).
                getParent().
                getParent().
                getParent();

        final View bar = LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
        // Index 0 puts the toolbar above the list.
        root.addView(bar, 0);

        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        // The toolbar is not set as action bar here, so its navigation button needs its own
        // listener, which closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        PickerLightApplication.gaReportActivityStart(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bReturn;
        switch (item.getItemId()) {
            // The home action goes through onBackPressed instead of calling finish directly.
            case android.R.id.home:
                onBackPressed();
                bReturn = true;
                break;
            default:
                bReturn = super.onOptionsItemSelected(item);
        }
        return bReturn;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate, so the listener is removed when the screen is
        // destroyed.
        Utils.unregisterOnSharedPreferenceChangeListener(this, this);
    }

    /**
     * Checks for shared preferences key and then sets the corresponding labels in the preferences
     * @param key newly changed key
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        /* Check for the language key and change preference summary text according to its value */
        if (getString(R.string.pref_language_key).equals(key)) {
            final Preference languagePreferance = findPreference(getResources().getString(R.string.pref_language_key));
            List<String> langAliases = Arrays.asList(getResources().getStringArray(R.array.pref_language_alias));
            String langNames[] = getResources().getStringArray(R.array.pref_language);
            // Defaults to "en" when the value is missing, and that value must also be one of the
            // language aliases for the lookup to succeed.
            String languageSelected = sharedPreferences.getString(key, "en");
            languagePreferance.setSummary(langNames[langAliases.indexOf(languageSelected)]);

            /* Set current locale for application to this language */
            Utils.setLocale(languageSelected, this);

            /* The settings activity must be restarted.
             * This is necessary for the new locale changes to take effect */
            Intent refresh = new Intent(this, SettingsActivity.class);
            startActivity(refresh);
            // finish comes after startActivity, so the new instance with the new locale replaces
            // this one.
            finish();
        } else if (getString(R.string.pref_image_quality_key).equals(key)) { /*If image quality has changed*/
            final Preference imageQualityPreferance = findPreference(getResources().getString(R.string.pref_image_quality_key));
            List<String> imgQualitiesAliases =
                    Arrays.asList(getResources().getStringArray(R.array.pref_image_quality_alias));
            String imgQualities[] = getResources().getStringArray(R.array.pref_image_quality);

            // Defaults to "LOW" when the value is missing, then uses the same alias-to-name index
            // lookup as onCreate.
            String imageQualitySelected = sharedPreferences.getString(key, "LOW");
            imageQualityPreferance.setSummary(imgQualities[imgQualitiesAliases.indexOf(imageQualitySelected)]);
        } else if (getString(R.string.pref_customer_web_address).equals(key)) { /*If customer web address has changed*/
            final Preference custWebPreferance = findPreference(getResources().getString(R.string.pref_customer_web_address));
            String custWebAddress = sharedPreferences.getString(getResources().getString(R.string.pref_customer_web_address), null);

            // A removed address leaves the previous summary on screen.
            if (custWebAddress != null) {
                custWebPreferance.setSummary(custWebAddress);
            }
        } else if (getString(R.string.pref_purchase_doc_date).equals(key)) {
            final Preference purchDocListDatePref = findPreference(getResources().getString(R.string.pref_purchase_doc_date));
            // Reads from the default preferences instead of the instance passed in, then builds
            // the summary text the same way onCreate does.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            String dayCount = pref.getString(getString(R.string.pref_purchase_doc_date), "0");
            purchDocListDatePref.setSummary(getString(R.string.pref_set_sales_date_desc, dayCount));
        }
    }
}
