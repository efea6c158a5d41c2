/*
 * Caches the views of the type-3 menu cell, whose title is a VerticalTextView, and styles that
 * title once, at creation.
 */
package com.mivanix.FeaturesZone.PageBuilder.Menu.Adp;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.VerticalTextView;

import yairan.tr3.ir.R;

class VHMenu3 extends RecyclerView.ViewHolder {


    final ImageView img_menu;
    final VerticalTextView txt_menu;
    final LinearLayout ll_sep, rl_contianer;

    VHMenu3(@NonNull View itemView) {
        super(itemView);

        // One Pref instance serves this holder's colour lookup.
        Pref pref = new Pref(itemView.getContext());

        img_menu = itemView.findViewById(R.id.cell_menu_item_type3_img);
        txt_menu = itemView.findViewById(R.id.cell_menu_item_type3_txt);
        ll_sep = itemView.findViewById(R.id.cell_menu_item_type3_ll_seprator);
        rl_contianer = itemView.findViewById(R.id.cell_menu_item_type3_rl_container);

        // The colour is prefixed with "#" before parsing; the "000000" fallback applies when no
        // COLOR_MENU_TEXT is stored.
        txt_menu.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_MENU_TEXT", "000000")));
        txt_menu.setTypeface(Pref.GetFontApp(itemView.getContext()), Typeface.NORMAL);

    }
}
