/*
 * Holds the views of one product-category cell: a name text, a no-shop-time text, an image and the
 * main layout. The constructor applies the app typeface and MyDirection's text and layout
 * direction to both texts. It then colors the main layout background and the name text from
 * App_Setting.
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

public class ViewHolderProductCat1 extends RecyclerView.ViewHolder {
    final TextView txt;
    final TextView txt_no_shop_time;


    final ImageView img;
    final RelativeLayout lnmain;

    ViewHolderProductCat1(View view,Context context) {
        super(view);
        MyDirection myDirection=new MyDirection(context);
        Typeface FontApp = Pref.GetFontApp(context);
        App_Setting setting=new App_Setting(context);
        txt = view.findViewById(R.id.cell_cat_name);
        txt.setTypeface(FontApp);
        txt.setTextDirection(myDirection.GetTextDirection());
        txt.setLayoutDirection(myDirection.GetLayoutDirection());

        txt_no_shop_time=view.findViewById(R.id.cell_cat_no_shop_time);
        txt_no_shop_time.setTypeface(FontApp);
        txt_no_shop_time.setTextDirection(myDirection.GetTextDirection());
        txt_no_shop_time.setLayoutDirection(myDirection.GetLayoutDirection());

        img = view.findViewById(R.id.cell_cat_img);
        lnmain = view.findViewById(R.id.cell_cat_main);
        // GetColor takes a setting key and a hex default written without '#'. Only the name text
        // gets the configured text color; the no-shop-time text is not colored here.
        lnmain.setBackgroundColor(setting.GetColor("COLOR_CELL_CAT_BG","ffffff"));
        txt.setTextColor(setting.GetColor("COLOR_CELL_CAT_TXT","000000"));
    }
}
