/*
 * Holds string constants, nearly all capitalized key texts such as "Id", "Name", "Document" and
 * "Quantity", plus four int constants, grouped by comment into areas such as licensing, products,
 * assembly, orders, customers, events, notes and production. Nothing here runs or keeps state:
 * every field is a public static final value with a literal initializer, so the Java compiler
 * treats it as a compile-time constant and copies its value into each class that reads it. Many
 * fields hold identical text, so the field a caller picks records intent but does not change the
 * text used. Editing a value affects only code that names that field, and only once that code is
 * recompiled.
 */
package lt.renbevan.picker.constants;

/**
 * Declares fields only, with no methods and no instance state, so callers read every member
 * statically as WSJSONConstants.NAME and never need an object of this class.
 */
public class WSJSONConstants {

    public static final String RESULT_STATUS = "ResultStatus";
    public static final String HC = "HC";
    /**
     * The field name and its two-letter value "CR" share no wording, so searching sample payloads
     * for the field name finds nothing; search for the value instead.
     */
    public static final String COMPRESSED = "CR";
    public static final String ERROR_MSG = "Msg";
    /**
     * ID, CODE and NAME hold the same texts as dozens of later fields, such as PRODUCT_ID,
     * ORDER_ITEM_CODE and ITEM_GROUP_NAME. Equal string literals are interned, so those fields
     * even refer to one String object, yet changing this line changes none of them.
     */
    public static final String ID = "Id";
    public static final String CODE = "Code";
    public static final String NAME = "Name";

    public static final String PROFILE_AVATAR = "AvatarBase64";
    /**
     * PROFILE_NAME repeats the text of NAME, and PROFILE_SURNAME holds the same "Surname" as the
     * contact and event-contact surname fields, so profile, contact and event code compare against
     * the same texts.
     */
    public static final String PROFILE_NAME = "Name";
    public static final String PROFILE_SURNAME = "Surname";

    public static final String LOGIN_SESSION = "Session";
    /**
     * LOGIN_SESSION_ID is another "Id"; its text alone cannot tell it apart from any other id
     * field, only the field name can.
     */
    public static final String LOGIN_SESSION_ID = "Id";

    public static final String LICENSE = "License";
    public static final String LICENSE_MODULES = "Modules";
    public static final String LICENSE_MODULE = "Module";
    public static final String LICENSE_MODULE_ID = "Id";
    /**
     * All seven module id values share the prefix "PickerLDr-" and differ only after it.
     * String.equals is case-sensitive and exact, so "PickerLDr-order" would not match
     * LICENSE_MODULE_ID_ORDER; a new module value has to be spelled to the character.
     */
    public static final String LICENSE_MODULE_ID_CORE = "PickerLDr-Core";
    public static final String LICENSE_MODULE_ID_ORDER = "PickerLDr-Order";
    public static final String LICENSE_MODULE_ID_RELOCATE = "PickerLDr-Reloc";
    public static final String LICENSE_MODULE_ID_RECEIVE = "PickerLDr-Receive";
    public static final String LICENSE_MODULE_ID_INFO = "PickerLDr-ProdInfo";
    public static final String LICENSE_MODULE_ID_PRODUCTION = "PickerLDr-Production";
    public static final String LICENSE_MODULE_ID_INVENTOR = "PickerLDr-Inventor";
    public static final String LICENSE_MODULE_NAME = "Name";
    public static final String LICENSE_MODULES_VALIDITY = "Validity";
    public static final String LICENSE_APP = "App";
    public static final String LICENSE_APP_NAME = "Name";
    public static final String LICENSE_APP_SETTINGS = "Settings";
    public static final String LICENSE_APP_SETTINGS_ID = "Id";
    public static final String LICENSE_APP_SETTINGS_VALUE = "Value";
    /**
     * This setting id starts with "PickerLight-" rather than the "PickerLDr-" of the module ids
     * and contains an underscore, so it cannot be built from the module prefix and is matched only
     * as the whole literal.
     */
    public static final String LICENSE_APP_SETTINGS_WS_URL_ID = "PickerLight-api_url";
    public static final String LICENSE_ISSUED = "Issued";
    public static final String LICENSE_ISSUED_STATUS = "Status";
    public static final String LICENSE_ISSUED_STATUS_DESCRIPTION = "StatusDescription";
    /**
     * Unlike the capitalized key texts around it, this value is the lowercase word "ok"; with
     * equals, a text of "OK" or "Ok" does not match it.
     */
    public static final String LICENSE_ISSUED_STATUS_POSITIVE = "ok";
    public static final String LICENSE_ISSUED_TO = "IssuedTo";

    // Product
    public static final String PRODUCT = "Product";
    public static final String PRODUCT_ID = "Id";
    public static final String PRODUCT_NAME = "Name";
    public static final String PRODUCT_FILES = "Files";
    public static final String PRODUCT_FILES_ID = "Id";
    public static final String PRODUCT_FILES_VERSION = "Version";
    public static final String PRODUCT_FILES_NOTE = "Note";
    public static final String PRODUCT_INFOS = "Infos";
    public static final String PRODUCT_INFOS_NAME = "Name";
    public static final String PRODUCT_INFOS_VALUE = "Value";
    public static final String PRODUCT_INFOS_IMG_ID = "ImageId";
    public static final String PRODUCT_LOT = "ProductLot";
    public static final String PRODUCT_LOT_ID = "Id";
    /**
     * "DefaultWhp" is also the value of ASSEMBLE_PRODUCT_WHP and PRODUCTS_LOTS_STOCKS_DEFAULT_WHP,
     * even though one of those names drops the word DEFAULT.
     */
    public static final String PRODUCT_LOT_DEFAULT_WHP = "DefaultWhp";

