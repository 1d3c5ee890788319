/*
 * Shows the cars for the user's stored country as markers on a Google map, and opens a car's
 * detail screen when its info window is tapped. onCreate fetches the car list with Volley using
 * the stored bearer token. Only after the JSON has been parsed into list does it ask the child
 * SupportMapFragment for the map, so onMapReady runs with list already built. onMapReady adds one
 * marker per car, tagged with its list index, which the info-window adapter and the click handler
 * use to find the car again. A 401 response wipes the stored session and opens the login screen.
 */
package com.dordavik.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dordavik.Helper_Classes.MySingleton;
import com.dordavik.Inside_Car_Activity;
import com.dordavik.Login_OR_Sign_up;
import com.dordavik.Models.Car_Model;
import com.dordavik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Maps_Fragment extends Fragment implements OnMapReadyCallback , GoogleMap.OnMarkerClickListener ,GoogleMap.OnInfoWindowClickListener {

    GoogleMap mMap;
    LocationManager locationManager;
    Location location;
    /**
     * Cars from the successful response. Marker tags are indexes into this list, so its order must
     * not change after the markers are added.
     */
    List<Car_Model> list;
    /**
     * Collects every car position in onMapReady. Its build() result is not kept here.
     */
    LatLngBounds.Builder builder;

    SharedPreferences sharedPreferences;

    /**
     * Host activity cast in onAttach.
     */
    private Maps_Fragment_interface object;

    public Maps_Fragment() {
        // Required empty public constructor
    }

    /**
     * If neither location permission is granted, this only requests them and returns without
     * adding markers. The result goes to the host activity with request code 1.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        Log.v("MAAAAP", "OK");

        mMap = googleMap;

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

        } else {

            mMap.setMyLocationEnabled(true);


            builder = new LatLngBounds.Builder();

            // With 3 cars, markers get tags 0, 1 and 2, matching list.get(0..2).
            for (int i = 0; i < list.size(); i++) {

                // The tag i links the marker to list.get(i). render and onInfoWindowClick read it
                // back as an Integer.
                mMap.addMarker(new MarkerOptions().title(list.get(i).getCar_name()).position(new LatLng(list.get(i).getCar_lat(),list.get(i).getCar_lng())).icon(BitmapDescriptorFactory.fromResource(R.drawable.img08))).setTag(i);

                Log.v("POSITIIIION", "LAT" + list.get(i).getCar_lat() + "\n" + "LNG" + list.get(i).getCar_lng());


                LatLng car_position = new LatLng(list.get(i).getCar_lat(), list.get(i).getCar_lng());
                builder.include(car_position);
            }

            // build() throws IllegalStateException when no position was included, for example with
            // an empty list. The catch then skips setting the adapter and the click listener, but
            // get_start below still runs.
            try {

                this.builder.build();
                mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
                mMap.setOnInfoWindowClickListener(this);

            } catch (Exception e) {
                e.printStackTrace();
            }


            get_start();

        }

    }

    /**
     * Moves the camera to the device's last known location. This only happens on API 23 and above;
     * on older versions the camera stays where it is.
     */
    private void get_start() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("peeeeeeer", "Permission is granted");

                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                // A GPS fix that is missing, or whose latitude is exactly 0.0, is replaced by the
                // network provider's last fix.
                if (location == null || location.getLatitude() == 0.0) {

                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                // If neither provider has a fix, the camera is not moved.
                if (location != null)

                {

                    LatLng userlocation = new LatLng(location.getLatitude(), location.getLongitude());
                    Log.v("MYLOCATION", "LCA:" + userlocation.toString());

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(userlocation)                   // Sets the center of the map to location user
                            .zoom(15)                              // Sets the zoom
                            .bearing(90)                            // Sets the orientation of the camera to east
                            .build();                               // Creates a CameraPosition from the builder
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

            } else {
                Log.v("peeeeer", "Permission is revoked");
                // Unlike onMapReady, this uses request code 154, so the host activity can tell the
                // two requests apart.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 154);
            }
        }
    }

    /**
     * Turns the tapped marker's tag back into its car and opens Inside_Car_Activity with that
     * car's id as the car_id extra.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

        int position = (Integer) marker.getTag();

        int car_id = list.get(position).getCar_id();

        Intent intent = new Intent(getActivity().getBaseContext(),Inside_Car_Activity.class);
        intent.putExtra("car_id",car_id);
        startActivity(intent);

    }

    /**
     * Returning false keeps the map's default behaviour, which centres the marker and opens its
     * info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Fills one reusable view with the details of the tapped marker's car.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View mWindow;
        private final View mContents;

        /**
         * Both views are inflated from the same layout once and reused for every marker. render
         * overwrites all their fields each time.
         */
        CustomInfoWindowAdapter() {
            mWindow = getActivity().getLayoutInflater().inflate(R.layout.item_recycler_car2, null);
            mContents = getActivity().getLayoutInflater().inflate(R.layout.item_recycler_car2, null);
        }

        /**
         * Returning a view here makes the map use it as the whole window. The map draws it once as
         * a static snapshot.
         */
        @Override
        public View getInfoWindow(Marker marker) {

            render(marker, mWindow);
            return mWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {

            return mContents;
        }

        /**
         * Looks up the car by the marker's tag, starts both image loads, then fills the text
         * fields.
         */
        private void render(final Marker  marker, View view) {

            int position = (Integer)marker.getTag();

            ImageView miv_car_image = (ImageView) view.findViewById(R.id.car_image);
            final ImageView miv_car_user_image = (ImageView) view.findViewById(R.id.item_user_image);

            TextView mtv_car_name = (TextView) view.findViewById(R.id.car_name);
            TextView mtv_city_name = (TextView) view.findViewById(R.id.item_city);
            TextView mtv_car_type = (TextView) view.findViewById(R.id.car_desc);
            TextView mtv_car_model = (TextView) view.findViewById(R.id.car_type);
            TextView mtv_car_doors = (TextView) view.findViewById(R.id.car_doors);
            TextView mtv_car_greas = (TextView) view.findViewById(R.id.car_gear);
            TextView mtv_car_user_name = (TextView) view.findViewById(R.id.item_user_name);
            TextView car_user_address = (TextView) view.findViewById(R.id.car_user_address);
            TextView car_money_day = (TextView) view.findViewById(R.id.item_money);

            String car_image_url = list.get(position).getCar_image();
            Context context = miv_car_image.getContext();
            // Glide loads asynchronously, so the image may arrive after the window has already
            // been drawn.
            Glide.with(context).load(car_image_url).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // A late image is not visible in the snapshot until showInfoWindow() redraws
                    // it. On that redraw Glide serves the image from memory cache, which keeps the
                    // refresh from repeating.
                    if (!isFromMemoryCache) marker.showInfoWindow();
                    return false;
                }
            }).into(miv_car_image);

            String user_image_url = list.get(position).getCar_user_image();

            // The owner's avatar is decoded as a centre-cropped Bitmap, so setResource below can
            // wrap it.
            Glide.with(Maps_Fragment.this).load(user_image_url).asBitmap().centerCrop().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (!isFromMemoryCache) marker.showInfoWindow();
                    return false;
                }
            }).into(new BitmapImageViewTarget(miv_car_user_image) {
                // Shows the bitmap as an anti-aliased circle instead of the plain square image.
                @Override
                protected void setResource(Bitmap resource) {
                    Resources res = getResources();
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(res, resource);
                    circularBitmapDrawable.setCircular(true);
                    circularBitmapDrawable.setAntiAlias(true);
                    miv_car_user_image.setImageDrawable(circularBitmapDrawable);
                }
            });

            mtv_car_name.setText(list.get(position).getCar_name());
            mtv_city_name.setText(list.get(position).getCar_country());
            mtv_car_type.setText(list.get(position).getCar_type());
            mtv_car_model.setText(list.get(position).getCar_model());
            // A doors value of "4" shows as "4 Doors".
            mtv_car_doors.setText(list.get(position).getCar_doors() + " Doors");
            mtv_car_greas.setText(list.get(position).getCar_gears());
            mtv_car_user_name.setText(list.get(position).getCar_user_name());
            // The owner's country and city are joined with a comma and no space, for example
            // "X,Y".
            car_user_address.setText(list.get(position).getCar_user_country() + "," + list.get(position).getCar_user_city());
            // The suffix is appended directly, so a price of "150" shows as "150R.S".
            car_money_day.setText(list.get(position).getCar_price() + "R.S");

        }
    }

    /**
     * Starts the car request as soon as the fragment is created, before its view exists. The map
     * is only requested later, in the response handler.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        sharedPreferences = getActivity().getSharedPreferences("user_token",Context.MODE_PRIVATE);

        // If no country_id has been stored, 0 is sent. For example, a stored country 3 gives the
        // Domain string followed by cars?country_id=3.
        String url = getString(R.string.Domain) + "cars?country_id=" + sharedPreferences.getInt("country_id",0);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The response can arrive after the fragment is detached. In that case
                        // there is no activity, and the result is dropped.
                        Activity activity = getActivity();

                        if (activity == null)
                            return;

                        list = new ArrayList<>();
                        JSONArray array;

                        try {

                            // Expects the response shape {"cars": {"data": [...]}}. Any missing
                            // key throws a JSONException and stops the whole parse.
                            array = response.getJSONObject("cars").getJSONArray("data");

                            for (int i = 0; i < array.length(); i++) {

                                Car_Model model = new Car_Model();

                                JSONObject object = array.getJSONObject(i);

                                // Nested objects country, car_model, type and user each supply
                                // their name or other fields.
                                model.setCar_id(object.getInt("car_id"));
                                model.setCar_image(object.getString("photo"));
                                model.setCar_name(object.getString("name"));
                                model.setCar_country(object.getJSONObject("country").getString("name"));
                                model.setCar_model(object.getJSONObject("car_model").getString("name"));
                                model.setCar_type(object.getJSONObject("type").getString("name"));
                                model.setCar_gears(object.getString("gear"));
                                model.setCar_doors(object.getString("doors"));
                                model.setCar_price(object.getString("price"));
                                model.setCar_user_name(object.getJSONObject("user").getString("name"));
                                model.setCar_user_image(object.getJSONObject("user").getString("avatar"));
                                model.setCar_user_country(object.getJSONObject("user").getString("country"));
                                model.setCar_user_city(object.getJSONObject("user").getString("city"));
                                model.setCar_user_id(object.getJSONObject("user").getInt("id"));
                                // Coordinates arrive as strings and are parsed to float.
                                model.setCar_lat(Float.parseFloat(object.getString("map_lat")));
                                model.setCar_lng(Float.parseFloat(object.getString("map_lng")));

                                list.add(model);
                            }

                            // The map is requested only after every car has parsed. A
                            // JSONException on any car skips this, so the map is never
                            // initialised.
                            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                                    .findFragmentById(R.id.maps);
                            mapFragment.getMapAsync(Maps_Fragment.this);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            // Only a missing connection shows a toast. Other errors end silently and leave the map
            // uninitialised.
            @Override
            public void onErrorResponse(VolleyError error) {

                Activity activity = getActivity();

                if (activity == null)
                    return;

                if (!isAdded()) {
                    return;
                }

                if (error instanceof NoConnectionError)
                    Toast.makeText(getActivity().getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            // Volley calls this on its network thread before delivering an error. The error is
            // returned unchanged, so onErrorResponse still runs afterwards.
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                // An expired session clears the stored user data and sends the user back to login
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    if (volleyError.networkResponse.statusCode == 401) {

                        // This runs on Volley's network thread, so the toast is posted to the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "تم انتهاء فترة هذا المستخدم يجب الدخول مره اخري", Toast.LENGTH_LONG).show();
                            }
                        });

                        // Removes the session keys one at a time. country_id is not among them and
                        // stays stored.
                        sharedPreferences.edit().remove("user_name").apply();
                        sharedPreferences.edit().remove("user_image").apply();
                        sharedPreferences.edit().remove("token").apply();
                        sharedPreferences.edit().remove("is_verified").apply();
                        sharedPreferences.edit().remove("one_signal_player_id").apply();

                        // The login screen is started on top of the current screen; this
                        // fragment's activity is not finished here.
                        Intent intent = new Intent(getContext(), Login_OR_Sign_up.class);
                        startActivity(intent);
                    }
                }
                return volleyError;
            }

            // Sends the stored token as a Bearer authorization header and asks for a JSON
            // response.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer " + sharedPreferences.getString("token", null));

                return params;
            }

        };

        MySingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsObjRequest);
    }

    /**
     * The inflated layout must contain the SupportMapFragment with id maps, which the response
     * handler looks up through getChildFragmentManager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_maps, container, false);

        return view;
    }

    /**
     * Fails fast at attach time if the host activity does not implement Maps_Fragment_interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Maps_Fragment.Maps_Fragment_interface) {
            object = (Maps_Fragment.Maps_Fragment_interface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    public interface Maps_Fragment_interface {

        void On_Maps_Fragment_Lunched();
    }
}
