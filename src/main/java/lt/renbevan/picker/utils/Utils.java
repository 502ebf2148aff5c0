package lt.renbevan.picker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import lt.renbevan.picker.R;
import lt.renbevan.picker.activity.LicenseActivity;
import lt.renbevan.picker.constants.PreferenceKeys;
import lt.renbevan.picker.constants.SectionConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers: licence and session data, locale, keyboard, scanner codes, web service dates
 * and compressed answers.
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * Web service date-time and date formats, e.g. "201503141530" and "20150314".
     */
    private static final String WS_DATE_TIME_FORMAT = "yyyyMMddHHmm";
    private static final String WS_DATE_FORMAT = "yyyyMMdd";

    private static final String DISPLAY_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    private static final String DISPLAY_DATE_FORMAT = "yyyy-MM-dd";
    private static final String DISPLAY_TIME_FORMAT = "HH:mm";

    /******************************************************************************************************

     ************************************************************* LICENSE AND SESSION *********************
     ******************************************************************************************************/

    /**
     * Checks the licence module that a section needs. The module validity is the value that
     * LicenseActivity.processAndStoreLicense stored: "VALID" has no limit, any other value is the
     * last valid day ("yyyy-MM-dd" or "yyyyMMdd", a time after it is ignored). A module missing
     * from the licence, a past day or a value that is no date fails. Sections without a module
     * (dashboard, web page, settings, help, logout) pass.
     *
     * @param section SectionConstants value, which is also the drawer position
     */
    public static boolean checkLicenseValidity(int section, Context context) {
        String key;
        switch (section) {
            case SectionConstants.CORE:
                key = PreferenceKeys.LICENSE_MODULES_CORE_VALIDITY;
                break;
            case SectionConstants.INFO:
                key = PreferenceKeys.LICENSE_MODULES_INFO_VALIDITY;
                break;
            case SectionConstants.ORDER:
                key = PreferenceKeys.LICENSE_MODULES_ORDER_VALIDITY;
                break;
            case SectionConstants.INVENTORY:
                key = PreferenceKeys.LICENSE_MODULES_INVENTORY_VALIDITY;
                break;
            case SectionConstants.RECEIVE:
                key = PreferenceKeys.LICENSE_MODULES_RECEIVE_VALIDITY;
                break;
            case SectionConstants.RELOCATE:
                key = PreferenceKeys.LICENSE_MODULES_RELOCATE_VALIDITY;
                break;
            case SectionConstants.PRODUCTION:
                key = PreferenceKeys.LICENSE_MODULES_PRODUCTION_VALIDITY;
                break;
            default:
                return true;
        }

        SecurePreferences prefs = new SecurePreferences(context);
        if (!prefs.contains(key)) {
            return false;
        }
        String validity = prefs.getString(key, "");
        if (LicenseActivity.LICENSE_VALID.equals(validity)) {
            return true;
        }
        Date validUntil = parseWsDate(validity, WS_DATE_FORMAT);
        if (validUntil == null) {
            return false;
        }
        String today = new SimpleDateFormat(WS_DATE_FORMAT, Locale.US).format(new Date());
        return new SimpleDateFormat(WS_DATE_FORMAT, Locale.US).format(validUntil).compareTo(today) >= 0;
    }

    /**
     * Stores the session token used by web service requests. When remember is true the token is
     * also kept as the remembered one and the login is marked as remembered, so that the next
     * start logs in with it. When false the remembered token is left as it is.
     */
    public static void SetAuthToken(Context context, String authToken, boolean remember) {
        SecurePreferences.Editor editor = new SecurePreferences(context).edit();
        editor.putString(PreferenceKeys.AUTH_TOKEN, authToken);
        if (remember) {
            editor.putString(PreferenceKeys.REMEMBERED_AUTH_TOKEN, authToken);
            editor.putBoolean(PreferenceKeys.LOGIN_REMEMBER_SET, true);
        }
        editor.commit();
    }

    /**
     * @return the current session token, null when none was stored
     */
    public static String GetAuthToken(Context context) {
        return new SecurePreferences(context).getString(PreferenceKeys.AUTH_TOKEN, null);
    }

    /**
     * @return the remembered session token, "" when none was stored
     */
    public static String GetRememberedAuthToken(Context context) {
        return new SecurePreferences(context).getString(PreferenceKeys.REMEMBERED_AUTH_TOKEN, "");
    }

    /**
     * @return the MD5 hash of the UTF-8 text as lower-case hex
     */
    public static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /******************************************************************************************************

     ************************************************************* SETTINGS AND SYSTEM *********************
     ******************************************************************************************************/

    /**
     * Sets the language of the app: the default locale and the configuration of the given context
     * and of the application, so that activities started later use it too.
     */
    public static void setLocale(String language, Context context) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        updateLocale(context.getResources(), locale);
        updateLocale(context.getApplicationContext().getResources(), locale);
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static void registerOnSharedPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterOnSharedPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * @return true when the camera scanner should start by itself on scan screens
     */
    public static boolean autoScanOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_auto_scan_key), false);
    }

    /**
     * @return the "search all products" setting used by product lookups
     */
    public static boolean searchAllProducts(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_search_all_products_key), false);
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasIceCreamSandwitch() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isExternalSotrageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /******************************************************************************************************

     ************************************************************* KEYBOARD ********************************
     ******************************************************************************************************/

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses the code field and shows the keyboard for it. The keyboard is asked for once the
     * field is laid out, since a field not yet attached to the window gets none.
     */
    public static void focusCodeInput(final EditText codeInput, Activity activity) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        codeInput.requestFocus();
        codeInput.post(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(codeInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /******************************************************************************************************

     ************************************************************* CODES AND NUMBERS ***********************
     ******************************************************************************************************/

    /**
     * The hardware scanner types its data wrapped in square brackets, e.g. "[4770123456789]".
     *
     * @return the scanned code without the brackets
     */
    public static String RenbevanScanProduct(String scannedText) {
        return scannedText.substring(1, scannedText.length() - 1);
    }

    /**
     * Returns the quantity field's text, or "" while it does not parse as a number yet (such as
     * "." or "-"), so that callers treat it as they treat an empty field.
     */
    public static String quantityText(EditText quantityField) {
        String text = quantityField.getText().toString();
        try {
            new BigDecimal(text);
            return text;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Id of a sale order line for a product without a lot: the product id.
     */
    public static String RenbevanProductId(int productId) {
        return String.valueOf(productId);
    }

    /**
     * Id of a sale order line for a product lot: the lot id. It is sent as the line's ProductId,
     * which the web service resolves to the lot.
     */
    public static String RenbevanLotId(int lotId) {
        return String.valueOf(lotId);
    }

    /**
     * @return the number without trailing zeros and with a '.' separator, e.g. 2.0 gives "2" and
     * 2.50 gives "2.5"
     */
    public static String RenbevanDoubleFormater(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * @return done as a whole percentage of todo, 0 when there is nothing to do
     */
    public static int getOpenProductionTaskProgressPercentage(double quantityDone, double quantityTodo) {
        if (quantityTodo <= 0) {
            return 0;
        }
        return (int) Math.round(quantityDone * 100 / quantityTodo);
    }

    public static String getTechnologicalOperationTypeName(Context context, int technologicalOperationTypeId) {
        switch (technologicalOperationTypeId) {
            case 3:
                return context.getString(R.string.technological_operation_type_production);
            case 4:
                return context.getString(R.string.technological_operation_type_receive_to_warehouse);
            default:
                return context.getString(R.string.technological_operation_type_other, technologicalOperationTypeId);
        }
    }

    /**
     * Unpacks a compressed web service answer (ResultStatus.CR after Base64 decoding): gzip of the
     * UTF-8 JSON text.
     *
     * @return the JSON object, null when the data can not be read
     */
    public static JSONObject decompressJSON(byte[] compressed) {
        try (GZIPInputStream inputStream = new GZIPInputStream(new ByteArrayInputStream(compressed))) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return new JSONObject(outputStream.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            LogUtils.LOGE(TAG, "decompressJSON(): ERROR reading compressed data - " + e);
            return null;
        }
    }

    /******************************************************************************************************

     ************************************************************* DATES ***********************************
     ******************************************************************************************************/

    /**
     * Reads the digits of a web service date with the given pattern. Separators are skipped, so
     * "2015-03-14" reads like "20150314"; digits after the pattern are ignored.
     *
     * @return the date, null when there are too few digits or they are no valid date
     */
    private static Date parseWsDate(String wsDate, String pattern) {
        String digits = wsDate.replaceAll("[^0-9]", "");
        if (digits.length() < pattern.length()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        return format.parse(digits.substring(0, pattern.length()), new ParsePosition(0));
    }

    /**
     * Formats a web service date-time with dateTimePattern, or a date without time with
     * datePattern (when given). Other text is returned as it is.
     */
    private static String formatWsDate(String wsDate, String dateTimePattern, String datePattern) {
        Date date = parseWsDate(wsDate, WS_DATE_TIME_FORMAT);
        if (date != null) {
            return new SimpleDateFormat(dateTimePattern, Locale.US).format(date);
        }
        date = parseWsDate(wsDate, WS_DATE_FORMAT);
        if (date != null && datePattern != null) {
            return new SimpleDateFormat(datePattern, Locale.US).format(date);
        }
        return wsDate;
    }

    /**
     * @return e.g. "2015-03-14 15:30" for "201503141530", "2015-03-14" for "20150314"
     */
    public static String renbevanWsDateTimeToDateTime(String wsDateTime) {
        return formatWsDate(wsDateTime, DISPLAY_DATE_TIME_FORMAT, DISPLAY_DATE_FORMAT);
    }

    /**
     * @param type 1 date and time, 2 time of day only, 3 date only
     */
    public static String convertDate(String wsDate, int type) {
        switch (type) {
            case 2:
                return formatWsDate(wsDate, DISPLAY_TIME_FORMAT, null);
            case 3:
                return formatWsDate(wsDate, DISPLAY_DATE_FORMAT, DISPLAY_DATE_FORMAT);
            default:
                return renbevanWsDateTimeToDateTime(wsDate);
        }
    }

    /**
     * @return the days from the document date to the payment term date, e.g. "30"; the term as it
     * is when either is no date
     */
    public static String getTermDelay(String date, String term) {
        Date documentDate = parseWsDate(date, WS_DATE_FORMAT);
        Date termDate = parseWsDate(term, WS_DATE_FORMAT);
        if (documentDate == null || termDate == null) {
            return term;
        }
        // Rounded, so that a daylight saving change between the dates does not lose a day.
        return String.valueOf(Math.round((termDate.getTime() - documentDate.getTime()) / 86400000.0));
    }

    /**
     * @return the current local time as "yyyyMMddHHmmss", e.g. for file names
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * @return the web service date ("yyyyMMdd") of the day the given number of days before today
     */
    public static String getSpecifiedWsDate(String days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(days));
        return new SimpleDateFormat(WS_DATE_FORMAT, Locale.US).format(calendar.getTime());
    }

    /**
     * @return the web service date ("yyyyMMdd") of the day a week before today
     */
    public static String getLastWeeksDate() {
        return getSpecifiedWsDate("7");
    }
}