    // Assemble
    public static final String ASSEMBLE_PRODUCT = "Product";
    public static final String ASSEMBLE_PRODUCT_ID = "Id";
    public static final String ASSEMBLE_PRODUCT_CODE = "Code";
    public static final String ASSEMBLE_PRODUCT_NAME = "Name";
    public static final String ASSEMBLE_PRODUCT_WHP = "DefaultWhp";
    public static final String ASSEMBLE_PRODUCT_BARCODE = "Barcode";
    public static final String ASSEMBLE_PRODUCT_MOQ = "MOQ";
    /**
     * These two are ints, not key texts, so they cannot stand in for a string key. Their values
     * differ (2 and 3), which keeps the two lookups apart; like the strings, each is inlined into
     * the classes that read it.
     */
    public static final int ASSEMBLE_PRODUCT_LOOKUP_ID_MAIN_ITEM = 2;
    public static final int ASSEMBLE_PRODUCT_LOOKUP_ID_MATERIALS = 3; // materials
    /**
     * The field name speaks of a sale order, but the value is "ActiveDocument", the same text as
     * ORDER_ITEM_SALE_ORDER, ASSEMBLE_MATERIAL_ASSEMBLE_DOCUMENT, SALE_ORDER_ITEMS_ACTIVE_DOCUMENT
     * and the event active-document fields.
     */
    public static final String ASSEMBLE_ITEM_SALE_ORDER = "ActiveDocument";
    public static final String ASSEMBLE_ITEM_SALE_ORDER_QUANTITY = "Quantity";
    public static final String ASSEMBLE_PRODUCT_INFOS = "Infos";
    public static final String ASSEMBLE_PRODUCT_INFOS_NAME = "Name";
    public static final String ASSEMBLE_PRODUCT_INFOS_VALUE = "Value";
    public static final String ASSEMBLE_PRODUCT_INFOS_IMG_ID = "ImageId";
    /**
     * "Document" is shared with ORDER_DOCUMENT, SALE_ORDER_DOCUMENT, SALE_ORDER_DEBTS_DOCUMENT and
     * OPEN_PRODUCTION_TASKS_INFO_DOCUMENT.
     */
    public static final String ASSEMBLE_DOCUMENT = "Document";
    public static final String ASSEMBLE_DOCUMENT_ID = "Id";
    public static final String ASSEMBLE_DOCUMENT_PRODUCT = "Product";
    public static final String ASSEMBLE_DOCUMENT_PRODUCT_ID = "Id";
    public static final String ASSEMBLE_DOCUMENT_PRODUCT_CODE = "Code";
    public static final String ASSEMBLE_DOCUMENT_PRODUCT_NAME = "Name";
    public static final String ASSEMBLE_DOCUMENT_MAIN_PRODUCT_ITEM = "MainProductItem";
    /**
     * ASSEMBLE_DATE_CREATED and ORDER_DOCUMENT_DATE_CREATED both hold "Created", which differs
     * from the plain "Date" of ORDER_DOCUMENT_DATE.
     */
    public static final String ASSEMBLE_DATE_CREATED = "Created";
    public static final String ASSEMBLE_ITEMS = "Items";
    public static final String ASSEMBLE_ITEM_ID = "Id";
    public static final String ASSEMBLE_ITEM_CODE = "Code";
    public static final String ASSEMBLE_ITEM_NAME = "Name";
    public static final String ASSEMBLE_ITEM_BARCODE = "Barcode";
    /**
     * Unit fields use the mixed-case text "UoM" here and in every other group; equals would not
     * match "UOM" or "Uom".
     */
    public static final String ASSEMBLE_ITEM_UNITS = "UoM";
    /**
     * The "Pricing", "Final" and "Currency" trio appears with the same texts under ORDER_ITEM_ and
     * SALE_ORDER_ITEMS_; ITEM_PRODUCT_ and EVENTS_ORDER_ add a "Base" text to it.
     */
    public static final String ASSEMBLE_ITEM_PRICING = "Pricing";
    public static final String ASSEMBLE_ITEM_PRICING_FINAL = "Final";
    public static final String ASSEMBLE_ITEM_PRICING_CURRENCY = "Currency";
    /**
     * The material fields use the same "Product" text as the assembled product fields, so only the
     * field names separate material keys from product keys.
     */
    public static final String ASSEMBLE_MATERIAL = "Product";
    public static final String ASSEMBLE_MATERIAL_ID = "Id";
    public static final String ASSEMBLE_MATERIAL_CODE = "Code";
    public static final String ASSEMBLE_MATERIAL_NAME = "Name";
    public static final String ASSEMBLE_MATERIAL_UOM = "UoM";
    public static final String ASSEMBLE_MATERIAL_MOQ = "MOQ";
    public static final String ASSEMBLE_MATERIAL_BARCODE = "Barcode";
    public static final String ASSEMBLE_MATERIAL_ASSEMBLE_DOCUMENT = "ActiveDocument";
    public static final String ASSEMBLE_MATERIAL_ASSEMBLE_DOCUMENT_QUANTITY = "Quantity";
    public static final String ASSEMBLE_MATERIAL_ASSEMBLE_DOCUMENT_NOTE = "Note";
    public static final String ASSEMBLE_MATERIAL_INFOS = "Infos";
    public static final String ASSEMBLE_MATERIAL_INFOS_NAME = "Name";
    public static final String ASSEMBLE_MATERIAL_INFOS_VALUE = "Value";
    public static final String ASSEMBLE_MATERIAL_INFOS_IMG_ID = "ImageId";

