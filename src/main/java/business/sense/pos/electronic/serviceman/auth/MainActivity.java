package business.sense.pos.electronic.serviceman.auth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import business.sense.pos.electronic.serviceman.Adapter.AcceptServiceAdapter;
import business.sense.pos.electronic.serviceman.Adapter.AllSeviceListAdapter;
import business.sense.pos.electronic.serviceman.Adapter.CompleteServiceAdapter;
import business.sense.pos.electronic.serviceman.R;
import business.sense.pos.electronic.serviceman.help.ConnectionStatus;
import business.sense.pos.electronic.serviceman.help.SharedDB;
import business.sense.pos.electronic.serviceman.help.Utility;
import business.sense.pos.electronic.serviceman.help.VolleySingleton;
import business.sense.pos.electronic.serviceman.model.AcceptServiceModel;
import business.sense.pos.electronic.serviceman.model.AllServiceModel;
import business.sense.pos.electronic.serviceman.model.CompleteServiceModel;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the drawer's item listener in onCreate. Its fields are read and written from
 * UI-thread callbacks, with two exceptions that read offset elsewhere: loadMoreListItems on the
 * worker thread that onScroll starts, and getParams on Volley's network thread.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static final String TAG = "MainActivity";
    /**
     * Tab labels on the home page. A click gives the tapped label the first of the two colours
     * used here, gives the other two the second colour, and loads that list.
     */
    TextView tv_accept, tv_complete, tv_all_servies;
    /**
     * Number of all-services rows received so far. It goes up once per parsed row and is sent as
     * the "offset" parameter, so the server is asked for rows after those already shown. Zero
     * means the next all-services response is a first page: that response builds the adapter and,
     * if the status is not "1", reports "No data found".
     */
    int offset = 0;
    ListView listView;
    /**
     * loading is true from the moment onScroll starts a page thread until returnRes runs.
     * loadingMore stays true while another page may be requested and turns false once removefooter
     * runs, which stops paging.
     */
    boolean loadingMore, loading;
    /**
     * Loading row shown under the list while more all-services pages may follow; removefooter
     * takes it off.
     */
    View footerView;
    /**
     * Adapter for the paged list. Only an all-services response at offset 0 creates it, and
     * returnRes appends later pages to it.
     */
    AllSeviceListAdapter allSeviceListAdapter;
    /**
     * After any all-services response this holds only the rows parsed from that response; earlier
     * pages live in the adapter.
     */
    List<AllServiceModel> allServiceModelList;
    PieChart pieChart;
    List<AcceptServiceModel> acceptServiceModelList;
    /**
     * Pie slice values, filled by callServiceGraf in label order: pending accepts, completed
     * accepts, all services. They stay 0 until that response arrives.
     */
    float[] yData = new float[3];
    /**
     * Slice labels. Index i names yData[i], and the selection toast looks up a label by the
     * entry's x index.
     */
    String[] xData = {"Accept", "Complete", "All Service"};
    /**
     * Container that receives the pie chart; only the home page leaves it visible.
     */
    RelativeLayout relativeLayout;
    /**
     * One non-cancelable progress dialog shared by every request. Each request shows it before
     * queueing, and each response or error handler dismisses it.
     */
    Dialog dialog;
    /**
     * Row that holds the three tab labels; it is hidden on every page except home.
     */
    LinearLayout ll_tab;
    List<CompleteServiceModel> completeServiceModelList;
    View toolformnotification;
    /**
     * Which screen this instance shows, taken from the launch extra. onCreate and onResume branch
     * on it, ignoring case.
     */
    String page;

    /**
     * Runs on the UI thread after a successful all-services response. It copies the page just
     * parsed into the adapter, refreshes the list and re-arms paging. The adapter exists by then,
     * because a response builds it whenever offset is still 0, and offset only grows after that.
     */
    private Runnable returnRes = new Runnable() {
        @Override
        public void run() {

            // An empty page adds nothing but still refreshes and re-arms paging, so a later scroll
            // to the end asks again from the same offset.
            if (allServiceModelList != null && allServiceModelList.size() > 0) {

                for (int i = 0; i < allServiceModelList.size(); i++) {
                    allSeviceListAdapter.add(allServiceModelList.get(i));
                }
            }
            allSeviceListAdapter.notifyDataSetChanged();
            // Clearing loading last lets the next scroll to the end start another fetch.
            loadingMore = true;
            loading = false;
        }
    };

    /**
     * Stops paging for the all-services list. It runs when a page request fails, when the server
     * reports no more rows, and whenever an accept list response is handled.
     */
    private Runnable removefooter = new Runnable() {
        @Override
        public void run() {
            try {
                // loadingMore is cleared before the removal, so onScroll stops starting page
                // threads even if removing the footer throws; any such exception is printed and
                // ignored.
                loadingMore = false;
                listView.removeFooterView(footerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * onScroll runs this on a worker thread. It only checks offset and connectivity there and
     * hands the actual request to the UI thread.
     */
    private Runnable loadMoreListItems = new Runnable() {
        @Override
        public void run() {
            // A zero offset means no all-services row has arrived since the last reset, for
            // example on the home screen or the accept or complete list without an earlier
            // all-services load, so nothing is fetched.
            if (offset > 0) {
                if (new ConnectionStatus(MainActivity.this).isconnected()) {
                    // The URL is built on the worker thread and captured as final for the runnable
                    // posted below.
                    final String url = SharedDB.getLicencekey(MainActivity.this) + Utility.URL_GET_ALL_SERVICE_LIST;
                    // The request shows the progress dialog, which only the UI thread may do.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callAllServices(MainActivity.this, url);
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Each launch must supply this string extra, since the title, the visibility branch and
        // onResume all call methods on it.
        page = getIntent().getStringExtra("page");
        // The home page is titled "Home". Other pages use the extra itself as the title, for
        // example "All Services".
        if (page.equalsIgnoreCase("splash")) {
            this.setTitle("Home");
        } else {
            this.setTitle(page);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must become the support action bar before the drawer toggle is bound to it.
        setSupportActionBar(toolbar);

        tv_accept = findViewById(R.id.tv_accept);
        tv_complete = findViewById(R.id.tv_complete);
        tv_all_servies = findViewById(R.id.tv_all_servies);
        ll_tab = findViewById(R.id.ll_tab);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Ties the drawer to the toolbar's navigation button. syncState then matches the icon to
        // whether the drawer is currently open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        View headerLayout = navigationView.getHeaderView(0);
        TextView user_name = headerLayout.findViewById(R.id.nav_user_name);
        // If the stored name is null, the concatenation shows the text "null" instead of throwing.
        user_name.setText("" + SharedDB.getDataFromShared(this, SharedDB.SHARED_USER_NAME));

        // The progress layout is attached only on API 21 and above, because
        // AlertDialog.Builder.setView(int) exists only from that level. Below it the dialog has no
        // custom view.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogBuilder.setView(R.layout.progress);
        }
        dialog = dialogBuilder.create();
        // Not cancelable, so the user cannot dismiss it while a request runs; only hideProgressBar
        // closes it.
        dialog.setCancelable(false);

        toolformnotification = findViewById(R.id.toolformnotification);
        toolformnotification.setVisibility(View.VISIBLE);
        toolformnotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, ServiceNotificationActivity.class);
                startActivity(i);
            }
        });

        listView = findViewById(R.id.listView);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The loading row for paging, inflated once and kept for later removal by removefooter.
        footerView = inflater.inflate(R.layout.item_footer_loading, null, false);

        // The footer is added before any adapter is set, which ListView requires below API 19. It
        // therefore shows under every list on this screen until removefooter runs.
        listView.addFooterView(footerView);

        // Starting paging state: paging allowed, no page in flight, no rows received.
        loadingMore = true;
        loading = false;
        offset = 0;

        // These lists exist before any request, so accept(), complete() and all_services() can
        // clear allServiceModelList, and the accept response can clear its list, without null
        // checks.
        acceptServiceModelList = new ArrayList<>();
        completeServiceModelList = new ArrayList<>();
        allServiceModelList = new ArrayList<>();

        // The chart counts are requested on every page, even though only the home page shows the
        // chart.
        if (new ConnectionStatus(MainActivity.this).isconnected()) {
            String url = SharedDB.getLicencekey(this) + Utility.URL_GET_GRAF_SERVICE;
            callServiceGraf(MainActivity.this, url);
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last item, footer included, is on screen. Example: 10 rows plus
                // the footer give 11 items; with the first visible item at index 4 and 7 items
                // visible, 4 + 7 = 11, so a page fetch may start.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (loading == false && loadingMore) {
                        // loading is set on the UI thread before the thread starts, so scroll
                        // events during the fetch are ignored until returnRes clears the flag.
                        Thread thread = new Thread(null, loadMoreListItems);
                        loading = true;
                        thread.start();
                    }
                }
            }

        });

        // Home-page tab: recolours all three labels, then reloads the accept list.
        tv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_accept.setBackgroundColor(Color.parseColor("#952f34"));
                tv_complete.setBackgroundColor(Color.parseColor("#f05a22"));
                tv_all_servies.setBackgroundColor(Color.parseColor("#f05a22"));
                accept();
            }
        });

        // Same pattern for the completed list.
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_complete.setBackgroundColor(Color.parseColor("#952f34"));
                tv_accept.setBackgroundColor(Color.parseColor("#f05a22"));
                tv_all_servies.setBackgroundColor(Color.parseColor("#f05a22"));
                complete();
            }
        });

        // Same pattern for the all-services list, which starts again from its first page.
        tv_all_servies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_all_servies.setBackgroundColor(Color.parseColor("#952f34"));
                tv_accept.setBackgroundColor(Color.parseColor("#f05a22"));
                tv_complete.setBackgroundColor(Color.parseColor("#f05a22"));
                all_services();
            }
        });

        // The chart is added to this container on every page, but only the home page keeps the
        // container visible.
        relativeLayout = findViewById(R.id.activity_main);
        pieChart = new PieChart(this);
         // Home shows the chart and tabs and leaves loading the accept list to onResume. Other
         // pages hide both and load their own list at once.
         if (page.equalsIgnoreCase("splash")) {
             relativeLayout.setVisibility(View.VISIBLE);
             ll_tab.setVisibility(View.VISIBLE);
         }else {
             relativeLayout.setVisibility(View.GONE);
             ll_tab.setVisibility(View.GONE);
             // These strings must match the extras put in onNavigationItemSelected, ignoring case.
             // Any other value loads no list.
             if(page.equalsIgnoreCase("Accept")){
                 accept();
             }else if(page.equalsIgnoreCase("Complete")){
                 complete();
             }else if(page.equalsIgnoreCase("All Services")){
                 all_services();
             }
         }
        relativeLayout.addView(pieChart);
        relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        // Each slice is drawn as a percentage of the sum of the three values. Example: counts of 5
        // pending, 3 complete and 12 all give 25%, 15% and 60%.
        pieChart.setUsePercentValues(true);
        pieChart.setDrawHoleEnabled(true);

        // Both radii are percentages of the chart radius, giving a small centre hole with a
        // slightly larger translucent ring around it.
        pieChart.setHoleRadius(5f);
        pieChart.setTransparentCircleRadius(10f);


