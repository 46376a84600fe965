/*
 * Fills item_all_service rows with each service's name, booking date and time, product, contact
 * number, address and a colour-coded status. getView reuses a recycled row when one is passed in,
 * and it writes fields only when the item is not null.
 */
package business.sense.pos.electronic.serviceman.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import business.sense.pos.electronic.serviceman.R;
import business.sense.pos.electronic.serviceman.model.AllServiceModel;

import java.util.List;

public class AllSeviceListAdapter extends ArrayAdapter<AllServiceModel> {

    private Context context;

    public AllSeviceListAdapter(Context context, int resource, List<AllServiceModel> items) {
        super(context, resource, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AllServiceModel itemCard = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_all_service, parent, false);
        }

        TextView serviceNameTv = convertView.findViewById(R.id.tv_service_product_name);
        TextView serviceDateTv = convertView.findViewById(R.id.tv_service_date);
        TextView customerNameTv = convertView.findViewById(R.id.tv_service_customer_name);
        TextView mobile_numberTv = convertView.findViewById(R.id.tv_service_customer_mobile);
        TextView statusTv = convertView.findViewById(R.id.tv_service_customer_status);
        TextView addressTv = convertView.findViewById(R.id.tv_service_customer_address);

        if (itemCard != null) {
            serviceNameTv.setText(itemCard.service_name);
            serviceDateTv.setText(itemCard.sbs_datetime);
            customerNameTv.setText("Product: " + itemCard.product_name);
            // The +91- prefix is put in front of the stored number unchanged.
            mobile_numberTv.setText("Mob: +91-" + itemCard.customer_contact_no);

            // serviceman_status is compared as text: "1" shows Complete in green, "2" shows
            // Pending in orange, and any other value shows Not Accepted in light red. Each branch
            // sets both text and colour, so a recycled row never keeps the previous item's colour.
            if (itemCard.serviceman_status.equalsIgnoreCase("1")) {
                statusTv.setText("Complete");
                // The eight-digit form is alpha, then red, green and blue; the leading FF makes
                // the colour opaque.
                statusTv.setTextColor(Color.parseColor("#FF4CAF50"));
            } else if (itemCard.serviceman_status.equalsIgnoreCase("2")) {
                statusTv.setText("Pending");
                statusTv.setTextColor(Color.parseColor("#FFFF9800"));
            } else {
                statusTv.setText("Not Accepted");
                // Six digits parse as red, green and blue with full opacity.
                statusTv.setTextColor(Color.parseColor("#F18484"));
            }
            // Address and city are joined with a bare comma and no space, unlike the notification
            // list, which adds a space.
            addressTv.setText(itemCard.customer_address + "," + itemCard.customer_city);
        }
        return convertView;
    }
}
