/*
 * Central table of string keys for passing values between screens in Bundle and Intent extras. A
 * value arrives only if sender and receiver use the same key string.
 */
package lt.renbevan.picker.constants;

/**
 * Keys for Bundle and Intent extras. The string value is the key, so constants with equal values
 * address one entry: a value put under one is read, or overwritten, through the other. Keys
 * prefixed with lt.renbevan.pickerlight never equal the unprefixed ARG_ keys; for example,
 * CUSTOMER_ID and ARG_CUSTOMER_ID are different entries. Some values do not follow their constant
 * names, such as ARG_ITEM_UNIT_PRICE and ARG_DEFAULT_WAREHOUSE_PLACE, so always use the constant
 * rather than retyping the string.
 */
public class BundleConstants {
    public static final String LOGIN_NAME = "lt.renbevan.pickerlight.login_name";
    public static final String LOGIN_SURNAME = "lt.renbevan.pickerlight.login_surname";
    public static final String CUSTOMER_ID = "lt.renbevan.pickerlight.customer_id";
    public static final String CUSTOMER_INFO_NAME = "lt.renbevan.pickerlight.customer_info_name";
    public static final String CUSTOMER_IS_CUSTOMER_EDIT = "lt.renbevan.pickerlight.is_customer_edit";
    public static final String CUSTOMER_INFO_NEW_CUSTOMER_ADDED = "lt.renbevan.pickerlight.customer_info_new_customer_added";
    /**
     * EVENT_ID and EVENT_EVENT_ID share one value, so both name the same extra.
     */
    public static final String EVENT_ID = "lt.renbevan.pickerlight.event_id";
    public static final String EVENT_EVENT_ID = "lt.renbevan.pickerlight.event_id";
    public static final String ITEM_SELECTION_NO = "lt.renbevan.pickerlight.item_selection_no";
    public static final String ITEM_PRODUCT_ID = "lt.renbevan.pickerlight.item_product_id";

    /**
     * These photo keys differ in value from ARG_ITEM_IMAGES_IDS, VERSIONS and NOTES below, so a
     * value put under one set cannot be read through the other.
     */
    public static final String ITEM_PHOTOS_IDS = "lt.renbevan.pickerlight.item_photos_ids";
    public static final String ITEM_PHOTOS_VERSIONS = "lt.renbevan.pickerlight.item_photos_versions";
    public static final String ITEM_PHOTOS_NOTES = "lt.renbevan.pickerlight.item_photos_notes";

    public static final String EVENT_ITEM_DETAIL_ID = "lt.renbevan.pickerlight.event_item_detail_id";
    public static final String EVENT_ITEM_DETAIL_EVENTID = "lt.renbevan.pickerlight.event_item_detail_eventid";
    public static final String EVENT_ITEM_DETAIL_ORDERED_QUANTITY = "lt.renbevan.pickerlight.event_item_detail_ordered_quantity";
    /**
     * A separate entry from ARG_ITEM_DETAILS_CLASS_ACTION, since the values differ.
     */
    public static final String EVENT_ITEM_DETAIL_CLASS_ACTION = "lt.renbevan.pickerlight.event_item_detail_class_action";

    public static final String EVENT_ITEM_DETAIL_ITEM = "lt.renbevan.pickerlight.event_item_detail_item";

