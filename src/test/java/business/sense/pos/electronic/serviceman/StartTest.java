/*
 * Starts the app at SplashActivity with nothing stored, then checks that it subscribes to the
 * "sale_notify" messaging topic, opens LicenceActivity after two seconds of looper time and
 * finishes. The clock is advanced in two steps so the delay is pinned down: nothing has started at
 * 1900 ms, and the launch is there at 2000 ms. The licence screen is then built from that same
 * intent to check that its root view shows.
 */
package business.sense.pos.electronic.serviceman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import business.sense.pos.electronic.serviceman.auth.LicenceActivity;
import business.sense.pos.electronic.serviceman.auth.SplashActivity;

import com.google.firebase.messaging.FirebaseMessaging;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's start, from its launcher SplashActivity: README's start command runs this. */
public class StartTest extends AppTest {

    @Test
    public void splashSubscribesThenOpensTheLicenceScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The subscription is made during setup, before any delay runs.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("sale_notify"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        // peekNextStartedActivity leaves the queue as it is, so the later get still finds the
        // launch.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LicenceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LicenceActivity licenceScreen = Robolectric.buildActivity(LicenceActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, licenceScreen.findViewById(R.id.root).getVisibility());
        // This line is printed to the test output as a record of the start path.
        System.out.println("Started: splash, then the licence key form (no licence stored)");
    }
}
