package lt.renbevan.picker.adapters;

import android.content.Context;

import java.util.ArrayList;

import lt.renbevan.picker.fragment.events.EventMaterialsUsedFragment;
import lt.renbevan.picker.model.RenbevanEventMaterial;

/**
 * Materials registered on an event; a tap on a row reports its position to the fragment.
 */
public class EventMaterialsAdapter extends EventComponentsAdapter<RenbevanEventMaterial> {

    private EventMaterialsUsedFragment mEventMaterialsUsedFragment;

    public EventMaterialsAdapter(Context context, ArrayList<RenbevanEventMaterial> items, EventMaterialsUsedFragment fragment) {
        super(context, items);
        this.mEventMaterialsUsedFragment = fragment;
    }

    @Override
    protected void positionSelected(int position) {
        mEventMaterialsUsedFragment.positionSelected(position);
    }

    public ArrayList<RenbevanEventMaterial> getOrderedMaterials() {
        return mEventComponents;
    }
}
