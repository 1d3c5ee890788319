/*
 * Pairs a door id with its display name. Both are strings, and toString returns the name, which
 * stays null until setDoor_name is called.
 */
package com.dordavik.Models;

public class Door_model {

    private String door_name, id;

    public void setDoor_name(String door_name) {
        this.door_name = door_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getDoor_name() {
        return door_name;
    }



    @Override
    public String toString() {
        return door_name;
    }
}
