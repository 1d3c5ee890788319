/*
 * Exercises the onboarding and sign-in screens under Robolectric against a local backend: language
 * choice, country choice, login and tapped push notifications. Each test seeds shared preferences,
 * starts a screen, clicks its views, then checks what landed in preferences and which activity
 * intent the screen fired next. Steps that wait on the backend are polled with waitFor, since the
 * screens answer only after a response arrives, and stopping the inherited server stands in for a
 * lost connection. Preferences and server are shared through AppTest, so a test that needs other
 * seed data swaps server for a new BackendServer.
 */
package com.dordavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordavik.Helper_Classes.LocaleHelper;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.BackendServer;

public class LanguageAndLoginTest extends AppTest {

    @Test
    public void firstRunLanguageChoiceIsSavedAndOpensCountryPicker() {
        Choose_Language_Activity screen = start(Choose_Language_Activity.class);
        ((Spinner) screen.findViewById(R.id.choose_language_spinner)).setSelection(1);
        screen.findViewById(R.id.Choose_language_button).performClick();

        // The choice must reach both the raw "Language" preference and LocaleHelper, which the app
        // reads on later starts.
        assertEquals("ar", prefs().getString("Language", null));
        assertEquals("ar", LocaleHelper.getLanguage(app()));
        assertEquals(Choose_Country_Activity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void changingLanguageSendsItWithTheTokenThenOpensHome() throws Exception {
        // loggedIn stores a token the backend accepts, so the language change can be sent with it.
        loggedIn("token-ahmed");
        prefs().edit().putString("Language", "ar").commit();
        // The "edit" extra puts the screen into changing an existing choice, which shows as the
        // button reading done.
        final Choose_Language_Activity screen = start(Choose_Language_Activity.class,
                new Intent(app(), Choose_Language_Activity.class).putExtra("edit", "edit"));
        Button button = (Button) screen.findViewById(R.id.Choose_language_button);
        assertEquals(screen.getString(R.string.done), button.getText().toString());

        ((Spinner) screen.findViewById(R.id.choose_language_spinner)).setSelection(0);
        // Position 0 is expected to save as "en", so the stored language visibly changes from the
        // seeded "ar".
        button.performClick();
        // The window blocks touches while the request is in flight, so touchable turning true
        // again means the reply has been handled.
        waitFor(() -> touchable(screen));
        assertEquals("en", LocaleHelper.getLanguage(app()));
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

        // an unknown token is refused, and nothing opens
        prefs().edit().putString("token", "stale").commit();
        // With a token the server does not know, the request is refused and the screen must stay
        // put.
        button.performClick();
        waitFor(() -> touchable(screen));
        assertNull(nextStarted(screen));

        server.stop();
        button.performClick();
        // Checked right after the click, this shows touches are blocked before the request
        // finishes.
        assertFalse(touchable(screen));
        // With the server down the request fails, and the window must still be unlocked and no
        // screen opened.
        waitFor(() -> touchable(screen));
        assertNull(nextStarted(screen));
    }

    private static boolean touchable(Choose_Language_Activity screen) {
        // FLAG_NOT_TOUCHABLE is one bit in the flags word, so a zero result means touches reach
        // the window.
        return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
    }

    @Test
    public void countryPickerStoresTheChosenCountryAndOpensLogin() throws Exception {
        prefs().edit().putString("Language", "en").commit();
        final Choose_Country_Activity screen = start(Choose_Country_Activity.class);
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.choose_lan_viewpager);
        // The adapter is set only once the country list has loaded from the server.
        waitFor(() -> pager.getAdapter() != null);
        // The seed holds two countries, and the tab count must match the page count.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((TabLayout) screen.findViewById(R.id.choose_lang_tabs)).getTabCount());

        // Page 1 is the country whose name, id, dial key and currency the click is expected to
        // store below.
        pager.setCurrentItem(1);
        screen.findViewById(R.id.Login_button).performClick();
        assertEquals("United Arab Emirates", prefs().getString("country_name", null));
        assertEquals(41, prefs().getInt("country_id", 0));
        assertEquals("+971", prefs().getString("key", null));
        assertEquals("AED", prefs().getString("currency", null));
        Intent next = nextStarted(screen);
        assertEquals(Login_OR_Sign_up.class.getName(), next.getComponent().getClassName());
        // The intent the picker fired is reused, so the entry screen starts exactly as the app
        // would start it.
        Login_OR_Sign_up entry = start(Login_OR_Sign_up.class, next);
        entry.findViewById(R.id.login_or_sign_up_login).performClick();
        assertEquals(Login__Activity.class.getName(), nextStarted(entry).getComponent().getClassName());
    }

    @Test
    public void countryPickerWithoutTheListToastsNoConnection() throws Exception {
        server.stop();
        Choose_Country_Activity screen = start(Choose_Country_Activity.class);
        // The failed load shows a toast on start; it is cleared so the click's toast is the only
        // one checked.
        waitFor(() -> toast() != null);
        ShadowToast.reset();
        screen.findViewById(R.id.Login_button).performClick();
        assertEquals(screen.getString(R.string.Not_internet_connection), toast());
        assertNull(nextStarted(screen));
        // country_id is still the default 0, showing the click stored nothing.
        assertEquals(0, prefs().getInt("country_id", 0));

        // a server with no countries
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        File dir = Files.createTempDirectory("seed").toFile();
        Files.copy(Paths.get("stubs/server/placeholder.png"), new File(dir, "placeholder.png").toPath());
        File noCountries = new File(dir, "seed.json");
        Files.write(noCountries.toPath(), seed.put("countries", new JSONArray()).toString().getBytes(StandardCharsets.UTF_8));
        // The replacement server is stored back in server, so later stop calls and checks in this
        // class use it.
        server = new BackendServer(8000, noCountries).start();
        final Choose_Country_Activity empty = start(Choose_Country_Activity.class);
        waitFor(() -> ((ViewPager) empty.findViewById(R.id.choose_lan_viewpager)).getAdapter() != null);
        ShadowToast.reset();
        empty.findViewById(R.id.Login_button).performClick();
        // A loaded but empty list gets the same no-connection toast as a failed load.
        assertEquals(screen.getString(R.string.Not_internet_connection), toast());
        assertNull(nextStarted(empty));
    }

    private Login__Activity login(String email, String password) {
        // Starts a fresh login screen, then fills and submits it through the overload below.
        return login(start(Login__Activity.class), email, password);
    }

    /**
     * Takes an already started screen, so a test can change preferences between start and submit.
     */
    private static Login__Activity login(Login__Activity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.Login_button).performClick();
        return screen;
    }

