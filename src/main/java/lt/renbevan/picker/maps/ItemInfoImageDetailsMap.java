/*
 * Maps image key strings to drawable resource ids for item-info details. The static getter builds
 * one instance lazily on its first call and returns that same instance afterwards. Because the
 * class extends HashMap, callers can also put entries into the shared map.
 */
package lt.renbevan.picker.maps;

import java.util.HashMap;

import lt.renbevan.picker.R;

public class ItemInfoImageDetailsMap extends HashMap<String, Integer> {
    /**
     * Equals the last key put in the constructor, so it names an entry that always exists.
     */
    public static final String ITEM_INFO_DEFAULT = "img_default";
    static ItemInfoImageDetailsMap mItemInfoImageDetailsMap;
    public ItemInfoImageDetailsMap(){
        put("img_prInfo1", R.drawable.item_info_barcode_smaller);
        put("img_prInfo2", R.drawable.item_info_code_smaller);
        put("img_prInfo3", R.drawable.item_info_ratio_smaller);
        put("img_prInfo4", R.drawable.item_info_balance_smaller);
        put("img_default", R.drawable.item_info_default_smaller);
    }

    public static ItemInfoImageDetailsMap getItemInfoImageDetailsMap(){
        // The null check is unsynchronized, and it is the only place the shared instance is
        // assigned.
        if(mItemInfoImageDetailsMap == null){
            mItemInfoImageDetailsMap = new ItemInfoImageDetailsMap();
        }
        return mItemInfoImageDetailsMap;
    }
}