    /**
     * Unprefixed keys start here; from this point most names begin with ARG_.
     */
    public static final String ARG_EVENT_ITEM_QUANTITY = "event_item_quantity";
    public static final String ARG_EVENT_ITEM_CODE = "event_item_code";
    public static final String ARG_EVENTS_LIST = "events_list";
    public static final String ARG_EVENTS_EVENT_ID = "events_event_id";
    public static final String ARG_EVENTS_EVENT_CUSTOMER_ID = "events_event_customer_id";
    public static final String ARG_EVENTS_EVENT_IS_FOR_EDIT = "events_event_is_for_edit";
    /**
     * The plain value "id" is generic and clashes with any other key a screen might put under "id"
     * in the same Bundle.
     */
    public static final String ARG_ID = "id";
    public static final String ARG_PRODUCT_NAME = "product_name";
    public static final String ARG_PRODUCT_ID = "product_id";
    /**
     * ARG_PRODUCT_LOT_ID and ARG_LOT_ID share "product_lot_id".
     */
    public static final String ARG_PRODUCT_LOT_ID = "product_lot_id";
    public static final String ARG_LOT_ID = "product_lot_id";
    /**
     * ARG_ITEM_CODE and ARG_MATERIAL_CODE share "product_code", so a screen cannot carry an item
     * code and a material code at once.
     */
    public static final String ARG_ITEM_CODE = "product_code";
    public static final String ARG_MATERIAL_CODE = "product_code";
    /**
     * Shared with ARG_ASSEMBLE_MATERIAL_ITEM below.
     */
    public static final String ARG_ITEM_SALE_ORDER_ITEM = "item_sale_order_item";
    public static final String ARG_ITEM_DETAILS_INFO_ITEM = "item_details_info_item";
    public static final String ARG_ITEM_IMAGES_IDS = "item_images_ids";
    public static final String ARG_ITEM_IMAGES_VERSIONS = "item_images_versions";
    public static final String ARG_ITEM_IMAGES_NOTES = "item_images_notes";
    /**
     * These three detail keys are shared with the ARG_ASSEMBLE_MATERIAL_INFO_DETAIL keys, whereas
     * the ARG_ASSEMBLE_PRODUCT_DETAIL keys just below have values of their own.
     */
    public static final String ARG_ITEM_INFO_DETAIL_NAMES = "item_info_detail_names";
    public static final String ARG_ITEM_INFO_DETAIL_VALUES = "item_info_detail_values";
    public static final String ARG_ITEM_INFO_DETAIL_IMAGES = "item_info_detail_images";
    public static final String ARG_ASSEMBLE_PRODUCT_DETAIL_NAMES = "assemble_product_detail_names";
    public static final String ARG_ASSEMBLE_PRODUCT_DETAIL_VALUES = "assemble_product_detail_values";
    public static final String ARG_ASSEMBLE_PRODUCT_DETAIL_IMAGES = "assemble_product_detail_images";
    public static final String ARG_ITEM_DETAILS_CLASS_ACTION = "item_details_class_action";
    public static final String ARG_ITEM_DETAILS_ALREADY_ORDERED_QUANTITY = "item_details_already_ordered_quantity";
    /**
     * Note and minimum quantity are shared with ARG_ASSEMBLE_MATERIAL_NOTE and
     * ARG_ASSEMBLE_MATERIAL_MIN_QUANTITY.
     */
    public static final String ARG_ITEM_ORDER_NOTE = "item_order_note";
    public static final String ARG_ITEM_MIN_ORDER_QUANTITY = "item_min_order_quantity";
    public static final String ARG_ITEM_UNIT_PRICE = "item_unit_of_price";
    public static final String ARG_NEW_WHP_OBJECT = "new_whp_object";
    public static final String ARG_ASSEMBLE_PRODUCT_OBJECT = "assemble_product_object";
    /**
     * Same value as ARG_ITEM_SALE_ORDER_ITEM, so an assemble material item and a sale order item
     * occupy one entry.
     */
    public static final String ARG_ASSEMBLE_MATERIAL_ITEM = "item_sale_order_item";
    public static final String ARG_ASSEMBLE_MATERIAL_ID = "material_id";
    public static final String ARG_ASSEMBLE_MATERIAL_NAME = "material_name";
    public static final String ARG_ASSEMBLE_MATERIAL_NOTE = "item_order_note";
    public static final String ARG_ASSEMBLE_MATERIAL_MIN_QUANTITY = "item_min_order_quantity";
    public static final String ARG_ASSEMBLE_MATERIAL_INFO_DETAIL_NAMES = "item_info_detail_names";
    public static final String ARG_ASSEMBLE_MATERIAL_INFO_DETAIL_VALUES = "item_info_detail_values";
    public static final String ARG_ASSEMBLE_MATERIAL_INFO_DETAIL_IMAGES = "item_info_detail_images";
    /**
     * The assemble product id, code and name each have their own key, unlike the material keys
     * above.
     */
    public static final String ARG_ASSEMBLE_PRODUCT_ID = "assemble_product_id";
    public static final String ARG_ASSEMBLE_PRODUCT_CODE = "assemble_product_code";
    public static final String ARG_ASSEMBLE_PRODUCT_NAME = "assemble_product_name";
    public static final String ARG_ASSEMBLE_DOCUMENT_DATE_CREATED = "assemble_document_date_created";
    public static final String ARG_EVENT_MATERIALS_LIST = "event_materials_list";
    public static final String ARG_EVENT_GIFTS_LIST = "event_gifts_list";
    public static final String ARG_EVENT_ORDER_ITEMS_LIST = "event_order_items_list";

    /**
     * Separate keys for ids, document numbers, dates and customers, each carried as its own extra.
     */
    public static final String ARG_SALE_ORDER_FOR_EDIT_IDS = "sale_order_for_edit_ids";
    public static final String ARG_SALE_ORDER_FOR_EDIT_DOC_NOS = "sale_order_for_edit_doc_nos";
    public static final String ARG_SALE_ORDER_FOR_EDIT_DATES = "sale_order_for_edit_dates";
    public static final String ARG_SALE_ORDER_FOR_EDIT_CUSTOMERS = "sale_order_for_edit_customers";