    @Test
    public void verifiedUserLogsInWithThePushPlayerId() throws Exception {
        prefs().edit().putString("Language", "en").commit();
        final Login__Activity screen = login("ahmed@example.com", "secret1");
        // The token appearing in preferences marks the login reply as handled.
        waitFor(() -> prefs().getString("token", null) != null);
        assertEquals("Ahmed Ali", prefs().getString("user_name", null));
        assertTrue(prefs().getString("user_image", "").endsWith("ahmed.png"));
        assertTrue(prefs().getBoolean("is_verified", false));
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertNotNull(prefs().getString("one_signal_player_id", null));
        // The player id stored on the device must be the one the server recorded for this user.
        assertEquals(prefs().getString("one_signal_player_id", null), server.playerIdOf("ahmed@example.com"));

        // a first login before the push id has arrived goes through, with no id
        prefs().edit().clear().commit();
        Login__Activity fresh = start(Login__Activity.class);
        // The id is removed after the screen has started, so the submit runs with no stored player
        // id.
        prefs().edit().remove("one_signal_player_id").commit();
        login(fresh, "mona@example.com", "secret4");
        waitFor(() -> prefs().getString("token", null) != null);
        assertEquals(MainActivity.class.getName(), nextStarted(fresh).getComponent().getClassName());
        // An empty string, not null, shows the login reached the server carrying no id; null means
        // no login was seen.
        assertEquals("", server.playerIdOf("mona@example.com"));
    }

