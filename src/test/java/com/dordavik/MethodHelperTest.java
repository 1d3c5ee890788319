/*
 * Checks the static MethodHelper utilities, using a started Reset_password screen only as a host
 * activity and context. Covered are the toasts built from Volley error text, digit and padding
 * normalisation of dates, the three-permission storage check, first-result geocoding through the
 * shadowed geocoder, the custom message dialog, layout direction from the stored language, and the
 * GPS prompt. Toasts and button handlers are posted to the main looper, so tests idle it before
 * asserting on their effects.
 */
package com.dordavik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dordavik.Helper_Classes.MethodHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@Config(shadows = AppTest.DeviceGeocoder.class)
public class MethodHelperTest extends AppTest {

    /**
     * Wraps the text as the error's message and idles the main looper so any posted toasts are
     * shown before the caller asserts.
     */
    private static ProgressBar parse(Reset_password screen, String text) {
        ProgressBar progressBar = new ProgressBar(screen);
        MethodHelper.VolleyErrorParsing(new VolleyError(text), screen, progressBar);
        shadowOf(Looper.getMainLooper()).idle();
        return progressBar;
    }

    @Test
    public void volleyErrorsToastEachFieldsFirstMessage() {
        Reset_password screen = start(Reset_password.class);
        // Only the first message per field is toasted, so two fields give two toasts: e1, then p1
        // last.
        ProgressBar progressBar = parse(screen, "{\"errors\":{\"email\":[\"e1\",\"e2\"],\"password\":[\"p1\"]}}");
        assertEquals(View.GONE, progressBar.getVisibility());
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("e1"));
        assertEquals("p1", toast());

        ShadowToast.reset();
        // Text before the JSON is skipped, and a plain string value counts as the field's message.
        parse(screen, "422 {\"errors\":{\"mobile\":\"taken\"}}");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("taken", toast());

        // no errors object: the bar is hidden and the failure told
        ShadowToast.reset();
        // Text with no JSON still hides the bar and shows request_failed.
        assertEquals(View.GONE, parse(screen, "timeout").getVisibility());
        assertEquals(screen.getString(R.string.request_failed), toast());
        // JSON with no errors object is handled the same way, one toast per call, giving two in
        // all.
        assertEquals(View.GONE, parse(screen, "{\"message\":\"Server error\"}").getVisibility());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void arabicDatesBecomeEnglish() {
        // Day and month are padded to two digits, and the separator is kept in the result.
        assertEquals("05/03/2020", MethodHelper.convertArabicDateToEnglish("5/3/2020", "/"));
        // Eastern Arabic digits become ASCII digits, as the expected value shows.
        assertEquals("2020-09-05", MethodHelper.convertArabicDateToEnglish("٢٠٢٠-٠٩-٠٥", "-"));
        // A leading separator yields an empty part, which turns the whole result into "ERROR"; an
        // empty middle part does the same below.
        assertEquals("ERROR", MethodHelper.convertArabicDateToEnglish("-2020-09-05", "-"));
        assertEquals("ERROR", MethodHelper.convertArabicDateToEnglish("2020--09", "-"));
        // The separator is a regex, so a dot must be escaped while the output keeps a plain dot.
        assertEquals("05.03.2020", MethodHelper.convertArabicDateToEnglish("5.3.2020", "\\."));
    }

    @Test
    public void storagePermissionNeedsAllThree() {
        Reset_password screen = start(Reset_password.class);
        // The first call returns false and requests all three permissions together with request
        // code 1.
        assertFalse(MethodHelper.isStoragePermissionGranted(screen));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Location alone is not enough; true comes only once both storage permissions are granted
        // as well.
        assertFalse(MethodHelper.isStoragePermissionGranted(screen));
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(MethodHelper.isStoragePermissionGranted(screen));
    }

    @Test
    public void geocodingGivesTheFirstResultOrNull() {
        Address first = new Address(Locale.US), second = new Address(Locale.US);
        first.setCountryName("Saudi Arabia");
        first.setAddressLine(0, "Olaya Street, Riyadh");
        second.setCountryName("Bahrain");
        second.setAddressLine(0, "Manama");
        // With two answers, both lookups below must read only the first.
        DeviceGeocoder.answer = Arrays.asList(first, second);
        assertEquals("Saudi Arabia", MethodHelper.getCountryName(app(), 24.7, 46.7));
        assertEquals("Olaya Street, Riyadh", MethodHelper.getAddress(app(), 24.7, 46.7));

        // An empty answer list makes both lookups return null rather than fail.
        DeviceGeocoder.answer = new ArrayList<>();
        assertNull(MethodHelper.getCountryName(app(), 0, 0));
        assertNull(MethodHelper.getAddress(app(), 0, 0));
    }

    @Test
    public void customDialogShowsTheMessageAndItsButtonClosesIt() {
        MethodHelper.setCustomDialog(start(Reset_password.class), "Saved");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Saved", ((TextView) dialog.findViewById(R.id.tv_toast_dialog)).getText().toString());
        // The static dialogBTN is the button of the dialog just shown, and clicking it dismisses
        // that dialog.
        MethodHelper.dialogBTN.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void layoutDirectionFollowsTheLanguage() {
        prefs().edit().putString("Language", "ar").commit();
        Reset_password arabic = start(Reset_password.class);
        // With "ar" stored the decor view becomes right-to-left, with "en" left-to-right.
        MethodHelper.forceLanguageAutoSupported(arabic);
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());

        prefs().edit().putString("Language", "en").commit();
        Reset_password english = start(Reset_password.class);
        MethodHelper.forceLanguageAutoSupported(english);
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void gpsPromptOnlyWhenGpsIsOff() {
        Reset_password screen = start(Reset_password.class);
        LocationManager locationManager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MethodHelper.displayPromptForEnablingGPS(screen);
        // With GPS on, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MethodHelper.displayPromptForEnablingGPS(screen);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the system location settings.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(screen).getAction());

        MethodHelper.displayPromptForEnablingGPS(screen);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.select_the_location_manually), toast());
    }
}
