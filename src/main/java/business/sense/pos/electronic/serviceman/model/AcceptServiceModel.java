/*
 * Holds one service record as public String fields that gather identifiers, customer details,
 * product details and service details into a single flat object. The constructor copies each of
 * its 55 arguments into the field of the same name and does nothing more, so values are never
 * checked, trimmed, parsed or converted. Callers then read and write the fields directly, since
 * there are no getters or setters.
 */
package business.sense.pos.electronic.serviceman.model;

/**
 * Equality and text form come from Object, because equals, hashCode and toString are not
 * overridden. Two instances holding identical values are therefore unequal, and a HashSet keeps
 * both, so removing duplicates needs a comparison on a chosen field.
 */
public class AcceptServiceModel {
    /**
     * Identifiers are text, so compare them with equals rather than ==. Parse them before any
     * numeric ordering, since as strings "10" sorts before "9".
     */
    public String sbs_id;
    public String service_id;
    public String sale_id;
    public String customer_id;
    public String firm_id;
    public String category_id;
    public String product_id;
    public String product_barcode;
    /**
     * Timestamps in this and the other time and date fields stay raw text in whatever format the
     * caller supplied. String order only matches time order when every value uses the same
     * fixed-width layout.
     */
    public String sbs_datetime;
    /**
     * Amounts are strings, so service_charge + customer_charge joins them: "100" and "50" become
     * "10050". Each must be parsed first, and parsing a null or empty value throws.
     */
    public String service_charge;
    public String service_man_id;
    /**
     * Free text; nothing limits it to a known set of statuses.
     */
    public String serviceman_status;
    public String customer_feedback;
    public String serviceman_note;
    public String service_start_time;
    public String service_end_time;
    public String service_completed_time;
    public String store_id;
    public String salesman_id;
    public String customer_name;
    public String customer_company;
    public String customer_gstn;
    public String customer_email;
    public String customer_contact_no;
    public String customer_address;
    public String customer_city;
    public String customer_state;
    public String customer_country;
    public String customer_postal_code;
    public String customer_status;
    public String customer_created_date;
    public String customer_update_date;
    public String product_name;
    public String category_id_level;
    public String product_status;
    public String product_created_date;
    public String product_updated_date;
    public String product_description;
    /**
     * JSON kept as an unparsed string, as is service_json_data, so any reader must parse it and
     * cope with null or malformed content itself.
     */
    public String product_json_data;
    public String service_json_data;
    public String tax;
    /**
     * The weight range is stored as given; nothing requires product_weight_from to be at most
     * product_weight_to.
     */
    public String product_weight_from;
    public String product_weight_to;
    public String product_cost_price;
    public String product_sale_price;
    public String service_name;
    public String service_description;
    public String service_chargeable_status;
    public String customer_charge_status;
    public String customer_charge;
    public String serviceman_charge;
    public String service_time;
    public String service_status;
    public String service_created_date;
    public String service_updated_date;

    /**
     * All parameters share the type String, so the compiler cannot catch two arguments passed in
     * swapped order. The list follows field declaration order exactly, and nulls or empty strings
     * are stored unchanged.
     */
    public AcceptServiceModel(String sbs_id, String service_id, String sale_id, String customer_id, String firm_id, String category_id, String product_id, String product_barcode, String sbs_datetime, String service_charge, String service_man_id, String serviceman_status, String customer_feedback, String serviceman_note, String service_start_time, String service_end_time, String service_completed_time, String store_id, String salesman_id, String customer_name, String customer_company, String customer_gstn, String customer_email, String customer_contact_no, String customer_address, String customer_city, String customer_state, String customer_country, String customer_postal_code, String customer_status, String customer_created_date, String customer_update_date, String product_name, String category_id_level, String product_status, String product_created_date, String product_updated_date, String product_description, String product_json_data, String service_json_data, String tax, String product_weight_from, String product_weight_to, String product_cost_price, String product_sale_price, String service_name, String service_description, String service_chargeable_status, String customer_charge_status, String customer_charge, String serviceman_charge, String service_time, String service_status, String service_created_date, String service_updated_date) {
        this.sbs_id = sbs_id;
        this.service_id = service_id;
        this.sale_id = sale_id;
        this.customer_id = customer_id;
        this.firm_id = firm_id;
        this.category_id = category_id;
        this.product_id = product_id;
        this.product_barcode = product_barcode;
        this.sbs_datetime = sbs_datetime;
        this.service_charge = service_charge;
        this.service_man_id = service_man_id;
        this.serviceman_status = serviceman_status;
        this.customer_feedback = customer_feedback;
        this.serviceman_note = serviceman_note;
        this.service_start_time = service_start_time;
        this.service_end_time = service_end_time;
        this.service_completed_time = service_completed_time;
        this.store_id = store_id;
        this.salesman_id = salesman_id;
        this.customer_name = customer_name;
        this.customer_company = customer_company;
        this.customer_gstn = customer_gstn;
        this.customer_email = customer_email;
        this.customer_contact_no = customer_contact_no;
        this.customer_address = customer_address;
        this.customer_city = customer_city;
        this.customer_state = customer_state;
        this.customer_country = customer_country;
        this.customer_postal_code = customer_postal_code;
        this.customer_status = customer_status;
        this.customer_created_date = customer_created_date;
        this.customer_update_date = customer_update_date;
        this.product_name = product_name;
        this.category_id_level = category_id_level;
        this.product_status = product_status;
        this.product_created_date = product_created_date;
        this.product_updated_date = product_updated_date;
        this.product_description = product_description;
        this.product_json_data = product_json_data;
        this.service_json_data = service_json_data;
        this.tax = tax;
        this.product_weight_from = product_weight_from;
        this.product_weight_to = product_weight_to;
        this.product_cost_price = product_cost_price;
        this.product_sale_price = product_sale_price;
        this.service_name = service_name;
        this.service_description = service_description;
        this.service_chargeable_status = service_chargeable_status;
        this.customer_charge_status = customer_charge_status;
        this.customer_charge = customer_charge;
        this.serviceman_charge = serviceman_charge;
        this.service_time = service_time;
        this.service_status = service_status;
        this.service_created_date = service_created_date;
        this.service_updated_date = service_updated_date;
    }
}
