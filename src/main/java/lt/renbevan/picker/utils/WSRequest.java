/*
 * Builds JSON request bodies for the app's web service operations, sends each one through Volley
 * and reports the outcome to a three-way listener. Each static call method puts together its body,
 * usually by taking the unclosed Consumer block from wsRequestHeader or
 * wsRequestHeaderForCompression and adding a comma, its own fields and the closing brace. It then
 * constructs a WSRequest and calls makeCall. The constructor resolves relative paths against a
 * base URL kept in secure preferences. makeCall parses the body, attaches handlers, tag, cache
 * flag and timeout, and adds the request to one process-wide queue. Replies are routed by
 * ResultStatus.IsOk to onSuccess or onWrongResultStatus, and transport failures go to onError.
 */
package lt.renbevan.picker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import lt.renbevan.picker.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance carries one request: a body text, a resolved URL, a method and a listener.
 * Instances are created only to be sent once through makeCall; the static methods below create one
 * per call and drop the reference after queuing it.
 */
public class WSRequest {
    /**
     * Holds the runtime class's simple name and serves as the log tag for the debug and error
     * lines written by makeCall and its two response handlers.
     */
    private String TAG = WSRequest.this.getClass().getSimpleName();

    /**
     * One queue shared by every instance and every thread. It is created lazily by getRequestQueue
     * and is never reassigned afterwards, so it lasts for the rest of the process.
     */
    private static RequestQueue mRequestQueue;

    private Context mContext;
    /**
     * Raw JSON text of the body. It is parsed only inside makeCall, so malformed text passes the
     * constructor unnoticed and fails later.
     */
    private String mJSONRequest;
    /**
     * Final URL after the constructor has resolved it: either the caller's absolute URL or the
     * stored base with the relative path appended.
     */
    private String mWSUrl;
    /**
     * A Volley Request.Method constant handed straight to JsonObjectRequest; each static call in
     * this class passes POST.
     */
    private int mRequestType;

    /**
     * Per-attempt timeout in milliseconds given to DefaultRetryPolicy in makeCall, which is 30
     * seconds for the first try.
     */
    private static final int WS_TIMEOUT_MS = 30000;
    /**
     * Must be non-null, because both Volley handlers in makeCall call it directly. For one request
     * it receives at most one callback.
     */
    private WSRequestListener mListener;

    /**
     * Three outcomes of a call: the server answered and its status flag says OK, the server
     * answered and the flag says not OK, or the HTTP exchange itself failed.
     */
    public interface WSRequestListener {
        /**
         * Receives the whole reply object when ResultStatus.IsOk is false, so the implementation
         * can inspect any part of it, not just the status.
         */
        void onWrongResultStatus(JSONObject response);

        /**
         * Receives the whole reply object, including the ResultStatus block, when
         * ResultStatus.IsOk is true; callers pick their payload fields out of it themselves.
         */
        void onSuccess(JSONObject response);

        /**
         * Receives text built in makeCall from the error's localized message and the HTTP status
         * code, or UNKNOWN when no HTTP response exists. The text starts with a newline.
         */
        void onError(String message);
    }

    /**
     * Use this class to send new WS requests to server
     * The call is made when calling makeCall() function
     * Relative WS urls are prefixed with the WS url from the license settings.
     */
    public WSRequest(Context context, String JSONRequest, int requestType, String WSUrl, WSRequestListener listener) {
        // Only the application context is kept, because the queued request holds this instance
        // through its anonymous listeners until it finishes, and an activity context would then
        // stay reachable for that long.
        mContext = context.getApplicationContext();
        mJSONRequest = JSONRequest;
        mRequestType = requestType;
        // The secure preferences are opened with the caller's context, and only the stored base
        // URL is read from them.
        SecurePreferences prefs = new SecurePreferences(context);
        if (!WSUrl.toLowerCase().startsWith("http")) {
            // Plain concatenation, with no separator added or removed. A stored base plus
            // /Modules/dgsCRM.svc/get_events gives the full URL only if the base does not already
            // end with a slash. With nothing stored, the result stays the bare path, which Volley
            // cannot send.
            mWSUrl = prefs.getString("license_app_settings_ws_url", "") + WSUrl;
        } else {
            // getLicense is the only caller here that passes an absolute URL; it bypasses the
            // stored base entirely.
            mWSUrl = WSUrl;
        }
        mListener = listener;
    }

