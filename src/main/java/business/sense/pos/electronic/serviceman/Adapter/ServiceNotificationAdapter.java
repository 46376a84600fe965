/*
 * Lists service notifications in item_notification_list rows, and each row has two tap targets.
 * Tapping the accept text opens a confirmation dialog. Confirming hands the service's sbs_id and
 * an accept URL to the hosting ServiceNotificationActivity, which sends the request. Tapping the
 * row container opens ServiceNotificationDetails with the notification's id and the service,
 * product and customer fields as intent extras. Both listeners are attached on each bind, so a
 * recycled row acts on the item it currently shows.
 */
package business.sense.pos.electronic.serviceman.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import business.sense.pos.electronic.serviceman.R;
import business.sense.pos.electronic.serviceman.auth.ServiceNotificationActivity;
import business.sense.pos.electronic.serviceman.auth.ServiceNotificationDetails;
import business.sense.pos.electronic.serviceman.help.SharedDB;
import business.sense.pos.electronic.serviceman.help.Utility;
import business.sense.pos.electronic.serviceman.model.ServiceNotificationModel;

import java.util.List;

public class ServiceNotificationAdapter extends ArrayAdapter<ServiceNotificationModel> {
    /**
     * Log tag used by the dialog's button handlers.
     */
    public static final String TAG = ServiceNotificationAdapter.class.getSimpleName();
    /**
     * This must be the ServiceNotificationActivity that hosts the list, because the Yes handler
     * casts it to that type; any other context throws ClassCastException there.
     */
    private Context context;

    public ServiceNotificationAdapter(Context context, int resource, List<ServiceNotificationModel> items) {
        super(context, resource, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ServiceNotificationModel itemCard = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_notification_list, parent, false);
        }

        // rl_notify is the row container that takes the open-details tap, while acceptTv handles
        // acceptance on its own.
        LinearLayout main = convertView.findViewById(R.id.rl_notify);
        TextView serviceNameTv = convertView.findViewById(R.id.tv_service_product_name);
        TextView serviceDateTv = convertView.findViewById(R.id.tv_service_date);
        TextView customerNameTv = convertView.findViewById(R.id.tv_service_customer_name);
        TextView addressTv = convertView.findViewById(R.id.tv_service_customer_address);
        TextView acceptTv = convertView.findViewById(R.id.tv_service_accept);


        if (itemCard != null) {
            serviceNameTv.setText(itemCard.service_name);
            serviceDateTv.setText(itemCard.sbs_datetime);
            customerNameTv.setText("Product Name: " + itemCard.product_name);
            // Address and city are joined with a comma and a space.
            addressTv.setText(itemCard.customer_address + ", " + itemCard.customer_city);

            // The handler captures this bind's item, so the dialog acts on the sbs_id of the
            // service the row shows now.
            acceptTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialogAskQuestions(itemCard.sbs_id);
                }
            });

            // A tap on the row opens its details, which report the notification read.
            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ServiceNotificationDetails.class);
                    // Only these nine keys reach the details screen; sbs_id is not passed.
                    intent.putExtra("serviceNotificationId", itemCard.serviceman_notification_id);
                    intent.putExtra("serviceName", itemCard.service_name);
                    intent.putExtra("serviceDescription", itemCard.service_description);
                    intent.putExtra("productName", itemCard.product_name);
                    intent.putExtra("customerName", itemCard.customer_name);
                    intent.putExtra("customerMobile", itemCard.customer_contact_no);
                    intent.putExtra("customerEmail", itemCard.customer_email);
                    intent.putExtra("customerAddress", itemCard.customer_address);
                    intent.putExtra("customerCity", itemCard.customer_city);
                    context.startActivity(intent);
                }
            });


        }
        return convertView;
    }

    /**
     * Builds and shows a modal confirmation from the activity_notification layout. With
     * setCancelable(false), back presses and outside taps do not close it, so only Yes or No does.
     */
    private void showDialogAskQuestions(final String sbs_id) {
        final Dialog dialog = new Dialog(context);
        // Makes the window full width, with its height wrapping the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(R.layout.activity_notification);
        dialog.setTitle("");
        dialog.setCancelable(false);
        // These lookups need setContentView to have run first; before that the dialog has no such
        // views.
        Button yes = dialog.findViewById(R.id.b_yes);
        Button no = dialog.findViewById(R.id.b_no);
        dialog.show();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the accept call, so it is gone while the activity
                // handles the request.
                dialog.dismiss();

                ServiceNotificationActivity myActivity = (ServiceNotificationActivity) context;
                // The URL puts the licence key from SharedDB directly in front of
                // Utility.URL_ACCEPT_SERVICE, with no separator added.
                myActivity.acceptService(context, SharedDB.getLicencekey(context) + Utility.URL_ACCEPT_SERVICE, sbs_id);

                Log.d(TAG, "showDialogAskQuestions: ");


            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // do nothing if it's no

                Log.d(TAG, "hello call");
            }
        });
    }
}
