/*
 * Tests the home screen, MainActivity, against the seeded server: the map markers and info window,
 * logout on a token the server refuses, the popular and recent lists, and the menu entries.
 * fragment finds an attached fragment by its type, and mapFragment takes the map from inside
 * Maps_Fragment. Location permissions are granted before each test.
 */
package com.dordavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dordavik.Fragments.Maps_Fragment;
import com.dordavik.Fragments.Popular;
import com.dordavik.Fragments.RecentCars;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeScreenTest extends AppTest {

    @Before
    public void grantLocation() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Returns the first attached fragment of that type, or null while the pager has not created it
     * yet.
     */
    private static <T extends Fragment> T fragment(MainActivity home, Class<T> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment)) return type.cast(fragment);
        return null;
    }

    private static SupportMapFragment mapFragment(MainActivity home) {
        // The map lives in Maps_Fragment's child manager under R.id.maps; this throws if
        // Maps_Fragment is not attached.
        return (SupportMapFragment) fragment(home, Maps_Fragment.class).getChildFragmentManager().findFragmentById(R.id.maps);
    }

    @Test
    public void mapShowsTheCountrysCarsAndOpensTheTappedOne() throws Exception {
        loggedIn("token-ahmed");
        final MainActivity home = start(MainActivity.class);
        // A one-slot array lets the callback store the map, since a lambda can only capture
        // effectively final locals.
        final GoogleMap[] maps = new GoogleMap[1];
        mapFragment(home).getMapAsync(googleMap -> maps[0] = googleMap);
        // Four markers, one for each seeded car of the stored country.
        waitFor(() -> maps[0] != null && maps[0].getMarkers().size() == 4);
        GoogleMap map = maps[0];
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) titles.add(marker.getTitle());
        // containsAll checks only which markers exist, not their order.
        assertTrue(titles.containsAll(Arrays.asList("Toyota Camry 2022", "Hyundai Elantra 2021",
                "Toyota Land Cruiser 2023", "Toyota Yaris 2020")));

        // The index from titles matches getMarkers because titles was built by walking the same
        // list in order.
        Marker marker = map.getMarkers().get(titles.indexOf("Toyota Land Cruiser 2023"));
        marker.showInfoWindow();
        View mapView = mapFragment(home).getView();
        assertEquals("Toyota Land Cruiser 2023", text(mapView, R.id.car_name));
        assertEquals("Mona Saad", text(mapView, R.id.item_user_name));

        // Clicking the info window opens that marker's car, id 3.
        map.performInfoWindowClick(marker);
        Intent opened = nextStarted(home);
        assertEquals(Inside_Car_Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("car_id", 0));
    }

    @Test
    public void unknownTokenLogsOut() throws Exception {
        loggedIn("stale");
        // A push player id is stored so the test can check that logout removes it too.
        prefs().edit().putString("one_signal_player_id", "player").commit();
        final MainActivity home = start(MainActivity.class);
        // the logout starts Login_OR_Sign_up last, after clearing the session
        waitFor(() -> {
            Intent next = nextStarted(home);
            return next != null && next.getComponent().getClassName().equals(Login_OR_Sign_up.class.getName());
        });
        // Session keys are gone, while country_id keeps its stored 1.
        assertNull(prefs().getString("token", null));
        assertNull(prefs().getString("user_name", null));
        assertTrue(!prefs().contains("is_verified") && !prefs().contains("user_image") && !prefs().contains("one_signal_player_id"));
        assertEquals(1, prefs().getInt("country_id", 0));
    }

    /**
     * Waits for the adapter, lays the list out, then reads each bound row's car name.
     */
    private static List<String> names(final RecyclerView list) throws Exception {
        waitFor(() -> list.getAdapter() != null);
        laidOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.car_name));
        return names;
    }

    @Test
    public void popularAndRecentListTheCountrysCarsInTheServersOrder() throws Exception {
        loggedIn("token-ahmed");
        final MainActivity home = start(MainActivity.class);
        RecyclerView popular = (RecyclerView) fragment(home, Popular.class).getView().findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("Toyota Land Cruiser 2023", "Toyota Camry 2022", "Hyundai Elantra 2021", "Toyota Yaris 2020"),
                names(popular));

        ((ViewPager) home.findViewById(R.id.main_viewpager)).setCurrentItem(2);
        // The recent fragment exists, with a view, only once the pager has moved to page 2 and
        // created it.
        waitFor(() -> fragment(home, RecentCars.class) != null && fragment(home, RecentCars.class).getView() != null);
        RecyclerView recent = (RecyclerView) fragment(home, RecentCars.class).getView().findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("Toyota Yaris 2020", "Hyundai Elantra 2021", "Toyota Camry 2022", "Toyota Land Cruiser 2023"),
                names(recent));

        recent.getChildAt(0).performClick();
        Intent opened = nextStarted(home);
        assertEquals(Inside_Car_Activity.class.getName(), opened.getComponent().getClassName());
        // The first recent row is car 5, the first in the server's recent order.
        assertEquals(5, opened.getIntExtra("car_id", 0));
    }

    @Test
    public void menuOpensTheOtherScreens() {
        loggedIn("token-ahmed");
        MainActivity home = start(MainActivity.class);
        // Index i of items pairs with index i of screens; both arrays must stay the same length
        // and order.
        int[] items = {R.id.home_search, R.id.home_my_cars, R.id.home_favorites, R.id.home_orders, R.id.home_add_car,
                R.id.home_notifications, R.id.home_language, R.id.home_country};
        Class<?>[] screens = {Search_Activity.class, My_Cars_Activity.class, My_Favorites_Activity.class, Orders.class,
                Add_Car.class, Notification_Activity.class, Choose_Language_Activity.class, Choose_Country_Activity.class};
        while (nextStarted(home) != null) ;
        // The empty while before this loop drains intents queued while the screen started, so each
        // nextStarted here returns the intent of that click.
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            Intent opened = nextStarted(home);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Only the language and country entries, index 6 and above, must carry an "edit"
            // extra; the other six must not.
            assertEquals(i >= 6, opened.hasExtra("edit"));
        }
    }
}
