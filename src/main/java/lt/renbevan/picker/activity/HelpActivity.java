/*
 * Hosts the help screens in one container and swaps fragments into it: the main help list on first
 * creation, then the about page or a web help page on request. Each swap uses the same fade
 * animations and is pushed onto the back stack under its tag. Back handling finishes the activity
 * once only one entry remains, so the main help fragment is never popped off to leave an empty
 * container.
 */
package lt.renbevan.picker.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.fragment.HelpAboutFragment;
import lt.renbevan.picker.fragment.MainHelpFragment;
import lt.renbevan.picker.fragment.ShowWebHelpFragment;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fade_in_duration_medium,
                                R.anim.fade_out, R.anim.fade_in_duration_medium, R.anim.fade_out)
                        .replace(R.id.container, MainHelpFragment.newInstance(),
                                "help_main_help_fragment_tag");
        // Only on a fresh start: after recreation the fragment manager restores the container and
        // back stack itself, so committing here too would stack a second main fragment. When
        // restoring, the built transaction is simply dropped uncommitted.
        if (savedInstanceState == null) {
            fragmentTransaction.addToBackStack("help_main_help_fragment_tag").commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports to analytics every time the activity becomes visible, not only on first
        // creation.
        PickerLightApplication.gaReportActivityStart(this);

    }

    public void showAboutInformation() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fade_in_duration_medium,
                                R.anim.fade_out, R.anim.fade_in_duration_medium,
                                R.anim.fade_out)
                        .replace(R.id.container, HelpAboutFragment.newInstance(),
                                "help_about_fragment_tag");
        // Pushed onto the back stack so Back returns to the main help fragment instead of closing
        // the activity.
        fragmentTransaction.addToBackStack("help_about_fragment_tag").commit();
    }

    /**
     * The url is handed unchanged to the web help fragment; the same push-on-back-stack pattern as
     * the about page follows.
     */
    public void showHelp(String url) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =
                fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fade_in_duration_medium,
                                R.anim.fade_out, R.anim.fade_in_duration_medium,
                                R.anim.fade_out)
                        .replace(R.id.container,
                                ShowWebHelpFragment.newInstance(url),
                                "help_show_help_fragment_tag");
        fragmentTransaction.addToBackStack("help_show_help_fragment_tag").commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button closes the whole activity at once rather than stepping back
            // through the fragments.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The main help fragment is the first back stack entry, so a count of 1 means it is the
        // only screen. Example: main plus about gives 2, so Back pops to main; main alone gives 1,
        // so the activity finishes.
        if ( getSupportFragmentManager().getBackStackEntryCount() > 1)  super.onBackPressed();
        else finish();
    }

}
