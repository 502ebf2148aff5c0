/*
 * Public-field record pairing an event type's numeric ID with its code and display name.
 */
package lt.renbevan.picker.model;

public class RenbevanEventType {

    public int eventTypeID;
    public String eventTypeCode;
    public String eventTypeName;

    public RenbevanEventType(int eventTypeID, String eventTypeCode, String eventTypeName) {
        this.eventTypeID = eventTypeID;
        this.eventTypeCode = eventTypeCode;
        this.eventTypeName = eventTypeName;
    }
}
