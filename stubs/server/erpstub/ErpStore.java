/*
 * Stand-in for the ERP web service's database: the in-memory store behind ErpServer, loaded from
 * one data file (stubs/erp-data.json) and changed by the calls. Used by the tests and the start
 * command; not the real service.
 */
package erpstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

class ErpStore {
    /** A product found by a code, a barcode or an id, with the lot when a lot was meant. */
    static class Found {
        final JSONObject product, lot;

        Found(JSONObject product, JSONObject lot) {
            this.product = product;
            this.lot = lot;
        }

        int lotId() {
            return lot == null ? 0 : lot.optInt("Id");
        }
    }

    final JSONObject data;

    /** Turns the data file's day offsets into WS date-times ("yyyyMMddHHmm") of today's calendar. */
    ErpStore(JSONObject data) throws JSONException {
        this.data = data;
        if (!data.has("Sessions")) {
            data.put("Sessions", new JSONObject());
        }
        for (JSONObject e : list(data, "Events")) {
            String day = day(e.getInt("Day"));
            e.put("StartTime", day + e.getString("Start"));
            e.put("EndTime", e.getString("End").isEmpty() ? "" : day + e.getString("End"));
            e.remove("Day");
            e.remove("Start");
            e.remove("End");
        }
        for (String key : new String[]{"SaleOrders", "Sales", "Tasks"}) {
            for (JSONObject d : list(data, key)) {
                d.put("Date", day(d.getInt("Day")) + "1000");
                d.remove("Day");
            }
        }
        for (JSONObject c : list(data, "Customers")) {
            for (JSONObject d : list(c, "Debts")) {
                d.put("Date", day(d.getInt("Day")) + "0000");
                d.put("Term", day(d.getInt("Day") + d.getInt("TermDays")) + "0000");
                d.remove("Day");
                d.remove("TermDays");
            }
        }
    }

    static ErpStore load(String path) throws IOException, JSONException {
        return new ErpStore(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
    }

    static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
    }

    /** Whole days from a WS date to today, e.g. 5 for a date five days ago. */
    static long daysSince(String wsDate) {
        return ChronoUnit.DAYS.between(LocalDate.parse(wsDate.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now());
    }

    /** Whether a WS date lies in [from, until], each bound compared on its own length; "" is open. */
    static boolean inRange(String date, String from, String until) {
        return (from.isEmpty() || cut(date, from.length()).compareTo(from) >= 0)
                && (until.isEmpty() || cut(date, until.length()).compareTo(until) <= 0);
    }

    private static String cut(String s, int length) {
        return s.length() > length ? s.substring(0, length) : s;
    }

    /** A JSON object of key-value pairs; a null value is stored as JSON null. */
    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                Object value = keysAndValues[i + 1];
                o.put((String) keysAndValues[i], value == null ? JSONObject.NULL : value);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** The objects of o's array under key; the array is created when it is missing. */
    static List<JSONObject> list(JSONObject o, String key) throws JSONException {
        JSONArray a = o.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            o.put(key, a);
        }
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    static JSONObject add(JSONObject o, String key, JSONObject item) throws JSONException {
        list(o, key);
        o.getJSONArray(key).put(item);
        return item;
    }

    static void remove(JSONObject o, String key, JSONObject item) throws JSONException {
        JSONArray a = o.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) {
            if (a.get(i) == item) {
                a.remove(i);
                return;
            }
        }
    }

    static JSONObject byField(JSONObject o, String key, String field, int value) throws JSONException {
        for (JSONObject item : list(o, key)) {
            if (item.optInt(field) == value) {
                return item;
            }
        }
        return null;
    }

    JSONObject byId(String key, int id) throws JSONException {
        return id == 0 ? null : byField(data, key, "Id", id);
    }

    int nextId() throws JSONException {
        int id = data.getInt("NextId");
        data.put("NextId", id + 1);
        return id;
    }

    JSONObject user(String name) throws JSONException {
        for (JSONObject u : list(data, "Users")) {
            if (u.getString("UserName").equals(name)) {
                return u;
            }
        }
        return null;
    }

    /** A lookup entry ({Id, Code, Name, ...}) or JSON null. */
    Object ref(String key, int id) throws JSONException {
        JSONObject o = byId(key, id);
        return o == null ? JSONObject.NULL : o;
    }

    String name(String key, int id) throws JSONException {
        JSONObject o = byId(key, id);
        return o == null ? "" : o.getString("Name");
    }

