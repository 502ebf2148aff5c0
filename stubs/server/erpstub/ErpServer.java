/*
 * Stand-in for the ERP web service that the app calls through WSRequest, and for the licence
 * server, which it always refuses. A small HTTP server on 127.0.0.1 that answers every path of the
 * app from the in-memory ErpStore (loaded from stubs/erp-data.json, or the file named by the
 * system property erpstub.data). Used by the tests and the start command; not the real service.
 */
package erpstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import static erpstub.ErpStore.add;
import static erpstub.ErpStore.list;
import static erpstub.ErpStore.obj;

public class ErpServer {
    private static final String AUTH = "/Core/dgsAuth.svc/", FILES = "/Core/dgsFiles.svc/",
            CRM = "/Modules/dgsCRM.svc/", COMMON = "/Modules/dgsCommon.svc/", CUSTOMERS = "/Modules/dgsCustomers.svc/",
            OPS = "/Modules/dgsOperations.svc/", PRODUCTS = "/Modules/dgsProducts.svc/",
            WAREHOUSE = "/Modules/dgsWarehouseLogistics.svc/";

    /** A call the service turns down: answered with IsOk false and the message. */
    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private final HttpServer http;
    private final ErpStore store;
    private final JSONObject data;
    private boolean proxy;

    private ErpServer(HttpServer http, ErpStore store) {
        this.http = http;
        this.store = store;
        this.data = store.data;
    }

