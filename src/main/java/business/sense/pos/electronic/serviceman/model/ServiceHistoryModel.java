/*
 * Carries one history row of six public String fields: service_id plus order id, name, price,
 * status and date. They are set once through the constructor in that order and stay writable
 * afterward.
 */
package business.sense.pos.electronic.serviceman.model;

public class ServiceHistoryModel {
    public String service_id;
    public String order_id;
    public String order_name;
    public String order_price;
    public String order_status;
    public String order_date;

    public ServiceHistoryModel(String service_id, String order_id, String order_name, String order_price, String order_status, String order_date) {
        this.service_id = service_id;
        this.order_id = order_id;
        this.order_name = order_name;
        this.order_price = order_price;
        this.order_status = order_status;
        this.order_date = order_date;
    }
}
