/*
 * Calls Utility and SharedDB directly with literal inputs, with no server and no activity. The
 * validators both return a boolean and set an error on one shared EditText, and error() reads that
 * error back as a string, or null when none is set. An error stays on the field until it is reset,
 * so each assertion reads it right after the call under test.
 */
package business.sense.pos.electronic.serviceman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import business.sense.pos.electronic.serviceman.help.SharedDB;
import business.sense.pos.electronic.serviceman.help.Utility;
import business.sense.pos.electronic.serviceman.model.UserModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helper library's rules: Utility's validation, dates, sums and codes, and SharedDB's stores. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The application context backs both the EditText and SharedDB's stores.
     */
    private final android.content.Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new test-class instance for each test, so every test starts with a field
     * that has no error set.
     */
    private final EditText field = new EditText(context);

    private String error() {
        // Returns null rather than the string "null", so assertNull can show that a passing
        // validator left nothing behind.
        return field.getError() == null ? null : field.getError().toString();
    }

    @Test
    public void validationPassesGoodInputAndMarksTheFieldOtherwise() {
        assertFalse(Utility.checkinput(context, field, ""));
        assertEquals("This field is required", error());
        // Clearing the error here means the later assertNull reflects only the two valid email and
        // contact calls.
        field.setError(null);
        // A single space passes, so checkinput does not trim before checking for emptiness.
        assertTrue(Utility.checkinput(context, field, " "));

        assertTrue(Utility.isEmailContactValid(context, field, "ravi@example.com"));
        assertTrue(Utility.isEmailContactValid(context, field, "9876543210"));
        assertNull(error());
        // Digits count as a contact number only at length ten: nine digits fail, and so does ten
        // characters that mix in letters.
        assertFalse(Utility.isEmailContactValid(context, field, "987654321"));
        assertEquals("This contact number is invalid", error());
        assertFalse(Utility.isEmailContactValid(context, field, "98765432ab"));

        assertTrue(Utility.isPasswordValid(context, field, "abcd"));
        // Four characters is the shortest password accepted.
        assertFalse(Utility.isPasswordValid(context, field, "abc"));
        assertEquals("This password is too short", error());
        assertFalse(Utility.isEmailValid(context, field, "ravi.example.com"));
        assertEquals("This email address is invalid", error());
        assertTrue(Utility.isContactValid(context, field, "12345678901234"));
        // A contact of 14 digits passes and one of 15 fails.
        assertFalse(Utility.isContactValid(context, field, "123456789012345"));
        assertTrue(Utility.isGSTValid(context, field, "27ABCDE1234F1Z5"));
        // The 15-character GST number passes; one more character makes it fail.
        assertFalse(Utility.isGSTValid(context, field, "27ABCDE1234F1Z56"));
        assertEquals("This GST number is invalid", error());
    }

    @Test
    public void datesConvertAndBadInputFallsBack() throws Exception {
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), Utility.getCurrentDate());
        // Both date helpers return today as yyyy-MM-dd; run across midnight, they could disagree
        // with the expected value.
        assertEquals(Utility.getCurrentDate(), Utility.getcurrentDate());
        assertTrue(Utility.getCurrentDateTime().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-18").getTime(), Utility.convertInMillis("2026-12-18"));
        // Input in any other pattern gives 0 instead of throwing.
        assertEquals(0, Utility.convertInMillis("18/12/2026"));
        assertEquals("18-Dec-2026", Utility.getConvertedDate("2026-12-18"));
        // A plain date and a date-time both come out as dd-MMM-yyyy, with the time dropped.
        assertEquals("18-Dec-2026", Utility.getConvertedDate("2026-12-18 17:45:00"));
        // Input that cannot be parsed is returned as given, with " 00:00:00" added to it.
        assertEquals("tomorrow 00:00:00", Utility.getConvertedDate("tomorrow"));
        assertEquals("18/12/2026", Utility.formateDateFromstring("yyyy-MM-dd", "dd/MM/yyyy", "2026-12-18"));
        // Here input that cannot be parsed gives an empty string instead.
        assertEquals("", Utility.formateDateFromstring("yyyy-MM-dd", "dd/MM/yyyy", "tomorrow"));
    }

    @Test
    public void subscriptionHoldsUntilItsEndDate() {
        SharedDB.setDataInShared(context, SharedDB.SHARED_SUBSCRIPTION_END_DATE, "2999-01-01 00:00:00");
        assertTrue(Utility.checkSubscription(context));
        SharedDB.setDataInShared(context, SharedDB.SHARED_SUBSCRIPTION_END_DATE, "2020-01-01 00:00:00");
        // The stored end date-time is compared with now: a far-future value passes and a past one
        // fails.
        assertFalse(Utility.checkSubscription(context));
        SharedDB.setDataInShared(context, SharedDB.SHARED_SUBSCRIPTION_END_DATE, "");
        // An empty end date counts as no subscription.
        assertFalse(Utility.checkSubscription(context));
    }

    @Test
    public void discountTaxAndShippingSums() {
        assertEquals(190, Utility.applydiscount(200.0, "Fix", 10), 1e-9);
        // Fixed type: 200 − 10 = 190; percent type: 10% of 200 is 20, giving 180; any other type
        // leaves 200. Both "Fix" and "FIX", and "percent" and "Percent", are accepted.
        assertEquals(180, Utility.applydiscount(200.0, "percent", 10), 1e-9);
        assertEquals(200, Utility.applydiscount(200.0, "none", 10), 1e-9);
        assertEquals(10, Utility.getdiscount(200.0, "FIX", 10), 1e-9);
        assertEquals(20, Utility.getdiscount(200.0, "Percent", 10), 1e-9);
        assertEquals(0, Utility.getdiscount(200.0, "none", 10), 1e-9);
        // Tax of 18% on 100 is 18, so the taxed total is 118.
        assertEquals(118, Utility.applytax(100.0, 18.0), 1e-9);
        assertEquals(18, Utility.gettax(100.0, 18.0), 1e-9);

        assertEquals(40, Utility.getshipping(200.0, "Fix", 40, "", 0, 5), 1e-9);
        // Fixed shipping is the rate itself (40); percent shipping is 5% of 200, which is 10.
        assertEquals(10, Utility.getshipping(200.0, "Percent", 5, "", 0, 5), 1e-9);
        // one charge per started lot of 2 items: 5 items make 3 lots
        assertEquals(30, Utility.getshipping(200.0, "multiply", 10, "", 2, 5), 1e-9);
        // An unknown shipping type charges nothing.
        assertEquals(0, Utility.getshipping(200.0, "none", 10, "", 2, 5), 1e-9);
        // 200 plus the three lots at 10 each gives 230.
        assertEquals(230, Utility.applyshipping(200.0, "multiply", 10, "", 2, 5), 1e-9);
        // A lot size of 0 gives no charge, where a division would otherwise fail.
        assertEquals(0, Utility.getshipping(200.0, "multiply", 10, "", 0, 5), 1e-9);
        assertEquals(200, Utility.applyshipping(200.0, "multiply", 10, "", 0, 5), 1e-9);
    }

    @Test
    public void numbersAndTextFromServerValues() throws Exception {
        assertEquals(2.5, Utility.getdoble("2.5"), 1e-9);
        assertEquals(0, Utility.getdoble("null"), 1e-9);
        // "null" and non-numeric text both read as 0.
        assertEquals(0, Utility.getdoble("abc"), 1e-9);
        assertEquals(7, Utility.getInt("7"));
        // getInt rejects a decimal such as "2.5" and blank text, returning 0 in both cases.
        assertEquals(0, Utility.getInt("2.5"));
        assertEquals(0, Utility.getInt(" "));
        assertEquals("", Utility.checknull("null"));
        // checknull maps the literal "null" and blank text to "".
        assertEquals("", Utility.checknull("  "));
        assertEquals("x", Utility.checknull("x"));
        // "NULL" in capitals also reads as null and becomes "0".
        assertEquals("0", Utility.returnZeroIfNull("NULL"));
        assertEquals("5", Utility.returnZeroIfNull("5"));
        assertFalse(Utility.isnotnull("null"));
        assertFalse(Utility.isnotnull(""));
        assertTrue(Utility.isnotnull("x"));
        assertTrue(Utility.isEmpty(""));
        assertFalse(Utility.isEmpty("x"));

        // The unit and value arrays are paired by index as "value unit" and joined with " * "; a
        // blank unit list gives "".
        assertEquals("2 m * 3 cm", Utility.getmeasuremntstring("[\"m\",\"cm\"]", "[\"2\",\"3\"]"));
        assertEquals("", Utility.getmeasuremntstring(" ", "[\"2\"]"));
        // Form encoding: a space becomes "+", "&" becomes %26, and pairs are joined with "&" in
        // insertion order.
        assertEquals("a=1&b=x+y%26z", Utility.getPostDataString(new JSONObject().put("a", 1).put("b", "x y&z")));
        // The digest is 32 lowercase hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utility.md5("abc"));
        // The salt is six characters, each an uppercase letter or a digit.
        assertTrue(Utility.getSaltString().matches("[A-Z0-9]{6}"));
        String user = new UserModel("1", "Ravi Kumar", "ravi@example.com", "secret99", "9876543210", "", "", "", "", "", "", "", "", "", "1", "", "").toString();
        // toString includes the name but leaves out the password argument.
        assertTrue(user, user.contains("Ravi Kumar") && !user.contains("secret99"));
    }

    @Test
    public void statusAndTaxTypeCodes() {
        assertEquals("Active", Utility.decodestatus("1"));
        // Only "1" decodes to Active; "2" gives Inactive.
        assertEquals("Inactive", Utility.decodestatus("2"));
        // Encoding ignores case: "active" gives "1", and "Inactive" gives "0".
        assertEquals("1", Utility.encodestatus("active"));
        assertEquals("0", Utility.encodestatus("Inactive"));
        assertEquals("Exclude", Utility.decodeTaxType("1"));
        assertEquals("Include", Utility.decodeTaxType("0"));
        // Tax types: "1" is Exclude and "0" is Include, in both directions.
        assertEquals("1", Utility.encodeTaxType("Exclude"));
        assertEquals("0", Utility.encodeTaxType("Include"));
    }

    @Test
    public void setvisibleHidesAndClearsEmptyValues() {
        TextView view = new TextView(context);
        Utility.setvisible(view, "null", "shown");
        // A "null" second argument hides the view and blanks its text.
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("", view.getText().toString());
        Utility.setvisible(view, "x", "shown");
        assertEquals(View.VISIBLE, view.getVisibility());
        // Otherwise the view is made visible and shows the third argument, not the second.
        assertEquals("shown", view.getText().toString());
    }

    @Test
    public void sharedDbStoresAndLogoutKeepsTheLicence() {
        SharedDB.setLicenceKey(context, "http://127.0.0.1:1/");
        SharedDB.setBaseUrl(context, "KEY-1");
        SharedDB.setCheckLicencekey(context, "2026-12-18");
        SharedDB.setDataInShared(context, SharedDB.SHARED_USER_ID, "1");
        // Each setter's value comes back from its paired getter.
        assertEquals("http://127.0.0.1:1/", SharedDB.getLicencekey(context));
        assertEquals("KEY-1", SharedDB.getBaseUrl(context));
        assertEquals("2026-12-18", SharedDB.getCheckLicencekey(context));
        assertEquals("1", SharedDB.getDataFromShared(context, SharedDB.SHARED_USER_ID));
        // The three-argument getter returns its default when the key was never stored.
        assertEquals("none", SharedDB.getDataFromShared(context, SharedDB.SHARED_USER_NAME, "none"));

        SharedDB.logout(context);
        assertEquals("", SharedDB.getDataFromShared(context, SharedDB.SHARED_USER_ID));
        // Logout clears the user's keys but keeps the licence, the base URL and the last-check
        // date.
        assertEquals("http://127.0.0.1:1/", SharedDB.getLicencekey(context));
        assertEquals("KEY-1", SharedDB.getBaseUrl(context));
        assertEquals("2026-12-18", SharedDB.getCheckLicencekey(context));
    }
}