    public static ErpServer start() throws IOException {
        ErpStore store;
        try {
            store = ErpStore.load(System.getProperty("erpstub.data", "stubs/erp-data.json"));
        } catch (JSONException e) {
            throw new IOException("Bad data file", e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ErpServer server = new ErpServer(http, store);
        http.createContext("/", server::exchange);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Makes this server the JVM's HTTP proxy, so the licence host reaches it; loopback goes direct. */
    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        proxy = true;
    }

    public void stop() {
        http.stop(0);
        if (proxy) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** The live store: users, sessions, customers, products, documents, events and the rest. */
    public JSONObject state() {
        return data;
    }

    private synchronized void exchange(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            answer = answer(exchange.getRequestURI().getPath(), body.trim().isEmpty() ? new JSONObject() : new JSONObject(body));
        } catch (Refused e) {
            answer = obj("ResultStatus", obj("IsOk", false, "Msg", e.getMessage()));
        } catch (Exception e) {
            answer = obj("ResultStatus", obj("IsOk", false, "Msg", "Server error: " + e));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Checks the session, runs the call and wraps its payload; GetCR asks for it gzipped in ResultStatus.CR. */
    private JSONObject answer(String path, JSONObject q) throws Exception {
        if (path.endsWith("/appsApiServiceRF.svc/get_license")) {
            throw new Refused("No licence: this licence server stand-in grants none");
        }
        JSONObject consumer = q.optJSONObject("Consumer");
        JSONObject payload;
        if (path.equals(AUTH + "auth")) {
            payload = auth(q);
        } else {
            JSONObject session = consumer == null ? null : consumer.optJSONObject("Session");
            String sessionId = session == null ? "" : session.optString("Id");
            JSONObject user = store.user(data.getJSONObject("Sessions").optString(sessionId, ""));
            if (user == null) {
                throw new Refused("The session is not valid, please log in again");
            }
            payload = call(path, q, user);
        }
        JSONObject status = obj("IsOk", true, "Msg", "OK");
        if (consumer != null && consumer.optBoolean("GetCR")) {
            return obj("ResultStatus", status.put("CR", gzipBase64(payload.toString())));
        }
        return payload.put("ResultStatus", status);
    }

    private static String gzipBase64(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private JSONObject call(String path, JSONObject q, JSONObject user) throws Exception {
        String me = user.getString("UserName");
        switch (path) {
            case AUTH + "get_user_profile":
                return obj("Name", user.getString("Name"), "Surname", user.getString("Surname"),
                        "AvatarBase64", user.getString("Avatar"));
            case AUTH + "register_device_location_history":
                for (JSONObject location : list(q, "Locations")) {
                    add(data, "Locations", location.put("User", me));
                }
                return obj();

            case FILES + "get_image_content": {
                JSONObject f = found(store.byId("Files", q.optInt("ContentId")), "Image");
                return obj("ContentId", f.getInt("Id"), "Version", f.getString("Version"), "ContentBase64", f.getString("Content"));
            }
            case FILES + "add_file_content":
                return addFile(q);
            case FILES + "update_file_content":
                found(store.byId("Files", q.optInt("ContentId")), "Image").put("Note", q.optString("Note"));
                return obj();
            case FILES + "get_notes":
                return notes(q);
            case FILES + "register_note":
                return registerNote(q);
            case FILES + "modify_note":
                found(store.byId("Notes", q.optInt("Id")), "Note").put("Note", q.optString("Note"));
                return obj();

            case COMMON + "get_countries":
                return obj("Countries", data.getJSONArray("Countries"));
            case COMMON + "get_cities": {
                JSONArray cities = new JSONArray();
                for (JSONObject city : list(data, "Cities")) {
                    if (city.getInt("CountryId") == q.optInt("CountryId")) {
                        cities.put(city);
                    }
                }
                return obj("Cities", cities);
            }
            case COMMON + "get_payment_terms":
                return obj("PaymentTerms", store.matching("PaymentTerms", q.optString("Filter")));
            case COMMON + "get_discount_agreemant_catalogs":
                return obj("DiscountAgreementCatalogs", store.matching("DiscountAgreementCatalogs", q.optString("Filter")));
            case CUSTOMERS + "get_customer_classes":
                return obj("Classes", data.getJSONArray("Classes"));
            case CRM + "get_event_types":
                return obj("EventTypes", data.getJSONArray("EventTypes"));

            case CUSTOMERS + "get_customer_list":
                return customerList(q, me);
            case CUSTOMERS + "get_customer":
                return obj("Customer", store.customer(customer(q.optInt("CustomerId"))));
            case CUSTOMERS + "get_customer_contacts":
                return obj("Contacts", customer(q.optInt("CustomerId")).getJSONArray("Contacts"));
            case CUSTOMERS + "get_customer_debts":
                return debts(customer(q.optInt("CustomerId")));
            case CUSTOMERS + "register_customer": {
                int id = store.nextId();
                JSONObject c = obj("Id", id, "Code", "C" + id, "Manager", me, "Contacts", new JSONArray(), "Debts", new JSONArray());
                add(data, "Customers", setCustomer(c, q));
                return obj("CustomerId", id);
            }
            case CUSTOMERS + "modify_customer":
                setCustomer(customer(q.optInt("Id")), q);
                return obj();
            case CUSTOMERS + "register_customer_contact": {
                JSONObject c = customer(q.optInt("CustomerId"));
                JSONObject contact = add(c, "Contacts", obj("Id", store.nextId()));
                setContact(c, contact, q);
                return obj("CustomerContactId", contact.getInt("Id"));
            }
            case CUSTOMERS + "modify_customer_contact": {
                JSONObject c = found(store.contactOwner(q.optInt("Id")), "Contact");
                setContact(c, ErpStore.byField(c, "Contacts", "Id", q.optInt("Id")), q);
                return obj();
            }

            case PRODUCTS + "find_product": {
                ErpStore.Found f = product(q.optString("Filter"));
                return obj("Product", store.product(f.product, eventCustomer(q.optString("Context")), false),
                        "ProductLot", f.lot == null ? null : store.lot(f.lot));
            }
            case PRODUCTS + "get_products":
                return products(q);
            case PRODUCTS + "get_products_lots_stock": {
                JSONArray lots = new JSONArray();
                for (JSONObject lot : list(found(store.byId("Products", q.optInt("ProductId")), "Product"), "Lots")) {
                    lots.put(store.lot(lot));
                }
                return obj("Stock", lots);
            }
            case PRODUCTS + "set_product_lot_default_whp": {
                ErpStore.Found f = store.item(q.optInt("ProductLotId"));
                if (f == null || f.lot == null) {
                    throw new Refused("Product lot not found");
                }
                f.lot.put("WhpId", found(store.byId("Whps", q.optInt("WhpId")), "Warehouse place").getInt("Id"));
                return obj();
            }
            case PRODUCTS + "get_person_material_stock":
                return obj("Stock", store.personStock(user, "Materials"));
            case PRODUCTS + "get_person_personal_stock":
                return obj("Stock", store.personStock(user, "Gifts"));
            case WAREHOUSE + "find_whp":
                String filter = q.optString("Filter").trim();
                for (JSONObject whp : list(data, "Whps")) {
                    if (filter.equalsIgnoreCase(whp.getString("Code")) || filter.equalsIgnoreCase(whp.getString("Barcode"))) {
                        return obj("WHP", whp);
                    }
                }
                throw new Refused("Warehouse place not found");

            case OPS + "find_product_for_sale_order":
                return saleOrderProduct(q, user);
            case OPS + "init_sale_order":
                return initSaleOrder(q, user);
            case OPS + "get_active_sale_order": {
                JSONObject order = active("SaleOrders", me);
                return obj("Document", order == null ? null : activeOrder(order));
            }
            case OPS + "get_active_sale_order_items": {
                JSONObject order = active("SaleOrders", me);
                return obj("Items", order == null ? new JSONArray() : store.lines(order));
            }
            case OPS + "register_sale_order_item": {
                JSONObject order = mustBeActive("SaleOrders", me, "sale order");
                ErpStore.Found f = found(store.item(q.optInt("ProductId")));
                JSONObject price = store.pricing(f.product, store.byId("Customers", order.getInt("CustomerId")), false);
                setLine(order, f, q.optDouble("Quantity")).put("Note", q.optString("Note")).put("Price", price.getDouble("Final"));
                return obj();
            }
            case OPS + "remove_sale_order_item": {
                ErpStore.Found f = found(store.item(q.optInt("ProductId")));
                removeLine(mustBeActive("SaleOrders", me, "sale order"), f.product.getInt("Id"), f.lotId());
                return obj();
            }
            case OPS + "commit_active_sale_order":
                mustBeActive("SaleOrders", me, "sale order").put("Note", q.optString("Note"))
                        .put("ReferenceDocNo", q.optString("ReferenceDocNo"))
                        .put("PartialDelivery", q.optBoolean("PartialDelivery")).put("State", "Committed");
                return obj();
            case OPS + "get_sale_orders_for_edit":
                return documentsForEdit("SaleOrders", q, me);
            case OPS + "get_sales_for_edit":
                return documentsForEdit("Sales", q, me);
            case OPS + "get_sale_order":
                return document(found(store.byId("SaleOrders", q.optInt("DocumentId")), "Sale order"));
            case OPS + "get_sale":
                return document(found(store.byId("Sales", q.optInt("DocumentId")), "Sale"));
            case OPS + "get_sale_order_Items":
                return obj("Items", store.lines(found(store.byId("SaleOrders", q.optInt("DocumentId")), "Sale order")));
            case OPS + "get_sale_Items":
                return obj("Items", store.lines(found(store.byId("Sales", q.optInt("DocumentId")), "Sale")));

            case OPS + "find_product_for_production":
                return productionProduct(q, me);
            case OPS + "init_production": {
                if (active("Productions", me) != null) {
                    throw new Refused("An active production already exists");
                }
                JSONObject p = found(store.byId("Products", q.optInt("MainProductId")), "Product");
                add(data, "Productions", obj("Id", store.nextId(), "Created", ErpStore.now(), "MainProductId", p.getInt("Id"),
                        "Quantity", q.optDouble("MainProductQuantity"), "Note", q.optString("Note"), "State", "Active",
                        "User", me, "Lines", new JSONArray()));
                return obj();
            }
            case OPS + "get_active_production": {
                JSONObject production = active("Productions", me);
                if (production == null) {
                    return obj("Document", null);
                }
                JSONObject p = store.byId("Products", production.getInt("MainProductId"));
                return obj("Document", obj("Id", production.getInt("Id"), "Created", production.getString("Created"),
                        "MainProductItem", obj("Product", obj("Id", p.getInt("Id"), "Code", p.getString("Code"), "Name", p.getString("Name")),
                                "Quantity", production.getDouble("Quantity"))));
            }
            case OPS + "get_active_production_items": {
                JSONObject production = active("Productions", me);
                return obj("Items", production == null ? new JSONArray() : store.lines(production));
            }
            case OPS + "register_production_material_item": {
                JSONObject production = mustBeActive("Productions", me, "production");
                ErpStore.Found f = found(store.item(q.optInt("ProductId")));
                setLine(production, f, q.optDouble("Quantity")).put("Price", f.product.getDouble("Price"));
                return obj();
            }
            case OPS + "remove_production_material_item": {
                ErpStore.Found f = found(store.item(q.optInt("ProductId")));
                removeLine(mustBeActive("Productions", me, "production"), f.product.getInt("Id"), f.lotId());
                return obj();
            }
            case OPS + "commit_active_production":
                mustBeActive("Productions", me, "production").put("State", "Committed");
                return obj();
            case OPS + "get_open_production_tasks": {
                JSONArray tasks = new JSONArray();
                for (JSONObject task : list(data, "Tasks")) {
                    JSONObject progress = ErpStore.byField(task, "Progress", "TechnologicalOperationTypeId", q.optInt("TechnologicalOperationTypeId"));
                    if (task.getInt("ProductId") == q.optInt("ProductId") && progress != null
                            && progress.getDouble("QuantityDone") < progress.getDouble("QuantityTodo")) {
                        tasks.put(task(task, progress));
                    }
                }
                return obj("Documents", tasks);
            }
            case OPS + "get_production_tasks_info": {
                JSONObject task = found(ErpStore.byField(data, "Tasks", "MainItemId", q.optInt("TaskMainItemId")), "Production task");
                return obj("Document", task(task, progress(task, q)).put("Progress", task.getJSONArray("Progress")));
            }
            case OPS + "register_production_tasks_progress": {
                JSONObject task = found(ErpStore.byField(data, "Tasks", "MainItemId", q.optInt("TaskMainItemId")), "Production task");
                JSONObject progress = progress(task, q);
                progress.put("QuantityDone", progress.getDouble("QuantityDone") + q.optDouble("Quantity"));
                return obj();
            }

            case CRM + "get_active_event": {
                JSONObject event = store.byId("Events", user.optInt("ActiveEventId"));
                return obj("Event", event == null ? null : store.event(event));
            }
            case CRM + "get_events": {
                JSONArray events = new JSONArray();
                for (JSONObject event : list(data, "Events")) {
                    if (event.getString("User").equals(me)
                            && ErpStore.inRange(event.getString("StartTime"), q.optString("DateFrom"), q.optString("DateUntill"))) {
                        events.put(store.event(event));
                    }
                }
                return obj("Events", events.length() == 0 ? null : events);
            }
            case CRM + "get_event":
                return obj("Event", store.event(event(q.optInt("EventId"), me)));
            case CRM + "register_event": {
                int id = store.nextId();
                JSONObject event = obj("Id", id, "Code", "EV-" + id, "EndTime", "", "User", me,
                        "Materials", new JSONArray(), "Gifts", new JSONArray(), "Items", new JSONArray());
                add(data, "Events", setEvent(event, q));
                user.put("ActiveEventId", id);
                return obj("EventId", id);
            }
            case CRM + "modify_event":
                setEvent(event(q.optInt("Id"), me), q).put("EndTime", q.optString("EndTime"));
                return obj();
            case CRM + "activate_event":
                user.put("ActiveEventId", event(q.optInt("EventId"), me).getInt("Id"));
                return obj();
            case CRM + "finish_event": {
                JSONObject event = event(q.optInt("EventId"), me);
                if (event.getString("EndTime").isEmpty()) {
                    event.put("EndTime", ErpStore.now());
                }
                if (user.optInt("ActiveEventId") == event.getInt("Id")) {
                    user.put("ActiveEventId", 0);
                }
                return obj();
            }
            case CRM + "get_event_materials":
                return obj("Materials", eventLines(event(q.optInt("EventId"), me), "Materials"));
            case CRM + "get_event_gifts":
                return obj("Gifts", eventLines(event(q.optInt("EventId"), me), "Gifts"));
            case CRM + "register_event_material":
                return handOut(q, user, "Materials");
            case CRM + "register_event_gift":
                return handOut(q, user, "Gifts");
            case CRM + "remove_event_material":
                return removeEventLine(q, me, "Materials");
            case CRM + "remove_event_gift":
                return removeEventLine(q, me, "Gifts");
            case CRM + "get_event_sale_order_items": {
                JSONObject event = event(q.optInt("EventId"), me);
                JSONObject c = store.byId("Customers", event.getInt("CustomerId"));
                JSONArray items = new JSONArray();
                for (JSONObject l : list(event, "Items")) {
                    JSONObject p = store.byId("Products", l.getInt("ProductId"));
                    items.put(store.productEntry(p, c, false).put("ActiveDocument", obj("Quantity", l.getDouble("Quantity"))));
                }
                return obj("Items", items);
            }
            case CRM + "register_event_sale_order_item": {
                JSONObject event = event(q.optInt("EventId"), me);
                JSONObject p = found(store.byId("Products", q.optInt("ProductId")), "Product");
                eventLine(event, "Items", p.getInt("Id")).put("Quantity", q.optDouble("Quantity"));
                return obj();
            }
            case CRM + "remove_event_sale_order_item":
                return removeEventLine(q, me, "Items");
            case CRM + "get_event_available_sale_order_items":
                return availableProducts(q, me);
            default:
                throw new Refused("Unknown call " + path);
        }
    }

    /* Checks */

    private static <T> T found(T item, String what) {
        if (item == null) {
            throw new Refused(what + " not found");
        }
        return item;
    }

    private static ErpStore.Found found(ErpStore.Found item) {
        return found(item, "Product");
    }

    private ErpStore.Found product(String filter) throws JSONException {
        return found(store.find(filter), "Product");
    }

    private JSONObject customer(int id) throws JSONException {
        return found(store.byId("Customers", id), "Customer");
    }

    private JSONObject event(int id, String me) throws JSONException {
        JSONObject event = store.byId("Events", id);
        return found(event != null && event.getString("User").equals(me) ? event : null, "Event");
    }

    /** The customer of "$crm_event$<event id>", or null. */
    private JSONObject eventCustomer(String context) throws JSONException {
        if (!context.startsWith("$crm_event$")) {
            return null;
        }
        JSONObject event = store.byId("Events", Integer.parseInt(context.substring(11)));
        return event == null ? null : store.byId("Customers", event.getInt("CustomerId"));
    }

    /* Auth and files */

    private JSONObject auth(JSONObject q) throws JSONException {
        JSONObject user = store.user(q.optString("UserName"));
        if (user == null || !user.getString("Pass").equalsIgnoreCase(q.optString("Pass"))) {
            throw new Refused("Wrong user name or password");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        data.getJSONObject("Sessions").put(id, user.getString("UserName"));
        return obj("Session", obj("Id", id));
    }

    private JSONObject addFile(JSONObject q) throws JSONException {
        String content = q.optString("ContentBase64").replaceAll("\\s", "");
        try {
            Base64.getDecoder().decode(content);
        } catch (IllegalArgumentException e) {
            throw new Refused("The file content is not Base64");
        }
        int id = store.nextId();
        add(data, "Files", obj("Id", id, "DefId", q.optString("DefId"), "RefId", q.optInt("RefId"), "Version", "1",
                "Note", q.optString("Note"), "FileName", q.optString("FileName"), "Ext", q.optString("Ext"), "Content", content));
        return obj("ContentId", id, "Version", "1");
    }

    /** One row per note key; a key without a saved note has Id 1 and an empty note. */
    private JSONObject notes(JSONObject q) throws JSONException {
        JSONArray notes = new JSONArray();
        for (JSONObject key : list(data, "NoteKeys")) {
            JSONObject note = note(q.optString("DefId"), q.optInt("RefId"), key.getInt("KeyId"));
            notes.put(obj("DataType", key.getInt("DataType"), "Id", note == null ? 1 : note.getInt("Id"), "Key", key.getString("Key"),
                    "KeyId", key.getInt("KeyId"), "Note", note == null ? "" : note.getString("Note")));
        }
        return obj("Notes", notes);
    }

    private JSONObject registerNote(JSONObject q) throws JSONException {
        found(ErpStore.byField(data, "NoteKeys", "KeyId", q.optInt("KeyId")), "Note key");
        JSONObject note = note(q.optString("DefId"), q.optInt("RefId"), q.optInt("KeyId"));
        if (note == null) {
            note = add(data, "Notes", obj("Id", store.nextId(), "DefId", q.optString("DefId"), "RefId", q.optInt("RefId"),
                    "KeyId", q.optInt("KeyId")));
        }
        note.put("Note", q.optString("Note"));
        return obj();
    }

    private JSONObject note(String defId, int refId, int keyId) throws JSONException {
        for (JSONObject note : list(data, "Notes")) {
            if (note.getString("DefId").equals(defId) && note.getInt("RefId") == refId && note.getInt("KeyId") == keyId) {
                return note;
            }
        }
        return null;
    }

    /* Customers */

    /** Customers whose name or codes hold the filter, less the managers' groups that the flags hide; none leaves the compressed list's Customers null. */
    private JSONObject customerList(JSONObject q, String me) throws JSONException {
        JSONArray customers = new JSONArray();
        for (JSONObject c : list(data, "Customers")) {
            String manager = c.optString("Manager");
            boolean hidden = manager.isEmpty() ? q.optBoolean("HideMgrNone")
                    : manager.equals(me) ? q.optBoolean("HideMgrMy") : q.optBoolean("HideMgrOthers");
            if (!hidden && ErpStore.holds(q.optString("Filter"), c.getString("Name"), c.getString("Code"), c.getString("CompanyCode"))) {
                customers.put(store.customerEntry(c));
            }
        }
        return obj("Customers", customers.length() == 0 && q.getJSONObject("Consumer").optBoolean("GetCR") ? null : customers);
    }

    private JSONObject debts(JSONObject c) throws JSONException {
        JSONArray debts = new JSONArray();
        for (JSONObject d : list(c, "Debts")) {
            debts.put(obj("Document", obj("Id", d.getInt("Id"), "DocNo", d.getString("DocNo"), "Date", d.getString("Date")),
                    "Payment", obj("Debt", d.getDouble("Debt"), "DebtDelayDays", ErpStore.daysSince(d.getString("Term")),
                            "Term", d.getString("Term")),
                    "Amounts", obj("Currency", data.getString("Currency"))));
        }
        return obj("Debts", debts);
    }

    /** Copies the request's customer fields; ids sent as null clear the link, GPS 0/0 means none. */
    private JSONObject setCustomer(JSONObject c, JSONObject q) throws JSONException {
        for (String key : new String[]{"CompanyCode", "VATNo", "Name", "Address", "TelMob", "Tel1", "Tel2", "EMail", "Note"}) {
            c.put(key, q.optString(key));
        }
        for (String key : new String[]{"CountryId", "CityId", "ClassId", "PaymentTermsId", "DiscountAgreementCatalogId"}) {
            c.put(key, q.optInt(key));
        }
        double la = q.optDouble("GPS_La", 0), lo = q.optDouble("GPS_Lo", 0);
        return c.put("GPS", la == 0 && lo == 0 ? JSONObject.NULL : obj("La", la, "Lo", lo));
    }

    /** Copies the request's contact fields; a new main contact makes the others not main. */
    private void setContact(JSONObject c, JSONObject contact, JSONObject q) throws JSONException {
        for (String key : new String[]{"Position", "Name", "Surname", "TelMob", "EMail"}) {
            contact.put(key, q.optString(key));
        }
        if (q.optBoolean("IsMain")) {
            for (JSONObject other : list(c, "Contacts")) {
                other.put("IsMain", false);
            }
        }
        contact.put("IsMain", q.optBoolean("IsMain"));
    }

    /* Products */

    /** Products whose code, barcode or name holds the filter; InStock keeps those with stock. */
    private JSONObject products(JSONObject q) throws JSONException {
        JSONObject c = eventCustomer(q.optString("Context"));
        JSONArray products = new JSONArray();
        for (JSONObject p : list(data, "Products")) {
            if ((!q.optBoolean("InStock") || store.stock(p) > 0)
                    && ErpStore.holds(q.optString("Filter"), p.getString("Code"), p.getString("Barcode"), p.getString("Name"))) {
                products.put(store.productEntry(p, c, q.optBoolean("PricesWithVAT")));
            }
        }
        return obj("Products", products);
    }

    /** Products for the event's customer; OrderedOnly keeps those the customer has bought or ordered. */
    private JSONObject availableProducts(JSONObject q, String me) throws JSONException {
        JSONObject c = customer(event(q.optInt("EventId"), me).getInt("CustomerId"));
        JSONArray products = new JSONArray();
        for (JSONObject p : list(data, "Products")) {
            if (!q.optBoolean("OrderedOnly") || ordered(c.getInt("Id"), p.getInt("Id"))) {
                products.put(store.productEntry(p, c, q.optBoolean("PricesWithVAT")));
            }
        }
        return obj("Products", products);
    }

    private boolean ordered(int customerId, int productId) throws JSONException {
        for (String key : new String[]{"SaleOrders", "Sales"}) {
            for (JSONObject doc : list(data, key)) {
                for (JSONObject l : list(doc, "Lines")) {
                    if (doc.getInt("CustomerId") == customerId && l.getInt("ProductId") == productId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /* Documents: sale orders, sales, productions */

    private JSONObject active(String key, String me) throws JSONException {
        for (JSONObject doc : list(data, key)) {
            if (doc.getString("State").equals("Active") && doc.getString("User").equals(me)) {
                return doc;
            }
        }
        return null;
    }

    private JSONObject mustBeActive(String key, String me, String what) throws JSONException {
        return found(active(key, me), "Active " + what);
    }

    /** Sets a line's quantity, adding the line when the product (or lot) is not on the document yet. */
    private static JSONObject setLine(JSONObject doc, ErpStore.Found f, double quantity) throws JSONException {
        JSONObject l = ErpStore.line(doc, f.product.getInt("Id"), f.lotId());
        if (l == null) {
            l = add(doc, "Lines", obj("ProductId", f.product.getInt("Id"), "LotId", f.lotId(), "Note", "", "QuantityOut", 0));
        }
        return l.put("Quantity", quantity);
    }

    private static void removeLine(JSONObject doc, int productId, int lotId) throws JSONException {
        ErpStore.remove(doc, "Lines", found(ErpStore.line(doc, productId, lotId), "Line"));
    }

    private JSONObject saleOrderProduct(JSONObject q, JSONObject user) throws JSONException {
        ErpStore.Found f = product(q.optString("Filter"));
        JSONObject order = active("SaleOrders", user.getString("UserName"));
        JSONObject l = order == null ? null : ErpStore.line(order, f.product.getInt("Id"), f.lotId());
        JSONObject c = order == null ? null : store.byId("Customers", order.getInt("CustomerId"));
        JSONObject p = store.product(f.product, c, false)
                .put("ActiveDocument", obj("Quantity", l == null ? 0 : l.getDouble("Quantity"), "Note", l == null ? "" : l.getString("Note")));
        return obj("Product", p, "ProductLot", f.lot == null ? null : store.lot(f.lot));
    }

    /** Starts an order for the customer, or reopens the order named by DocumentId. */
    private JSONObject initSaleOrder(JSONObject q, JSONObject user) throws JSONException {
        String me = user.getString("UserName");
        if (active("SaleOrders", me) != null) {
            throw new Refused("An active sale order already exists");
        }
        JSONObject order = store.byId("SaleOrders", q.optInt("DocumentId"));
        if (order != null) {
            order.put("State", "Active").put("User", me);
            return obj();
        }
        int customerId = customer(q.optInt("CustomerId")).getInt("Id");
        JSONObject deliverTo = store.byId("Customers", q.optInt("CustomerId_Delivery"));
        int id = store.nextId();
        add(data, "SaleOrders", obj("Id", id, "DocNo", "SO-" + id, "Date", ErpStore.now(), "CustomerId", customerId,
                "DeliverToId", deliverTo == null ? 0 : deliverTo.getInt("Id"), "Note", "", "State", "Active", "User", me,
                "Lines", new JSONArray()));
        return obj();
    }

    private JSONObject activeOrder(JSONObject order) throws JSONException {
        JSONObject deliverTo = store.byId("Customers", order.optInt("DeliverToId"));
        return obj("Id", order.getInt("Id"), "DocNo", order.getString("DocNo"), "Created", order.getString("Date"),
                "Customer", store.customer(store.byId("Customers", order.getInt("CustomerId"))),
                "DeliverTo", deliverTo == null ? null
                        : obj("Id", deliverTo.getInt("Id"), "Code", deliverTo.getString("Code"), "Name", deliverTo.getString("Name")));
    }

    /** The user's documents dated in [DateFrom, DateUntil], active ones left out. */
    private JSONObject documentsForEdit(String key, JSONObject q, String me) throws JSONException {
        JSONArray documents = new JSONArray();
        for (JSONObject doc : list(data, key)) {
            if (doc.getString("User").equals(me) && !doc.getString("State").equals("Active")
                    && ErpStore.inRange(doc.getString("Date"), q.optString("DateFrom"), q.optString("DateUntil"))) {
                documents.put(obj("Id", doc.getInt("Id"), "DocNo", doc.getString("DocNo"), "Date", doc.getString("Date"),
                        "Customer", store.customer(store.byId("Customers", doc.getInt("CustomerId")))));
            }
        }
        return obj("Documents", documents);
    }

    private JSONObject document(JSONObject doc) throws JSONException {
        return obj("Document", obj("Id", doc.getInt("Id"), "DocNo", doc.getString("DocNo"), "Date", doc.getString("Date"),
                "Note", doc.getString("Note"), "ItemCount", doc.getJSONArray("Lines").length(),
                "State", obj("Name", doc.getString("State")),
                "Customer", store.customer(store.byId("Customers", doc.getInt("CustomerId")))));
    }

    /** A main product (ItemTypeInProduction 2) or material (3); DefaultWhp is the code of its first lot's place. */
    private JSONObject productionProduct(JSONObject q, String me) throws JSONException {
        ErpStore.Found f = store.find(q.optString("Filter"));
        if (f == null || f.product.optInt("ProdType") != q.optInt("ItemTypeInProduction")) {
            throw new Refused(q.optInt("ItemTypeInProduction") == 3 ? "Material not found" : "Product not found");
        }
        JSONObject production = active("Productions", me);
        JSONObject l = production == null ? null : ErpStore.line(production, f.product.getInt("Id"), f.lotId());
        JSONArray lots = f.product.getJSONArray("Lots");
        String whp = lots.length() == 0 ? "" : store.whp(lots.getJSONObject(0).optInt("WhpId")).getString("Code");
        return obj("Product", store.product(f.product, null, false).put("DefaultWhp", whp)
                .put("ActiveDocument", obj("Quantity", l == null ? 0 : l.getDouble("Quantity"), "Note", "")));
    }

    /* Production tasks */

    private JSONObject progress(JSONObject task, JSONObject q) throws JSONException {
        return found(ErpStore.byField(task, "Progress", "TechnologicalOperationTypeId", q.optInt("TechnologicalOperationTypeId")),
                "Operation");
    }

    private static JSONObject task(JSONObject task, JSONObject progress) throws JSONException {
        return obj("Date", task.getString("Date"), "DocBarcode", task.getString("DocBarcode"), "MainItemId", task.getInt("MainItemId"),
                "QuantityDone", progress.getDouble("QuantityDone"), "QuantityTodo", progress.getDouble("QuantityTodo"));
    }

    /* Events */

    private JSONObject setEvent(JSONObject event, JSONObject q) throws JSONException {
        int customerId = customer(q.optInt("CustomerId")).getInt("Id");
        int typeId = found(store.byId("EventTypes", q.optInt("EventTypeId")), "Event type").getInt("Id");
        return event.put("Name", q.optString("Name")).put("Description", q.optString("Description"))
                .put("CustomerId", customerId).put("CustomerContactId", q.optInt("CustomerContactId"))
                .put("EventTypeId", typeId).put("StartTime", q.optString("StartTime"));
    }

    private static JSONObject eventLine(JSONObject event, String key, int productId) throws JSONException {
        JSONObject l = ErpStore.byField(event, key, "ProductId", productId);
        return l != null ? l : add(event, key, obj("ProductId", productId, "Quantity", 0));
    }

    private JSONArray eventLines(JSONObject event, String key) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject l : list(event, key)) {
            JSONObject p = store.byId("Products", l.getInt("ProductId"));
            a.put(obj("Id", p.getInt("Id"), "Code", p.getString("Code"), "Name", p.getString("Name"),
                    "ActiveDocument", obj("Quantity", l.getInt("Quantity"))));
        }
        return a;
    }

    /** Sets how many of the user's materials or gifts the event used; the user's stock must cover it. */
    private JSONObject handOut(JSONObject q, JSONObject user, String key) throws JSONException {
        JSONObject event = event(q.optInt("EventId"), user.getString("UserName"));
        int productId = q.optInt("ProductId");
        JSONObject stock = found(ErpStore.byField(user, key, "ProductId", productId), "Stock of product " + productId);
        JSONObject l = ErpStore.byField(event, key, "ProductId", productId);
        int left = stock.getInt("Quantity") - store.used(user, key, productId) + (l == null ? 0 : l.getInt("Quantity"));
        if (q.optInt("Quantity") > left) {
            throw new Refused("Only " + left + " left in stock");
        }
        eventLine(event, key, productId).put("Quantity", q.optInt("Quantity"));
        return obj();
    }

    private JSONObject removeEventLine(JSONObject q, String me, String key) throws JSONException {
        JSONObject event = event(q.optInt("EventId"), me);
        ErpStore.remove(event, key, found(ErpStore.byField(event, key, "ProductId", q.optInt("ProductId")), "Line"));
        return obj();
    }
}
