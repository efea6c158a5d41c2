/*
 * Lists violation reasons as a single choice: a tapped row's text is stored in selected and that
 * row is drawn in red, while all others are black. Selection compares strings, not positions, so
 * rows with the same text are all highlighted together. The initial "-1" matches no row unless a
 * reason is literally "-1". Each tap calls notifyDataSetChanged, so every row is bound again and
 * the previous choice loses its colour.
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
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.DrawableHelper;

import java.util.List;

import yairan.tr3.ir.R;

public class Adp_violation extends RecyclerView.Adapter<Adp_violation.viewholder> {

    List<String> lst;
    public String selected = "-1";
    /**
     * This field is static so the static viewholder class can reach it, and each constructor call
     * replaces it for all instances.
     */
    public static Typeface TF;
    Context ctx;

    public Adp_violation(Context ctx, List<String> list) {
        this.ctx = ctx;
        lst = list;
        TF = Pref.GetFontApp(ctx);
    }

    @NonNull
    @Override
    public Adp_violation.viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(
                R.layout.cell_report_violation, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder holder, int position) {


        holder.title.setText(lst.get(position));

        if (lst.get(position).equals(selected)) {
            holder.img.setImageDrawable(
                    DrawableHelper.withContext(ctx).withColor("#ff0000")
                            .withDrawable(R.drawable.ic_round_circle_24).tint().get());
            holder.title.setTextColor(Color.RED);
        } else {

            holder.img.setImageDrawable(
                    DrawableHelper.withContext(ctx).withColor("#000000")
                            .withDrawable(R.drawable.ic_round_circle_24).tint().get());

            holder.title.setTextColor(Color.BLACK);
        }

        // The click reads the row's position from this tag and looks up its text in lst.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = (int) v.getTag();
                selected = lst.get(i);
                Adp_violation.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }


    public static class viewholder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView img;

        viewholder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.textview);
            // Bold is applied once per holder, since it is the same for every row.
            title.setTypeface(TF, Typeface.BOLD);
            img = itemView.findViewById(R.id.imageview);

        }
    }

}
