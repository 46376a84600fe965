/*
 * Static helpers for the serviceman app: web-service endpoint paths, date and number parsing that
 * falls back to 0, "" or the input on bad text, and form checks that mark an EditText with an
 * error message. Price arithmetic for discount, tax and shipping takes a type string compared
 * case-insensitively with "Fix", "Percent" or (for shipping) "multiply", and any other type adds
 * nothing. checkSubscription is the one method that reads SharedDB, comparing its stored end date
 * with the current time.
 */
package business.sense.pos.electronic.serviceman.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import business.sense.pos.electronic.serviceman.R;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class Utility {
    /**
     * Paths with no scheme or host, unlike URL_GET_LICENCE_KEY, which is a full address.
     */
    public static final String URL_LOGIN = "webservice/rudraksha/serviceManLogin";
    public static final String URL_GET_NOTIFICATION_SERVICE_LIST = "webservice/rudraksha/newServiceList";
    public static final String URL_ACCEPT_SERVICE = "webservice/rudraksha/acceptService";
    public static final String URL_GET_ACCEPT_SERVICE_LIST = "webservice/rudraksha/acceptPendingServiceList";
    public static final String URL_SEND_SERVICE_FORM = "webservice/rudraksha/addServiceStatus";
    public static final String URL_GET_ALL_SERVICE_LIST = "webservice/rudraksha/allServicesList";
    public static final String URL_GET_GRAF_SERVICE = "webservice/rudraksha/serviceGraph";
    public static final String URL_GET_COMPLETE_SERVICE_LIST = "webservice/rudraksha/acceptCompleteServiceList";
    public static final String URL_FORGOT_PASSWORD = "webservice/rudraksha/forgotPasswordServiceman";
    public static final String URL_SERVICE_NOTIFICATION_READ_STATUS = "webservice/rudraksha/addServiceReadStatus";
    public static final String URL_GET_LICENCE_KEY = "https://licence.example/ulm-sense/webservices/license/licenseActivation";

    private static SharedPreferences sp;

    /**
     * Seconds since the Unix epoch as decimal text, from milliseconds divided by 1000 and cast to
     * int.
     */
    public static String getCurrentTime() {
        return String.valueOf((int) (System.currentTimeMillis() / 1000));
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * Parses a yyyy-MM-dd date in the default time zone and returns its start of day in epoch
     * milliseconds; a parse failure is printed and yields 0.
     */
    public static long convertInMillis(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date mDate;
        long timeInMilliseconds = 0;
        try {
            mDate = sdf.parse(date);
            timeInMilliseconds = mDate.getTime();
            System.out.println("Date in milli :: " + timeInMilliseconds);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMilliseconds;
    }

    public static String getCurrentDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    public static String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    /**
     * Gives the same yyyy-MM-dd text as getCurrentDate.
     */
    public static String getcurrentDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    /**
     * equalsIgnoreCase(null) is always false, so that check never rejects; "null" in any case and
     * "" return false, and a null str throws NullPointerException.
     */
    public static boolean isnotnull(String str) {
        return (!str.equalsIgnoreCase("null") && !str.equalsIgnoreCase(null) && !str.equalsIgnoreCase(""));
    }


    /**
     * Accepts any text containing "@", or exactly ten digits; "98765" fails the length test and
     * gets the invalid-contact error on the field.
     */
    public static boolean isEmailContactValid(Context context, EditText emailContact, String contact) {
        if (contact.contains("@"))
            return true;
        else if (contact.matches("^[0-9]*$") && contact.length() == 10)
            return true;
        else emailContact.setError(context.getString(R.string.error_invalid_contactno));
        return false;
    }


    /**
     * Of the field checks here, only this one also moves focus to the failing field.
     */
    public static boolean checkinput(Context context, EditText editText, String str) {
        if (TextUtils.isEmpty(str)) {
            editText.setError(context.getString(R.string.error_field_required));
            editText.requestFocus();
            return false;
        } else
            return true;
    }

    public static boolean isEmailValid(Context context, EditText email, String str) {
        if (!str.contains("@")) {
            email.setError(context.getString(R.string.error_invalid_email));
            return false;
        } else
            return true;
    }

    /**
     * Fewer than four characters fails, so "abc" is rejected and "abcd" passes.
     */
    public static boolean isPasswordValid(Context context, EditText password, String str) {
        if (str.length() < 4) {
            password.setError(context.getString(R.string.error_invalid_password));
            return false;
        } else
            return true;
    }

    /**
     * Only the length is checked: up to 14 characters of any kind pass, 15 or more fail.
     */
    public static boolean isContactValid(Context context, EditText contact, String str) {
        if (str.length() >= 15) {
            contact.setError(context.getString(R.string.error_invalid_contactno));
            return false;
        } else
            return true;
    }

    public static boolean isGSTValid(Context context, EditText gst, String str) {
        // A GST number has 15 characters; a longer one fails.
        if (str.length() > 15) {
            gst.setError(context.getString(R.string.error_invalid_gst));
            return false;
        } else
            return true;
    }


    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one; the toast is posted to show later on that thread, and "" + s shows a null message as
     * "null".
     */
    public static void maketoast(final Context context, final String s) {

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "" + s, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Builds a form-encoded body in the order params.keys() gives, URL-encoding keys and values as
     * UTF-8; {"a":"x y","b":1} becomes "a=x+y&b=1", and an empty object gives "".
     */
    public static String getPostDataString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {

            String key = itr.next();
            Object value = params.get(key);
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }
        return result.toString();
    }

    /**
     * Returns 32 lowercase hex digits from the digest of s.getBytes() in the platform default
     * charset, or "" if MD5 is unavailable.
     */
    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte into 0..255, and the loop pads to two
                // digits, so byte 0x0A becomes "0a" rather than "a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Strips brackets, quotes and backslashes from both lists, splits on commas and pairs them by
     * index: units ["cm","kg"] with values ["10","2"] gives "10 cm * 2 kg". Blank units give "",
     * and fewer values than units throws ArrayIndexOutOfBoundsException.
     */
    public static String getmeasuremntstring(String units, String values) {
        String str = "";

        if (!units.trim().equalsIgnoreCase("")) {
            units = units.replace("[", "")
                    .replace("]", "")
                    .replace("\"", "")
                    .replace("\\", "");
            values = values.replace("[", "")
                    .replace("]", "")
                    .replace("\"", "")
                    .replace("\\", "");
            String[] unit = units.split(",");
            String[] value = values.split(",");

            for (int i = 0; i < unit.length; i++) {
                if (i != 0)
                    str += " * ";
                str += value[i] + " " + unit[i];
            }
        }
        return str;
    }

    /**
     * Blank text, "null" and unparsable text all give 0; a null str throws inside the try and is
     * caught, so it also gives 0.
     */
    public static double getdoble(String str) {
        double doubl = 0;
        try {

            if (str.trim().length() > 0 && !str.equalsIgnoreCase("null")) {

                doubl = Double.parseDouble(str);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return doubl;
    }


    /**
     * Appends " 00:00:00" to input with no space so a date alone parses, then formats it as
     * dd-MMM-yyyy; on a parse failure it returns the input with that suffix added. A null strDate
     * throws before the try.
     */
    public static String getConvertedDate(String strDate) {
        String ucDate = "";

        if (!strDate.contains(" ")) {
            strDate = strDate + " " + "00:00:00";
        }

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy");

        try {
            Date outdate = sdf1.parse(strDate);
            ucDate = sdf2.format(outdate);

        } catch (Exception ex) {
            ucDate = strDate;
        }
        return ucDate;
    }


    /**
     * Like getdoble, returns 0 for blank, "null", null or unparsable text; a decimal such as
     * "12.5" also gives 0 because Integer.parseInt rejects it.
     */
    public static int getInt(String str) {
        int intgr = 0;
        try {

            if (str.trim().length() > 0 && !str.equalsIgnoreCase("null")) {

                intgr = Integer.parseInt(str);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return intgr;
    }

    /**
     * Returns the rate after discount: 200 with "Percent" 10 gives 180, with "Fix" 15 gives 185,
     * and any other type returns 200 unchanged.
     */
    public static double applydiscount(Double itemrate, String discounttype, double discountvalue) {

        double amt = itemrate;
        if (discounttype.equalsIgnoreCase("Fix")) {
            amt = itemrate - discountvalue;
        } else if (discounttype.equalsIgnoreCase("Percent")) {
            amt = itemrate - (itemrate * discountvalue / 100);
        }
        return amt;
    }


    /**
     * Adds taxrate percent to subtotal: 100 at 18 gives 118, while gettax returns only the 18.
     */
    public static double applytax(Double subtotal, Double taxrate) {

        return subtotal + (subtotal * taxrate / 100);

    }

    /**
     * Returns "" for blank text or "null" in any case, otherwise str itself; a null str throws
     * NullPointerException on the first comparison.
     */
    public static String checknull(String str) {
        String s = "";
        if (str.equalsIgnoreCase(null) || str.equalsIgnoreCase("null") || str.trim().length() <= 0 || str.equalsIgnoreCase(""))
            s = "";
        else
            s = str;
        return s;
    }

    /**
     * Same test as checknull, but substitutes "0" for blank or "null" text.
     */
    public static String returnZeroIfNull(String str) {
        String s = "0";
        if (str.equalsIgnoreCase(null) || str.equalsIgnoreCase("null") || str.trim().length() <= 0 || str.equalsIgnoreCase(""))
            s = "0";
        else
            s = str;
        return s;
    }

    public static double gettax(Double subtotal, Double taxrate) {

        return subtotal * taxrate / 100;

    }


    /**
     * The discount amount alone, which applydiscount subtracts: "Fix" returns discountvalue,
     * "Percent" on 200 at 10 returns 20, and any other type 0.
     */
    public static double getdiscount(Double subtotal, String discounttype, double discountvalue) {
        double q = 0;
        if (discounttype.equalsIgnoreCase("Fix")) {
            q = discountvalue;
        } else if (discounttype.equalsIgnoreCase("Percent")) {
            q = subtotal * discountvalue / 100;
        }

        return q;
    }


    /**
     * "Fix" and "Percent" work like getdiscount; "multiply" charges shiptaxvalue once per started
     * block of servicetaxvalue items.
     */
    public static double getshipping(Double subtotal, String shiptaxtype, double shiptaxvalue,
                                     String servicetaxtype, double servicetaxvalue, double itemqty) {
        double q = 0.0;


        if (shiptaxtype.equalsIgnoreCase("Fix")) {
            q = shiptaxvalue;
        } else if (shiptaxtype.equalsIgnoreCase("Percent")) {
            q = subtotal * shiptaxvalue / 100;
        } else if (shiptaxtype.equalsIgnoreCase("multiply")) {
            double service_tax_total = 0;
            // A servicetaxvalue of zero or less would never reduce itemqty, so it adds no charge.
            while (itemqty > 0 && servicetaxvalue > 0) {
                // With shiptaxvalue 50, servicetaxvalue 10 and itemqty 25, the loop runs for 25,
                // 15 and 5, giving 150, so a partial block still costs a full charge.
                service_tax_total += shiptaxvalue;
                itemqty -= servicetaxvalue;
            }
            q = service_tax_total;
        }
        return q;
    }


    public static double applyshipping(Double subtotal, String shiptaxtype, double shiptaxvalue,
                                       String servicetaxtype, double servicetaxvalue, double itemqty) {
        return subtotal + getshipping(subtotal, shiptaxtype, shiptaxvalue, servicetaxtype, servicetaxvalue, itemqty);
    }

    /**
     * Both patterns use the default locale; a parse failure is logged and returns "".
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {

        Date parsedDate;
        String outputDate = "";

        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());

        try {
            parsedDate = df_input.parse(inputDate);
            outputDate = df_output.format(parsedDate);

        } catch (ParseException e) {
            Log.d("ContentValues", "ParseException - dateFormat");
        }
        return outputDate;

    }

    /**
     * Visibility depends on str but the text shown is value; a blank or "null" str hides the view
     * and clears it, and a null str throws NullPointerException.
     */
    public static void setvisible(TextView textView, String str, String value) {
        if (str.equalsIgnoreCase("") || str.equalsIgnoreCase(null) || str.equalsIgnoreCase("null") || str.trim().length() <= 0) {
            textView.setVisibility(View.GONE);
            textView.setText("");
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }

    /**
     * nextFloat is in [0,1), so the index stays within 0..35 of the 36 symbols; the result is six
     * upper-case letters or digits.
     */
    public static String getSaltString() {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder salt = new StringBuilder();
        Random rnd = new SecureRandom();
        while (salt.length() < 6) { // length of the random string.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        String saltStr = salt.toString();
        return saltStr;

    }

    /**
     * Only "1" maps to "Active"; any other value, including "0" or "", gives "Inactive".
     * encodestatus reverses it, with anything but "Active" giving "0".
     */
    public static String decodestatus(String status) {
        if (status.equalsIgnoreCase("1"))
            return "Active";
        else
            return "Inactive";
    }

    public static String encodestatus(String status) {
        if (status.equalsIgnoreCase("Active"))
            return "1";
        else
            return "0";
    }

    /**
     * Same shape: only "1" is "Exclude", and everything else is "Include".
     */
    public static String decodeTaxType(String taxtype) {
        if (taxtype.equalsIgnoreCase("1"))
            return "Exclude";
        else
            return "Include";
    }

    public static String encodeTaxType(String taxtype) {
        if (taxtype.equalsIgnoreCase("Exclude"))
            return "1";
        else
            return "0";
    }


    /**
     * Returns true only when the stored end date, read with "" as default, is at or after the
     * current time to the second; a missing or differently formatted date fails to parse and
     * returns false.
     */
    public static boolean checkSubscription(Context c) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String subscriptionDate = SharedDB.getDataFromShared(c, SharedDB.SHARED_SUBSCRIPTION_END_DATE);
        String currentDate = getCurrentDateTime();
        try {
            Date dSubscriptionDate = dateFormat.parse(subscriptionDate);
            // The current time goes through the same format and back, dropping milliseconds, so an
            // end date in the current second counts as equal.
            Date dCurrentDate = dateFormat.parse(currentDate);

            if (dSubscriptionDate.after(dCurrentDate) || dSubscriptionDate.equals(dCurrentDate)) {
                return true;
            }
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return false;
    }

}
