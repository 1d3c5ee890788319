package com.dordavik.Models;

import android.content.Context;

import com.dordavik.Helper_Classes.LocaleHelper;

/**
 * One choice of a spinner with an English and an Arabic name. toString shows the Arabic name when
 * the saved language is "ar", the English one otherwise.
 */
public class Language_Model {
    private String id, name, name_ar;
    private Context context;

    public Language_Model(Context context) {
        this.context = context;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_ar(String name_ar) {
        this.name_ar = name_ar;
    }

    @Override
    public String toString() {
        return LocaleHelper.getLanguage(context).equals("ar") ? name_ar : name;
    }
}
