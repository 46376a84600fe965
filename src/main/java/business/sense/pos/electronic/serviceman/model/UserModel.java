/*
 * Holds one serviceman account as 17 public String fields, set once by the constructor, which
 * copies each argument into its same-named field without checks. The only behaviour beyond storage
 * is toString, which lists all fields but replaces the password value with a fixed mask. Fields
 * stay publicly writable, so values can change after construction.
 */
package business.sense.pos.electronic.serviceman.model;

public class UserModel {
    public String service_man_id;
    public String service_man_name;
    public String service_man_email;
    /**
     * Stored as given in a public field. toString is the only member that hides it, so direct
     * field access returns the stored value unchanged.
     */
    public String service_man_password;
    public String service_man_contact_no;
    public String service_man_address;
    /**
     * Country and state are held as ids, while city and pincode are stored as values; nothing here
     * resolves the ids.
     */
    public String country_id;
    public String state_id;
    public String service_man_city;
    public String service_man_pincode;
    public String service_man_working;
    /**
     * Text like every value here; using it as a number requires parsing, which throws on null or
     * empty input.
     */
    public String service_man_charges;
    /**
     * Single strings; any structure inside services or category is not interpreted by this class.
     */
    public String service_man_services;
    public String service_man_category;
    public String service_man_status;
    public String service_man_created_date;
    public String service_man_updated_date;

    /**
     * Parameter order matches field order. With 17 String parameters, a swapped pair such as email
     * and password compiles and stores each in the other's field.
     */
    public UserModel(String service_man_id, String service_man_name, String service_man_email, String service_man_password, String service_man_contact_no, String service_man_address, String country_id, String state_id, String service_man_city, String service_man_pincode, String service_man_working, String service_man_charges, String service_man_services, String service_man_category, String service_man_status, String service_man_created_date, String service_man_updated_date) {
        this.service_man_id = service_man_id;
        this.service_man_name = service_man_name;
        this.service_man_email = service_man_email;
        this.service_man_password = service_man_password;
        this.service_man_contact_no = service_man_contact_no;
        this.service_man_address = service_man_address;
        this.country_id = country_id;
        this.state_id = state_id;
        this.service_man_city = service_man_city;
        this.service_man_pincode = service_man_pincode;
        this.service_man_working = service_man_working;
        this.service_man_charges = service_man_charges;
        this.service_man_services = service_man_services;
        this.service_man_category = service_man_category;
        this.service_man_status = service_man_status;
        this.service_man_created_date = service_man_created_date;
        this.service_man_updated_date = service_man_updated_date;
    }

    /**
     * Builds a text form listing every field, each value in single quotes, with the password masked.
     * A null value appears as the text null.
     */
    @Override
    public String toString() {
        // The mask is the fixed literal ****, independent of the stored password's length and
        // written even when it is null, so the output reveals nothing about it.
        return "UserModel{" +
                ",service_man_id='" + service_man_id + '\'' +
                ",service_man_name='" + service_man_name + '\'' +
                ",service_man_email='" + service_man_email + '\'' +
                ",service_man_password='****'" +
                ",service_man_contact_no='" + service_man_contact_no + '\'' +
                ",service_man_address='" + service_man_address + '\'' +
                ",country_id='" + country_id + '\'' +
                ",state_id='" + state_id + '\'' +
                ",service_man_city='" + service_man_city + '\'' +
                ",service_man_pincode='" + service_man_pincode + '\'' +
                ",service_man_working='" + service_man_working + '\'' +
                ",service_man_charges='" + service_man_charges + '\'' +
                ",service_man_services='" + service_man_services + '\'' +
                ",service_man_category='" + service_man_category + '\'' +
                ",service_man_status='" + service_man_status + '\'' +
                ",service_man_created_date='" + service_man_created_date + '\'' +
                ",service_man_updated_date='" + service_man_updated_date + '\'' +
                '}';
    }
}
