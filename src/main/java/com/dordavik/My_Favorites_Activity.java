/*
 * Shows the signed-in user's favorite cars in a vertical list. onCreate sets the layout direction
 * from the saved language, binds the list and spinner, then calls get_my_favorits. onResume also
 * calls it, which runs after onCreate on first show and again on every return to the screen.
 * get_my_favorits sends an authenticated GET to the favorite endpoint through the shared Volley
 * queue and blocks touches on the window until a reply arrives. On success it maps each entry of
 * favorite.data into a Car_Model and hands the whole list to a new Recycler_Adapter.
 */
package com.dordavik;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Favorites_Activity extends AppCompatActivity {

    /**
     * Read by getHeaders each time a request is built, so it must be assigned in onCreate before
     * get_my_favorits first runs.
     */
    SharedPreferences sharedPreferences;
    RecyclerView recyclerView;
    ProgressBar progressBar;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the saved language before the activity uses it, so the
        // title, toasts and other string resources come out in that language.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Layout direction can only be set from API 17 on; on older devices both helpers do nothing
     * and the default direction stays.
     */
    private void forceRTLIfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    private void forceLTRfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontsOverride.setDefaultFont(this, "MONOSPACE", "NeoSans-regular.ttf");
        setContentView(R.layout.activity_my__favorites);

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar was just installed as the action bar, so getSupportActionBar returns it
        // here; the up arrow it enables arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_my__favorites_));

        MethodHelper.getActivityName(this);
        //force layout direction to match the language
        if (LocaleHelper.getLanguage(My_Favorites_Activity.this).equals("en"))
            forceLTRfSupported();
        else
            forceRTLIfSupported();

        //Initialize views
        sharedPreferences = getSharedPreferences("user_token", MODE_PRIVATE);
        // Both views must be bound before get_my_favorits, which shows progressBar and sets the
        // adapter on recyclerView.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        progressBar = (ProgressBar) findViewById(R.id.progresss_recycler);

        LinearLayoutManager linearlayout = new LinearLayoutManager(My_Favorites_Activity.this, LinearLayoutManager.VERTICAL, false);
        // Tells the list its own size does not depend on the adapter's contents, so replacing the
        // adapter does not force a full re-layout of the parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearlayout);

        //Get favorites function start here
        get_my_favorits();


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like back, then plays the slide pair; the item still falls through to the
        // superclass call below.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        }
        // The settings item from the main menu opens the notifications screen on top of this one.
        if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(My_Favorites_Activity.this, Notification_Activity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    void get_my_favorits() {
        // Spinner on and touches off while the request is in flight; each reply path (success, bad
        // JSON, network error) turns both back.
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The endpoint name is appended straight to the Domain resource, so Domain must already
        // end with a path separator.
        final String url = getString(R.string.Domain) + "favorite";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Touches are released before any parsing, so a parse failure cannot leave
                        // the window frozen.
                        progressBar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        // A fresh list per reply means each reload replaces the shown cars instead
                        // of appending to them.
                        List<Car_Model> car_list = new ArrayList<Car_Model>();
                        try {

                            // Expects {"favorite":{"data":[...]}}; any missing key or wrong type
                            // throws JSONException and abandons the whole list, so no new adapter
                            // is set and the old list stays on screen.
                            JSONObject favobj = response.getJSONObject("favorite");
                            JSONArray favList = favobj.getJSONArray("data");

                            for (int i = 0; i < favList.length(); i++) {
                                Car_Model model = new Car_Model();
                                JSONObject details = favList.getJSONObject(i);
                                model.setCar_id(details.getInt("car_id"));
                                model.setCar_image(details.getString("photo"));
                                model.setCar_name(details.getString("name"));
                                // Country, model, type and owner come from nested objects, each
                                // read by its own key; the owner object supplies name, avatar,
                                // country, city and numeric id.
                                model.setCar_country(details.getJSONObject("country").getString("name"));
                                model.setCar_model(details.getJSONObject("car_model").getString("name"));
                                model.setCar_type(details.getJSONObject("type").getString("name"));
                                model.setCar_gears(details.getString("gear"));
                                model.setCar_doors(details.getString("doors"));
                                model.setCar_price(details.getString("price"));
                                model.setCar_user_name(details.getJSONObject("user").getString("name"));
                                model.setCar_user_image(details.getJSONObject("user").getString("avatar"));
                                model.setCar_user_country(details.getJSONObject("user").getString("country"));
                                model.setCar_user_city(details.getJSONObject("user").getString("city"));
                                model.setCar_user_id(details.getJSONObject("user").getInt("id"));
                                car_list.add(model);

                            }
                            // An empty array still reaches setAdapter below, so a previously shown
                            // list is cleared along with the toast.
                            if (car_list.size() == 0)
                                Toast.makeText(getBaseContext(), getString(R.string.no_fav_found), Toast.LENGTH_SHORT).show();
                            //setup adapter for recyclerview
                            Recycler_Adapter rec_adap = new Recycler_Adapter(My_Favorites_Activity.this, car_list);
                            recyclerView.setAdapter(rec_adap);
                        } catch (JSONException e) {

                            // Reached when any field is missing or mistyped; the flag and spinner
                            // were already cleared at the top of onResponse, so these calls only
                            // clear them again.
                            e.printStackTrace();
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBar.setVisibility(View.GONE);

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A missing connection is reported; every error releases the window.
                        if(error instanceof NoConnectionError) {
                            // Other error types (timeouts, server errors, auth failures) get no
                            // message and only release the window.
                            Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }) {
            /**
             * here we override the header and add to it the token
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Built per request: JSON is asked for, and the token stored under "token" in
                // user_token is sent as a bearer credential, with null as the fallback when none
                // is stored.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer " + sharedPreferences.getString("token", null));
                return params;
            }
        };
        // Access the RequestQueue through your singleton class.
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }


    /**
     * Re-fetches on every resume, so favorites changed on another screen show up when the user
     * comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        get_my_favorits();
    }
}
