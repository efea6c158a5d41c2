/*
 * Shows a list of strings in a RecyclerView, where each row carries a checkbox or a radio button
 * depending on Fields_Type. Selection state lives in the public Selected list, and each bind
 * checks a row's control when its string appears there. The adapter does not change Selected
 * itself, so callers update it and rebind to show the change.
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

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;

import java.util.ArrayList;
import java.util.List;

import yairan.tr3.ir.R;

public class Adp_dropdown extends RecyclerView.Adapter<Adp_dropdown.viewholder> {

    private final List<String> lst;
    /**
     * Holds the chosen strings, compared by equals. Because it is public and mutable, a change
     * appears only on rows that are bound again.
     */
    public List<String> Selected = new ArrayList<>();
    private final int res;
    /**
     * Only the exact spellings "chack_box" and "radio_button" show a control. Any other value
     * leaves both controls untouched, and null makes the switch throw NullPointerException.
     */
    private final String Fields_Type;
    /**
     * dir and TF are static, so every construction overwrites them for all instances; dir reads the
     * application context, not the activity. The viewholder constructor reads dir and TF from here,
     * and a context that is not a FragmentActivity throws ClassCastException.
     */
    private final FragmentActivity context;
    private static MyDirection dir;
    private static Typeface TF;

    public Adp_dropdown(Context context, int res, List<String> lst, String fieldsType) {
        this.lst = lst;
        this.context = (FragmentActivity) context;
        TF = Pref.GetFontApp(context);
        this.res = res;
        Fields_Type = fieldsType;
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
        // The row container is tagged with the row's string, so a click handler on it can read
        // which entry was tapped.
        holder.Rl_Cell.setTag(lst.get(position));
        holder.txt.setText(lst.get(position));
        switch (Fields_Type) {
            case "chack_box":
                // Visibility is only ever set to VISIBLE, never back to hidden, and the other
                // control is not touched here.
                holder.ch.setVisibility(View.VISIBLE);
                holder.ch.setChecked(CheckSelect(lst.get(position)));
                break;
            case "radio_button":
                holder.rd.setVisibility(View.VISIBLE);
                holder.rd.setChecked(CheckSelect(lst.get(position)));
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // This only delegates to the superclass and adds no behaviour.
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
            // The font and direction come from the static fields, so each holder takes whatever
            // the most recently constructed adapter stored there.
            ch.setTypeface(Adp_dropdown.TF);
            ch.setTextDirection(dir.GetTextDirection());

            rd = view.findViewById(R.id.cell_dropdown_rd);
            rd.setTypeface(Adp_dropdown.TF);
            rd.setTextDirection(dir.GetTextDirection());

            txt = view.findViewById(R.id.txt);
            txt.setTypeface(TF);
            txt.setTextDirection(dir.GetTextDirection());
            Rl_Cell = view.findViewById(R.id.cell_dropdown_rl);

        }
    }

    /**
     * Linear scan with equals, so the cost grows with the size of Selected. With Selected =
     * ["a","b"], CheckSelect("b") returns true and CheckSelect("c") returns false.
     */
    public Boolean CheckSelect(String id) {
        for (String i : Selected) {
            if (i.equals(id)) {
                return true;
            }
        }
        return false;
    }
}
