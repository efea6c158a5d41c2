/*
 * Shows post categories in a RecyclerView as cells with a name and an image loaded by Glide.
 * onCreateViewHolder always builds a VHPostCategory, which applies the app font. onBindViewHolder
 * hands off to onBindVhPostCategory, which casts the holder back to that type to fill it.
 */
package com.mivanix.FeaturesZone.Wordpress.Adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPostCategory;
import com.mivanix.Helper.HelperClass;

import java.util.List;

import yairan.tr3.ir.R;

public class AdpPostCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<ObjPostCategory> lst;
    Context context;

    public AdpPostCategory(List<ObjPostCategory> _lst, Context _context) {
        lst = _lst;
        context = _context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.viewholder_product_cat2, parent, false);
        return new VHPostCategory(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindVhPostCategory(holder, position);
    }

    /**
     * This method is public and takes the generic holder type, so it relies on the holder having
     * been created by onCreateViewHolder. The image address goes through HelperClass.Encode_Url
     * before Glide loads it.
     */
    public void onBindVhPostCategory(RecyclerView.ViewHolder vh, int position) {
        VHPostCategory v = (VHPostCategory) vh;
        v.textView_cat.setText(lst.get(position).getName());
        // An exception while starting the image load is printed, and the cell keeps its name.
        // img_broken shows until the image arrives, and stays when it fails.
        try {
            Glide.with(context)
                    .load(HelperClass.Encode_Url(lst.get(position).getImage()))
                    .placeholder(R.drawable.img_broken)
                    .into(v.imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return lst.size();
    }
}
