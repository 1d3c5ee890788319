/*
 * Binds a list of Notification_Model rows into a RecyclerView, one item_notification view per row,
 * and sends taps on a row to other screens. onCreateViewHolder inflates the row and builds a
 * ViewHolder that caches its child views and registers itself as the row's click listener.
 * onBindViewHolder then loads a round avatar with Glide and fills the texts and background from
 * the model at that position. The inner ViewHolder reads the adapter's list and context directly,
 * so the list held here must match what the RecyclerView shows.
 */
package com.dordavik.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.dordavik.Dialog_Activity;
import com.dordavik.Models.Notification_Model;
import com.dordavik.Orders;
import com.dordavik.R;

import java.util.List;

public class Notification_Adapter extends RecyclerView.Adapter<Notification_Adapter.ViewHolder> {
    /**
     * Held by reference, not copied. getItemCount, every bind and every click index into it by
     * adapter position.
     */
    List<Notification_Model> mdata_list;
    /**
     * Host context, used by Glide, for resources and the theme, and as the source of each Intent.
     */
    Context mcontext;

    /**
     * Neither argument is checked; a null list fails at the first getItemCount call.
     */
    public Notification_Adapter(Context conx, List<Notification_Model> data) {
        mdata_list = data;
        mcontext = conx;

    }

    @Override
    public Notification_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        int layoutIdForListItem = R.layout.item_notification;

