/*
 * Tests the Orders screen, which lists the user's own reservations in orders_recycler and
 * reservations made on their cars in incomes_recycler, each loaded from the backend for the stored
 * token. Rows are checked for text, which buttons show per status, and the refused status
 * background. The cancel button is driven through the server. Rows are also rebound by hand to
 * another order, to check that a recycled row takes on the new order's buttons and status instead
 * of keeping the old ones. The call and map buttons are checked through the intents they start.
 */
package com.dordavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrdersTest extends AppTest {

    @Before
    public void user() {
        loggedIn("token-ahmed");
    }

    private static RecyclerView list(Orders screen, int id) throws Exception {
        final RecyclerView list = (RecyclerView) screen.findViewById(id);
        // The adapter is attached only after the orders have loaded.
        waitFor(() -> list.getAdapter() != null);
        // laidOut lays the list out so its rows exist as children to inspect.
        return laidOut(list);
    }

    @Test
    public void myReservationsShowRouteAndCancel() throws Exception {
        Orders screen = start(Orders.class);
        RecyclerView mine = list(screen, R.id.orders_recycler);
        // The seeded user owns three reservations, in the order the row checks below rely on.
        assertEquals(3, mine.getChildCount());
        View pending = mine.getChildAt(0);
        assertEquals("Toyota Land Cruiser 2023", text(pending, R.id.order_item_car_name));
        // Place and time are joined on two lines in each route field.
        assertEquals("Riyadh Airport\n2026-12-20 10:00", text(pending, R.id.car_item_from));
        assertEquals("Olaya Street\n2026-12-22 10:00", text(pending, R.id.car_item_to));
        // The first, pending row hides both call and find-place.
        assertEquals(View.INVISIBLE, pending.findViewById(R.id.order_item_call).getVisibility());
        assertEquals(View.INVISIBLE, pending.findViewById(R.id.order_item_find_place).getVisibility());
        // The second row offers no cancel, while the third, approved row shows call.
        assertEquals(View.GONE, mine.getChildAt(1).findViewById(R.id.cancel_reservation).getVisibility());
        assertEquals(View.VISIBLE, mine.getChildAt(2).findViewById(R.id.order_item_call).getVisibility());

        pending.findViewById(R.id.cancel_reservation).performClick();
        waitFor(() -> "Reservation 1 has been cancelled".equals(toast()));
        // A successful cancel reopens Orders, and the reloaded list shows the row as deleted with
        // no cancel button.
        assertEquals(Orders.class.getName(), nextStarted(screen).getComponent().getClassName());
        RecyclerView reloaded = list(start(Orders.class), R.id.orders_recycler);
        assertEquals("deleted", text(reloaded.getChildAt(0), R.id.order_item_car_status));
        assertEquals(View.GONE, reloaded.getChildAt(0).findViewById(R.id.cancel_reservation).getVisibility());

        // the stale row still offers cancel; the server refuses it now
        pending.findViewById(R.id.cancel_reservation).performClick();
        waitFor(() -> "This reservation can not be cancelled".equals(toast()));
        assertNull(nextStarted(screen));
    }

    /** Binds the row at one place to the order at another, as scrolling recycles a row. */
    private static View rebound(RecyclerView list, int row, int order) {
        // Binding an existing holder to a different position is what scrolling does when a row is
        // reused.
        RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(row));
        list.getAdapter().bindViewHolder(holder, order);
        return holder.itemView;
    }

    /** Whether the status shows the refused_btn bitmap. */
    private static boolean refused(View row) {
        // Only the refused status sets a bitmap background, so any other drawable or none reads as
        // not refused.
        return row.findViewById(R.id.order_item_car_status).getBackground() instanceof BitmapDrawable;
    }

    @Test
    public void recycledRowsShowTheirOwnOrdersButtonsAndStatus() throws Exception {
        Orders screen = start(Orders.class);
        // The pending row bound to the approved order must now show call and find-place.
        View approved = rebound(list(screen, R.id.orders_recycler), 0, 2);
        assertEquals(View.VISIBLE, approved.findViewById(R.id.order_item_call).getVisibility());
        assertEquals(View.VISIBLE, approved.findViewById(R.id.order_item_find_place).getVisibility());
        RecyclerView incomes = list(screen, R.id.incomes_recycler);
        assertTrue(refused(incomes.getChildAt(1)));
        // A refused row rebound to a non-refused order must drop the refused background.
        assertFalse(refused(rebound(incomes, 1, 0)));

        // The other seeded users repeat the check on their own lists and statuses.
        loggedIn("token-sara");
        RecyclerView saras = list(start(Orders.class), R.id.orders_recycler);
        assertTrue(refused(saras.getChildAt(1)));
        assertFalse(refused(rebound(saras, 1, 0)));

        loggedIn("token-mona");
        View monas = rebound(list(start(Orders.class), R.id.incomes_recycler), 0, 1);
        assertEquals(View.VISIBLE, monas.findViewById(R.id.order_item_call).getVisibility());
    }

    @Test
    public void callAndMapButtons() throws Exception {
        Orders screen = start(Orders.class);
        View approved = list(screen, R.id.orders_recycler).getChildAt(2);

        approved.findViewById(R.id.order_item_call).performClick();
        // Without CALL_PHONE the click only requests the permission.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        while (nextStarted(screen) != null) ;

        shadowOf((Application) app()).grantPermissions(Manifest.permission.CALL_PHONE);
        approved.findViewById(R.id.order_item_call).performClick();
        Intent call = nextStarted(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes straight to the other party's number as a tel: URI.
        assertEquals("tel:+971500000003", call.getDataString());

        approved.findViewById(R.id.order_item_find_place).performClick();
        Intent map = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent carries the location with four decimals per coordinate.
        assertEquals("http://maps.google.com/maps?q=loc:25.0800,55.1400", map.getDataString());
    }

    @Test
    public void incomingReservationsShowRentersAndStatuses() throws Exception {
        RecyclerView incomes = list(start(Orders.class), R.id.incomes_recycler);
        // Two reservations were made on this user's cars, each row showing the renter's name and
        // status.
        assertEquals(2, incomes.getChildCount());
        assertEquals("Toyota Camry 2022", text(incomes.getChildAt(0), R.id.order_item_car_name));
        assertEquals("Sara Omar", text(incomes.getChildAt(0), R.id.order_item_user_name));
        assertEquals("pendding", text(incomes.getChildAt(0), R.id.order_item_car_status));
        assertEquals("deleted", text(incomes.getChildAt(1), R.id.order_item_car_status));
    }

    @Test
    public void notEnoughBalanceIsTold() {
        // has_mony set to "no" makes the screen open the not_enough_balance dialog on start.
        Orders screen = start(Orders.class, new Intent(app(), Orders.class).putExtra("has_mony", "no"));
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_dialog);
        assertEquals(screen.getString(R.string.not_enough_balance), message.getText().toString());
    }
}