    /**
     * The value omits "operation", which the other keys in this group include.
     */
    public static final String ARG_SALE_ORDER_OPERATION_CUSTOMER_ID = "sale_order_customer_id";
    public static final String ARG_SALE_ORDER_OPERATION_ITEMS = "sale_order_operation_items";
    public static final String ARG_SALE_ORDER_OPERATION_DEBTS = "sale_order_operation_debts";
    public static final String ARG_SALE_ORDER_OPERATION_ID = "sale_order_operation_id";
    public static final String ARG_SALE_ORDER_OPERATION_DOCUMENT = "sale_order_operation_document";
    public static final String ARG_SALE_ORDER_IS_SALE_ORDER = "sale_order_is_sale_order";

    public static final String ARG_CUSTOMERS_LIST_CODES = "customers_list_codes";
    public static final String ARG_CUSTOMERS_LIST_NAMES = "customers_list_names";
    public static final String ARG_CUSTOMERS_LIST_ADDRESSES = "customers_list_addresses";
    public static final String ARG_CUSTOMERS_LIST_IDS = "customers_list_ids";
    public static final String ARG_CUSTOMERS_LIST_CUSTOMERS = "customers_list_customers";

    /**
     * The customer's single fields travel as separate extras, while ARG_CUSTOMER_CUSTOMER carries
     * the whole object.
     */
    public static final String ARG_CUSTOMER_ID = "customer_id";
    public static final String ARG_CUSTOMER_CODE = "customer_code";
    public static final String ARG_CUSTOMER_NAME = "customer_name";
    public static final String ARG_CUSTOMER_ADDRESS = "customer_address";
    public static final String ARG_CUSTOMER_CITY = "customer_city";
    public static final String ARG_CUSTOMER_COUNTRY = "customer_country";

    /**
     * Distinct from ARG_CUSTOMERS_LIST_CUSTOMERS, which carries the list.
     */
    public static final String ARG_CUSTOMER_CUSTOMER = "customer_customer";

    public static final String ARG_CUSTOMERS_SEARCH_STRING = "customers_search_string";

    public static final String ARG_PRODUCTS_LOTS_STOCKS_LIST_IDS = "products_lots_stocks_list_ids";
    public static final String ARG_PRODUCTS_LOTS_STOCKS_LIST_BARCODES = "products_lots_stocks_list_barcodes";
    public static final String ARG_PRODUCTS_LOTS_STOCKS_LIST_DEFAULT_WHPS = "products_lots_stocks_list_default_whps";
    public static final String ARG_PRODUCTS_LOTS_STOCKS_LIST_STOCKS = "products_lots_stocks_list_stocks";

    /**
     * Unlike the CUSTOMER_ keys at the top, these have no package prefix, so the name alone does
     * not show which form a key has.
     */
    public static final String CUSTOMER_PAYMENT_TERMS = "customer_payment_terms";
    public static final String CUSTOMER_CUSTOMER_CLASSES = "customer_customer_classes";
    public static final String CUSTOMER_CITIES = "customer_cities";
    public static final String CUSTOMER_COUNTRIES = "customer_countries";
    public static final String CUSTOMER_DICOUNT_AGREEMENT_CATALOGS = "customer_discount_agreement_catalogs";
    public static final String CUSTOMER_INFO = "customer_info";
    public static final String CUSTOMER_DEBTS_CUSTOMER_ID = "customer_debts_customer_id";
    public static final String CUSTOMER_CONTACTS_CUSTOMER_ID = "customer_contacts_customer_id";

    /**
     * Production task keys, each with its own value.
     */
    public static final String ARG_OPEN_PRODUCTION_TASK_PROGRESSES = "open_production_task_progresses";
    public static final String ARG_OPEN_PRODUCTION_TASKS_PRODUCT_LOT_ID = "open_production_tasks_product_lot_id";
    public static final String ARG_OPEN_PRODUCTION_TASK_OBJECT = "open_production_task_object";
    public static final String ARG_OPEN_PRODUCTION_TASKS_TOT_ID = "open_production_tasks_tot_id";

    /**
     * Shares no value with the other keys, so only code using this constant can reach the entry.
     */
    public static final String ARG_DEFAULT_WAREHOUSE_PLACE = "default_warehouse_palce";

    public static final String IMAGE_GALLERY_TAKE_PHOTO_PATH = "image_gallery_take_photo_path";

    public static final String ARG_HELP_URL = "help_url";

    /**
     * CUSTOMER_CONTACTS, CUSTOMER_CONTACTS_CUSTOMER_ID and the edit flags are all different
     * entries.
     */
    public static final String CUSTOMER_CONTACTS = "customer_contacts";
    public static final String CUSTOMER_CONTACTS_IS_FOR_EDIT = "customer_contacts_is_for_edit";
    /**
     * A different entry from CUSTOMER_IS_CUSTOMER_EDIT and ARG_EVENTS_EVENT_IS_FOR_EDIT, since all
     * three values differ.
     */
    public static final String CUSTOMER_IS_FOR_EDIT = "customer_is_for_edit";
}
