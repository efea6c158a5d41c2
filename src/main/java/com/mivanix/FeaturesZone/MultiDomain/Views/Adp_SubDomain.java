/*
 * Shows each Obj_SubDomain as a row with its name and an icon that Glide loads from the encoded
 * image URL. The list is used by reference and is never changed here. The font lives in a static
 * field set by the constructor, which the static viewholder reads when each row is inflated.
 */
package com.mivanix.FeaturesZone.MultiDomain.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.MultiDomain.Objects.Obj_SubDomain;

import java.util.List;

import yairan.tr3.ir.R;

public class Adp_SubDomain extends RecyclerView.Adapter<Adp_SubDomain.viewholder> {
    /**
     * The font is static, so each new adapter replaces it for every holder. The static viewholder
     * reads FontApp from here.
     */
    private static Typeface FontApp;
    private final List<Obj_SubDomain> lst;
    private final Context context;

    public Adp_SubDomain(Context context, List<Obj_SubDomain> subDomains) {
        this.lst = subDomains;
        this.context = context;
        FontApp = Pref.GetFontApp(context);

    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.cell_adp_subdomain, parent, false);
        return new viewholder(v);
    }

    @Override
    public void onBindViewHolder(viewholder holder, int position) {
        // Visibility is reset on every bind because a recycled holder may have been hidden by an
        // earlier failure. Only exceptions thrown while starting the Glide request or encoding the
        // URL hide the icon. A failed asynchronous load does not reach this catch.
        holder.img.setVisibility(View.VISIBLE);
        try {
            Glide.with(context).load(LinkMaker.encodeUrl(lst.get(position).GetImg())).into(holder.img);
        } catch (Exception e) {
            holder.img.setVisibility(View.INVISIBLE);
        }
        holder.Title.setText(lst.get(position).GetName());
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public int getItemCount() {
        return lst.size();
    }

    public static class viewholder extends RecyclerView.ViewHolder {
        final TextView Title;
        final ImageView img;

        viewholder(View view) {
            super(view);
            Title = view.findViewById(R.id.cell_adb_subdomain_title);
            img = view.findViewById(R.id.cell_adb_subdomain_img);
            // Reads the static FontApp, which the adapter's constructor sets before any holder can
            // be created.
            Title.setTypeface(FontApp);
        }
    }
}
