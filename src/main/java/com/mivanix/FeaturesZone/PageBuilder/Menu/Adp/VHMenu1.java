/*
 * Holds the views of the two type-1 menu layouts and applies the app font and the stored menu text
 * colour once, when the holder is created.
 */
package com.mivanix.FeaturesZone.PageBuilder.Menu.Adp;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;

import yairan.tr3.ir.R;

class VHMenu1 extends RecyclerView.ViewHolder {
    final ImageView img_menu;
    final TextView txt_menu;
    /**
     * Both ids must resolve to LinearLayouts in the inflated layout, since findViewById's result
     * is cast to the field type.
     */
    final LinearLayout ll_sep, rl_contianer;

    VHMenu1(@NonNull View itemView) {
        super(itemView);
        txt_menu = itemView.findViewById(R.id.cell_item_txt);
        txt_menu.setTypeface(Pref.GetFontApp(itemView.getContext()));
        // The colour is read once per holder, so a changed COLOR_MENU_TEXT affects only holders
        // created afterwards. The stored value is prefixed with "#" before parsing.
        txt_menu.setTextColor(Color.parseColor("#" + new Pref(itemView.getContext()).GetValue("COLOR_MENU_TEXT", "000000")));

        img_menu = itemView.findViewById(R.id.cell_item_img);
        ll_sep = itemView.findViewById(R.id.menu_ll_seprator);
        rl_contianer = itemView.findViewById(R.id.menu_rl_container);
    }
}
