package lt.renbevan.picker.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.adapters.MainMenuAdapter;
import lt.renbevan.picker.utils.ImageUtils;

/**
 * Navigation drawer with the main menu. A row's position is the section number passed to
 * {@link NavigationDrawerCallbacks#onNavigationDrawerItemSelected(int)}.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the host activity.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    private boolean mFromSavedInstanceState;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFromSavedInstanceState = savedInstanceState != null;
        // The drawer toggle handles the home button through onOptionsItemSelected
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView = (ListView) rootView.findViewById(R.id.lv_main_menu);
        mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Account row: the user's avatar and name, or the defaults
        Bitmap avatar = MainDashboardActivity.CROPPED_BITMAP;
        if (avatar == null) {
            avatar = ImageUtils.getCroppeCircledBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.profile_avatar_default));
        }
        List<String> titles = new ArrayList<String>(
                Arrays.asList(getResources().getStringArray(R.array.navigation_drawer_titles)));
        if (MainDashboardActivity.FULL_NAME != null) {
            titles.set(0, MainDashboardActivity.FULL_NAME);
        }
        mDrawerListView.setAdapter(new MainMenuAdapter(mDrawerListView, avatar, titles,
                (PickerLightApplication) getActivity().getApplication()));
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return rootView;
    }

    /**
     * Called by the host after its action bar is set. On a first start the dashboard (position 0)
     * is selected, as nothing else puts it on screen.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The host builds its menu and title by the drawer state
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        if (!mFromSavedInstanceState) {
            selectItem(0);
        }
    }

    private void selectItem(int position) {
        mDrawerListView.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mFragmentContainerView);
        mCallbacks.onNavigationDrawerItemSelected(position);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
