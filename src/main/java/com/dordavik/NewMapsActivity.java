/*
 * Lets the user pick a point by panning a map and confirm it for Add_Car. onCreate picks a default
 * center and expected country name from the saved country_id and language, then asks for the map.
 * onMapReady centers the camera on the last GPS fix or that default. Each time the camera stops,
 * the center is stored in lat/lng and an address or out-of-coverage note is shown. The choose
 * button compares the country at lat/lng with the expected name; on a match a confirm dialog
 * writes lat/lng into Add_Car's static fields and finishes.
 */
package com.dordavik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.dordavik.Helper_Classes.LocaleHelper;
import com.dordavik.Helper_Classes.MethodHelper;

public class NewMapsActivity extends FragmentActivity implements OnMapReadyCallback {

    ImageView locationIMG;
    Button chooseBTN;
    SharedPreferences sharedPreferences;
    TextView locationHint;
    ProgressBar pb;
    LocationManager mLocationManager;
    LatLng countryPos;
    private GoogleMap mMap;
    /**
     * Start as the country default from onCreate and are overwritten with the camera center on
     * every idle event; the choose button and confirm dialog read these values.
     */
    private double lat, lng;
    /**
     * Expected country in the current language; stays null for unknown country ids, which sends
     * the choose button to the out-of-coverage dialog.
     */
    String countryName;

    @Override
    @SuppressLint("MissingPermission")
    protected void attachBaseContext(Context newBase) {
        // Applies the saved language to the context, so geocoder results and strings used in the
        // comparisons below are in that language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MethodHelper.forceLanguageAutoSupported(NewMapsActivity.this);
        setContentView(R.layout.activity_maps);


        sharedPreferences = getSharedPreferences("user_token", MODE_PRIVATE);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs once the map is ready and installs the camera listeners that keep
        // lat/lng in step with the view.
        mapFragment.getMapAsync(this);

        //Initialize views
        locationHint = (TextView) findViewById(R.id.location_name);
        chooseBTN = (Button) findViewById(R.id.choose_btn);
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        pb = (ProgressBar) findViewById(R.id.pb);
        locationIMG = (ImageView) findViewById(R.id.imageView1);
        // The hint stays hidden until the first camera idle event fills it.
        locationHint.setVisibility(View.GONE);
        //Default position and country name based on the saved country
        if (sharedPreferences.getInt("country_id", 0) == 1) {
            lat = 23.8859;
            lng = 45.0792;
            if (LocaleHelper.getLanguage(NewMapsActivity.this).contentEquals("en"))
                countryName = "Saudi Arabia";
            else
                countryName = "السعودية";
        } else if (sharedPreferences.getInt("country_id", 0) == 41) {
            lat = 23.4241;
            lng = 53.8478;
            if (LocaleHelper.getLanguage(NewMapsActivity.this).contentEquals("en"))
                countryName = "United Arab Emirates";
            else
                countryName = "\u0627\ufef9\u0645\u0627\u0631\u0627\u062a \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0645\u062a\u062d\u062f\u0629";
        } else
            Toast.makeText(this, "Error on Country_ID", Toast.LENGTH_SHORT).show();
        //CHECK IF GPS PROVIDER ENABLED
        MethodHelper.displayPromptForEnablingGPS(this);
        // Checks that the picked point lies in the user's country before offering it as the car
        // location.
        chooseBTN.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                if (mLocationManager != null) {
                    //Check current country
                    String curr_country = MethodHelper.getCountryName(NewMapsActivity.this, lat, lng);
                    locationHint.setText(curr_country);
                    if (curr_country != null && countryName != null) {

                        // contentEquals needs an exact text match, so the geocoded name must equal
                        // the hard-coded one in the same language; a point across the border
                        // yields another name and the service-unavailable dialog.
                        if (curr_country.contentEquals(countryName)) {
                            //Confirm the address; the dialog button finishes the map activity
                            String msg = MethodHelper.getAddress(NewMapsActivity.this, lat, lng);
                            if (msg != null) {
                                MethodHelper.setCustomDialog(NewMapsActivity.this, MethodHelper.getAddress(NewMapsActivity.this, lat, lng));
                                // The chosen point is handed back by writing Add_Car's static lat
                                // and lng, not through a result intent, and only when the user
                                // presses the dialog button.
                                MethodHelper.dialogBTN.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Add_Car.lat = lat;
                                        Add_Car.lng = lng;
                                        finish();

                                    }
                                });
                            }

                        } else {
                            MethodHelper.setCustomDialog(NewMapsActivity.this, getString(R.string.service_unavilabile));

                        }
                    } else
                        MethodHelper.setCustomDialog(NewMapsActivity.this, getString(R.string.out_of_coverage));

                }

            }
        });
    }


    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Location layer and GPS centering need the permission; without it the camera is not moved
        // here, but the listeners below are still installed.
        if (MethodHelper.isLocationPermissionGranted(NewMapsActivity.this)) {
            mMap.setMyLocationEnabled(true);

            // getLastKnownLocation returns null when no GPS fix is cached; the resulting exception
            // falls into the catch, which centers on the country default instead. Zoom 1 is a
            // world-scale view.
            try {
                CameraUpdate center = CameraUpdateFactory
                        .newLatLngZoom(new LatLng(mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude(),
                                mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLongitude()), 1);
                mMap.animateCamera(center);

            } catch (Exception e) {

                countryPos = new LatLng(lat, lng);
                CameraUpdate center = CameraUpdateFactory
                        .newLatLngZoom(new LatLng(lat, lng), 1);
                mMap.animateCamera(center);

            }
        }

        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                //get latlng at the center
                lat = mMap.getCameraPosition().target.latitude;
                lng = mMap.getCameraPosition().target.longitude;
                pb.setVisibility(View.GONE);
                locationHint.setVisibility(View.VISIBLE);
                locationIMG.setVisibility(View.VISIBLE);
                String country = null, msg = null;
                // Geocoding can throw (no network, no service); the catch turns that into the same
                // no-country case as an empty result.
                try {
                    country = MethodHelper.getCountryName(NewMapsActivity.this, lat, lng);
                    msg = MethodHelper.getAddress(NewMapsActivity.this, lat, lng);
                } catch (Exception e) {
                    country = null;
                }

                // No country for the point hides the choose button, so a choice can only be made
                // where a country was found.
                if (country == null) {
                    country = getString(R.string.out_of_coverage);
                    chooseBTN.setVisibility(View.GONE);
                    locationHint.setText(country);
                } else {
                    chooseBTN.setVisibility(View.VISIBLE);
                    locationHint.setText(msg);

                }

            }
        });

        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {

                // The hint is hidden while the camera moves and shown again with fresh text when
                // it stops.
                locationHint.setVisibility(View.GONE);

            }
        });


    }


}
