/*
 * Lets a service-man request a password reset by email. The button handler checks the address and
 * the connection, then starts ForgotPasswordTask with a URL built from the SharedDB licence-key
 * value plus Utility.URL_FORGOT_PASSWORD. The task hides the form behind a progress view and posts
 * the email as a URL-encoded form in the background. It keeps the raw reply in its result field,
 * and onPostExecute parses the JSON status to show a dialog or a toast. When the background step
 * fails, it sets message_to_show, posts the toast and hide-progress runnables itself and leaves
 * result null, so onPostExecute does nothing.
 */
package business.sense.pos.electronic.serviceman.auth;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {
    public static final String TAG = ForgotPasswordActivity.class.getSimpleName();
    EditText etemail;
    Button bforgot;
    private View form,progress;
    /**
     * Gate read by the show and hide runnables; onPreExecute sets it to true before each request
     * and nothing in this file clears it.
     */
    private boolean updatedata = true;
    /**
     * Text for the maketoast runnable, written just before maketoast is posted; set it first or
     * the toast shows the previous message.
     */
    private String message_to_show = "";
    TextView tv_login;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forot_password);
        etemail = findViewById(R.id.etemail);
        bforgot = findViewById(R.id.bforgot);
        tv_login = findViewById(R.id.tv_login);
        progress=findViewById(R.id.progress);
        form=findViewById(R.id.form);

        bforgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears an error left on the field by an earlier attempt before validating again.
                etemail.setError(null);
                String temail = etemail.getText().toString();
                // Both Utility checks must pass; if either fails, the "invalid" toast is shown.
                if(Utility.checkinput(ForgotPasswordActivity.this,etemail,temail) && Utility.isEmailContactValid(ForgotPasswordActivity.this,etemail,temail)){
                    if(new ConnectionStatus(ForgotPasswordActivity.this).isconnected()){
                        // The endpoint is the value LicenceActivity stores through
                        // SharedDB.setLicenceKey with the forgot-password path appended.
                        new ForgotPasswordTask(ForgotPasswordActivity.this,temail).execute(SharedDB.getLicencekey(ForgotPasswordActivity.this)+ Utility.URL_FORGOT_PASSWORD);
                    }else{
                        Toast.makeText(ForgotPasswordActivity.this, "You are offline",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ForgotPasswordActivity.this, "You email Invalid",Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen rather than starting a login activity, so no new screen is
                // pushed onto the back stack.
                finish();
            }
        });
    }



    /*********show the progress and hide the form**********/
    private Runnable showprogress = new Runnable() {
        @Override
        public void run() {
            // Visibility changes only while updatedata is true; form and progress are always
            // toggled as a pair, so one hides when the other shows.
            if (updatedata) {
                progress.setVisibility(View.VISIBLE);
                form.setVisibility(View.GONE);
            }
        }
    };
    /*********hide the above progress**********/
    private Runnable hideprogress = new Runnable() {
        @Override
        public void run() {
            if (updatedata) {
                progress.setVisibility(View.GONE);
                form.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Reads message_to_show when it runs, not when it is posted.
     */
    private Runnable maketoast = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(ForgotPasswordActivity.this,message_to_show
                    ,Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Inner, non-static task, so it reaches the activity's views and fields directly and holds the
     * activity until the request finishes.
     */
    @SuppressLint("StaticFieldLeak")
    private class ForgotPasswordTask extends AsyncTask<String, Void, String> {
        Context context;
        private final String email;
        private String result;

        ForgotPasswordTask(Context context, String email) {
            this.context=context;
            this.email = email;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so runOnUiThread executes showprogress at once,
            // before doInBackground starts.
            updatedata = true;
            runOnUiThread(showprogress);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Any exception here, including a bad URL, JSON, timeout or I/O failure, goes to the
            // catch, which reports "server not responding" and leaves result null.
            try {
                URL url = new URL(params[0]);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("service_man_email",email);
                Log.d(TAG,jsonObject.toString());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Connecting and reading each give up after 10 seconds, which ends in the catch
                // below.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);
                connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
                // The body is form-encoded from the JSON object rather than sent as JSON, matching
                // the Content-Type header set above.
                writer.write(getPostDataString(jsonObject));
                writer.flush();
                writer.close();
                outputStream.close();
                int responseCode =connection.getResponseCode();
                Log.d(TAG, String.valueOf(responseCode));
                // Only 400 is treated as a connection problem; for other 4xx and 5xx codes
                // getInputStream throws, so those end in the catch with the "not responding"
                // message.
                if(responseCode != HttpURLConnection.HTTP_BAD_REQUEST){
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line = "";
                    StringBuilder builder = new StringBuilder();
                    while((line = reader.readLine())!= null){
                        builder.append(line);
                    }
                    result = builder.toString();
                    reader.close();
                    connection.disconnect();
                }else{
                    message_to_show = "Sorry!! connection problem..";
                    runOnUiThread(maketoast);
                    runOnUiThread(hideprogress);
                }
            } catch (Exception e) {
                message_to_show = "Sorry!! sever not responding..";
                runOnUiThread(maketoast);
                runOnUiThread(hideprogress);
            }
            // String.valueOf turns a null result into the text "null", which is why onPostExecute
            // tests the result field instead of its argument.
            return String.valueOf(result);

        }
        private String getPostDataString(JSONObject params) throws Exception {
            StringBuilder builder = new StringBuilder();
            Iterator<String> keys = params.keys();
            boolean isfirst = true;
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = params.get(key);
                if (isfirst) {
                    isfirst = false;
                } else {
                    builder.append("&");
                }
                builder.append(URLEncoder.encode(key, "UTF-8"));
                builder.append("=");
                builder.append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
            return builder.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            // No answer was read; doInBackground has already told the user.
            if (result == null) {
                return;
            }
            s=s.trim();
            String status = "";
            Log.d(TAG, "onPostExecutelogin: "+s);
            try {
                // A reply that is not a JSON object throws here and is reported by the catch as
                // the server not responding.
                JSONObject jsonObject = new JSONObject(s);
                // optString gives an empty string when status is missing, which falls to the
                // default branch instead of throwing.
                status = jsonObject.optString("status");
                switch (status) {
                    case "1":
                        runOnUiThread(hideprogress);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(true);
                        builder.setTitle("Success");
                        builder.setMessage("Request has been successfully send to your register email id");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Closing the success dialog also finishes the activity; the
                                // failure dialog below leaves the form open for another try.
                                finish();
                            }
                        });
                        builder.show();
                        break;
                    case "0":
                        runOnUiThread(hideprogress);
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                        builder1.setCancelable(true);
                        builder1.setTitle("Failed");
                        builder1.setMessage("Please try again later");
                        builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder1.show();
                        break;
                    default:
                        message_to_show = "Sorry!! Unknown error..";
                        runOnUiThread(maketoast);
                        runOnUiThread(hideprogress);
                }
            } catch (Exception e) {
                e.printStackTrace();
                message_to_show = "Sorry!! sever not responding..";
                runOnUiThread(maketoast);
                runOnUiThread(hideprogress);
            }
        }
    }
}
