/*
 * Runs the login screen and sends users who already have a stored token straight to the main or
 * verification screen, depending on the stored verification flag. Submitting the form posts the
 * email, password and OneSignal player id to the login endpoint. The reply's user fields and token
 * go into the "user_token" preferences, which then decide the next screen and authorize a
 * follow-up locale request. OneSignal is set up here too: its ids callback stores the player id
 * that the login request later reads, and tapped notifications are routed to other screens by
 * their "type" field. The window ignores touches while a login request is running, and every
 * response or error path releases it.
 */
package com.dordavik;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSPermissionObserver;
import com.onesignal.OSPermissionStateChanges;
import com.onesignal.OneSignal;
import com.dordavik.Helper_Classes.FontsOverride;
import com.dordavik.Helper_Classes.LocaleHelper;
import com.dordavik.Helper_Classes.MethodHelper;
import com.dordavik.Helper_Classes.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login__Activity extends AppCompatActivity {
    EditText login_email , login_password;
    Button login_submit_button;
    ProgressBar progressBar;
    SharedPreferences sharedPreferences;
    /**
     * Static, so it lives beyond one instance for as long as the process runs. A second copy
     * launched with FLAG_ACTIVITY_REORDER_TO_FRONT sees it already true and finishes itself.
     */
    private static boolean activityStarted;
    /**
     * Set by the OneSignal ids callback. The login request does not read this field; it reads the
     * copy stored in preferences.
     */
    String one_signal_player_id;
    TextView forget_password;

    /** Applies the saved locale to this activity*/
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource looked up later, including the Domain string
        // used to build request URLs, comes from the locale-wrapped context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /*To set direction of activity RTL*/
    private void forceRTLIfSupported()
    {
        // setLayoutDirection exists only from API 17, so older devices skip the call and keep the
        // layout's default direction.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       FontsOverride.setDefaultFont(this,"MONOSPACE","NeoSans-regular.ttf");

        setContentView(R.layout.activity_login_);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MethodHelper.getActivityName(this);
        // Only the exact code "en" gives left-to-right. Any other stored language code gets
        // right-to-left.
        if (LocaleHelper.getLanguage(this).equals("en"))
        {
            forceLTRfSupported();
        }else {
            forceRTLIfSupported(); }

        progressBar = (ProgressBar) findViewById(R.id.Login_Progres);

        // These preferences hold the token, the verification flag, profile fields and the
        // OneSignal player id, and other screens read them.
        sharedPreferences = getSharedPreferences("user_token", MODE_PRIVATE);
        // When user clicks a notification which opened from a background app it will create additional instances of your Activity.
        // To prevent creating multiple instances of your Activity we add the below check.
        if (activityStarted && getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            // If activity already initialized finish() will clear it from memory.
            finish();
            return;
        }

        // Set only after the duplicate check, so the first instance in a process always gets past
        // that check.
        activityStarted = true;
        // Both the logcat level and the on-screen alert level are set to NONE, so OneSignal
        // produces no log output or debug dialogs.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.NONE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.removePermissionObserver(new OSPermissionObserver() {
            @Override
            public void onOSPermissionChanged(OSPermissionStateChanges stateChanges) {

            }
        });

        // Registers the handler that routes tapped notifications, shows notifications that arrive
        // while the app is in front as normal system notifications, and lets OneSignal ask for
        // location permission on its own.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .autoPromptLocation(true)
                .init();
        // Asynchronous: the player id reaches preferences only when OneSignal reports it. That
        // stored preference, not the field, is what the login request's parameters read.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String playerId, String registrationId) {
                one_signal_player_id=playerId;
                sharedPreferences.edit().putString("one_signal_player_id",one_signal_player_id).apply();


                // Built only for the log line below. A null registrationId means the device could
                // not subscribe for push.
                String message = "OneSignal UserID:\n" + playerId + "\n\n";
                if (registrationId != null)
                    message += "Google Registration Id:\n" + registrationId;
                else
                    message += "Google Registration Id:\nCould not subscribe for push";

                Log.v("llllllllsayed", message);
            }
        });


        //end notification Code
        try {
            // Three cases: a token with is_verified true opens MainActivity; a token with
            // is_verified false opens Verification_Activity; no token keeps this screen. In the
            // first two cases this activity is not finished, so it stays on the back stack beneath
            // the new screen.
            if (sharedPreferences.getString("token", null) != null && sharedPreferences.getBoolean("is_verified", false)) {
                //move to main page
                Intent i = new Intent(Login__Activity.this, MainActivity.class);
                startActivity(i);

            } else if (sharedPreferences.getString("token", null) != null && !sharedPreferences.getBoolean("is_verified", false)) {
                Intent i = new Intent(Login__Activity.this, Verification_Activity.class);
                startActivity(i);
                //move to confirmation page
            }
        } catch(Exception e) {}

        login_email = (EditText)findViewById(R.id.email);
        login_password = (EditText)findViewById(R.id.password);

        login_submit_button = (Button)findViewById(R.id.Login_button);
        login_submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (login_email.getText().toString().trim().equals("") || login_password.getText().toString().trim().equals(""))
                {
                    // Snackbar with a white background and the accent colour as its text colour.
                    Snackbar snack = Snackbar.make(view, "Please Fill All Fields", Snackbar.LENGTH_SHORT);
                    View v = snack.getView();
                    v.setBackgroundResource(android.R.color.white);
                    TextView tv = (TextView) v.findViewById(R.id.snackbar_text);
                    // The getColor overload that takes a Theme exists from API 23; older devices
                    // use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        tv.setTextColor(getResources().getColor(R.color.colorAccent,Login__Activity.this.getTheme()));
                    else
                        tv.setTextColor(getResources().getColor(R.color.colorAccent));
                    snack.show();

                }else {
                    progressBar.setVisibility(View.VISIBLE);
                    // Blocks all touches on the window so the form can't be resubmitted while the
                    // request runs. Only the listeners in login_service clear this flag.
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    login_service(login_email.getText().toString(),login_password.getText().toString());
                }

            }
        });
        /*Move user to forget password page */
        forget_password = (TextView)findViewById(R.id.login_forgetpassword);
        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the password reset screen on top of this one, without finishing this
                // activity.
                Intent intent = new Intent(Login__Activity.this,Reset_password.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Queues the login POST on the shared Volley queue and returns at once; the outcome arrives
     * later on the listeners below. It sets the progress bar and the untouchable flag itself, so
     * it can also be called without going through the submit button.
     */
    public void login_service( final String login_email,final String login_password) {
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // A form-encoded POST to the Domain string plus "login". Its body comes from getParams and
        // its headers from getHeaders below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,getString(R.string.Domain)+"login",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Called for any successful HTTP reply before parsing starts, so the email
                        // is synced even if the body turns out not to contain the expected user
                        // object.
                        OneSignal.syncHashedEmail(login_email);
                        try {
                            // The UI is released first, so even a reply that fails to parse leaves
                            // the screen usable.
                            progressBar.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            // The reply must have the form
                            // {"user":{"name","avatar","token","is_verified"}}. If any key is
                            // missing, a JSONException jumps to the catch below.
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject = jsonObject.getJSONObject("user");
                            // Each key is written with its own apply, so a failure partway through
                            // keeps the earlier writes. For example, a reply without "token"
                            // stores the new name and avatar but keeps whatever token was stored
                            // before.
                            sharedPreferences.edit().putString("user_name",jsonObject.getString("name")).apply();
                            sharedPreferences.edit().putString("user_image",jsonObject.getString("avatar")).apply();
                            sharedPreferences.edit().putString("token",jsonObject.getString("token")).apply();
                            sharedPreferences.edit().putBoolean("is_verified",jsonObject.getBoolean("is_verified")).apply();
                            // Reads the flag from the reply itself, not from preferences. The
                            // value stored just above is the one onCreate checks on later
                            // launches.
                            if (jsonObject.getBoolean("is_verified"))
                            {
                                Intent intent = new Intent(Login__Activity.this,MainActivity.class);
                                startActivity(intent);
                            }else {
                                Intent intent2 = new Intent(Login__Activity.this,Verification_Activity.class);
                                startActivity(intent2);
                            }
                            // get translation json
                           JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, getString(R.string.Domain)+"locale/"+sharedPreferences.getString("Language",null), null, new Response.Listener<JSONObject>() {

                                // The translation response is only logged; nothing is stored or
                                // applied, and errors are ignored.
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.d("truuuuuuue","yes");

                                }
                            }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            }){
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("Accept", "application/json");
                                    // apply updates the in-memory preferences at once, so this
                                    // reads the token saved from this same reply.
                                    params.put("Authorization", "Bearer " +sharedPreferences.getString("token",null));
                                    return params;
                                }
                            };
                            // Queued after the next screen has been started. This activity is not
                            // finished, so the request still runs and its listeners stay
                            // reachable.
                            MySingleton.getInstance(Login__Activity.this).addToRequestQueue(jsObjRequest);


                        } catch (JSONException e) {
                            // A body that is not the expected shape only releases the UI. Nothing
                            // is navigated to and no message is shown.
                            progressBar.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Only a missing connection gets a toast; every error type falls through
                        // to release the progress bar and the window.
                        if (volleyError instanceof NoConnectionError) {
                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(getBaseContext(), R.string.Not_internet_connection,Toast.LENGTH_SHORT ).show();

                        }
                        // Runs after the INVISIBLE above, so the bar always ends up GONE.
                        progressBar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


                    }
                })

        {
            // Volley calls this on its network thread before the error listener, which is why the
            // toast is posted with runOnUiThread.
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Handles only HTTP 422 with a body; every other error passes through untouched.
                if (volleyError.networkResponse != null
                        && volleyError.networkResponse.data != null && volleyError.networkResponse.statusCode== 422) {
                    // The raw body becomes the message, and VolleyError.toString puts the class
                    // name in front of it. That prefix is why the JSON is cut out by position
                    // next.
                    VolleyError error = new VolleyError(new String(volleyError.networkResponse.data));
                   try {
                    String erooo = error.toString();
                      Log.v("erooo","" + erooo);
                   // Takes everything from the first "{" to the last "}". For example,
                   // com.android.volley.VolleyError: {"errors":{"email":"x"}} yields
                   // {"errors":{"email":"x"}}. If there is no brace, substring throws and the
                   // outer catch logs it.
                   final JSONObject jsonObject = new JSONObject(erooo.substring(erooo.indexOf("{"),erooo.lastIndexOf("}") + 1));
                    runOnUiThread(new Runnable() {
                     @Override
                    public void run() {
                     try {
                      // Shows only errors.email. A 422 whose errors object has no email key ends
                      // in the log call below and shows no toast.
                      Toast.makeText(getBaseContext(), jsonObject.getJSONObject("errors").getString("email"), Toast.LENGTH_LONG).show();
                     } catch (JSONException e) {
                         Log.v("erooo2","fffffff");
                      e.printStackTrace();
                     }
                     }
                    });
                    } catch (Exception e) {
                       Log.v("erooo3","ssssss");
                    e.printStackTrace();
                    }

                }

                // Returns the original error, not the wrapped one, so the error listener still
                // runs and releases the window.
                return volleyError;
            }
                // Sends only Accept, with no Authorization header, because there is no token
                // before login.
                @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                     Map<String, String> params = new HashMap<String, String>();
                      params.put("Accept", "application/json");
               return params;
               }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The email and password are sent as passed in, including any surrounding spaces.
                params.put("email",login_email);
                params.put("password",login_password);
                // The player id stored by the idsAvailable callback, empty until it has arrived.
                params.put("one-signal-player-id",sharedPreferences.getString("one_signal_player_id",""));
               return params;
               }};
        // 30000 ms timeout, one retry and a backoff multiplier of 1. The retry's timeout is 30000
        // + 30000 × 1 = 60000 ms, so one login can take up to two attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1));
        // The app-wide queue, which the locale request uses too.
        MySingleton.getInstance(Login__Activity.this).addToRequestQueue(stringRequest);
    }


    // This fires when a notification is opened by tapping on it.
    private class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        /**
         * Called when the user taps a notification. It picks a screen from the "type" field of the
         * payload's additional data.
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;

            // Notifications without additional data do nothing.
            if (data != null) {
                try {
                    Log.d("forground","here"+data.toString());
                    // Checked against each known type in turn; an unknown type matches no branch
                    // and does nothing. A payload without "type" throws on the first getString and
                    // goes to the catch.
                    if (data.getString("type").equals("user-approved")){
                        // Marks the user as verified, so the check in onCreate sends later
                        // launches to MainActivity.
                        sharedPreferences.edit().putBoolean("is_verified",true).apply();
                        Log.i("ib_countryName",data.getString("country"));
                        Intent intent = new Intent(Login__Activity.this, MainActivity.class);
                        startActivity(intent);
                        // Logged after the activity has started. If user_id can't be read as an
                        // int, the JSONException reaches the catch, but MainActivity is already
                        // opening.
                        Log.v("User_iid",""+data.getInt("user_id"));

                    }else if (data.getString("type").equals("user")){
                        Toast.makeText(getBaseContext(),"user",Toast.LENGTH_LONG).show();

                    } else if (data.getString("type").equals("reservation_ended")) {
                        Toast.makeText(getBaseContext(),"reservation_ended",Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(),Dialog_Activity.class);
                        intent.putExtra("reservation_deleted","false");
                        startActivity(intent);

                    } else if (data.getString("type").equals("reservation_approved")) {
                        Toast.makeText(getBaseContext(),"reservation_approved",Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(),Orders.class);
                        // has_enough_balance becomes the string "yes" or "no" under the extra
                        // "has_mony".
                        if (data.getBoolean("has_enough_balance")){
                            intent.putExtra("has_mony","yes");
                        }else {
                            intent.putExtra("has_mony","no");
                        }
                        startActivity(intent);
                    } else if (data.getString("type").equals("reservation_deleted")) {
                        Toast.makeText(getBaseContext(),"reservation_deleted",Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(getApplicationContext(),Dialog_Activity.class);
                        intent.putExtra("reservation_deleted","true");
                        startActivity(intent);
                    } else if (data.getString("type").equals("reservation_added")){
                        Log.v("DATAAAA", "" + data.toString());
                        Intent intent = new Intent(getApplicationContext(),Dialog_Activity.class);
                        // Every field is passed as a string extra. Note that the payload's "start"
                        // and "end" go in under the keys "from" and "to".
                        intent.putExtra("avatar", data.getString("avatar"));
                        intent.putExtra("username", data.getString("username"));
                        intent.putExtra("country",data.getString("country"));
                        intent.putExtra("city", data.getString("city"));
                        intent.putExtra("from", data.getString("start"));
                        intent.putExtra("to", data.getString("end"));
                        intent.putExtra("car", data.getString("car"));
                        intent.putExtra("price",data.getString("price"));
                        intent.putExtra("user_id",data.getString("user_id"));
                        intent.putExtra("reservation_id",data.getString("reservation_id"));
                        intent.putExtra("car_id",data.getString("car_id"));
                        startActivity(intent);

                        Toast.makeText(getBaseContext(),"reservation_added",Toast.LENGTH_LONG).show();
                        // These int reads come after the screen has started. A value that can't be
                        // read as an int only cuts the logging short.
                        Log.v("User_iid",""+data.getInt("user_id"));
                        Log.v("reservation_id",""+data.getInt("reservation_id"));
                        Log.v("car_id",""+data.getInt("car_id"));

                    } else if (data.getString("type").equals("car")){
                        Toast.makeText(getBaseContext(),"car",Toast.LENGTH_LONG).show();
                        Log.v("User_iid",""+data.getInt("user_id"));
                        Log.v("car_id",""+data.getInt("car_id"));
                    } else if (data.getString("type").equals("rate")){
                       // Opens the rating dialog, with "rate" set to "true" and the user's details
                       // as string extras.
                       Intent intent = new Intent(getApplicationContext(), Dialog_Activity.class);
                        intent.putExtra("user_id",data.getString("user_id"));
                        intent.putExtra("reservation_id",data.getString("reservation_id"));
                        intent.putExtra("rate","true");
                        intent.putExtra("avatar", data.getString("avatar"));
                        intent.putExtra("username", data.getString("username"));
                        intent.putExtra("country",data.getString("country"));
                        intent.putExtra("city", data.getString("city"));
                        startActivity(intent);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the try, so it is reached even when parsing a branch failed.
                String customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }
        }
    }
}
