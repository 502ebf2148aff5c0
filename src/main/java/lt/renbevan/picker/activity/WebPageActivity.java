/*
 * Opens the customer web address saved in the settings inside a WebView and adds an http scheme
 * when none is given. A valid address shows a progress bar while the page loads and shows the
 * WebView once the page has finished; any other address shows only an error text. The back key
 * steps back through the WebView's history before it closes the screen.
 */
package lt.renbevan.picker.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import lt.renbevan.picker.R;

public class WebPageActivity extends AppCompatActivity {
    private WebView mWebView;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);

        Toolbar notesToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(notesToolbar);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String webAddress = preferences.getString(getString(R.string.pref_customer_web_address), null);

        if (webAddress != null
                && (!webAddress.startsWith("http://") && !webAddress.startsWith("https://"))) {
            webAddress = "http://" + webAddress;
        }

        // isValidUrl returns false for null, so a missing address falls through to the error text
        // and mWebView and mProgress stay null.
        if (URLUtil.isValidUrl(webAddress)) {
            mProgress = (ProgressBar) findViewById(R.id.pb_web_view_progress);
            mProgress.setVisibility(View.VISIBLE);

            mWebView = (WebView) findViewById(R.id.web_view);
            mWebView.getSettings().setJavaScriptEnabled(true);
            // Hidden until onPageFinished below, so only the progress bar shows while the page
            // loads.
            mWebView.setVisibility(View.GONE);
            mWebView.loadUrl(webAddress);

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs on every finished page load, not only the first, so these steps are
                    // simply repeated.
                    mProgress.setVisibility(View.GONE);
                    mWebView.setWebChromeClient(new WebChromeClient());
                    mWebView.setVisibility(View.VISIBLE);
                    super.onPageFinished(view, url);
                }
            });
        } else {
            findViewById(R.id.txt_address_error).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean bReturn;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                bReturn = true;
                break;
            default:
                bReturn = super.onOptionsItemSelected(menuItem);
        }

        return bReturn;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On ACTION_DOWN the back key steps back in history when it can and is consumed; otherwise
        // it is passed on so that this screen closes as usual.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // mWebView is null when the address was invalid, and in that case back closes
                    // the screen.
                    if (mWebView != null
                            && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                    break;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

}
