package com.dordavik.Models;

import android.content.Context;

/**
 * A gear choice of the search screen; it shows its name in the saved language as Language_Model
 * does.
 */
public class gear_moel extends Language_Model {

    public gear_moel(Context context) {
        super(context);
    }
}
