/*
 * Reuses the accepted-service row layout for order history, putting order fields into views whose
 * ids name other data. getView fills four of the row's text views and leaves the address view as
 * inflated.
 */
package business.sense.pos.electronic.serviceman.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import business.sense.pos.electronic.serviceman.R;
import business.sense.pos.electronic.serviceman.model.ServiceHistoryModel;

import java.util.List;

/**
 * Lists history entries in the item_accept_order row: service name, charge, date and status.
 */
public class ServiceHistoryAdapter extends ArrayAdapter<ServiceHistoryModel> {

    Context context;

    public ServiceHistoryAdapter(Context context, int resource, List<ServiceHistoryModel> items) {
        super(context, resource, items);
        this.context = context;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ServiceHistoryModel itemCard = getItem(position);

        if (convertView == null) {
            // These view ids belong to item_accept_order: the product view carries the charge, the
            // start-time view carries the order date and the mobile view carries the status.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_accept_order, parent, false);
        }

        TextView serviceNameTv = convertView.findViewById(R.id.tv_service_name);
        TextView chargeTv = convertView.findViewById(R.id.tv_product_name);
        TextView serviceDateTv = convertView.findViewById(R.id.tv_servicestart_time);
        TextView statusTv = convertView.findViewById(R.id.tv_service_customer_moblie);

        // Nothing is written when the item is null, so a recycled row would keep its earlier text.
        if (itemCard != null) {
            serviceNameTv.setText(itemCard.order_name);
            // order_price is appended as given, with no currency formatting.
            chargeTv.setText("Charge: " + itemCard.order_price);
            serviceDateTv.setText(itemCard.order_date);
            // Worded as the All Services list words serviceman_status.
            if (itemCard.order_status.equalsIgnoreCase("1")) {
                statusTv.setText("Complete");
            } else if (itemCard.order_status.equalsIgnoreCase("2")) {
                statusTv.setText("Pending");
            } else {
                // Any status other than 1 or 2, including an empty string, falls through to Not
                // Accepted. No text colour is set here, so the status keeps the layout's colour.
                statusTv.setText("Not Accepted");
            }
        }

        return convertView;
    }


}
