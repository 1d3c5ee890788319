/*
 * Shows a list of order_model records as RecyclerView rows with car name, user name, route ends,
 * city and status, plus a call button that dials the order's phone. onCreateViewHolder inflates
 * item_incomes_orders, and the ViewHolder looks up its views once. It also keeps the status
 * button's original background so a recycled row can get it back. onBindViewHolder reads each
 * field from the shared list by position. The call button checks CALL_PHONE first and, if the
 * permission is missing, only asks for it.
 */
package com.dordavik.Adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavik.Models.order_model;
import com.dordavik.R;

import java.util.List;

public class incomes_order_Adapter extends RecyclerView.Adapter<incomes_order_Adapter.ViewHolder> {
    Context mcontext;
    List<order_model> mdata_list;

    public incomes_order_Adapter(Context conx, List<order_model> data) {
        mdata_list = data;
        mcontext = conx;
    }

    /**
     * Returns true when CALL_PHONE is held. On API 23 and up without the permission, it starts the
     * runtime request with request code 1 and returns false, so the user has to tap again after
     * granting. Below API 23 it returns true without checking. The cast to Activity means the
     * adapter must be built with an Activity context, or this throws ClassCastException.
     */
    public  boolean isCallPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mcontext.checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("peeeeeeer","Permission is granted");
                return true;
            } else {

                Log.v("peeeeer","Permission is revoked");
                ActivityCompat.requestPermissions((Activity) mcontext, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("peeeer","Permission is granted");
            return true;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutIdForListItem = R.layout.item_incomes_orders;
        // With false, RecyclerView attaches the view itself later, while parent still supplies the
        // layout params for the inflated root.
        boolean shouldAttachToParentImmediately = false;
        View view = inflater.inflate(layoutIdForListItem, parent, shouldAttachToParentImmediately);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mtv_car_name.setText(mdata_list.get(position).getCar_name());
        holder.order_item_user_name.setText(mdata_list.get(position).getUser_name());

        holder.mtv_car_from.setText(mdata_list.get(position).getCar_from());
        holder.mtv_car_to.setText(mdata_list.get(position).getCar_to());
        holder.mtv_car_city.setText(mdata_list.get(position).getCar_city());
        // The listener is set again on every bind so that it captures this bind's position and
        // phone.
        holder.miv_car_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The number is appended as it is, so a phone of "12345" gives the URI tel:12345.
                Uri call = Uri.parse("tel:" + mdata_list.get(position).getCar_phone());
                Intent callIntent = new Intent(Intent.ACTION_CALL, call);
                if (ActivityCompat.checkSelfPermission(mcontext,
                        android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    // When the permission is missing, no call is placed; the tap only triggers the
                    // permission request.
                    isCallPermissionGranted();
                } else {
                    //You already have permission
                    mcontext.startActivity(callIntent);
                }

            }
        });

        // Status strings are matched exactly as the model holds them, including "pendding". A null
        // status throws here. A recycled row gets its call button and background back.
        if (mdata_list.get(position).getCar_status().equals("deleted")||mdata_list.get(position).getCar_status().equals("pendding")) {
            holder.miv_car_cal.setVisibility(View.INVISIBLE);
        } else {
            holder.miv_car_cal.setVisibility(View.VISIBLE);
        }

        if (mdata_list.get(position).getCar_status().equals("deleted")) {

            // Only "deleted" gets the refused_btn drawable. Every other status uses the cached
            // default, so a recycled deleted row does not keep the red background.
            holder.status.setBackground(ResourcesCompat.getDrawable(mcontext.getResources(), R.drawable.refused_btn, null));

        } else {
            holder.status.setBackground(holder.status_background);
        }

        holder.status.setText(mdata_list.get(position).getCar_status());

    }


    @Override
    public int getItemCount() {
        return mdata_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        RelativeLayout miv_car_cal;
        TextView mtv_car_name;
        TextView mtv_car_from;
        TextView mtv_car_to;
        TextView mtv_car_city;
        Button status;
        /**
         * Read in the constructor before any bind changes the background, so it always holds the
         * layout's own drawable.
         */
        Drawable status_background;
        TextView order_item_user_name;

        public ViewHolder(View itemView) {
            super(itemView);
            miv_car_cal = (RelativeLayout) itemView.findViewById(R.id.order_item_call);
            mtv_car_name = (TextView) itemView.findViewById(R.id.order_item_car_name);
            mtv_car_from = (TextView) itemView.findViewById(R.id.car_item_from);
            mtv_car_to = (TextView) itemView.findViewById(R.id.car_item_to);
            mtv_car_city = (TextView) itemView.findViewById(R.id.order_item_city_name);
            order_item_user_name = (TextView) itemView.findViewById(R.id.order_item_user_name);


            status = (Button) itemView.findViewById(R.id.order_item_car_status);
            status_background = status.getBackground();
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            getAdapterPosition();
        }
    }
}
