/*
 * Tests the search screen and its results screen against the seeded backend. searchScreen waits
 * until serach_flag reaches 4 before touching the spinners, because their items come from the
 * server. A search click builds an Intent for Search_Result_Activity whose extras carry the
 * filters, and results starts that screen with the same intent and returns the car names in row
 * order. Each test logs in and grants location permission first, so the place picker can run.
 */
package com.dordavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends AppTest {

    @Before
    public void country() {
        loggedIn("token-ahmed");
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private Search_Activity searchScreen() throws Exception {
        final Search_Activity screen = start(Search_Activity.class);
        // serach_flag reaching 4 is the point at which the spinners are filled.
        waitFor(() -> screen.serach_flag == 4);
        return screen;
    }

    private static List<String> results(Intent search) throws Exception {
        final Search_Result_Activity screen = start(Search_Result_Activity.class, search);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // The adapter appears only once the results have loaded; laidOut then creates the rows
        // that are read.
        waitFor(() -> list.getAdapter() != null);
        laidOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.car_name));
        return names;
    }

    @Test
    public void brandAndGearFindExactlyTheMatchingCars() throws Exception {
        Search_Activity screen = searchScreen();
        Spinner city = (Spinner) screen.findViewById(R.id.add_car_city);
        Spinner brand = (Spinner) screen.findViewById(R.id.add_car_brand);
        // Each spinner starts with a prompt entry, and the city list follows the user's country.
        assertEquals(Arrays.asList(screen.getString(R.string.select_city), "Riyadh", "Jeddah"), items(city));
        assertEquals(screen.getString(R.string.select_car_brand), brand.getItemAtPosition(0).toString());
        assertEquals(screen.getString(R.string.select_car_model), ((Spinner) screen.findViewById(R.id.add_car_city_model)).getItemAtPosition(0).toString());
        // Four entries are expected in the type spinner.
        assertEquals(4, ((Spinner) screen.findViewById(R.id.add_car_type)).getCount());

        brand.setSelection(items(brand).indexOf("Toyota"));
        ((Spinner) screen.findViewById(R.id.add_car_gear_type)).setSelection(1);
        screen.findViewById(R.id.Search_button).performClick();
        // The click starts the results screen with the filters as string extras.
        Intent search = nextStarted(screen);
        assertEquals(Search_Result_Activity.class.getName(), search.getComponent().getClassName());
        // The brand goes out as its id; gear position 1 becomes "automatic"; a city left on its
        // prompt is sent as an empty string.
        assertEquals("1", search.getStringExtra("brand_id"));
        assertEquals("automatic", search.getStringExtra("gear"));
        assertEquals("", search.getStringExtra("city_id"));
        assertEquals(Arrays.asList("Toyota Camry 2022", "Toyota Land Cruiser 2023"), results(search));
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) items.add(spinner.getItemAtPosition(i).toString());
        return items;
    }

    @Test
    public void startDateWithoutEndDateIsRefused() throws Exception {
        Search_Activity screen = searchScreen();
        screen.findViewById(R.id.start_date).performClick();
        // onDateSet takes a zero-based month, so 11 is shown as month 12 in the text checked
        // below.
        screen.onDateSet(null, 2026, 11, 20);
        assertEquals("2026-12-20", ((TextView) screen.findViewById(R.id.start_date)).getText().toString());
        screen.findViewById(R.id.Search_button).performClick();
        // A start date without an end date is refused with a toast and no search starts.
        assertEquals("Choose both Start and end date to search in dates", toast());
        assertNull(nextStarted(screen));
    }

    @Test
    public void pickedPlaceIsShownAndSearched() throws Exception {
        Search_Activity screen = searchScreen();
        screen.findViewById(R.id.search_get_location).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // Request code 23 is the one the location picker is started for.
        assertEquals(23, picker.requestCode);
        // The result's latitude, longitude and address extras are what the screen reads back.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("latitude", 21.49).putExtra("longitude", 39.19).putExtra("address", "Jeddah, Al Balad"));
        assertEquals("Jeddah, Al Balad", ((TextView) screen.findViewById(R.id.search_get_location)).getText().toString());

        screen.findViewById(R.id.Search_button).performClick();
        Intent search = nextStarted(screen);
        // The coordinates travel to the results screen as strings.
        assertEquals("21.49", search.getStringExtra("lat"));
        assertEquals("39.19", search.getStringExtra("long"));
        assertEquals(Arrays.asList("Hyundai Elantra 2021", "Toyota Yaris 2020"), results(search));
    }

    @Test
    public void datesInArabicDigitsFilterByAvailabilityAndNoMatchToasts() throws Exception {
        // Dates in Eastern Arabic digits, with an unpadded month, are still accepted by the
        // results screen.
        Intent search = new Intent(app(), Search_Result_Activity.class)
                .putExtra("start_date", "٢٠٢٧-١-٥").putExtra("end_date", "٢٠٢٧-٠٢-١٥");
        assertEquals(Arrays.asList("Toyota Camry 2022", "Toyota Land Cruiser 2023", "Nissan Patrol 2022"), results(search));

        // A name with no match gives an empty list and the no_car_found toast.
        assertEquals(new ArrayList<String>(), results(new Intent(app(), Search_Result_Activity.class).putExtra("name", "Ferrari")));
        assertEquals(app().getString(R.string.no_car_found), toast());
    }
}
