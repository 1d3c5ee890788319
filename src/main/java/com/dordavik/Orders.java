/*
 * Fetches the user's reservations and the reservations on the user's cars with one authenticated
 * GET, and shows each in its own list with its own adapter. onCreate sets up both RecyclerViews
 * and the progress bar, then calls get_reservations. The Volley callbacks fill the two lists,
 * using the static parse_orders to turn each JSON array into order_model rows. The bearer token is
 * read from the user_token preferences only when the request headers are built.
 */
package com.dordavik;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dordavik.Adapters.incomes_order_Adapter;
import com.dordavik.Adapters.order_adapter;
import com.dordavik.Helper_Classes.FontsOverride;
import com.dordavik.Helper_Classes.LocaleHelper;
import com.dordavik.Helper_Classes.MethodHelper;
import com.dordavik.Helper_Classes.MySingleton;
import com.dordavik.Models.order_model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's reservations and the reservations made on the user's cars. Started with has_mony
 * "no", it first tells the user that the balance is not enough.
 */
public class Orders extends AppCompatActivity {
    /**
     * Opened in onCreate before get_reservations runs, because getHeaders reads the token from it
     * when Volley sends the request.
     */
    SharedPreferences sharedPreferences;
    /**
     * Both lists get their layout managers in onCreate but their adapters only when the answer
     * arrives, so until then, and after any failure, they stay empty.
     */
    RecyclerView ordersRecycler, incomesRecycler;
    /**
     * Made visible when the request starts and hidden in whichever callback ends it.
     */
    ProgressBar progressBar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontsOverride.setDefaultFont(this, "MONOSPACE", "NeoSans-regular.ttf");
        setContentView(R.layout.activity_orders);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Works only after setSupportActionBar above; without that call getSupportActionBar
        // returns null here.
        getSupportActionBar().setTitle(R.string.title_activity_orders);
        MethodHelper.getActivityName(this);
        MethodHelper.forceLanguageAutoSupported(this);

        sharedPreferences = getSharedPreferences("user_token", MODE_PRIVATE);
        ordersRecycler = (RecyclerView) findViewById(R.id.orders_recycler);
        incomesRecycler = (RecyclerView) findViewById(R.id.incomes_recycler);
        progressBar = (ProgressBar) findViewById(R.id.orders_progress);
        ordersRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        incomesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Constant-first equals also covers a missing extra: null gives false, so no dialog is
        // shown. The dialog does not stop the load that follows.
        if ("no".equals(getIntent().getStringExtra("has_mony")))
            MethodHelper.setCustomDialog(this, getString(R.string.not_enough_balance));
        get_reservations();
    }

    /**
     * Shows the spinner and queues one GET of the reservations endpoint. The response holds two
     * arrays, "reservations" and "incomes", parsed the same way but shown by different adapters.
     */
    void get_reservations() {
        progressBar.setVisibility(View.VISIBLE);
        String url = getString(R.string.Domain) + "reservations";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                try {
                    // The two arrays are read in order. A missing or malformed "reservations"
                    // array skips both setAdapter calls; a bad "incomes" array leaves only the
                    // first list filled. The spinner is already hidden in either case.
                    ordersRecycler.setAdapter(new order_adapter(Orders.this, parse_orders(response.getJSONArray("reservations"))));
                    incomesRecycler.setAdapter(new incomes_order_Adapter(Orders.this, parse_orders(response.getJSONArray("incomes"))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // Only a NoConnectionError gets a toast. Any other failure, an HTTP error status
                // included, just hides the spinner and leaves both lists empty.
                if (error instanceof NoConnectionError)
                    Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                // With no stored token, getString returns null and string concatenation turns the
                // header into "Bearer null".
                params.put("Authorization", "Bearer " + sharedPreferences.getString("token", null));
                return params;
            }
        };
        // Volley delivers both callbacks on the main thread, so they can touch the views directly.
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Static, so it needs no activity. Every element must carry all fourteen keys: one missing key
     * makes getString or getBoolean throw, and the whole list is lost, not just that row. An empty
     * array gives an empty list. Android's JSONObject turns numbers into their string form, so
     * latitude 24.7 is stored as "24.7". getBoolean also accepts the strings "true" and "false".
     */
    static List<order_model> parse_orders(JSONArray array) throws JSONException {
        List<order_model> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            order_model model = new order_model();
            model.setReserve_id(object.getString("reservation_id"));
            model.setCar_name(object.getString("car_name"));
            model.setCar_city(object.getString("city"));
            model.setCar_from(object.getString("from"));
            model.setCar_to(object.getString("to"));
            model.setStart_time(object.getString("start_time"));
            model.setEnd_time(object.getString("end_time"));
            model.setCar_latitude(object.getString("latitude"));
            model.setCar_longitude(object.getString("longitude"));
            model.setCar_phone(object.getString("phone"));
            model.setCar_status(object.getString("status"));
            model.setUser_name(object.getString("user_name"));
            model.setEnable_to_cancel(object.getBoolean("enable_to_cancel"));
            model.setHas_enugh_mony(object.getString("has_enough_balance"));
            list.add(model);
        }
        return list;
    }
}
