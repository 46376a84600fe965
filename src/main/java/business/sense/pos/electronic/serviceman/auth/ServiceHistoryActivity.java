/*
 * Shows the completed services of the logged-in serviceman. onCreate builds the non-cancelable
 * progress dialog and, only when a Wi-Fi or mobile network is up, calls callServiceHistory. That
 * method posts the serviceman id from SharedDB to the licence-key slot's value followed by
 * Utility.URL_GET_COMPLETE_SERVICE_LIST. A reply with status "1" becomes one ServiceHistoryModel
 * per array entry, bound to the list through ServiceHistoryAdapter. Other statuses, parse errors
 * and network failures each end in an alert. When offline, the list stays empty with no message.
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
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import business.sense.pos.electronic.serviceman.Adapter.ServiceHistoryAdapter;
import business.sense.pos.electronic.serviceman.R;
import business.sense.pos.electronic.serviceman.help.ConnectionStatus;
import business.sense.pos.electronic.serviceman.help.SharedDB;
import business.sense.pos.electronic.serviceman.help.Utility;
import business.sense.pos.electronic.serviceman.help.VolleySingleton;
import business.sense.pos.electronic.serviceman.model.ServiceHistoryModel;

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

/**
 * Lists the serviceman's history: the services he has completed.
 */
public class ServiceHistoryActivity extends AppCompatActivity {

    public static final String TAG = ServiceHistoryActivity.class.getSimpleName();
    ListView listview;
    Dialog dialog;
    /**
     * Stays null until a successful reply, then is replaced by a new list each time one arrives.
     */
    List<ServiceHistoryModel> serviceHistoryModelList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_history);
        listview = findViewById(R.id.listview);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setView(R.layout.progress);
        }
        dialog = builder.create();
        dialog.setCancelable(false);

        // The list is fetched only here, once per creation of the screen.
        if (new ConnectionStatus(this).isconnected()) {
            callServiceHistory(ServiceHistoryActivity.this, SharedDB.getLicencekey(this) + Utility.URL_GET_COMPLETE_SERVICE_LIST);
        }
    }

    public void callServiceHistory(final Context context, String sURL) {
        // Shown before queueing, so it is already up when a callback dismisses it.
        showProgressBar();
        StringRequest jr = new StringRequest(Request.Method.POST, sURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a bad body still leaves the screen usable.
                hideProgressBar();
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any status other than "1" is reported as "No data found", whatever the
                    // server sent.
                    if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                        serviceHistoryModelList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Every entry must have all six keys. One missing key throws, skips the
                        // adapter call and shows the generic alert, so nothing is listed.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            serviceHistoryModelList.add(new ServiceHistoryModel(object.getString("service_id"),
                                    object.getString("sbs_id"), object.getString("service_name"), object.getString("service_charge"),
                                    object.getString("serviceman_status"), object.getString("sbs_datetime")));
                        }
                        // The adapter gets the whole list once, after the loop. An empty array
                        // gives an empty list and no alert.
                        listview.setAdapter(new ServiceHistoryAdapter(ServiceHistoryActivity.this, 0, serviceHistoryModelList));
                    } else {
                        generateAlert(context, "Alert", "No data found");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    generateAlert(context, "Failed", "Something Went Wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs instead of onResponse on network failures and error replies, so the dialog
                // is dismissed here as well.
                error.printStackTrace();
                hideProgressBar();
                generateAlert(context, "Failed", "Server is not Responding. Please wait for sometime. We are sorting the issues.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Only the serviceman id is sent, read from SharedDB when Volley builds the body.
                params.put("service_man_id", SharedDB.getDataFromShared(ServiceHistoryActivity.this, SharedDB.SHARED_USER_ID));
                Log.d(TAG, "getParams: " + params);
                return params;
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(jr);
    }

    /**
     * Exceptions from show or dismiss are printed and swallowed so a late call can't crash the
     * screen.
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
        // Back finishes the screen directly, the same as the up arrow.
        finish();
    }
}
