/*
 * Shows order_model records as rows with route ends and times, city, status, call and map buttons,
 * and a cancel button when the order allows it. Cancelling sends an authenticated GET to the
 * server's reservations/{id}/cancel path through the shared Volley queue, using the token saved in
 * the "user_token" preferences. While the request runs, a progress bar shows and the window
 * ignores touches; both the success and error handlers undo this. Success shows the server's
 * message and opens Orders. A 422 reply is parsed for an "errors" field, which is shown as a
 * toast.
 */
package com.dordavik.Adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dordavik.Helper_Classes.MySingleton;
import com.dordavik.Models.order_model;
import com.dordavik.Orders;
import com.dordavik.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class order_adapter extends RecyclerView.Adapter<order_adapter.ViewHolder> {
    Context mcontext;
    List<order_model> mdata_list;
    SharedPreferences sharedPreferences;

    public order_adapter(Context conx, List<order_model> data) {
        mdata_list = data;
        mcontext = conx;
        // The "token" entry in this file is read in getHeaders. If it was never stored, the string
        // concatenation sends "Bearer null".
        sharedPreferences = conx.getSharedPreferences("user_token", Context.MODE_PRIVATE);
    }

    /**
     * Returns true when CALL_PHONE is held. On API 23 and up without it, it starts the runtime
     * request with code 1 and returns false, so the user must tap again after granting. The cast
     * to Activity needs an Activity context.
     */
    public boolean isCallPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mcontext.checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("peeeeeeer", "Permission is granted");
                return true;
            } else {

                Log.v("peeeeer", "Permission is revoked");
                ActivityCompat.requestPermissions((Activity) mcontext, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("peeeer", "Permission is granted");
            return true;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutIdForListItem = R.layout.order_item;
        boolean shouldAttachToParentImmediately = false;
        View view = inflater.inflate(layoutIdForListItem, parent, shouldAttachToParentImmediately);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mtv_car_name.setText(mdata_list.get(position).getCar_name());
        // The origin and the start time go on two lines of one view; the destination below does
        // the same with the end time.
        holder.mtv_car_from.setText(mdata_list.get(position).getCar_from() + "\n" + mdata_list.get(position).getStart_time());
        holder.mtv_car_to.setText(mdata_list.get(position).getCar_to() + "\n" + mdata_list.get(position).getEnd_time());
        holder.mtv_car_city.setText(mdata_list.get(position).getCar_city());
        holder.miv_car_find_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Latitude and longitude are joined into a loc: query, so 31.5 and 34.4 give
                // q=loc:31.5,34.4.
                String uri = "http://maps.google.com/maps?q=loc:" + mdata_list.get(position).getCar_latitude() + "," + mdata_list.get(position).getCar_longitude();
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));

                // Pinning the intent to the Maps activity means startActivity throws
                // ActivityNotFoundException on devices without that app.
                intent.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");

                mcontext.startActivity(intent);
            }
        });

        holder.miv_car_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Uri call = Uri.parse("tel:" + mdata_list.get(position).getCar_phone());
                Intent callIntent = new Intent(Intent.ACTION_CALL, call);
                if (ActivityCompat.checkSelfPermission(mcontext,
                        android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    isCallPermissionGranted();
                } else {
                    //You already have permission
                    mcontext.startActivity(callIntent);
                }

            }
        });

        // The call and map buttons are hidden for the "deleted" and "pendding" statuses. A recycled
        // row gets them and its background back.
        if (mdata_list.get(position).getCar_status().equals("deleted")||mdata_list.get(position).getCar_status().equals("pendding")) {
            holder.miv_car_cal.setVisibility(View.INVISIBLE);
            holder.miv_car_find_place.setVisibility(View.INVISIBLE);
        } else {
            holder.miv_car_cal.setVisibility(View.VISIBLE);
            holder.miv_car_find_place.setVisibility(View.VISIBLE);
        }

        if (mdata_list.get(position).getCar_status().equals("deleted")) {

            holder.status.setBackground(ResourcesCompat.getDrawable(mcontext.getResources(), R.drawable.refused_btn, null));

        } else {
            holder.status.setBackground(holder.status_background);
        }

        holder.status.setText(mdata_list.get(position).getCar_status());

        // GONE, unlike INVISIBLE, frees the button's space. Both branches are set because a
        // recycled row may carry the other state.
        if(mdata_list.get(position).isEnable_to_cancel()) {
            holder.cancel_reservation.setVisibility(View.VISIBLE);
        }
        else {
            holder.cancel_reservation.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return mdata_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout miv_car_cal;
        RelativeLayout miv_car_find_place;
        TextView mtv_car_name;
        TextView mtv_car_from;
        TextView mtv_car_to;
        TextView mtv_car_city;
        Button status,cancel_reservation;
        Drawable status_background;
        /**
         * Each row has its own progress bar, so only the tapped row shows loading.
         */
        ProgressBar progressBar;


        public ViewHolder(View itemView) {
            super(itemView);
            miv_car_cal = (RelativeLayout) itemView.findViewById(R.id.order_item_call);
            miv_car_find_place = (RelativeLayout) itemView.findViewById(R.id.order_item_find_place);
            mtv_car_name = (TextView) itemView.findViewById(R.id.order_item_car_name);
            mtv_car_from = (TextView) itemView.findViewById(R.id.car_item_from);
            mtv_car_to = (TextView) itemView.findViewById(R.id.car_item_to);
            mtv_car_city = (TextView) itemView.findViewById(R.id.order_item_city_name);
            status = (Button) itemView.findViewById(R.id.order_item_car_status);
            status_background = status.getBackground();
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_order);
            cancel_reservation = (Button) itemView.findViewById(R.id.cancel_reservation);
            // Set once per holder; getAdapterPosition is read at click time, so the click follows
            // the row's current position rather than the one it was first bound to.
            cancel_reservation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel_reservation(mdata_list.get(getAdapterPosition()).getReserve_id());
                }
            });

        }
        /**
         * Sends the cancel request for one reservation id. It shows this row's progress bar and
         * blocks touches on the whole window. The handlers below hide the bar and clear the flag
         * on both success and failure.
         */
        private void cancel_reservation(String reservation_id) {
            progressBar.setVisibility(View.VISIBLE);
            // block touches while the request is running
            ((Activity)mcontext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The URL is the Domain string resource followed by the path, so an id of "42"
            // requests Domain + "reservations/42/cancel"; there is no request body.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.GET,mcontext.getString(R.string.Domain)+"reservations/"+ reservation_id+"/cancel", null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            progressBar.setVisibility(View.GONE);
                            ((Activity)mcontext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            try {
                                Toast.makeText(mcontext,response.getString("message"),Toast.LENGTH_SHORT).show();
                                // After a successful cancel, a fresh Orders screen is opened
                                // rather than updating this list in place.
                                Intent intent = new Intent(mcontext,Orders.class);
                                mcontext.startActivity(intent);


                            } catch (JSONException e) {
                                e.printStackTrace();

                                ((Activity)mcontext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    ((Activity)mcontext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // Only a lost connection gets a toast here; 422 messages are shown from
                    // parseNetworkError, and other failures only restore the UI.
                    if (error instanceof NoConnectionError) {

                        Toast.makeText(mcontext, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                }
            }) {

                @Override
                protected VolleyError parseNetworkError(VolleyError error) {
                    if(error.networkResponse != null && error.networkResponse.data != null){
                        if(error.networkResponse.statusCode==422){
                            VolleyError parsedError = new VolleyError(new String(error.networkResponse.data));
                            try{
                                String erroor =parsedError.toString();
                                Log.v("erooo",erroor+"");
                                // VolleyError.toString puts the class name before the message.
                                // Cutting from the first "{" to the last "}" keeps just the JSON,
                                // e.g. "com.android.volley.VolleyError: {"errors":"x"}" becomes
                                // {"errors":"x"}.
                                erroor = erroor.substring(erroor.indexOf("{"), erroor.lastIndexOf("}")+1);

                                final JSONObject jsonObject = new JSONObject(erroor);
                                ((Activity)mcontext).runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            Toast.makeText(mcontext, jsonObject.getString("errors"), Toast.LENGTH_LONG).show();
                                        } catch (JSONException e) {
                                            Log.v("erooo2","fffffff");
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch(Exception e){
                                Log.v("erooo3","ssssss");
                                e.printStackTrace();
                            }
                        }
                    }

                    // The original error is returned unchanged, so onErrorResponse still runs and
                    // clears the progress bar and touch block.
                    return error;

                }
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Accept asks the server for a JSON reply, and Authorization carries the
                    // stored token as a Bearer credential.
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Authorization", "Bearer " + sharedPreferences.getString("token",null));
                    return params;
                }
            };
            // The singleton is given the application context, so the queue it keeps does not hold
            // on to this Activity.
            MySingleton.getInstance(mcontext.getApplicationContext()).addToRequestQueue(jsObjRequest);

        }
    }
}
