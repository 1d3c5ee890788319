/*
 * Lists the user's notifications. onCreate sets the layout direction from the saved language,
 * binds the list and spinner, and calls get_Notifications; onResume calls it again on every
 * resume. get_Notifications sends an authenticated GET to the notifications endpoint and blocks
 * touches until a reply arrives. On success it resets the stored NOTIF_COUN counter to "0", maps
 * each entry into a Notification_Model and hands the list to a new Notification_Adapter. Entries
 * of type reservation_added and rate carry extra fields from their data object; other types keep
 * only the common fields.
 */
package com.dordavik;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.dordavik.Adapters.Notification_Adapter;
import com.dordavik.Helper_Classes.FontsOverride;
import com.dordavik.Helper_Classes.LocaleHelper;
import com.dordavik.Helper_Classes.MethodHelper;
import com.dordavik.Helper_Classes.MySingleton;
import com.dordavik.Models.Notification_Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification_Activity extends AppCompatActivity {
    /**
     * Holds both the bearer token read by getHeaders and the NOTIF_COUN counter reset after each
     * successful fetch.
     */
    SharedPreferences sharedPreferences;
    RecyclerView recyclerView;
    ProgressBar progressBar;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the saved language so titles, toasts and other resources
        // resolve in that language.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Only API 17 and later can set a layout direction; older devices keep the default.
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
        setContentView(R.layout.activity_notification);

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setSupportActionBar just installed the toolbar, so getSupportActionBar returns it; its
        // up arrow arrives as android.R.id.home below.
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_notification_));

        MethodHelper.getActivityName(this);
        //force layout direction to match the language
        if (LocaleHelper.getLanguage(Notification_Activity.this).equals("en"))
            forceLTRfSupported();
        else
            forceRTLIfSupported();

        //Initialize views
        sharedPreferences = getSharedPreferences("user_token", MODE_PRIVATE);
        // Both views must exist before get_Notifications runs, since it shows the spinner and sets
        // the adapter.
        recyclerView = (RecyclerView) findViewById(R.id.noyif_recyclerview);
        progressBar = (ProgressBar) findViewById(R.id.notif_progresss_recycler);

        LinearLayoutManager linearlayout = new LinearLayoutManager(Notification_Activity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearlayout);

        //Get notifications function start here
        get_Notifications();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts like back plus the slide animation pair, then still passes through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        }
        return super.onOptionsItemSelected(item);
    }

    void get_Notifications() {
        // Spinner on and touches off for the request; success, bad JSON and network error each
        // turn both back.
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The endpoint name is appended straight to Domain, which must already end with a path
        // separator.
        final String url = getString(R.string.Domain) + "notifications";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Touches are released before parsing, so a parse failure cannot leave the
                        // window frozen.
                        progressBar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // The counter is reset on any successful HTTP reply, before parsing, so it
                        // is zeroed even when the body later fails to parse; it is stored as the
                        // string "0".
                        sharedPreferences.edit().putString("NOTIF_COUN", "0").apply();
                        List<Notification_Model> notifications = new ArrayList<Notification_Model>();
                        try {

                            // Expects a top-level "notifications" array; a missing key or wrong
                            // type throws JSONException and abandons the whole list, leaving the
                            // previous adapter in place.
                            JSONArray notifyList = response.getJSONArray("notifications");

                            for (int i = 0; i < notifyList.length(); i++) {
                                Notification_Model model = new Notification_Model();
                                JSONObject details = notifyList.getJSONObject(i);
                                // These seven string fields are required on every entry; one
                                // missing key fails the whole batch, not just that entry.
                                model.setNotification_id(details.getString("notification_id"));
                                model.setImage(details.getString("image"));
                                model.setSubject(details.getString("subject"));
                                model.setBody(details.getString("body"));
                                model.setRead_at(details.getString("read_at"));
                                model.setCreated_at_diff(details.getString("created_at_diff"));
                                model.setType(details.getString("type"));
                                // For reservation_added, data supplies the sender under "user",
                                // the dates under "start" and "end", and car, price, reservation
                                // and car ids, all read as strings.
                                if (details.getString("type").equals("reservation_added")) {
                                    model.setUser_id(details.getJSONObject("data").getString("user"));
                                    model.setAvatar(details.getJSONObject("data").getString("avatar"));
                                    model.setUsername(details.getJSONObject("data").getString("username"));
                                    model.setCity(details.getJSONObject("data").getString("city"));
                                    model.setCountry(details.getJSONObject("data").getString("country"));
                                    model.setFrom(details.getJSONObject("data").getString("start"));
                                    model.setTo(details.getJSONObject("data").getString("end"));
                                    model.setCar(details.getJSONObject("data").getString("car"));
                                    model.setPrice(details.getJSONObject("data").getString("price"));
                                    model.setReservation_id(details.getJSONObject("data").getString("reservation_id"));
                                    model.setCar_id(details.getJSONObject("data").getString("car_id"));
                                }

                                // Rate entries name the sender "user_id" rather than "user"; an
                                // entry of type rate with only "user" in data throws and fails the
                                // batch.
                                if (details.getString("type").equals("rate")) {
                                    model.setUser_id(details.getJSONObject("data").getString("user_id"));
                                    model.setReservation_id(details.getJSONObject("data").getString("reservation_id"));
                                    model.setAvatar(details.getJSONObject("data").getString("avatar"));
                                    model.setUsername(details.getJSONObject("data").getString("username"));
                                    model.setCity(details.getJSONObject("data").getString("city"));
                                    model.setCountry(details.getJSONObject("data").getString("country"));

                                }
                                // enabled is optional: a missing or non-boolean value is swallowed
                                // and the model keeps its default.
                                try {
                                    model.setEnabled(details.getBoolean("enabled"));
                                } catch (Exception e) {

                                }
                                notifications.add(model);

                            }
                            // An empty array still reaches setAdapter, so the screen is cleared as
                            // well as showing the toast.
                            if (notifications.size() == 0)
                                Toast.makeText(getBaseContext(), "NO Notifications FOUND", Toast.LENGTH_SHORT).show();
                            //setup adapter for recyclerview
                            Notification_Adapter rec_adap = new Notification_Adapter(Notification_Activity.this, notifications);
                            recyclerView.setAdapter(rec_adap);
                        } catch (JSONException e) {

                            // Any missing or mistyped field ends here; flag and spinner were
                            // already cleared at the top of onResponse, so this only clears them
                            // again.
                            e.printStackTrace();
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            progressBar.setVisibility(View.GONE);

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A missing connection is reported; every error releases the window.
                        if (error instanceof NoConnectionError) {
                            // Only a missing connection is reported; timeouts, server and auth
                            // errors just release the window.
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
                // Built per request: asks for JSON and sends the stored "token" as a bearer
                // credential, with null as the fallback when none is stored.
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
     * Re-fetches on every resume, including right after onCreate, so the list and counter reset
     * reflect notifications that arrived while away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        get_Notifications();
    }
}
