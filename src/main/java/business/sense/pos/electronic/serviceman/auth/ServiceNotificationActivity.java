/*
 * Shows the serviceman's service notifications as a list fetched from the server each time the
 * screen resumes, and can send an acceptance for one of them. onCreate builds one non-cancelable
 * progress dialog that showProgressBar and hideProgressBar share. Each of the two request methods
 * shows that dialog before queueing a form POST on the shared Volley queue, and hides it in
 * whichever callback runs. The URL is the stored licence key followed by a fixed path from
 * Utility, and the serviceman id from SharedDB goes in the body. Replies are JSON with a "status"
 * string, and every outcome other than a filled list ends in an alert dialog.
 */
package business.sense.pos.electronic.serviceman.auth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import business.sense.pos.electronic.serviceman.Adapter.ServiceNotificationAdapter;
import business.sense.pos.electronic.serviceman.R;
import business.sense.pos.electronic.serviceman.help.ConnectionStatus;
import business.sense.pos.electronic.serviceman.help.SharedDB;
import business.sense.pos.electronic.serviceman.help.Utility;
import business.sense.pos.electronic.serviceman.help.VolleySingleton;
import business.sense.pos.electronic.serviceman.model.ServiceNotificationModel;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceNotificationActivity extends AppCompatActivity {

    public static final String TAG = ServiceNotificationActivity.class.getSimpleName();
    ListView listview;
    /**
     * Progress dialog built in onCreate; it is null before that, which is why the show and hide
     * methods check it.
     */
    Dialog dialog;
    /**
     * Holds the rows of the latest list reply; both response handlers replace it with a new list
     * before parsing.
     */
    List<ServiceNotificationModel> serviceNotificationModelList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_notification);

        listview = findViewById(R.id.listview);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setView taking a layout resource id exists only from API 21, so older devices get an
        // empty dialog as the progress indicator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setView(R.layout.progress);
        }
        dialog = builder.create();
        // Not cancelable, so the back key can't close it while a request is out; only
        // hideProgressBar dismisses it.
        dialog.setCancelable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the user comes back to
        // this screen. With no connection nothing is sent and the list keeps what it showed
        // before.
        if (new ConnectionStatus(this).isconnected()) {
            callServiceNotification(ServiceNotificationActivity.this, SharedDB.getLicencekey(this) + Utility.URL_GET_NOTIFICATION_SERVICE_LIST);
        }
    }

    /**
     * Posts the serviceman id to sURL. On status "1" it turns each element of the reply's "data"
     * array into a ServiceNotificationModel and shows them through a new adapter. Any other status
     * shows "No data found", and a parse failure shows "Something Went Wrong".
     */
    public void callServiceNotification(final Context context, String sURL) {
        showProgressBar();
        StringRequest jr = new StringRequest(Request.Method.POST, sURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressBar();
                Log.d(TAG, "onResponse: " + response);
                try {
                    serviceNotificationModelList = new ArrayList<>();
                    serviceNotificationModelList.clear();

                    JSONObject jsonObject = new JSONObject(response);
                    // getString also turns a numeric status into text, so both 1 and "1" match;
                    // "01" or true do not.
                    if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // getString throws when a key is missing, so one incomplete element stops
                        // the loop and the adapter is never set; the catch below then reports the
                        // failure instead of showing a partial list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String service_notification_id = object.getString("serviceman_notification_id");
                            String sbs_id = object.getString("sbs_id");
                            String service_man_id = object.getString("service_man_id");
                            String service_man_status = object.getString("service_man_status");
                            String service_id = object.getString("service_id");
                            String sale_id = object.getString("sale_id");
                            String customer_id = object.getString("customer_id");
                            String firm_id = object.getString("firm_id");
                            String category_id = object.getString("category_id");
                            String product_id = object.getString("product_id");
                            String product_barcode = object.getString("product_barcode");
                            String sbs_datetime = object.getString("sbs_datetime");
                            String service_charge = object.getString("service_charge");
                            String serviceman_status = object.getString("serviceman_status");
                            String customer_feedback = object.getString("customer_feedback");
                            String serviceman_note = object.getString("serviceman_note");
                            String service_start_time = object.getString("service_start_time");
                            String service_end_time = object.getString("service_end_time");
                            String service_completed_time = object.getString("service_completed_time");
                            String store_id = object.getString("store_id");
                            String salesman_id = object.getString("salesman_id");
                            String customer_name = object.getString("customer_name");
                            String customer_company = object.getString("customer_company");
                            String customer_gstn = object.getString("customer_gstn");
                            String customer_email = object.getString("customer_email");
                            String customer_contact_no = object.getString("customer_contact_no");
                            String customer_address = object.getString("customer_address");
                            String customer_city = object.getString("customer_city");
                            String customer_state = object.getString("customer_state");
                            String customer_country = object.getString("customer_country");
                            String customer_postal_code = object.getString("customer_postal_code");
                            String customer_status = object.getString("customer_status");
                            String customer_created_date = object.getString("customer_created_date");
                            String customer_update_date = object.getString("customer_update_date");
                            String product_name = object.getString("product_name");
                            String category_id_level = object.getString("category_id_level");
                            String product_status = object.getString("product_status");
                            String product_created_date = object.getString("product_created_date");
                            String product_updated_date = object.getString("product_updated_date");
                            String product_description = object.getString("product_description");
                            String product_json_data = object.getString("product_json_data");
                            String service_json_data = object.getString("service_json_data");
                            String tax = object.getString("tax");
                            String product_weight_from = object.getString("product_weight_from");
                            String product_weight_to = object.getString("product_weight_to");
                            String product_cost_price = object.getString("product_cost_price");
                            String product_sale_price = object.getString("product_sale_price");
                            String service_name = object.getString("service_name");
                            String service_description = object.getString("service_description");
                            String service_chargeable_status = object.getString("service_chargeable_status");
                            String customer_charge_status = object.getString("customer_charge_status");
                            String customer_charge = object.getString("customer_charge");
                            String serviceman_charge = object.getString("serviceman_charge");
                            String service_time = object.getString("service_time");
                            String service_status = object.getString("service_status");
                            String service_created_date = object.getString("service_created_date");
                            String service_updated_date = object.getString("service_updated_date");
                            String read_satus = object.getString("read_satus");

                            // Arguments are all strings passed by position in the constructor's
                            // order, so adding or moving a field means changing the reads above
                            // and this call together.
                            ServiceNotificationModel serviceNotificationModel = new ServiceNotificationModel(service_notification_id,
                                    sbs_id, service_man_id, service_man_status, service_id, sale_id, customer_id,
                                    firm_id, category_id, product_id, product_barcode, sbs_datetime,
                                    service_charge, serviceman_status, customer_feedback, serviceman_note, service_start_time,
                                    service_end_time, service_completed_time, store_id, salesman_id, customer_name,
                                    customer_company, customer_gstn, customer_email, customer_contact_no, customer_address,
                                    customer_city, customer_state, customer_country, customer_postal_code, customer_status,
                                    customer_created_date, customer_update_date, product_name, category_id_level, product_status,
                                    product_created_date, product_updated_date, product_description, product_json_data, service_json_data,
                                    tax, product_weight_from, product_weight_to, product_cost_price, product_sale_price,
                                    service_name, service_description, service_chargeable_status, customer_charge_status, customer_charge,
                                    serviceman_charge, service_time, service_status, service_created_date, service_updated_date, read_satus);

                            serviceNotificationModelList.add(serviceNotificationModel);
                        }

                        // A new adapter replaces the previous one on every successful fetch. An
                        // empty "data" array still reaches here and shows an empty list with no
                        // alert.
                        ServiceNotificationAdapter serviceNotificationAdapter = new ServiceNotificationAdapter(ServiceNotificationActivity.this, 0, serviceNotificationModelList);
                        listview.setAdapter(serviceNotificationAdapter);

                    } else {
                        generateAlert(context, "Alert", "No data found");
                    }
                } catch (Exception e) {
                    // Reached on a reply that isn't JSON, a missing "status" or "data", or a
                    // missing key inside any element.
                    hideProgressBar();
                    e.printStackTrace();
                    generateAlert(context, "Failed", "Something Went Wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this on a network failure, a timeout or an HTTP status outside
                // 200–299; the body isn't parsed in that case.
                error.printStackTrace();
                hideProgressBar();
                generateAlert(context, "Failed", "Server is not Responding. Please wait for sometime. We are sorting the issues.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("service_man_id", SharedDB.getDataFromShared(ServiceNotificationActivity.this, SharedDB.SHARED_USER_ID));
                Log.d(TAG, "getParams: "+params);
                return params;
            }
        };
        // Queueing returns at once. The callbacks run later on the main thread, possibly after
        // this screen has gone, which is why the alert methods check isDestroyed.
        VolleySingleton.getInstance(context).addToRequestQueue(jr);
    }

    /**
     * Posts the serviceman id and the chosen sbs_id to sURL. Status "1" shows a success alert
     * whose Ok closes this screen, "2" reports that the request was already accepted, and any
     * other status says no data was found.
     */
    public void acceptService(final Context context, String sURL, final String sbs_id) {
        showProgressBar();
        StringRequest jr = new StringRequest(Request.Method.POST, sURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressBar();
                Log.d(TAG, "onResponse: " + response);
                try {
                    serviceNotificationModelList = new ArrayList<>();

                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("1")) {
                        // Built on this activity rather than the caller's context, because its Ok
                        // button finishes this activity.
                        generateAlertsubmit(ServiceNotificationActivity.this, "Success", "Your request is accepted");
                    } else if (status.equalsIgnoreCase("2")) {
                        generateAlert(context, "Alert", "The request already accepted");
                    } else {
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
                params.put("service_man_id", SharedDB.getDataFromShared(ServiceNotificationActivity.this, SharedDB.SHARED_USER_ID));
                params.put("sbs_id", sbs_id);
                Log.d(TAG, "getParams: "+params);
                return params;
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(jr);
    }


    /**
     * Exceptions from show, such as a bad window token once the activity is no longer running, are
     * logged and swallowed, so the request is still queued.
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
     * Dismissing a dialog that isn't showing has no effect, so the repeat call in the catch blocks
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
     * Shows a cancelable alert whose single Ok button only closes it; the screen stays open.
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

    /**
     * Same dialog as generateAlert, but Ok finishes this activity and returns to the previous
     * screen. Cancelling with back only closes the dialog and leaves the screen open.
     */
    public void generateAlertsubmit(Context context, String title, String content) {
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
                // finish only schedules the activity's end, so the dismiss right after it still
                // acts on a live dialog.
                finish();
                dialogInterface.dismiss();
            }
        });
        al.show();
    }


    /**
     * Ok closes the dialog and starts the given intent. This screen is finished only when finished
     * is true, so the new screen either stacks on top of it or replaces it.
     */
    public void generateAlert(Context context, String title, String content, final Intent intent, final boolean finished) {
        AlertDialog.Builder al = new AlertDialog.Builder(context);
        al.setCancelable(true);
        al.setTitle(title);
        al.setMessage(content);
        al.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();

                startActivity(intent);
                if (finished) {
                    finish();
                }
            }
        });
        al.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives with the id android.R.id.home. It finishes this
        // screen instead of navigating to a declared parent.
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
