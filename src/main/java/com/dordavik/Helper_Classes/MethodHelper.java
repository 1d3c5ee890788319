/*
 * Static Android helpers shared by the screens. They turn a Volley error's JSON body into toasts,
 * normalise the digits of a date, check and request runtime permissions, and reverse-geocode
 * coordinates. They also show a custom message dialog and a GPS prompt, and set the layout
 * direction from the chosen language. The only state is dialogBTN, which each setCustomDialog call
 * replaces. The permission checks return at once: when they have to ask, they return false and the
 * user's answer arrives later in the activity's permission callback, so false means "not yet"
 * rather than "denied".
 */
package com.dordavik.Helper_Classes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dordavik.R;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MethodHelper {
    /**
     * Button of the dialog most recently built by setCustomDialog. Each call overwrites it, so it
     * only ever refers to the latest dialog, and it keeps that dialog reachable after it closes.
     */
    public static Button dialogBTN;


    /**
     * Reads the JSON object embedded in the error's text and toasts the first message under each
     * known field of its "errors" object. If the text has no JSON, the JSON is invalid, or it has
     * no "errors" object, the outer catch hides the progress bar and toasts that the request
     * failed.
     */
    public static  void VolleyErrorParsing(final VolleyError error, final AppCompatActivity activity, final ProgressBar progressBar) {


        try {
            // The message is searched as plain text for the first "{" and the last "}", whatever
            // exception class and prefix Volley puts in front of it.
            String errorText = error.toString();
            Log.v("erooo", errorText+"");

            // the error body is the JSON object embedded in the error's text
            String body = errorText.substring(errorText.indexOf("{"),errorText.lastIndexOf("}") + 1);

            // Throws when there is no "errors" key or its value is not an object, sending control
            // to the outer catch. A text with no "{" fails one step earlier, because indexOf
            // returns -1 and substring rejects it.
            JSONObject object=new JSONObject(body).getJSONObject("errors");


            // Toasts and view changes must run on the main thread; runOnUiThread runs the block at
            // once if already there, otherwise posts it. Each field gets its own try block, so a
            // field that is missing or not an array is skipped without stopping the rest. For
            // example, errors {"email":["taken"],"phone":["bad"]} queues two long toasts, email
            // first, then phone.
            activity.runOnUiThread(new Runnable() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void run() {



                    try {
                        Log.v("erooo6", object.toString() + "");
                        // The bar is hidden before the field lookup, so it goes away even when
                        // none of the listed fields is present and no toast appears.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, object.getJSONArray("email").get(0).toString(), Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                    }




                    try {
                        Log.v("erooo6", object.toString() + "");
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, object.getJSONArray("name").get(0).toString(), Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                    }


                    try {
                        Log.v("erooo6", object.toString() + "");
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, object.getJSONArray("phone").get(0).toString(), Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                    }





                    try {
                        Log.v("erooo6", object.toString() + "");
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, object.getJSONArray("mobile").get(0).toString(), Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                    }

                    // Also covers "mobile" sent as a plain string rather than an array of
                    // messages; an array fails the cast, so it is not shown twice.
                    try {
                        Log.v("erooo6", object.toString() + "");
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, (String) object.get("mobile"), Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                    }

                    try {
                        Log.v("erooo6", object.toString() + "");
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, object.getJSONArray("password").get(0).toString(), Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                    }





                    try {
                        Log.v("erooo6", object.toString() + "");
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, object.getJSONArray("password_confirmation").get(0).toString(), Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                    }

                    try {
                        Log.v("erooo6", object.toString() + "");
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, object.getJSONArray("image_base64").get(0).toString(), Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                    }


                    try {
                        Log.v("erooo6", object.toString() + "");
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, object.getJSONArray("gender").get(0).toString(), Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                    }

                    try {
                        Log.v("erooo6", object.toString() + "");
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, object.getJSONArray("city_id").get(0).toString(), Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                    }


                    try {
                        Log.v("erooo6", object.toString() + "");
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, object.getJSONArray("class").get(0).toString(), Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                    }




                }
            });

        } catch (Exception e) {
            Log.v("erooo3", "ssssss");
            e.printStackTrace();
            // Only failures before the runnable is posted reach this catch; failures inside the
            // runnable are swallowed per field.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(activity, R.string.request_failed, Toast.LENGTH_LONG).show();
                }
            });
        }

    }


    /**
     * Splits the date on the separator, parses each part as a number and rejoins the parts with
     * ASCII digits, padding one-digit parts. For example, "5/3/2020" with "/" gives "05/03/2020".
     * The separator is used as a regex followed by optional whitespace, so regex characters such
     * as "." must be passed escaped; the parts are rejoined with it unescaped, so "\\." gives
     * "05.03.2020". Returns "ERROR" when any part does not start with a number,
     * including the empty part from a leading or doubled separator.
     */
    public static String convertArabicDateToEnglish(String date, String separator) {

        // The English locale makes "." the decimal point and "," the grouping mark, so a part
        // "1,000" parses as 1000.
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
        // split drops trailing empty strings, so "5/3/" with "/" yields two parts and returns
        // "05/03" rather than "ERROR".
        String parts[] = date.split(separator + "\\s*");
        // Stays the result when any part fails, so output built from earlier parts is thrown away.
        String wished_date = "ERROR";
        try {

            StringBuilder sb = new StringBuilder();
            for (String part : parts) {
                // parse reads the longest leading number and ignores what follows, so "3rd" gives
                // 3. Whole values come back as a Long and others as a Double.
                Number num = nf.parse(part);
                Log.v("Datesayed5", num + "DD" + part);
                // The unescaped separator goes only between parts, never before the first.
                if (sb.length() != 0) {
                    sb.append(separator.replaceAll("\\\\(.)", "$1"));
                }

                // pad single digits with a leading zero
                if (num.toString().length() == 1) {

                    // Only one-character values, 0 to 9, get the zero. "-5" and "2.5" are longer
                    // and are appended as they are, while "007" has already become 7 and comes out
                    // "07".
                    sb.append(0);
                    sb.append(num);
                } else
                    sb.append(num);

            }
            wished_date = sb.toString();

        } catch (ParseException e) {
        }

        return wished_date;

    }public static void  getActivityName(Activity activity) {

        // Logs the activity's simple class name, for example "MainActivity", without its package.
        Log.i("ib_ActivityName: ", activity.getClass().getSimpleName());
    }



    /**
     * True when write storage, read storage and fine location are all granted. Otherwise it asks
     * for all three and returns false. The user's answer arrives later in the
     * activity's permission result callback.
     */
    public static boolean isStoragePermissionGranted(Activity activity) {

        // Runtime permissions exist only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                // All three are requested even if some are already granted. Request code 1 is the
                // code every helper in this class uses.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    public static boolean isReadWritePermissionGranted(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // One of the two being granted is enough here, unlike the storage check above, which
            // needs both plus fine location.
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    || activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    public static boolean isLocationPermissionGranted(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
               ) {
                return true;
            } else {
                // Same request code 1 as the other helpers here.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }




    public static String getCountryName(Context context, double lat, double lon) {

        // Locale.getDefault() makes results come back in the device's language, so the country
        // name may not be in English.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        String countryName = null;

        try {
            // A synchronous lookup that blocks the calling thread until the geocoder answers.
            // Latitude outside -90..90 or longitude outside -180..180 makes it throw
            // IllegalArgumentException, which this method does not catch.
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);

            if (addresses != null && !addresses.isEmpty()) {
                countryName = addresses.get(0).getCountryName();
            }

        } catch (IOException ignored) {
        }

        // Null when the geocoder finds nothing or fails with an IOException.
        return countryName;
    }


    public static String getAddress(Context context, double lat, double lon) {

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        String address = null;
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            // The failure is only logged; the method then returns null like the no-result case.
            e.printStackTrace();

        }

        return address;
    }


    public static boolean isMapPermissionGranted(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Either fine or coarse location is enough to show the map.
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    public static void setCustomDialog(@NonNull Context context, @NonNull String message) {

        final Dialog dialog = new Dialog(context, R.style.ThemeUserDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        // A transparent window background lets only the shape drawn by dialog_layout show, without
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_layout);
        TextView tvDialogMsg = (TextView) dialog.findViewById(R.id.tv_toast_dialog);
        tvDialogMsg.setText(message);
        // Touches outside are ignored, but the back key still cancels, because the dialog stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        // The button comes from the content view set above, and pressing it is the other way to
        // close the dialog.
        dialogBTN = (Button) dialog.findViewById(R.id.button);

        dialogBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

    }


    public static void forceRTLIfSupported(Context context)
    {
        // setLayoutDirection exists only from API 17. The cast needs an Activity context, or it
        // throws ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((Activity)context).getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        }
    }
    public static void forceLTRIfSupported(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((Activity)context).getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        }
    }

    public static void forceLanguageAutoSupported(Context context)
    {

        // Only "en" gives left-to-right; every other language code, for example "ar", gives
        // right-to-left.
        if(LocaleHelper.getLanguage(context).equals("en")){

            forceLTRIfSupported(context);
        }else {
            forceRTLIfSupported(context);

        }
    }





    public static void displayPromptForEnablingGPS(final Activity activity)
    {
        final LocationManager manager = (LocationManager) activity.getSystemService( Context.LOCATION_SERVICE );
        // Only the GPS provider is checked, so network location being on still brings up the
        // prompt.
        boolean statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(!statusOfGPS)
        {
            buildAlertMessageNoGps(activity);
        }

    }


    public static void buildAlertMessageNoGps(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the user has to pick a button; AlertDialog closes itself after either
        // listener runs.
        builder.setMessage(activity.getString(R.string.open_gps_hint))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Opens the system location settings. Nothing here rechecks GPS when the
                        // user comes back.
                        activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                    }
                })
                .setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        Toast.makeText(activity, activity.getString(R.string.select_the_location_manually), Toast.LENGTH_SHORT).show();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }




}
