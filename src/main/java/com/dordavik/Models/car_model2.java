package com.dordavik.Models;

import java.io.Serializable;

/**
 * Pairs a car model id with its display name, both strings, so instances can be serialized.
 * toString returns the name, which stays null until setCar_model_name is called.
 */
public class car_model2 implements Serializable {


    private String car_model_id,car_model_name;

    public void setCar_model_id(String car_model_id) {
        this.car_model_id = car_model_id;
    }

    public void setCar_model_name(String car_model_name) {
        this.car_model_name = car_model_name;
    }

    public String getCar_model_id() {
        return car_model_id;
    }

    public String getCar_model_name() {
        return car_model_name;
    }

    @Override
    public String toString() {
        return car_model_name;
    }
}
