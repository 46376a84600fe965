/*
 * Checks the service form opened from an accepted row, and the service history screen.
 * tapFirstPendingService logs in, builds MainActivity on the splash page, waits for the accept
 * adapter, clicks row 0 and returns the intent that click started. The home controller and its
 * list stay in fields, so a test can resume the home screen and reread its list after the form
 * finishes. Server state after each action is read through web.service.
 */
package business.sense.pos.electronic.serviceman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import business.sense.pos.electronic.serviceman.Adapter.AcceptServiceAdapter;
import business.sense.pos.electronic.serviceman.Adapter.CompleteServiceAdapter;
import business.sense.pos.electronic.serviceman.Adapter.ServiceHistoryAdapter;
import business.sense.pos.electronic.serviceman.auth.MainActivity;
import business.sense.pos.electronic.serviceman.auth.ServiceFormActivity;
import business.sense.pos.electronic.serviceman.auth.ServiceHistoryActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The service form and the history, both fed from the serviceman's accepted services. */
public class ServiceFormTest extends AppTest {

    /**
     * Kept as a controller rather than an activity so the test can drive pause and resume.
     */
    private ActivityController<MainActivity> home;
    private ListView list;

    private Intent tapFirstPendingService() {
        logIn();
        home = Robolectric.buildActivity(MainActivity.class, mainPage("splash")).setup();
        list = home.get().findViewById(R.id.listView);
        waitFor(() -> rows(list) instanceof AcceptServiceAdapter);
        // Clicking row 0 opens the form for that row's service, "103".
        rows(list).getView(0, null, list).performClick();
        return shadowOf(home.get()).getNextStartedActivity();
    }

    @Test
    public void completingAServiceMovesItToTheCompleteListWithItsNote() {
        Intent open = tapFirstPendingService();
        assertEquals(ServiceFormActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("103", open.getStringExtra("serviceId"));

        ServiceFormActivity form = Robolectric.buildActivity(ServiceFormActivity.class, open).setup().get();
        // The status spinner starts on Complete.
        assertEquals("Complete", ((Spinner) form.findViewById(R.id.sp_status)).getSelectedItem().toString());
        ((EditText) form.findViewById(R.id.etnote)).setText("Replaced the drum belt");
        form.findViewById(R.id.bsubmit).performClick();
        AlertDialog done = waitForAlert("Success");
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Pressing OK on the success alert finishes the form.
        assertTrue(form.isFinishing());

        // Pausing and resuming the home screen makes it reload; the accept list drops from two
        // rows to one.
        home.pause().resume();
        waitFor(() -> rows(list).getCount() == 1);
        home.get().findViewById(R.id.tv_complete).performClick();
        waitFor(() -> rows(list) instanceof CompleteServiceAdapter);
        assertEquals(4, rows(list).getCount());
        // The complete list grows from three to four, with the new note in row 0.
        assertEquals("   Description: Replaced the drum belt", text(list, 0, R.id.tv_note));
    }

    @Test
    public void emptyNoteShowsItsErrorAndSendsNothing() {
        ServiceFormActivity form = Robolectric.buildActivity(ServiceFormActivity.class, tapFirstPendingService()).setup().get();
        // Dialogs are counted first, so the equality below shows that submit raised none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        form.findViewById(R.id.bsubmit).performClick();
        assertEquals("This field is required", String.valueOf(((EditText) form.findViewById(R.id.etnote)).getError()));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The server's status for 103 is unchanged, so nothing was sent.
        assertEquals("2", web.service("103").optString("serviceman_status"));
    }

    @Test
    public void historyFromTheDrawerListsEachCompletedServiceWithItsDetails() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainPage("splash")).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_service_history, 0);
        // The history drawer item starts ServiceHistoryActivity, and that intent is used to build
        // it.
        Intent open = shadowOf(main).getNextStartedActivity();
        ListView history = Robolectric.buildActivity(ServiceHistoryActivity.class, open).setup().get()
                .findViewById(R.id.listview);
        waitFor(() -> history.getAdapter() instanceof ServiceHistoryAdapter);
        assertEquals(3, history.getAdapter().getCount());
        assertEquals("Microwave repair", text(history, 0, R.id.tv_service_name));
        // The row reuses its views: the product-name view shows the charge and the customer-mobile
        // view shows the status.
        assertEquals("Charge: 250", text(history, 0, R.id.tv_product_name));
        assertEquals("2026-12-22 10:00:00", text(history, 0, R.id.tv_servicestart_time));
        assertEquals("Complete", text(history, 0, R.id.tv_service_customer_moblie));
    }
}