        // false because RecyclerView attaches the row itself, and attaching here too would add it
        // twice. The parent is still passed so the row's layout params are resolved against it.
        boolean shouldAttachToParentImmediately = false;
        View view = inflater.inflate(layoutIdForListItem, parent, shouldAttachToParentImmediately);
        Notification_Adapter.ViewHolder viewHolder = new Notification_Adapter.ViewHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final Notification_Adapter.ViewHolder holder, final int position) {
        // The avatar is loaded as a center-cropped Bitmap, and the listener toggles the row's
        // progress bar around the load.
        String image_url = mdata_list.get(position).getImage();
        Glide.with(mcontext)
                .load(image_url)
                .asBitmap()
                .centerCrop()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // A failed load shows the progress bar instead of hiding it.
                        holder.progressBar.setVisibility(View.VISIBLE);
                        // Returning false lets Glide go on to report the failure to the target as
                        // usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Hidden once the bitmap arrives. Returning false leaves delivery to the
                        // target below, so setResource still runs.
                        holder.progressBar.setVisibility(View.INVISIBLE);
                        return false;
                    }
                })
                .into(new BitmapImageViewTarget(holder.miv_user_image) {
                    // Rather than setting the bitmap as it is, the bitmap is wrapped in a
                    // RoundedBitmapDrawable made circular and anti-aliased, giving a round avatar.
                    @Override
                    protected void setResource(Bitmap resource) {
                        Resources res = mcontext.getResources();
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(res, resource);
                        circularBitmapDrawable.setCircular(true);
                        circularBitmapDrawable.setAntiAlias(true);
                        holder.miv_user_image.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // The duration text is shown as the model already holds it; no date arithmetic happens
        // here.
        holder.notif_duration.setText(mdata_list.get(position).getCreated_at_diff());
        holder.notif_subject.setText(mdata_list.get(position).getSubject());
        holder.notif_body.setText(mdata_list.get(position).getBody());
        // Read state comes from the literal text "null" in read_at. For example, read_at "null"
        // gives grey #efefef for unread, while any other value, such as a timestamp, gives white.
        // Both branches set a colour, so a recycled row never keeps the previous row's background.
        if (!mdata_list.get(position).getRead_at().equals("null")) {
            holder.relat.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.relat.setBackgroundColor(Color.parseColor("#efefef"));

        }

    }

    @Override
    public int getItemCount() {
        return mdata_list.size();
    }

    /**
     * Inner, non-static class, so each holder reaches the adapter's mdata_list and mcontext. The
     * whole row view is the click target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ProgressBar progressBar;
        ImageView miv_user_image;
        TextView notif_subject, notif_body, notif_duration;
        RelativeLayout relat;

        /**
         * Looks up each child view once per inflated row, so later binds do not search the view
         * tree again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            miv_user_image = (ImageView) itemView.findViewById(R.id.notif_photo);
            notif_duration = (TextView) itemView.findViewById(R.id.notif_duration);
            progressBar = (ProgressBar) itemView.findViewById(R.id.notif_progress);
            notif_subject = (TextView) itemView.findViewById(R.id.notif_subject);
            notif_body = (TextView) itemView.findViewById(R.id.notif_body);
            relat = (RelativeLayout) itemView.findViewById(R.id.relat);
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() returns -1 while the row is being removed or rebound; such a
            // tap is ignored.
            int adpterposition = getAdapterPosition();
            if (adpterposition == RecyclerView.NO_POSITION) return;
            // Starts false, so a flag that cannot be read counts as already handled.
            Boolean enabled = false;
            // Any exception while reading the flag is swallowed and enabled stays false, which
            // leads to the snackbar branch.
            try {
                 enabled = mdata_list.get(adpterposition).getEnabled();
            }catch (Exception e){

            }
            if (enabled){
                // Dispatches on the type string. A type that matches none of the five branches
                // does nothing.
                String type = mdata_list.get(adpterposition).getType();
                if (type.equals("reservation_added")){
                    // New reservation: Dialog_Activity gets the requester's avatar, name, country
                    // and city, the from/to values, car and price, plus the user, reservation and
                    // car ids.
                    Intent intent = new Intent(mcontext, Dialog_Activity.class);
                    intent.putExtra("avatar",mdata_list.get(adpterposition).getAvatar());
                    intent.putExtra("username",mdata_list.get(adpterposition).getUsername());
                    intent.putExtra("country",mdata_list.get(adpterposition).getCountry());
                    intent.putExtra("city",mdata_list.get(adpterposition).getCity());
                    intent.putExtra("from",mdata_list.get(adpterposition).getFrom());
                    intent.putExtra("to",mdata_list.get(adpterposition).getTo());
                    intent.putExtra("car",mdata_list.get(adpterposition).getCar());
                    intent.putExtra("price",mdata_list.get(adpterposition).getPrice());
                    intent.putExtra("user_id",mdata_list.get(adpterposition).getUser_id());
                    intent.putExtra("reservation_id",mdata_list.get(adpterposition).getReservation_id());
                    intent.putExtra("car_id",mdata_list.get(adpterposition).getCar_id());
                    v.getContext().startActivity(intent);
                }else if (type.equals("reservation_deleted")){
                    Intent intent = new Intent(mcontext , Dialog_Activity.class);
                    intent.putExtra("reservation_deleted","true");
                    v.getContext().startActivity(intent);
                }else if (type.equals("reservation_approved")){
                    // An approved reservation opens Orders with no extras.
                    Intent intent = new Intent(mcontext , Orders.class);
                    v.getContext().startActivity(intent);
                }else if (type.equals("reservation_ended")){
                    Intent intent = new Intent(mcontext , Dialog_Activity.class);
                    intent.putExtra("reservation_deleted","false");
                    v.getContext().startActivity(intent);
                }else if (type.equals("rate")){
                    // Rating: the "rate" extra is set to the text "true", along with the user and
                    // reservation ids and the profile fields, but no trip, car or price.
                    Intent intent = new Intent(mcontext, Dialog_Activity.class);
                    intent.putExtra("user_id",mdata_list.get(adpterposition).getUser_id());
                    intent.putExtra("reservation_id",mdata_list.get(adpterposition).getReservation_id());
                    intent.putExtra("rate","true");
                    intent.putExtra("avatar",mdata_list.get(adpterposition).getAvatar());
                    intent.putExtra("username",mdata_list.get(adpterposition).getUsername());
                    intent.putExtra("country",mdata_list.get(adpterposition).getCountry());
                    intent.putExtra("city",mdata_list.get(adpterposition).getCity());
                    v.getContext().startActivity(intent);

                }

            }else{
                // A disabled row only shows a short snackbar anchored on the tapped view.
                Snackbar snackbar = Snackbar.make(v,"Action Has been Taken Before",Snackbar.LENGTH_SHORT);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundResource(android.R.color.white);
                // The snackbar's message TextView is found by its id so its text can be recoloured
                // to colorAccent on the white background.
                TextView tv = (TextView)snackBarView.findViewById(R.id.snackbar_text);
                // From API 23 the theme-aware getColor(int, Theme) is used with mcontext's theme;
                // older versions only have getColor(int).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    tv.setTextColor(v.getResources().getColor(R.color.colorAccent, mcontext.getTheme()));
                }else {
                    tv.setTextColor(v.getResources().getColor(R.color.colorAccent));
                }
                snackbar.show();
            }
        }
    }
}
