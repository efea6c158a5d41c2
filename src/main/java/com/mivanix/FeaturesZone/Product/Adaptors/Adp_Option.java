/*
 * Binds one check box per option of a single ObjFilter and turns the user's check and uncheck
 * actions into additions to or removals from the filter's selection list. After each change it
 * calls Ondo with no data, so the owner must read the filter itself to learn the new state. Each
 * bind sets the box from cmp with the listener detached, so only user actions change the
 * selection.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Product.Objects.ObjFilter;
import com.mivanix.FeaturesZone.Product.Objects.Obj_Option;
import com.rey.material.widget.CheckBox;

import java.util.List;

import yairan.tr3.ir.R;

/**
 * Check boxes for one filter's options. Checked state lives in filter.lst_select_item, matched
 * by slug, not in the views.
 */
public class Adp_Option extends RecyclerView.Adapter<Adp_Option.viewholder> {

    /**
     * Static, so each new adapter replaces these for every instance; the static viewholder reads
     * TF and dir from here.
     */
    private static Context context;
    private final List<Obj_Option> lst;
    private final int res;
    private static Typeface TF;
    private static MyDirection dir;
    private final ObjFilter filter;
    private final Ondo ondo;

    public Adp_Option(Context _context, int _res, List<Obj_Option> _obj, ObjFilter _filter, Ondo ondo) {
        this.lst = _obj;
        this.context = _context;
        this.res = _res;
        TF = Pref.GetFontApp(_context);
        this.filter = _filter;
        this.ondo = ondo;
        dir = new MyDirection(context);

    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(res, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(viewholder holder, int position) {
        holder.ch.setTag(position);
        holder.ch.setText(String.valueOf(lst.get(position).Get_Label()));
        // Detaching first stops setChecked on a recycled view from firing the old listener, which
        // would add or remove an option during a plain bind.
        holder.ch.setOnCheckedChangeListener(null);
        holder.ch.setChecked(cmp(position));
        holder.ch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int pos = (int) buttonView.getTag();
                if (!isChecked) {

                    // Finds the first selected entry with the same slug and removes it; matching
                    // by slug rather than object identity also removes options that came from
                    // another list instance.
                    int id = -1;
                    for (Obj_Option obj : filter.lst_select_item) {
                        if (obj.Get_Slug().equals(lst.get(pos).Get_Slug())) {
                            id = filter.lst_select_item.indexOf(obj);
                            break;
                        }
                    }
                    if (id != -1) {
                        filter.lst_select_item.remove(filter.lst_select_item.get(id));
                    }
                } else {
                    // Adds this adapter's own option object to the filter's selection.
                    filter.lst_select_item.add(lst.get(pos));
                }
                // Runs after every change, checked or unchecked.
                ondo.Ondo();
            }
        });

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

        /**
         * Reads the static TF and dir, so an adapter must have been constructed first.
         */
        viewholder(View itemView) {
            super(itemView);
            ch = itemView.findViewById(R.id.cell_option_ch);
            ch.setTypeface(TF);
            ch.setTextDirection(dir.GetTextDirection());
        }
    }


    /**
     * A linear scan that returns true as soon as any selected option shares this row's slug; for
     * example, with red and blue selected, the row for blue is checked.
     */
    private boolean cmp(int pos) {
        for (Obj_Option obj : filter.lst_select_item) {
            if (lst.get(pos).Get_Slug().equals(obj.Get_Slug())) {
                return true;
            }
        }
        return false;
    }
    public interface Ondo {
        void Ondo();
    }

}
