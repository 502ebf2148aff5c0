package lt.renbevan.picker.adapters;

import android.content.Context;

import java.util.ArrayList;

import lt.renbevan.picker.fragment.events.EventGiftsUsedFragment;
import lt.renbevan.picker.model.RenbevanEventGift;

/**
 * Gifts registered on an event; a tap on a row reports its position to the fragment.
 */
public class EventGiftsAdapter extends EventComponentsAdapter<RenbevanEventGift> {

    private EventGiftsUsedFragment mEventGiftsUsedFragment;

    public EventGiftsAdapter(Context context, ArrayList<RenbevanEventGift> items, EventGiftsUsedFragment fragment) {
        super(context, items);
        this.mEventGiftsUsedFragment = fragment;
    }

    @Override
    protected void positionSelected(int position) {
        mEventGiftsUsedFragment.positionSelected(position);
    }

    public ArrayList<RenbevanEventGift> getOrderedGifts() {
        return mEventComponents;
    }
}
