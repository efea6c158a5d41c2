/*
 * Shows a post's custom fields as coloured label rows in a RecyclerView, and opens a field's value
 * through an ACTION_VIEW intent when that value is a web address. onBindViewHolder stores the raw
 * value as the label's tag and picks the text, and the shared click listener reads that tag back.
 * Holders use the adapter's context and Pref, so the holder class is an inner class.
 */
package com.mivanix.FeaturesZone.Wordpress.Adaptors;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;

import java.util.List;

import yairan.tr3.ir.R;

public class AdpCF extends RecyclerView.Adapter<AdpCF.CFViewHolder> {
    private final Context myContext;
    private final List<ObjPost.CF> lst;
    private final Pref pref;

    public AdpCF(Context context, List<ObjPost.CF> list) {
        myContext = context;
        /* . . . . . Inisial Variable . . . . . */
        pref = new Pref(context);
        /* . . . . . Inisial Adapter . . . . . */
        lst = list;
        Log.i("Place", "RCV AdpCF");

    }

    @Override
    public AdpCF.CFViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i("Place", "RCV onCreateViewHolder");
        View view = LayoutInflater.from(myContext).inflate(R.layout.list_cf, parent, false);

        return new AdpCF.CFViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdpCF.CFViewHolder holder, final int position) {
        Log.i("Place", "RCV onBindViewHolder");

        String ch_url = lst.get(position).value;
        holder.txt_label.setTag(ch_url);
        if (ch_url.startsWith("http://") || ch_url.startsWith("https://")) {
            holder.txt_label.setText(lst.get(position).label);
        } else {
            holder.txt_label.setText(lst.get(position).label + " :\n" + ch_url);
        }
    }


    @Override
    public int getItemCount() {
        Log.i("Place", "RCV getItemCount" + lst.size());
        return lst.size();
    }

    class CFViewHolder extends RecyclerView.ViewHolder {
        final TextView txt_label;

        CFViewHolder(final View view) {
            super(view);
            txt_label = view.findViewById(R.id.list_cf_txt_label);
            // The click field is declared below this class, but as an instance field it is set
            // when the adapter is built, before any holder exists.
            txt_label.setOnClickListener(click);
            /* . . . . . Set Color . . . . . */
            txt_label.setTypeface(Pref.GetFontApp(myContext));
            // The stored hex has no "#", so the default "f5363e" becomes "#f5363e".
            txt_label.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
            txt_label.setTextColor(Color.WHITE);
        }
    }

    private final View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            // This is the same prefix test as at bind time, so taps on rows whose value is shown
            // as text do nothing.
            if (tag.startsWith("http://") || tag.startsWith("https://")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(tag));
                myContext.startActivity(i);
            }
        }
    };
}
