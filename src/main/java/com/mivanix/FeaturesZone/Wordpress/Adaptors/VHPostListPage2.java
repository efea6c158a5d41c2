/*
 * Holds the views of the second post-list cell style, whose title uses the stored action-bar
 * colours and whose clickable layout spans the parent's width. AdpPostListPage fills and tags
 * these views, and taps go to its static onItemClick.
 */
package com.mivanix.FeaturesZone.Wordpress.Adaptors;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;

import yairan.tr3.ir.R;

class VHPostListPage2 extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView img;
    public RelativeLayout rl;

    VHPostListPage2(View view) {
        super(view);
        Context ctx = view.getContext();
        final Pref pref = new Pref(ctx);

        title = view.findViewById(R.id.vh_post_list_page_2_title);
        img = view.findViewById(R.id.vh_post_list_page_2_img);
        rl = view.findViewById(R.id.vh_post_list_page_2_rl);

        title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        title.setTypeface(Pref.GetFontApp(view.getContext()));
        title.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        // getBackground returns the colour drawable set on the line above, and an alpha of 230 of
        // 255 leaves it about 90% opaque.
        title.getBackground().setAlpha(230);

        rl.setOnClickListener(AdpPostListPage.onItemClick);

        // The width is overwritten with MATCH_PARENT, replacing whatever width the layout gave rl.
        ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rl.setLayoutParams(layoutParams);

    }

}
