/*
 * Holds the views of the third post-list cell style for AdpPostListPage, with the title in the
 * bold app font. The static onItemClick set on rl opens whichever post the adapter last tagged it
 * with.
 */
package com.mivanix.FeaturesZone.Wordpress.Adaptors;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;

import yairan.tr3.ir.R;

class VHPostListPage3 extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView img;
    public RelativeLayout rl;

    VHPostListPage3(View view) {
        super(view);

        title = view.findViewById(R.id.vh_post_list_page_3_title);
        img = view.findViewById(R.id.vh_post_list_page_3_img);
        rl = view.findViewById(R.id.vh_post_list_page_3_rl);


        title.setTypeface(Pref.GetFontApp(view.getContext()), Typeface.BOLD);
        rl.setOnClickListener(AdpPostListPage.onItemClick);

    }

}
