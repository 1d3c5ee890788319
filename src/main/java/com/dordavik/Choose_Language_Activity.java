/*
 * The first setup screen lets the user choose English or Arabic from a spinner. It saves the
 * choice under "Language" in the "user_token" preferences and applies it through LocaleHelper.
 * Opened without intent extras while a language and a token are already stored, it opens
 * MainActivity instead. A tap without extras goes on to Choose_Country_Activity. With extras, a
 * tap also calls the server's locale endpoint using the saved bearer token and opens MainActivity
 * on success. Back follows the same extras test.
 */
package com.dordavik;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dordavik.Helper_Classes.FontsOverride;
import com.dordavik.Helper_Classes.LocaleHelper;
import com.dordavik.Helper_Classes.MethodHelper;
import com.dordavik.Helper_Classes.MySingleton;
import com.dordavik.Models.Language_Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Choose_Language_Activity extends AppCompatActivity {
    Spinner spinnerLanguage;
    ArrayAdapter<Language_Model> spinnerArrayAdapter;
    Button Choose_language_button;
    SharedPreferences sharedPreferences;
    ProgressBar progressBar;
    /**
     * Static within the process. It guards against a second instance reordered to the front, as in
     * the country screen.
     */
    private static boolean activityStarted;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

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

        FontsOverride.setDefaultFont(this, "MONOSPACE", "NeoSans-regular.ttf");
        setContentView(R.layout.activity_choose__language);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MethodHelper.getActivityName(this);

        // The direction follows the language LocaleHelper reports for this context.
        if (LocaleHelper.getLanguage(this).equals("en")) {

            forceLTRfSupported();

        } else {
            forceRTLIfSupported();

        }

        sharedPreferences = getSharedPreferences("user_token", MODE_PRIVATE);
        progressBar = findViewById(R.id.choose_language_progress);
        Choose_language_button = (Button) findViewById(R.id.Choose_language_button);

        try {
            // On first run getString returns null, so equals throws NullPointerException. The
            // outer catch logs it and setup continues. Only a stored "ar" or "en" together with a
            // non-null token reaches the redirect.
            if (sharedPreferences.getString("Language", null).equals("ar") || sharedPreferences.getString("Language", null).equals("en")) {
                if (sharedPreferences.getString("token", null) != null) {
                    Log.v("LANG_3", " test");

                    // Without extras, a returning user with a token goes straight to MainActivity
                    // and this picker is finished, so Back does not return to it.
                    try {
                        // Extras present means the label becomes "done" and the screen stays.
                        // Without extras this throws and the redirect runs.
                        getIntent().getExtras().getString("edit");
                        Choose_language_button.setText(getString(R.string.done));
                        Log.v("LANG_1", " test");
                    } catch (Exception e) {
                        Log.v("LANG_2", " test");
                        Intent I = new Intent(Choose_Language_Activity.this, MainActivity.class);
                        startActivity(I);
                        // finish() does not return from onCreate, so the spinner setup below still
                        // runs on the finishing instance.
                        finish();

                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("LANG_4", " test");
        }

        // A second instance reordered to the front is closed
        if (activityStarted
                && getIntent() != null
                && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {

            finish();
        } else {
            activityStarted = true;
            spinnerLanguage = (Spinner) findViewById(R.id.choose_language_spinner);

            // English is at position 0 and Arabic at 1. The ids "en" and "ar" are what get stored.
            // ArrayAdapter shows each model through its toString.
            List<Language_Model> data_list = new ArrayList<>();

            Language_Model Model = new Language_Model(this);
            Model.setName("English");
            Model.setName_ar("الإنجليزية");
            Model.setId("en");
            data_list.add(Model);
            Model = new Language_Model(this);
            Model.setName("العربية");
            Model.setName_ar("العربية");
            Model.setId("ar");
            data_list.add(Model);


            spinnerArrayAdapter = new ArrayAdapter<Language_Model>(Choose_Language_Activity.this, android.R.layout.simple_spinner_dropdown_item, data_list);
            spinnerLanguage.setAdapter(spinnerArrayAdapter);


            // Both callbacks are empty; the selection is read only when the button is tapped.
            spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            Choose_language_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // With no extras this throws, and control goes to the catch, the first-run
                        // path. Any other exception later in this block also lands there and opens
                        // the country screen.
                        getIntent().getExtras().getString("edit");

                        // The default selected position is 0, so an untouched spinner stores "en".
                        String Lan = spinnerArrayAdapter.getItem(spinnerLanguage.getSelectedItemPosition()).getId();
                        sharedPreferences.edit().putString("Language", Lan).apply();
                        Log.d("fgdkfgdfkgdf", Lan);
                        // Any id other than "ar" is applied as "en".
                        if (Lan.equals("ar")) {
                            LocaleHelper.setLocale(Choose_Language_Activity.this, "ar");
                        } else {
                            LocaleHelper.setLocale(Choose_Language_Activity.this, "en");
                        }
                        progressBar.setVisibility(View.VISIBLE);
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        // For example, Domain + "locale/ar".
                        final String url = getString(R.string.Domain) + "locale/" + sharedPreferences.getString("Language", null);

                        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                progressBar.setVisibility(View.GONE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                Log.d("truuuuuuue", "yes");
                                // MainActivity opens only on success. On error the listener only
                                // restores the screen and the user stays here.
                                Intent I = new Intent(Choose_Language_Activity.this, MainActivity.class);
                                startActivity(I);

                            }

                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressBar.setVisibility(View.GONE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }

                        }) {

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("Accept", "application/json");
                                // With no token stored, the header becomes "Bearer null".
                                params.put("Authorization", "Bearer " + sharedPreferences.getString("token", null));

                                return params;
                            }
                        };
                        // No retry policy is set, so Volley's default timeout and retries apply.
                        MySingleton.getInstance(Choose_Language_Activity.this).addToRequestQueue(jsObjRequest);

                    } catch (Exception e) {


                        String Lan = spinnerArrayAdapter.getItem(spinnerLanguage.getSelectedItemPosition()).getId();
                        sharedPreferences.edit().putString("Language", Lan).apply();
                        Log.d("dsfsdfsdf", "dfsd" + sharedPreferences.getString("Language", null));
                        if (Lan.equals("ar")) {
                            LocaleHelper.setLocale(Choose_Language_Activity.this, "ar");
                        } else {
                            LocaleHelper.setLocale(Choose_Language_Activity.this, "en");
                        }
                        Intent I = new Intent(Choose_Language_Activity.this, Choose_Country_Activity.class);
                        startActivity(I);

                    }

                }
            });


        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Same extras test as in onCreate: normal Back with extras, the home screen without.
            getIntent().getExtras().getString("edit");
            super.onBackPressed();
        } catch (Exception e) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
        }


    }
}