// enable rotation of the chart by touch
        pieChart.setRotation(0);
        pieChart.setRotationEnabled(true);

        // add a selection listener
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            // Shows the tapped slice's label and its raw count, not the percentage drawn on the
            // slice. The x index that addData gave each entry picks the label from xData.
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // display msg when value selected
                if (e == null)
                    return;

                Toast.makeText(MainActivity.this,
                        xData[e.getXIndex()] + " = " + e.getVal(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onValueSelected(Entry entry, int i) {
                // Forwards to the three-argument handler with no highlight, so both callback
                // signatures show the same toast.
                onValueSelected(entry, i, null);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The home screen and the Accept page reload the pending accept list on every resume. The
        // Complete and All Services pages keep the list that onCreate loaded for them.
        if (page.equalsIgnoreCase("splash") || page.equalsIgnoreCase("Accept")) {
            if (new ConnectionStatus(MainActivity.this).isconnected()) {
                String url = SharedDB.getLicencekey(this) + Utility.URL_GET_ACCEPT_SERVICE_LIST;
                callAcceptService(MainActivity.this, url);

            }
        }
        // Every resume resets the tabs to show Accept as selected, matching the accept list that
        // the home page reloads above.
        tv_accept.setBackgroundColor(Color.parseColor("#952f34"));
        tv_complete.setBackgroundColor(Color.parseColor("#f05a22"));
        tv_all_servies.setBackgroundColor(Color.parseColor("#f05a22"));
        // The licence check runs on every resume and may finish this activity to open the licence
        // screen.
        init();

    }

    /**
     * Loads the pending-accept list when online. Offline, nothing is requested and the list keeps
     * its current adapter.
     */
    public void accept() {
        if (new ConnectionStatus(MainActivity.this).isconnected()) {

            String url = SharedDB.getLicencekey(this) + Utility.URL_GET_ACCEPT_SERVICE_LIST;
            callAcceptService(MainActivity.this, url);
            // Empties the all-services list field after the request is queued; the accept request
            // itself reads nothing from it.
            allServiceModelList.clear();
            Log.d(TAG, "accept: ");
        }

    }

    /**
     * Loads the completed list when online. Its response replaces the adapter but leaves the
     * footer and paging flags as they are.
     */
    public void complete() {
        if (new ConnectionStatus(MainActivity.this).isconnected()) {
            String url = SharedDB.getLicencekey(this) + Utility.URL_GET_COMPLETE_SERVICE_LIST;
            callCompleteService(MainActivity.this, url);
            allServiceModelList.clear();
            Log.d(TAG, "complete: ");
        }
    }

    /**
     * Starts the all-services list again from its first page when online.
     */
    public void all_services() {
        if (new ConnectionStatus(MainActivity.this).isconnected()) {
            String url = SharedDB.getLicencekey(this) + Utility.URL_GET_ALL_SERVICE_LIST;
            // Resets paging before the request reads the offset, so its response is handled as a
            // first page.
            offset = 0;
            callAllServices(MainActivity.this, url);
            // Clearing the field empties the list object that the offset-0 response will wrap in
            // its new adapter, so that adapter starts with no rows from an earlier load.
            allServiceModelList.clear();
            Log.d(TAG, "all_services: ");
        }
    }

    /**
     * Fetches one page of the all-services list and posts the current offset. A successful
     * response parses its rows into a new list and passes them to returnRes. A status other than
     * "1", bad JSON or a network error runs removefooter instead, which stops paging.
     */
    public void callAllServices(final Context context, String mUrl) {
        showProgressBar();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, mUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressBar();
                        Log.d(TAG, "onResponse: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Any status other than "1", compared ignoring case, is treated as no
                            // more rows. A reply without a status key throws and lands in the
                            // catch.
                            if (status.equalsIgnoreCase("1")) {
                                if (offset == 0) {
                                    allSeviceListAdapter = new AllSeviceListAdapter(MainActivity.this, 0, allServiceModelList);
                                    listView.setAdapter(allSeviceListAdapter);
                                }
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // From here on, allServiceModelList holds only the page being
                                // parsed, not the accumulated rows. At offset 0 the adapter was
                                // built over the previous list object, so returnRes adds each
                                // page's items to the adapter exactly once.
                                allServiceModelList = new ArrayList();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject job = jsonArray.getJSONObject(i);
                                    // getString throws if a key is missing, which sends the whole
                                    // page to the catch. A JSON null comes back as the text
                                    // "null".
                                    String sbs_id = job.getString("sbs_id");
                                    String service_id = job.getString("service_id");
                                    String sale_id = job.getString("sale_id");
                                    String customer_id = job.getString("customer_id");
                                    String firm_id = job.getString("firm_id");
                                    String category_id = job.getString("category_id");
                                    String product_id = job.getString("product_id");
                                    String product_barcode = job.getString("product_barcode");
                                    String sbs_datetime = job.getString("sbs_datetime");
                                    String service_charge = job.getString("service_charge");
                                    String service_man_id = job.getString("service_man_id");
                                    String serviceman_status = job.getString("serviceman_status");
                                    String customer_feedback = job.getString("customer_feedback");
                                    String serviceman_note = job.getString("serviceman_note");
                                    String service_start_time = job.getString("service_start_time");
                                    String service_end_time = job.getString("service_end_time");
                                    String service_completed_time = job.getString("service_completed_time");
                                    String store_id = job.getString("store_id");
                                    String salesman_id = job.getString("salesman_id");
                                    String customer_name = job.getString("customer_name");
                                    String customer_company = job.getString("customer_company");
                                    String customer_gstn = job.getString("customer_gstn");
                                    String customer_email = job.getString("customer_email");
                                    String customer_contact_no = job.getString("customer_contact_no");
                                    String customer_address = job.getString("customer_address");
                                    String customer_city = job.getString("customer_city");
                                    String customer_state = job.getString("customer_state");
                                    String customer_country = job.getString("customer_country");
                                    String customer_postal_code = job.getString("customer_postal_code");
                                    String customer_status = job.getString("customer_status");
                                    String customer_created_date = job.getString("customer_created_date");
                                    String customer_update_date = job.getString("customer_update_date");
                                    String product_name = job.getString("product_name");
                                    String category_id_level = job.getString("category_id_level");
                                    String product_status = job.getString("product_status");
                                    String product_created_date = job.getString("product_created_date");
                                    String product_updated_date = job.getString("product_updated_date");
                                    String product_description = job.getString("product_description");
                                    String product_json_data = job.getString("product_json_data");
                                    String service_json_data = job.getString("service_json_data");
                                    String tax = job.getString("tax");
                                    String product_weight_from = job.getString("product_weight_from");
                                    String product_weight_to = job.getString("product_weight_to");
                                    String product_cost_price = job.getString("product_cost_price");
                                    String product_sale_price = job.getString("product_sale_price");
                                    String service_name = job.getString("service_name");
                                    String service_description = job.getString("service_description");
                                    String service_chargeable_status = job.getString("service_chargeable_status");
                                    String customer_charge_status = job.getString("customer_charge_status");
                                    String customer_charge = job.getString("customer_charge");
                                    String serviceman_charge = job.getString("serviceman_charge");
                                    String service_time = job.getString("service_time");
                                    String service_status = job.getString("service_status");
                                    String service_created_date = job.getString("service_created_date");
                                    String service_updated_date = job.getString("service_updated_date");

                                    AllServiceModel allServiceModel = new AllServiceModel(sbs_id, service_id, sale_id,
                                            customer_id, firm_id, category_id, product_id, product_barcode, sbs_datetime, service_charge,
                                            service_man_id, serviceman_status, customer_feedback, serviceman_note, service_start_time,
                                            service_end_time, service_completed_time, store_id, salesman_id, customer_name, customer_company,
                                            customer_gstn, customer_email, customer_contact_no, customer_address, customer_city, customer_state,
                                            customer_country, customer_postal_code, customer_status, customer_created_date, customer_update_date,
                                            product_name, category_id_level, product_status, product_created_date, product_updated_date, product_description,
                                            product_json_data, service_json_data, tax, product_weight_from, product_weight_to, product_cost_price,
                                            product_sale_price, service_name, service_description, service_chargeable_status, customer_charge_status,
                                            customer_charge, serviceman_charge, service_time, service_status, service_created_date, service_updated_date);
                                    allServiceModelList.add(allServiceModel);
                                    // offset counts rows, not pages. Example: a first page of 10
                                    // rows leaves offset at 10, the next request posts offset=10,
                                    // and 10 more rows raise it to 20.
                                    offset++;
                                }
                                // Appends the parsed page to the adapter and re-arms paging.
                                runOnUiThread(returnRes);
                            } else {
                                // No more rows: paging stops. The "No data found" alert appears
                                // only when offset is still 0, so running out on a later page is
                                // silent.
                                runOnUiThread(removefooter);
                                if (offset == 0) {
                                    generateAlert(context, "Alert", "No data found");
                                }
                            }
                        } catch (Exception ex) {
                            // Bad JSON or a missing key also stops paging, so onScroll does not
                            // keep asking for the same page.
                            ex.printStackTrace();
                            runOnUiThread(removefooter);
                            generateAlert(context, "Failed", "Something Went Wrong");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // A network or server failure stops paging the same way and shows its own
                        // alert.
                        hideProgressBar();
                        runOnUiThread(removefooter);
                        generateAlert(context, "Failed", "Server is not Responding. Please wait for sometime. We are sorting the issues.");
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("service_man_id", SharedDB.getDataFromShared(MainActivity.this, SharedDB.SHARED_USER_ID));
                params.put("offset", String.valueOf(offset));
                Log.d(TAG, "getParams: " + params);
                return params;
            }
        };

        // Queues the request on the shared Volley queue; this method returns at once and the
        // response arrives later.
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }


    /**
     * Loads the serviceman's pending-accept list in one unpaged request. Any reply that parses
     * replaces the ListView adapter, whether it has rows or not. Every parsed reply also runs
     * removefooter, so once an accept list is shown the loading row is gone and scrolling no
     * longer asks for all-services pages.
     */
    public void callAcceptService(final Context context, String mUrl) {
        showProgressBar();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, mUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressBar();
                        Log.d(TAG, "onResponse: " + response);
                        try {
                            JSONObject jsonObject1 = new JSONObject(response);
                            String status = jsonObject1.getString("status");
                            if (status.equalsIgnoreCase("1")) {

                                // A fresh list for each response, so the adapter built below
                                // shares no rows with an earlier one.
                                acceptServiceModelList = new ArrayList();
                                acceptServiceModelList.clear();

                                JSONArray jsonArray = jsonObject1.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject job = jsonArray.getJSONObject(i);
                                    String sbs_id = job.getString("sbs_id");
                                    String service_id = job.getString("service_id");
                                    String sale_id = job.getString("sale_id");
                                    String customer_id = job.getString("customer_id");
                                    String firm_id = job.getString("firm_id");
                                    String category_id = job.getString("category_id");
                                    String product_id = job.getString("product_id");
                                    String product_barcode = job.getString("product_barcode");
                                    String sbs_datetime = job.getString("sbs_datetime");
                                    String service_charge = job.getString("service_charge");
                                    String service_man_id = job.getString("service_man_id");
                                    String serviceman_status = job.getString("serviceman_status");
                                    String customer_feedback = job.getString("customer_feedback");
                                    String serviceman_note = job.getString("serviceman_note");
                                    String service_start_time = job.getString("service_start_time");
                                    String service_end_time = job.getString("service_end_time");
                                    String service_completed_time = job.getString("service_completed_time");
                                    String store_id = job.getString("store_id");
                                    String salesman_id = job.getString("salesman_id");
                                    String customer_name = job.getString("customer_name");
                                    String customer_company = job.getString("customer_company");
                                    String customer_gstn = job.getString("customer_gstn");
                                    String customer_email = job.getString("customer_email");
                                    String customer_contact_no = job.getString("customer_contact_no");
                                    String customer_address = job.getString("customer_address");
                                    String customer_city = job.getString("customer_city");
                                    String customer_state = job.getString("customer_state");
                                    String customer_country = job.getString("customer_country");
                                    String customer_postal_code = job.getString("customer_postal_code");
                                    String customer_status = job.getString("customer_status");
                                    String customer_created_date = job.getString("customer_created_date");
                                    String customer_update_date = job.getString("customer_update_date");
                                    String product_name = job.getString("product_name");
                                    String category_id_level = job.getString("category_id_level");
                                    String product_status = job.getString("product_status");
                                    String product_created_date = job.getString("product_created_date");
                                    String product_updated_date = job.getString("product_updated_date");
                                    String product_description = job.getString("product_description");
                                    String product_json_data = job.getString("product_json_data");
                                    String service_json_data = job.getString("service_json_data");
                                    String tax = job.getString("tax");
                                    String product_weight_from = job.getString("product_weight_from");
                                    String product_weight_to = job.getString("product_weight_to");
                                    String product_cost_price = job.getString("product_cost_price");
                                    String product_sale_price = job.getString("product_sale_price");
                                    String service_name = job.getString("service_name");
                                    String service_description = job.getString("service_description");
                                    String service_chargeable_status = job.getString("service_chargeable_status");
                                    String customer_charge_status = job.getString("customer_charge_status");
                                    String customer_charge = job.getString("customer_charge");
                                    String serviceman_charge = job.getString("serviceman_charge");
                                    String service_time = job.getString("service_time");
                                    String service_status = job.getString("service_status");
                                    String service_created_date = job.getString("service_created_date");
                                    String service_updated_date = job.getString("service_updated_date");

                                    AcceptServiceModel acceptServiceModel = new AcceptServiceModel(sbs_id, service_id, sale_id,
                                            customer_id, firm_id, category_id, product_id, product_barcode, sbs_datetime, service_charge,
                                            service_man_id, serviceman_status, customer_feedback, serviceman_note, service_start_time,
                                            service_end_time, service_completed_time, store_id, salesman_id, customer_name, customer_company,
                                            customer_gstn, customer_email, customer_contact_no, customer_address, customer_city, customer_state,
                                            customer_country, customer_postal_code, customer_status, customer_created_date, customer_update_date,
                                            product_name, category_id_level, product_status, product_created_date, product_updated_date, product_description,
                                            product_json_data, service_json_data, tax, product_weight_from, product_weight_to, product_cost_price,
                                            product_sale_price, service_name, service_description, service_chargeable_status, customer_charge_status,
                                            customer_charge, serviceman_charge, service_time, service_status, service_created_date, service_updated_date);
                                    acceptServiceModelList.add(acceptServiceModel);
                                }
                                AcceptServiceAdapter acceptServiceAdapter = new AcceptServiceAdapter(MainActivity.this,0,acceptServiceModelList);
                                listView.setAdapter(acceptServiceAdapter);
                                runOnUiThread(removefooter);
                            } else {
                                // Any status other than "1" shows an empty list instead of the
                                // previous rows.
                                acceptServiceModelList.clear();
                                AcceptServiceAdapter acceptServiceAdapter = new AcceptServiceAdapter(MainActivity.this,0,acceptServiceModelList);
                                listView.setAdapter(acceptServiceAdapter);
                                acceptServiceAdapter.notifyDataSetChanged();
                                runOnUiThread(removefooter);
                            }
                        } catch (Exception ex) {
                            // If parsing stops partway, no new adapter is set and the previous one
                            // stays on screen.
                            ex.printStackTrace();
                            generateAlert(context, "Failed", "Something Went Wrong");
                            runOnUiThread(removefooter);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error leaves the current list and the footer as they are.
                        error.printStackTrace();
                        hideProgressBar();
                        generateAlert(context, "Failed", "Server is not Responding. Please wait for sometime. We are sorting the issues.");
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                // Only the serviceman id is posted, because this list is not paged.
                Map<String, String> params = new HashMap();
                params.put("service_man_id", SharedDB.getDataFromShared(MainActivity.this, SharedDB.SHARED_USER_ID));
                Log.d(TAG, "getParams: " + params);
                return params;
            }
        };

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Loads the completed list in one request and replaces the adapter. Unlike the accept handler,
     * it neither removes the footer nor changes the paging flags.
     */
    public void callCompleteService(final Context context, String mUrl) {
        showProgressBar();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, mUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressBar();
                        Log.d(TAG, "onResponse: " + response);
                        try {
                            JSONObject jsonObject2 = new JSONObject(response);
                            String status = jsonObject2.getString("status");
                            if (status.equalsIgnoreCase("1")) {

                                // Replaced on each response, like the accept list.
                                completeServiceModelList = new ArrayList();
                                completeServiceModelList.clear();

                                JSONArray jsonArray = jsonObject2.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject job = jsonArray.getJSONObject(i);
                                    String sbs_id = job.getString("sbs_id");
                                    String service_id = job.getString("service_id");
                                    String sale_id = job.getString("sale_id");
                                    String customer_id = job.getString("customer_id");
                                    String firm_id = job.getString("firm_id");
                                    String category_id = job.getString("category_id");
                                    String product_id = job.getString("product_id");
                                    String product_barcode = job.getString("product_barcode");
                                    String sbs_datetime = job.getString("sbs_datetime");
                                    String service_charge = job.getString("service_charge");
                                    String service_man_id = job.getString("service_man_id");
                                    String serviceman_status = job.getString("serviceman_status");
                                    String customer_feedback = job.getString("customer_feedback");
                                    String serviceman_note = job.getString("serviceman_note");
                                    String service_start_time = job.getString("service_start_time");
                                    String service_end_time = job.getString("service_end_time");
                                    String service_completed_time = job.getString("service_completed_time");
                                    String store_id = job.getString("store_id");
                                    String salesman_id = job.getString("salesman_id");
                                    String customer_name = job.getString("customer_name");
                                    String customer_company = job.getString("customer_company");
                                    String customer_gstn = job.getString("customer_gstn");
                                    String customer_email = job.getString("customer_email");
                                    String customer_contact_no = job.getString("customer_contact_no");
                                    String customer_address = job.getString("customer_address");
                                    String customer_city = job.getString("customer_city");
                                    String customer_state = job.getString("customer_state");
                                    String customer_country = job.getString("customer_country");
                                    String customer_postal_code = job.getString("customer_postal_code");
                                    String customer_status = job.getString("customer_status");
                                    String customer_created_date = job.getString("customer_created_date");
                                    String customer_update_date = job.getString("customer_update_date");
                                    String product_name = job.getString("product_name");
                                    String category_id_level = job.getString("category_id_level");
                                    String product_status = job.getString("product_status");
                                    String product_created_date = job.getString("product_created_date");
                                    String product_updated_date = job.getString("product_updated_date");
                                    String product_description = job.getString("product_description");
                                    String product_json_data = job.getString("product_json_data");
                                    String service_json_data = job.getString("service_json_data");
                                    String tax = job.getString("tax");
                                    String product_weight_from = job.getString("product_weight_from");
                                    String product_weight_to = job.getString("product_weight_to");
                                    String product_cost_price = job.getString("product_cost_price");
                                    String product_sale_price = job.getString("product_sale_price");
                                    String service_name = job.getString("service_name");
                                    String service_description = job.getString("service_description");
                                    String service_chargeable_status = job.getString("service_chargeable_status");
                                    String customer_charge_status = job.getString("customer_charge_status");
                                    String customer_charge = job.getString("customer_charge");
                                    String serviceman_charge = job.getString("serviceman_charge");
                                    String service_time = job.getString("service_time");
                                    String service_status = job.getString("service_status");
                                    String service_created_date = job.getString("service_created_date");
                                    String service_updated_date = job.getString("service_updated_date");

                                    CompleteServiceModel completeServiceModel = new CompleteServiceModel(sbs_id, service_id, sale_id,
                                            customer_id, firm_id, category_id, product_id, product_barcode, sbs_datetime, service_charge,
                                            service_man_id, serviceman_status, customer_feedback, serviceman_note, service_start_time,
                                            service_end_time, service_completed_time, store_id, salesman_id, customer_name, customer_company,
                                            customer_gstn, customer_email, customer_contact_no, customer_address, customer_city, customer_state,
                                            customer_country, customer_postal_code, customer_status, customer_created_date, customer_update_date,
                                            product_name, category_id_level, product_status, product_created_date, product_updated_date, product_description,
                                            product_json_data, service_json_data, tax, product_weight_from, product_weight_to, product_cost_price,
                                            product_sale_price, service_name, service_description, service_chargeable_status, customer_charge_status,
                                            customer_charge, serviceman_charge, service_time, service_status, service_created_date, service_updated_date);
                                    completeServiceModelList.add(completeServiceModel);
                                }
                                CompleteServiceAdapter completeServiceAdapter = new CompleteServiceAdapter(MainActivity.this, 0, completeServiceModelList);
                                listView.setAdapter(completeServiceAdapter);
                            } else {
                                // For a status other than "1", the adapter is rebuilt over
                                // whatever completeServiceModelList already holds, for example the
                                // rows of an earlier load, or the empty list created in onCreate.
                                CompleteServiceAdapter completeServiceAdapter = new CompleteServiceAdapter(MainActivity.this, 0, completeServiceModelList);
                                listView.setAdapter(completeServiceAdapter);
                                completeServiceAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception ex) {
                            hideProgressBar();
                            ex.printStackTrace();
                            generateAlert(context, "Failed", "Something Went Wrong");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        hideProgressBar();
                        generateAlert(context, "Failed", "Server is not Responding. Please wait for sometime. We are sorting the issues.");
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("service_man_id", SharedDB.getDataFromShared(MainActivity.this, SharedDB.SHARED_USER_ID));
                Log.d(TAG, "getParams: " + params);
                return params;
            }
        };

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the three chart counts and passes them to addData. The reply's data array must hold
     * at least three objects in fixed positions. A shorter array, a missing key or a non-numeric
     * count throws and shows the generic failure alert.
     */
    public void callServiceGraf(final Context context, String mUrl) {
        showProgressBar();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, mUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressBar();
                        Log.d(TAG, "onResponse: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equalsIgnoreCase("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                // Position matters as well as the key: element 0 must carry
                                // all_service_count, element 1 accept_complete_count and element 2
                                // accept_pending_count.
                                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                                String all_service_count = jsonObject1.getString("all_service_count");

                                JSONObject jsonObject2 = jsonArray.getJSONObject(1);
                                String accept_complete_count = jsonObject2.getString("accept_complete_count");

                                JSONObject jsonObject3 = jsonArray.getJSONObject(2);
                                String accept_pending_count = jsonObject3.getString("accept_pending_count");

                                // The counts arrive as strings and are parsed as floats for the
                                // chart.
                                float allServiceCount = Float.parseFloat(all_service_count);
                                float acceptCompleteCount = Float.parseFloat(accept_complete_count);
                                float acceptPendingCount = Float.parseFloat(accept_pending_count);

                                // Stored in label order: pending accepts under "Accept", completed
                                // under "Complete", and the total under "All Service".
                                yData[0] = acceptPendingCount;
                                yData[1] = acceptCompleteCount;
                                yData[2] = allServiceCount;

                                Log.d(TAG, "all_service_count: " + allServiceCount);
                                Log.d(TAG, "accept_complete_count: " + acceptCompleteCount);
                                Log.d(TAG, "accept_pending_count: " + acceptPendingCount);


                                // add data
                                addData();

                            } else {
                                // offset belongs to the all-services list. It is 0 here unless
                                // all-services rows have already arrived, and in that case a
                                // failed count reply shows no alert.
                                if (offset == 0) {
                                    generateAlert(context, "Alert", "No data found");
                                }
                            }
                        } catch (Exception ex) {
                            hideProgressBar();
                            ex.printStackTrace();
                            generateAlert(context, "Failed", "Something Went Wrong");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        hideProgressBar();
                        generateAlert(context, "Failed", "Server is not Responding. Please wait for sometime. We are sorting the issues.");
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("service_man_id", SharedDB.getDataFromShared(MainActivity.this, SharedDB.SHARED_USER_ID));
                Log.d(TAG, "getParams: " + params);
                return params;
            }
        };

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the toolbar menu that holds the logout action handled below.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Toolbar logout: clears the session through SharedDB.logout, opens the login screen and
        // finishes this one so that Back does not return to it.
        if (id == R.id.action_logout) {
            SharedDB.logout(MainActivity.this);
            Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(loginIntent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the chart data from yData and xData each time it is called, replacing any earlier
     * data, then redraws the chart.
     */
    private void addData() {

        ArrayList<Entry> yVals = new ArrayList<Entry>();

        // Entry(value, index) ties each value to its label by position: entry i gets x index i,
        // which the selection toast uses to read xData[i].
        for (int i = 0; i < yData.length; i++)
            yVals.add(new Entry(yData[i], i));

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < xData.length; i++)
            xVals.add(xData[i]);

        // create pie data set
        PieDataSet dataSet = new PieDataSet(yVals, "Market Share");

        // one color per slice
        int[] mColors = new int[]{Color.rgb(84, 215, 81), Color.rgb(78, 169, 244), Color.rgb(238, 90, 34)};
        // Colours are applied to slices in entry order, one colour for each of the three values.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c : mColors) colors.add(c);

        dataSet.setColors(colors);

        // instantiate pie data object now
        PieData data = new PieData(xVals, dataSet);

        pieChart.setData(data);

        // update pie chart
        pieChart.invalidate();

    }

    /**
     * Each of the four page items restarts this activity with its page extra and finishes the
     * current instance, so switching between these pages keeps a single copy in the back stack.
     * History and notifications open on top and keep this screen underneath.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            Intent i = new Intent(MainActivity.this, MainActivity.class);
            i.putExtra("page", "splash");
            startActivity(i);
            finish();
        } else if (id == R.id.nav_acept) {
            Intent i = new Intent(MainActivity.this, MainActivity.class);
            i.putExtra("page", "Accept");
            startActivity(i);
            finish();

        } else if (id == R.id.nav_complete) {
            Intent i = new Intent(MainActivity.this, MainActivity.class);
            i.putExtra("page", "Complete");
            startActivity(i);
            finish();

        } else if (id == R.id.nav_all_services) {
            Intent i = new Intent(MainActivity.this, MainActivity.class);
            i.putExtra("page", "All Services");
            startActivity(i);
            finish();

        } else if (id == R.id.nav_service_history) {
            // Opened without finishing, so coming back here runs onResume, which reloads the
            // accept list on the home and Accept pages.
            startActivity(new Intent(MainActivity.this, ServiceHistoryActivity.class));
            Log.d(TAG, "onNavigationItemSelected: 111");
        } else if (id == R.id.nav_service_notification) {
            startActivity(new Intent(MainActivity.this, ServiceNotificationActivity.class));
        } else if (id == R.id.nav_logout) {
            // Same logout as the toolbar action.
            SharedDB.logout(MainActivity.this);
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();
        }

        // The drawer is closed for every item, and returning true marks the tapped item as
        // selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Shows the shared dialog. Any exception from show() is printed and ignored, so the caller
     * still queues its request.
     */
    public void showProgressBar() {

        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    /**
     * Dismisses the shared dialog. Because there is only one instance, a dismissal here closes it
     * for every request still in flight.
     */
    public void hideProgressBar() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shows a one-button alert built on the given context; each caller in this class passes this
     * activity. The alert is cancelable, and Ok only dismisses it.
     */
    public void generateAlert(Context context, String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setCancelable(true);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * These lifecycle hooks write the App_runnig flag in shared storage: onStart and onPause write
     * "Stop", and onDestroy writes "Running". The stored value is whichever of these ran last.
     */
    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("MainActivty=onStart");
        SharedDB.setDataInShared(MainActivity.this, SharedDB.App_runnig, "Stop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("MainActivty1111111111111114=onDestroy");
        SharedDB.setDataInShared(MainActivity.this, SharedDB.App_runnig, "Running");
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("MainActivty=onPause");
        SharedDB.setDataInShared(MainActivity.this, SharedDB.App_runnig, "Stop");
    }

    /**
     * Licence gate, run on every resume. With no stored licence key or base URL it replaces this
     * screen with LicenceActivity. Otherwise it contacts the licence service only when the device
     * is online and the stored check date differs from Utility.getCurrentDate(), so a matching
     * stored date skips the request.
     */
    public void init() {

        // Either value being empty is enough. finish() keeps Back from returning to a screen whose
        // request URLs start with the stored licence key.
        if (SharedDB.getLicencekey(MainActivity.this).equalsIgnoreCase("") || SharedDB.getBaseUrl(MainActivity.this).equalsIgnoreCase("")) {
            startActivity(new Intent(MainActivity.this, LicenceActivity.class));
            finish();
        } else {
            // The stored date is compared as text, ignoring case. An offline device also skips the
            // check, which is then tried again on a later resume.
            if (SharedDB.getCheckLicencekey(MainActivity.this).equalsIgnoreCase(Utility.getCurrentDate()) || !isConnected()) {
                Log.d(TAG, "init call: ");
            } else {
                if (isConnected()) {
                    // The value from SharedDB.getBaseUrl is passed as callService's licence_key
                    // argument.
                    callService(MainActivity.this, String.valueOf(SharedDB.getBaseUrl(MainActivity.this)));
                }
            }
        }
    }

    /**
     * Counts as online only when an active network exists and its type is Wi-Fi or mobile; any
     * other type, or no active network, counts as offline. The list loaders use ConnectionStatus
     * instead of this method.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();

        return info != null && (info.getType() == ConnectivityManager.TYPE_WIFI
                || info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Sends the licence key to a fixed licence-activation endpoint, not the stored base URL. A
     * status of "1" saves the returned details and the current date. Any other status shows
     * generateAlertLicence, whose Ok button clears the licence and returns to the licence screen.
     */
    public void callService(final Context context, final String licence_key) {

        showProgressBar();

        final String url = "https://licence-server.example/ulm-sense/webservices/license/licenseActivation";
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    public void onResponse(String response) {

                        hideProgressBar();
                        Log.d(TAG, "onResponse: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // optString gives an empty string when msg or base_url is absent, so
                            // only a missing status key throws here.
                            String msg = jsonObject.optString("msg");
                            String base_url = jsonObject.optString("base_url");
                            if (status.equalsIgnoreCase("1")) {
                                // Saves the reply's base_url through setLicenceKey, the
                                // licence_key argument through setBaseUrl, and the date from
                                // Utility.getcurrentDate() as the check date that init compares
                                // against.
                                SharedDB.setLicenceKey(MainActivity.this, base_url);
                                SharedDB.setBaseUrl(MainActivity.this, licence_key);
                                SharedDB.setCheckLicencekey(MainActivity.this, Utility.getcurrentDate());
                            } else {
                                // The server's message is shown as it is; an absent msg leaves the
                                // alert body empty.
                                generateAlertLicence(context, "Failed", "" + msg);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // A malformed reply leaves the stored licence data and check date
                            // unchanged, so the next resume while online tries again.
                            generateAlert(context, "Failed", "Something Went Wrong");
                        }
                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideProgressBar();
                // A network error likewise keeps the stored data and the old check date.
                generateAlert(context, "Failed", "Server is not Responding. Please wait for sometime. We are sorting the issues.");

            }
        }) {

            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("license_key", licence_key);
                params.put("device_id", "");
                params.put("device_type", "");
                params.put("system_ip", "");

                // Logs the endpoint only, not the parameters being sent.
                Log.d(TAG, "getParams: " + url);

                return params;
            }
        };

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Alert for a rejected licence. Ok clears the stored licence key, base URL and check date,
     * logs out, and replaces this screen with LicenceActivity. Because the dialog is cancelable,
     * closing it with Back or a tap outside skips all of that, and the stored data stays until the
     * next check.
     */
    public void generateAlertLicence(Context context, String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setCancelable(true);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SharedDB.setLicenceKey(MainActivity.this, "");
                SharedDB.setBaseUrl(MainActivity.this, "");
                SharedDB.setCheckLicencekey(MainActivity.this, "");
                SharedDB.logout(MainActivity.this);

                Intent loginIntent = new Intent(MainActivity.this, LicenceActivity.class);
                startActivity(loginIntent);
                // Finishing keeps Back from reopening the main screen once the licence data has
                // been cleared.
                finish();
            }
        });
        alert.show();
    }
}
