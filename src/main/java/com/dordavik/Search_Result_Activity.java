/*
 * Builds one GET URL for the search endpoint from the intent extras and lists the cars the server
 * returns. Every key in FILTERS is appended whether or not it was passed. Date values are first
 * converted to ASCII digits. The "data" array inside the response's "cars" object goes through
 * MainActivity.parse_cars into Recycler_Adapter. The request carries only an Accept header and no
 * token.
 */
package com.dordavik;

import android.content.Context;
import android.net.Uri;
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
import com.dordavik.Adapters.Recycler_Adapter;
import com.dordavik.Helper_Classes.FontsOverride;
import com.dordavik.Helper_Classes.LocaleHelper;
import com.dordavik.Helper_Classes.MethodHelper;
import com.dordavik.Helper_Classes.MySingleton;
import com.dordavik.Models.Car_Model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the filters Search_Activity passes as extras to the search call and lists the cars found.
 * An empty filter is sent empty, which the server reads as no filter.
 */
public class Search_Result_Activity extends AppCompatActivity {
    /**
     * Seventeen keys, appended in this order. With only price "200" passed, the query reads
     * name=&owner=&… with price=200 as the seventh parameter and every other key left empty.
     */
    static final String[] FILTERS = {"name", "owner", "kilometers_start", "kilometers_end",
            "kilometers_per_day_start", "kilometers_per_day_end", "price", "gear", "city_id", "brand_id",
            "doors", "car_model_id", "type_id", "lat", "long", "start_date", "end_date"};
    RecyclerView recyclerView;
    ProgressBar progressBar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontsOverride.setDefaultFont(this, "MONOSPACE", "NeoSans-regular.ttf");
        setContentView(R.layout.activity_search_result);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_search_result);
        MethodHelper.getActivityName(this);
        MethodHelper.forceLanguageAutoSupported(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        progressBar = (ProgressBar) findViewById(R.id.progresss_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        search();
    }

    void search() {
        progressBar.setVisibility(View.VISIBLE);
        // buildUpon with appendQueryParameter percent-encodes each value, so spaces or Arabic text
        // in a name filter reach the server intact.
        Uri.Builder url = Uri.parse(getString(R.string.Domain) + "search").buildUpon();
        for (String key : FILTERS) {
            String value = getIntent().getStringExtra(key);
            // A missing extra becomes an empty string, so the key is still sent, empty.
            if (value == null) value = "";
            // The date pickers may write Arabic-Indic digits; the server reads ASCII ones.
            if (key.endsWith("_date") && !value.equals(""))
                value = MethodHelper.convertArabicDateToEnglish(value, "-");
            // Values that were not date-converted are appended exactly as the extra holds them.
            url.appendQueryParameter(key, value);
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                try {
                    // Only the "data" array is read; any other fields beside it in "cars" are
                    // ignored. A missing key throws, no adapter is set, and the list stays empty
                    // after the spinner hides.
                    List<Car_Model> cars = MainActivity.parse_cars(response.getJSONObject("cars").getJSONArray("data"));
                    // An empty result still gets an adapter with an empty list; the toast is the
                    // only sign that nothing matched.
                    if (cars.size() == 0)
                        Toast.makeText(getBaseContext(), getString(R.string.no_car_found), Toast.LENGTH_SHORT).show();
                    recyclerView.setAdapter(new Recycler_Adapter(Search_Result_Activity.this, cars));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // Any error other than NoConnectionError only hides the spinner.
                if (error instanceof NoConnectionError)
                    Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
            }
        }) {
            // Unlike the signed-in screens, no Authorization header is added, so the search runs
            // the same with or without a stored token.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }
}