    // Orders
    public static final String ORDER_DOCUMENT = "Document";
    public static final String ORDER_DOCUMENT_ID = "Id";
    /**
     * Document numbers use "DocNo", the same text as SALE_ORDER_DEBTS_DOCUMENT_DOCNO and
     * SALE_ORDER_FOR_EDIT_DOC_NO; "DocBarcode" in the production group is a separate text.
     */
    public static final String ORDER_DOCUMENT_NUMBER = "DocNo";
    public static final String ORDER_DOCUMENT_DATE = "Date";
    public static final String ORDER_DOCUMENT_DATE_CREATED = "Created";
    /**
     * "RecVersion" is shared with ORDER_CUSTOMER_REC_VERSION and EVENTS_EVENTTYPES_VERSION, and is
     * a different text from the "Version" held by FILE_VERSION and the file-version fields.
     */
    public static final String ORDER_DOCUMENT_REC_VERSION = "RecVersion";
    public static final String ORDER_DOCUMENT_AMOUNTS = "Amounts";
    /**
     * "DeliverTo" appears only in this field, so no other constant can be substituted for it.
     */
    public static final String DELIVER_TO = "DeliverTo";
    public static final String SALE_ORDER_DOCUMENT = "Document";
    public static final String SALE_ORDER_DOCUMENT_ID = "Id";
    public static final String SALE_ORDER_DOCUMENT_DATE = "Date";
    public static final String SALE_ORDER_DOCUMENT_CUSTOMER = "Customer";
    public static final String SALE_ORDER_DOCUMENT_CUSTOMER_ID = "Id";
    public static final String SALE_ORDER_DOCUMENT_CUSTOMER_CODE = "Code";
    public static final String SALE_ORDER_DOCUMENT_CUSTOMER_NAME = "Name";
    public static final String SALE_ORDER_DOCUMENT_CUSTOMER_ADDRESS = "Address";
    /**
     * A field and the field whose name ends in _ADDRESS_ADDRESS both hold "Address"; the same
     * pairing repeats in the order-customer, find-customer, new-customer, event and edit groups.
     */
    public static final String SALE_ORDER_DOCUMENT_CUSTOMER_ADDRESS_ADDRESS = "Address";
    public static final String SALE_ORDER_DOCUMENT_CUSTOMER_ADDRESS_CITY = "City";
    public static final String SALE_ORDER_DOCUMENT_CUSTOMER_ADDRESS_CITY_NAME = "Name";
    /**
     * "AddressFull" is a separate text from "Address"; the two never match each other through
     * equals.
     */
    public static final String SALE_ORDER_DOCUMENT_CUSTOMER_ADDRESS_FULL = "AddressFull";
    public static final String SALE_ORDER_DOCUMENT_NOTE = "Note";
    public static final String SALE_ORDER_DOCUMENT_STATE = "State";
    public static final String SALE_ORDER_DOCUMENT_STATE_NAME = "Name";
    public static final String SALE_ORDER_DOCUMENT_ITEM_COUNT = "ItemCount";
    public static final String SALE_ORDER_DOCUMENT_DEBT = "Debt";
    /**
     * An int placed among the order key texts; being a compile-time constant, changing it does
     * nothing for already compiled readers until they are rebuilt.
     */
    public static final int ORDER_ORIGIN_ID = 20;

    public static final String ORDER_CUSTOMER = "Customer";
    public static final String ORDER_CUSTOMER_ID = "Id";
    public static final String ORDER_CUSTOMER_REC_VERSION = "RecVersion";
    public static final String ORDER_CUSTOMER_CODE = "Code";
    public static final String ORDER_CUSTOMER_NAME = "Name";
    public static final String ORDER_CUSTOMER_COMPANY_CODE = "CompanyCode";
    /**
     * "VATNo" is also the value of CUSTOMER_CUSTOMER_VAT_NO; the capital letters must match
     * exactly for equals to succeed.
     */
    public static final String ORDER_CUSTOMER_VAT = "VATNo";
    public static final String ORDER_CUSTOMER_ADDRESS = "Address";
    public static final String ORDER_CUSTOMER_ADDRESS_ADDRESS = "Address";
    public static final String ORDER_CUSTOMER_ADDRESS_CITY = "City";
    public static final String ORDER_CUSTOMER_ADDRESS_CITY_ID = "Id";
    public static final String ORDER_CUSTOMER_ADDRESS_CITY_NAME = "Name";
    public static final String ORDER_CUSTOMER_ADDRESS_CITY_CODE = "Code";
    public static final String ORDER_CUSTOMER_ADDRESS_COUNTRY = "Country";
    public static final String ORDER_CUSTOMER_ADDRESS_COUNTRY_ID = "Id";
    public static final String ORDER_CUSTOMER_ADDRESS_COUNTRY_NAME = "Name";
    public static final String ORDER_CUSTOMER_ADDRESS_COUNTRY_CODE = "Code";
    public static final String ORDER_CUSTOMER_ADDRESS_FULL = "AddressFull";
    public static final String ORDER_CUSTOMER_PHONE = "Phone";
    /**
     * The email text is "EMail" with a capital M here and in the new-customer address and contact
     * groups; a text of "Email" would not match any of them.
     */
    public static final String ORDER_CUSTOMER_EMAIL = "EMail";

