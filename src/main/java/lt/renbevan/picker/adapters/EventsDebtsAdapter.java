/*
 * Fills a list with a customer's debts, one row per RenbevanOperationDebt: date, document number,
 * sum with currency, and age in days followed by a term delay in parentheses. Each numeric part is
 * sized with list_item_text_size and each suffix with list_item_label_size through
 * AbsoluteSizeSpan, and the pieces are joined with TextUtils.concat so the spans are kept. The row
 * background is picked from getDaysOld: red above zero, white from 0 down to -7, and green below
 * -7. Rows reuse their views through a ViewHolder tag, in the same way as EventsAdapter.
 */
package lt.renbevan.picker.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lt.renbevan.picker.R;
import lt.renbevan.picker.model.RenbevanOperationDebt;
import lt.renbevan.picker.utils.Utils;

public class EventsDebtsAdapter extends BaseAdapter {

    private Context mContext;
    private List<RenbevanOperationDebt> mSaleOrderCustomerDebts;
    private LayoutInflater mInflater;

    public static class ViewHolder {
        public TextView mTxtDate;
        public TextView mTxtDocNo;
        public TextView mTxtDebt;
        public TextView mTxtDelay;
    }

    public EventsDebtsAdapter(Context context, List<RenbevanOperationDebt> values) {
        mContext = context;
        mSaleOrderCustomerDebts = values;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no recycled row, so one is inflated and its TextViews are
        // cached in the tag; otherwise the cached holder is reused.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.events_debts_item, null);
            holder.mTxtDate = (TextView) convertView.findViewById(R.id.txt_date);
            holder.mTxtDocNo = (TextView) convertView.findViewById(R.id.txt_doc_no);
            holder.mTxtDebt = (TextView) convertView.findViewById(R.id.txt_debt);
            holder.mTxtDelay = (TextView) convertView.findViewById(R.id.txt_delay);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTxtDate.setText(Utils.convertDate(getItem(position).getDate(), 3));
        // The + concatenation turns the CharSequence from getText into a plain String, so any
        // styling in the number_short resource is not kept.
        holder.mTxtDocNo.setText(mContext.getText(R.string.number_short) + " " + getItem(position).getDocNo());

        String currencySuffix = getItem(position).getCurrency();
        // The span covers the whole string form of the sum, from index 0 to its length, so the
        // entire number is drawn at the list text size.
        SpannableString spanCurrencyInfo = new SpannableString(String.valueOf(getItem(position).getSum()));
        spanCurrencyInfo.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.list_item_text_size)), 0, String.valueOf(getItem(position).getSum()).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString spanCurrencySuffix = new SpannableString(currencySuffix);
        spanCurrencySuffix.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.list_item_label_size)), 0, currencySuffix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // For a sum of 12.5 with currency "EUR", this yields "12.5 EUR", with the number at text
        // size and "EUR" at the smaller label size.
        CharSequence finalCurrencyText = TextUtils.concat(spanCurrencyInfo, " ", spanCurrencySuffix);
        holder.mTxtDebt.setText(finalCurrencyText);

        String daysSuffix = "d.";
        // For getDaysOld 5, the delay line reads "5 d. (x)", where x is whatever
        // Utils.getTermDelay returns for the debt's date and term; the parenthesised part is drawn
        // at label size.
        SpannableString spanInfo = new SpannableString(String.valueOf(getItem(position).getDaysOld()));
        spanInfo.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.list_item_text_size)), 0, String.valueOf(getItem(position).getDaysOld()).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString spanSuffixDays = new SpannableString(daysSuffix);
        spanSuffixDays.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.list_item_label_size)), 0, daysSuffix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableString spanSuffixTermDays = new SpannableString("(" + Utils.getTermDelay(getItem(position).getDate(), getItem(position).getTerm()) + ")");
        // The span length is taken from the spannable itself, so it also covers the added
        // parentheses.
        spanSuffixTermDays.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.list_item_label_size)), 0, spanSuffixTermDays.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        CharSequence finalText = TextUtils.concat(spanInfo, " ", spanSuffixDays," ",spanSuffixTermDays);
        holder.mTxtDelay.setText(finalText);

        // With a value of 3 the row is red, with 0 or -7 it is white, and with -8 it is green.
        // Each branch sets a background, so a recycled view never keeps the colour of the row it
        // showed before.
        if (getItem(position).getDaysOld() > 0) {
            // View.setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT < 16) {
                //noinspection deprecation
                convertView.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_debts_red));
            } else {
                convertView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_debts_red));
            }
        } else if (getItem(position).getDaysOld() <= 0 && getItem(position).getDaysOld() >= -7) {
            if (Build.VERSION.SDK_INT < 16) {
                //noinspection deprecation
                convertView.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_debts_white));
            } else {
                convertView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_debts_white));
            }
        } else {
            if (Build.VERSION.SDK_INT < 16) {
                //noinspection deprecation
                convertView.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_debts_green));
            } else {
                convertView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_debts_green));
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mSaleOrderCustomerDebts.size();
    }

    @Override
    public RenbevanOperationDebt getItem(int position) {
        return mSaleOrderCustomerDebts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Debt rows are never enabled, so the list does not treat them as selectable or clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

}
