/*
 * Screen tests for the car lists, favourites, notifications, the car page and the dialog screen,
 * each run against the seeded server that AppTest starts. A test stores a session with loggedIn
 * and starts a screen. It then waits with filled or waitFor until Volley's answer sets an adapter,
 * and lays the list out so its rows exist. Finally it checks the row texts and the intent a click
 * starts. The token chooses which seeded user the server answers for; "stale" is one it refuses.
 */
package com.dordavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CarScreensTest extends AppTest {

    /**
     * Waits for the adapter, then lays the list out. Without the layout getChildCount stays 0,
     * because no rows are bound.
     */
    private static RecyclerView filled(final RecyclerView list) throws Exception {
        waitFor(() -> list.getAdapter() != null);
        return laidOut(list);
    }

    /**
     * Reads only the rows laid out inside the 10000 px height, in display order.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.car_name));
        return names;
    }

    @Test
    public void myCarsListsTheOwnersCarsAndOpensTheEditor() throws Exception {
        loggedIn("token-ahmed");
        My_Cars_Activity screen = start(My_Cars_Activity.class);
        RecyclerView list = filled((RecyclerView) screen.findViewById(R.id.recyclerview));
        // The expected order is the order in which the server returns the owner's cars.
        assertEquals(Arrays.asList("Toyota Camry 2022", "Hyundai Elantra 2021"), names(list));

        list.getChildAt(0).performClick();
        Intent edit = nextStarted(screen);
        assertEquals(Edit_car.class.getName(), edit.getComponent().getClassName());
        // The editor is started with the intent the row click produced, so its fields show what
        // that click handed over.
        Edit_car editor = start(Edit_car.class, edit);
        View root = editor.getWindow().getDecorView();
        assertEquals("Toyota Camry 2022", text(root, R.id.edit_car_name));
        assertEquals("150", text(root, R.id.edit_car_price));
        assertEquals("45", text(root, R.id.edit_car_total));
        assertEquals("80", text(root, R.id.edit_car_current));
        assertTrue(text(root, R.id.edit_car_details).contains("Riyadh\nToyota Camry"));

        // The settings item on this screen opens the notifications screen.
        shadowOf(screen).clickMenuItem(R.id.action_settings);
        assertEquals(Notification_Activity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void ownerWithoutCarsIsTold() throws Exception {
        loggedIn("token-sara");
        My_Cars_Activity screen = start(My_Cars_Activity.class);
        // The adapter is set even for an empty answer, so filled returns and the toast can be
        // checked.
        filled((RecyclerView) screen.findViewById(R.id.recyclerview));
        assertEquals(screen.getString(R.string.no_car_found), toast());
    }

    @Test
    public void favouritesOpenTheCarAndReloadOnResume() throws Exception {
        loggedIn("token-ahmed");
        // The controller is kept so that pause and resume can be driven later.
        ActivityController<My_Favorites_Activity> controller = Robolectric.buildActivity(My_Favorites_Activity.class).setup();
        My_Favorites_Activity screen = controller.get();
        RecyclerView list = filled((RecyclerView) screen.findViewById(R.id.recyclerview));
        assertEquals(Arrays.asList("Toyota Land Cruiser 2023", "Toyota Yaris 2020"), names(list));
        list.getChildAt(0).performClick();
        Intent opened = nextStarted(screen);
        assertEquals(Inside_Car_Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("car_id", 0));

        // Stopping the server makes the reload on resume fail with NoConnectionError. The toast
        // that follows proves that resuming fetches again.
        server.stop();
        controller.pause().resume();
        waitFor(() -> screen.getString(R.string.Not_internet_connection).equals(toast()));
    }

    @Test
    public void notificationsShadeUnreadRowsAndOpenWhatTheyAreAbout() throws Exception {
        loggedIn("token-ahmed");
        // A preset unread count of "3", which the screen must reset to "0" once it loads.
        prefs().edit().putString("NOTIF_COUN", "3").commit();
        Notification_Activity screen = start(Notification_Activity.class);
        RecyclerView list = filled((RecyclerView) screen.findViewById(R.id.noyif_recyclerview));
        assertEquals(5, list.getChildCount());
        assertEquals("0", prefs().getString("NOTIF_COUN", null));
        // An unread row gets the grey #efefef background; a read row gets white.
        assertEquals(Color.parseColor("#efefef"), background(list.getChildAt(0)));
        assertEquals(Color.WHITE, background(list.getChildAt(1)));
        assertEquals("New reservation", text(list.getChildAt(0), R.id.notif_subject));

        list.getChildAt(0).performClick();
        Intent dialog = nextStarted(screen);
        assertEquals(Dialog_Activity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Sara Omar", dialog.getStringExtra("username"));
        Dialog_Activity shown = start(Dialog_Activity.class, dialog);
        String details = text(shown.getWindow().getDecorView(), R.id.dialog_details);
        assertTrue(details, details.contains("Sara Omar") && details.contains("Toyota Camry 2022") && details.contains("300"));

        // A row whose action was already taken shows a Snackbar instead of starting a screen.
        // Idling the looper lets the Snackbar appear before its text view is looked up.
        list.getChildAt(1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView snackbar = (TextView) screen.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals("Action Has been Taken Before", snackbar.getText().toString());
    }

    @Test
    public void listScreensAreReleasedWhenTheServerRefuses() throws Exception {
        // All three screens are started first and then waited on one by one. With a refused token
        // each must clear FLAG_NOT_TOUCHABLE on its window, or waitFor times out.
        loggedIn("stale");
        for (final Activity screen : new Activity[]{start(My_Cars_Activity.class), start(My_Favorites_Activity.class),
                start(Notification_Activity.class)})
            waitFor(() -> (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
    }

    /**
     * Casts the relat background to ColorDrawable, so a row with a non-plain background throws
     * here instead of failing an assert.
     */
    private static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.relat).getBackground()).getColor();
    }

    @Test
    public void carScreenShowsTheCarAndAPagePerPhoto() throws Exception {
        loggedIn("token-ahmed");
        // Car 3 of the seed data; its photos give three pager pages, and the price carries the
        // currency stored by loggedIn.
        Inside_Car_Activity screen = start(Inside_Car_Activity.class,
                new Intent(app(), Inside_Car_Activity.class).putExtra("car_id", 3));
        final ViewPager photos = (ViewPager) screen.findViewById(R.id.inside_car_photos);
        waitFor(() -> photos.getAdapter() != null);
        assertEquals(3, photos.getAdapter().getCount());
        View root = screen.getWindow().getDecorView();
        assertEquals("Toyota Land Cruiser 2023", text(root, R.id.inside_car_name));
        assertEquals("300 SAR", text(root, R.id.inside_car_price));
    }

    @Test
    public void dialogTellsDeletedEndedAndRate() {
        Dialog_Activity deleted = start(Dialog_Activity.class,
                new Intent(app(), Dialog_Activity.class).putExtra("reservation_deleted", "true"));
        assertEquals(deleted.getString(R.string.reservation_deleted), text(deleted.getWindow().getDecorView(), R.id.dialog_title));
        Dialog_Activity ended = start(Dialog_Activity.class,
                new Intent(app(), Dialog_Activity.class).putExtra("reservation_deleted", "false"));
        assertEquals(ended.getString(R.string.reservation_ended), text(ended.getWindow().getDecorView(), R.id.dialog_title));
        Dialog_Activity rate = start(Dialog_Activity.class, new Intent(app(), Dialog_Activity.class)
                .putExtra("rate", "true").putExtra("username", "Sara Omar").putExtra("country", "Saudi Arabia").putExtra("city", "Jeddah"));
        assertEquals(rate.getString(R.string.rate_user), text(rate.getWindow().getDecorView(), R.id.dialog_title));
        // Details put the name on the first line, then country and city joined by a comma.
        assertEquals("Sara Omar\nSaudi Arabia, Jeddah", text(rate.getWindow().getDecorView(), R.id.dialog_details));
    }
}
