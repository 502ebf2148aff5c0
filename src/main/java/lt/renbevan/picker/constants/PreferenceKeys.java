/*
 * String keys named as preferences for login state, the auth token and licence details, including
 * one validity entry per module: core, production, info, order, inventory, receive and relocate.
 * If a value is changed, anything already saved under the old string is no longer found through
 * that key.
 */
package lt.renbevan.picker.constants;

public class PreferenceKeys {
    public static final String LOGIN_REMEMBER_SET = "login_set";
    /**
     * The remembered token is kept under saved_auth_token, separate from AUTH_TOKEN's auth_token,
     * so the two never overwrite each other.
     */
    public static final String REMEMBERED_AUTH_TOKEN = "saved_auth_token";
    public static final String AUTH_TOKEN = "auth_token";

    public static final String LICENSE_USERNAME = "license_username";
    public static final String LICENSE_PASSWORD = "license_password";
    public static final String LICENSE_REMEBER_SET = "license_remember_set";
    public static final String LICENSE_APP_NAME = "license_app_name";
    public static final String LICENSE_ISSUED_STATUS = "license_issued_status";
    public static final String LICENSE_ISSUED_TO = "license_issued_to";
    public static final String LICENSE_APP_SETTINGS_WS_URL = "license_app_settings_ws_url";
    public static final String LICENSE_MODULES_CORE_VALIDITY = "license_modules_core_validity";
    public static final String LICENSE_MODULES_PRODUCTION_VALIDITY = "license_modules_production_validity";
    /**
     * The value reads product_info although the name says only INFO; lookups go by the value.
     */
    public static final String LICENSE_MODULES_INFO_VALIDITY = "license_modules_product_info_validity";
    public static final String LICENSE_MODULES_ORDER_VALIDITY = "license_modules_order_validity";
    public static final String LICENSE_MODULES_INVENTORY_VALIDITY = "license_modules_inventory_validity";
    public static final String LICENSE_MODULES_RECEIVE_VALIDITY = "license_modules_receive_validity";
    public static final String LICENSE_MODULES_RELOCATE_VALIDITY = "license_modules_relocate_validity";
}
