/*
 * Signs a serviceman in. A click on blogin clears old field errors, validates both fields through
 * Utility and checks the network with ConnectionStatus. callLogin then posts the credentials
 * through the shared VolleySingleton queue, to the value stored under SharedDB's licence-key slot
 * followed by Utility.URL_LOGIN. While the request runs, the non-cancelable dialog built in
 * onCreate is shown, and both the response and the error path dismiss it. A reply with status "1"
 * stores the serviceman's id, name and whole data object in SharedDB and replaces this screen with
 * MainActivity; any other outcome ends in an alert.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Signs the serviceman in with an email or contact number and a password, then opens the home
 * screen.
 */
public class LoginActivity extends AppCompatActivity {
    public static final String TAG = LoginActivity.class.getSimpleName();
    EditText etemail, etpassword;
    Button blogin;
    TextView tv_forgot_password;
    /**
     * One progress dialog, built once in onCreate, so showProgressBar and hideProgressBar always
     * act on the same instance.
     */
    Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etemail = findViewById(R.id.etemail);
        etpassword = findViewById(R.id.etpassword);
        blogin = findViewById(R.id.blogin);
        tv_forgot_password = findViewById(R.id.tv_forgot_password);

        // Builder.setView with a layout id exists only from Lollipop. On older devices the dialog
        // is built without the progress layout but is still shown and dismissed the same way.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setView(R.layout.progress);
        }
        dialog = builder.create();
        // Back and outside taps can't close it, so only hideProgressBar ends it once a reply or
        // error arrives.
        dialog.setCancelable(false);

        blogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Errors left from a previous attempt are cleared before the checks set new ones.
                etemail.setError(null);
                etpassword.setError(null);
                String email = etemail.getText().toString();
                String password = etpassword.getText().toString();
                // && short-circuits, so checking stops at the first failing rule and only that
                // field shows an error. For example, an empty email never reaches the contact
                // check, and a failed email check leaves the password unchecked. Nothing is sent
                // unless all four pass.
                if (Utility.checkinput(LoginActivity.this, etemail, email) && Utility.isEmailContactValid(LoginActivity.this, etemail, email)
                        && Utility.checkinput(LoginActivity.this, etpassword, password) && Utility.isPasswordValid(LoginActivity.this, etpassword, password)) {
                    // When offline, the click shows a toast and sends nothing, so no progress
                    // dialog appears.
                    if (new ConnectionStatus(LoginActivity.this).isconnected()) {
                        callLogin(LoginActivity.this, SharedDB.getLicencekey(LoginActivity.this) + Utility.URL_LOGIN, email, password);
                    } else {
                        Toast.makeText(LoginActivity.this, "You are offline", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        tv_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });
    }

    /**
     * context is used for the alerts and to reach the queue; the listeners run on the main thread
     * and otherwise refer to this activity directly.
     */
    public void callLogin(final Context context, String sURL, final String email, final String password) {
        // Shown before the request is queued, so it is already up when any callback dismisses it.
        showProgressBar();
        StringRequest jr = new StringRequest(Request.Method.POST, sURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a parse failure below still leaves the screen
                // usable.
                hideProgressBar();
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when "status" is missing, which lands in the catch. The
                    // comparison ignores case, but only "1" counts as success.
                    if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The data holds the serviceman's UserModel fields.
                        SharedDB.setDataInShared(LoginActivity.this, SharedDB.SHARED_USER_ID, data.getString("service_man_id"));
                        SharedDB.setDataInShared(LoginActivity.this, SharedDB.SHARED_USER_NAME, data.getString("service_man_name"));
                        // The whole data object is also kept as a string, so fields beyond id and
                        // name stay available after login.
                        SharedDB.setDataInShared(LoginActivity.this, SharedDB.SHARED_USER_JSON, data.toString());

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        // "splash" names the page MainActivity opens on; the licence screen sends
                        // the same extra when a serviceman id is already stored.
                        intent.putExtra("page", "splash");
                        startActivity(intent);
                        // finish drops the login screen, so back from home doesn't return here.
                        finish();
                    } else {
                        // optString yields an empty message when the reply has no "msg".
                        generateAlert(context, "Failed", jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    // Any JSON error ends in the same generic alert. A read that fails partway
                    // leaves the SharedDB writes made before it in place.
                    e.printStackTrace();
                    generateAlert(context, "Failed", "Something Went Wrong");
                }
            }
        }, new Response.ErrorListener() {
            // Runs instead of onResponse for network failures and error replies, so the dialog
            // must be dismissed here too.
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideProgressBar();
                generateAlert(context, "Failed", "Server is not Responding. Please wait for sometime. We are sorting the issues.");
            }
        }) {
            // Volley calls getParams while building the POST body and sends the map form-encoded.
            // The values are the email and password captured at click time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email_contact", email);
                params.put("password", password);
                return params;
            }
        };
        VolleySingleton.getInstance(context).addToRequestQueue(jr);
    }

    /**
     * Any exception from showing is printed and swallowed, so a late call can't crash the screen;
     * hideProgressBar does the same for dismiss.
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
     * Builds a fresh, dismissable alert on each call. Ok only closes the alert and leaves the
     * activity as it is.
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
}
