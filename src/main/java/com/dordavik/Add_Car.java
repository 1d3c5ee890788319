package com.dordavik;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dordavik.Helper_Classes.FontsOverride;
import com.dordavik.Helper_Classes.LocaleHelper;
import com.dordavik.Helper_Classes.MethodHelper;

/**
 * Where a new car gets its place: the button opens the map picker, which writes the chosen point
 * into lat and lng; its address shows when the picker returns. No create-car call is named in the
 * app, so nothing is sent from here.
 */
public class Add_Car extends AppCompatActivity {
    public static double lat, lng;
    TextView location;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontsOverride.setDefaultFont(this, "MONOSPACE", "NeoSans-regular.ttf");
        setContentView(R.layout.activity_add_car);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_add_car);
        MethodHelper.getActivityName(this);
        MethodHelper.forceLanguageAutoSupported(this);

        location = (TextView) findViewById(R.id.add_car_location);
        findViewById(R.id.add_car_location_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Add_Car.this, NewMapsActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lat != 0 || lng != 0)
            location.setText(MethodHelper.getAddress(this, lat, lng));
    }
}
