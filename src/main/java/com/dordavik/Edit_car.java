/*
 * Fills an edit form from the launching Intent. Plain strings go into EditTexts. Serializable
 * city, brand, model and type objects, the coordinates and the photo count are joined into one
 * read-only summary TextView. Nothing is loaded from the network except the main image through
 * Glide, and nothing leaves this screen.
 */
package com.dordavik;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordavik.Helper_Classes.FontsOverride;
import com.dordavik.Helper_Classes.LocaleHelper;
import com.dordavik.Helper_Classes.MethodHelper;
import com.dordavik.Models.brand_model;
import com.dordavik.Models.car_model2;
import com.dordavik.Models.city_model2;

import java.util.ArrayList;

/**
 * The owner's car, prefilled from what Recycler_Adapter hands over. No update call is named in the
 * app, so nothing is sent from here.
 */
public class Edit_car extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale must be applied here, before onCreate, so the inflated layout and the title
        // resource use the saved language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces Typeface's MONOSPACE default before setContentView, so views inflated
        // afterwards pick up the asset font.
        FontsOverride.setDefaultFont(this, "MONOSPACE", "NeoSans-regular.ttf");
        setContentView(R.layout.activity_edit_car);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_edit_car);
        MethodHelper.getActivityName(this);
        MethodHelper.forceLanguageAutoSupported(this);

        // Each key read below must match, as spelled here, the key the sender used. A missing
        // string extra leaves its field empty, because setText(null) shows nothing.
        Intent intent = getIntent();
        ((EditText) findViewById(R.id.edit_car_name)).setText(intent.getStringExtra("car_name"));
        ((EditText) findViewById(R.id.edit_car_price)).setText(intent.getStringExtra("car_price"));
        ((EditText) findViewById(R.id.edit_car_total)).setText(intent.getStringExtra("car_total"));
        ((EditText) findViewById(R.id.edit_car_current)).setText(intent.getStringExtra("car_cuurent"));
        ((EditText) findViewById(R.id.edit_car_info)).setText(intent.getStringExtra("car_info"));
        ((EditText) findViewById(R.id.edit_car_from)).setText(intent.getStringExtra("car_from"));
        ((EditText) findViewById(R.id.edit_car_to)).setText(intent.getStringExtra("car_to"));
        // Glide loads the "main_img" URL asynchronously into the image view.
        Glide.with(this).load(intent.getStringExtra("main_img")).into((ImageView) findViewById(R.id.edit_car_image));

        // The casts require the exact classes the sender put. The "city_id" key carries a whole
        // city_model2, not an id, and the "car_type" key carries a brand_model. A missing extra
        // casts to null and prints as "null".
        city_model2 city = (city_model2) intent.getSerializableExtra("city_id");
        brand_model brand = (brand_model) intent.getSerializableExtra("brand_model");
        car_model2 model = (car_model2) intent.getSerializableExtra("car_model");
        brand_model type = (brand_model) intent.getSerializableExtra("car_type");
        // size() is called on this list below, so the sender must include "car_imgs".
        ArrayList<String> photos = intent.getStringArrayListExtra("car_imgs");
        ((TextView) findViewById(R.id.edit_car_details)).setText(city + "\n" + brand + " " + model + "\n" + type
                + " · " + intent.getStringExtra("car_gears") + " · " + intent.getStringExtra("car_doors")
                + "\n" + intent.getFloatExtra("lat", 0) + "," + intent.getFloatExtra("long", 0)
                + "\n" + photos.size() + " photos (car_id " + intent.getIntExtra("car_id", 0) + ")");
    }
}
