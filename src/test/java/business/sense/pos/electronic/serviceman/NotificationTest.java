/*
 * Exercises the new-service notification list and its details screen: opening a row, the read
 * receipt sent to the server, the accept confirmation with its yes and no buttons, and a screen
 * destroyed while its request is still out. firstRow logs in, builds ServiceNotificationActivity,
 * waits for its adapter and inflates row 0; it stores the screen and list in fields that the tests
 * then use. Effects on the server side are checked through web.service(id) fields.
 */
package business.sense.pos.electronic.serviceman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import business.sense.pos.electronic.serviceman.Adapter.AcceptServiceAdapter;
import business.sense.pos.electronic.serviceman.auth.MainActivity;
import business.sense.pos.electronic.serviceman.auth.ServiceNotificationActivity;
import business.sense.pos.electronic.serviceman.auth.ServiceNotificationDetails;
import business.sense.pos.electronic.serviceman.help.SharedDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class NotificationTest extends AppTest {

    /**
     * Both fields are set only by firstRow, so a test must call it before it reads them.
     */
    private ServiceNotificationActivity screen;
    private ListView list;

    private View firstRow() {
        logIn();
        screen = Robolectric.buildActivity(ServiceNotificationActivity.class).setup().get();
        list = screen.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        // The row is inflated but never attached to the list; clicks on its children still run the
        // listeners the adapter set.
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aRowOpensItsDetailsWhichReportItRead() {
        View row = firstRow();
        // The logged-in serviceman is offered two services.
        assertEquals(2, list.getAdapter().getCount());
        row.findViewById(R.id.rl_notify).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ServiceNotificationDetails.class.getName(), open.getComponent().getClassName());

        // The details screen is built from the exact intent the list started, so its extras reach
        // it unchanged.
        ServiceNotificationDetails details = Robolectric.buildActivity(ServiceNotificationDetails.class, open).setup().get();
        assertEquals("AC installation", text(details, R.id.tv_service_name));
        assertEquals("AC installation at the customer's home", text(details, R.id.tv_service_description));
        assertEquals("Split AC 1.5 ton", text(details, R.id.tv_product_name));
        assertEquals("Meera Joshi", text(details, R.id.tv_customer_name));
        assertEquals("+91-9000000001", text(details, R.id.tv_customer_mobile));
        assertEquals("meera@example.com", text(details, R.id.tv_customer_email));
        assertEquals("4 Park Street, Pune", text(details, R.id.tv_customer_address));
        // Opening the details makes the server set read_satus to "1" for service 101; the test
        // waits because that request is asynchronous.
        waitFor(() -> "1".equals(web.service("101").optString("read_satus")));
    }

    @Test
    public void acceptAsksThenAcceptsOnlyOnce() {
        View accept = firstRow().findViewById(R.id.tv_service_accept);
        accept.performClick();
        // The latest dialog is the confirmation that the accept tap just raised.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.b_no).performClick();
        assertFalse(ask.isShowing());
        // Pressing No closes the dialog and sends nothing, so serviceman_status on the server is
        // still "0".
        assertEquals("0", web.service("101").optString("serviceman_status"));

        accept.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_yes).performClick();
        AlertDialog accepted = waitForAlert("Success");
        assertEquals("Your request is accepted", message(accepted));

        accept.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_yes).performClick();
        // A second yes on the same row reaches the server again, which answers under the "Alert"
        // title this time.
        assertEquals("The request already accepted", message(waitForAlert("Alert")));

        accepted.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Pressing OK on the earlier success alert finishes the notification screen.
        assertTrue(screen.isFinishing());
        ListView pending = Robolectric.buildActivity(MainActivity.class, mainPage("splash")).setup().get()
                .findViewById(R.id.listView);
        waitFor(() -> rows(pending) instanceof AcceptServiceAdapter);
        // The accept list now has one more row than the two it held before this service was
        // accepted.
        assertEquals(3, rows(pending).getCount());
    }

    @Test
    public void aScreenClosedBeforeItsAnswerShowsNoAlert() {
        logIn();
        // With nothing offered, the first load ends in an alert, which is dismissed before the
        // request is sent a second time.
        SharedDB.setDataInShared(app, SharedDB.SHARED_USER_ID, "9"); // offered nothing: "No data found"
        ActivityController<ServiceNotificationActivity> list = Robolectric.buildActivity(ServiceNotificationActivity.class).setup();
        waitForAlert("Alert").dismiss();
        // callServiceNotification is called directly, so a request is in flight when
        // closeBeforeTheAnswer destroys the screen.
        list.get().callServiceNotification(list.get(), web.baseUrl() + "webservice/rudraksha/newServiceList");
        closeBeforeTheAnswer(list);

        // The server knows no service "999", so loading the details also ends in an alert,
        // dismissed before the repeat call.
        Intent unknown = new Intent(app, ServiceNotificationDetails.class).putExtra("serviceNotificationId", "999");
        ActivityController<ServiceNotificationDetails> details = Robolectric.buildActivity(ServiceNotificationDetails.class, unknown).setup();
        waitForAlert("Alert").dismiss();
        details.get().callServiceNotification(details.get(), web.baseUrl() + "webservice/rudraksha/addServiceReadStatus");
        closeBeforeTheAnswer(details);
    }

    /** Destroys the screen while its request is out, as a rotation does, then waits for the answer. */
    private static void closeBeforeTheAnswer(ActivityController<?> screen) {
        // The progress dialog must be captured before destroy(), while it is still the latest
        // dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        screen.destroy();
        waitFor(() -> !progress.isShowing());
        // The progress dialog is still the latest alert dialog, which shows that no alert was
        // raised after the destroyed screen's answer.
        assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
    }
}
