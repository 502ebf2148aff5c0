/*
 * Serializable item record with public fields for identity, barcode, description, detail pairs,
 * image arrays and a numeric price with its currency code.
 */
package lt.renbevan.picker.model;

import java.io.Serializable;

public class RenbevanItem implements Serializable {
    public String itemCode;
    public int itemId;
    public String itemName;
    public String itemBarcode;
    public String itemDescription;
    /**
     * itemDetailsNames and itemDetailsValue are separate arrays, and nothing here ties their
     * lengths or positions together.
     */
    public String[] itemDetailsNames;
    public String[] itemDetailsValue;
    public String[] itemDetailImages;
    /**
     * itemImagesIDs, itemImagesVersions and itemImagesNotes are also stored independently of one
     * another and of itemDetailImages.
     */
    public int[] itemImagesIDs;
    public String[] itemImagesVersions;
    public String[] itemImagesNotes;
    /**
     * The price is a double, unlike the string prices in the event order item.
     */
    public double itemPriceFinal;
    public String itemPriceCurrency;

    public RenbevanItem(String itemCode, int itemId, String itemName, String itemBarcode,
                     String itemDescription, String[] itemDetailsNames, String[] itemDetailsValue, String[] itemDetailImages,
                     int[] itemImagesIDs, String[] itemImagesVersions, String[] itemImagesNotes, double itemPriceFinal, String itemPriceCurrency) {
        this.itemCode = itemCode;
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemBarcode = itemBarcode;
        this.itemDescription = itemDescription;
        this.itemDetailsNames = itemDetailsNames;
        this.itemDetailsValue = itemDetailsValue;
        this.itemDetailImages = itemDetailImages;
        this.itemImagesIDs = itemImagesIDs;
        this.itemImagesVersions = itemImagesVersions;
        this.itemImagesNotes = itemImagesNotes;
        this.itemPriceFinal = itemPriceFinal;
        this.itemPriceCurrency = itemPriceCurrency;
    }

    /**
     * Leaves all arrays and strings null, itemId at 0 and itemPriceFinal at 0.0.
     */
    public RenbevanItem() {
    }
}
