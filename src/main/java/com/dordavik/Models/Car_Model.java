/*
 * Mutable holder for one car listing: ids as ints, coordinates as floats, and display values such
 * as price, rating, kilometres and dates as strings that callers must parse to compute with.
 * Nested brand_model, car_model2 and city_model2 objects sit beside plain string fields of similar
 * meaning. Nothing ties a nested object to its string counterpart, so setting one leaves the other
 * unchanged. Unset fields stay null, 0 or 0.0f.
 */
package com.dordavik.Models;

import java.util.ArrayList;
import java.util.List;

public class Car_Model {
    /**
     * Field declarations are spread between the accessors; every field of the class is private and
     * reached only through its getter and setter.
     */
    private String car_country, car_user_image, car_user_name, car_image;

    public void setType_obj(brand_model type_obj) {
        this.type_obj = type_obj;
    }


    public brand_model getType_obj() {
        return type_obj;
    }
    /**
     * Price, rating, gears, doors and kilometres are strings, so "250" and "250.00" are different
     * values and sorting them gives text order, where "90" comes after "250".
     */
    private String car_city, car_name, car_price, car_rating, car_model, car_type, car_gears, car_doors, car_total_KM, car_allowed_KM, car_description, car_date_from, car_date_to, car_user_country, car_user_city;
    /**
     * type_obj and brand_model below share the type brand_model but are separate fields, so each
     * must be set on its own.
     */
    private brand_model type_obj;


    public void setCar_model_obj(car_model2 car_model_obj) {
        this.car_model_obj = car_model_obj;
    }

    public car_model2 getCar_model_obj() {
        return car_model_obj;
    }

    /**
     * Holds the model object, while the car_model string above is a separate value.
     */
    private car_model2 car_model_obj;
    private int car_id, car_user_id;



    /**
     * A float keeps about seven significant digits. Near 30 degrees its step is about 0.0000019
     * degrees, roughly 0.2 m, so a latitude like 30.0444196 is stored only to that precision.
     */
    private float car_lat, car_lng;
    /**
     * Despite its name this holds a city_model2 object rather than an id, and car_city is a
     * separate string.
     */
    private city_model2 city_id;

    public void setBrand_model(brand_model brand_model) {
        this.brand_model = brand_model;
    }


    public brand_model getBrand_model() {
        return brand_model;
    }

    private brand_model brand_model;

    public void setCity_id(city_model2 city_id) {
        this.city_id = city_id;
    }

    public city_model2 getCity_id() {
        return city_id;
    }

    public void setCar_imgs(ArrayList<String> car_imgs) {
        this.car_imgs = car_imgs;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this model.
     */
    public ArrayList<String> getCar_imgs() {
        return car_imgs;
    }

    private ArrayList<String> car_imgs;



    /**
     * Kept apart from car_imgs; filling one leaves the other null.
     */
    private List<String> car_photos_list;



    /**
     * Reserved dates are kept as strings in whatever format the code that fills them uses.
     */
    private List<String> car_date_reserved_list;





    public float getCar_lat() {
        return car_lat;
    }

    public void setCar_lat(float car_lat) {
        this.car_lat = car_lat;
    }

    public float getCar_lng() {
        return car_lng;
    }

    public void setCar_lng(float car_lng) {
        this.car_lng = car_lng;
    }

    public String getCar_user_country() {
        return car_user_country;
    }

    public void setCar_user_country(String car_user_country) {
        this.car_user_country = car_user_country;
    }

    public String getCar_user_city() {
        return car_user_city;
    }

    public void setCar_user_city(String car_user_city) {
        this.car_user_city = car_user_city;
    }

    public String getCar_user_image() {
        return car_user_image;
    }

    public void setCar_user_image(String car_user_image) {
        this.car_user_image = car_user_image;
    }

    public int getCar_user_id() {
        return car_user_id;
    }

    public void setCar_user_id(int car_user_id) {
        this.car_user_id = car_user_id;
    }

    public String getCar_country() {
        return car_country;
    }

    public void setCar_country(String car_country) {
        this.car_country = car_country;
    }

    public String getCar_city() {
        return car_city;
    }

    public void setCar_city(String car_city) {
        this.car_city = car_city;
    }

    public int getCar_id() {
        return car_id;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getCar_user_name() {
        return car_user_name;
    }

    public void setCar_user_name(String car_user_name) {
        this.car_user_name = car_user_name;
    }

    public String getCar_price() {
        return car_price;
    }

    public void setCar_price(String car_price) {
        this.car_price = car_price;
    }

    public String getCar_rating() {
        return car_rating;
    }

    public void setCar_rating(String car_rating) {
        this.car_rating = car_rating;
    }

    public String getCar_model() {
        return car_model;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getCar_gears() {
        return car_gears;
    }

    public void setCar_gears(String car_gears) {
        this.car_gears = car_gears;
    }

    public String getCar_doors() {
        return car_doors;
    }

    public void setCar_doors(String car_doors) {
        this.car_doors = car_doors;
    }

    public String getCar_total_KM() {
        return car_total_KM;
    }

    public void setCar_total_KM(String car_total_KM) {
        this.car_total_KM = car_total_KM;
    }

    public String getCar_allowed_KM() {
        return car_allowed_KM;
    }

    public void setCar_allowed_KM(String car_allowed_KM) {
        this.car_allowed_KM = car_allowed_KM;
    }

    public String getCar_description() {
        return car_description;
    }

    public void setCar_description(String car_description) {
        this.car_description = car_description;
    }

    public String getCar_date_from() {
        return car_date_from;
    }

    public void setCar_date_from(String car_date_from) {
        this.car_date_from = car_date_from;
    }

    public String getCar_date_to() {
        return car_date_to;
    }

    public void setCar_date_to(String car_date_to) {
        this.car_date_to = car_date_to;
    }

    public String getCar_image() {
        return car_image;
    }

    public void setCar_image(String car_image) {
        this.car_image = car_image;
    }

    public List<String> getCar_photos_list() {
        return car_photos_list;
    }

    public void setCar_photos_list(List<String> car_photos_list) {
        this.car_photos_list = car_photos_list;
    }

    public List<String> getCar_date_reserved_list() {
        return car_date_reserved_list;
    }

    public void setCar_date_reserved_list(List<String> car_date_reserved_list) {
        this.car_date_reserved_list = car_date_reserved_list;
    }
}
