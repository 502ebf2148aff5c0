/*
 * Six tiles each pass a fixed section number, 1 to 6, to the navigation handler of the hosting
 * MainDashboardActivity, and the account name and avatar are shown above them. Name and avatar
 * come from login extras on the activity intent, or from static fields of MainDashboardActivity
 * when there are no extras. Every onStart re-tints the order, production and events icons from the
 * active documents and event held by PickerLightApplication, so the icons reflect changes made
 * elsewhere. onCreateView casts the host to MainDashboardActivity without a check.
 */
package lt.renbevan.picker.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.iterfaces.FragmentReturnLeaveCallbacks;
import lt.renbevan.picker.model.RenbevanEvent;
import lt.renbevan.picker.utils.ImageUtils;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.Utils;

/**
 * Dashboard fragment with shortcuts to the main sections and the account info.
 */
public class MainDashboardFragment extends Fragment implements FragmentReturnLeaveCallbacks {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Simple class name used as the debug log tag.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static MainDashboardFragment newInstance(int sectionNumber) {
        // The section number is kept in the arguments, so onAttach can read it when the fragment
        // attaches.
        MainDashboardFragment fragment = new MainDashboardFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_dasboard, container, false);

        // Another host activity would throw ClassCastException here. The variable is final so the
        // click listeners below can use it.
        final MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) getActivity();
        RelativeLayout infoLayout = (RelativeLayout) rootView.findViewById(R.id.dashboard_item_info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile sends its own section number to the activity. This tile sends 1, and
                // the next tiles send 2 to 6 in layout order.
                mainDashboardActivity.onNavigationDrawerItemSelected(1);
            }
        });
        RelativeLayout orderLayout = (RelativeLayout) rootView.findViewById(R.id.dashboard_item_order);
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDashboardActivity.onNavigationDrawerItemSelected(2);
            }
        });
        RelativeLayout productCatalogLayout = (RelativeLayout) rootView.findViewById(R.id.dashboard_item_product_catalog);
        productCatalogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDashboardActivity.onNavigationDrawerItemSelected(3);
            }
        });
        RelativeLayout clientsContactsLayout = (RelativeLayout) rootView.findViewById(R.id.dashboard_item_clients_and_contacts);
        clientsContactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDashboardActivity.onNavigationDrawerItemSelected(4);
            }
        });
        RelativeLayout eventsLayout = (RelativeLayout) rootView.findViewById(R.id.dashboard_item_events);
        eventsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDashboardActivity.onNavigationDrawerItemSelected(5);
            }
        });
        RelativeLayout productionLayout = (RelativeLayout) rootView.findViewById(R.id.dashboard_item_production);
        productionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDashboardActivity.onNavigationDrawerItemSelected(6);
            }
        });

        // The default avatar is the bundled profile picture cropped by ImageUtils. It is replaced
        // below whenever MainDashboardActivity holds a cropped bitmap.
        Bitmap cropedBitmap = ImageUtils.getCroppeCircledBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.profile_avatar_default));
        String name = getString(R.string.dashboard_name);
        Bundle extras = getActivity().getIntent().getExtras();
        if(extras != null) {
            // A non-empty login name replaces the default dashboard_name text with the upper-cased
            // name and surname. For example, ann and lee give ANN LEE.
            if(!extras.getString("lt.renbevan.pickerlight.login_name").isEmpty()) {
                name = extras.getString("lt.renbevan.pickerlight.login_name").toUpperCase() + " " +
                        extras.getString("lt.renbevan.pickerlight.login_surname").toUpperCase();
            }
            if(MainDashboardActivity.CROPPED_BITMAP != null) cropedBitmap = MainDashboardActivity.CROPPED_BITMAP;
        } else {
            // Without extras the static full name is used, and a debug log notes that no
            // credentials arrived.
            if(MainDashboardActivity.FULL_NAME != null) name = MainDashboardActivity.FULL_NAME.toUpperCase();
            if(MainDashboardActivity.CROPPED_BITMAP != null) cropedBitmap = MainDashboardActivity.CROPPED_BITMAP;
            LogUtils.LOGD(TAG, "onCreateView(): WARNING did not received credentials");
        }
        TextView accountNameTxt = (TextView) rootView.findViewById(R.id.txt_dashboard_account_name);
        accountNameTxt.setText(name);
        ImageView accountAvatarImg = (ImageView) rootView.findViewById(R.id.img_account_avatar);
        accountAvatarImg.setImageBitmap(cropedBitmap);
        return rootView;
    }

    @Override
    public void onStart() {
        // onStart runs after onCreateView, so getView() returns the inflated layout for the
        // lookups below.
        super.onStart();
        //Tint icons that have corresponding active documents and set other items
        if(((PickerLightApplication) getActivity().getApplication()).getCustomerActiveOrderDocument() != null) {
            ((ImageView) getView().findViewById(R.id.img_dashboard_logo_order)).setColorFilter(getResources()
                    .getColor(R.color.order_active_color), PorterDuff.Mode.SRC_IN);
        } else ((ImageView) getView().findViewById(R.id.img_dashboard_logo_order)).setColorFilter(null);

        // SRC_IN paints the icon in order_active_color while keeping its shape. Setting the filter
        // to null removes a tint left from an earlier start.
        if(((PickerLightApplication) getActivity().getApplication()).getAssembleActiveDocument() != null) {
            ((ImageView) getView().findViewById(R.id.img_dashboard_logo_production)).setColorFilter(getResources()
                    .getColor(R.color.order_active_color), PorterDuff.Mode.SRC_IN);
        }else ((ImageView) getView().findViewById(R.id.img_dashboard_logo_production)).setColorFilter(null);

        RenbevanEvent currentEvent = ((PickerLightApplication) getActivity().getApplication()).getActiveEvent();
        // With an active event, the events icon is tinted and the start time is shown, converted
        // by Utils from the web-service format. Without an event the label is GONE, so it takes no
        // space.
        if(currentEvent != null) {
            ((ImageView) getView().findViewById(R.id.img_dashboard_logo_events)).setColorFilter(getResources()
                    .getColor(R.color.order_active_color), PorterDuff.Mode.SRC_IN);
            getView().findViewById(R.id.txt_dashboard_label_event_time).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.txt_dashboard_label_event_time))
                    .setText(Utils.renbevanWsDateTimeToDateTime(currentEvent.getStartTime()));
        } else {
            ((ImageView) getView().findViewById(R.id.img_dashboard_logo_events)).setColorFilter(null);
            getView().findViewById(R.id.txt_dashboard_label_event_time).setVisibility(View.GONE);
        }


        // Reports this screen view to analytics on every start.
        PickerLightApplication.gaSendScreenViewEvent(MainDashboardFragment.class.getCanonicalName());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView. Hosts other than MainDashboardActivity skip the
        // action bar update, and the section number comes from the newInstance arguments.
        if(activity instanceof MainDashboardActivity) {
            // Update Action Bar
            ((MainDashboardActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }

    /**
     * Called when back navigation returns to this fragment. It passes section 0 to the activity's
     * action bar update.
     */
    @Override
    public void onReturnFromBackPress() {
        ((MainDashboardActivity) getActivity()).onSectionAttached(0);
    }

    /**
     * Leaving by back press needs no work here; the empty body satisfies
     * FragmentReturnLeaveCallbacks.
     */
    @Override
    public void onLeaveFromBackPress() {

    }
}