    /**
     * Singleton for request queue
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // The first caller's context creates the queue and later contexts are ignored.
        // synchronized stops two threads, such as addImage's worker and the main thread, from each
        // creating a queue on first use.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }

    /**
     * Call a WS request with params set in constructor
     *
     * @param requestTag will be the tag for a request, "JSON" when null
     */
    public void makeCall(final String requestTag) {
        // Any exception from parsing the body or building the request falls into the outer catch.
        // That catch prints the trace and returns without calling the listener, so the caller gets
        // no callback at all in that case.
        try {
            LogUtils.LOGD(TAG, "WSURL: " + mWSUrl);
            // This turns the hand-built body text into an object. A stray unescaped quote, or a
            // bare value that is not a JSON literal, makes this line throw JSONException, and
            // nothing is sent.
            JSONObject jsonBody = new JSONObject(mJSONRequest);
            // JsonObjectRequest serialises the object as the request body, sends it with the
            // stored method and URL, and expects a JSON object back. Volley calls the two
            // listeners below on the main thread.
            JsonObjectRequest request = new JsonObjectRequest(mRequestType, mWSUrl, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.LOGD(TAG, "JSON response body: "+response.toString());
                            try {
                                // Each reply is expected to carry a ResultStatus object.
                                // getJSONObject throws if the key is missing or its value is not
                                // an object.
                                JSONObject resultStatus = response.getJSONObject("ResultStatus");
                                // org.json's getBoolean also accepts the strings true and false,
                                // ignoring case. It throws for anything else, which also leads
                                // into the catch below.
                                if (resultStatus.getBoolean("IsOk")) {
                                    mListener.onSuccess(response);
                                } else {
                                    mListener.onWrongResultStatus(response);
                                }
                            } catch (JSONException e) {
                                // A reply without a readable status reaches none of the listener
                                // methods; it is only logged, so callers waiting for a callback
                                // will not hear about it.
                                LogUtils.LOGE(TAG, "makeCall(): ERROR parsing result status.");
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The stack trace is rendered into a string only for the error log line; the
                    // listener receives the shorter message built below.
                    StringWriter errors = new StringWriter();
                    PrintWriter pw = new PrintWriter(errors);
                    error.printStackTrace(pw);
                    // Example: a reply with status 500 gives text ending in Response Code: 500. A
                    // failure with no HTTP reply, where networkResponse is null, gives Response
                    // Code: UNKNOWN. A null localized message appears as Message: null.
                    mListener.onError("\nMessage: " + error.getLocalizedMessage() +
                            "\nResponse Code: " + (error.networkResponse != null ? error.networkResponse.statusCode : "UNKNOWN"));
                    LogUtils.LOGE(TAG,
                            "makeCall() : ERROR from Volley, response code: " + (error.networkResponse != null ? error.networkResponse.statusCode : "UNKNOWN")
                                    + "\n, stacktrace: " + errors.toString());

                }
            });
            // The tag lets callers cancel pending requests through the queue's cancelAll with the
            // same tag. Untagged calls all share the JSON tag, so cancelling JSON would drop every
            // one of them together.
            if (requestTag != null) {
                request.setTag(requestTag);
            } else {
                request.setTag("JSON");
            }
            // Volley's response cache is turned off, so a repeated call always goes to the network
            // and never receives a stored earlier answer.
            request.setShouldCache(false);
            // Uses WS_TIMEOUT_MS for the first attempt, with Volley's default retry count and
            // backoff multiplier. Because retries are allowed, a slow server can take longer than
            // 30 seconds in total before onError is called.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    WS_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding the request to the shared queue starts it asynchronously. makeCall returns
            // before any listener method runs, and callers must not expect a result on return.
            WSRequest.getRequestQueue(mContext).add(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /******************************************************************************************************

     ************************************************************* HELPERS *********************************
     ******************************************************************************************************/

    /**
     * Escapes a value for use inside a JSON string literal
     */
    private static String jsonString(String value) {
        // String.valueOf turns a null argument into the text null, so a null field is sent as the
        // four letters null between quotes rather than as JSON null.
        String quoted = JSONObject.quote(String.valueOf(value));
        // quote returns the escaped text wrapped in double quotes; cutting off the first and last
        // character leaves only the escaped content for callers to wrap in their own quotes.
        // Example: He said "hi" becomes He said \"hi\".
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * This function is for adding SYSTEM headers for JSON WS requests
     *
     * @return returns default WS JSON request
     */
    public static String wsRequestHeader(Context context) {
        // Language is read from the default shared preferences under the key named by
        // R.string.pref_language_key, falling back to en when nothing is stored.
        SharedPreferences settingsPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String language = settingsPrefs.getString(context.getString(R.string.pref_language_key), "en");

        // The returned text opens the outer object and closes only Consumer, so it is not valid
        // JSON on its own. Callers append either a closing brace, or a comma, their fields and a
        // closing brace. DeviceId is the device's ANDROID_ID and Session.Id comes from
        // Utils.GetAuthToken; both are inserted as quoted strings.
        return "{\n" +
                "    \"Consumer\": \n" +
                "    {\n" +
                "        \"DeviceId\": \"" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "\"," + "\n" +
                "        \"LicenseKey\": \"API_LICENSE_KEY_PLACEHOLDER\"," + "\n" +
                "        \"LanguageCode\": \"" + language + "\"," + "\n" +
                "        \"Session\": \n" +
                "        {\n" +
                "        \t\"Id\": \"" + Utils.GetAuthToken(context) + "\"\n" +
                "        }\n" +
                "    }";
    }

    /**
     * This function is for adding SYSTEM headers for JSON WS requests.
     * This adds a tag GetCR which asks for a compressed response.
     *
     * @return returns default WS JSON request
     */
    public static String wsRequestHeaderForCompression(Context context) {
        SharedPreferences settingsPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String language = settingsPrefs.getString(context.getString(R.string.pref_language_key), "en");

        // Same text as wsRequestHeader except for one more Consumer field, GetCR set to true.
        // Callers must close or extend it the same way.
        return "{\n" +
                "    \"Consumer\": \n" +
                "    {\n" +
                "        \"DeviceId\": \"" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "\"," + "\n" +
                "        \"LicenseKey\": \"API_LICENSE_KEY_PLACEHOLDER\"," + "\n" +
                "        \"LanguageCode\": \"" + language + "\"," + "\n" +
                "        \"GetCR\": true," + "\n" +
                "        \"Session\": \n" +
                "        {\n" +
                "        \t\"Id\": \"" + Utils.GetAuthToken(context) + "\"\n" +
                "        }\n" +
                "    }";
    }

    /******************************************************************************************************

     ************************************************************* WS CALLS ********************************
     ******************************************************************************************************/

    public static void getLicense(Context context, String username, String password, WSRequestListener WSRequestListener) {
        // Builds its own Consumer block instead of using the header helpers: it has no Session
        // entry, LanguageCode is fixed to lt, and the body is closed here. Username and password
        // pass through jsonString, so quotes or backslashes in them stay valid JSON.
        String jsonBody = "{\n" +
                "    \"Consumer\": \n" +
                "    {\n" +
                "        \"DeviceId\": \"" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "\"," + "\n" +
                "        \"LicenseKey\": \"APP_LICENSE_KEY_PLACEHOLDER\"," + "\n" +
                "        \"LanguageCode\": \"lt\"" + "\n" +
                "    },\n" +
                "    \"UserName\": \"" + jsonString(username) + "\",\n" +
                "    \"Pass\": \"" + jsonString(password) + "\"\n" +
                "}";
        // This is the only absolute URL in the class. The constructor uses it unchanged, so this
        // call works even before any base URL is stored.
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "http://licensing.example/WS/AppsApiServiceRF/appsApiServiceRF.svc/get_license", WSRequestListener);
        // A null tag makes makeCall tag the request with the shared JSON tag.
        wsRequest.makeCall(null);
    }

    public static void userLogin(Context context, String username, String password, WSRequestListener WSRequestListener) {
        // Same body shape as getLicense, but the path is relative, so the request only reaches a
        // server once a base URL is stored in the secure preferences.
        String jsonBody = "{\n" +
                "    \"Consumer\": \n" +
                "    {\n" +
                "        \"DeviceId\": \"" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "\"," + "\n" +
                "        \"LicenseKey\": \"APP_LICENSE_KEY_PLACEHOLDER\"," + "\n" +
                "        \"LanguageCode\": \"lt\"" + "\n" +
                "    },\n" +
                "    \"UserName\": \"" + jsonString(username) + "\",\n" +
                "    \"Pass\": \"" + jsonString(password) + "\"\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Core/dgsAuth.svc/auth", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void getUserCredentials(Context context, WSRequestListener WSRequestListener) {
        // Like the header helpers but with LanguageCode fixed to lt rather than the stored
        // preference. The Consumer block and outer object are both closed here because no other
        // fields follow.
        String jsonBody = "{\n" +
                "    \"Consumer\": \n" +
                "    {\n" +
                "        \"DeviceId\": \"" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "\"," + "\n" +
                "        \"LicenseKey\": \"APP_LICENSE_KEY_PLACEHOLDER\"," + "\n" +
                "        \"LanguageCode\": \"lt\"," + "\n" +
                "        \"Session\": \n" +
                "        {\n" +
                "        \t\"Id\": \"" + Utils.GetAuthToken(context) + "\"\n" +
                "        }\n" +
                "    }\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Core/dgsAuth.svc/get_user_profile", WSRequestListener);
        wsRequest.makeCall(null);
    }

    /**
     * Products
     */


    public static void findProduct(Context context, String filterString, boolean getCategories, WSRequestListener WSRequestListener) {
        // AllHs is sent as a quoted string, "true" or "false", not as a JSON boolean; the filter
        // text is escaped.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"Filter\": \"" + jsonString(filterString) + "\",\n" +
                "    \"AllHs\": \"" + getCategories + "\"\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsProducts.svc/find_product", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void findProductByID(Context context, int productID, int customerID, boolean getCategories, WSRequestListener WSRequestListener) {
        // The ids travel inside prefixed filter texts: productID 42 and customerID 7 give Filter
        // $__id__$42 and Context $crm_event$7. Plain integers need no escaping, so jsonString is
        // not used.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"Filter\": \"$__id__$" + productID + "\",\n" +
                "    \"Context\": \"$crm_event$" + customerID + "\",\n" +
                "    \"AllHs\": \"" + getCategories + "\"\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsProducts.svc/find_product", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void findProductsInStock(Context context, String filter, WSRequestListener WSRequestListener) {
        // Uses the compression header variant, so GetCR is true. PricesWithVAT and InStock are
        // fixed as the bare JSON booleans false and true.
        String jsonBody = WSRequest.wsRequestHeaderForCompression(context) + ",\n" +
                "    \"Filter\": \"" + jsonString(filter) + "\",\n" +
                "    \"PricesWithVAT\": false,\n" +
                "    \"InStock\": true\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsProducts.svc/get_products", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void findProductsInStockWithContext(Context context, String filter, int customerID, WSRequestListener WSRequestListener) {
        // Same as findProductsInStock plus a Context text. customerID 7 gives $crm_event$7, the
        // same prefix form findProductByID uses.
        String jsonBody = WSRequest.wsRequestHeaderForCompression(context) + ",\n" +
                "    \"Filter\": \"" + jsonString(filter) + "\",\n" +
                "    \"Context\": \"$crm_event$"+customerID+"\",\n" +
                "    \"PricesWithVAT\": false,\n" +
                "    \"InStock\": true\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsProducts.svc/get_products", WSRequestListener);
        wsRequest.makeCall(null);
    }

    /**
     * Assemble
     */

    public static void findAssembleProduct(Context context, int isInit, String productFilter,
                                           WSRequestListener WSRequestListener) {
        // ForInit takes the caller's int as a bare JSON number, and OriginId is fixed at 20.
        // ItemTypeInProduction is 2 here and 3 in findAssembleMaterial, which otherwise builds the
        // same body for the same path.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\":20,\n" +
                "    \"ForInit\":" + isInit + ",\n" +
                "    \"ItemTypeInProduction\":2,\n" +
                "    \"Filter\": \"" + jsonString(productFilter) + "\"\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/find_product_for_production", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void getActiveAssembleItems(Context context, WSRequestListener WSRequestListener) {
        // Fixed body with OriginId 20 and ItemTypeInProduction 3. The only varying parts are the
        // header's language, device and session values.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\":20,\n" +
                "    \"ItemTypeInProduction\":3" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/get_active_production_items", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void findWarehousePlace(Context context, String place, WSRequestListener WSRequestListener) {
        // The place text is escaped and sent as Filter; no other criteria are added.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"Filter\": \"" + jsonString(place) + "\"\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsWarehouseLogistics.svc/find_whp", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void changeWarehousePlace(Context context, int productLotID, int newWhpID, WSRequestListener WSRequestListener) {
        // Both ids are sent as quoted strings, for example "ProductLotId": "15", not as bare
        // numbers.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"ProductLotId\": \"" + productLotID + "\",\n" +
                "    \"WhpId\": \"" + newWhpID + "\"\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsProducts.svc/set_product_lot_default_whp", WSRequestListener);
        wsRequest.makeCall(null);
    }

    /**
     * Orders for edit
     */

    public static void getOrdersForEdit(Context context, String dateFrom, boolean isSaleOrder, WSRequestListener WSRequestListener) {
        // Example: isSaleOrder false sets OriginId to "1" and selects get_sales_for_edit; true
        // keeps "20" and get_sale_orders_for_edit. OriginId is quoted in this body.
        int originId = 20;
        if (!isSaleOrder) {
            originId = 1;
        }

        // DateUntil is always sent as an empty string. dateFrom is escaped but not checked or
        // reformatted, so callers must pass it in the form the server reads.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\": \"" + originId + "\",\n" +
                "    \"DateFrom\": \"" + jsonString(dateFrom) + "\",\n" +
                "    \"DateUntil\": \"\"\n" +
                "}";
        WSRequest wrGetSaleOrderForEdit = new WSRequest(context, jsonBody, Request.Method.POST, isSaleOrder ? "/Modules/dgsOperations.svc/get_sale_orders_for_edit" : "/Modules/dgsOperations.svc/get_sales_for_edit", WSRequestListener);
        wrGetSaleOrderForEdit.makeCall(null);
    }

    /**
     * Images
     */

    public static void getImage(Context context, int imageID, int width, int height, String requestTag, WSRequestListener WSRequestListener) {
        // ContentId, Width and Height are all sent as quoted strings built from the ints.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"ContentId\": \"" + imageID + "\",\n" +
                "    \"Width\": \"" + width + "\",\n" +
                "    \"Height\": \"" + height + "\"\n" +
                "}";

        WSRequest wsPhotoRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Core/dgsFiles.svc/get_image_content", WSRequestListener);
        // Unlike the other calls, this one passes the caller's tag through, so image loads can be
        // cancelled as a group; a null tag still falls back to JSON.
        wsPhotoRequest.makeCall(requestTag);
    }

    public static void addImage(final Context context, final String defID, final int productID,
                                final Bitmap bitmap, final String imageName, final String imageNotes,
                                final WSRequestListener WSRequestListener) {
        // Bitmap compression and Base64 encoding run on an AsyncTask worker thread, and the
        // request is queued from there. Volley still delivers the listener callbacks on the main
        // thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                String jsonBody;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // JPEG at quality 70. The bitmap is read on the worker thread after addImage has
                // returned, so it must still be usable then.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                byte[] imageBytes = bos.toByteArray();
                // The whole image is held as bytes and then as Base64 text in memory before the
                // request body is even parsed, so large bitmaps cost several copies at once.
                String content64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                // Ext is fixed to jpg to match the JPEG compression above. RefId is the product id
                // as a bare number, and DefId, FileName and Note are escaped.
                jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                        "    \"ContentBase64\": \"" + content64 + "\",\n" +
                        "    \"DefId\": \"" + jsonString(defID) + "\",\n" +
                        "    \"RefId\":" + productID + ",\n" +
                        "    \"FileName\": \"" + jsonString(imageName) + "\",\n" +
                        "    \"Ext\": \"jpg\",    \"Note\": \"" + jsonString(imageNotes) + "\"}";
                WSRequest wsAddImageRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Core/dgsFiles.svc/add_file_content", WSRequestListener);
                wsAddImageRequest.makeCall(null);
                // Nothing goes back through onPostExecute; the caller learns the outcome only
                // through the listener.
                return null;
            }
        }.execute();
    }

    public static void updateImage(Context context, int imageID, String imageNotes, WSRequestListener WSRequestListener) {
        // Only the note is sent for change. ContentId identifies the stored file and is quoted as
        // a string.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"ContentId\": \"" + imageID + "\",\n" +
                "    \"Note\": \"" + jsonString(imageNotes) + "\"}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Core/dgsFiles.svc/update_file_content", WSRequestListener);
        wsRequest.makeCall(null);
    }

    /**
     * Customers
     */

    public static void getCustomerList(Context context, String readyActivity, WSRequestListener WSRequestListener) {
        // The three flags are fixed: HideMgrOthers and HideMgrNone true, HideMgrMy false.
        // findCustomersAll sends all three false to the same path.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"Filter\": \"" + jsonString(readyActivity) + "\",\n" +
                "    \"HideMgrOthers\": true, \n" +
                "    \"HideMgrMy\": false, \n" +
                "    \"HideMgrNone\": true \n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCustomers.svc/get_customer_list", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void getCompressedCustomerList(Context context, String filter, WSRequestListener WSRequestListener) {
        // Same filter and flags as getCustomerList, but built on the compression header, so GetCR
        // is true.
        String jsonBody = WSRequest.wsRequestHeaderForCompression(context) + ",\n" +
                "    \"Filter\": \"" + jsonString(filter) + "\",\n" +
                "    \"HideMgrOthers\": true, \n" +
                "    \"HideMgrMy\": false, \n" +
                "    \"HideMgrNone\": true \n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCustomers.svc/get_customer_list", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void findCustomersAll(Context context, String readyActivity, WSRequestListener WSRequestListener) {
        // All three HideMgr flags are false; otherwise identical to getCustomerList.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"Filter\": \"" + jsonString(readyActivity) + "\",\n" +
                "    \"HideMgrOthers\": false, \n" +
                "    \"HideMgrMy\": false, \n" +
                "    \"HideMgrNone\": false \n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCustomers.svc/get_customer_list", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void getCompressedCustomerListAll(Context context, String filter, WSRequestListener WSRequestListener) {
        // Same body as findCustomersAll, built on the compression header, so GetCR is true.
        String jsonBody = WSRequest.wsRequestHeaderForCompression(context) + ",\n" +
                "    \"Filter\": \"" + jsonString(filter) + "\",\n" +
                "    \"HideMgrOthers\": false, \n" +
                "    \"HideMgrMy\": false, \n" +
                "    \"HideMgrNone\": false \n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCustomers.svc/get_customer_list", WSRequestListener);
        wsRequest.makeCall(null);
    }

    /**
     * Basket
     */

    public static void getProductsLotsStocks(Context context, int productID, WSRequestListener WSRequestListener) {
        // ProductId is quoted, and the object is closed on the same line as the field.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"ProductId\": \"" + productID + "\"}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsProducts.svc/get_products_lots_stock", WSRequestListener);
        wsRequest.makeCall(null);
    }

    /**
     * Tasks
     */

    public static void getOpenProductionTasks(Context context, int productID,
                                              int technologicalOperationTypeId, WSRequestListener WSRequestListener) {
        // Both ids are quoted strings; getOpenProductionTasksInfo sends the same operation type id
        // with a task item id instead of a product id.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"ProductId\": \"" + productID + "\",\n" +
                "    \"TechnologicalOperationTypeId\": \"" + technologicalOperationTypeId + "\"}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/get_open_production_tasks", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void getOpenProductionTasksInfo(Context context, int taskMainItemId, int technologicalOperationTypeId, WSRequestListener WSRequestListener) {
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"TaskMainItemId\": \"" + taskMainItemId + "\",\n" +
                "    \"TechnologicalOperationTypeId\": \"" + technologicalOperationTypeId + "\"}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/get_production_tasks_info", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void registerOpenProductionTaskProgress(Context context, int taskMainItemId, int technologicalOperationTypeId, double quantity, int lotId, WSRequestListener WSRequestListener) {
        // Quantity is a double turned into Java text and then quoted: 2.5 becomes "2.5" and 3
        // becomes "3.0". The ids are quoted too.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"TaskMainItemId\": \"" + taskMainItemId + "\",\n" +
                "    \"TechnologicalOperationTypeId\": \"" + technologicalOperationTypeId + "\",\n" +
                "    \"Quantity\": \"" + quantity + "\",\n" +
                "    \"LotId\": \"" + lotId + "\"}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/register_production_tasks_progress", WSRequestListener);
        wsRequest.makeCall(null);
    }

    /**
     * Assemble
     */

    public static void getActiveAssemble(Context context, WSRequestListener WSRequestListener) {
        // Fixed body with OriginId 20; the same shape is sent by getActiveSaleOrder and
        // getActiveSaleOrderItems to other paths.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\":20\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/get_active_production", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void initAssemble(Context context, int assembleProductID, double quantity, String productionNote, WSRequestListener WSRequestListener) {
        // MainProductQuantity is a bare number from Java's double text, so 4 becomes 4.0. The
        // product id is bare and the note is escaped.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\":20," + "\n" +
                "    \"MainProductId\": " + assembleProductID + "," + "\n" +
                "    \"MainProductQuantity\": " + quantity + "," + "\n" +
                "    \"Note\": \"" + jsonString(productionNote) + "\"\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/init_production", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void commitActiveAssemble(Context context, WSRequestListener WSRequestListener) {
        // Note is always sent empty when committing the active production.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\":20,\n" +
                "    \"Note\": \"\"\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/commit_active_production", WSRequestListener);
        wsRequest.makeCall(null);
    }

    /**
     * Materials
     */

    public static void findAssembleMaterial(Context context, int isInit, String materialFilter,
                                            WSRequestListener WSRequestListener) {
        // Same body and path as findAssembleProduct, differing only in ItemTypeInProduction 3 and
        // the filter argument.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\":20,\n" +
                "    \"ForInit\":" + isInit + ",\n" +
                "    \"ItemTypeInProduction\":3,\n" +
                "    \"Filter\": \"" + jsonString(materialFilter) + "\"\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/find_product_for_production", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void registerAssembleMaterial(Context context, int assembleMaterialID, Double quantity, WSRequestListener WSRequestListener) {
        // quantity is a boxed Double, so null is written as JSON null and 1.25 as 1.25. The
        // material id goes into ProductId.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\":20,\n" +
                "    \"ProductId\": " + assembleMaterialID + ",\n" +
                "    \"Quantity\": " + quantity + "\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/register_production_material_item", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void removeAssembleMaterial(Context context, int assembleMaterialID, WSRequestListener WSRequestListener) {
        // Removes by ProductId with OriginId 20; no quantity is sent.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\":20,\n" +
                "    \"ProductId\": " + assembleMaterialID + "\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/remove_production_material_item", WSRequestListener);
        wsRequest.makeCall(null);
    }

    /**
     * Sale order
     */

    public static void getActiveSaleOrder(Context context, WSRequestListener WSRequestListener) {
        // Fixed body with OriginId 20, read from the same header session as the other sale order
        // calls.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\":20\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/get_active_sale_order", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void initSaleOrder(Context context, int customerID, int priceDocID, int clientID, WSRequestListener WSRequestListener) {
        // All three ids are bare numbers. clientID goes to CustomerId_Delivery and priceDocID to
        // DocumentId, so the argument order differs from the field order.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\":20,\n" +
                "    \"CustomerId\":" + customerID + ",\n" +
                "    \"CustomerId_Delivery\":" + clientID + ",\n" +
                "    \"DocumentId\":" + priceDocID + "\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/init_sale_order", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void commitActiveSaleOrder(Context context, String note, String refNo, boolean partialDelivery, WSRequestListener WSRequestListener) {
        // partialDelivery is a bare JSON boolean. note and refNo are escaped, and a null for
        // either becomes the text null.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\":20," +
                "    \"Note\": \"" + jsonString(note) + "\",\n" +
                "    \"ReferenceDocNo\": \"" + jsonString(refNo) + "\",\n" +
                "    \"PartialDelivery\": " + partialDelivery + "\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/commit_active_sale_order", WSRequestListener);
        wsRequest.makeCall(null);
    }

    /**
     * Sale order items
     */
    public static void getActiveSaleOrderItems(Context context, WSRequestListener WSRequestListener) {
        // Same fixed body as getActiveSaleOrder, sent to the items path.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\":20\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/get_active_sale_order_items", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void registerSaleOrderItem(Context context, int productID, double quantity, String note, WSRequestListener WSRequestListener) {
        // ProductId and Quantity are bare numbers, so 2 is written as 2.0; the note is escaped.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\":20,\n" +
                "    \"ProductId\": " + productID + ",\n" +
                "    \"Quantity\": " + quantity + ",\n" +
                "    \"Note\": \"" + jsonString(note) + "\"\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/register_sale_order_item", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void removeSaleOrderItem(Context context, int productID, WSRequestListener WSRequestListener) {
        // Removes by ProductId with OriginId 20; no quantity or note is sent.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\":20,\n" +
                "    \"ProductId\": " + productID + "\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/remove_sale_order_item", WSRequestListener);
        wsRequest.makeCall(null);
    }

    /**
     * Sale order products
     */

    public static void findOrderProduct(Context context, String filter, WSRequestListener WSRequestListener) {
        // Free-text search on the same path as findOrderProductByID, which sends the id as a
        // prefixed filter, so 9 becomes $__id__$9.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\": 20,\n" +
                "    \"Filter\": \"" + jsonString(filter) + "\"\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/find_product_for_sale_order", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void findOrderProductByID(Context context, int productID, WSRequestListener WSRequestListener) {
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\": 20,\n" +
                "    \"Filter\": \"$__id__$" + productID + "\"\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsOperations.svc/find_product_for_sale_order", WSRequestListener);
        wsRequest.makeCall(null);
    }

    /**
     * Sale reports
     */

    public static void getOrder(Context context, int docID, boolean isOrder, WSRequestListener WSRequestListener) {
        // isOrder true selects OriginId 20 and get_sale_order; false selects 2 and get_sale.
        // OriginId is a bare number here, while DocumentId is quoted.
        int saleOrderTypeId;
        if (isOrder) {
            saleOrderTypeId = 20;
        } else {
            saleOrderTypeId = 2;
        }

        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\": " + saleOrderTypeId + ",\n" +
                "    \"DocumentId\": \"" + docID + "\"\n" +
                "}";
        WSRequest wsPhotoRequest = new WSRequest(context, jsonBody, Request.Method.POST, isOrder ? "/Modules/dgsOperations.svc/get_sale_order" : "/Modules/dgsOperations.svc/get_sale", WSRequestListener);
        wsPhotoRequest.makeCall(null);
    }

    public static void getOrderItems(Context context, int docID, boolean isOrder, WSRequestListener WSRequestListener) {
        // OriginId is 20 in both branches here; isOrder only chooses between the
        // get_sale_order_Items and get_sale_Items paths.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"OriginId\": 20,\n" +
                "    \"DocumentId\": \"" + docID + "\"\n" +
                "}";
        WSRequest wsPhotoRequest = new WSRequest(context, jsonBody, Request.Method.POST, isOrder ? "/Modules/dgsOperations.svc/get_sale_order_Items" : "/Modules/dgsOperations.svc/get_sale_Items", WSRequestListener);
        wsPhotoRequest.makeCall(null);
    }

    /**
     * Customer
     */

    public static void getCustomerDebts(Context context, int customerID, WSRequestListener WSRequestListener) {
        // CustomerId is sent as a quoted string.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"CustomerId\": \"" + customerID + "\"\n" +
                "}";
        WSRequest wsUserProfileRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCustomers.svc/get_customer_debts", WSRequestListener);
        wsUserProfileRequest.makeCall(null);
    }

    /******************************************************************************************************

     ************************************************************* CRM *************************************
     ******************************************************************************************************/

    /**
     * Events
     */

    public static void getEventsActiveEvent(Context context, WSRequestListener WSRequestListener) {
        // Header plus a closing brace gives a body containing only the Consumer block.
        String jsonBody = WSRequest.wsRequestHeader(context) + "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCRM.svc/get_active_event", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void getEvents(Context context, String dateFrom, String dateUntill, WSRequestListener WSRequestListener) {
        // The second key is spelled DateUntill, unlike DateUntil in getOrdersForEdit. Each call
        // sends its key exactly as written, and both dates are escaped but not reformatted.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"DateFrom\": \"" + jsonString(dateFrom) + "\"," + "\n" +
                "    \"DateUntill\": \"" + jsonString(dateUntill) + "\"\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCRM.svc/get_events", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void getEventsEvent(Context context, int eventID, WSRequestListener WSRequestListener) {
        // EventId is a bare number here, while activateEvent and finishEvent quote it.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"EventId\": " + eventID + "\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCRM.svc/get_event", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void getEventsEventTypes(Context context, WSRequestListener WSRequestListener) {
        // Body is the closed header alone.
        String jsonBody = WSRequest.wsRequestHeader(context) + "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCRM.svc/get_event_types", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void registerEvent(Context context, String postName, String postNote, int postCompanyId,
                                     Integer personId, int postTypeId, String startTime, WSRequestListener WSRequestListener) {
        // personId is a boxed Integer, so null is written as JSON null. The other ids are bare
        // numbers, and Name, Description and StartTime are escaped text.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"Name\": \"" + jsonString(postName) + "\",\n" +
                "    \"Description\": \"" + jsonString(postNote) + "\",\n" +
                "    \"CustomerId\" :" + postCompanyId + ",\n" +
                "    \"CustomerContactId\": " + personId + ",\n" +
                "    \"EventTypeId\": " + postTypeId + ",\n" +
                "    \"StartTime\": \"" + jsonString(startTime) + "\"" + "\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCRM.svc/register_event", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void modifyEvent(Context context, int postID, String postName, String postNote, int postCompanyId,
                                   Integer personId, int postTypeId, String startTime, String postEndTime, WSRequestListener WSRequestListener) {
        // Same fields as registerEvent plus Id first and EndTime last; a null personId again
        // becomes JSON null.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"Id\": " + postID + "," + "\n" +
                "    \"Name\": \"" + jsonString(postName) + "\",\n" +
                "    \"Description\": \"" + jsonString(postNote) + "\",\n" +
                "    \"CustomerId\" :" + postCompanyId + ",\n" +
                "    \"CustomerContactId\": " + personId + ",\n" +
                "    \"EventTypeId\": " + postTypeId + ",\n" +
                "    \"StartTime\": \"" + jsonString(startTime) + "\",\n" +
                "    \"EndTime\": \"" + jsonString(postEndTime) + "\"" + "\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCRM.svc/modify_event", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void activateEvent(Context context, int postID, WSRequestListener WSRequestListener) {
        // EventId is quoted here, while get_event and the material and gift calls send it as a
        // bare number.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"EventId\": \"" + postID + "\"" + "\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCRM.svc/activate_event", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void finishEvent(Context context, int postID, WSRequestListener WSRequestListener) {
        // Body identical to activateEvent; only the path differs.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"EventId\": \"" + postID + "\"" + "\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCRM.svc/finish_event", WSRequestListener);
        wsRequest.makeCall(null);
    }

    /**
     * Info materials
     */

    public static void getEventsEventMaterials(Context context, int postID, WSRequestListener WSRequestListener) {
        // EventId is a bare number and OriginId is fixed at 20.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"EventId\": " + postID + ",\n" +
                "    \"OriginId\":20\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCRM.svc/get_event_materials", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void getPersonMaterialStock(Context context, WSRequestListener WSRequestListener) {
        // Compression header closed with no other fields, so GetCR is true.
        String jsonBody = WSRequest.wsRequestHeaderForCompression(context) + "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsProducts.svc/get_person_material_stock", WSRequestListener);
        wsRequest.makeCall(null);
    }

    /**
     * Gift list
     */

    public static void getEventGifts(Context context, int postID, WSRequestListener WSRequestListener) {
        // Same body as getEventsEventMaterials, sent to the gifts path.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"EventId\": " + postID + ",\n" +
                "    \"OriginId\":20\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCRM.svc/get_event_gifts", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void getPersonPersonalStock(Context context, WSRequestListener WSRequestListener) {
        // Same as getPersonMaterialStock apart from the path.
        String jsonBody = WSRequest.wsRequestHeaderForCompression(context) + "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsProducts.svc/get_person_personal_stock", WSRequestListener);
        wsRequest.makeCall(null);
    }

    /**
     * Add materials
     */

    public static void registerEventMaterial(Context context, int postID, int materialID, int quantity, String productionNote, WSRequestListener WSRequestListener) {
        // quantity is an int here, written as a bare integer, unlike the double in
        // registerEventSaleOrderItems.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"EventId\": " + postID + ",\n" +
                "    \"OriginId\": 20,\n" +
                "    \"ProductId\" :" + materialID + ",\n" +
                "    \"Quantity\": " + quantity + ",\n" +
                "    \"Note\": \"" + jsonString(productionNote) + "\"\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCRM.svc/register_event_material", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void registerEventGift(Context context, int postID, int materialID, int quantity, String productionNote, WSRequestListener WSRequestListener) {
        // Body identical to registerEventMaterial; only the path differs.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"EventId\": " + postID + ",\n" +
                "    \"OriginId\": 20,\n" +
                "    \"ProductId\" :" + materialID + ",\n" +
                "    \"Quantity\": " + quantity + ",\n" +
                "    \"Note\": \"" + jsonString(productionNote) + "\"\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCRM.svc/register_event_gift", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void removeEventMaterial(Context context, int postID, int materialID, WSRequestListener WSRequestListener) {
        // Removes by EventId and ProductId, both bare numbers, with OriginId 20.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"EventId\": " + postID + ",\n" +
                "    \"OriginId\": 20,\n" +
                "    \"ProductId\" :" + materialID + "\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCRM.svc/remove_event_material", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void removeEventGift(Context context, int postID, int materialID, WSRequestListener WSRequestListener) {
        // Body identical to removeEventMaterial; only the path differs.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"EventId\": " + postID + ",\n" +
                "    \"OriginId\": 20,\n" +
                "    \"ProductId\" :" + materialID + "\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCRM.svc/remove_event_gift", WSRequestListener);
        wsRequest.makeCall(null);
    }

    /**
     * Sale order events
     */

    public static void getEventsEventSaleOrderItems(Context context, int postID, WSRequestListener WSRequestListener) {
        // In the three event sale order item calls, OriginId is the quoted string "20" rather than
        // the bare 20 used elsewhere.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"EventId\": " + postID + ",\n" +
                "    \"OriginId\": \"20\"" + "\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCRM.svc/get_event_sale_order_items", WSRequestListener);
        wsRequest.makeCall(null);

    }

    public static void registerEventSaleOrderItems(Context context, int postID, int materialID, double quantity, String productionNote, WSRequestListener WSRequestListener) {
        // quantity is a double written bare, so 3 becomes 3.0; EventId and ProductId are bare
        // numbers.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"EventId\": " + postID + ",\n" +
                "    \"OriginId\": \"20\",\n" +
                "    \"ProductId\" :" + materialID + ",\n" +
                "    \"Quantity\": " + quantity + ",\n" +
                "    \"Note\": \"" + jsonString(productionNote) + "\"\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCRM.svc/register_event_sale_order_item", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void removeEventSaleOrderItems(Context context, int postID, int materialID, WSRequestListener WSRequestListener) {
        // In this body every value is quoted, including EventId and ProductId, unlike
        // registerEventSaleOrderItems.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"EventId\": \"" + postID + "\",\n" +
                "    \"OriginId\": \"20\",\n" +
                "    \"ProductId\" :\"" + materialID + "\"\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCRM.svc/remove_event_sale_order_item", WSRequestListener);
        wsRequest.makeCall(null);
    }

    /***********************************************************************************************

     ** Event materials available products
     **
     **********************************************************************************************/

    public static void getEventsEventAvailableSaleOrderItems(Context context, int postID, boolean pricesWithVAT, boolean orderedOnly, WSRequestListener WSRequestListener) {
        // Both flags are bare JSON booleans taken from the caller, and the compression header sets
        // GetCR.
        String jsonBody = WSRequest.wsRequestHeaderForCompression(context) + ",\n" +
                "    \"EventId\": " + postID + ",\n" +
                "    \"PricesWithVAT\": " + pricesWithVAT + ",\n" +
                "    \"OrderedOnly\":" + orderedOnly + "\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCRM.svc/get_event_available_sale_order_items", WSRequestListener);
        wsRequest.makeCall(null);
    }


    public static void registerDeviceLocationHistory(Context context, JSONArray locations, WSRequestListener WSRequestListener) {

        // The array is embedded through its toString JSON text, so its elements must already
        // serialise to JSON; a null array is written as null.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"Locations\": " + locations + "}";


        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Core/dgsAuth.svc/register_device_location_history", WSRequestListener);
        wsRequest.makeCall(null);

    }

    /***********************************************************************************************

     ** Customer info
     **
     **********************************************************************************************/


    public static void getCustomerInfo(Context context, int customerId, WSRequestListener WSRequestListener) {
        // CustomerId is quoted; getCustomerContactInfo sends the same body to the contacts path.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"CustomerId\": \"" + customerId + "\"\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCustomers.svc/get_customer", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void getCustomerContactInfo(Context context, int customerId, WSRequestListener WSRequestListener) {
        // Same body as getCustomerInfo; only the path differs.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"CustomerId\": \"" + customerId + "\"\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCustomers.svc/get_customer_contacts", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void getCustomerCities(Context context, int countryId, WSRequestListener WSRequestListener) {
        // CountryId is a bare number.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"CountryId\":" + countryId + "\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCommon.svc/get_cities", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void getCustomerCountries(Context context, WSRequestListener WSRequestListener) {
        // Body is the closed header alone.
        String jsonBody = WSRequest.wsRequestHeader(context) + "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCommon.svc/get_countries", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void getCustomerPaymentTerms(Context context, String value, WSRequestListener WSRequestListener) {
        // The caller's value is escaped and sent as Filter.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"Filter\": \"" + jsonString(value) + "\"\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCommon.svc/get_payment_terms", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void getCustomerDiscountAgreementCatalogs(Context context, String value, WSRequestListener WSRequestListener) {
        // Same body shape as getCustomerPaymentTerms, sent to its own path.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"Filter\": \"" + jsonString(value) + "\"\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCommon.svc/get_discount_agreemant_catalogs", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void getCustomerClasses(Context context, WSRequestListener WSRequestListener) {
        // Body is the closed header alone.
        String jsonBody = WSRequest.wsRequestHeader(context) + "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCustomers.svc/get_customer_classes", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void registerCustomer(Context context, String code, String VAT, String name,
                                        Integer countryId, Integer cityId, String address, Integer classId,
                                        Integer paymentTermsId, Integer discountAgreementCatalogId,
                                        String telephone, String telephone1, String telephone2, String email,
                                        String note, String latitude, String longitude, WSRequestListener WSRequestListener) {

        // Integer ids are written bare, so null becomes JSON null. latitude and longitude are
        // Strings, also written bare, so they must hold number text such as 54.68 or be null. An
        // empty string would make the body fail to parse in makeCall, and then no listener method
        // is called.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"CompanyCode\" : \"" + jsonString(code) + "\",\n" +
                "    \"VATNo\": \"" + jsonString(VAT) + "\",\n" +
                "    \"Name\": \"" + jsonString(name) + "\",\n" +
                "    \"CountryId\": " + countryId + ",\n" +
                "    \"CityId\": " + cityId + ",\n" +
                "    \"Address\": \"" + jsonString(address) + "\",\n" +
                "    \"ClassId\": " + classId + ",\n" +
                "    \"PaymentTermsId\": " + paymentTermsId + ",\n" +
                "    \"DiscountAgreementCatalogId\": " + discountAgreementCatalogId + ",\n" +
                "    \"TelMob\": \"" + jsonString(telephone) + "\",\n" +
                "    \"Tel1\": \"" + jsonString(telephone1) + "\",\n" +
                "    \"Tel2\": \"" + jsonString(telephone2) + "\",\n" +
                "    \"EMail\": \"" + jsonString(email) + "\",\n" +
                "    \"Note\": \"" + jsonString(note) + "\",\n" +
                "    \"GPS_La\": " + latitude + ",\n" +
                "    \"GPS_Lo\": " + longitude + "\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCustomers.svc/register_customer", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void registerCustomerContact(Context context, int customerId, String position,
                                               String name, String surname, String telephone, String email, boolean isMain,
                                               WSRequestListener WSRequestListener) {

        // customerId is a bare number and isMain a bare boolean; the text fields are escaped.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"CustomerId\": " + customerId + ",\n" +
                "    \"Position\": \"" + jsonString(position) + "\",\n" +
                "    \"Name\": \"" + jsonString(name) + "\",\n" +
                "    \"Surname\": \"" + jsonString(surname) + "\",\n" +
                "    \"TelMob\": \"" + jsonString(telephone) + "\",\n" +
                "    \"EMail\": \"" + jsonString(email) + "\",\n" +
                "    \"IsMain\": " + isMain + "\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCustomers.svc/register_customer_contact", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void modifyCustomer(Context context, int id, String code, String VAT, String name,
                                      Integer countryId, Integer cityId, String address, Integer classId,
                                      Integer paymentTermsId,
                                      Integer discountAgreementCatalogId, String telephone, String telephone1,
                                      String telephone2, String email,
                                      String note, String latitude, String longitude, WSRequestListener WSRequestListener) {

        // Same fields and rules as registerCustomer, with Id added first, so the bare latitude and
        // longitude text must again be a number or null.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"Id\": " + id + ",\n" +
                "    \"CompanyCode\": \"" + jsonString(code) + "\",\n" +
                "    \"VATNo\": \"" + jsonString(VAT) + "\",\n" +
                "    \"Name\": \"" + jsonString(name) + "\",\n" +
                "    \"CountryId\": " + countryId + ",\n" +
                "    \"CityId\": " + cityId + ",\n" +
                "    \"Address\": \"" + jsonString(address) + "\",\n" +
                "    \"ClassId\": " + classId + ",\n" +
                "    \"PaymentTermsId\": " + paymentTermsId + ",\n" +
                "    \"DiscountAgreementCatalogId\": " + discountAgreementCatalogId + ",\n" +
                "    \"TelMob\": \"" + jsonString(telephone) + "\",\n" +
                "    \"Tel1\": \"" + jsonString(telephone1) + "\",\n" +
                "    \"Tel2\": \"" + jsonString(telephone2) + "\",\n" +
                "    \"EMail\": \"" + jsonString(email) + "\",\n" +
                "    \"Note\": \"" + jsonString(note) + "\",\n" +
                "    \"GPS_La\": " + latitude + ",\n" +
                "    \"GPS_Lo\": " + longitude + "\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCustomers.svc/modify_customer", WSRequestListener);
        wsRequest.makeCall(null);
    }

    public static void modifyContact(Context context, int id, String position,
                                     String name, String surname, String telephone, String email, boolean isMain,
                                     WSRequestListener WSRequestListener) {

        // Same fields as registerCustomerContact, with Id in place of CustomerId.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"Id\": " + id + ",\n" +
                "    \"Position\": \"" + jsonString(position) + "\",\n" +
                "    \"Name\": \"" + jsonString(name) + "\",\n" +
                "    \"Surname\": \"" + jsonString(surname) + "\",\n" +
                "    \"TelMob\": \"" + jsonString(telephone) + "\",\n" +
                "    \"EMail\": \"" + jsonString(email) + "\",\n" +
                "    \"IsMain\": " + isMain + "\n" +
                "}";

        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Modules/dgsCustomers.svc/modify_customer_contact", WSRequestListener);
        wsRequest.makeCall(null);
    }

    /*******************
     * NOTES START
     ******************/

    public static void getNotes(Context context, String defId, int refId, WSRequestListener wsRequestListener) {
        // DefId, as escaped text, and RefId, as a bare number, identify the owner of the notes;
        // registerNote sends the same pair plus KeyId.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"DefId\": \"" + jsonString(defId) + "\",\n" +
                "    \"RefId\": " + refId + "\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Core/dgsFiles.svc/get_notes", wsRequestListener);
        wsRequest.makeCall(null);
    }

    public static void registerNote(Context context, String defId, int refId, int keyId, String note,
                                    WSRequestListener wsRequestListener) {
        // KeyId and RefId are bare numbers, and DefId and Note are escaped.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"DefId\": \"" + jsonString(defId) + "\",\n" +
                "    \"RefId\": " + refId + ",\n" +
                "    \"KeyId\": " + keyId + ",\n" +
                "    \"Note\": \"" + jsonString(note) + "\"\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Core/dgsFiles.svc/register_note", wsRequestListener);
        wsRequest.makeCall(null);
    }

    public static void modifyNote(Context context, int id, String note, WSRequestListener wsRequestListener) {
        // Only the note text and its Id are sent; the owner fields are not repeated.
        String jsonBody = WSRequest.wsRequestHeader(context) + ",\n" +
                "    \"Id\": " + id + ",\n" +
                "    \"Note\": \"" + jsonString(note) + "\"\n" +
                "}";
        WSRequest wsRequest = new WSRequest(context, jsonBody, Request.Method.POST, "/Core/dgsFiles.svc/modify_note", wsRequestListener);
        wsRequest.makeCall(null);
    }

    /*******************
     * NOTES END
     ******************/

}
