/*
 * The home screen is a three-tab ViewPager. Its fragments call back into this host through their
 * interfaces when they launch. The popular and recent tabs hand over their RecyclerView and
 * ProgressBar. get_cars then fetches the stored country's list with the saved token, parses it
 * through parse_cars and parse_car, and installs a Recycler_Adapter. parse_car is static so
 * Inside_Car_Activity can reuse it. The options menu maps each item to one screen.
 */
package com.dordavik;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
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
import com.dordavik.Fragments.Maps_Fragment;
import com.dordavik.Fragments.Popular;
import com.dordavik.Fragments.RecentCars;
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
 * Home screen: the cars map, the popular and the recent cars of the stored country in three tabs.
 * Its options menu opens the app's other screens.
 */
public class MainActivity extends AppCompatActivity implements Maps_Fragment.Maps_Fragment_interface,
        Popular.Popular_fragment_interface, RecentCars.RecentCars_fragment_interface {
    SharedPreferences sharedPreferences;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontsOverride.setDefaultFont(this, "MONOSPACE", "NeoSans-regular.ttf");
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MethodHelper.getActivityName(this);
        MethodHelper.forceLanguageAutoSupported(this);
        // Read before any fragment calls back, because get_cars uses it for "country_id" and
        // "token".
        sharedPreferences = getSharedPreferences("user_token", MODE_PRIVATE);

        tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        // The page count comes from this array, and its order must match the positions in getItem:
        // 0 map, 1 popular, 2 recent.
        final String[] titles = {getString(R.string.map), getString(R.string.popular), getString(R.string.recent)};
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for that position,
        // so each tab is created once and then reused.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) return new Maps_Fragment();
                if (position == 1) return new Popular();
                // Position 2, and any other position, falls through to RecentCars.
                return new RecentCars();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // The tab labels come from getPageTitle, so they follow the titles array.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void On_Maps_Fragment_Lunched() {
        // Maps_Fragment loads its own cars; it has nothing to ask of its host.
    }

    @Override
    public void Popular_Fragment_Lunched(RecyclerView recyclerviewe, ProgressBar progresss_recycler) {
        // "popular" goes into the query string unchanged, and the server decides the order.
        get_cars("popular", recyclerviewe, progresss_recycler);
    }

    @Override
    public void On_RecentCars_Fragment_Lunched(RecyclerView recyclerviewe, ProgressBar progresss_recycler) {
        // Same flow as the popular tab, with sort "recent".
        get_cars("recent", recyclerviewe, progresss_recycler);
    }

    /**
     * Fills the list with the stored country's cars in the server's order for sort.
     */
    void get_cars(String sort, final RecyclerView recyclerView, final ProgressBar progressBar) {
        // A fresh vertical layout manager is set on every call, before the adapter arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The spinner stays visible until one of the two listeners hides it.
        progressBar.setVisibility(View.VISIBLE);
        // A missing country defaults to 0. For example, country_id 3 and sort "popular" give
        // Domain + "cars?country_id=3&sort=popular".
        String url = getString(R.string.Domain) + "cars?country_id=" + sharedPreferences.getInt("country_id", 0) + "&sort=" + sort;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Hidden before parsing, so a JSONException below still leaves no spinner running.
                progressBar.setVisibility(View.GONE);
                try {
                    // Expects the paginated shape {"cars":{"data":[...]}}. A new adapter replaces
                    // any earlier list.
                    recyclerView.setAdapter(new Recycler_Adapter(MainActivity.this, parse_cars(response.getJSONObject("cars").getJSONArray("data"))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // Only a lost connection is reported. Other failures just end the spinner.
                if (error instanceof NoConnectionError)
                    Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                // Volley reads the token when it sends the request. With none saved, the header is
                // "Bearer null".
                params.put("Authorization", "Bearer " + sharedPreferences.getString("token", null));
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Reads a list of cars as Maps_Fragment reads them.
     */
    public static List<Car_Model> parse_cars(JSONArray array) throws JSONException {
        // Keeps the server's order. An empty array gives an empty list. A bad element throws, and
        // the whole list is lost.
        List<Car_Model> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            list.add(parse_car(array.getJSONObject(i)));
        return list;
    }

    /**
     * Reads one car as Maps_Fragment reads it.
     */
    public static Car_Model parse_car(JSONObject object) throws JSONException {
        Car_Model model = new Car_Model();
        // Each get... call throws JSONException when its key is absent, and this reader needs
        // every one of them.
        model.setCar_id(object.getInt("car_id"));
        model.setCar_image(object.getString("photo"));
        model.setCar_name(object.getString("name"));
        // Country, model and type are nested objects. Only their "name" strings are kept.
        model.setCar_country(object.getJSONObject("country").getString("name"));
        model.setCar_model(object.getJSONObject("car_model").getString("name"));
        model.setCar_type(object.getJSONObject("type").getString("name"));
        model.setCar_gears(object.getString("gear"));
        model.setCar_doors(object.getString("doors"));
        model.setCar_price(object.getString("price"));
        // "user" is looked up again for each of its five fields. All five must be present, and
        // "id" must be an integer.
        model.setCar_user_name(object.getJSONObject("user").getString("name"));
        model.setCar_user_image(object.getJSONObject("user").getString("avatar"));
        model.setCar_user_country(object.getJSONObject("user").getString("country"));
        model.setCar_user_city(object.getJSONObject("user").getString("city"));
        model.setCar_user_id(object.getJSONObject("user").getInt("id"));
        // The coordinates are read as strings and then parsed. For example, "31.95" gives 31.95f.
        // Text that is not numeric throws NumberFormatException rather than JSONException.
        model.setCar_lat(Float.parseFloat(object.getString("map_lat")));
        model.setCar_lng(Float.parseFloat(object.getString("map_lng")));
        return model;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Returning true shows the inflated menu_home items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Each known item only picks its destination, and a single startActivity follows the
        // switch. Unknown ids go to super.
        switch (item.getItemId()) {
            case R.id.home_search:
                intent = new Intent(this, Search_Activity.class);
                break;
            case R.id.home_my_cars:
                intent = new Intent(this, My_Cars_Activity.class);
                break;
            case R.id.home_favorites:
                intent = new Intent(this, My_Favorites_Activity.class);
                break;
            case R.id.home_orders:
                intent = new Intent(this, Orders.class);
                break;
            case R.id.home_add_car:
                intent = new Intent(this, Add_Car.class);
                break;
            case R.id.home_notifications:
                intent = new Intent(this, Notification_Activity.class);
                break;
            case R.id.home_language:
                // Unlike the other destinations, the language and country pickers both receive the
                // extra "edit" = "edit".
                intent = new Intent(this, Choose_Language_Activity.class).putExtra("edit", "edit");
                break;
            case R.id.home_country:
                intent = new Intent(this, Choose_Country_Activity.class).putExtra("edit", "edit");
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }
}
