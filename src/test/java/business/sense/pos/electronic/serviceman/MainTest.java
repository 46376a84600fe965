/*
 * Drives MainActivity under Robolectric against the test server held in `web` and checks the
 * dashboard chart, the tab and drawer lists, the countdown in accepted rows, paging, navigation,
 * logout and the daily licence recheck. Each test logs in, builds the activity with a "page" extra
 * from mainPage, and waits for the network answers before asserting, since lists and the chart are
 * filled only after requests return. Launched screens are read off the shadow's queue of started
 * intents, and each read removes one intent.
 */
package business.sense.pos.electronic.serviceman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import business.sense.pos.electronic.serviceman.Adapter.AcceptServiceAdapter;
import business.sense.pos.electronic.serviceman.Adapter.AllSeviceListAdapter;
import business.sense.pos.electronic.serviceman.Adapter.CompleteServiceAdapter;
import business.sense.pos.electronic.serviceman.auth.LicenceActivity;
import business.sense.pos.electronic.serviceman.auth.LoginActivity;
import business.sense.pos.electronic.serviceman.auth.MainActivity;
import business.sense.pos.electronic.serviceman.auth.ServiceHistoryActivity;
import business.sense.pos.electronic.serviceman.auth.ServiceNotificationActivity;
import business.sense.pos.electronic.serviceman.help.SharedDB;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTest extends AppTest {

    /**
     * Logs in before building, so the activity starts with a stored session; setup() runs create,
     * start and resume in order.
     */
    private MainActivity open(String page) {
        logIn();
        return Robolectric.buildActivity(MainActivity.class, mainPage(page)).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call matches exactly one
     * launch; a second call for the same launch finds nothing and fails on getComponent.
     */
    private static String started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void dashboardChartGetsTheThreeCountsInItsSlots() {
        MainActivity main = open("splash");
        // The chart is taken as child 0 of the activity_main layout rather than by id, so this
        // breaks if another view is added in front of it.
        PieChart chart = (PieChart) ((RelativeLayout) main.findViewById(R.id.activity_main)).getChildAt(0);
        // The chart's data is set only after the counts arrive, so it is null until then.
        waitFor(() -> chart.getData() != null);
        List<Entry> slices = chart.getData().getDataSet().getYVals();
        assertEquals(Arrays.asList("Accept", "Complete", "All Service"), chart.getData().getXVals());
        // Slices follow the label order: Accept 2, Complete 3, All Service 7, the same counts the
        // tab and paging tests see in their lists.
        assertEquals(2f, slices.get(0).getVal(), 0f);
        assertEquals(3f, slices.get(1).getVal(), 0f);
        assertEquals(7f, slices.get(2).getVal(), 0f);
        // The splash page shows the tab row; the Complete drawer page hides it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_tab).getVisibility());
    }

    @Test
    public void tabsShowTheServersLists() {
        MainActivity main = open("splash");
        ListView list = main.findViewById(R.id.listView);
        // The test waits on the adapter class rather than on a count, because each tab swaps in
        // its own adapter type.
        waitFor(() -> rows(list) instanceof AcceptServiceAdapter);
        assertEquals(2, rows(list).getCount());
        assertEquals("Washing machine repair", text(list, 0, R.id.tv_service_name));

        main.findViewById(R.id.tv_complete).performClick();
        waitFor(() -> rows(list) instanceof CompleteServiceAdapter);
        assertEquals(3, rows(list).getCount());
        // The three leading spaces belong to the note's label text in the row.
        assertEquals("   Description: Replaced the magnetron", text(list, 0, R.id.tv_note));

        main.findViewById(R.id.tv_all_servies).performClick();
        waitFor(() -> rows(list) instanceof AllSeviceListAdapter);
        assertEquals("Not Accepted", text(list, 0, R.id.tv_service_customer_status));
        // Row 0 reads "Not Accepted" and row 2 reads "Pending", so the All Services adapter labels
        // each row by its own status.
        assertEquals("Pending", text(list, 2, R.id.tv_service_customer_status));
    }

    @Test
    public void drawerPagesLoadTheirOwnList() {
        ListView accept = open("Accept").findViewById(R.id.listView);
        waitFor(() -> rows(accept) instanceof AcceptServiceAdapter);
        assertEquals(2, rows(accept).getCount());

        // Built without logging in again: the session stored by the open() call above is still in
        // place.
        MainActivity complete = Robolectric.buildActivity(MainActivity.class, mainPage("Complete")).setup().get();
        assertEquals(View.GONE, complete.findViewById(R.id.ll_tab).getVisibility());
        ListView list = complete.findViewById(R.id.listView);
        waitFor(() -> rows(list) instanceof CompleteServiceAdapter);
        // The extra half second of wall time lets any other request's late answer land before the
        // adapter is checked a second time.
        long settled = System.currentTimeMillis() + 500; // no later answer replaces it
        waitFor(() -> System.currentTimeMillis() > settled);
        assertTrue(rows(list) instanceof CompleteServiceAdapter);
        assertEquals(3, rows(list).getCount());
    }

    @Test
    public void acceptRowCountsDownToAnEndAMonthAway() throws Exception {
        // Thirty days ahead, written in the same "yyyy-MM-dd HH:mm:ss" pattern the server's
        // service_end_time uses.
        long monthAway = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30);
        web.service("103").put("service_end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(monthAway)));
        ListView list = open("Accept").findViewById(R.id.listView);
        waitFor(() -> rows(list) instanceof AcceptServiceAdapter);
        // A null convertView makes the adapter inflate a new row; idle() then lets its first
        // countdown update run.
        View row = rows(list).getView(0, null, list);
        idle();
        String left = ((TextView) row.findViewById(R.id.tv_servicestart_time)).getText().toString();
        // Thirty days are 720 hours, so the hours read 720 or, once a few seconds have passed,
        // 719; minutes and seconds are two digits each.
        assertTrue(left, left.matches("7(19|20):\\d\\d:\\d\\d"));

        // The same row object goes back in as convertView, so any timer still tied to service 103
        // would keep writing into it.
        rows(list).getView(1, row, list); // the row recycled for the service whose end has passed
        // Three seconds of looper time give a timer left over from row 0 the chance to tick; "Time
        // Out" shows that the row now follows the second service only.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Time Out", ((TextView) row.findViewById(R.id.tv_servicestart_time)).getText().toString());
    }

    @Test
    public void allServicesPagesOnUntilTheServerHasNoMore() {
        ListView list = open("All Services").findViewById(R.id.listView);
        waitFor(() -> {
            list.setSelection(list.getCount() - 1); // scrolled to the bottom, it asks for the next page
            // The test takes the footer's removal as the sign that the last page has come back;
            // until then each pass scrolls to the end again to ask for more.
            return rows(list) instanceof AllSeviceListAdapter && list.getFooterViewsCount() == 0;
        });
        // Seven rows in all, matching the dashboard's All Service slice.
        assertEquals(7, rows(list).getCount());
        assertEquals(0, list.getFooterViewsCount());
        assertEquals("Geyser installation", text(list, 6, R.id.tv_service_product_name));
        assertEquals("Complete", text(list, 6, R.id.tv_service_customer_status));
    }

    @Test
    public void drawerAndToolbarOpenEveryScreen() {
        MainActivity main = open("splash");
        main.findViewById(R.id.toolformnotification).performClick();
        assertEquals(ServiceNotificationActivity.class.getName(), started(main));

        NavigationView drawer = main.findViewById(R.id.nav_view);
        // pages[i] is the "page" extra expected for items[i], so the two arrays must stay in the
        // same order.
        String[] pages = {"splash", "Accept", "Complete", "All Services"};
        int[] items = {R.id.nav_home, R.id.nav_acept, R.id.nav_complete, R.id.nav_all_services};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction with flags 0 runs the item's selection handler as a tap
            // would.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            Intent intent = shadowOf(main).getNextStartedActivity();
            // Each of these four drawer items relaunches MainActivity with a different "page"
            // extra rather than switching content in place.
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(pages[i], intent.getStringExtra("page"));
        }
        // History and notifications open their own activities instead of a MainActivity page.
        drawer.getMenu().performIdentifierAction(R.id.nav_service_history, 0);
        assertEquals(ServiceHistoryActivity.class.getName(), started(main));
        drawer.getMenu().performIdentifierAction(R.id.nav_service_notification, 0);
        assertEquals(ServiceNotificationActivity.class.getName(), started(main));
    }

    @Test
    public void logoutFromDrawerAndMenuClearsTheSession() {
        MainActivity main = open("splash");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals(LoginActivity.class.getName(), started(main));
        // The drawer logout also finishes MainActivity, so Back cannot return to the signed-in
        // screen.
        assertTrue(main.isFinishing());
        assertEquals("", SharedDB.getDataFromShared(app, SharedDB.SHARED_USER_ID));
        // Logout clears the user's data but leaves the stored licence value untouched.
        assertEquals(web.baseUrl(), SharedDB.getLicencekey(app));

        // open() logs in again, so the toolbar menu's logout is tested against a fresh session.
        main = open("splash");
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertEquals(LoginActivity.class.getName(), started(main));
        assertEquals("", SharedDB.getDataFromShared(app, SharedDB.SHARED_USER_NAME));
    }

    @Test
    public void dailyLicenceRecheckIsRefusedAndItsOkWipesTheLicence() {
        logIn();
        // A past last-check date makes the recheck run when MainActivity is created; the test
        // server refuses the key.
        storeLicence("2026-01-01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainPage("splash")).setup().get();
        AlertDialog alert = waitForAlert("Failed");
        assertEquals("This licence key is not valid", message(alert));
        // The refusal alone leaves the stored check date as it was; only pressing OK wipes
        // anything.
        assertEquals("2026-01-01", SharedDB.getCheckLicencekey(app));

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // OK clears the licence key, the base URL and the user id, then sends the user to
        // LicenceActivity.
        assertEquals(LicenceActivity.class.getName(), started(main));
        assertEquals("", SharedDB.getLicencekey(app));
        assertEquals("", SharedDB.getBaseUrl(app));
        assertEquals("", SharedDB.getDataFromShared(app, SharedDB.SHARED_USER_ID));
    }
}