    public static final String ORDER_ITEMS = "Items";
    public static final String ORDER_ITEM_ID = "Id";
    public static final String ORDER_ITEM_CODE = "Code";
    public static final String ORDER_ITEM_NAME = "Name";
    public static final String ORDER_ITEM_BARCODE = "Barcode";
    public static final String ORDER_ITEM_UNITS = "UoM";
    public static final String ORDER_ITEM_PRICING = "Pricing";
    public static final String ORDER_ITEM_PRICING_FINAL = "Final";
    public static final String ORDER_ITEM_PRICING_CURRENCY = "Currency";

    public static final String ORDER_ITEM_SALE_ORDER = "ActiveDocument";
    public static final String ORDER_ITEM_SALE_ORDER_QUANTITY = "Quantity";

    /**
     * "ProductLot" is also the value of PRODUCT_LOT and ORDER_PRODUCT_SALE_ORDER_PRODUCT_LOT.
     */
    public static final String ORDER_ITEM_SALE_ORDER_PRODUCT_LOT = "ProductLot";
    public static final String ORDER_ITEM_SALE_ORDER_PRODUCT_LOT_ID = "Id";

    public static final String ORDER_PRODUCT = "Product";
    public static final String ORDER_PRODUCT_ID = "Id";
    public static final String ORDER_PRODUCT_CODE = "Code";
    public static final String ORDER_PRODUCT_NAME = "Name";
    public static final String ORDER_PRODUCT_BARCODE = "Barcode";
    public static final String ORDER_PRODUCT_MOQ = "MOQ";
    public static final String ORDER_PRODUCT_UOM = "UoM";

    public static final String ORDER_PRODUCT_FILES = "Files";
    public static final String ORDER_PRODUCT_FILES_ID = "Id";
    public static final String ORDER_PRODUCT_FILES_VERSION = "Version";
    public static final String ORDER_PRODUCT_FILES_NOTE = "Note";

    public static final String ORDER_PRODUCT_INFOS = "Infos";
    public static final String ORDER_PRODUCT_INFOS_NAME = "Name";
    public static final String ORDER_PRODUCT_INFOS_VALUE = "Value";
    public static final String ORDER_PRODUCT_INFOS_IMG_ID = "ImageId";

    public static final String ORDER_PRODUCT_PRICING = "Pricing";
    public static final String ORDER_PRODUCT_PRICING_FINAL = "Final";

    public static final String ORDER_PRODUCT_SALE_ORDER = "ActiveDocument";
    public static final String ORDER_PRODUCT_SALE_ORDER_QUANTITY = "Quantity";
    /**
     * "Note" recurs across products, materials, sale orders, customers and notes; NOTES_NOTES
     * differs from these, being the plural "Notes".
     */
    public static final String ORDER_PRODUCT_SALE_ORDER_NOTE = "Note";

    public static final String ORDER_PRODUCT_SALE_ORDER_PRODUCT_LOT = "ProductLot";
    public static final String ORDER_PRODUCT_SALE_ORDER_PRODUCT_LOT_ID = "Id";

    public static final String SALE_ORDER_ITEMS = "Items";
    public static final String SALE_ORDER_ITEMS_ID = "Id";
    public static final String SALE_ORDER_ITEMS_CODE = "Code";
    public static final String SALE_ORDER_ITEMS_NAME = "Name";
    public static final String SALE_ORDER_ITEMS_BARCODE = "Barcode";
    public static final String SALE_ORDER_ITEMS_UOM = "UoM";
    public static final String SALE_ORDER_ITEMS_PRICING = "Pricing";
    public static final String SALE_ORDER_ITEMS_PRICING_FINAL = "Final";
    public static final String SALE_ORDER_ITEMS_PRICING_CURRENCY = "Currency";
    public static final String SALE_ORDER_ITEMS_ACTIVE_DOCUMENT = "ActiveDocument";
    public static final String SALE_ORDER_ITEMS_ACTIVE_DOCUMENT_QUANTITY = "Quantity";
    /**
     * "WhlInfo" and "Quantity_Out" are the only key texts in the order groups with a lowercase run
     * after a capital and, in the second, an underscore, so neither can be formed by joining other
     * constants.
     */
    public static final String SALE_ORDER_ITEMS_ACTIVE_DOCUMENT_WHLINFO = "WhlInfo";
    public static final String SALE_ORDER_ITEMS_ACTIVE_DOCUMENT_WHLINFO_QOUT = "Quantity_Out";

