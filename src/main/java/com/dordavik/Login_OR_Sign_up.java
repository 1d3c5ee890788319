/*
 * Shows a toolbar and a button that starts Login__Activity.
 */
package com.dordavik;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dordavik.Helper_Classes.FontsOverride;
import com.dordavik.Helper_Classes.LocaleHelper;
import com.dordavik.Helper_Classes.MethodHelper;

/**
 * Entry to the account: its button opens the login screen.
 */
public class Login_OR_Sign_up extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the saved language, or "en", to the base context before any resources are read.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swaps the MONOSPACE typeface for the asset font before setContentView, so this layout
        // uses it.
        FontsOverride.setDefaultFont(this, "MONOSPACE", "NeoSans-regular.ttf");
        setContentView(R.layout.activity_login__or__sign_up);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MethodHelper.getActivityName(this);
        MethodHelper.forceLanguageAutoSupported(this);

        // Each tap starts a new Login__Activity. This screen stays on the back stack beneath it.
        findViewById(R.id.login_or_sign_up_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login_OR_Sign_up.this, Login__Activity.class));
            }
        });
    }
}
