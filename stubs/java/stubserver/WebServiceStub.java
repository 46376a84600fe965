/*
 * Stand-in for the app's web service, which can't be had here. It serves every call of Utility's
 * URL_ constants as POST <base>webservice/rudraksha/<name> on 127.0.0.1, reads the form fields the
 * app sends and answers JSON with "status" ("1" success) and "data", from data that it loads from
 * a seed file and changes as the calls ask.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the seed's servicemen and services arrays in memory and changes them in place, so changes
 * last only while the server runs; answer and service() are synchronized on the same object. Each
 * returned record is built with optString, so a field missing from the seed comes back as "".
 */
public class WebServiceStub {

    public static final String PATH = "/webservice/rudraksha/";
    /** Rows of allServicesList answered at a time. */
    public static final int PAGE_SIZE = 3;
    /** serviceman_status of a service: offered and not accepted, accepted and pending, completed. */
    public static final String OFFERED = "0", PENDING = "2", COMPLETED = "1";

    static final String[] USER_FIELDS = ("service_man_id service_man_name service_man_email service_man_password"
            + " service_man_contact_no service_man_address country_id state_id service_man_city service_man_pincode"
            + " service_man_working service_man_charges service_man_services service_man_category service_man_status"
            + " service_man_created_date service_man_updated_date").split(" ");
    static final String[] SERVICE_FIELDS = ("serviceman_notification_id read_satus service_man_status sbs_id"
            + " service_id sale_id customer_id firm_id category_id product_id product_barcode sbs_datetime service_charge"
            + " service_man_id serviceman_status customer_feedback serviceman_note service_start_time service_end_time"
            + " service_completed_time store_id salesman_id customer_name customer_company customer_gstn customer_email"
            + " customer_contact_no customer_address customer_city customer_state customer_country customer_postal_code"
            + " customer_status customer_created_date customer_update_date product_name category_id_level product_status"
            + " product_created_date product_updated_date product_description product_json_data service_json_data tax"
            + " product_weight_from product_weight_to product_cost_price product_sale_price service_name"
            + " service_description service_chargeable_status customer_charge_status customer_charge serviceman_charge"
            + " service_time service_status service_created_date service_updated_date").split(" ");

    private final HttpServer server;
    private final JSONArray servicemen;
    private final JSONArray services;

    public WebServiceStub(int port, File seed) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        servicemen = data.getJSONArray("servicemen");
        services = data.getJSONArray("services");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base the app stores as its licence key; every call is this plus a Utility URL_ path. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The stored record of one service, as the calls have left it. */
    public synchronized JSONObject service(String sbsId) {
        return find(services, "sbs_id", sbsId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestURI().getPath().substring(PATH.length()), form);
        } catch (Exception e) {
            answer = null;
        }
        byte[] out = (answer == null ? "" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // A name that answer does not know, or any exception while answering, gives a 404 with no
        // body, since -1 tells HttpServer there is none.
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    synchronized JSONObject answer(String name, Map<String, String> form) throws Exception {
        String manId = value(form, "service_man_id");
        switch (name) {
            case "serviceManLogin": {
                String login = value(form, "email_contact");
                for (int i = 0; i < servicemen.length(); i++) {
                    JSONObject man = servicemen.getJSONObject(i);
                    boolean known = login.equalsIgnoreCase(man.optString("service_man_email"))
                            || login.equals(man.optString("service_man_contact_no"));
                    if (known && value(form, "password").equals(man.optString("service_man_password"))) {
                        return status("1").put("data", fill(man, USER_FIELDS));
                    }
                }
                return status("0").put("msg", "Invalid email, contact number or password");
            }
            case "forgotPasswordServiceman":
                return status(find(servicemen, "service_man_email", value(form, "service_man_email")) != null ? "1" : "0");
            case "serviceGraph": {
                JSONArray data = new JSONArray()
                        .put(new JSONObject().put("all_service_count", String.valueOf(list(manId, null).length())))
                        .put(new JSONObject().put("accept_complete_count", String.valueOf(list(manId, COMPLETED).length())))
                        .put(new JSONObject().put("accept_pending_count", String.valueOf(list(manId, PENDING).length())));
                return status("1").put("data", data);
            }
            case "newServiceList":
                return rows(list(manId, OFFERED));
            case "acceptPendingServiceList":
                return rows(list(manId, PENDING));
            case "acceptCompleteServiceList":
                return rows(list(manId, COMPLETED));
            case "allServicesList": {
                JSONArray all = list(manId, null), page = new JSONArray();
                int offset = Integer.parseInt(value(form, "offset").isEmpty() ? "0" : value(form, "offset"));
                // With PAGE_SIZE 3, offset 3 over five services returns the fourth and fifth. An
                // offset past the end gives an empty page and so status "0".
                for (int i = offset; i < all.length() && i < offset + PAGE_SIZE; i++) {
                    page.put(all.get(i));
                }
                return rows(page);
            }
            case "acceptService": {
                JSONObject service = find(services, "sbs_id", value(form, "sbs_id"));
                if (service == null || !service.optString("service_man_id").equals(manId)) {
                    return status("0");
                }
                // Returns "2" when the service is no longer offered, for example when it is
                // already pending or completed; only an OFFERED service moves to PENDING.
                if (!service.optString("serviceman_status").equals(OFFERED)) {
                    return status("2");
                }
                service.put("serviceman_status", PENDING);
                return status("1");
            }
            case "addServiceReadStatus": {
                JSONObject service = find(services, "serviceman_notification_id", value(form, "serviceman_notification_id"));
                if (service == null) {
                    return status("0");
                }
                service.put("read_satus", "1");
                return status("1");
            }
            case "addServiceStatus": {
                JSONObject service = find(services, "sbs_id", value(form, "sbs_id"));
                if (service == null || !service.optString("service_man_id").equals(manId)
                        || service.optString("serviceman_status").equals(OFFERED)) {
                    return status("0").put("msg", "No accepted service with that id");
                }
                // Stores whatever serviceman_status the form sends, without checking that it is
                // one of the three states.
                service.put("serviceman_status", value(form, "serviceman_status"));
                service.put("serviceman_note", value(form, "serviceman_note"));
                return status("1");
            }
            default:
                return null;
        }
    }

    /** The serviceman's services, all of them or those in one state, with every field the app reads. */
    private JSONArray list(String manId, String state) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < services.length(); i++) {
            JSONObject service = services.getJSONObject(i);
            if (service.optString("service_man_id").equals(manId)
                    && (state == null || state.equals(service.optString("serviceman_status")))) {
                out.put(fill(service, SERVICE_FIELDS));
            }
        }
        return out;
    }

    /** An empty list answers a status other than "1", which the app reads as no data. */
    private static JSONObject rows(JSONArray data) throws Exception {
        return data.length() == 0 ? status("0") : status("1").put("data", data);
    }

    private static JSONObject status(String status) throws Exception {
        return new JSONObject().put("status", status);
    }

    private static JSONObject fill(JSONObject record, String[] fields) throws Exception {
        JSONObject out = new JSONObject();
        for (String field : fields) {
            out.put(field, record.optString(field));
        }
        return out;
    }

    private static JSONObject find(JSONArray records, String field, String value) {
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            // Matching ignores case, and an empty value never matches, so a missing form field
            // finds nothing.
            if (!value.isEmpty() && value.equalsIgnoreCase(record.optString(field))) {
                return record;
            }
        }
        return null;
    }

    private static String value(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }
}
