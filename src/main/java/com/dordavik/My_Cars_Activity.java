/*
 * Lists the signed-in user's cars. On creation it requests the my-cars endpoint with the stored
 * bearer token and turns each returned car into a Car_Model, with nested city, brand, model and
 * type objects and a photo list. The list is then handed to a Recycler_Adapter. The window ignores
 * touches and a progress bar shows from the moment the request starts until a response or error
 * arrives. Layout direction follows the saved language, and the toolbar offers back navigation
 * with a slide animation and a notifications screen.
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
import android.support.v7.widget.Toolbar;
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
import com.dordavik.Helper_Classes.LocaleHelper;
import com.dordavik.Helper_Classes.MethodHelper;
import com.dordavik.Helper_Classes.MySingleton;
import com.dordavik.Models.Car_Model;
import com.dordavik.Models.brand_model;
import com.dordavik.Models.car_model2;
import com.dordavik.Models.city_model2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Cars_Activity extends AppCompatActivity {
    RecyclerView recyclerView;
    ProgressBar progressBar;
    SharedPreferences sharedPreferences;
    /**
     * Replaced with a new list for each car, so each Car_Model keeps its own photo list.
     */
    ArrayList<String>  img_arr ;
    /** Applies the saved locale to this activity*/
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    /*To set direction of activity RTL*/
    private void forceRTLIfSupported()
    {
        // setLayoutDirection exists only from API 17; older devices keep the layout's default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        }
    }
    /*To set direction of activity LTR*/
    private void forceLTRfSupported()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        }
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my__cars);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow that onOptionsItemSelected handles as the home item.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_my__cars_));
        MethodHelper.getActivityName(this);
        // Only "en" gives left-to-right; any other stored code gives right-to-left.
        if (LocaleHelper.getLanguage(this).equals("en"))
        {
            forceLTRfSupported();
        }else {
            forceRTLIfSupported(); }
        // Must be set before get_my_Cars, because the request's header reads the token from it.
        sharedPreferences =getSharedPreferences("user_token", MODE_PRIVATE);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        progressBar = (ProgressBar)findViewById(R.id.progresss_recycler);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // changes to the list don't force it to resize.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(llm);
        // Fetches once per onCreate; the list is not refreshed when the user returns to this
        // screen.
        get_my_Cars();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Goes back with a slide animation. It does not return early, so the item is still passed
        // to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        // The settings menu item opens the notifications screen.
        if (item.getItemId() == R.id.action_settings){
            Intent i = new Intent(this,Notification_Activity.class);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.main,menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
    /**
     * Sends the authorized GET and, on success, replaces the RecyclerView's adapter with the
     * parsed cars. Touches are blocked until a listener runs.
     */
    void get_my_Cars(){
        progressBar.setVisibility(View.VISIBLE);
    getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    // The endpoint is the locale-aware Domain string plus "my-cars".
    String URL= getString(R.string.Domain)+"my-cars";
       JsonObjectRequest jsObjRequest = new JsonObjectRequest
            (Request.Method.GET, URL, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Released before parsing, so a malformed body can't leave the window
                            // untouchable.
                            progressBar.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            List<Car_Model> car_Models = new ArrayList<>();
                            try {
                                // The body must have the form {"my_cars":{"data":[...]}}, with one
                                // object per car.
                                JSONArray jsonArray = response.getJSONObject("my_cars").getJSONArray("data");
                                for (int i = 0;i< jsonArray.length();i++){
                                    brand_model obj_brand = new brand_model();
                                    city_model2 obj_city = new city_model2();
                                    car_model2 obj_carModel = new car_model2();
                                    Car_Model my_car_model = new Car_Model();
                                    JSONObject carObjec = jsonArray.getJSONObject(i);

                                    // Any required key missing from any car throws, so one bad car
                                    // abandons the whole list.
                                    my_car_model.setCar_id(carObjec.getInt("car_id"));
                                    my_car_model.setCar_image(carObjec.getString("photo"));
                                    my_car_model.setCar_name(carObjec.getString("name"));
                                    // The coordinates arrive as strings and are parsed to floats;
                                    // for example, "30.5" becomes 30.5f.
                                    my_car_model.setCar_lat(Float.parseFloat(carObjec.getString("map_lat")));
                                    my_car_model.setCar_lng(Float.parseFloat(carObjec.getString("map_lng")));
                                    my_car_model.setCar_country(carObjec.getJSONObject("country").getString("name"));
                                    // The model name is stored twice: here as text, and again with
                                    // its id in obj_carModel below.
                                    my_car_model.setCar_model(carObjec.getJSONObject("car_model").getString("name"));
                                    my_car_model.setCar_type(carObjec.getJSONObject("type").getString("name"));
                                    my_car_model.setCar_gears(carObjec.getString("gear"));
                                    my_car_model.setCar_doors(carObjec.getString("doors"));
                                    my_car_model.setCar_price(carObjec.getString("price"));
                                    my_car_model.setCar_user_name(carObjec.getJSONObject("user").getString("name"));
                                    my_car_model.setCar_user_image(carObjec.getJSONObject("user").getString("avatar"));
                                    my_car_model.setCar_user_country(carObjec.getJSONObject("user").getString("country"));
                                    my_car_model.setCar_user_city(carObjec.getJSONObject("user").getString("city"));
                                    my_car_model.setCar_total_KM(carObjec.getString("kilometers"));
                                    my_car_model.setCar_allowed_KM(carObjec.getString("kilometers_per_day"));
                                    my_car_model.setCar_date_from(carObjec.getString("from"));
                                    my_car_model.setCar_date_to(carObjec.getString("to"));
                                    // City, brand and model are kept as id/name pairs, which hold
                                    // more than the plain names set above.
                                    obj_city.setCity_name(carObjec.getJSONObject("city").getString("name"));
                                    obj_city.setCity_id(carObjec.getJSONObject("city").getString("id"));
                                    obj_brand.setBrand_id(carObjec.getJSONObject("brand").getString("id"));
                                    obj_brand.setBrand_name(carObjec.getJSONObject("brand").getString("name"));
                                    obj_carModel.setCar_model_id(carObjec.getJSONObject("car_model").getString("id"));
                                    obj_carModel.setCar_model_name(carObjec.getJSONObject("car_model").getString("name"));
                                    // The car type reuses a brand_model object, with its id and
                                    // name stored in the brand fields.
                                    brand_model type = new brand_model();
                                    type.setBrand_id(carObjec.getJSONObject("type").getString("id"));
                                    type.setBrand_name(carObjec.getJSONObject("type").getString("name"));
                                    my_car_model.setCity_id(obj_city);
                                    my_car_model.setBrand_model(obj_brand);
                                    my_car_model.setCar_model_obj(obj_carModel);
                                    my_car_model.setType_obj(type);
                                    // The owner's id is read as an int, while the other ids here
                                    // are read as strings.
                                    my_car_model.setCar_user_id(carObjec.getJSONObject("user").getInt("id"));


                                    img_arr = new ArrayList<String>() ;
                                    // Copies each photo string in array order. An empty "photos"
                                    // array gives an empty list, not null.
                                    for (int j = 0; j <carObjec.getJSONArray("photos").length() ; j++) {
                                        img_arr.add(carObjec.getJSONArray("photos").getString(j));
                                    }
                                    my_car_model.setCar_imgs(img_arr);
                                    car_Models.add(my_car_model);
                                }
                                // An empty list still gets an adapter below, which clears anything
                                // shown before; the toast only explains the blank screen.
                                if(car_Models.size() == 0){
                                    Toast.makeText(getBaseContext(),getString(R.string.no_car_found), Toast.LENGTH_SHORT).show();
                                }
                                // A new adapter is built on each successful fetch and replaces the
                                // old one.
                                Recycler_Adapter adapter = new Recycler_Adapter(My_Cars_Activity.this,car_Models);
                                recyclerView.setAdapter(adapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only a missing connection gets a toast; every error releases the window.
                    if (error instanceof NoConnectionError) {
                        Toast.makeText(getBaseContext(), R.string.Not_internet_connection,Toast.LENGTH_SHORT).show();
                    }
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressBar.setVisibility(View.GONE);
                }
            }){
                // The token is read when Volley asks for headers, not when the request is built. A
                // missing token is sent as "Bearer null".
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Authorization", "Bearer " + sharedPreferences.getString("token", null));
                    return params;
                }
            };
                    // Access the RequestQueue through your singleton class.
            MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
}

}