    /**
     * "Debts" is plural, while SALE_ORDER_DEBTS_PAYMENT_DEBT and SALE_ORDER_DOCUMENT_DEBT both
     * hold the singular "Debt".
     */
    public static final String SALE_ORDER_DEBTS = "Debts";
    public static final String SALE_ORDER_DEBTS_AMOUNTS = "Amounts";
    public static final String SALE_ORDER_DEBTS_AMOUNTS_CURRENCY = "Currency";
    public static final String SALE_ORDER_DEBTS_DOCUMENT = "Document";
    public static final String SALE_ORDER_DEBTS_DOCUMENT_DOCID = "Id";
    public static final String SALE_ORDER_DEBTS_DOCUMENT_DOCNO = "DocNo";
    public static final String SALE_ORDER_DEBTS_DOCUMENT_DATE = "Date";
    public static final String SALE_ORDER_DEBTS_PAYMENT = "Payment";
    public static final String SALE_ORDER_DEBTS_PAYMENT_DEBT = "Debt";
    /**
     * "DebtDelayDays" is a different text from CUSTOMER_PAYMENT_TERMS_DELAY_IN_DAYS
     * ("DelayInDays"), though both names speak of delay in days.
     */
    public static final String SALE_ORDER_DEBTS_PAYMENT_DEBTDELAYDAYS = "DebtDelayDays";
    public static final String SALE_ORDER_DEBTS_PAYMENT_TERM = "Term";

    //PRODUCTS_STOCKS
    public static final String PRODUCTS_LOTS_STOCKS = "Stock";
    public static final String PRODUCTS_LOTS_STOCKS_ID = "Id";
    public static final String PRODUCTS_LOTS_STOCKS_BARCODE = "Barcode";
    public static final String PRODUCTS_LOTS_STOCKS_DEFAULT_WHP = "DefaultWhp";
    public static final String PRODUCTS_LOTS_STOCKS_STOCK = "Stock";

    //Location
    public static final String LOCATION_LOCATIONS = "Locations";
    public static final String LOCATION_LOCATION_INFO = "Info";
    public static final String LOCATION_LOCATION_REF = "Ref";
    public static final String LOCATION_LOCATION_SID = "SId";
    public static final String LOCATION_LOCATION_TIME = "Time";
    public static final String LOCATION_LOCATION_GPS = "GPS";
    /**
     * "La" and "Lo" reappear as CUSTOMER_CUSTOMER_ADDRESS_GPS_LA and _LO, declared there in the
     * opposite order; the order of declarations has no effect on their values.
     */
    public static final String LOCATION_LOCATION_GPS_LA = "La";
    public static final String LOCATION_LOCATION_GPS_LO = "Lo";
    public static final String LOCATION_LOCATION_DEF = "Def";

    //Whareouse Place
    public static final String WHAREHOUSE_PLACE = "WHP";
    public static final String WAREHOUSE_PLACE_ID = "Id";
    public static final String WAREHOUSE_PLACE_CODE = "Code";
    public static final String WAREHOUSE_PLACE_NAME = "Name";
    public static final String WAREHOUSE_PLACE_BARCODE = "Barcode";

    //Find Customers
    public static final String FIND_CUSTOMERS = "Customers";
    public static final String FIND_CUSTOMER_ID = "Id";
    public static final String FIND_CUSTOMER_CODE = "Code";
    public static final String FIND_CUSTOMER_NAME = "Name";
    public static final String FIND_CUSTOMER_COMPANY_CODE = "CompanyCode";
    public static final String FIND_CUSTOMER_ADDRESS = "Address";
    public static final String FIND_CUSTOMER_ADDRESS_CITY = "City";
    public static final String FIND_CUSTOMER_ADDRESS_CITY_NAME = "Name";
    public static final String FIND_CUSTOMER_ADDRESS_ADDRESS = "Address";
    public static final String FIND_CUSTOMER_ADDRESS_FULL = "AddressFull";

    //GET_LOOKUP_CUSTOMER_CLASSES_COUNTRIES_CITIES
    public static final String CUSTOMER_CLASSES = "Classes";
    public static final String CUSTOMER_CLASSES_ID = "Id";
    public static final String CUSTOMER_CLASSES_NAME = "Name";
    public static final String CUSTOMER_CLASSES_CODE = "Code";

    public static final String CUSTOMER_COUNTRIES = "Countries";
    public static final String CUSTOMER_COUNTRIES_ID = "Id";
    public static final String CUSTOMER_COUNTRIES_NAME = "Name";
    public static final String CUSTOMER_COUNTRIES_CODE = "Code";

    public static final String CUSTOMER_CITIES = "Cities";
    public static final String CUSTOMER_CITIES_ID = "Id";
    public static final String CUSTOMER_CITIES_NAME = "Name";
    public static final String CUSTOMER_CITIES_CODE = "Code";

