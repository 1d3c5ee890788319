package com.dordavik.Models;

import java.io.Serializable;

/**
 * A city id/name pair; Serializable so it travels as an Intent extra. toString returns the name.
 */
public class city_model2 implements Serializable {
    private String city_id, city_name;

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    @Override
    public String toString() {
        return city_name;
    }
}
