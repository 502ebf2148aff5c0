/*
 * Mutable note keyed by a data type, an id, a string key and a key ID, plus a flag a caller can
 * set to mark the note as changed.
 */
package lt.renbevan.picker.model;

public class RenbevanNote {

    /**
     * Starts false, and the constructor and setNote leave it unchanged; it becomes true only when
     * setWasModified(true) is called.
     */
    private boolean wasModified = false;

    private int dataType;
    private int id;
    private String key;
    private int keyID;
    private String note;

    public RenbevanNote(int dataType, int id, String key, int keyID, String note) {
        this.dataType = dataType;
        this.id = id;
        this.key = key;
        this.keyID = keyID;
        this.note = note;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getKeyID() {
        return keyID;
    }

    public void setKeyID(int keyID) {
        this.keyID = keyID;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean getWasModified() {
        return wasModified;
    }

    public void setWasModified(boolean wasModified) {
        this.wasModified = wasModified;
    }
}