    //New customer
    public static final String CUSTOMER_CUSTOMER_ID = "Id";
    public static final String CUSTOMER_CUSTOMER_NAME = "Name";
    public static final String CUSTOMER_CUSTOMER_CODE = "Code";
    /**
     * "CustomerContactId" is a single text, not "Id" joined to another key, and it differs from
     * the plain "Id" of CUSTOMER_CUSTOMER_CONTACTS_ID.
     */
    public static final String CUSTOMER_CUSTOMER_CONTACT_ID = "CustomerContactId";
    /**
     * "RegCode" and "CompanyCode" are two separate texts in the same group; neither is a spelling
     * of the other.
     */
    public static final String CUSTOMER_CUSTOMER_REG_CODE = "RegCode";
    public static final String CUSTOMER_CUSTOMER_VAT_NO = "VATNo";
    public static final String CUSTOMER_CUSTOMER_COMPANY_CODE = "CompanyCode";

    public static final String CUSTOMER_CUSTOMER_ADDRESS = "Address";
    public static final String CUSTOMER_CUSTOMER_ADDRESS_ADDRESS = "Address";
    /**
     * Phone texts are "Tel1", "Tel2" and "TelMob"; the contact telephone field reuses "TelMob",
     * whereas ORDER_CUSTOMER_PHONE holds "Phone".
     */
    public static final String CUSTOMER_CUSTOMER_ADDRESS_TELEPHONE1 = "Tel1";
    public static final String CUSTOMER_CUSTOMER_ADDRESS_TELEPHONE2 = "Tel2";
    public static final String CUSTOMER_CUSTOMER_ADDRESS_TELEPHONE_MOBILE = "TelMob";
    public static final String CUSTOMER_CUSTOMER_ADDRESS_EMAIL = "EMail";
    public static final String CUSTOMER_CUSTOMER_ADDRESS_GPS = "GPS";
    public static final String CUSTOMER_CUSTOMER_ADDRESS_GPS_LO = "Lo";
    public static final String CUSTOMER_CUSTOMER_ADDRESS_GPS_LA = "La";
    /**
     * "City" and "Country" are declared twice here, as the address fields and as
     * CUSTOMER_CUSTOMER_CITY and _COUNTRY, with identical texts.
     */
    public static final String CUSTOMER_CUSTOMER_ADDRESS_CITY = "City";
    public static final String CUSTOMER_CUSTOMER_ADDRESS_COUNTRY = "Country";

    public static final String CUSTOMER_CUSTOMER = "Customer";
    public static final String CUSTOMER_CUSTOMER_CONTACTS = "Contacts";
    public static final String CUSTOMER_CLASS = "Class";
    public static final String CUSTOMER_CUSTOMER_CITY = "City";
    public static final String CUSTOMER_CUSTOMER_COUNTRY = "Country";
    /**
     * "Addr" is shorter than "Address", and equals never treats the two as the same, so the two
     * fields are not interchangeable.
     */
    public static final String CUSTOMER_CUSTOMER_ADDR = "Addr";
    public static final String CUSTOMER_CUSTOMER_NOTE = "Note";

    public static final String CUSTOMER_CUSTOMER_CONTACTS_ID = "Id";
    public static final String CUSTOMER_CUSTOMER_CONTACTS_NAME = "Name";
    public static final String CUSTOMER_CUSTOMER_CONTACTS_SURNAME = "Surname";
    public static final String CUSTOMER_CUSTOMER_CONTACTS_POSITION = "Position";
    public static final String CUSTOMER_CUSTOMER_CONTACTS_TELEPHONE = "TelMob";
    public static final String CUSTOMER_CUSTOMER_CONTACTS_EMAIL = "EMail";
    /**
     * "IsMain" is the only key text in this class starting with "Is".
     */
    public static final String CUSTOMER_CUSTOMER_CONTACTS_ISMAIN = "IsMain";

    //Partial Customer class
    public static final String CUSTOMER_PARTIAL_ID = "Id";

    /**
     * Unlike FIND_CUSTOMER_ID, CUSTOMER_PARTIAL_ID and the other customer id fields, which all
     * hold "Id", this one holds the longer "CustomerId".
     */
    public static final String CUSTOMER_ID = "CustomerId";

    public static final String CUSTOMER_PAYMENT_TERMS = "PaymentTerms";
    public static final String CUSTOMER_PAYMENT_TERMS_ID = "Id";
    public static final String CUSTOMER_PAYMENT_TERMS_CODE = "Code";
    public static final String CUSTOMER_PAYMENT_TERMS_NAME = "Name";
    public static final String CUSTOMER_PAYMENT_TERMS_DELAY_IN_DAYS = "DelayInDays";

    /**
     * The plural "DiscountAgreementCatalogs" and the singular "DiscountAgreementCatalog" at
     * CUSTOMER_CUSTOMER_DISCOUNT_AGREEMENT_CATALOG differ only by the trailing s, so mixing up the
     * two fields yields a text that fails to match.
     */
    public static final String CUSTOMER_DISCOUNT_AGREEMENT_CATALOGS = "DiscountAgreementCatalogs";
    public static final String CUSTOMER_DISCOUNT_AGREEMENT_ID = "Id";
    public static final String CUSTOMER_DISCOUNT_AGREEMENT_CODE = "Code";
    public static final String CUSTOMER_DISCOUNT_AGREEMENT_NAME = "Name";

