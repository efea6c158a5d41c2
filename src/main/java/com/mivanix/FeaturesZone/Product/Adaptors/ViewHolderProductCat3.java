/*
 * Holds the views of a third product-category cell, which adds a count text beside the name. The
 * constructor applies the app typeface to the name, count and no-shop-time texts, and sets
 * MyDirection's directions on the name and no-shop-time texts. It colors the main layout, the name
 * and the count from App_Setting.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;

import yairan.tr3.ir.R;

public class ViewHolderProductCat3 extends RecyclerView.ViewHolder {
    final TextView txt;
    final TextView txt_no_shop_time;


    final TextView txtCount;

    final ImageView img;
    final RelativeLayout lnmain;

    ViewHolderProductCat3(View view,Context context) {
        super(view);
        MyDirection myDirection=new MyDirection(context);
        Typeface FontApp = Pref.GetFontApp(context);
        App_Setting setting=new App_Setting(context);
        txt = view.findViewById(R.id.cell_cat_name);
        txtCount = view.findViewById(R.id.cell_cat_txt_count);

        txt.setTypeface(FontApp);
        // The count gets the typeface but no direction setting, so it keeps the direction it
        // inherits from its layout.
        txtCount.setTypeface(FontApp);
        txt.setTextDirection(myDirection.GetTextDirection());
        txt.setLayoutDirection(myDirection.GetLayoutDirection());

        txt_no_shop_time=view.findViewById(R.id.cell_cat_no_shop_time);
        txt_no_shop_time.setTypeface(FontApp);
        txt_no_shop_time.setTextDirection(myDirection.GetTextDirection());
        txt_no_shop_time.setLayoutDirection(myDirection.GetLayoutDirection());

        img = view.findViewById(R.id.cell_cat_img);
        lnmain = view.findViewById(R.id.cell_cat_main);
        lnmain.setBackgroundColor(setting.GetColor("COLOR_CELL_CAT_BG","ffffff"));
        txt.setTextColor(setting.GetColor("COLOR_CELL_CAT_TXT","000000"));

        // The count uses the same text color key and default as the name, so both change together
        // when that setting changes.
        txtCount.setTextColor(setting.GetColor("COLOR_CELL_CAT_TXT","000000"));
    }
}
