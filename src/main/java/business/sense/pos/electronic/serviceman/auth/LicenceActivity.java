/*
 * Decides at launch whether a licence check is needed and performs it. With no saved licence
 * values, init shows the entry form. If the values were checked today, or there is no Wi-Fi or
 * mobile network, it skips the server and opens LoginActivity or MainActivity depending on a saved
 * user id. Otherwise it checks the saved value again. callService posts the key through the Volley
 * queue behind a blocking progress dialog, and on status "1" stores the reply values and today's
 * date and moves to LoginActivity.
 */
package business.sense.pos.electronic.serviceman.auth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import business.sense.pos.electronic.serviceman.R;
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

public class LicenceActivity extends AppCompatActivity {
    public static final String TAG = LicenceActivity.class.getSimpleName();
    Button benter;
    EditText et_licencekey;
    RelativeLayout root;
    String device_id, system_ip;
    /**
     * Non-cancelable progress dialog built once in onCreate and shared by showProgressBar and
     * hideProgressBar.
     */
    Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licence);
        AlertDialog.Builder dialog_bulkder = new AlertDialog.Builder(this);
        // AlertDialog.Builder.setView(int) needs API 21, so on older devices the dialog is created
        // without the progress layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog_bulkder.setView(R.layout.progress);
        }
        dialog = dialog_bulkder.create();
        dialog.setCancelable(false);
        et_licencekey = findViewById(R.id.etlicencekey);
        root = findViewById(R.id.root);
        benter = findViewById(R.id.benter);
        device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        benter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callService(LicenceActivity.this, getLicenseKey());
            }
        });
        // Runs after the views and click handler are bound, because init may call callService,
        // which reads et_licencekey.
        init();
    }

    public void init() {
        // If either stored value is empty, no activation has succeeded yet, so the entry form
        // under root is shown and nothing else happens.
        if (SharedDB.getLicencekey(LicenceActivity.this).equalsIgnoreCase("") || SharedDB.getBaseUrl(LicenceActivity.this).equalsIgnoreCase("")) {
            root.setVisibility(View.VISIBLE);
        } else {
            // A stored check date equal to today limits the server check to once a day; being
            // offline also skips it, so the app still opens without a network.
            if (SharedDB.getCheckLicencekey(LicenceActivity.this).equalsIgnoreCase(Utility.getcurrentDate()) || !isConnected()) {
                // A user id that is empty or only whitespace counts as not logged in.
                if ((SharedDB.getDataFromShared(this, "shared_user_id").equalsIgnoreCase(""))
                        || (SharedDB.getDataFromShared(this, "shared_user_id").trim().length() == 0)) {
                    startActivity(new Intent(LicenceActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Intent intent = new Intent(LicenceActivity.this, MainActivity.class);
                    intent.putExtra("page", "splash");
                    startActivity(intent);
                    // Both routes finish this activity, so Back does not return to the licence
                    // screen.
                    finish();
                }
            } else {
                // Pre-fills the field so callService sends the stored value and a failure alert
                // leaves it on screen for editing.
                et_licencekey.setText(String.valueOf(SharedDB.getBaseUrl(LicenceActivity.this)));
                if (isConnected()) {
                    callService(this, getLicenseKey());
                }
            }
        }
    }

    /**
     * Shows the progress dialog first; the success and error listeners both dismiss it before
     * anything else, so a reply always takes it down.
     */
    public void callService(final Context context, final String licence_key) {
        showProgressBar();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://licence-server.example/webservices/license/licenseActivation",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressBar();
                        Log.d(TAG, "onResponse: " + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // getString throws when status is missing, and the catch turns that
                            // into the "Something Went Wrong" alert; msg and base_url fall back to
                            // empty strings.
                            String status = object.getString("status");
                            String msg = object.optString("msg");
                            String baseUrl = object.optString("base_url");
                            if (status.equalsIgnoreCase("1")) {
                                SharedDB.setLicenceKey(LicenceActivity.this, baseUrl);
                                SharedDB.setBaseUrl(LicenceActivity.this, licence_key);
                                // Storing today's date makes init skip the server check for the
                                // rest of the day.
                                SharedDB.setCheckLicencekey(LicenceActivity.this, Utility.getcurrentDate());
                                startActivity(new Intent(LicenceActivity.this, LoginActivity.class));
                                finish();
                            } else {
                                generateAlert(context, "Failed", msg);
                            }
                        } catch (Exception e) {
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
                Map<String, String> map = new HashMap<>();
                map.put("license_key", licence_key);
                map.put("device_id", "");
                map.put("device_type", "");
                map.put("system_ip", "");
                Log.d(TAG, "getParams: http://licence-server.example/webservices/license/licenseActivation" + map);
                return map;
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }


    public String getLicenseKey() {
        // Returns an empty string before the field is bound, rather than throwing.
        return et_licencekey != null ? et_licencekey.getText().toString() : "";
    }

    public void showProgressBar() {
        // Showing or dismissing can throw once the activity's window is gone; the exception is
        // printed so a late reply does not crash the app.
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
     * Only an active Wi-Fi or mobile network counts; any other type, or no network at all, returns
     * false.
     */
    public boolean isConnected() {
        boolean connected = false;

        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connec.getActiveNetworkInfo();
        if (nInfo != null
                && (nInfo.getType() == ConnectivityManager.TYPE_WIFI ||
                nInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
            connected = true;
        }
        return connected;
    }

    /**
     * Plain dismissible alert; unlike generateAlertLicence, it changes no stored state.
     */
    public void generateAlert(Context context, String status, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(status);
        builder.setMessage(msg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * On OK it clears the licence key, base URL and check date, logs out through SharedDB and
     * restarts this activity; with those values empty, init then shows the entry form.
     */
    public void generateAlertLicence(Context context, String status, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(status);
        builder.setMessage(msg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SharedDB.setLicenceKey(LicenceActivity.this, "");
                SharedDB.setBaseUrl(LicenceActivity.this, "");
                SharedDB.setCheckLicencekey(LicenceActivity.this, "");
                SharedDB.logout(LicenceActivity.this);
                startActivity(new Intent(LicenceActivity.this, LicenceActivity.class));
                finish();
            }
        });
        builder.show();
    }
}
