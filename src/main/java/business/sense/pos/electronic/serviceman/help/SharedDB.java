/*
 * Stores app settings in two Android SharedPreferences files through static methods that take a
 * Context on every call. Licence key, base URL and licence-check value go to a second file whose
 * name and keys come from String.valueOf on R.string ids, which gives the id number as text.
 * General values go to the "SharedDB" file under caller-supplied keys such as the constants here.
 * Getters re-open their file and return "" (or a given default) when a key is absent, and logout
 * clears only the "SharedDB" file, so licence and URL entries survive it.
 */
package business.sense.pos.electronic.serviceman.help;

import android.content.Context;
import android.content.SharedPreferences;

import business.sense.pos.electronic.serviceman.R;

public class SharedDB {

    /**
     * Reassigned at the start of each method that uses it, so it carries no state from one call to
     * the next.
     */
    private static SharedPreferences sp;
    private static SharedPreferences secondSp;
    private static String SharedDBName = "SharedDB";
    private static String TAG = SharedDBName;
    public static final String SHARED_SUBSCRIPTION_END_DATE = "shared_subscription_end_date";
    public static final String SHARED_SUBSCRIPTION_END = "shared_subscription_end";
    public static final String SHARED_LICENCE_URL = "shared_licence_key";
    public static final String SHARED_LICENCE_KEY = "shared_licence_key";
    public static final String App_runnig = "App_runnig";
    public static String SHARED_LASTLICENCECHECK = "shared_lastlicencecheck";
    public static final String SHARED_USER_ID = "shared_user_id";
    public static final String SHARED_TEMP_PASSWORD = "shared_temp_password";
    public static final String SHARED_USER_NAME = "shared_user_name";
    public static final String SHARED_USER_JSON = "shared_user_json";

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so an
     * immediate getLicencekey already sees the new key.
     */
    public static void setLicenceKey(Context context, String licenceKey) {
        secondSp = context.getSharedPreferences(String.valueOf(R.string.shared_second_database_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor se = secondSp.edit();
        se.putString(String.valueOf(R.string.shared_set_liecence_key), licenceKey);
        se.apply();
    }

    public static String getLicencekey(Context context) {
        secondSp = context.getSharedPreferences(String.valueOf(R.string.shared_second_database_name), Context.MODE_PRIVATE);
        String key = secondSp.getString(String.valueOf(R.string.shared_set_liecence_key), "");
        return key;
    }

    /**
     * The value passed in is stored under the shared_set_url key of the second file, which
     * getBaseUrl reads.
     */
    public static void setBaseUrl(Context context, String licenceKey) {
        secondSp = context.getSharedPreferences(String.valueOf(R.string.shared_second_database_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor se = secondSp.edit();
        se.putString(String.valueOf(R.string.shared_set_url), licenceKey);
        se.apply();
    }

    /**
     * Returns "" until setBaseUrl has stored a value, since "" is the default.
     */
    public static String getBaseUrl(Context context) {
        secondSp = context.getSharedPreferences(String.valueOf(R.string.shared_second_database_name), Context.MODE_PRIVATE);
        String key = secondSp.getString(String.valueOf(R.string.shared_set_url), "");
        return key;
    }


    public static void setCheckLicencekey(Context context, String checkLicenceKey) {
        secondSp = context.getSharedPreferences(String.valueOf(R.string.shared_second_database_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor se = secondSp.edit();
        se.putString(String.valueOf(R.string.shared_set_liecence_check), checkLicenceKey);
        se.apply();
    }

    public static String getCheckLicencekey(Context context) {
        secondSp = context.getSharedPreferences(String.valueOf(R.string.shared_second_database_name), Context.MODE_PRIVATE);
        String key = secondSp.getString(String.valueOf(R.string.shared_set_liecence_check), "");
        return key;
    }

    /**
     * Values written here live in the "SharedDB" file and are wiped by logout.
     */
    public static void setDataInShared(Context c, String key, String data) {
        sp = c.getSharedPreferences(SharedDBName, Context.MODE_PRIVATE);
        SharedPreferences.Editor se = sp.edit();
        se.putString(key, data);
        se.apply();
    }

    public static String getDataFromShared(Context c, String key) {
        sp = c.getSharedPreferences(SharedDBName, Context.MODE_PRIVATE);
        return sp.getString(key,"");
    }

    /**
     * Unlike the two-argument form, lets the caller choose what an absent key returns.
     */
    public static String getDataFromShared(Context c, String key, String defult) {
        sp = c.getSharedPreferences(SharedDBName, Context.MODE_PRIVATE);
        return sp.getString(key, defult);
    }

    /**
     * clear() empties only the "SharedDB" file; the second file with licence key, base URL and
     * licence check keeps its entries.
     */
    public static void logout(Context context) {
        sp = context.getSharedPreferences(SharedDBName, Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }
}
