package lt.renbevan.picker.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import lt.renbevan.picker.PickerLightApplication;
import lt.renbevan.picker.R;

// Custom Adapter class for Main menu
public class MainMenuAdapter extends BaseAdapter {
    /**
     * Row types: account for position 0, white for positions 1 to 6, blue for positions above 6.
     */
    private static final int TYPE_WHITE_ITEM = 0;
    private static final int TYPE_BLUE_ITEM = 1;
    private static final int TYPE_ACCOUNT_ITEM = 2;
    /**
     * Must equal the number of distinct values getItemViewType returns, because ListView keeps a
     * separate recycle pool per type.
     */
    private static final int TYPE_COUNT = 3;

    private List<String> mMenuTitles;
    private Bitmap mAvatar;
    private LayoutInflater mInflater;
    private ListView mListView;
    private PickerLightApplication mPickerLightApplication;

    /**
     * One icon per row, indexed by position; its length sets getCount, so mMenuTitles needs at
     * least as many entries. Entry 0 is not shown because row 0 displays the avatar.
     */
    private int[] mImagesIDs = {R.drawable.item_info_default, R.drawable.icon_info_item_blue, R.drawable.icon_order_item_blue,
            R.drawable.icon_inventor_item_blue, R.drawable.icon_receive_item_blue, R.drawable.icon_events_item_blue, R.drawable.icon_production_item_grey,
            R.drawable.icon_web_page, R.drawable.icon_settings_item_white, R.drawable.icon_help_item_white, R.drawable.icon_logout_item_white,
            R.drawable.icon_receive_item_blue};

    public MainMenuAdapter(ListView listView, Bitmap avatar, List<String> menuTitles, PickerLightApplication pickerLightApplication) {
        super();

        mListView = listView;
        mAvatar = avatar;
        mMenuTitles = menuTitles;
        mPickerLightApplication = pickerLightApplication;

        mInflater = (LayoutInflater) mListView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflated views are only reused for rows of the same type, so holder fields always match the
     * layout.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls to findViewById() on each row..
        ViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no need to re-inflate it.
        // We only inflate a new View when the view supplied by ListView is null.
        int type = getItemViewType(position);

        if (convertView == null) {
            holder = new ViewHolder();

            // Inflate different layout for different menu item types and set Tag
            switch (type) {
                case TYPE_BLUE_ITEM:
                    convertView = mInflater.inflate(R.layout.nd_menu_list_blue_item, null);
                    holder.mTextView = (TextView) convertView.findViewById(R.id.txt_item_name);
                    holder.mImageView = (ImageView) convertView.findViewById(R.id.img_item_icon);
                    break;
                case TYPE_WHITE_ITEM:
                    convertView = mInflater.inflate(R.layout.nd_menu_list_white_item, null);
                    holder.mTextView = (TextView) convertView.findViewById(R.id.txt_item_name);
                    holder.mImageView = (ImageView) convertView.findViewById(R.id.img_item_icon);
                    break;
                case TYPE_ACCOUNT_ITEM:
                    convertView = mInflater.inflate(R.layout.nd_menu_list_account_item, null);
                    holder.mTextView = (TextView) convertView.findViewById(R.id.txt_name);
                    holder.mImageView = (ImageView) convertView.findViewById(R.id.img_avatar);
                    break;
            }
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();

            // Reset the background color filter of the reused view
            convertView.getBackground().setColorFilter(null);
        }

        // Set item title
        holder.mTextView.setText(getItem(position));
        convertView.setVisibility(View.VISIBLE);

        // Assign icons and mark active order and event
        if (position == 0) {
            // The account row shows the avatar bitmap instead of an icon resource.
            holder.mImageView.setImageBitmap(mAvatar);
        }
        else if (position == 1 || position == 6) {
            // Hide some menu items - position 1 - Info, position 6 - Production
            convertView.setVisibility(View.GONE);
        }
        else if (position == 2) {
            holder.mImageView.setBackgroundResource(mImagesIDs[position]);
            // If we have active order then mark it
            if (mPickerLightApplication.getCustomerActiveOrderDocument() != null)
                holder.mImageView.getBackground().setColorFilter(mPickerLightApplication.getApplicationContext().getResources().getColor(R.color.order_active_color),
                        PorterDuff.Mode.SRC_IN);
            else
                holder.mImageView.getBackground().setColorFilter(null);
        }
        else if (position == 5) {
            holder.mImageView.setBackgroundResource(mImagesIDs[position]);
            // If we have active event then mark it
            if (mPickerLightApplication.getActiveEvent() != null)
                holder.mImageView.getBackground().setColorFilter(mPickerLightApplication.getApplicationContext().getResources().getColor(R.color.order_active_color),
                        PorterDuff.Mode.SRC_IN);
            else
                holder.mImageView.getBackground().setColorFilter(null);
        }
        else
            holder.mImageView.setBackgroundResource(mImagesIDs[position]);

        // Highlight selected item background
        // Menu item 0 is Account which is never highlighted
        if (mListView.getCheckedItemPosition() == position && position != 0) {
            // MULTIPLY darkens the row background with the selection color; invalidateSelf forces
            // the tinted drawable to redraw.
            convertView.getBackground().setColorFilter(mListView.getContext().getResources().getColor(R.color.menu_selection_background),
                    PorterDuff.Mode.MULTIPLY);
            convertView.getBackground().invalidateSelf();
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // Row count comes from the icon array, not the titles; getItem fails with
        // IndexOutOfBoundsException when fewer titles are given.
        return mImagesIDs.length;
    }

    @Override
    public String getItem(int position) {
        return mMenuTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // E.g. position 0 gives the account type, 3 gives white, 8 gives blue.
        return (position == 0 ? TYPE_ACCOUNT_ITEM : (position > 6 ? TYPE_BLUE_ITEM : TYPE_WHITE_ITEM));
    }

    /**
     * ViewHolder class to store references to child views.
     *
     */
    public static class ViewHolder {
        public TextView mTextView;
        public ImageView mImageView;
    }

}
