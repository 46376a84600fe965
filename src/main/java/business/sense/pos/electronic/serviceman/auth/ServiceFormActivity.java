/*
 * Sends one status update for a single service. The service id arrives as the "serviceId" extra,
 * and the serviceman picks a status from a two-entry spinner and writes a note. On submit, a
 * non-empty note and a Wi-Fi or mobile connection are both required. sendServiceForm then posts
 * the serviceman id from SharedDB, the service id, the chosen status code and the note through the
 * shared Volley queue, with the progress dialog up until a reply or error arrives. Status "1"
 * gives a success alert whose Ok closes the form; other replies and failures give plain alerts and
 * keep the form open.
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
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import business.sense.pos.electronic.serviceman.R;
import business.sense.pos.electronic.serviceman.help.ConnectionStatus;
import business.sense.pos.electronic.serviceman.help.SharedDB;
import business.sense.pos.electronic.serviceman.help.Utility;
import business.sense.pos.electronic.serviceman.help.VolleySingleton;
import business.sense.pos.electronic.serviceman.model.ServiceStatusModel;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Updates the status of one accepted service, given by the "serviceId" extra (its sbs_id), with a
 * note from the serviceman.
 */
public class ServiceFormActivity extends AppCompatActivity {

    public static final String TAG = ServiceFormActivity.class.getSimpleName();
    Spinner sp_status;
    EditText etnote;
    Button bsubmit;
    Dialog dialog;
    /**
     * Read once in onCreate and sent unchanged as sbs_id by getParams.
     */
    String service_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_form);
        // Turns on the up arrow, which onOptionsItemSelected answers by closing the form.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        service_id = getIntent().getStringExtra("serviceId");

        sp_status = findViewById(R.id.sp_status);
        etnote = findViewById(R.id.etnote);
        bsubmit = findViewById(R.id.bsubmit);

        // The codes the service lists read: "1" Complete, "2" Pending.
        List<ServiceStatusModel> statusList = new ArrayList<>();
        statusList.add(new ServiceStatusModel("1", "Complete"));
        statusList.add(new ServiceStatusModel("2", "Pending"));
        // ArrayAdapter labels each row with the model's toString, and getSelectedItem returns the
        // model itself, so the click handler can read the code. Complete is first in the list and
        // so is selected by default.
        sp_status.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, statusList));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The layout-id form of setView exists only from Lollipop; on older devices the dialog
            // has no progress layout.
            builder.setView(R.layout.progress);
        }
        dialog = builder.create();
        // Only hideProgressBar closes it; back and outside taps can't.
        dialog.setCancelable(false);

        bsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the error from a previous attempt before checkinput may set a new one.
                etnote.setError(null);
                String note = etnote.getText().toString();
                // The cast holds because the adapter holds only ServiceStatusModel entries, and
                // the list is never empty, so there is always a selection.
                ServiceStatusModel status = (ServiceStatusModel) sp_status.getSelectedItem();
                // An empty note shows the field error. The connection check runs only after the
                // note passes, and when offline the click ends here without a message.
                if (Utility.checkinput(ServiceFormActivity.this, etnote, note) && new ConnectionStatus(ServiceFormActivity.this).isconnected()) {
                    sendServiceForm(ServiceFormActivity.this, SharedDB.getLicencekey(ServiceFormActivity.this) + Utility.URL_SEND_SERVICE_FORM,
                            status.service_status_id, note);
                }
            }
        });
    }

    /**
     * status is the code, not the label: picking Pending sends "2". Either outcome is reported as
     * an alert.
     */
    public void sendServiceForm(final Context context, String sURL, final String status, final String note) {
        showProgressBar();
        StringRequest jr = new StringRequest(Request.Method.POST, sURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a bad body still leaves the screen usable.
                hideProgressBar();
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "status" throws into the catch; only "1" (case ignored) counts as
                    // success.
                    if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                        // This alert's Ok also finishes the activity, returning to the screen that
                        // opened the form.
                        generateAlertsubmit(context, "Success", "The service status is updated");
                    } else {
                        // Shows the server's "msg" when present, otherwise the fallback text; the
                        // form stays open for another try.
                        generateAlert(context, "Alert", "" + jsonObject.optString("msg", "Please try again later"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    generateAlert(context, "Failed", "Something Went Wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs instead of onResponse on network failures and error replies, so it
                // dismisses the dialog as well.
                error.printStackTrace();
                hideProgressBar();
                generateAlert(context, "Failed", "Server is not Responding. Please wait for sometime. We are sorting the issues.");
            }
        }) {
            // Read when Volley builds the body, so the serviceman id is taken from SharedDB at
            // send time. The params, id included, are logged.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("service_man_id", SharedDB.getDataFromShared(ServiceFormActivity.this, SharedDB.SHARED_USER_ID));
                params.put("sbs_id", service_id);
                params.put("serviceman_status", status);
                params.put("serviceman_note", note);
                Log.d(TAG, "getParams: " + params);
                return params;
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(jr);
    }

    /**
     * Exceptions from show or dismiss are printed and swallowed so a late call can't crash the
     * form.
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
     * Ok here only closes the alert and leaves the form open.
     */
    public void generateAlert(Context context, String title, String content) {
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
     * Ok closes the form.
     */
    public void generateAlertsubmit(Context context, String title, String content) {
        AlertDialog.Builder al = new AlertDialog.Builder(context);
        al.setCancelable(true);
        al.setTitle(title);
        al.setMessage(content);
        al.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Runs after dismiss, so the alert is closed before the activity finishes.
                finish();
            }
        });
        al.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; every other item goes to the default handling.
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
        // Back finishes the form directly, the same as the up arrow.
        finish();
    }
}
