package com.dordavik.Models;

import java.io.Serializable;

/**
 * An id/name pair (a brand, or a car type); Serializable so it travels as an Intent extra.
 * toString returns the name.
 */
public class brand_model implements Serializable {
    private String brand_id, brand_name;

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    @Override
    public String toString() {
        return brand_name;
    }
}
