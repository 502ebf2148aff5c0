package lt.renbevan.picker.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import lt.renbevan.picker.R;

/**
 * A small balloon shown under an anchor view. It holds an optional header line and the views
 * added with addInfoView. A focusable balloon takes the keyboard, so an EditText inside it can be
 * typed into, and a touch outside it closes it. With consume events on, a tap on the balloon is
 * taken by the balloon and closes it.
 */
public class PopupBalloon {

    private PopupWindow mPopupWindow;
    private LinearLayout mContent;
    private TextView mTxtHeader;
    private boolean mConsumeEvents;

    public PopupBalloon(Activity activity) {
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.popup_balloon_padding);

        mContent = new LinearLayout(activity);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setPadding(padding, padding, padding, padding);
        mContent.setBackgroundColor(ContextCompat.getColor(activity, R.color.popup_balloon_background));
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConsumeEvents) {
                    dismiss();
                }
            }
        });

        mTxtHeader = new TextView(activity);
        mTxtHeader.setTextColor(ContextCompat.getColor(activity, R.color.popup_balloon_header));
        mTxtHeader.setVisibility(View.GONE);
        mContent.addView(mTxtHeader);

        mPopupWindow = new PopupWindow(mContent, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for a touch outside to close a focusable balloon.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(
                ContextCompat.getColor(activity, R.color.popup_balloon_background)));
    }

    public void addInfoView(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), R.color.popup_balloon_text));
        }
        mContent.addView(view);
    }

    public void setContentHeader(String header) {
        mTxtHeader.setText(header);
        mTxtHeader.setVisibility(View.VISIBLE);
    }

    public void setConsumeEvents(boolean consumeEvents) {
        mConsumeEvents = consumeEvents;
    }

    public void setFocusable(boolean focusable) {
        mPopupWindow.setFocusable(focusable);
        mPopupWindow.setOutsideTouchable(focusable);
    }

    public void show(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
