/*
 * Holds the title, image and clickable layout of the first post-list cell style; AdpPostListPage
 * fills them and tags rl with the post. The shared static onItemClick is attached once here and
 * reads that tag on each tap.
 */
package com.mivanix.FeaturesZone.Wordpress.Adaptors;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;

import yairan.tr3.ir.R;

class VHPostListPage1 extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView img;
    public RelativeLayout rl;

    VHPostListPage1(View view) {
        super(view);

        title = view.findViewById(R.id.vh_post_list_page_1_title);
        img = view.findViewById(R.id.vh_post_list_page_1_img);
        rl = view.findViewById(R.id.vh_post_list_page_1_rl);

        title.setTypeface(Pref.GetFontApp(view.getContext()));

        rl.setOnClickListener(AdpPostListPage.onItemClick);
    }

}
