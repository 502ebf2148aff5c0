package lt.renbevan.picker.iterfaces;

/**
 * Callback that reports a picked list row by its integer position alone.
 */
public interface OrderedListItemSelectionCallback {
    void itemSelected(int position);
}