    @Test
    public void unverifiedUserIsSentToVerification() throws Exception {
        final Login__Activity screen = login("khalid@example.com", "secret3");
        waitFor(() -> prefs().getString("token", null) != null);
        // Defaulting to true means only a stored false can pass, proving the flag was written.
        assertFalse(prefs().getBoolean("is_verified", true));
        Intent next = nextStarted(screen);
        assertEquals(Verification_Activity.class.getName(), next.getComponent().getClassName());
        Verification_Activity waiting = start(Verification_Activity.class, next);
        assertEquals(waiting.getString(R.string.waiting_approval), text(waiting.getWindow().getDecorView(), R.id.verification_message));
    }

    @Test
    public void wrongPasswordToastsTheServersError() throws Exception {
        Login__Activity screen = login("ahmed@example.com", "wrong");
        // The server's own message is shown as it comes.
        waitFor(() -> "These credentials do not match our records.".equals(toast()));
        assertNull(prefs().getString("token", null));
        assertNull(nextStarted(screen));
    }

    @Test
    public void emptyFieldsShowSnackbarAndSendNothing() throws Exception {
        // An empty email must be caught on the device before anything is sent.
        Login__Activity screen = login("", "secret1");
        waitFor(() -> snackbarText(screen.getWindow().getDecorView()) != null);
        assertEquals("Please Fill All Fields", snackbarText(screen.getWindow().getDecorView()));
        assertEquals(View.GONE, screen.findViewById(R.id.Login_Progres).getVisibility());
        // The pause gives a wrongly sent request time to start a screen before nothing-started is
        // checked.
        Thread.sleep(300);
        assertNull(nextStarted(screen));
        // Null means the server never saw a login for this email.
        assertNull(server.playerIdOf("ahmed@example.com"));

        screen.findViewById(R.id.login_forgetpassword).performClick();
        assertEquals(Reset_password.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    private static String snackbarText(View root) {
        TextView text = (TextView) root.findViewById(R.id.snackbar_text);
        // Null while no snackbar has been shown, so the method can serve as a waitFor condition.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void tappedPushesOpenTheirScreens() throws Exception {
        final Login__Activity screen = start(Login__Activity.class);

        // A user-approved push must mark the user verified and open the home screen.
        OneSignal.deliverNotificationOpened(new JSONObject()
                .put("type", "user-approved").put("country", "Saudi Arabia").put("user_id", 3));
        waitFor(() -> prefs().getBoolean("is_verified", false));
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

        OneSignal.deliverNotificationOpened(new JSONObject()
                .put("type", "reservation_approved").put("has_enough_balance", false));
        // Push handling is asynchronous, so the next started intent is polled for.
        Intent orders = waitForStarted(screen);
        assertEquals(Orders.class.getName(), orders.getComponent().getClassName());
        // has_enough_balance false is passed to Orders as the string "no" under has_mony.
        assertEquals("no", orders.getStringExtra("has_mony"));

        OneSignal.deliverNotificationOpened(new JSONObject().put("type", "reservation_added")
                .put("avatar", "http://localhost:8000/images/sara.png").put("username", "Sara Omar")
                .put("country", "Saudi Arabia").put("city", "Jeddah").put("start", "2026-12-20").put("end", "2026-12-22")
                .put("car", "Toyota Camry 2022").put("price", "300").put("user_id", 2).put("reservation_id", 2).put("car_id", 1));
        Intent dialog = waitForStarted(screen);
        assertEquals(Dialog_Activity.class.getName(), dialog.getComponent().getClassName());
        // The numeric reservation_id from the push reaches the dialog as a string extra.
        assertEquals("2", dialog.getStringExtra("reservation_id"));

        Dialog_Activity shown = start(Dialog_Activity.class, dialog);
        String details = text(shown.getWindow().getDecorView(), R.id.dialog_details);
        // The details text is the failure message, so a failing check shows what was rendered.
        assertTrue(details, details.contains("Sara Omar") && details.contains("Toyota Camry 2022")
                && details.contains("2026-12-20") && details.contains("300"));
        assertEquals(shown.getString(R.string.reservation_request), text(shown.getWindow().getDecorView(), R.id.dialog_title));
    }

    private static Intent waitForStarted(Login__Activity screen) throws Exception {
        // A one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        final Intent[] started = new Intent[1];
        // The result is saved in the same call that finds it, because a second nextStarted call
        // would return the following intent instead.
        waitFor(() -> (started[0] = nextStarted(screen)) != null);
        return started[0];
    }
}
