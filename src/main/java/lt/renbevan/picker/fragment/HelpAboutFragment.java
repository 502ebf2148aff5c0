/*
 * Builds the about screen: a two-column list of application name, version and licensee, a button
 * that opens the license page in a dialog, and a close button. getAboutInfoAdapterData returns one
 * map per row with keys name and value, and SimpleAdapter binds them to the label and value text
 * views. The name and licensee are read from SecurePreferences, and the version comes from the
 * package manager. Each start reports a screen view for analytics.
 */
package lt.renbevan.picker.fragment;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.SecurePreferences;
import lt.renbevan.picker.utils.TranslationUtils;

public class HelpAboutFragment extends Fragment {

    /**
     * Set in onCreate to the simple class name and used as the log tag.
     */
    private String TAG;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment HelpAboutFragment.
     */
    public static HelpAboutFragment newInstance() {
        HelpAboutFragment fragment = new HelpAboutFragment();
        return fragment;
    }
    public HelpAboutFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        ListView aboutListView = (ListView) rootView.findViewById(R.id.lv_about_info_list);

        // The key array and the view id array pair up by position: name fills the label view and
        // value fills the info view.
        SimpleAdapter aboutInfoAdapter = new SimpleAdapter(getActivity().getApplicationContext(),
                getAboutInfoAdapterData(),
                R.layout.about_info_list_item,
                new String[] {"name", "value" },
                new int[] {R.id.txt_about_info_label, R.id.txt_about_info }
        );
        aboutListView.setAdapter(aboutInfoAdapter);

        Button ApacheLicenseBtn = (Button) rootView.findViewById(R.id.btn_apache_licensed);
        ApacheLicenseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebView aslWebView = new WebView(getActivity());
                // The license page is picked per language, from an html-<language> folder under
                // the app's assets.
                aslWebView.loadUrl("file:///android_asset/html-" + TranslationUtils.getTranslatedAssetLanguage() + "/license.html");
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true);
                builder.setView(aslWebView);
                builder.show();
            }
        });
        Button aboutCloseBtn = (Button) rootView.findViewById(R.id.btn_about_close);
        aboutCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the activity's back handling instead of removing the
                // fragment directly.
                getActivity().onBackPressed();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(HelpAboutFragment.class.getCanonicalName());
    }

    public List<Map<String, String>> getAboutInfoAdapterData() {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        //About application name
        Map<String, String> map = new HashMap<String, String>();
        // One preferences instance supplies both the application name row and the licensee row.
        SecurePreferences prefs = new SecurePreferences(getActivity());

        map.put("name", getString(R.string.help_about_info_name));
        // Falls back to the app_name string resource when no licensed application name is stored.
        map.put("value", prefs.getString("license_app_name", getString(R.string.app_name)));
        data.add(map);
        //About version
        String version = "";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // For example, versionName 1.2 with versionCode 12 is shown as 1.2 (12).
            version = pInfo.versionName + " (" + pInfo.versionCode + ")";

        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.LOGE(TAG, "ERROR getting version information");
        }
        // Each row needs a new map, because the list holds references and reusing one map would
        // overwrite the earlier row.
        map = new HashMap<String, String>();
        map.put("name", getString(R.string.help_about_info_version));
        map.put("value", version);
        data.add(map);
        //About licensed to
        map = new HashMap<String, String>();
        map.put("name", getString(R.string.help_about_info_license_issued_to));
        // Shows an empty value when no licensee has been stored.
        map.put("value", prefs.getString("license_issued_to", ""));
        data.add(map);

        return data;
    }
}
