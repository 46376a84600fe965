/*
 * Pairs a status id with its name; toString returns only the name, so anything that prints the
 * object through toString shows that name, or null when it is unset.
 */
package business.sense.pos.electronic.serviceman.model;

public class ServiceStatusModel {
    public String service_status_id;
    public String service_status_name;

    public ServiceStatusModel(String service_status_id, String service_status_name) {
        this.service_status_id = service_status_id;
        this.service_status_name = service_status_name;
    }

    @Override
    public String toString() {
        return service_status_name;
    }
}
