/*
 * Binds ObjProductCategory items to one of three cell layouts chosen by cellType at construction.
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder recognises the holder
 * by its class to reach its name, no-shop-time and image views. Only the type 3 holder also gets
 * the category's product count.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductCategory;
import com.mivanix.Helper.HelperClass;

import java.util.List;

import yairan.tr3.ir.R;

/** Product category cells in one of three looks (1 image over name, 2 image card, 3 with product count). */
public class Adp_ProductCat extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ObjProductCategory> lst;
    private final int cellType;

    public Adp_ProductCat(Context context, List<ObjProductCategory> lst, int cellType) {
        this.context = context;
        this.lst = lst;
        this.cellType = cellType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's own context rather than the parent's.
        LayoutInflater inf = LayoutInflater.from(context);
        // Only 1 and 3 are matched; 2, and any other value such as 0 or 5, uses the image-card
        // layout.
        switch (cellType) {
            case 1:
                return new ViewHolderProductCat1(inf.inflate(R.layout.viewholder_product_cat1, parent, false), context);
            case 3:
                return new ViewHolderProductCat3(inf.inflate(R.layout.viewholder_product_cat3, parent, false), context);
            default:
                return new ViewHolderProductCat2(inf.inflate(R.layout.viewholder_product_cat2, parent, false), context);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ObjProductCategory c = lst.get(position);
        TextView name, noShopTime;
        ImageView img;
        // Dispatching on the holder's class keeps bind in step with whatever onCreateViewHolder
        // built, whatever cellType says.
        if (holder instanceof ViewHolderProductCat1) {
            ViewHolderProductCat1 h = (ViewHolderProductCat1) holder;
            name = h.txt;
            noShopTime = h.txt_no_shop_time;
            img = h.img;
        } else if (holder instanceof ViewHolderProductCat3) {
            ViewHolderProductCat3 h = (ViewHolderProductCat3) holder;
            name = h.txt;
            noShopTime = h.txt_no_shop_time;
            img = h.img;
            h.txtCount.setText(String.valueOf(c.getCount()));
        } else {
            ViewHolderProductCat2 h = (ViewHolderProductCat2) holder;
            name = h.ProductTitle;
            noShopTime = h.txt_no_shop_time;
            img = h.Img_content;
        }
        name.setText(c.getName());
        // Hidden on every bind, so a recycled cell never carries a visible no-shop-time label
        // over.
        noShopTime.setVisibility(View.GONE);
        // A null or empty image shows the broken-image drawable without a Glide request.
        if (c.getImage() == null || c.getImage().isEmpty()) img.setImageResource(R.drawable.img_broken);
        else Glide.with(context).load(HelperClass.Encode_Url(c.getImage())).placeholder(R.drawable.img_broken).into(img);
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }
}
