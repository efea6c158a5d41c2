/*
 * Shows posts as cards with a picture and a coloured title strip, and hands taps to a listener the
 * caller supplies. onBindViewHolder loads the picture with Glide, sets the title and tags the card
 * with its ObjPost, so the listener can tell which post was tapped. The context, Pref, MyDirection
 * and font are static fields that each constructor rewrites, because the static viewholder class
 * reads them when a holder is created. All instances therefore share the values of the most
 * recently built adapter.
 */
package com.mivanix.FeaturesZone.Wordpress.Adaptors;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;
import com.mivanix.Helper.HelperClass;

import java.util.List;

import yairan.tr3.ir.R;

public class AdpPost_one extends RecyclerView.Adapter<AdpPost_one.viewholder> {
    private static Context context;
    private final List<ObjPost> lst;
    private static MyDirection dir;
    private static Typeface FontApp;
    private static Pref pref;
    private View.OnClickListener listener;

    /**
     * This constructor leaves listener null, so bound cards get a null click listener and no tap
     * handling.
     */
    public AdpPost_one(Context ctx, List<ObjPost> lst) {
        this.lst = lst;
        context = ctx;
        pref = new Pref(ctx);
        dir = new MyDirection(ctx);
        FontApp = Pref.GetFontApp(ctx);
    }

    public AdpPost_one(Context ctx, List<ObjPost> lst, View.OnClickListener listener) {
        this.lst = lst;
        context = ctx;
        pref = new Pref(ctx);
        dir = new MyDirection(ctx);
        FontApp = Pref.GetFontApp(ctx);
        this.listener = listener;

    }

    @NonNull
    @Override
    public AdpPost_one.viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_post_one, parent, false);
        return new AdpPost_one.viewholder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder holder, int position) {
        String path = lst.get(position).getPost_pic();

        // Visibility is reset every time because a recycled holder may still be GONE from an
        // earlier failed load in the catch below.
        holder.img_content.setVisibility(View.VISIBLE);
        try {
            Glide.with(context)
                    .load(HelperClass.Encode_Url(path))
                    .into(holder.img_content);
        } catch (Exception ex) {
            holder.img_content.setVisibility(View.GONE);
        }
        holder.PostTitle.setText(lst.get(position).getPost_title());

        holder.background.setTag(lst.get(position));
        holder.background.setOnClickListener(listener);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    public static class viewholder extends RecyclerView.ViewHolder {
        final ImageView img_content;
        final TextView PostTitle;
        final CardView background;

        viewholder(View itemView) {
            super(itemView);
            PostTitle = itemView.findViewById(R.id.list_post_one_title);
            PostTitle.setTextDirection(dir.GetTextDirection());
            img_content = itemView.findViewById(R.id.list_post_one_img);
            background = itemView.findViewById(R.id.background_list_post_one);
            /* . . . . . Set Color . . . . . */
            background.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_BLOG_SELLOL_BG", "ffffff")));
            // "#AA" puts alpha 0xAA, which is 170 of 255, in front of the stored six-digit colour.
            // The default becomes "#AA820002", a title background about two-thirds opaque.
            PostTitle.setBackgroundColor(Color.parseColor("#AA" + pref.GetValue("COLOR_BLOG_HEADER_BG", "820002")));
            PostTitle.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BLOG_HEADER_TXT", "f7f7f7")));
            PostTitle.setTypeface(FontApp);
        }
    }
}
