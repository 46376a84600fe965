/*
 * Binds accepted services to item_accept_order rows and runs a one-second countdown in each row
 * toward the service end time. getView parses the current time from Utility and the item's
 * service_end_time with a single pattern, then subtracts one from the other. It starts a
 * CountDownTimer that writes HH:MM:SS into the time view, or "Time Out" when the countdown ends.
 * Each row view carries its running timer as its tag, so a recycled row can cancel the old
 * countdown before starting a new one. Tapping a row opens ServiceFormActivity with the service's
 * sbs_id.
 */
package business.sense.pos.electronic.serviceman.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import business.sense.pos.electronic.serviceman.R;
import business.sense.pos.electronic.serviceman.auth.MainActivity;
import business.sense.pos.electronic.serviceman.auth.ServiceFormActivity;
import business.sense.pos.electronic.serviceman.help.Utility;
import business.sense.pos.electronic.serviceman.model.AcceptServiceModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AcceptServiceAdapter extends ArrayAdapter<AcceptServiceModel> {

    /**
     * Kept for the click handler, which starts ServiceFormActivity from it.
     */
    private Context context;
    /**
     * Static, so it holds only the timer from the most recent getView call. Each row keeps its own
     * timer as its tag, cancelled when the row is reused for another service.
     */
    private static CountDownTimer countDownTimer;

    public AcceptServiceAdapter(Context context, int resource, List<AcceptServiceModel> items) {
        super(context, resource, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AcceptServiceModel itemCard = getItem(position);
        long millisLeft = 0;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_accept_order, parent, false);
        }

        TextView serviceNameTv = convertView.findViewById(R.id.tv_service_name);
        TextView productNameTv = convertView.findViewById(R.id.tv_product_name);
        TextView tv_servicestart_time = convertView.findViewById(R.id.tv_servicestart_time);
        TextView mobile_numberTv = convertView.findViewById(R.id.tv_service_customer_moblie);
        TextView addressTv = convertView.findViewById(R.id.tv_service_customer_address);

        // Both the current-time string and service_end_time must match this pattern, such as
        // 2000-01-31 14:05:00. If either does not, parse throws and the catch below leaves
        // millisLeft at 0.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date currentTime = simpleDateFormat.parse(Utility.getCurrentDateTime());
            Date endTime = simpleDateFormat.parse(itemCard.service_end_time);

            Log.d(MainActivity.TAG, "currentTime: " + currentTime);
            Log.d(MainActivity.TAG, "endTime: " + endTime);

            // milliseconds left until the service end time
            millisLeft = endTime.getTime() - currentTime.getTime();

            Log.d(MainActivity.TAG, "millisLeft: " + millisLeft);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        // This must run before the new timer is created. A reused row still holds the previous
        // item's timer, which would otherwise keep writing its own countdown into the same
        // TextView.
        if (convertView.getTag() instanceof CountDownTimer) {
            ((CountDownTimer) convertView.getTag()).cancel();
        }
        // A zero or negative millisLeft, from a failed parse or an end time already passed, makes
        // the timer finish at once, so the row shows Time Out without any tick.
        countDownTimer = new CountDownTimer(millisLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Hours stay whole, while minutes and seconds keep only the remainder. For
                // example, 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5
                // seconds, shown as 01:02:05.
                String hms = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));


                tv_servicestart_time.setText("" + hms);

                System.out.println("Count_Time=" + hms);

            }

            @Override
            public void onFinish() {

                tv_servicestart_time.setText("Time Out");

            }
        }.start();
        // Stored on the view so the instanceof check above can find and cancel it when this row is
        // rebound.
        convertView.setTag(countDownTimer);


        if (itemCard != null) {
            serviceNameTv.setText(itemCard.service_name);
            productNameTv.setText("Product Name:" + itemCard.product_name);
            mobile_numberTv.setText("Mob: +91-" + itemCard.customer_contact_no);
            addressTv.setText(itemCard.customer_address + "," + itemCard.customer_city);

            // Set on every bind so a recycled row opens the service it now shows, not the one it
            // showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ServiceFormActivity.class);
                    intent.putExtra("serviceId", itemCard.sbs_id);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }
}
