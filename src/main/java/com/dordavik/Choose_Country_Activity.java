/*
 * Lets the user pick a country from a swipeable pager filled from the server, stores the pick in
 * the "user_token" preferences and moves on to the next screen. onCreate sets the layout
 * direction, registers OneSignal push handling, then calls get_Countries with the stored language.
 * The response rebuilds list and the pager adapter, and the button's click reads list at the
 * pager's current page. Whether the launching intent carried any extras decides the button label,
 * where a tap leads and what Back does. Opened notifications are routed by their "type" field to
 * other screens.
 */
package com.dordavik;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSPermissionObserver;
import com.onesignal.OSPermissionStateChanges;
import com.onesignal.OneSignal;
import com.dordavik.Adapters.PagerAdapter_for_viewpager;
import com.dordavik.Helper_Classes.FontsOverride;
import com.dordavik.Helper_Classes.LocaleHelper;
import com.dordavik.Helper_Classes.MethodHelper;
import com.dordavik.Helper_Classes.MySingleton;
import com.dordavik.Models.choose_lang_Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Choose_Country_Activity extends AppCompatActivity {


    /**
     * Opened in onCreate. It holds the language, the chosen country fields, the OneSignal player
     * id and the verified flag.
     */
    SharedPreferences sharedPreferences;
    ViewPager viewPager;
    /**
     * Countries in pager order, so the ViewPager page index picks the shown country. It is null
     * until the first response has been parsed.
     */
    List<choose_lang_Model> list;
    PagerAdapter_for_viewpager adapter_for_viewpager;
    TabLayout tabLayout;
    ProgressBar progressBar;
    Button Login_button;
    /**
     * Static, so it outlives each instance within the process. It is set on the first full setup
     * and never reset here, which lets later instances launched with
     * FLAG_ACTIVITY_REORDER_TO_FRONT finish at once.
     */
    private static boolean activityStarted;
    /**
     * Filled later by the OneSignal ids callback, not during onCreate itself.
     */
    String one_signal_player_id;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before any resources load, so strings and layouts come in the
        // language LocaleHelper picks.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Setting the layout direction on the decor view needs API 17 (JELLY_BEAN_MR1). On older
     * devices the call is skipped and the default direction stays.
     */
    private void forceRTLIfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    private void forceLTRfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the views inflated from the layout get the replaced
        // typeface.
        FontsOverride.setDefaultFont(this, "MONOSPACE", "NeoSans-regular.ttf");
        setContentView(R.layout.activity_choose__country);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MethodHelper.getActivityName(this);

        // Any language other than "en", "ar" included, mirrors the layout right to left.
        if (LocaleHelper.getLanguage(this).equals("en")) {
            Log.d("dsddsfsdfds", "sadasdasdasd");
            forceLTRfSupported();

        } else {
            forceRTLIfSupported();

        }
        // This preferences file is also read and written by Choose_Language_Activity.
        sharedPreferences = getSharedPreferences("user_token", MODE_PRIVATE);

        // A second instance reordered to the front is closed
        if (activityStarted
                && getIntent() != null
                && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {

            finish();
        } else {
            activityStarted = true;


            // Enable to debug OneSignal
            OneSignal.setLogLevel(OneSignal.LOG_LEVEL.NONE, OneSignal.LOG_LEVEL.NONE);
            OneSignal.removePermissionObserver(new OSPermissionObserver() {
                @Override
                public void onOSPermissionChanged(OSPermissionStateChanges stateChanges) {

                }
            });
            // Taps on notifications go to ExampleNotificationOpenedHandler. Notifications arriving
            // while the app is in focus show in the notification bar rather than as an alert.
            OneSignal.startInit(this)
                    .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .autoPromptLocation(true)
                    .init();
            // The callback can arrive after onCreate returns. It writes the player id to
            // preferences under "one_signal_player_id".
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String registrationId) {
                    Choose_Country_Activity.this.one_signal_player_id = userId;
                    sharedPreferences.edit().putString("one_signal_player_id", one_signal_player_id).apply();

                    String message = "OneSignal UserID:\n" + userId + "\n\n";
                    // A null registrationId only changes the logged message; the player id is
                    // stored either way.
                    if (registrationId != null)
                        message += "Google Registration Id:\n" + registrationId;
                    else
                        message += "Google Registration Id:\nCould not subscribe for push";
                    Log.v("llllllllsayed", message);

                }
            });

            Login_button = (Button) findViewById(R.id.Login_button);
            try {
                // getExtras() is null when the intent had no extras, so this throws
                // NullPointerException and the layout label stays. Any extras at all, even without
                // an "edit" key, switch the label to DONE, because getString returns null for a
                // missing key.
                getIntent().getExtras().getString("edit");
                Login_button.setText("DONE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressBar = findViewById(R.id.progresss);

            tabLayout = findViewById(R.id.choose_lang_tabs);
            viewPager = findViewById(R.id.choose_lan_viewpager);
            // Tabs are bound before any adapter exists and follow the pager once get_Countries
            // sets one.
            tabLayout.setupWithViewPager(viewPager);

            // The language is written by the language screen. If it is missing, null is
            // concatenated and the URL ends in "language=null".
            get_Countries(sharedPreferences.getString("Language", null));

            Login_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try {

                        // list stays null until the countries response has been parsed, and is
                        // empty when the server sent no countries. A tap then throws
                        // NullPointerException or IndexOutOfBoundsException, which is shown as
                        // the no-connection toast below.
                        int country_id = list.get(viewPager.getCurrentItem()).getCountry_id();
                        String country_name = list.get(viewPager.getCurrentItem()).getName();
                        String key = list.get(viewPager.getCurrentItem()).getKey();
                        String currency = list.get(viewPager.getCurrentItem()).getCurrency();
                        sharedPreferences.edit().putString("country_name", country_name).apply();

                        // Each put uses its own editor and apply, so the four values are committed
                        // separately and asynchronously.
                        sharedPreferences.edit().putInt("country_id", country_id).apply();
                        sharedPreferences.edit().putString("key", key).apply();
                        sharedPreferences.edit().putString("currency", currency).apply();

                        try {
                            // With extras present the user goes to MainActivity. Without them
                            // getExtras() throws and the first-run path opens Login_OR_Sign_up.
                            getIntent().getExtras().getString("edit");
                            Intent I = new Intent(Choose_Country_Activity.this, MainActivity.class);
                            startActivity(I);
                        } catch (Exception e) {
                            Intent I = new Intent(Choose_Country_Activity.this, Login_OR_Sign_up.class);
                            startActivity(I);
                        }

                    } catch (NullPointerException | IndexOutOfBoundsException e) {
                        Toast.makeText(getBaseContext(), getString(R.string.Not_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
    }

    //Get Countries
    private void get_Countries(String lang) {
        // Blocks touches on the whole window until a listener clears the flag. Both the response
        // and error listeners clear it.
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // For example, lang "ar" gives Domain + "countries?language=ar".
        final String url = getString(R.string.Domain) + "countries?language=" + lang;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A new list is built on every response. If a JSONException happens partway
                // through, the adapter is not replaced and the list is emptied, so a tap stores
                // no country the user was not shown.
                list = new ArrayList<>();


                try {
                    // Expects {"countries":[{name, photo, country_id, key, currency}, ...]}. Any
                    // missing field throws JSONException and goes to the catch.
                    JSONArray jsonArray = response.getJSONArray("countries");
                    for (int n = 0; n < jsonArray.length(); n++) {
                        choose_lang_Model Model = new choose_lang_Model();
                        JSONObject object = jsonArray.getJSONObject(n);

                        Model.setName(object.getString("name"));
                        Model.setImage(object.getString("photo"));
                        Model.setCountry_id(object.getInt("country_id"));
                        Model.setKey(object.getString("key"));
                        Model.setCurrency(object.getString("currency"));
                        list.add(Model);
                    }
                    // The adapter is replaced only after the whole array has parsed.
                    adapter_for_viewpager = new PagerAdapter_for_viewpager(list, Choose_Country_Activity.this);
                    viewPager.setAdapter(adapter_for_viewpager);


                } catch (JSONException e) {
                    e.printStackTrace();
                    list.clear();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBar.setVisibility(View.GONE);
                // Only NoConnectionError shows a toast. Timeouts and server errors leave the pager
                // as it was, and list stays null on a first load.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(Choose_Country_Activity.this.getBaseContext(), getString(R.string.Not_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Accept is the only header; this request sends no token.
                params.put("Accept", "application/json");
                return params;
            }
        };
        // Allows 30000 ms for the first attempt, with Volley's default retry count and backoff
        // multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers both listeners on the main thread, so they touch views directly.
        MySingleton.getInstance(this.getApplicationContext()).addToRequestQueue(jsObjRequest);
    }

    @Override
    public void onBackPressed() {
        try {
            // Opened with extras, Back behaves normally. Without extras it sends the user to the
            // home screen instead of the previous activity.
            getIntent().getExtras().getString("edit");
            super.onBackPressed();
        } catch (Exception e) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
        }


    }


    /**
     * OneSignal calls this when a notification is tapped. It branches on the payload's "type"
     * string and opens the matching screen, copying payload fields into extras.
     */
    private class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {


        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;
            String customKey;

            // Notifications without additional data are ignored.
            if (data != null) {
                try {
                    Log.d("forground", "here" + data.toString());


                    // A payload without "type" throws JSONException, so only the stack trace is
                    // printed. An unknown type matches no branch.
                    if (data.getString("type").equals("user-approved")) {
                        sharedPreferences.edit().putBoolean("is_verified", true).apply();

                        Intent I = new Intent(Choose_Country_Activity.this, MainActivity.class);
                        startActivity(I);
                        // This runs after startActivity, so a non-numeric user_id only throws
                        // after the screen has already opened.
                        Log.v("User_iid", data.getInt("user_id") + "");

                    } else if (data.getString("type").equals("user")) {
                        Toast.makeText(getBaseContext(), "user", Toast.LENGTH_LONG).show();

                    } else if (data.getString("type").equals("reservation_ended")) {
                        Toast.makeText(getBaseContext(), "reservation_ended", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(), Dialog_Activity.class);
                        // This is the string "false"; the reservation_deleted branch sends "true"
                        // under the same key.
                        intent.putExtra("reservation_deleted", "false");
                        startActivity(intent);
                    } else if (data.getString("type").equals("reservation_approved")) {
                        Toast.makeText(getBaseContext(), "reservation_approved", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(), Orders.class);
                        // org.json getBoolean accepts a JSON boolean or the strings
                        // "true"/"false". The result is mapped to "yes"/"no".
                        if (data.getBoolean("has_enough_balance")) {
                            intent.putExtra("has_mony", "yes");
                        } else {
                            intent.putExtra("has_mony", "no");
                        }
                        startActivity(intent);
                    } else if (data.getString("type").equals("reservation_deleted")) {
                        Toast.makeText(getBaseContext(), "reservation_deleted", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(getApplicationContext(), Dialog_Activity.class);
                        intent.putExtra("reservation_deleted", "true");
                        startActivity(intent);
                    } else if (data.getString("type").equals("reservation_added")) {
                        Log.v("DATAAAA", data.toString() + "");

                        Intent intent = new Intent(getApplicationContext(), Dialog_Activity.class);
                        // Every field is required. The first missing key throws before
                        // startActivity, so no dialog opens.
                        intent.putExtra("avatar", data.getString("avatar"));
                        intent.putExtra("username", data.getString("username"));
                        intent.putExtra("country", data.getString("country"));
                        intent.putExtra("city", data.getString("city"));

                        intent.putExtra("from", data.getString("start"));
                        intent.putExtra("to", data.getString("end"));
                        intent.putExtra("car", data.getString("car"));
                        intent.putExtra("price", data.getString("price"));

                        intent.putExtra("user_id", data.getString("user_id"));
                        intent.putExtra("reservation_id", data.getString("reservation_id"));
                        intent.putExtra("car_id", data.getString("car_id"));

                        startActivity(intent);
                        Toast.makeText(getBaseContext(), "reservation_added", Toast.LENGTH_LONG).show();
                        Log.v("User_iid", data.getInt("user_id") + "");
                        Log.v("reservation_id", data.getInt("reservation_id") + "");
                        Log.v("car_id", data.getInt("car_id") + "");

                    } else if (data.getString("type").equals("car")) {
                        Toast.makeText(getBaseContext(), "car", Toast.LENGTH_LONG).show();
                        Log.v("User_iid", data.getInt("user_id") + "");
                        Log.v("car_id", data.getInt("car_id") + "");
                    } else if (data.getString("type").equals("rate")) {

                        // Sets "rate" to "true" and sends no car, price or date fields.
                        Intent intent = new Intent(getApplicationContext(), Dialog_Activity.class);
                        intent.putExtra("user_id", data.getString("user_id"));

                        intent.putExtra("reservation_id", data.getString("reservation_id"));
                        intent.putExtra("rate", "true");
                        intent.putExtra("avatar", data.getString("avatar"));
                        intent.putExtra("username", data.getString("username"));
                        intent.putExtra("country", data.getString("country"));
                        intent.putExtra("city", data.getString("city"));




                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the try, even when a branch threw. optString returns the null
                // fallback when the key is absent.
                customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }

        }


    }

}
