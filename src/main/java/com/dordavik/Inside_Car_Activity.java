/*
 * Loads one car when the screen is created and fills the screen from the reply. onCreate reads
 * "car_id" and passes it to get_car. get_car queues an authenticated GET through MySingleton. On
 * success, it parses the "car" object with MainActivity.parse_car and copies the separate "photos"
 * array into a pager. The views stay empty if parsing fails, and a toast appears only when there
 * is no connection. The "user_token" preferences supply both the bearer token and the currency
 * label.
 */
package com.dordavik;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dordavik.Adapters.Pager_Adapter_Photos;
import com.dordavik.Helper_Classes.FontsOverride;
import com.dordavik.Helper_Classes.LocaleHelper;
import com.dordavik.Helper_Classes.MethodHelper;
import com.dordavik.Helper_Classes.MySingleton;
import com.dordavik.Models.Car_Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One car, fetched by the "car_id" extra: its photos in a pager, its details, price and owner.
 */
public class Inside_Car_Activity extends AppCompatActivity {
    /**
     * Assigned in onCreate before get_car runs, because getHeaders and the price line read it
     * later.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontsOverride.setDefaultFont(this, "MONOSPACE", "NeoSans-regular.ttf");
        setContentView(R.layout.activity_inside_car);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MethodHelper.getActivityName(this);
        MethodHelper.forceLanguageAutoSupported(this);
        sharedPreferences = getSharedPreferences("user_token", MODE_PRIVATE);
        // Without the extra, the id defaults to 0 and the request asks for "cars/0".
        get_car(getIntent().getIntExtra("car_id", 0));
    }

    void get_car(int car_id) {
        // The path is appended straight to the Domain string. For example, car_id 12 ends the URL
        // with "cars/12".
        String url = getString(R.string.Domain) + "cars/" + car_id;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // parse_car needs every field it reads to be inside "car". "photos" is read
                    // here separately as an array of URL strings.
                    JSONObject object = response.getJSONObject("car");
                    Car_Model car = MainActivity.parse_car(object);
                    JSONArray photo_urls = object.getJSONArray("photos");
                    List<String> photos = new ArrayList<>();
                    // Copies the JSON strings into a List, the form Pager_Adapter_Photos takes. An
                    // empty array gives an empty pager.
                    for (int i = 0; i < photo_urls.length(); i++)
                        photos.add(photo_urls.getString(i));
                    ((ViewPager) findViewById(R.id.inside_car_photos)).setAdapter(new Pager_Adapter_Photos(photos, Inside_Car_Activity.this));
                    ((TextView) findViewById(R.id.inside_car_name)).setText(car.getCar_name());
                    ((TextView) findViewById(R.id.inside_car_details)).setText(car.getCar_model() + " · " + car.getCar_type()
                            + " · " + car.getCar_gears() + " · " + car.getCar_doors());
                    ((TextView) findViewById(R.id.inside_car_price)).setText(car.getCar_price() + " " + sharedPreferences.getString("currency", ""));
                    ((TextView) findViewById(R.id.inside_car_owner)).setText(car.getCar_user_name() + "\n"
                            + car.getCar_user_country() + "," + car.getCar_user_city());
                } catch (JSONException e) {
                    // A missing key throws before any TextView is set, so the screen stays
                    // unfilled with no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a lost connection is reported. Server errors, auth failures and timeouts
                // end silently.
                if (error instanceof NoConnectionError)
                    Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls this when sending the request, so the token is read at that moment.
                // With no token saved, the header becomes "Bearer null".
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer " + sharedPreferences.getString("token", null));
                return params;
            }
        };
        // The shared queue sends the request off the main thread and delivers both listeners on
        // the main thread.
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }
}
