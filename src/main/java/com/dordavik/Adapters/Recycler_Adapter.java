/*
 * Binds Car_Model rows into item_recycler_car rows of a RecyclerView and opens a car screen when a
 * row is tapped. Binding loads the car photo with a progress spinner and the owner's photo as a
 * circular bitmap, both through Glide, and then fills the text fields. The door count gets a
 * suffix chosen by the saved app language, and the price gets a currency read from the
 * "user_token" preferences. On a tap, the constructor's context decides the target: inside
 * My_Cars_Activity the car opens for editing with all its fields, and anywhere else it opens for
 * viewing by id.
 */
package com.dordavik.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.dordavik.Edit_car;
import com.dordavik.Helper_Classes.LocaleHelper;
import com.dordavik.Inside_Car_Activity;
import com.dordavik.Models.Car_Model;
import com.dordavik.My_Cars_Activity;
import com.dordavik.R;

import java.util.List;

public class Recycler_Adapter extends RecyclerView.Adapter<Recycler_Adapter.ViewHolder> {
    /**
     * Held by reference; binds and clicks index into it by adapter position.
     */
    List<Car_Model> mdata_list;
    /**
     * Host context; its type alone decides which screen a click opens.
     */
    Context mcontext;
    /**
     * The "user_token" preferences file, opened once in the constructor. Only its "currency" key
     * is read, once on every bind.
     */
    SharedPreferences sharedPreferences;

    public Recycler_Adapter(Context conx, List<Car_Model> data) {
        mdata_list = data;
        mcontext = conx;
        // conx is used immediately here, so it must be non-null.
        sharedPreferences = conx.getSharedPreferences("user_token", Context.MODE_PRIVATE);
    }

    @Override
    public Recycler_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        int layoutIdForListItem = R.layout.item_recycler_car;

