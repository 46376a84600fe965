/*
 * Shows one service notification's details, taken from the launching intent's extras, and tells
 * the server the notification has been read. onCreate copies the extras into fields, fills the
 * text views and builds the shared progress dialog, then posts the notification id to the
 * read-status URL when connected. Building the dialog first lets the progress indicator appear for
 * that request. A successful reply changes nothing on screen; only failures raise an alert.
 * onDestroy closes a dialog still showing.
 */
package business.sense.pos.electronic.serviceman.auth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import business.sense.pos.electronic.serviceman.R;
import business.sense.pos.electronic.serviceman.help.ConnectionStatus;
import business.sense.pos.electronic.serviceman.help.SharedDB;
import business.sense.pos.electronic.serviceman.help.Utility;
import business.sense.pos.electronic.serviceman.help.VolleySingleton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServiceNotificationDetails extends AppCompatActivity {

    public static final String TAG = ServiceNotificationDetails.class.getSimpleName();
    TextView tv_service_name, tv_service_description, tv_product_name, tv_customer_name, tv_customer_mobile, tv_customer_email, tv_customer_address;
    Dialog dialog;
    /**
     * Each of these is null when the extras exist but lack that key, and "" only when the intent
     * carries no extras at all.
     */
    String service_name, service_description, product_name, customer_name, customer_mobile, customer_email,
            customer_address, customer_city, service_notification_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The id is kept in a field because getParams reads it later, when Volley builds the
        // request body.
        service_notification_id = getIntent().getExtras() != null ? getIntent().getExtras().getString("serviceNotificationId") : "";
        service_name = getIntent().getExtras() != null ? getIntent().getExtras().getString("serviceName") : "";
        service_description = getIntent().getExtras() != null ? getIntent().getExtras().getString("serviceDescription") : "";
        product_name = getIntent().getExtras() != null ? getIntent().getExtras().getString("productName") : "";
        customer_name = getIntent().getExtras() != null ? getIntent().getExtras().getString("customerName") : "";
        customer_mobile = getIntent().getExtras() != null ? getIntent().getExtras().getString("customerMobile") : "";
        customer_email = getIntent().getExtras() != null ? getIntent().getExtras().getString("customerEmail") : "";
        customer_address = getIntent().getExtras() != null ? getIntent().getExtras().getString("customerAddress") : "";
        customer_city = getIntent().getExtras() != null ? getIntent().getExtras().getString("customerCity") : "";

        setContentView(R.layout.activity_serice_notification_details);

        tv_service_name = findViewById(R.id.tv_service_name);
        tv_service_description = findViewById(R.id.tv_service_description);
        tv_product_name = findViewById(R.id.tv_product_name);
        tv_customer_name = findViewById(R.id.tv_customer_name);
        tv_customer_mobile = findViewById(R.id.tv_customer_mobile);
        tv_customer_email = findViewById(R.id.tv_customer_email);
        tv_customer_address = findViewById(R.id.tv_customer_address);

        tv_service_name.setText(service_name);
        tv_service_description.setText(service_description);
        tv_product_name.setText(product_name);
        tv_customer_name.setText(customer_name);
        // "+91-" is prefixed to whatever arrived, so a missing extra shows "+91-null".
        tv_customer_mobile.setText("+91-" + customer_mobile);
        tv_customer_email.setText(customer_email);
        // A missing address or city shows as "null", for example "null, null" when both are
        // absent.
        tv_customer_address.setText(customer_address + ", " + customer_city);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setView(R.layout.progress);
        }
        dialog = builder.create();
        dialog.setCancelable(false);

        // Runs on every creation, so each time the screen is recreated the read-status request is
        // sent again.
        if (new ConnectionStatus(this).isconnected()) {
            callServiceNotification(ServiceNotificationDetails.this, SharedDB.getLicencekey(this) + Utility.URL_SERVICE_NOTIFICATION_READ_STATUS);
        }

    }

    /**
     * Posts serviceman_notification_id to sURL to mark the notification read. Status "1" gives no
     * visible result, while any other status or an unparsable reply shows an alert.
     */
    public void callServiceNotification(final Context context, String sURL) {
        showProgressBar();
        StringRequest jr = new StringRequest(Request.Method.POST, sURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressBar();
                Log.d(TAG, "onResponse: " + response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getString("status").equalsIgnoreCase("1")) {
                        generateAlert(context, "Alert", "No data found");
                    }
                } catch (Exception e) {
                    hideProgressBar();
                    e.printStackTrace();
                    generateAlert(context, "Failed", "Something Went Wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideProgressBar();
                generateAlert(context, "Failed", "Server is not Responding. Please wait for sometime. We are sorting the issues.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("serviceman_notification_id", service_notification_id);
                Log.d(TAG, "getParams: " + params);
                return params;
            }
        };
        // Queueing returns at once; the reply is handled later on the main thread.
        VolleySingleton.getInstance(context).addToRequestQueue(jr);
    }


    /**
     * Exceptions from show, such as a bad window token, are logged and swallowed so the request
     * still goes out.
     */
    public void showProgressBar() {
        try {
            if (dialog != null) {
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissing a dialog that isn't showing has no effect, so the second call in the catch block
     * changes nothing.
     */
    public void hideProgressBar() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a cancelable alert whose Ok button only closes it; this screen stays open.
     */
    public void generateAlert(Context context, String title, String content) {
        // A screen destroyed while its request was out, as on rotation, has no window for it.
        if (isDestroyed()) {
            return;
        }
        AlertDialog.Builder al = new AlertDialog.Builder(context);
        al.setCancelable(true);
        al.setTitle(title);
        al.setMessage(content);
        al.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        });
        al.show();
    }

    /** Closes the progress dialog of a request still out, so its window goes with the screen. */
    @Override
    protected void onDestroy() {
        hideProgressBar();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives with the id android.R.id.home; it finishes this
        // screen instead of navigating to a parent.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, the same as the up arrow.
        finish();
    }
}
