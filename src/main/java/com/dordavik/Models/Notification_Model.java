/*
 * A plain holder for one notification, filled through its setters and read back through its
 * getters. Fields that are never set stay null. enabled stays false, the Java default, until
 * setEnabled(true) is called. Several field names match the extras Dialog_Activity reads, so one
 * model can supply a request or rating dialog.
 */
package com.dordavik.Models;

/**
 * One entry of the notification list. The booking fields are filled only for the types that carry
 * them; enabled is false unless the server says otherwise.
 */
public class Notification_Model {
    /**
     * Every value, ids and price included, is held as a String. Callers convert when they need a
     * number. Unset fields stay null rather than empty.
     */
    private String notification_id, image, subject, body, read_at, created_at_diff, type, user_id, avatar, username, city, country, from, to, car, price, reservation_id, car_id;
    /**
     * A primitive, so it is never null. It starts false and changes only through setEnabled.
     */
    private boolean enabled;

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getRead_at() {
        return read_at;
    }

    public void setRead_at(String read_at) {
        this.read_at = read_at;
    }

    public String getCreated_at_diff() {
        return created_at_diff;
    }

    public void setCreated_at_diff(String created_at_diff) {
        this.created_at_diff = created_at_diff;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * username, avatar, country and city match the extra keys Dialog_Activity uses for the user
     * lines of both the rating and the request dialogs.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getFrom() {
        return from;
    }

    /**
     * from, to, car and price match the extras that only the request branch of Dialog_Activity
     * shows.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getReservation_id() {
        return reservation_id;
    }

    public void setReservation_id(String reservation_id) {
        this.reservation_id = reservation_id;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    /**
     * The getter is named getEnabled, not isEnabled, so callers and any bean-style tools must use
     * that name.
     */
    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
