package business.sense.pos.electronic.serviceman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import business.sense.pos.electronic.serviceman.auth.ForgotPasswordActivity;
import business.sense.pos.electronic.serviceman.auth.LoginActivity;
import business.sense.pos.electronic.serviceman.auth.MainActivity;
import business.sense.pos.electronic.serviceman.help.SharedDB;
import business.sense.pos.electronic.serviceman.help.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {

    private LoginActivity login(String emailContact, String password) {
        storeLicence(Utility.getcurrentDate());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etemail)).setText(emailContact);
        ((EditText) screen.findViewById(R.id.etpassword)).setText(password);
        screen.findViewById(R.id.blogin).performClick();
        return screen;
    }

    private static String error(android.app.Activity screen, int field) {
        // String.valueOf turns a missing error into "null", so a field without an error fails the
        // equality checks.
        return String.valueOf(((EditText) screen.findViewById(field)).getError());
    }

    @Test
    public void goodCredentialsOpenHomeWithTheServicemansName() {
        LoginActivity screen = login("9876543210", "ravi1234");
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("splash", next.getStringExtra("page"));
        // The login screen finishes itself after starting home.
        assertTrue(screen.isFinishing());
        assertEquals("1", SharedDB.getDataFromShared(app, SharedDB.SHARED_USER_ID));
        // The stored JSON is the whole data object, so it holds fields such as the email as well
        // as the id and name.
        assertTrue(SharedDB.getDataFromShared(app, SharedDB.SHARED_USER_JSON).contains("ravi@example.com"));

        // Home is built from the very intent login sent, so the test shows the stored name
        // reaching the drawer header.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView name = main.<com.google.android.material.navigation.NavigationView>findViewById(R.id.nav_view)
                .getHeaderView(0).findViewById(R.id.nav_user_name);
        assertEquals("Ravi Kumar", name.getText().toString());
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingStored() {
        login("ravi@example.com", "wrong-password");
        assertEquals("Invalid email, contact number or password", message(waitForAlert("Failed")));
        assertEquals("", SharedDB.getDataFromShared(app, SharedDB.SHARED_USER_ID));
    }

    @Test
    public void badFieldsShowTheirErrorAndSendNothing() {
        // Each call builds a new screen, and the error checked is the first failing rule. For
        // example, a five-digit contact fails the contact check and a three-letter password fails
        // the length check.
        LoginActivity screen = login("", "ravi1234");
        assertEquals("This field is required", error(screen, R.id.etemail));
        screen = login("98765", "ravi1234");
        assertEquals("This contact number is invalid", error(screen, R.id.etemail));
        screen = login("ravi@example.com", "");
        assertEquals("This field is required", error(screen, R.id.etpassword));
        screen = login("ravi@example.com", "abc");
        assertEquals("This password is too short", error(screen, R.id.etpassword));
        // None of the four clicks reached callLogin, so no progress dialog was ever shown.
        assertNull("no request, so no progress dialog", ShadowDialog.getLatestDialog());
    }

    @Test
    public void forgotPasswordFromTheLink() {
        storeLicence(Utility.getcurrentDate());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgot_password).performClick();
        Intent link = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), link.getComponent().getClassName());

        // A known address gets a success alert, and its Ok closes the screen once the looper runs
        // the click.
        ForgotPasswordActivity known = send(link, "ravi@example.com");
        AlertDialog success = waitForAlert("Success");
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(known.isFinishing());

        // An unknown address is refused, and the fallback text is shown.
        send(link, "nobody@example.com");
        assertEquals("Please try again later", message(waitForAlert("Failed")));

        // A value that is neither a valid email nor a valid contact number gets the contact-number
        // error, and nothing is sent.
        ForgotPasswordActivity mistyped = send(link, "ravi.example.com");
        assertEquals("This contact number is invalid", error(mistyped, R.id.etemail));
        // The login link closes the screen, which returns to login.
        mistyped.findViewById(R.id.tv_login).performClick();
        assertTrue(mistyped.isFinishing());
    }

    /**
     * Each screen is built from the link intent, as if opened from login.
     */
    private static ForgotPasswordActivity send(Intent link, String email) {
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class, link).setup().get();
        ((EditText) screen.findViewById(R.id.etemail)).setText(email);
        screen.findViewById(R.id.bforgot).performClick();
        return screen;
    }
}
