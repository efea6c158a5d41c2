/*
 * Holds the views of a second product-category cell layout: a title, a no-shop-time text, an image
 * and a main layout. The constructor sets the app typeface and MyDirection's directions on both
 * texts, then applies the category colors from App_Setting.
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

public class ViewHolderProductCat2 extends RecyclerView.ViewHolder {
    final TextView ProductTitle;
    final TextView txt_no_shop_time;
    final ImageView Img_content;
    final RelativeLayout Rl_Main;


    /**
     * The constructor is package-private, so holders are created from within this package.
     */
    ViewHolderProductCat2(View view,Context context) {
        super(view);
        MyDirection myDirection=new MyDirection(context);
        Typeface FontApp = Pref.GetFontApp(context);
        App_Setting setting=new App_Setting(context);
        ProductTitle = view.findViewById(R.id.cell_cat_txt_name);
        ProductTitle.setTypeface(FontApp);
        ProductTitle.setTextDirection(myDirection.GetTextDirection());
        ProductTitle.setLayoutDirection(myDirection.GetLayoutDirection());

        txt_no_shop_time=view.findViewById(R.id.cell_cat_no_shop_time);
        txt_no_shop_time.setTypeface(FontApp);
        txt_no_shop_time.setTextDirection(myDirection.GetTextDirection());
        txt_no_shop_time.setLayoutDirection(myDirection.GetLayoutDirection());

        Img_content = view.findViewById(R.id.cell_cat_img_cat);
        Rl_Main = view.findViewById(R.id.cell_cat_rlmain);
        // Unlike ViewHolderProductCat1, the background color goes on the title text view itself,
        // so only the title area is tinted; Rl_Main is looked up but not styled here.
        ProductTitle.setBackgroundColor(setting.GetColor("COLOR_CELL_CAT_BG","ffffff"));
        ProductTitle.setTextColor(setting.GetColor("COLOR_CELL_CAT_TXT","000000"));
    }
}
