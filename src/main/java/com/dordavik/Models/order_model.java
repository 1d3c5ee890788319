/*
 * Mutable holder for one reservation: car name, phone, city and location, the dates and times,
 * status, the user's name and the reservation id. Apart from the cancel flag every field is a
 * string, so numbers and yes/no values arrive as text for the caller to interpret. Unset strings
 * stay null.
 */
package com.dordavik.Models;

public class order_model {

    /**
     * car_latitude and car_longitude are text, so a map needs Double.parseDouble on them, which
     * throws for null or non-numeric values.
     */
    private String car_city, car_from, car_latitude, car_longitude, car_name, car_phone, car_status, car_to, has_enugh_mony, user_name, reserve_id, start_time, end_time;
    /**
     * The only boolean field; it is false until setEnable_to_cancel(true) is called.
     */
    private boolean enable_to_cancel;


    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getReserve_id() {
        return reserve_id;
    }

    public void setReserve_id(String reserve_id) {
        this.reserve_id = reserve_id;
    }


    public boolean isEnable_to_cancel() {
        return enable_to_cancel;
    }

    public void setEnable_to_cancel(boolean enable_to_cancel) {
        this.enable_to_cancel = enable_to_cancel;
    }


    /**
     * Kept as a string rather than a boolean, so its meaning depends on the exact text stored.
     */
    public String getHas_enugh_mony() {
        return has_enugh_mony;
    }

    public void setHas_enugh_mony(String has_enugh_mony) {
        this.has_enugh_mony = has_enugh_mony;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }


    public void setCar_phone(String car_phone) {
        this.car_phone = car_phone;
    }

    public String getCar_phone() {
        return car_phone;
    }


    public void setCar_city(String car_city) {
        this.car_city = car_city;
    }

    public String getCar_city() {
        return car_city;
    }

    public String getCar_status() {
        return car_status;
    }

    public String getCar_name() {
        return car_name;
    }

    public String getCar_from() {
        return car_from;
    }


    public String getCar_to() {
        return car_to;
    }

    public String getCar_longitude() {
        return car_longitude;
    }

    /**
     * Returned as stored, with no parsing or range check.
     */
    public String getCar_latitude() {
        return car_latitude;
    }


    public void setCar_status(String car_status) {
        this.car_status = car_status;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public void setCar_from(String car_from) {
        this.car_from = car_from;
    }

    public void setCar_to(String car_to) {
        this.car_to = car_to;
    }

    public void setCar_longitude(String car_longitude) {
        this.car_longitude = car_longitude;
    }

    public void setCar_latitude(String car_latitude) {
        this.car_latitude = car_latitude;
    }


}
