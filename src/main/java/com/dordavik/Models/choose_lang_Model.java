/*
 * A plain holder for one country choice: its display name, image, key, currency and numeric id,
 * each set and read through a getter and setter pair.
 */
package com.dordavik.Models;

/**
 * One country page of the country picker, as the server lists it.
 */
public class choose_lang_Model {
    private String name, image, key, currency;
    /**
     * An int, the same type MainActivity reads back from the "country_id" preference. When unset,
     * it defaults to 0.
     */
    private int country_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCountry_id() {
        return country_id;
    }

    public void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
