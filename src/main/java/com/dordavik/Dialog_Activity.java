/*
 * Reads string extras from the launching Intent and fills the title, details and avatar from them.
 * The checks run in a fixed order: "reservation_deleted" first, which returns early, then "rate".
 * A missing avatar is skipped, but any other missing extra appears as the text "null".
 */
package com.dordavik;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordavik.Helper_Classes.FontsOverride;
import com.dordavik.Helper_Classes.LocaleHelper;
import com.dordavik.Helper_Classes.MethodHelper;

/**
 * Shows what a push or a notification row hands it: a deleted ("reservation_deleted" "true") or
 * ended ("false") reservation, a user to rate ("rate" "true"), or else a reservation request with
 * the renter, the dates, the car and the price.
 */
public class Dialog_Activity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the saved language, or "en" when none is saved, before
        // onCreate inflates anything, so string resources resolve in that language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontsOverride.setDefaultFont(this, "MONOSPACE", "NeoSans-regular.ttf");
        setContentView(R.layout.activity_dialog);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MethodHelper.getActivityName(this);
        MethodHelper.forceLanguageAutoSupported(this);

        Intent intent = getIntent();
        TextView title = (TextView) findViewById(R.id.dialog_title);
        TextView details = (TextView) findViewById(R.id.dialog_details);
        // When this extra is present, only the title is set and the method returns, so the avatar
        // and details keep their layout defaults. Any value other than "true" counts as an ended
        // reservation.
        String deleted = intent.getStringExtra("reservation_deleted");
        if (deleted != null) {
            title.setText(deleted.equals("true") ? R.string.reservation_deleted : R.string.reservation_ended);
            return;
        }
        String avatar = intent.getStringExtra("avatar");
        // The avatar URL is optional, so Glide loads it only when it was passed.
        if (avatar != null)
            Glide.with(this).load(avatar).into((ImageView) findViewById(R.id.dialog_avatar));
        // Missing extras concatenate as the word null. For example, username "u1", country "C" and
        // city "T" give "u1\nC, T".
        String user = intent.getStringExtra("username") + "\n"
                + intent.getStringExtra("country") + ", " + intent.getStringExtra("city");
        // "true".equals(...) tolerates a missing "rate" extra, which leads to the
        // reservation-request branch.
        if ("true".equals(intent.getStringExtra("rate"))) {
            title.setText(R.string.rate_user);
            details.setText(user);
        } else {
            title.setText(R.string.reservation_request);
            // Adds the dates, car and price below the user lines. The price is shown exactly as
            // passed, with no currency added.
            details.setText(user + "\n"
                    + getString(R.string.from) + " " + intent.getStringExtra("from") + "\n"
                    + getString(R.string.to) + " " + intent.getStringExtra("to") + "\n"
                    + intent.getStringExtra("car") + "\n"
                    + intent.getStringExtra("price"));
        }
    }
}
