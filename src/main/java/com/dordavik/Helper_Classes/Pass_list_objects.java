/*
 * Wraps a list of Car_Model objects in a Serializable holder with a plain getter and setter.
 */
package com.dordavik.Helper_Classes;

import com.dordavik.Models.Car_Model;

import java.io.Serializable;
import java.util.List;

public class Pass_list_objects implements Serializable{

    private List<Car_Model> objects;

    public List<Car_Model> getObjects() {
        return objects;
    }

    public void setObjects(List<Car_Model> objects) {
        this.objects = objects;
    }
}
