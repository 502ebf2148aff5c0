/*
 * Lists customer contacts, showing each one's position, full name, telephone and email, and
 * reports a tapped row to an EventInfoListCallbacks listener. Rows are recycled through a
 * ViewHolder kept in the view's tag, and getView rebinds both the text and the click handling on
 * every call. Items are reported as disabled, so the list's own item-click and selection handling
 * stay off and taps arrive only through the per-row click listener.
 */
package lt.renbevan.picker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lt.renbevan.picker.R;
import lt.renbevan.picker.iterfaces.EventInfoListCallbacks;
import lt.renbevan.picker.model.RenbevanCustomerContact;

public class ContactsListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<RenbevanCustomerContact> mContacts;
    /**
     * Receives the contact whose row was tapped; the click handler calls it without a null check,
     * so it must be supplied.
     */
    private EventInfoListCallbacks mEventInfoListCallbacks;

    public ContactsListAdapter(Context context, ArrayList<RenbevanCustomerContact> contacts, EventInfoListCallbacks eventInfoListCallbacks) {
        this.mContext = context;
        this.mContacts = contacts;
        this.mEventInfoListCallbacks = eventInfoListCallbacks;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class ViewHolder
    {
        public TextView mTtxPosition;
        public TextView mTxtFullName;
        public TextView mTxtTelNo;
        public TextView mTxtEmail;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ContactsListAdapter.ViewHolder holder;
        if(convertView == null) {
            holder = new ContactsListAdapter.ViewHolder();

            convertView = mInflater.inflate(R.layout.contacts_list_item, null);

            holder.mTtxPosition = (TextView) convertView.findViewById(R.id.txt_contact_position);
            holder.mTxtFullName = (TextView) convertView.findViewById(R.id.txt_contact_full_name);
            holder.mTxtTelNo = (TextView) convertView.findViewById(R.id.txt_contact_tel_no);
            holder.mTxtEmail = (TextView) convertView.findViewById(R.id.txt_contact_email);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }


        // A fresh listener is set on every bind because a recycled row can move to a new position;
        // the captured position is then the one this row currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEventInfoListCallbacks.contactSelected(mContacts.get(position));
            }
        });

        holder.mTtxPosition.setText(mContacts.get(position).contactPosition);

        // Name and surname are joined with one space, e.g. name "A" and surname "B" show "A B".
        holder.mTxtFullName.setText(mContacts.get(position).contactName + " " + mContacts.get(position).contactSurname);
        holder.mTxtTelNo.setText(mContacts.get(position).contactTelephone);
        holder.mTxtEmail.setText(mContacts.get(position).contactEmail);

        return convertView;
    }

    @Override
    public int getCount() {
        return mContacts.size();
    }

    @Override
    public RenbevanCustomerContact getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning false for every position makes the ListView skip its own click and highlight
     * handling; the row listener set in getView still fires.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
