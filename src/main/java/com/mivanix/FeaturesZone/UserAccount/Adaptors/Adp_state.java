/*
 * Shows a single-choice list of State objects in a RecyclerView. Each row displays the state's
 * Get_Name and checks its radio button when that name equals selecte_Name, and the checkbox is
 * always hidden. Selection is matched by name, not by position.
 */
package com.mivanix.FeaturesZone.UserAccount.Adaptors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.DB.State;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;

import java.util.List;

import yairan.tr3.ir.R;

public class Adp_state extends RecyclerView.Adapter<Adp_state.viewholder> {

    private final List<State> lst;
    /**
     * The constructor overwrites the initial "-1". If null is passed in, bind throws
     * NullPointerException on equals.
     */
    public String selecte_Name = "-1";
    public int sel_pos = -1;
    private final int res;
    private final FragmentActivity context;
    private static MyDirection dir;
    private static Typeface TF;

    public Adp_state(Context context, int res, List<State> lst, String selected_StateName) {
        this.lst = lst;
        // The static dir and TF are shared by every instance, and the latest construction wins;
        // the context must be a FragmentActivity or the cast throws.
        this.context = (FragmentActivity) context;
        TF = Pref.GetFontApp(context);
        this.res = res;
        selecte_Name = selected_StateName;
        dir = new MyDirection(context.getApplicationContext());
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(res, parent, false);
        return new viewholder(view);
    }

    @SuppressLint({"NewApi", "SetTextI18n"})
    @Override
    public void onBindViewHolder(viewholder holder, int position) {
        // The tag holds the whole State object, not just its name.
        holder.Rl_Cell.setTag(lst.get(position));
        holder.txt.setText(lst.get(position).Get_Name());
        // Because the match is by name, two states with the same name would both show as checked.
        holder.rd.setChecked(selecte_Name.equals(lst.get(position).Get_Name()));
        // Both visibilities are set on every bind, so a recycled row always shows the radio button
        // and never the checkbox.
        holder.ch.setVisibility(View.GONE);
        holder.rd.setVisibility(View.VISIBLE);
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

        final CheckBox ch;
        final RadioButton rd;
        final TextView txt;
        final RelativeLayout Rl_Cell;

        viewholder(View view) {
            super(view);
            ch = view.findViewById(R.id.cell_dropdown_ch);
            ch.setTypeface(Adp_state.TF);
            ch.setTextDirection(dir.GetTextDirection());

            // Font and direction are applied once, when the holder is created, from the static
            // fields the latest adapter set.
            rd = view.findViewById(R.id.cell_dropdown_rd);
            rd.setTypeface(Adp_state.TF);
            rd.setTextDirection(dir.GetTextDirection());

            txt = view.findViewById(R.id.txt);
            txt.setTypeface(TF);
            txt.setTextDirection(dir.GetTextDirection());
            Rl_Cell = view.findViewById(R.id.cell_dropdown_rl);
        }
    }
}
