/*
 * Shows the help menu inside HelpActivity, with buttons for the about screen, a phone call to the
 * help number, and web help at a configured URL. Each click is logged as an analytics event before
 * it acts. About and web help are handed to HelpActivity, so the fragment depends on that host.
 * After the first layout, the logo is resized to the width of the show-help button, keeping its
 * aspect ratio, and the layout listener then removes itself.
 */
package lt.renbevan.picker.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.HelpActivity;
import lt.renbevan.picker.utils.LogUtils;
import lt.renbevan.picker.utils.Utils;

public class MainHelpFragment extends Fragment {
    /**
     * Set in onCreate to the simple class name and used as the log tag.
     */
    private String TAG;

    public static MainHelpFragment newInstance() {
        MainHelpFragment fragment = new MainHelpFragment();
        return fragment;
    }

    public MainHelpFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_main_help, container, false);
        // Cast without a check. The variable is final so the click listeners can reach it.
        final HelpActivity helpActivity = (HelpActivity)getActivity();
        Button helpIntroBtn = (Button) rootView.findViewById(R.id.btn_help_about);
        helpIntroBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerLightApplication.gaSendEvent(MainHelpFragment.class.getCanonicalName(), "Help", "Click", "About clicked");
                helpActivity.showAboutInformation();
            }
        });
        Button helpCallBtn = (Button) rootView.findViewById(R.id.btn_help_call);
        helpCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerLightApplication.gaSendEvent(MainHelpFragment.class.getCanonicalName(), "Help", "Click", "Call clicked");
                String phone = getString(R.string.help_call_number);
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user. Uri.fromParts builds the tel: URI from the raw number.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", phone, null));
                try {
                    // A device with no dialer raises ActivityNotFoundException. It is logged, and
                    // the click has no other effect.
                    startActivity(intent);
                } catch(ActivityNotFoundException activityException) {
                    LogUtils.LOGE(TAG, "No activity found to handle dialing.");
                    activityException.printStackTrace();
                }
            }
        });

        final Button helpShow = (Button) rootView.findViewById(R.id.btn_help_show);
        helpShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerLightApplication.gaSendEvent(MainHelpFragment.class.getCanonicalName(), "Help", "Click", "Show help clicked");
                String url = getString(R.string.help_url);
                helpActivity.showHelp(url);
            }
        });
        // Size the logo to the button width once the layout is known
        ViewTreeObserver viewTreeObserver = helpShow.getViewTreeObserver();
        // The button's width is zero until layout has run, so the resize waits for the global
        // layout callback.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Drawable drLogo = getResources().getDrawable((R.drawable.renbevan_logo_n_text));
                // For example, a 400 by 100 logo gives a ratio of 0.25, so a button 600 px wide
                // makes the logo 600 by 150.
                float aspectRatio = (float) drLogo.getIntrinsicHeight() / (float) drLogo.getIntrinsicWidth();
                int newWidth = helpShow.getWidth();
                int newHeight = (int) (aspectRatio * newWidth);
                ImageView imgLogo = (ImageView) rootView.findViewById(R.id.renbevan_logo);
                LinearLayout.LayoutParams loParams = new LinearLayout.LayoutParams(newWidth, newHeight);
                // The bottom margin is read in pixels from the help_logo_margin dimension
                // resource.
                loParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.help_logo_margin);
                imgLogo.setLayoutParams(loParams);
                // removeOnGlobalLayoutListener exists only from API 16; older versions use
                // removeGlobalOnLayoutListener. Removing the listener limits the resize to one
                // pass, because setting layout params triggers another layout.
                if (Utils.hasJellyBean()) {
                    helpShow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    helpShow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this screen view to analytics on every start.
        PickerLightApplication.gaSendScreenViewEvent(MainHelpFragment.class.getCanonicalName());
    }
}
