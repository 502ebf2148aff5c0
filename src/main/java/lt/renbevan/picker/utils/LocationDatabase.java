/*
 * Stores location fixes in a local SQLite table and turns them into JSON for sending elsewhere.
 * insetLocationData adds one row stamped with the current local time and the current auth token.
 * getLocationDataJSONArray reads every row back as a JSON object with short keys, and
 * clearLocationTable deletes all rows. Reading does not remove rows, so they stay until
 * clearLocationTable is called or the schema version goes up.
 */
package lt.renbevan.picker.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationDatabase extends SQLiteOpenHelper {

    /**
     * Kept from the constructor so each insert can look up the auth token at the moment it writes.
     */
    private Context appContext;
    private static final String DATABASE_NAME = "locationDatabase.db";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade, which discards every stored row.
     */
    private static final int DATABASE_VERSION = 12;
    private static final String LOCATIONS_TABLE_NAME = "locations_table";

    private static final String LOCATIONS_COLUMN_ID = "ID";
    private static final String LOCATIONS_COLUMN_LATITUDE = "latitude";
    private static final String LOCATIONS_COLUMN_LONGITUDE = "longitude";
    private static final String LOCATIONS_COLUMN_ACCURACY = "accuracy";
    private static final String LOCATIONS_COLUMN_TIME = "time";
    private static final String LOCATIONS_COLUMN_PROVIDER = "provider";
    private static final String LOCATIONS_COLUMN_DEFINITION = "definition";
    private static final String LOCATIONS_COLUMN_REFERENCE = "reference";
    private static final String LOCATIONS_COLUMN_SID = "sid";

    /**
     * Built from the column constants. Latitude and longitude are real, and every other column
     * except ID is text, including the reference number.
     */
    private static final String CREATE_LOCATIONS_TABLE = "create table " + LOCATIONS_TABLE_NAME + "("
            + LOCATIONS_COLUMN_ID + " integer primary key, "
            + LOCATIONS_COLUMN_LATITUDE + " real, "
            + LOCATIONS_COLUMN_LONGITUDE + " real, "
            + LOCATIONS_COLUMN_TIME + " text, "
            + LOCATIONS_COLUMN_PROVIDER + " text, "
            + LOCATIONS_COLUMN_DEFINITION + " text, "
            + LOCATIONS_COLUMN_REFERENCE + " text, "
            + LOCATIONS_COLUMN_SID + " text)";


    public LocationDatabase(Context context){
        super(context, DATABASE_NAME , null, DATABASE_VERSION);
        appContext = context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_LOCATIONS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped rather than migrated, so any stored locations are lost when the
        // version goes up.
        if(oldVersion<newVersion){
            db.execSQL("DROP TABLE IF EXISTS " + LOCATIONS_TABLE_NAME);
        }
        onCreate(db);
    }

    public void insetLocationData(double latitude, double longitude, String provider, String def, int ref){
        // Fourteen digits, year first, in the device's default time zone, so sorting the text also
        // sorts by time.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // A null def falls back to "track"; any non-null value, even an empty one, is kept as
        // given.
        String definition = "track";
        if(def != null){
            definition = def;
        }
        // Rows written while there is no auth token get an empty sid rather than null.
        String sid = "";
        if(Utils.GetAuthToken(appContext)!=null){
            sid = Utils.GetAuthToken(appContext);
        }


        ContentValues contentValues;
        SQLiteDatabase db = this.getWritableDatabase();
        contentValues = new ContentValues();
        contentValues.put(LOCATIONS_COLUMN_LATITUDE, latitude);
        contentValues.put(LOCATIONS_COLUMN_LONGITUDE, longitude);
        contentValues.put(LOCATIONS_COLUMN_TIME, timeStamp);
        contentValues.put(LOCATIONS_COLUMN_PROVIDER, provider);
        contentValues.put(LOCATIONS_COLUMN_DEFINITION, definition);
        // The int is stored as its decimal text, so 7 becomes "7" and is read back as a string.
        contentValues.put(LOCATIONS_COLUMN_REFERENCE, String.valueOf(ref));
        contentValues.put(LOCATIONS_COLUMN_SID, sid);
        // ID is left out so SQLite assigns the next integer primary key.
        db.insert(LOCATIONS_TABLE_NAME, null, contentValues);
    }
    public void clearLocationTable(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(LOCATIONS_TABLE_NAME, null, null);
    }
    public JSONArray getLocationDataJSONArray(){
        JSONArray jsonLocationArray = new JSONArray();
        SQLiteDatabase db = this.getReadableDatabase();
        // Reads every row, with no filter and no order clause.
        Cursor res = db.rawQuery( "select * from locations_table", null );
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty array is returned.
        res.moveToFirst();
        while (!res.isAfterLast()){
            JSONObject jsonLocationDataObject = new JSONObject();
            // If a put throws, the object is still appended with whatever keys were set before the
            // failure.
            try {
                JSONObject jsonGPSObject = new JSONObject();
                jsonGPSObject.put("La", res.getDouble(res.getColumnIndex(LOCATIONS_COLUMN_LATITUDE)));
                jsonGPSObject.put("Lo", res.getDouble(res.getColumnIndex(LOCATIONS_COLUMN_LONGITUDE)));
                jsonLocationDataObject.put("GPS", jsonGPSObject);
                jsonLocationDataObject.put("Time", res.getString(res.getColumnIndex(LOCATIONS_COLUMN_TIME)));
                jsonLocationDataObject.put("Info", res.getString(res.getColumnIndex(LOCATIONS_COLUMN_PROVIDER)));
                jsonLocationDataObject.put("Def", res.getString(res.getColumnIndex(LOCATIONS_COLUMN_DEFINITION)));
                jsonLocationDataObject.put("Ref", res.getString(res.getColumnIndex(LOCATIONS_COLUMN_REFERENCE)));
                jsonLocationDataObject.put("SId", res.getString(res.getColumnIndex(LOCATIONS_COLUMN_SID)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonLocationArray.put(jsonLocationDataObject);
            res.moveToNext();
        }
        res.close();
        return jsonLocationArray;
    }
}
