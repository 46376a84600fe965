/*
 * Shows completed services in the same item_all_service row as the full service list. It shows the
 * customer's name instead of the product and adds the serviceman's note. The status is fixed to
 * Complete rather than read from the item.
 */
package business.sense.pos.electronic.serviceman.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import business.sense.pos.electronic.serviceman.R;
import business.sense.pos.electronic.serviceman.model.CompleteServiceModel;

import java.util.List;

public class CompleteServiceAdapter extends ArrayAdapter<CompleteServiceModel> {

    private Context context;

    public CompleteServiceAdapter(Context context, int resource, List<CompleteServiceModel> items) {
        super(context, resource, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CompleteServiceModel itemCard = getItem(position);

        if (convertView == null) {
            // Shares the All Services row layout, so the view ids below are the same ones
            // AllSeviceListAdapter fills.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_all_service, parent, false);
        }

        TextView serviceNameTv = convertView.findViewById(R.id.tv_service_product_name);
        TextView serviceDateTv = convertView.findViewById(R.id.tv_service_date);
        TextView customerNameTv = convertView.findViewById(R.id.tv_service_customer_name);
        TextView mobile_numberTv = convertView.findViewById(R.id.tv_service_customer_mobile);
        TextView statusTv = convertView.findViewById(R.id.tv_service_customer_status);
        TextView noteTv = convertView.findViewById(R.id.tv_note);
        TextView addressTv = convertView.findViewById(R.id.tv_service_customer_address);

        if (itemCard != null) {
            serviceNameTv.setText(itemCard.service_name);
            serviceDateTv.setText(itemCard.sbs_datetime);
            customerNameTv.setText("Cust Name: " + itemCard.customer_name);
            mobile_numberTv.setText("Mob: +91-" + itemCard.customer_contact_no);
            // The leading spaces are part of the label and indent the note text.
            noteTv.setText("   Description: " + itemCard.serviceman_note);
            // Status, mobile and note are made visible on each bind, whatever visibility the
            // inflated layout gives them.
            statusTv.setVisibility(View.VISIBLE);
            mobile_numberTv.setVisibility(View.VISIBLE);
            noteTv.setVisibility(View.VISIBLE);
            statusTv.setText("Complete");

            addressTv.setText(itemCard.customer_address + "," + itemCard.customer_city);
        }
        // This runs outside the null check, so even a row with no item reads Complete.
        statusTv.setText("Complete");
        return convertView;
    }

}
