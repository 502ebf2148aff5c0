package lt.renbevan.picker.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

import lt.renbevan.picker.R;
import lt.renbevan.picker.maps.ItemInfoImageDetailsMap;

/**
 * Product info rows: SimpleAdapter binds the label and the value, and each row also shows the icon
 * named by the image id at the same index. An id the map does not know gets the default icon.
 */
public class ItemInfoDetailsAdapter extends SimpleAdapter {

    private String[] mImages;

    public ItemInfoDetailsAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                                  String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    public void setImages(String[] images) {
        mImages = images;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        ItemInfoImageDetailsMap imageMap = ItemInfoImageDetailsMap.getItemInfoImageDetailsMap();
        Integer imageResource = imageMap.get(mImages[position]);
        if (imageResource == null) {
            imageResource = imageMap.get(ItemInfoImageDetailsMap.ITEM_INFO_DEFAULT);
        }
        ((ImageView) view.findViewById(R.id.img_item_info_detail)).setImageResource(imageResource);

        return view;
    }
}
