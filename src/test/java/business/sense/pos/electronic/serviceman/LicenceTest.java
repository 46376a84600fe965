package business.sense.pos.electronic.serviceman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import business.sense.pos.electronic.serviceman.auth.LicenceActivity;
import business.sense.pos.electronic.serviceman.auth.LoginActivity;
import business.sense.pos.electronic.serviceman.auth.MainActivity;
import business.sense.pos.electronic.serviceman.help.SharedDB;
import business.sense.pos.electronic.serviceman.help.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LicenceTest extends AppTest {

    @Test
    public void enteredKeyIsRefusedAndNothingStored() {
        LicenceActivity screen = Robolectric.buildActivity(LicenceActivity.class).setup().get();
        // With no licence stored, the form is shown rather than skipped.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.root).getVisibility());
        ((EditText) screen.findViewById(R.id.etlicencekey)).setText("ABCD-1234");
        screen.findViewById(R.id.benter).performClick();

        AlertDialog alert = waitForAlert("Failed");
        assertEquals("This licence key is not valid", message(alert));
        // The refused key leaves all three licence slots unset.
        assertEquals("", SharedDB.getLicencekey(app));
        assertEquals("", SharedDB.getBaseUrl(app));
        assertEquals("", SharedDB.getCheckLicencekey(app));
    }

    @Test
    public void licenceCheckedTodayRoutesToLoginOrHome() {
        storeLicence(Utility.getcurrentDate());
        LicenceActivity screen = Robolectric.buildActivity(LicenceActivity.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Storing only a user id changes where the next creation routes: to home, on its splash
        // page.
        SharedDB.setDataInShared(app, SharedDB.SHARED_USER_ID, "1");
        screen = Robolectric.buildActivity(LicenceActivity.class).setup().get();
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("splash", next.getStringExtra("page"));
    }

    @Test
    public void licenceNotCheckedTodaySendsTheStoredKeyAndIsRefused() {
        storeLicence("2026-01-01");
        LicenceActivity screen = Robolectric.buildActivity(LicenceActivity.class).setup().get();
        // The field shows the value storeLicence put under the base-URL slot, so that slot holds
        // the key the screen resends.
        assertEquals("SERVICEMAN-KEY", ((EditText) screen.findViewById(R.id.etlicencekey)).getText().toString());
        waitForAlert("Failed");
        // The refusal doesn't overwrite the stored check date.
        assertEquals("2026-01-01", SharedDB.getCheckLicencekey(app));
    }
}
