/*
 * Caches the views of the type-2 menu cell and styles its title once, at creation.
 */
package com.mivanix.FeaturesZone.PageBuilder.Menu.Adp;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;

import yairan.tr3.ir.R;

class VHMenu2 extends RecyclerView.ViewHolder {
    final ImageView img_menu;
    final TextView txt_menu;
    final LinearLayout ll_sep;
    /**
     * Unlike VHMenu1 and VHMenu3, the container is a RelativeLayout, so the layout's container id
     * must be that type.
     */
    final RelativeLayout rl_contianer;

    VHMenu2(@NonNull View itemView) {
        super(itemView);
        img_menu = itemView.findViewById(R.id.cell_menu_item_type2_img);
        txt_menu = itemView.findViewById(R.id.cell_menu_item_type2_txt);
        ll_sep = itemView.findViewById(R.id.cell_menu_item_type2_ll_seprator);
        rl_contianer = itemView.findViewById(R.id.cell_menu_item_type2_rl_container);

        // The stored COLOR_MENU_TEXT value, or the "000000" fallback, is prefixed with "#" and
        // parsed with Color.parseColor.
        txt_menu.setTextColor(Color.parseColor("#" + new Pref(itemView.getContext()).GetValue("COLOR_MENU_TEXT", "000000")));
        // The font is applied with the NORMAL style, and only when the holder is built, not on
        // each bind.
        txt_menu.setTypeface(Pref.GetFontApp(itemView.getContext()), Typeface.NORMAL);

    }
}