    /** Items whose Code or Name holds the filter, ignoring case. */
    JSONArray matching(String key, String filter) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject o : list(data, key)) {
            if (holds(filter, o.optString("Code"), o.optString("Name"))) {
                a.put(o);
            }
        }
        return a;
    }

    static boolean holds(String filter, String... texts) {
        for (String text : texts) {
            if (text.toLowerCase().contains(filter.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /* Customers */

    JSONObject customer(JSONObject c) throws JSONException {
        JSONObject address = obj("Address", c.getString("Address"),
                "City", ref("Cities", c.optInt("CityId")), "Country", ref("Countries", c.optInt("CountryId")),
                "TelMob", c.getString("TelMob"), "Tel1", c.getString("Tel1"), "Tel2", c.getString("Tel2"),
                "EMail", c.getString("EMail"), "GPS", c.opt("GPS"));
        return obj("Id", c.getInt("Id"), "Code", c.getString("Code"), "CompanyCode", c.getString("CompanyCode"),
                "VATNo", c.getString("VATNo"), "Name", c.getString("Name"), "Note", c.get("Note"), "Address", address,
                "Class", ref("Classes", c.optInt("ClassId")), "PaymentTerms", ref("PaymentTerms", c.optInt("PaymentTermsId")),
                "DiscountAgreementCatalog", ref("DiscountAgreementCatalogs", c.optInt("DiscountAgreementCatalogId")));
    }

    /** A list entry: the full record plus the short fields of the compressed list. */
    JSONObject customerEntry(JSONObject c) throws JSONException {
        return customer(c).put("RegCode", c.getString("CompanyCode")).put("Addr", c.getString("Address"))
                .put("City", name("Cities", c.optInt("CityId"))).put("Country", name("Countries", c.optInt("CountryId")))
                .put("HC", c.isNull("GPS") ? 0 : 1);
    }

    /** The customer holding the contact, or null. */
    JSONObject contactOwner(int contactId) throws JSONException {
        for (JSONObject c : list(data, "Customers")) {
            if (contactId != 0 && byField(c, "Contacts", "Id", contactId) != null) {
                return c;
            }
        }
        return null;
    }

    /* Products */

    /** Looks a product up by a code or barcode (a lot's barcode gives the lot too) or by "$__id__$<id>". */
    Found find(String filter) throws JSONException {
        String f = filter.trim();
        if (f.startsWith("$__id__$")) {
            return item(Integer.parseInt(f.substring(8)));
        }
        for (JSONObject p : list(data, "Products")) {
            if (f.equalsIgnoreCase(p.getString("Code")) || f.equalsIgnoreCase(p.getString("Barcode"))) {
                return new Found(p, null);
            }
            for (JSONObject lot : list(p, "Lots")) {
                if (f.equalsIgnoreCase(lot.getString("Barcode"))) {
                    return new Found(p, lot);
                }
            }
        }
        return null;
    }

    /** The product with this id, or the lot with this id and its product (lot and product ids differ). */
    Found item(int id) throws JSONException {
        for (JSONObject p : list(data, "Products")) {
            if (p.getInt("Id") == id) {
                return new Found(p, null);
            }
            JSONObject lot = byField(p, "Lots", "Id", id);
            if (lot != null) {
                return new Found(p, lot);
            }
        }
        return null;
    }

    double stock(JSONObject p) throws JSONException {
        double stock = 0;
        for (JSONObject lot : list(p, "Lots")) {
            stock += lot.getDouble("Stock");
        }
        return stock;
    }

    /** Base and final price; the final one takes off the customer's catalogue discount. */
    JSONObject pricing(JSONObject p, JSONObject customer, boolean withVat) throws JSONException {
        double base = p.getDouble("Price") * (withVat ? 1 + data.getDouble("VatPercent") / 100 : 1);
        JSONObject catalog = customer == null ? null : byId("DiscountAgreementCatalogs", customer.optInt("DiscountAgreementCatalogId"));
        double discount = catalog == null ? 0 : catalog.getDouble("Discount");
        return obj("Base", round(base), "Final", round(base * (1 - discount / 100)), "Currency", data.getString("Currency"));
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    JSONObject productEntry(JSONObject p, JSONObject customer, boolean withVat) throws JSONException {
        return obj("Id", p.getInt("Id"), "Code", p.getString("Code"), "Barcode", p.getString("Barcode"),
                "Name", p.getString("Name"), "UoM", p.getString("UoM"), "Pricing", pricing(p, customer, withVat),
                "Group", ref("Groups", p.optInt("GroupId")));
    }

    /** The full product; the Infos rows carry the icon keys of the app's info list. */
    JSONObject product(JSONObject p, JSONObject customer, boolean withVat) throws JSONException {
        JSONArray infos = new JSONArray()
                .put(obj("Name", "Barcode", "Value", p.getString("Barcode"), "ImageId", "img_prInfo1"))
                .put(obj("Name", "Code", "Value", p.getString("Code"), "ImageId", "img_prInfo2"))
                .put(obj("Name", "Pack", "Value", p.getString("MOQ") + " " + p.getString("UoM"), "ImageId", "img_prInfo3"))
                .put(obj("Name", "Stock", "Value", JSONObject.numberToString(stock(p)), "ImageId", "img_prInfo4"));
        String description = Base64.getEncoder().encodeToString(p.getString("Description").getBytes(StandardCharsets.UTF_8));
        return productEntry(p, customer, withVat).put("MOQ", p.getDouble("MOQ")).put("Description", description)
                .put("Infos", infos).put("Files", files("product", p.getInt("Id")));
    }

    JSONArray files(String defId, int refId) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject f : list(data, "Files")) {
            if (f.getString("DefId").equals(defId) && f.getInt("RefId") == refId) {
                a.put(obj("Id", f.getInt("Id"), "Version", f.getString("Version"), "Note", f.getString("Note")));
            }
        }
        return a;
    }

    /** A warehouse place; an empty one when the id names none. */
    JSONObject whp(int id) throws JSONException {
        JSONObject w = byId("Whps", id);
        return w != null ? w : obj("Id", 0, "Code", "", "Name", "", "Barcode", "");
    }

    JSONObject lot(JSONObject lot) throws JSONException {
        return obj("Id", lot.getInt("Id"), "Barcode", lot.getString("Barcode"), "Stock", lot.getDouble("Stock"),
                "DefaultWhp", whp(lot.optInt("WhpId")));
    }

    /** Document lines (ProductId, LotId, Quantity, Note, Price, QuantityOut) in the shape of order items. */
    JSONArray lines(JSONObject doc) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject l : list(doc, "Lines")) {
            JSONObject p = byId("Products", l.getInt("ProductId"));
            JSONObject active = obj("Quantity", l.getDouble("Quantity"), "Note", l.optString("Note"),
                    "ProductLot", l.optInt("LotId") == 0 ? null : obj("Id", l.getInt("LotId")),
                    "WhlInfo", obj("Quantity_Out", l.optDouble("QuantityOut", 0)));
            a.put(obj("Id", p.getInt("Id"), "Code", p.getString("Code"), "Barcode", p.getString("Barcode"),
                    "Name", p.getString("Name"), "UoM", p.getString("UoM"), "ActiveDocument", active,
                    "Pricing", obj("Final", l.getDouble("Price"), "Currency", data.getString("Currency"))));
        }
        return a;
    }

    static JSONObject line(JSONObject doc, int productId, int lotId) throws JSONException {
        for (JSONObject l : list(doc, "Lines")) {
            if (l.getInt("ProductId") == productId && l.optInt("LotId") == lotId) {
                return l;
            }
        }
        return null;
    }

    /* Events */

    JSONObject event(JSONObject e) throws JSONException {
        JSONObject c = byId("Customers", e.getInt("CustomerId"));
        JSONObject owner = contactOwner(e.optInt("CustomerContactId"));
        JSONObject contact = owner == null ? null : byField(owner, "Contacts", "Id", e.getInt("CustomerContactId"));
        return obj("Id", e.getInt("Id"), "Code", e.getString("Code"), "Name", e.getString("Name"),
                "Description", e.getString("Description"), "StartTime", e.getString("StartTime"), "EndTime", e.getString("EndTime"),
                "EventType", ref("EventTypes", e.getInt("EventTypeId")), "Customer", c == null ? null : customer(c),
                "CustomerContact", contact == null ? null : obj("Id", contact.getInt("Id"), "Code", "",
                        "Name", contact.getString("Name"), "Surname", contact.getString("Surname")),
                "EventFiles", files("crm_event", e.getInt("Id")));
    }

    /** How much of a product the user has handed out (key "Materials" or "Gifts") in all events. */
    int used(JSONObject user, String key, int productId) throws JSONException {
        int used = 0;
        for (JSONObject e : list(data, "Events")) {
            JSONObject l = e.getString("User").equals(user.getString("UserName")) ? byField(e, key, "ProductId", productId) : null;
            used += l == null ? 0 : l.getInt("Quantity");
        }
        return used;
    }

    /** The user's stock of materials or gifts, less what the events used. */
    JSONArray personStock(JSONObject user, String key) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject s : list(user, key)) {
            JSONObject p = byId("Products", s.getInt("ProductId"));
            a.put(obj("Id", p.getInt("Id"), "Code", p.getString("Code"), "Name", p.getString("Name"),
                    "Quantity", s.getInt("Quantity") - used(user, key, p.getInt("Id"))));
        }
        return a;
    }
}
