/*
 * Holds fixed string labels for analytics events. CAT_ constants name the category, mostly a
 * screen or feature, and ACTION_ constants name what happened: a click, a scan or a result.
 */
package lt.renbevan.picker.constants;

public class AnalyticsConstants {
    public static final String CAT_LOGIN                = "Login";
    public static final String CAT_SETTINGS             = "Settings";
    public static final String CAT_IMAGES               = "Images";
    public static final String CAT_HELP                 = "Help";
    public static final String CAT_ASSEMBLE             = "Assemble";
    public static final String CAT_LICENSE              = "License";
    public static final String CAT_PRODUCT              = "Product info";
    public static final String CAT_ORDER                = "Order";
    public static final String CAT_CUSTOMER_LIST        = "Customer list";
    public static final String CAT_PRODUCT_CATALOG      = "Product catalog";
    /**
     * Values contain spaces and capitals and are sent as text, so changing one changes how events
     * are grouped in reports.
     */
    public static final String CAT_ON_WRONG_WS_RESULT   = "On wrong WS result";

    /**
     * Nothing here ties an action to a category; callers pair them freely.
     */
    public static final String ACTION_CLICK             = "Click";
    public static final String ACTION_SCAN              = "Scan";
    public static final String ACTION_RESULT            = "Result";
}
