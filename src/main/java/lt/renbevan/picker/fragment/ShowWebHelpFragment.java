/*
 * Shows a web page in a WebView with JavaScript enabled, hidden behind a progress bar until a page
 * finishes loading. The URL comes in through newInstance. It is read back from the arguments
 * whenever the field is empty, as it is after the system recreates the fragment with the empty
 * constructor.
 */
package lt.renbevan.picker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;

public class ShowWebHelpFragment extends Fragment {
    private String TAG = getClass().getSimpleName();
    private static final String ARG_URL = "help_url";
    /**
     * Null after recreation until onViewCreated restores it from the arguments.
     */
    private String mUrl;
    private WebView mWebView;
    private ProgressBar mProgress;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param helpUrl Url of help to show
     * @return A new instance of fragment ShowWebHelpFragment.
     */
    public static ShowWebHelpFragment newInstance(String helpUrl) {
        ShowWebHelpFragment fragment = new ShowWebHelpFragment();
        // The URL is kept in a field and in the arguments, which survive recreation.
        Bundle args = new Bundle();
        args.putString(ARG_URL, helpUrl);
        fragment.setArguments(args);
        fragment.mUrl = helpUrl;
        return fragment;
    }
    public ShowWebHelpFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so the layout_ attributes on the layout's root do not become
        // layout params.
        View rootView = inflater.inflate(R.layout.fragment_help_webview, null);
        mProgress = (ProgressBar) rootView.findViewById(R.id.pb_webview_progress);
        mProgress.setVisibility(View.VISIBLE);
        mWebView = (WebView) rootView.findViewById(R.id.help_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setVisibility(View.GONE);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mUrl == null && getArguments() != null) {
            mUrl = getArguments().getString(ARG_URL);
        }
        // Setting a WebViewClient also makes links open inside this WebView instead of an outside
        // browser.
        mWebView.loadUrl(mUrl);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                // Runs after every finished page, including later navigation; repeated calls only
                // reapply the same visible state and a new chrome client.
                mProgress.setVisibility(View.GONE);
                mWebView.setWebChromeClient(new WebChromeClient());
                mWebView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        // Reports this screen view to analytics on every start.
        PickerLightApplication.gaSendScreenViewEvent(ShowWebHelpFragment.class.getCanonicalName());
    }
}
