/*
 * Binds a list of ObjVendor into rows inflated from cell_vendor, showing name, address, rating and
 * picture. Tapping a row asks ActionManager to open that vendor's profile. The app font is loaded
 * once in the constructor and applied by each view holder.
 */
package com.mivanix.FeaturesZone.Dokan.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Dokan.Objects.ObjVendor;
import com.mivanix.FeaturesZone.PageBuilder.ObjMainPage;

import java.util.List;

import yairan.tr3.ir.R;

/** Vendor rows (picture, name, address, rating); a tap opens the vendor's profile. */
public class Adp_Vendor extends RecyclerView.Adapter<Adp_Vendor.viewholder> {
    private final Context context;
    private final List<ObjVendor> lst;
    private final Typeface font;

    public Adp_Vendor(Context context, List<ObjVendor> lst) {
        this.context = context;
        this.lst = lst;
        // Loaded once here and applied by every view holder.
        font = Pref.GetFontApp(context);
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new viewholder(LayoutInflater.from(context).inflate(R.layout.cell_vendor, parent, false));
    }

    @Override
    public void onBindViewHolder(viewholder holder, int position) {
        ObjVendor vendor = lst.get(position);
        holder.name.setText(vendor.getName());
        holder.address.setText(vendor.getAddress());
        holder.rating.setRating(vendor.getRating());
        // The picture field goes through Convert_pic, and Glide is called only when the result is
        // non-empty.
        String pic = ObjMainPage.Convert_pic(context, vendor.getImage());
        if (!pic.isEmpty())
            Glide.with(context).load(pic).into(holder.img);
        // The listener is set again on every bind so a recycled row opens the vendor it now shows.
        holder.itemView.setOnClickListener(v -> new ActionManager(context).goDokanVendorProfile(vendor));
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    /**
     * An inner, non-static class, so it can read the adapter's font.
     */
    public class viewholder extends RecyclerView.ViewHolder {
        final TextView name, address;
        final ImageView img;
        final RatingBar rating;

        viewholder(View view) {
            super(view);
            name = view.findViewById(R.id.cell_vendor_name);
            address = view.findViewById(R.id.cell_vendor_address);
            img = view.findViewById(R.id.cell_vendor_img);
            rating = view.findViewById(R.id.cell_vendor_rating);
            name.setTypeface(font);
            address.setTypeface(font);
        }
    }
}
