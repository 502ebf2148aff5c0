package lt.renbevan.picker.iterfaces;

import lt.renbevan.picker.fragment.events.EventOrderFragment;

/**
 * Lets an implementer be handed an EventOrderFragment instance.
 */
public interface EventOrderSetInterface {
    void setEventOrderFragment(EventOrderFragment eventOrderFragment);
}
