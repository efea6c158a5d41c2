/*
 * Shows a list of variation options, each stored as a JSON string with "name" and "slug", and
 * marks the row whose slug matches the public selected field. The constructor stores the context
 * and both typefaces in static fields and reads two colors from Pref. The nested view holder reads
 * those statics when it is built, so an adapter must exist before any holder is created. Binding
 * parses each entry, shows its label, and swaps the two colors between selected and unselected
 * rows.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import yairan.tr3.ir.R;

public class Adp_Variation extends RecyclerView.Adapter<Adp_Variation.viewholder> {
    private final List<String> lst;
    private final int res;
    private static Context context;
    private static Typeface TF;
    private int color1, color2;


    /**
     * Compared case-insensitively with each row's slug during binding, so a new value shows only
     * on rows bound after it is set.
     */
    public String selected = "-2";



    public static class viewholder extends RecyclerView.ViewHolder {
        final TextView txt, txtIcon;
        final LinearLayout ln;

        /**
         * Every row starts in the selected color scheme; onBindViewHolder then applies the scheme
         * for the row's actual state.
         */
        viewholder(View view) {
            super(view);

            ln = view.findViewById(R.id.cell_adp_variation_ln);
            txt = view.findViewById(R.id.cell_adp_variation_txt);
            txtIcon = view.findViewById(R.id.cell_adp_variation_check_icon);

            txt.setTypeface(TF);
            txtIcon.setTypeface(fontIcon);

            Pref p = new Pref(context);

            // Pref values are hex digits that get a leading '#' before parsing, and so do the
            // defaults; Color.parseColor throws IllegalArgumentException on a value it cannot
            // parse.
            int c1 = Color.parseColor("#" + p.GetValue("COLOR_ADDCARD_BG", "1aac1a"));
            int c2 = Color.parseColor("#" + p.GetValue("COLOR_ADDCARD_TEXT", "ffffff"));

            ln.setBackgroundColor(c1);
            txt.setTextColor(c2);
            txtIcon.setTextColor(c2);


        }
    }

    private static Typeface fontIcon;

    public Adp_Variation(Context c, int res, List<String> l) {
        this.lst = l;

        Adp_Variation.context = c;
        this.res = res;
        Adp_Variation.TF = Pref.GetFontApp(c);

        fontIcon = Pref.GetFontAwesome(c);

        Pref p = new Pref(context);

        color1 = Color.parseColor("#" + p.GetValue("COLOR_ADDCARD_BG", "1aac1a"));
        color2 = Color.parseColor("#" + p.GetValue("COLOR_ADDCARD_TEXT", "ffffff"));

    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(res, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder holder, int position) {
        try {

            JSONObject jo = new JSONObject(lst.get(position));

            String name = jo.getString("name");
            // A blank name or the literal text "null" falls back to the slug, e.g. {"name":"
            // ","slug":"red"} shows "red".
            if (name.trim().equals("") || name.trim().equals("null")) {
                holder.txt.setText(jo.getString("slug"));
            } else {
                holder.txt.setText(name);
            }
            String param = jo.getString("slug");

            // Selected rows get the check icon at full opacity on a color1 background; other rows
            // get the uncheck icon faded to 10% with the two colors swapped.
            if (selected.toUpperCase().equals(param.toUpperCase())) {

                holder.txtIcon.setText(context.getString(R.string.font_awesome_check));
                holder.ln.setBackgroundColor(color1);

                holder.txt.setTextColor(color2);
                holder.txtIcon.setTextColor(color2);

                holder.txtIcon.setAlpha(1f);

            } else {
                holder.txtIcon.setText(context.getString(R.string.font_awesome_uncheck));
                holder.txtIcon.setAlpha(0.1f);
                holder.ln.setBackgroundColor(color2);
                holder.txt.setTextColor(color1);
                holder.txtIcon.setTextColor(color1);
            }

        } catch (JSONException e) {
            // For a malformed entry or a missing key the exception is only printed, so a recycled
            // holder can keep text and colors from an earlier row.
            e.printStackTrace();
        }

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }
}
