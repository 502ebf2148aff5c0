/*
 * Turns web-service JSON objects into the app's model objects, with one static method per model.
 * Each method reads fixed keys with the org.json getters, so a missing key or a value of the wrong
 * type throws JSONException to the caller instead of giving a default. Only the nested parts
 * checked with isNull are optional: city, country, product files and pricing. They fall back to
 * empty models, empty arrays, zero or an empty string.
 */
package lt.renbevan.picker.utils;

import lt.renbevan.picker.model.RenbevanAssembleProduct;
import lt.renbevan.picker.model.RenbevanCustomerCity;
import lt.renbevan.picker.model.RenbevanCustomerContact;
import lt.renbevan.picker.model.RenbevanCustomerCountry;
import lt.renbevan.picker.model.RenbevanCustomerInfo;
import lt.renbevan.picker.model.RenbevanCustomerInfoPartial;
import lt.renbevan.picker.model.RenbevanErrorMessage;
import lt.renbevan.picker.model.RenbevanItem;
import lt.renbevan.picker.model.RenbevanOpenProductionTask;
import lt.renbevan.picker.model.RenbevanOpenProductionTaskProgress;
import lt.renbevan.picker.model.RenbevanWarehousePlace;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenbevanObjectsSerializator {
    /**
     * All four keys are required, and their order in the argument list must match the
     * constructor's parameter order.
     */
    public static RenbevanWarehousePlace GetWarehousePlaceFromJSON(JSONObject object) throws JSONException{
        return new RenbevanWarehousePlace(
                object.getInt("Id"),
                object.getString("Code"),
                object.getString("Name"),
                object.getString("Barcode"));
    }
    /**
     * Date is kept as the raw string from the JSON, and both quantities are read as doubles, so
     * fractional amounts pass through.
     */
    public static RenbevanOpenProductionTask GetOpenProductionTasksFromJSON(JSONObject object) throws JSONException{
        return new RenbevanOpenProductionTask(
                object.getString("Date"),
                object.getString("DocBarcode"),
                object.getInt("MainItemId"),
                object.getDouble("QuantityDone"),
                object.getDouble("QuantityTodo")
        );
    }
    /**
     * Carries the same two quantities as the open task, plus the operation type id as an int.
     */
    public static RenbevanOpenProductionTaskProgress GetOpenProductionTasksProgressFromJSON(JSONObject object) throws JSONException{
        return new RenbevanOpenProductionTaskProgress(
                object.getDouble("QuantityDone"),
                object.getDouble("QuantityTodo"),
                object.getInt("TechnologicalOperationTypeId")
        );
    }
    /**
     * DefaultWhp is read as a string and MOQ as a double; none of the six keys is optional.
     */
    public static RenbevanAssembleProduct GetAssembleProductFromJSON(JSONObject object) throws JSONException{
        return new RenbevanAssembleProduct(
                object.getString("Code"),
                object.getInt("Id"),
                object.getString("Name"),
                object.getString("DefaultWhp"),
                object.getDouble("MOQ"),
                object.getString("Barcode"));
    }
    /**
     * Reads only Msg; any other keys in the error object are ignored.
     */
    public static RenbevanErrorMessage GetErrorMessageFromJSON(JSONObject object) throws JSONException{return new RenbevanErrorMessage(object.getString("Msg"));}
    /**
     * Address must be present as an object, because getJSONObject throws otherwise. Inside it, the
     * Address string is required, while City and Country may be null or absent.
     */
    public static RenbevanCustomerInfo GetRenbevanCustomerInfoFromJSON(JSONObject object) throws JSONException{

        RenbevanCustomerCity renbevanCustomerCity = new RenbevanCustomerCity();
        // isNull is true both for a JSON null and for a missing key, so either case keeps the
        // default city built by the no-argument constructor.
        if(!object.getJSONObject("Address").isNull("City")) {
            JSONObject jsonCity = object.getJSONObject("Address").getJSONObject("City");
            renbevanCustomerCity = new RenbevanCustomerCity(
                    jsonCity.getString("Code"),
                    jsonCity.getInt("Id"),
                    jsonCity.getString("Name")
            );
        }
        RenbevanCustomerCountry renbevanCustomerCountry = new RenbevanCustomerCountry();
        // The country falls back to its default in the same way.
        if(!object.getJSONObject("Address").isNull("Country")) {
            JSONObject jsonCountry = object.getJSONObject("Address").getJSONObject("Country");
            renbevanCustomerCountry = new RenbevanCustomerCountry(
                    jsonCountry.getString("Code"),
                    jsonCountry.getInt("Id"),
                    jsonCountry.getString("Name")
            );
        }
        return new RenbevanCustomerInfo(
                object.getInt("Id"),
                object.getString("Name"),
                object.getString("Code"),
                object.getString("CompanyCode"),
                object.getJSONObject("Address").getString("Address"),
                renbevanCustomerCity,
                renbevanCustomerCountry
        );
    }
    /**
     * Unlike the full customer info, address, city and country arrive here as flat strings. HC
     * becomes true only when it equals 1; 0, 2 or any other number gives false.
     */
    public static RenbevanCustomerInfoPartial GetRenbevanCustomerInfoPartialFromJSON(JSONObject object) throws JSONException{
        return new RenbevanCustomerInfoPartial(
                object.getInt("Id"),
                object.getString("Name"),
                object.getString("Code"),
                object.getString("RegCode"),
                object.getString("Addr"),
                object.getString("City"),
                object.getString("Country"),
                object.getInt("HC")==1);
    }
    /**
     * IsMain is read with getBoolean, which accepts a JSON boolean or the strings "true" and
     * "false".
     */
    public static RenbevanCustomerContact GetRenbevanCustomerContactFromJSON(JSONObject object) throws JSONException{
        return new RenbevanCustomerContact(
                object.getInt("Id"),
                object.getString("Position"),
                object.getString("Name"),
                object.getString("Surname"),
                object.getString("TelMob"),
                object.getString("EMail"),
                object.getBoolean("IsMain"));
    }
    /**
     * Every value comes from the nested Product object, not from the object passed in. Product and
     * its Infos array are both required.
     */
    public static RenbevanItem GetRenbevanItemFromJSON(JSONObject object) throws JSONException{
        JSONObject jsonProduct = object.getJSONObject("Product");
        JSONArray itemInfos = jsonProduct.getJSONArray("Infos");
        // The three arrays run in parallel: index i of each holds the name, value and image id of
        // the i-th Infos entry. With two entries, each array has length two.
        String[] itemDetailsNames = new String[itemInfos.length()];
        String[] itemDetailsValue = new String[itemInfos.length()];
        String[] itemDetailImages = new String[itemInfos.length()];
        for(int i=0; i< itemInfos.length(); i++){
            itemDetailsNames[i] = itemInfos.getJSONObject(i).getString("Name");
            itemDetailsValue[i] = itemInfos.getJSONObject(i).getString("Value");
            itemDetailImages[i] = itemInfos.getJSONObject(i).getString("ImageId");
        }

        // A null or missing Files leaves an empty array, giving zero-length id, version and note
        // arrays rather than nulls.
        JSONArray itemImages = new JSONArray();
        if(!jsonProduct.isNull("Files")){
            itemImages = jsonProduct.getJSONArray("Files");
        }
        int[] itemImagesIDs = new int[itemImages.length()];
        String[] itemImagesVersions = new String[itemImages.length()];
        String[] itemImagesNotes = new String[itemImages.length()];
        for(int n=0; n<itemImages.length(); n++){
            itemImagesIDs[n] = itemImages.getJSONObject(n).getInt("Id");
            itemImagesVersions[n] = itemImages.getJSONObject(n).getString("Version");
            itemImagesNotes[n] = itemImages.getJSONObject(n).getString("Note");
        }

        // Without Pricing, the item gets price 0 and an empty currency.
        double itemPriceFinal = 0;
        String itemPriceCurrency = "";
        if(!jsonProduct.isNull("Pricing")){
            JSONObject itemPrice = jsonProduct.getJSONObject("Pricing");
            itemPriceFinal = itemPrice.getDouble("Final");
            itemPriceCurrency = itemPrice.getString("Currency");
        }
        return new RenbevanItem(
                jsonProduct.getString("Code"),
                jsonProduct.getInt("Id"),
                jsonProduct.getString("Name"),
                jsonProduct.getString("Barcode"),
                jsonProduct.getString("Description"),
                itemDetailsNames,
                itemDetailsValue,
                itemDetailImages,
                itemImagesIDs,
                itemImagesVersions,
                itemImagesNotes,
                itemPriceFinal,
                itemPriceCurrency);

    }
}
