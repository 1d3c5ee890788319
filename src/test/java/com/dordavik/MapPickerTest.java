/*
 * Tests the map location picker and how its chosen point reaches Add_Car, using a shadowed
 * geocoder whose answer each test sets through DeviceGeocoder.answer. Before each test, location
 * permission is granted and the static Add_Car.lat and Add_Car.lng are reset to 0, because statics
 * survive from one test to the next. picker logs in, sets the user's country_id and waits until
 * the location name is visible, meaning the geocoded address is shown. Confirming a point writes
 * coordinates into Add_Car only when the geocoded country matches the user's country and the id is
 * known.
 */
package com.dordavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.widget.TextView;

import com.dordavik.Helper_Classes.MethodHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Locale;

@Config(shadows = AppTest.DeviceGeocoder.class)
public class MapPickerTest extends AppTest {

    @Before
    public void device() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Zero is the value the refusal tests read as "nothing was written".
        Add_Car.lat = 0;
        Add_Car.lng = 0;
    }

    private static void geocoderAnswers(String country) {
        Address address = new Address(Locale.US);
        address.setCountryName(country);
        address.setAddressLine(0, "King Fahd Road, Riyadh");
        // The address carries only a country name and one line, which is all the picker reads in
        // these tests.
        DeviceGeocoder.answer = Collections.singletonList(address);
    }

    private static NewMapsActivity picker(int countryId) throws Exception {
        loggedIn("token-ahmed");
        prefs().edit().putInt("country_id", countryId).commit();
        final NewMapsActivity picker = start(NewMapsActivity.class);
        // The name becomes visible only after the geocoder answer has been shown.
        waitFor(() -> picker.findViewById(R.id.location_name).getVisibility() == android.view.View.VISIBLE);
        return picker;
    }

    private static String dialogText() {
        // Reads the message of the most recent dialog the picker opened.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_dialog)).getText().toString();
    }

    @Test
    public void chosenPointReachesAddCar() throws Exception {
        geocoderAnswers("Saudi Arabia");
        loggedIn("token-ahmed");
        ActivityController<Add_Car> addCar = Robolectric.buildActivity(Add_Car.class).setup();
        addCar.get().findViewById(R.id.add_car_location_btn).performClick();
        Intent open = nextStarted(addCar.get());
        assertEquals(NewMapsActivity.class.getName(), open.getComponent().getClassName());

        NewMapsActivity picker = picker(1);
        assertEquals("King Fahd Road, Riyadh", text(picker.getWindow().getDecorView(), R.id.location_name));
        picker.findViewById(R.id.choose_btn).performClick();
        assertEquals("King Fahd Road, Riyadh", dialogText());
        // dialogBTN is the static button of the latest custom dialog, and clicking it confirms the
        // point.
        MethodHelper.dialogBTN.performClick();
        // The geocoded address has no coordinates set, so these values come from the picker's own
        // point.
        assertEquals(23.8859, Add_Car.lat, 1e-9);
        assertEquals(45.0792, Add_Car.lng, 1e-9);
        assertTrue(picker.isFinishing());

        // Pausing and resuming makes Add_Car read the statics again and show the chosen address.
        addCar.pause().resume();
        assertEquals("King Fahd Road, Riyadh", text(addCar.get().getWindow().getDecorView(), R.id.add_car_location));
    }

    @Test
    public void pointInAnotherCountryIsRefused() throws Exception {
        geocoderAnswers("Egypt");
        // Country id 1 is the one the first test accepts for the same geocoded country, so the
        // mismatch alone causes the refusal.
        NewMapsActivity picker = picker(1);
        picker.findViewById(R.id.choose_btn).performClick();
        assertEquals(picker.getString(R.string.service_unavilabile), dialogText());
        assertEquals(0, Add_Car.lat, 0);
        assertFalse(picker.isFinishing());
    }

    @Test
    public void unknownCountryIsOutOfCoverage() throws Exception {
        geocoderAnswers("Saudi Arabia");
        // Id 7 matches no country, which shows a toast on start and an out_of_coverage refusal on
        // choosing.
        NewMapsActivity picker = picker(7);
        assertEquals("Error on Country_ID", toast());
        picker.findViewById(R.id.choose_btn).performClick();
        assertEquals(picker.getString(R.string.out_of_coverage), dialogText());
        assertEquals(0, Add_Car.lat, 0);
    }
}
