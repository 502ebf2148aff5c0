/*
 * Holds 34 string constants named as fragment tags, one per screen of the modules: dashboard,
 * operations, returns, assembly, orders, production tasks, help, customers, events, warehouse
 * places and catalog. The class has no state or behaviour, and callers read its static fields
 * directly. All 34 values are distinct, so where the strings serve as lookup tags no two screens
 * can match the same one.
 */
package lt.renbevan.picker.constants;

/**
 * Only static final String fields, which Java inlines as literals into the classes that use them,
 * so a changed value takes effect there only after those classes are recompiled.
 */
public class FragmentTagConstants {
    public static final String MAIN_DASHBOARD_FRAGMENT_TAG = "main_dashboard_fragment_tag";
    public static final String OPERATION_FRAGMENT_TAG = "operation_fragment_tag";
    public static final String OPERATION_FIND_FRAGMENT_TAG = "operation_find_fragment_tag";
    public static final String RETURN_DETAILS_FRAGMENT_TAG = "return_details_fragment_tag";
    public static final String RETURN_ITEM_INFO_FRAGMENT_TAG = "return_item_info_fragment_tag";
    public static final String RETURN_CONFIRMATION_FRAGMENT_TAG = "return_confirmation_fragment_tag";
    public static final String ITEM_INFO_FRAGMENT_TAG = "item_info_fragment_tag";
    public static final String ASSEMBLE_MATERIAL_INFO_FRAGMENT_TAG = "assemble_material_info_fragment_tag";
    public static final String SCAN_ITEM_FRAGMENT_TAG = "scan_item_fragment_tag";
    public static final String SCAN_ASSEMBLE_PRODUCT_FRAGMENT_TAG = "scan_assemble_product_fragment_tag";
    public static final String OPERATION_LIST_FRAGMENT_TAG = "operation_list_fragment_tag";
    public static final String ASSEMBLE_PRODUCT_COUNT_FRAGMENT_TAG = "assemble_product_count_fragment_tag";
    public static final String ASSEMBLE_PRODUCT_FRAGMENT_TAG = "assemble_product_fragment_tag";
    public static final String ASSEMBLE_DETAILS_FRAGMENT_TAG = "assemble_details_fragment_tag";
    /**
     * The value ends in stocks although the name says STOCK, so a text search for the tag must use
     * the value as written.
     */
    public static final String PRODUCTS_LOTS_STOCK_FRAGMENT_TAG = "products_lots_stocks_fragment_tag";
    public static final String PRODUCT_LOTS_STOCK_INFO_TAG = "product_lots_stock_info_tag";
    public static final String ORDER_ITEM_INFO_FRAGMENT_TAG = "order_item_info_fragment_tag";
    public static final String ORDER_FRAGMENT_TAG = "order_fragment_tag";
    public static final String ORDER_CONFIRMATION_FRAGMENT_TAG = "order_confirmation_fragment_tag";
    public static final String OPEN_PRODUCTION_TASKS_LIST_FRAGMENT_TAG = "open_production_tasks_list_fragment_tag";
    public static final String OPEN_PRODUCTION_TASK_INFO_FRAGMENT_TAG = "open_production_task_info_fragment_tag";
    public static final String HELP_MAIN_HELP_FRAGMENT_TAG = "help_main_help_fragment_tag";
    public static final String HELP_ABOUT_FRAGMENT_TAG = "help_about_fragment_tag";
    public static final String HELP_SHOW_HELP_FRAGMENT_TAG = "help_show_help_fragment_tag";
    public static final String CUSTOMERS_LIST_FRAGMENT_TAG = "customers_list_fragment_tag";
    public static final String CUSTOMER_FRAGMENT_TAG = "customer_fragment_tag";
    public static final String FIND_CUSTOMER_FRAGMENT_TAG = "find_customer_fragment_tag";
    /**
     * Unlike most entries, neither this name nor its value ends in tag;
     * PRODUCT_CATALOG_LIST_FRAGMENT below has the same form.
     */
    public static final String CUSTOMERS_INFO_LIST_FRAGMENT = "customers_info_list_fragment";
    public static final String EVENTS_LIST_FRAGMENT_TAG = "events_list_fragment_tag";
    public static final String EVENTS_EVENT_FRAGMENT_TAG = "events_event_fragment_tag";
    public static final String WAREHOUSE_PLACE_FIND_FRAGMENT_TAG = "warehouse_place_find_fragment_tag";
    /**
     * The value puts change first while the name starts with WAREHOUSE_PLACE, so the name and
     * value share no common prefix when searched.
     */
    public static final String WAREHOUSE_PLACE_CHANGE_FRAGMENT_TAG = "change_warehouse_place_fragment_tag";
    public static final String PRODUCT_CATALOG_LIST_FRAGMENT = "product_catalog_list_fragment";
    public static final String SALE_PRODUCT_FOR_EDIT_LIST_FRAGMENT_TAG = "sale_product_for_edit_list_fragment_tag";
}
