/*
 * Endpoint paths for web service calls, grouped by feature: auth, CRM events, sale operations,
 * inventory, production (named assemble), sale orders, products, licence, images, production
 * tasks, customers, notes, produced products and default warehouse places. Every entry except
 * GET_LICENSE is a path starting with a slash, with no scheme or host, split between /Core/ and
 * /Modules/ services, so a caller has to join it to a host. The class holds only constants and no
 * state, and each value is the exact string requested, so editing one changes which endpoint is
 * reached.
 */
package lt.renbevan.picker.constants;

public class WSCallbacksURLs {
    //auth
    public static final String AUTH = "/Core/dgsAuth.svc/auth";
    public static final String GET_USER_PROFILE = "/Core/dgsAuth.svc/get_user_profile";
    /**
     * Despite the EVENTS prefix, this path is on the Core auth service rather than the CRM module
     * used by the other events entries.
     */
    public static final String EVENTS_REGISTER_LOCATION_HISTORY = "/Core/dgsAuth.svc/register_device_location_history";
    //events
    public static final String EVENTS_GET_EVENTS = "/Modules/dgsCRM.svc/get_events";
    public static final String EVENTS_GET_EVENT = "/Modules/dgsCRM.svc/get_event";
    public static final String EVENTS_MODIFY_EVENT = "/Modules/dgsCRM.svc/modify_event";
    public static final String EVENTS_GET_EVENT_TYPES = "/Modules/dgsCRM.svc/get_event_types";
    public static final String EVENTS_REGISTER_EVENT = "/Modules/dgsCRM.svc/register_event";
    /**
     * Same path as CUTOMERS_GET_DISCOUNT_AGREEMENT further down; the two are separate constants,
     * so editing one leaves the other pointing at the old path.
     */
    public static final String EVENTS_GET_DISCOUNT_AGREEMENT_CATALOGS = "/Modules/dgsCommon.svc/get_discount_agreemant_catalogs";
    /**
     * Same path as CUTOMERS_GET_PAYMENT_TERMS; both point at the shared Common service, not CRM.
     */
    public static final String EVENTS_GET_PAYMENT_TERMS = "/Modules/dgsCommon.svc/get_payment_terms";
    public static final String EVENT_GET_EVENT_GIFTS = "/Modules/dgsCRM.svc/get_event_gifts";
    /**
     * Stock lookups for events sit on the Products service, not CRM.
     */
    public static final String EVENT_GET_PERSON_PERSONAL_STOCK = "/Modules/dgsProducts.svc/get_person_personal_stock";
    public static final String EVENTS_REGISTER_EVENT_GIFT = "/Modules/dgsCRM.svc/register_event_gift";
    public static final String EVENTS_REMOVE_EVENT_GIFT = "/Modules/dgsCRM.svc/remove_event_gift";
    public static final String EVENTS_GET_PERSON_MATERIAL_STOCK = "/Modules/dgsProducts.svc/get_person_material_stock";
    public static final String EVENTS_REGISTER_EVENT_MATERIAL = "/Modules/dgsCRM.svc/register_event_material";
    public static final String EVENTS_GET_EVENT_MATERIALS = "/Modules/dgsCRM.svc/get_event_materials";
    public static final String EVENTS_REMOVE_EVENT_MATERIAL = "/Modules/dgsCRM.svc/remove_event_material";
    public static final String EVENTS_GET_EVENT_AVAILABLE_SALE_ORDER_ITEMS = "/Modules/dgsCRM.svc/get_event_available_sale_order_items";
    public static final String EVENTS_GET_EVENT_SALE_ORDER_ITEMS = "/Modules/dgsCRM.svc/get_event_sale_order_items";
    /**
     * The name ends in ITEMS, but the path registers a single sale_order_item; the REMOVE entry
     * below has the same form.
     */
    public static final String EVENTS_REGISTER_EVENT_SALE_ORDER_ITEMS = "/Modules/dgsCRM.svc/register_event_sale_order_item";
    public static final String EVENTS_REMOVE_EVENT_SALE_ORDER_ITEMS = "/Modules/dgsCRM.svc/remove_event_sale_order_item";
    public static final String EVENTS_ACTIVATE_EVENT = "/Modules/dgsCRM.svc/activate_event";
    public static final String EVENTS_FINISH_EVENT = "/Modules/dgsCRM.svc/finish_event";
    public static final String EVENTS_GET_ACTIVE_EVENT = "/Modules/dgsCRM.svc/get_active_event";

    //operations
    public static final String FIND_PRODUCT = "/Modules/dgsProducts.svc/find_product";
    public static final String GET_SALE_ORDER = "/Modules/dgsOperations.svc/get_sale_order";
    public static final String GET_SALE = "/Modules/dgsOperations.svc/get_sale";
    public static final String GET_SALE_ITEMS = "/Modules/dgsOperations.svc/get_sale_Items";
    public static final String GET_SALE_ORDER_ITEMS = "/Modules/dgsOperations.svc/get_sale_order_Items";
    /**
     * The name is singular, but the path asks for sale_orders_for_edit in the plural.
     */
    public static final String GET_SALE_ORDER_FOR_EDIT = "/Modules/dgsOperations.svc/get_sale_orders_for_edit";
    public static final String GET_SALES_FOR_EDIT = "/Modules/dgsOperations.svc/get_sales_for_edit";
    //inventory
    public static final String FIND_WAREHOUSE_PLACE = "/Modules/dgsWarehouseLogistics.svc/find_whp";
    public static final String GET_PRODUCTS_LOTS_STOCKS = "/Modules/dgsProducts.svc/get_products_lots_stock";
    //assemble
    public static final String FIND_ASSEMBLE_PRODUCT = "/Modules/dgsOperations.svc/find_product_for_production";
    public static final String REGISTER_ASSEMBLE_MATERIAL = "/Modules/dgsOperations.svc/register_production_material_item";
    public static final String REMOVE_ASSEMBLE_MATERIAL = "/Modules/dgsOperations.svc/remove_production_material_item";
    public static final String INIT_ASSEMBLE = "/Modules/dgsOperations.svc/init_production";
    public static final String GET_ACTIVE_ASSEMBLE = "/Modules/dgsOperations.svc/get_active_production";
    public static final String GET_ACTIVE_ASSEMBLE_ITEMS = "/Modules/dgsOperations.svc/get_active_production_items";
    /**
     * The name is spelled ASSEBLE, and references must use it exactly so.
     */
    public static final String COMMIT_ACTIVE_ASSEBLE = "/Modules/dgsOperations.svc/commit_active_production";