    public static final String CUSTOMER_CUSTOMER_DISCOUNT_AGREEMENT_CATALOG = "DiscountAgreementCatalog";

    // for many use
    public static final String FILE_VERSION = "Version";

    //Events
    public static final String EVENTS_EVENT = "Event";
    public static final String EVENTS_CUSTOMER = "Customer";
    public static final String EVENTS_CUSTOMER_ADDRESS = "Address";
    public static final String EVENTS_CUSTOMER_CODE = "Code";
    public static final String EVENTS_CUSTOMER_ID = "Id";
    public static final String EVENTS_CUSTOMER_NAME = "Name";
    public static final String EVENTS_CUSTOMER_ADDRESS_ADDRESS = "Address";
    public static final String EVENTS_CUSTOMER_ADDRESS_CITY = "City";
    public static final String EVENTS_CUSTOMER_ADDRESS_CITY_NAME = "Name";
    public static final String EVENTS_DESCRIPTION = "Description";
    public static final String EVENTS_ID = "Id";
    public static final String EVENTS_EVENTTYPE = "EventType";
    public static final String EVENTS_CUSTOMERCONTACT = "CustomerContact";
    public static final String EVENTS_CUSTOMERCONTACT_ID = "Id";
    public static final String EVENTS_CUSTOMERCONTACT_CODE = "Code";
    public static final String EVENTS_CUSTOMERCONTACT_NAME = "Name";
    public static final String EVENTS_CUSTOMERCONTACT_SURNAME = "Surname";
    public static final String EVENTS_STARTTIME = "StartTime";
    public static final String EVENTS_ENDTIME = "EndTime";
    public static final String EVENTS_CODE = "Code";
    public static final String EVENTS_NAME = "Name";
    public static final String EVENTS_ORDER_ID = "Id";
    public static final String EVENTS_ORDER_CODE = "Code";
    public static final String EVENTS_ORDER_NAME = "Name";
    public static final String EVENTS_ORDER_PRODUCTS = "Products";

    public static final String EVENTS_EVENTS = "Events";

    public static final String EVENT_EVENT_FILES = "EventFiles";

    public static final String EVENTS_EVENT_REGISTER_EVENTID = "EventId";

    /**
     * "ContentId" differs from FILE_CONTENT ("ContentBase64"), and the Base64 suffix is shared
     * only with PROFILE_AVATAR ("AvatarBase64").
     */
    public static final String FILE_CONTENT_ID = "ContentId";

    public static final String EVENTS_ORDER_ITEMS = "Items";

    public static final String EVENTS_ORDER_PRICING = "Pricing";
    public static final String EVENTS_ORDER_PRICING_FINAL = "Final";
    public static final String EVENTS_ORDER_PRICING_BASE = "Base";
    public static final String EVENTS_ORDER_PRICING_CURRENCY = "Currency";

    public static final String EVENTS_ORDER_ACTIVE_DOC = "ActiveDocument";
    public static final String EVENTS_ORDER_ACTIVE_DOC_QUANTITY = "Quantity";

    public static final String EVENTS_EVENTID = "EventId";

    public static final String EVENTS_EVENTTYPES = "EventTypes";
    public static final String EVENTS_EVENTTYPES_ID = "Id";
    public static final String EVENTS_EVENTTYPES_CODE = "Code";
    public static final String EVENTS_EVENTTYPES_NAME = "Name";
    /**
     * The name ends in VERSION, but the value is "RecVersion", not the "Version" of FILE_VERSION.
     */
    public static final String EVENTS_EVENTTYPES_VERSION = "RecVersion";

    public static final String EVENTS_EVENTTYPE_ID = "Id";
    public static final String EVENTS_EVENTTYPE_CODE = "Code";
    public static final String EVENTS_EVENTTYPE_NAME = "Name";

    /**
     * The component list texts are "Materials", "Gifts" and "Stock"; both quantity fields in this
     * group hold "Quantity", so the text cannot say whether a quantity came from the active
     * document or the personal stock.
     */
    public static final String EVENT_COMPONENT_MATERIALS = "Materials";
    public static final String EVENT_COMPONENT_GIFTS = "Gifts";
    public static final String EVENT_COMPONENT_PERSONAL_STOCK = "Stock";
    public static final String EVENT_COMPONENT_ACTIVE_DOC = "ActiveDocument";
    public static final String EVENT_COMPONENT_NAME = "Name";
    public static final String EVENT_COMPONENT_ID = "Id";
    public static final String EVENT_COMPONENT_CODE = "Code";
    public static final String EVENT_COMPONENT_ACTIVE_DOC_QUANTITY = "Quantity";
    public static final String EVENT_COMPONENT_PERSONAL_STOCK_QUANTITY = "Quantity";

