/*
 * Decodes the item's description from Base64 into UTF-8 text and shows it as HTML in a WebView, or
 * shows a fallback text view when the decoded text is empty. newInstance packs the item and event
 * id into the arguments and keeps the host activity in a field. onCreate reads them back, and
 * onCreateView does the decoding and picks which view is visible. Each start logs a screen view.
 */
package lt.renbevan.picker.fragment.itemdetails;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.ItemAddActivity;
import lt.renbevan.picker.activity.MainDashboardActivity;
import lt.renbevan.picker.model.RenbevanItem;

/**
 * Shows the item's Base64-encoded HTML description in a WebView.
 */
public class ItemDetailsNotesFragment extends Fragment {

    private String TAG = this.getClass().getSimpleName();
    private String fragmentName = this.getClass().getCanonicalName();

    private RenbevanItem mRenbevanItem;
    private View mRootView;
    private TextView mEventDescription;
    private ItemAddActivity mItemActivity;
    private int mEventID = Integer.MAX_VALUE;

    public static ItemDetailsNotesFragment newInstance(ItemAddActivity itemDetailsActivity, RenbevanItem renbevanItem,
            int eventID) {
        ItemDetailsNotesFragment fragment = new ItemDetailsNotesFragment();
        Bundle args = new Bundle();
        args.putSerializable("item_details_info_item", renbevanItem);
        args.putInt("events_event_id", eventID);

        fragment.setItemDetailsFragment(itemDetailsActivity);
        fragment.setArguments(args);
        return fragment;
    }

    public ItemDetailsNotesFragment setItemDetailsFragment(ItemAddActivity itemDetailsActivity) {
        mItemActivity = itemDetailsActivity;
        return this;
    }

    public ItemDetailsNotesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mRenbevanItem stays null and onCreateView cannot read itemDescription,
        // so instances should come from newInstance.
        if (getArguments() != null) {
            mRenbevanItem = (RenbevanItem) getArguments().getSerializable("item_details_info_item");
            mEventID = getArguments().getInt("events_event_id");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PickerLightApplication.gaSendScreenViewEvent(fragmentName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_item_details_notes, container, false);
        mEventDescription = (TextView) mRootView.findViewById(R.id.etxt_event_order_description);

        // Base64.DEFAULT accepts line breaks in the input. Malformed input makes decode throw
        // IllegalArgumentException, which is not caught here.
        byte[] base64array = Base64.decode(mRenbevanItem.itemDescription, Base64.DEFAULT);

        String htmlString = "";

        // Every Java platform must support UTF-8, so this catch should not be reached. If it were,
        // htmlString would stay empty and the fallback text would show.
        try {
            htmlString = new String(base64array, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        // Empty decoded text keeps the text view visible and never loads the WebView. Any
        // non-empty text hides the text view and goes to the WebView instead.
        if (htmlString.isEmpty()) {
            mEventDescription.setVisibility(View.VISIBLE);
        }
        else {
            mEventDescription.setVisibility(View.GONE);

            WebView noteWebView = (WebView) mRootView.findViewById(R.id.noteWebView);
            // The charset is given as the encoding. The string is passed as plain HTML, so it is
            // neither treated as Base64 a second time nor URL-decoded.
            noteWebView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
        }

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a MainDashboardActivity host is told of section 5. Any other host gets no call.
        if (activity instanceof MainDashboardActivity) {
            ((MainDashboardActivity) activity).onSectionAttached(5);
        }
    }

}