    //order
    public static final String FIND_ORDER_PRODUCT = "/Modules/dgsOperations.svc/find_product_for_sale_order";
    public static final String REGISTER_SALE_ORDER_ITEM = "/Modules/dgsOperations.svc/register_sale_order_item";
    public static final String REMOVE_SALE_ORDER_ITEM = "/Modules/dgsOperations.svc/remove_sale_order_item";
    public static final String INIT_ORDER = "/Modules/dgsOperations.svc/init_sale_order";
    public static final String COMMIT_ACTIVE_ORDER = "/Modules/dgsOperations.svc/commit_active_sale_order";
    public static final String GET_ACTIVE_ORDER = "/Modules/dgsOperations.svc/get_active_sale_order";
    public static final String GET_ACTIVE_SALES_ORDER_ITEMS = "/Modules/dgsOperations.svc/get_active_sale_order_items";

    public static final String GET_PRODUCTS = "/Modules/dgsProducts.svc/get_products";
    /**
     * Unlike every other entry, this is a full absolute address with its own scheme and host, so
     * prefixing a host to it, as the relative paths need, would produce a malformed address.
     */
    public static final String GET_LICENSE = "http://license.example/WS/AppsApiServiceRF/appsApiServiceRF.svc/get_license";
    //images
    public static final String GET_IMAGE = "/Core/dgsFiles.svc/get_image_content";
    public static final String ADD_IMAGE = "/Core/dgsFiles.svc/add_file_content";
    public static final String UPDATE_IMAGE = "/Core/dgsFiles.svc/update_file_content";
    //open production tasks
    public static final String GET_OPEN_PRODUCTION_TASKS = "/Modules/dgsOperations.svc/get_open_production_tasks";
    public static final String GET_OPEN_PRODUCTION_TASKS_INFO = "/Modules/dgsOperations.svc/get_production_tasks_info";
    public static final String REGISTER_OPEN_PRODUCTION_TASK_PROGRESS = "/Modules/dgsOperations.svc/register_production_tasks_progress";
    //customers
    public static final String FIND_CUSTOMER = "/Modules/dgsCustomers.svc/get_customers";
    /**
     * The CUTOMERS spelling runs through CUTOMERS_REGISTER_CUSTOMER; the later customer names use
     * CUSTOMER instead.
     */
    public static final String CUTOMERS_GET_CLASSES = "/Modules/dgsCustomers.svc/get_customer_classes";
    public static final String CUTOMERS_GET_CITIES = "/Modules/dgsCommon.svc/get_cities";
    public static final String CUTOMERS_GET_PAYMENT_TERMS = "/Modules/dgsCommon.svc/get_payment_terms";
    public static final String CUTOMERS_GET_DISCOUNT_AGREEMENT = "/Modules/dgsCommon.svc/get_discount_agreemant_catalogs";
    public static final String CUTOMERS_GET_COUNTRIES = "/Modules/dgsCommon.svc/get_countries";
    public static final String CUTOMERS_REGISTER_CUSTOMER = "/Modules/dgsCustomers.svc/register_customer";
    public static final String GET_CUSTOMER_LIST = "/Modules/dgsCustomers.svc/get_customer_list";
    public static final String CUSTOMER_GET_CUSTOMER_INFO = "/Modules/dgsCustomers.svc/get_customer";
    public static final String CUSTOMER_GET_CUSTOMER_CONTACT_INFO = "/Modules/dgsCustomers.svc/get_customer_contacts";
    public static final String GET_CUSTOMER_DEBTS = "/Modules/dgsCustomers.svc/get_customer_debts";
    public static final String CUSTOMER_REGISTER_CUSTOMER_CONTACT = "/Modules/dgsCustomers.svc/register_customer_contact";
    public static final String CUSTOMER_MODIFY = "/Modules/dgsCustomers.svc/modify_customer";
    public static final String CUSTOMER_CONTACT_MODIFY = "/Modules/dgsCustomers.svc/modify_customer_contact";
    //notes
    public static final String NOTES_GET = "/Core/dgsFiles.svc/get_notes";
    public static final String NOTES_MODIFY = "/Core/dgsFiles.svc/modify_note";
    public static final String NOTES_REGISTER = "/Core/dgsFiles.svc/register_note";
    //change of products produced
    public static final String FIND_PRODUCTS_PRODUCED = "/Modules/dgsProductsLotsStock.svc/get_products_produced";
    public static final String CHANGE_PRODUCTS_PRODUCED = "/Modules/dgsProductsLotsStock.svc/set_products_produced";
    //change of default warehouse places of product lots
    public static final String CHANGE_WAREHOUSE_PLACE = "/Modules/dgsProducts.svc/set_product_lot_default_whp";

}