    // Item products
    public static final String ITEM_PRODUCT = "Product";
    public static final String ITEM_PRODUCT_ID = "Id";
    public static final String ITEM_PRODUCT_CODE = "Code";
    public static final String ITEM_PRODUCT_NAME = "Name";
    /**
     * "Description" is also EVENTS_DESCRIPTION; the event and item groups share it without sharing
     * a field.
     */
    public static final String ITEM_PRODUCT_DESCRIPTION = "Description";
    public static final String ITEM_PRODUCT_BARCODE = "Barcode";
    public static final String ITEM_PRODUCT_MOQ = "MOQ";
    public static final String ITEM_PRODUCT_UOM = "UoM";
    public static final String ITEM_PRODUCT_FILES = "Files";
    public static final String ITEM_PRODUCT_FILES_ID = "Id";
    public static final String ITEM_PRODUCT_FILES_VERSION = "Version";
    public static final String ITEM_PRODUCT_FILES_NOTE = "Note";
    public static final String ITEM_PRODUCT_INFOS = "Infos";
    public static final String ITEM_PRODUCT_INFOS_NAME = "Name";
    public static final String ITEM_PRODUCT_INFOS_VALUE = "Value";
    public static final String ITEM_PRODUCT_INFOS_IMG_ID = "ImageId";
    public static final String ITEM_PRODUCT_PRICING = "Pricing";
    public static final String ITEM_PRODUCT_PRICING_BASE = "Base";
    public static final String ITEM_PRODUCT_PRICING_FINAL = "Final";
    public static final String ITEM_PRODUCT_PRICING_CURRENCY = "Currency";
    /**
     * "Group" is used only by ITEM_GROUP; its child fields repeat the common "Id", "Code" and
     * "Name".
     */
    public static final String ITEM_GROUP = "Group";
    public static final String ITEM_GROUP_ID = "Id";
    public static final String ITEM_GROUP_CODE = "Code";
    public static final String ITEM_GROUP_NAME = "Name";

    //Notes
    public static final String NOTES_NOTES = "Notes";
    public static final String NOTES_ID = "Id";
    public static final String NOTES_KEY = "Key";
    public static final String NOTES_NOTE = "Note";
    public static final String NOTES_DATATYPE = "DataType";
    public static final String NOTES_KEYID = "KeyId";

    //Production
    public static final String OPEN_PRODUCTION_TASKS_DOCUMENTS = "Documents";
    /**
     * Production documents use "DocBarcode", which does not match the plain "Barcode" texts
     * elsewhere.
     */
    public static final String OPEN_PRODUCTION_TASKS_DOCUMENTS_BARCODE = "DocBarcode";
    public static final String OPEN_PRODUCTION_TASKS_DOCUMENTS_DATE = "Date";
    public static final String OPEN_PRODUCTION_TASKS_DOCUMENTS_MAIN_ITEM_ID = "MainItemId";
    /**
     * "QuantityTodo" and "QuantityDone" are single texts that differ only after "Quantity", and
     * neither equals the plain "Quantity" of other groups.
     */
    public static final String OPEN_PRODUCTION_TASKS_DOCUMENTS_QUANTITY_TODO = "QuantityTodo";
    public static final String OPEN_PRODUCTION_TASKS_DOCUMENTS_QUANTITY_DONE = "QuantityDone";
    public static final String OPEN_PRODUCTION_TASKS_INFO_PROGRESS = "Progress";
    /**
     * Its value is the full text "TechnologicalOperationTypeId"; any code reading it must use this
     * exact spelling.
     */
    public static final String OPEN_PRODUCTION_TASKS_INFO_PROGRESS_TOT = "TechnologicalOperationTypeId";
    public static final String OPEN_PRODUCTION_TASKS_INFO_DOCUMENT = "Document";

    public static final String FILE_CONTENT = "ContentBase64";

    /**
     * An int, not a key text, so it is not interchangeable with the surrounding strings; as a
     * compile-time constant its value is copied into readers, which need rebuilding after a
     * change.
     */
    public static final int GET_SALE_ORDER_FOR_EDIT_DATE_FROM = 20150101;
    /**
     * "Documents" is also the value of OPEN_PRODUCTION_TASKS_DOCUMENTS, so both lists share the
     * same top text.
     */
    public static final String SALE_ORDER_FOR_EDIT_DOCUMENTS = "Documents";
    public static final String SALE_ORDER_FOR_EDIT_ID = "Id";
    public static final String SALE_ORDER_FOR_EDIT_DOC_NO = "DocNo";
    public static final String SALE_ORDER_FOR_EDIT_DATE = "Date";
    public static final String SALE_ORDER_FOR_EDIT_CUSTOMER = "Customer";
    public static final String SALE_ORDER_FOR_EDIT_CUSTOMER_CODE = "Code";
    public static final String SALE_ORDER_FOR_EDIT_CUSTOMER_NAME = "Name";
    public static final String SALE_ORDER_FOR_EDIT_CUSTOMER_ID = "Id";
    public static final String SALE_ORDER_FOR_EDIT_CUSTOMER_ADDRESS = "Address";
    public static final String SALE_ORDER_FOR_EDIT_CUSTOMER_ADDRESS_ADDRESS = "Address";
    /**
     * The city name field is declared before the city field; declaration order has no effect on
     * either value.
     */
    public static final String SALE_ORDER_FOR_EDIT_CUSTOMER_ADDRESS_CITY_NAME = "Name";
    public static final String SALE_ORDER_FOR_EDIT_CUSTOMER_ADDRESS_CITY = "City";
    public static final String SALE_ORDER_FOR_EDIT_CUSTOMER_ADDRESS_FULL = "AddressFull";
}
