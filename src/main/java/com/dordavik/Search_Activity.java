/*
 * Collects car search filters (text fields, two kilometre ranges, a rental date span, a map
 * location and six dropdowns) and passes them as string extras to Search_Result_Activity. onCreate
 * wires the views, fills the door and gear spinners from fixed lists and starts four Volley GET
 * requests, whose callbacks each fill one spinner and add one to serach_flag. The search button
 * works only once that counter reaches 4. Both date fields share the single onDateSet callback,
 * which uses flage_rent_date to pick the target field. The place picker result arrives in
 * onActivityResult and is stored in latitude and longitude.
 */
package com.dordavik;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.dordavik.Helper_Classes.FontsOverride;
import com.dordavik.Helper_Classes.LocaleHelper;
import com.dordavik.Helper_Classes.MethodHelper;
import com.dordavik.Helper_Classes.MySingleton;
import com.dordavik.Models.Door_model;
import com.dordavik.Models.brand_model;
import com.dordavik.Models.car_model2;
import com.dordavik.Models.city_model2;
import com.dordavik.Models.gear_moel;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the date picker's listener, so both start and end dialogs report back through onDateSet.
 */
public class Search_Activity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Opened in onCreate on the "user_token" preferences file; supplies the country id for the
     * city request and the language value that gets logged.
     */
    SharedPreferences sharedPreferences;

    TextView
            current_km_from,
            current_km_to,
            allowed_km_from,
            allowed_km_to,
            start_date,
            end_date,
            search_get_location;
    Spinner
            city,
            car_model,
            car_type,
            doors_number,
            gear_type,
            brand;

    EditText
            add_car_name,
            add_owner_name,
            add_car_price_per_day;


    /**
     * Each backing list is replaced by a new ArrayList on every successful response, with a "-1"
     * placeholder at index 0 followed by the server rows.
     */
    List<city_model2> list;
    List<car_model2> car_model_list;
    List<brand_model> car_brand_list;
    List<brand_model> car_type_list;
    List<gear_moel> car_gear;
    List<Door_model> car_door;

    ArrayAdapter<city_model2> city_adapter;
    ArrayAdapter<car_model2> car_model_adapter;
    ArrayAdapter<brand_model> car_brand_adapter;
    /**
     * Despite its name, this adapter backs the car type spinner; types reuse brand_model, storing
     * each type_id in the brand id field.
     */
    ArrayAdapter<brand_model> brand_adapter;

    Button
            Search_button;

    /**
     * 0 means no place has been picked; onActivityResult overwrites both values, and the search
     * click sends empty strings while latitude is still 0.
     */
    double
            latitude = 0d,
            longitude = 0d;
    /**
     * Captured once in onCreate and never advanced, so every "today" minimum in the date dialogs
     * is the moment the activity was created.
     */
    Calendar
            calendar;
    //Flag to know if TextView is From Or To
    String flage_rent_date;

    //Flag to know Data Ready or Not
    int
            serach_flag;

    CrystalRangeSeekbar rangeSeekbar1, rangeSeekbar2;
    /**
     * Raw numbers from the two range seekbars, written only by their valueChanged listeners and
     * sent unchanged as the kilometre extras.
     */
    String
            current_from,
            current_to,
            allowed_from,
            allowed_to;


    /**
     * Wraps the base context through LocaleHelper before the activity attaches it, so resources
     * and strings load in the chosen language.
     */
    @Override//overide attach
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    /**
     * setLayoutDirection exists only from API 17, so older devices keep their default direction.
     */
    private void forceRTLIfSupported()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }
    /**
     * Same API 17 guard as the RTL version, but forces left-to-right.
     */
    private void forceLTRfSupported()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }


    /**
     * Returns whether fine location is already granted. On API 23 and later, a missing grant
     * triggers a permission request with code 1 and returns false at once, before the user
     * answers. Below API 23, permissions are granted at install, so it returns true.
     */
    public boolean isLocationPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                return false;
            }
        } else {
            return true;
        }
    }
    /**
     * Sets up the screen in a fixed order: font and layout first, then text direction, views,
     * listeners, the four network loads and the local spinner lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the MONOSPACE typeface with the bundled font before setContentView, so the
        // inflated views pick it up.
        FontsOverride.setDefaultFont(this, "MONOSPACE", "NeoSans-regular.ttf");
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_search_));

        // Only the exact code "en" gets left-to-right; any other language, including regional
        // variants, gets right-to-left.
        if (LocaleHelper.getLanguage(Search_Activity.this).equals("en")) {
            forceLTRfSupported();
        }else
        {
            forceRTLIfSupported();
        }


        MethodHelper.getActivityName(this);
        //Request Access Fine Location Permission
        isLocationPermissionGranted();

        sharedPreferences = getSharedPreferences("user_token", MODE_PRIVATE);
        // Counts successful spinner loads. The search click needs exactly 4: cities, models, types
        // and brands.
        serach_flag = 0;


        add_car_name = (EditText) findViewById(R.id.add_car_name);
        add_owner_name = (EditText) findViewById(R.id.add_owner_name);
        add_car_price_per_day = (EditText) findViewById(R.id.add_car_price_per_day);

        city = (Spinner) findViewById(R.id.add_car_city);
        car_model = (Spinner) findViewById(R.id.add_car_city_model);
        car_type = (Spinner) findViewById(R.id.add_car_type);
        doors_number = (Spinner) findViewById(R.id.add_car_doors_number);
        gear_type = (Spinner) findViewById(R.id.add_car_gear_type);
        brand = (Spinner) findViewById(R.id.add_car_brand);

        current_km_from = (TextView) findViewById(R.id.current_km_from);
        current_km_to = (TextView) findViewById(R.id.current_km_to);
        allowed_km_from = (TextView) findViewById(R.id.allowed_km_from);
        allowed_km_to = (TextView) findViewById(R.id.allowed_km_to);

        Search_button = (Button) findViewById(R.id.Search_button);
        calendar = Calendar.getInstance();
        start_date = (TextView) findViewById(R.id.start_date);
        end_date = (TextView) findViewById(R.id.end_date);
        // Opens a date dialog for the start date. The earliest date it allows is the day captured
        // in calendar.
        start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any end date, because the end date's minimum was based on the old start
                // date and could now come before the new one.
                if (!end_date.getText().toString().trim().equals("")) {
                    end_date.setText("");
                }
                // Tells onDateSet to write the chosen date into start_date.
                flage_rent_date = "from";
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        Search_Activity.this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setVersion(DatePickerDialog.Version.VERSION_1);
                dpd.setMinDate(toCalendar(calendar.getTime()));
                dpd.setTitle("Choose Start Day to rent a car");
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        // Opens the end-date dialog only after a start date exists. The start date text becomes
        // the earliest selectable end date.
        end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no start date, only a toast is shown and the flag is left as it was.
                if (start_date.getText().toString().trim().equals("")) {
                    Toast.makeText(getBaseContext(), "Choose Start Date First", Toast.LENGTH_SHORT).show();
                } else {
                    flage_rent_date = "to";
                    DatePickerDialog dpd = DatePickerDialog.newInstance(
                            Search_Activity.this,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    );
                    dpd.setVersion(DatePickerDialog.Version.VERSION_1);
                    Date d2 = null;
                    // Must match the "yyyy-MM-dd" text that onDateSet writes into start_date; for
                    // example, "05" as day and "01" as month parse back to that same day.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        d2 = dateFormat.parse(start_date.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The end date may equal the start date, because the minimum is the start day
                    // itself.
                    dpd.setMinDate(toCalendar(d2));
                    dpd.setTitle("Choose End Day For renting a car");
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        //rangeSameSeekBar1
        rangeSeekbar1 = (CrystalRangeSeekbar) findViewById(R.id.rangeSeekbar1);
        rangeSeekbar2 = (CrystalRangeSeekbar) findViewById(R.id.rangeSeekbar2);
        // Each move rewrites the two visible labels, for example "from 10 km", using localized
        // words. It also keeps the raw numbers for the search extras.
        rangeSeekbar1.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {

                final String from = getString(R.string.from) + " " + minValue + " " + getString(R.string.km);
                final String to = getString(R.string.to) + " " + maxValue + " " + getString(R.string.km);
                current_km_from.setText(from);
                current_km_to.setText(to);
                current_from = String.valueOf(minValue);
                current_to = String.valueOf(maxValue);
            }
        });
        // This final-value callback does nothing; values are taken only from valueChanged.
        rangeSeekbar1.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {

            }
        });
        //rangeSameSeekBar2
        rangeSeekbar2.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {

                final String from = getString(R.string.from) + " " + minValue + " " + getString(R.string.km);
                final String to = getString(R.string.to) + " " + maxValue + " " + getString(R.string.km);
                allowed_km_from.setText(from);
                allowed_km_to.setText(to);
                // Same handling as the first seekbar, but for allowed kilometres per day.
                allowed_from = String.valueOf(minValue);
                allowed_to = String.valueOf(maxValue);

            }
        });
        rangeSeekbar2.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {

            }
        });

        car_door = new ArrayList<>();
        // A missing country_id falls back to -1, which is put into the URL path as is. The four
        // requests run at the same time, and Volley delivers their callbacks on the main thread in
        // any order.
        get_all_cities(sharedPreferences.getInt("country_id", -1), city);
        get_all_models(car_model);
        get_all_types(car_type);
        get_all_brands(brand);

        //-----------------------------
        Door_model select_doors = new Door_model();
        // The "-1" id marks the placeholder. The search click maps it to an empty doors extra.
        select_doors.setId("-1");
        select_doors.setDoor_name(getString(R.string.select_doors_count));
        car_door.add(select_doors);

        Door_model two_doors = new Door_model();
        two_doors.setId("1");
        // The id and the shown name differ, and the search sends the name ("2", "4" or the
        // localized "more" text), not the id.
        two_doors.setDoor_name("2");
        car_door.add(two_doors);

        Door_model four_doors = new Door_model();
        four_doors.setId("2");
        four_doors.setDoor_name("4");
        car_door.add(four_doors);

        Door_model more_doors = new Door_model();
        more_doors.setId("3");
        more_doors.setDoor_name(getString(R.string.more));
        car_door.add(more_doors);

        // The door list is built locally, so this spinner has its adapter at once, unlike the four
        // network-filled spinners.
        ArrayAdapter<Door_model> door_modelArrayAdapter = new ArrayAdapter<Door_model>(this, android.R.layout.simple_spinner_dropdown_item, car_door);
        doors_number.setAdapter(door_modelArrayAdapter);

        //-----------------------------
        car_gear = new ArrayList<>();

        // gear_moel takes the activity as context, and each entry holds both an English and an
        // Arabic name.
        gear_moel select_gear = new gear_moel(this);
        select_gear.setId("-1");
        select_gear.setName("Select Car Gear..");
        select_gear.setName_ar("اختر ناقل الحركة ..");
        car_gear.add(select_gear);

        gear_moel automatic = new gear_moel(this);
        automatic.setId("1");
        // The search click checks gear by id only: "1" sends "automatic", and any other id except
        // "-1" sends "manual".
        automatic.setName("automatic");
        automatic.setName_ar("أوتوماتيك");
        car_gear.add(automatic);

        gear_moel manual = new gear_moel(this);
        manual.setId("2");
        manual.setName("manual");
        manual.setName_ar("يدوي");
        car_gear.add(manual);

        Log.d("laaaaaaaaaaang",sharedPreferences.getString("Language",null));
        ArrayAdapter<gear_moel> gear_modelArrayAdapter = new ArrayAdapter<gear_moel>(this, android.R.layout.simple_spinner_dropdown_item, car_gear);
        gear_type.setAdapter(gear_modelArrayAdapter);
        //--------------------------------------------
        search_get_location = (TextView) findViewById(R.id.search_get_location);
        // Launches the Google Place Picker with request code 23, which onActivityResult checks. If
        // Play Services is missing or needs repair, the exception is only printed and nothing
        // opens.
        search_get_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                try {
                    startActivityForResult(builder.build(Search_Activity.this), 23);
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }
        });

        //------------------------------------
        //sync Search button
        Search_button.setOnClickListener(new View.OnClickListener() {
            // Clicks do nothing useful until all four network spinners have loaded. The casts of
            // getSelectedItem below rely on those adapters being set, so any other flag value only
            // shows an "Error" toast.
            @Override
            public void onClick(View v) {
                //BackEnd Data is Ready
                if (serach_flag == 4) {
                    //Check Dates
                    if (!start_date.getText().toString().trim().equals("")
                            && end_date.getText().toString().trim().equals("")) {
                        // A start date without an end date blocks the search. The opposite case
                        // cannot happen, because end selection needs a start date and choosing a
                        // new start date clears the end date.
                        Toast.makeText(getBaseContext(), "Choose both Start and end date to search in dates", Toast.LENGTH_SHORT).show();
                    } else {
                        // Every extra is a String, and an empty string means the filter is not
                        // used. The km extras carry whatever the seekbars last set, which is null
                        // if a seekbar never reported a value.
                        Intent intent = new Intent(Search_Activity.this, Search_Result_Activity.class);
                        intent.putExtra("name", add_car_name.getText().toString());
                        intent.putExtra("owner", add_owner_name.getText().toString());
                        intent.putExtra("kilometers_start", current_from);
                        intent.putExtra("kilometers_end", current_to);
                        intent.putExtra("kilometers_per_day_start", allowed_from);
                        intent.putExtra("kilometers_per_day_end", allowed_to);
                        intent.putExtra("price", add_car_price_per_day.getText().toString());

                        if (((gear_moel) gear_type.getSelectedItem()).getId().equals("-1")) {
                            intent.putExtra("gear", "");
                        } else if (((gear_moel) gear_type.getSelectedItem()).getId().equals("1")) {
                            intent.putExtra("gear", "automatic");
                        } else {
                            intent.putExtra("gear", "manual");
                        }
                        //city
                        if (((city_model2) city.getSelectedItem()).getCity_id().equals("-1")) {
                            // Each placeholder row has id "-1", and each spinner check turns that
                            // into an empty extra. Otherwise the selected row's server id is sent.
                            intent.putExtra("city_id", "");
                        } else {
                            intent.putExtra("city_id", ((city_model2) city.getSelectedItem()).getCity_id());
                        }
                        //if car brand is all.
                        if (((brand_model) brand.getSelectedItem()).getBrand_id().equals("-1")) {
                            intent.putExtra("brand_id", "");
                        } else {
                            intent.putExtra("brand_id", ((brand_model) brand.getSelectedItem()).getBrand_id());
                        }
                        //doors
                        if (((Door_model) doors_number.getSelectedItem()).getId().equals("-1")) {
                            // Doors is the one spinner that sends a display name instead of an id.
                            intent.putExtra("doors", "");
                        } else {
                            intent.putExtra("doors", ((Door_model) doors_number.getSelectedItem()).getDoor_name());
                        }
                        //car model
                        if (((car_model2) car_model.getSelectedItem()).getCar_model_id().equals("-1")) {
                            intent.putExtra("car_model_id", "");
                        } else {
                            intent.putExtra("car_model_id", ((car_model2) car_model.getSelectedItem()).getCar_model_id());
                        }
                        //Type car type
                        if (((brand_model) car_type.getSelectedItem()).getBrand_id().equals("-1")) {
                            intent.putExtra("type_id", "");
                        } else {
                            intent.putExtra("type_id", ((brand_model) car_type.getSelectedItem()).getBrand_id());
                        }

                        //get lat lng if he select
                        if (latitude == 0d) {
                            // Latitude alone decides whether a place was chosen, and both
                            // coordinates are sent or both left empty.
                            intent.putExtra("lat", "");
                            intent.putExtra("long", "");
                        } else {
                            intent.putExtra("lat", String.valueOf(latitude));
                            intent.putExtra("long", String.valueOf(longitude));
                        }

                        //Check Dates
                        if (start_date.getText().toString().equals("") || end_date.getText().toString().equals("")) {
                            // Dates are sent only when both are filled; otherwise both extras are
                            // empty strings.
                            intent.putExtra("start_date", "");
                            intent.putExtra("end_date", "");
                        } else {
                            intent.putExtra("start_date", start_date.getText().toString());
                            intent.putExtra("end_date", end_date.getText().toString());
                        }
                        //Start Intent
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getBaseContext(), "Error", Toast.LENGTH_SHORT).show();
                }

            }
        });
        //------------------------------------

    }

    /**
     * Builds the date text and writes it to the field chosen by flage_rent_date. Any value other
     * than "from" goes to end_date.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Log.v("Darnel", year + "AA" + monthOfYear + "AA" + dayOfMonth);
        String Dates = "";
        // The "00" pattern pads to at least two digits, so month index 0 becomes "01" after the +1
        // (the picker counts months from 0) and day 5 becomes "05". Four-digit years pass through
        // unchanged.
        DecimalFormat mFormat = new DecimalFormat("00");
        Dates = mFormat.format(year) + "-" + mFormat.format(monthOfYear + 1) + "-" + mFormat.format(dayOfMonth);
        if (flage_rent_date.equals("from")) {
            start_date.setText(Dates);
        } else {
            end_date.setText(Dates);
        }
    }


    /**
     * Wraps a Date in a fresh default-zone Calendar, which the date dialog's setMinDate needs.
     */
    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }


    /**
     * Only request code 23 with RESULT_OK is handled. A cancelled picker leaves the previous
     * coordinates and label unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 23) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(this, data);
                //in case you need coordinates
                latitude = place.getLatLng().latitude;
                // These coordinates turn the location filter on in the search click, since
                // latitude no longer equals 0.
                longitude = place.getLatLng().longitude;
                // Shows the picked place's address in the same view the user tapped to open the
                // picker.
                search_get_location.setText(place.getAddress());
            }
        }
    }

    /**
     * Fetches the cities of the given country and fills the passed spinner. Only a successful
     * parse counts toward serach_flag.
     */
    public void get_all_cities(int country_id, final Spinner city) {

        String url;
        // The base URL comes from the Domain string resource, so it changes with the app's
        // resources and not in code.
        url = getString(R.string.Domain) + "countries/" + country_id + "/cities";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        list = new ArrayList<>();
                        try {
                            JSONArray jsonArray = response.getJSONArray("cities");
                        // Starting at -1 adds one extra pass. That pass inserts the "select city"
                        // placeholder at index 0, so n server cities give n + 1 rows.
                        for(int i =-1;i <jsonArray.length();i++)
                        {
                            if(i==-1)
                            {
                                city_model2 c = new city_model2();
                                c.setCity_name(getString(R.string.select_city));
                                c.setCity_id("-1");
                                list.add(c);
                            }else {
                                city_model2 model = new city_model2();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                model.setCity_name(jsonObject.getString("name"));
                                // city_id is read as a string, so the search click can compare it
                                // with the "-1" placeholder.
                                model.setCity_id(jsonObject.getString("city_id"));
                                list.add(model);
                            }
                        }


                            // The adapter is created only after the loop ends. A JSONException
                            // partway through leaves the spinner without an adapter and the
                            // counter not increased.
                            city_adapter = new ArrayAdapter<city_model2>(Search_Activity.this, android.R.layout.simple_spinner_dropdown_item, list);
                            city.setAdapter(city_adapter);

                            // Runs once per successful response; a second success of the same
                            // request would also add to the counter.
                            serach_flag++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Only a lost connection is shown to the user. Timeouts, server errors and
                        // other Volley failures pass silently, and the counter stays below 4.
                        if(error instanceof NoConnectionError)
                        {
                            Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Asks the server for JSON; only the Accept header is sent with each request.
                Map<String, String> params = new HashMap<>();

                params.put("Accept", "application/json");

                return params;
            }
        };
        // Uses the application context so the shared request queue does not hold a reference to
        // this activity.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest);

    }

    /**
     * Same pattern as the city request, reading "car_models" objects with name and car_model_id
     * fields into the model spinner.
     */
    public void get_all_models(final Spinner car_model) {

        String url;
        url = getString(R.string.Domain) + "car_models";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        car_model_list = new ArrayList<>();
                        try {
                            JSONArray jsonArray = response.getJSONArray("car_models");


                        // The i == -1 pass adds the "select car model" placeholder with id "-1"
                        // ahead of the n server models.
                        for(int i =-1;i <jsonArray.length();i++)
                        {
                            if(i==-1)
                            {
                                car_model2 c = new car_model2();
                                c.setCar_model_name(getString(R.string.select_car_model));
                                c.setCar_model_id("-1");
                                car_model_list.add(c);
                            }else {
                                car_model2 model = new car_model2();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                model.setCar_model_name(jsonObject.getString("name"));
                                model.setCar_model_id(jsonObject.getString("car_model_id"));
                                car_model_list.add(model);
                            }
                        }

                            car_model_adapter = new ArrayAdapter<car_model2>(Search_Activity.this, android.R.layout.simple_spinner_dropdown_item, car_model_list);
                            car_model.setAdapter(car_model_adapter);

                            // Adds one of the four successes the search button waits for.
                            serach_flag++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if(error instanceof NoConnectionError)
                        {
                            Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("Accept", "application/json");

                return params;
            }
        };
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest);

    }

    /**
     * Fills the car type spinner from "types". Each type is stored in a brand_model, with type_id
     * kept as the brand id.
     */
    public void get_all_types(final Spinner car_type) {

        String url;
        url = getString(R.string.Domain) + "types";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        car_type_list = new ArrayList<>();
                        try {
                            // Here the placeholder is added before the loop, not by a -1 pass, but
                            // the result is the same: index 0 holds id "-1".
                            brand_model model2 = new brand_model();
                            model2.setBrand_name(getString(R.string.select_car_type));
                            model2.setBrand_id("-1");
                            car_type_list.add(model2);

                            JSONArray jsonArray = response.getJSONArray("types");
                            // A missing "name" or "type_id" in any row throws, so the spinner gets
                            // no adapter and the counter stays unchanged.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                brand_model model = new brand_model();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                model.setBrand_name(jsonObject.getString("name"));
                                model.setBrand_id(jsonObject.getString("type_id"));
                                car_type_list.add(model);
                            }
                            brand_adapter = new ArrayAdapter<brand_model>(Search_Activity.this, android.R.layout.simple_spinner_dropdown_item, car_type_list);
                            car_type.setAdapter(brand_adapter);

                            // Adds one of the four successes the search button waits for.
                            serach_flag++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if(error instanceof NoConnectionError)
                        {
                            Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                return params;
            }
        };

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest);

    }

    /**
     * Fills the brand spinner from the "brands" array with name and brand_id. It follows the same
     * placeholder and counter rules as the other three loaders.
     */
    private void get_all_brands(final Spinner brand) {

        String url;
        url = getString(R.string.Domain) + "brands";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        car_brand_list = new ArrayList<>();
                        try {
                            JSONArray jsonArray = response.getJSONArray("brands");

                        // The i == -1 pass adds the "select car brand" placeholder with id "-1"
                        // before any server brands.
                        for(int i =-1;i <jsonArray.length();i++)
                        {
                            if(i==-1)
                            {
                                brand_model c = new brand_model();
                                c.setBrand_name(getString(R.string.select_car_brand));
                                c.setBrand_id("-1");
                                car_brand_list.add(c);
                            }else {
                                brand_model model = new brand_model();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                model.setBrand_name(jsonObject.getString("name"));
                                model.setBrand_id(jsonObject.getString("brand_id"));
                                car_brand_list.add(model);
                            }
                        }

                            car_brand_adapter = new ArrayAdapter<brand_model>(Search_Activity.this, android.R.layout.simple_spinner_dropdown_item, car_brand_list);
                            brand.setAdapter(car_brand_adapter);
                            // The fourth kind of success; once all four have arrived, serach_flag
                            // reaches 4 and the search button works.
                            serach_flag++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // As with the other loaders, only a lost connection gets a toast, and any
                        // failed load keeps the search button at its "Error" toast.
                        if(error instanceof NoConnectionError)
                        {
                            Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("Accept", "application/json");

                return params;
            }
        };
        // Queues the request; the response runs later, after onCreate has already returned.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest);
    }

}