        // RecyclerView adds the row to the parent itself, so it is not attached here.
        boolean shouldAttachToParentImmediately = false;
        View view = inflater.inflate(layoutIdForListItem, parent, shouldAttachToParentImmediately);
        ViewHolder viewHolder = new Recycler_Adapter.ViewHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final Recycler_Adapter.ViewHolder holder, int position) {
        String car_image_url = mdata_list.get(position).getCar_image();
        // The image view's context, not mcontext, drives both Glide loads and supplies the
        // resources for the round drawable.
        final Context context = holder.miv_car_image.getContext();
        Glide.with(context)
                .load(car_image_url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // A failed car photo shows the spinner; returning false passes the failure
                        // on to Glide's target.
                        holder.progressBar.setVisibility(View.VISIBLE) ;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Hidden once the photo is ready; returning false still lets Glide set it
                        // into the view.
                        holder.progressBar.setVisibility(View.INVISIBLE);
                        return false;
                    }
                })
                .into(holder.miv_car_image);

        String user_image_url = mdata_list.get(position).getCar_user_image();
        // The owner photo is loaded as a center-cropped Bitmap and, in setResource, wrapped in a
        // circular anti-aliased drawable instead of being set directly. This load has no progress
        // listener.
        Glide.with(context)
                .load(user_image_url)
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(holder.miv_car_user_image) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        Resources res = context.getResources();
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(res, resource);
                        circularBitmapDrawable.setCircular(true);
                        circularBitmapDrawable.setAntiAlias(true);
                        holder.miv_car_user_image.setImageDrawable(circularBitmapDrawable);
                    }
                });
        holder.mtv_car_name.setText(mdata_list.get(position).getCar_name());
        // The city label is filled from getCar_country().
        holder.mtv_city_name.setText(mdata_list.get(position).getCar_country());

        holder.mtv_car_type.setText(mdata_list.get(position).getCar_type());
        holder.mtv_car_model.setText(mdata_list.get(position).getCar_model());
        // Only exactly "en" gets the English suffix, and every other language code gets the Arabic
        // one. For example, 4 doors gives "4 Doors" in English.
        String lang = LocaleHelper.getLanguage(context);
        if (lang.equals("en")) {
            holder.mtv_car_doors.setText(mdata_list.get(position).getCar_doors() + " Doors");
        } else {
            holder.mtv_car_doors.setText(mdata_list.get(position).getCar_doors() + " أبواب");
        }
        holder.mtv_car_greas.setText(mdata_list.get(position).getCar_gears());
        holder.mtv_car_user_name.setText(mdata_list.get(position).getCar_user_name());
        // Country and city are joined by a bare comma; for example, country "A" and city "B" give
        // "A,B".
        holder.car_user_address.setText(mdata_list.get(position).getCar_user_country() + "," + mdata_list.get(position).getCar_user_city());
        // The price, a space, then the saved currency; for example, price 50 with currency "USD"
        // gives "50 USD".
        holder.car_money_day.setText(mdata_list.get(position).getCar_price() + " " + sharedPreferences.getString("currency", ""));

    }

    @Override
    public int getItemCount() {
        // The live list size, so list changes show only after the matching notify call.
        return mdata_list.size();
    }

    /**
     * Inner, non-static class, so clicks read the adapter's list and context directly. The whole
     * row is clickable.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView miv_car_image, miv_car_user_image;
        TextView mtv_car_name, mtv_city_name, mtv_car_type,
                mtv_car_model, mtv_car_doors,
                mtv_car_greas,
                mtv_car_user_name, car_user_address, car_money_day;
        ProgressBar progressBar ;

        /**
         * Finds each child view once per inflated row so later binds reuse them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            miv_car_image = (ImageView) itemView.findViewById(R.id.car_image);
            miv_car_user_image = (ImageView) itemView.findViewById(R.id.item_user_image);
            mtv_car_name = (TextView) itemView.findViewById(R.id.car_name);
            mtv_city_name = (TextView) itemView.findViewById(R.id.item_city);
            mtv_car_type = (TextView) itemView.findViewById(R.id.car_desc);
            mtv_car_model = (TextView) itemView.findViewById(R.id.car_type);
            mtv_car_doors = (TextView) itemView.findViewById(R.id.car_doors);
            mtv_car_greas = (TextView) itemView.findViewById(R.id.car_gear);
            mtv_car_user_name = (TextView) itemView.findViewById(R.id.item_user_name);
            car_user_address = (TextView) itemView.findViewById(R.id.car_user_address);
            car_money_day = (TextView) itemView.findViewById(R.id.item_money);
            progressBar = (ProgressBar)itemView.findViewById(R.id.recycler_prog);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The owner's own list opens Edit_car with every field needed to prefill the form. Any
            // other host opens Inside_Car_Activity with only car_id. A tap during removal, when
            // getAdapterPosition() gives -1, is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The branch depends on the type of the constructor's context, not on the clicked
            // view's context.
            if (mcontext instanceof My_Cars_Activity) {
                int adpterposition = getAdapterPosition();
                int id = mdata_list.get(adpterposition).getCar_id();
                Intent intent = new Intent(mcontext, Edit_car.class);
                intent.putExtra("car_id", id);
                intent.putExtra("city_id", mdata_list.get(adpterposition).getCity_id());
                intent.putExtra("brand_model", mdata_list.get(adpterposition).getBrand_model());
                // Model and type are passed as objects, so putExtra only compiles if their classes
                // are Serializable or Parcelable.
                intent.putExtra("car_model", mdata_list.get(adpterposition).getCar_model_obj());
                intent.putExtra("car_type", mdata_list.get(adpterposition).getType_obj());
                intent.putExtra("car_doors", mdata_list.get(adpterposition).getCar_doors());
                intent.putExtra("car_gears", mdata_list.get(adpterposition).getCar_gears());
                intent.putExtra("car_name", mdata_list.get(adpterposition).getCar_name());
                // Total and allowed kilometres go under the keys "car_total" and "car_cuurent",
                // and the receiving screen must use these exact spellings.
                intent.putExtra("car_total", mdata_list.get(adpterposition).getCar_total_KM());
                intent.putExtra("car_cuurent", mdata_list.get(adpterposition).getCar_allowed_KM());
                intent.putExtra("car_info", mdata_list.get(adpterposition).getCar_description());
                intent.putExtra("car_price", mdata_list.get(adpterposition).getCar_price());
                intent.putExtra("car_from", mdata_list.get(adpterposition).getCar_date_from());
                intent.putExtra("car_to", mdata_list.get(adpterposition).getCar_date_to());
                // Logs the image count at debug level before the list itself is put into the
                // Intent.
                Log.d("sizzzzzes",""+mdata_list.get(adpterposition).getCar_imgs().size());

                intent.putExtra("car_imgs", mdata_list.get(adpterposition).getCar_imgs());
                intent.putExtra("main_img", mdata_list.get(adpterposition).getCar_image());
                // Coordinates go under the keys "lat" and "long".
                intent.putExtra("lat",mdata_list.get(adpterposition).getCar_lat());
                intent.putExtra("long",mdata_list.get(adpterposition).getCar_lng());
                v.getContext().startActivity(intent);

            } else {
                // Viewers get only car_id and nothing else about the car.
                int adpterposition = getAdapterPosition();
                int id = mdata_list.get(adpterposition).getCar_id();
                Intent intent = new Intent(mcontext, Inside_Car_Activity.class);
                intent.putExtra("car_id", id);
                v.getContext().startActivity(intent);

            }

        }
    }
}
