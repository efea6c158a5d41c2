/*
 * Shows a ranked list of users, each row with a rank, a score, a display name and a profile
 * picture. The rank is not read from the data but taken from the row position. Fonts are applied
 * once when each holder is created, and each bind fills in the texts and starts the image load
 * through Glide or falls back to a bundled placeholder.
 */
package com.mivanix.FeaturesZone.UserAccount.Adaptors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_ScoreUser;

import java.util.List;

import yairan.tr3.ir.R;

public class adpProfileUser extends RecyclerView.Adapter<adpProfileUser.viewHolderUser> {

    List<Obj_ScoreUser> lst;
    Context context;

    public adpProfileUser(Context context, List<Obj_ScoreUser> lst) {
        this.context = context;
        this.lst = lst;
    }

    @Override
    public viewHolderUser onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.cell_adp_profile_user, parent, false);
        return new viewHolderUser(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(viewHolderUser holder, int position) {
        // The labels are fixed strings in the code, not taken from resources.
        String label_grade = "رتبه";
        String label_score = "امتیاز";
        String label_username = "نام کاربری";

        // The rank is position + 1, so the order of lst sets the ranks: the first element reads 1
        // and the third reads 3.
        holder.txt_grade.setText(String.format("%s : %s", label_grade, (position + 1)));
        // Each text line follows the pattern "label : value". String.format turns the score and
        // the name into text with %s.
        holder.txt_score.setText(String.format("%s : %s", label_score, lst.get(position).getSum_score()));
        holder.txt_username.setText(String.format("%s : %s", label_username, lst.get(position).getDisplay_name()));

        // A null or blank image URL clears any load still pending on the recycled row and goes
        // straight to the placeholder drawable.
        if (lst.get(position).getProfile_image() != null && !lst.get(position).getProfile_image().trim().equals("")) {
            try {
                Glide.with(context).load(lst.get(position).getProfile_image()).into(holder.img);
            } catch (Exception ex) {
                holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.img_person_comment_70));
            }
        } else {
            Glide.with(context).clear(holder.img);
            holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.img_person_comment_70));
        }
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    public static class viewHolderUser extends RecyclerView.ViewHolder {
        TextView txt_score, txt_username, txt_grade;
        ImageView img;

        public viewHolderUser(View itemView) {
            super(itemView);
            // The font is fetched once per holder and reused on every rebind of that row.
            Typeface typeface = Pref.GetFontApp(itemView.getContext());
            txt_score = itemView.findViewById(R.id.cell_adp_profile_user_score);
            txt_username = itemView.findViewById(R.id.cell_adp_profile_user_username);
            txt_grade = itemView.findViewById(R.id.cell_adp_profile_user_grade);
            img = itemView.findViewById(R.id.img);
            txt_score.setTypeface(typeface);
            txt_username.setTypeface(typeface);
            txt_grade.setTypeface(typeface);
        }
    }
}
