/*
 * Groups three small enums: filter modes, each holding the one-letter label that getButtonLetter
 * returns, the item class actions, and whether an item was entered or scanned.
 */
package lt.renbevan.picker.constants;

public class RenbevanTypes {
    public enum FilterType {
        ALL("A"),
        CODE("C"),
        NAME("N"),
        GROUP("G");

        String buttonLetter;

        FilterType(String type) {
            buttonLetter = type;
        }

        public String getButtonLetter() {
            return buttonLetter;
        }
    }

    public enum ItemClassAction {
        AddEventItem,
        AddOrderItem,
        ViewItem
    }

    public enum FindSource {
        Entered,
        Scanned
    }
}
