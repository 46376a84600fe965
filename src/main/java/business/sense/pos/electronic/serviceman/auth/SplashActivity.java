/*
 * Shows the splash layout for two seconds, then opens LicenceActivity and finishes so that back
 * doesn't return here. Each time the screen is created it also subscribes the device to the
 * "sale_notify" Firebase Cloud Messaging topic.
 */
package business.sense.pos.electronic.serviceman.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import business.sense.pos.electronic.serviceman.R;

import com.google.firebase.messaging.FirebaseMessaging;

public class SplashActivity extends AppCompatActivity {

    public static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        proceedNext();

        FirebaseMessaging.getInstance().subscribeToTopic("sale_notify");
    }

    private void proceedNext() {
        // The handler runs on the main looper because onCreate does. The runnable still fires if
        // the user leaves within the 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this, LicenceActivity.class);
                startActivity(i);
                finish();
            }
        }, 2000);
    }
}
