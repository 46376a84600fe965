package business.sense.pos.electronic.serviceman;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import business.sense.pos.electronic.serviceman.help.SharedDB;
import business.sense.pos.electronic.serviceman.help.Utility;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.LicenceServerStub;
import stubserver.WebServiceStub;

/**
 * Runs the app under Robolectric against the stand-in servers of stubs/, started here on free
 * ports: the web service from the seed data, and the licence server behind the JVM's proxy settings.
 * Robolectric's Conscrypt is left out so that the JDK's TLS reaches the licence stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

    protected Application app;
    protected WebServiceStub web;
    protected LicenceServerStub licence;

    @Before
    public void startStubs() throws Exception {
        app = RuntimeEnvironment.getApplication();
        web = new WebServiceStub(0, new File("stubs/seed.json"));
        web.start();
        licence = new LicenceServerStub(0);
        licence.start();
        licence.useAsProxy();
        HttpsURLConnection.setDefaultSSLSocketFactory(licence.clientSocketFactory());
    }

    @After
    public void stopStubs() throws Exception {
        web.stop();
        licence.stop();
    }

    /** Stores a licence as LicenceActivity does: the server's base under the key slot, the key under the URL slot. */
    protected void storeLicence(String checkDate) {
        SharedDB.setLicenceKey(app, web.baseUrl());
        SharedDB.setBaseUrl(app, "SERVICEMAN-KEY");
        SharedDB.setCheckLicencekey(app, checkDate);
    }

    /** Behind a licence checked today, with serviceman 1 of the seed logged in. */
    protected void logIn() {
        storeLicence(Utility.getcurrentDate());
        SharedDB.setDataInShared(app, SharedDB.SHARED_USER_ID, "1");
        SharedDB.setDataInShared(app, SharedDB.SHARED_USER_NAME, "Ravi Kumar");
    }

    protected static Intent mainPage(String page) {
        return new Intent(RuntimeEnvironment.getApplication(), business.sense.pos.electronic.serviceman.auth.MainActivity.class)
                .putExtra("page", page);
    }

    /** Runs the main looper, where Volley and AsyncTask deliver, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for an alert with this title and returns it. */
    protected static AlertDialog waitForAlert(String title) {
        waitFor(() -> {
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            return alert != null && alert.isShowing() && title.equals(String.valueOf(shadowOf(alert).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message(AlertDialog alert) {
        return String.valueOf(shadowOf(alert).getMessage());
    }

    /** The list's own adapter, without the loading footer's wrapper. */
    protected static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    protected static String text(ListView list, int position, int viewId) {
        View row = rows(list).getView(position, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
