package lt.renbevan.picker.iterfaces;

/**
 * Two hooks that an implementer provides, one for each back-press outcome.
 */
public interface FragmentReturnLeaveCallbacks {
    void onReturnFromBackPress();
    void onLeaveFromBackPress();
}
