/*
 * Holds the name and image views of a post-category cell for AdpPostCategory, which fills them on
 * bind. The constructor only finds the views and gives the name the app font, taken from the
 * view's own context.
 */
package com.mivanix.FeaturesZone.Wordpress.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;

import yairan.tr3.ir.R;

public class VHPostCategory extends RecyclerView.ViewHolder {
    TextView textView_cat;
    ImageView imageView;
    Typeface TF;

    public VHPostCategory(View view) {
        super(view);
        Context ctx = view.getContext();
        TF = Pref.GetFontApp(ctx);
        textView_cat = view.findViewById(R.id.cell_cat_txt_name);
        textView_cat.setTypeface(TF);
        imageView = view.findViewById(R.id.cell_cat_img_cat);
    }
}
