/*
 * Lists the lines of an order, one row per Obj_Factor, showing the product name, formatted price
 * and quantity. All three texts take their color from the COLOR_DETAILO_PAYITEM_TEXT preference,
 * which is read when each holder is created and has "#" added in front before parsing.
 * SetStrockRelative is a separate static helper that builds a stroked, rounded rectangle and
 * touches no adapter state.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Objects.ObjOrder_2Remove;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;

import java.util.List;

import yairan.tr3.ir.R;

public class Adp_ItemDetail extends RecyclerView.Adapter<Adp_ItemDetail.viewholder> {
    /**
     * Static, so the latest constructor call sets these for every instance; the static viewholder
     * reads pref and TF from them.
     */
    private static Context context;
    private final List<ObjOrder_2Remove.Obj_Factor> lst;
    private final int res;
    private static Pref pref;
    private static Typeface TF;

    public Adp_ItemDetail(Context _context, int _res, List<ObjOrder_2Remove.Obj_Factor> _obj) {
        this.lst = _obj;
        this.context = _context;
        this.res = _res;
        TF = Pref.GetFontApp(_context);
        pref = new Pref(context);

    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(res, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(viewholder holder, int position) {
        holder.txt_Product.setText(String.valueOf(lst.get(position).get_Name_Product()));
        // The price is formatted through ObjProduct.getFormatedAmount, which also takes the
        // context.
        holder.txt_price.setText(ObjProduct.getFormatedAmount(lst.get(position).get_Price(), context));
        holder.txt_count.setText(String.valueOf(lst.get(position).get_quantity()));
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

        final TextView txt_Product;
        final TextView txt_price;
        final TextView txt_count;

        viewholder(View itemView) {
            super(itemView);
            txt_Product = itemView.findViewById(R.id.cell_item_detail_txt_nameproduct);
            txt_Product.setTypeface(TF);
            // The default "000000" gives #000000. A stored value that is not 6 or 8 hex digits
            // makes Color.parseColor throw IllegalArgumentException while the holder is being
            // created.
            txt_Product.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_DETAILO_PAYITEM_TEXT", "000000")));
            txt_price = itemView.findViewById(R.id.cell_item_detail_txt_price);
            txt_price.setTypeface(TF);
            txt_price.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_DETAILO_PAYITEM_TEXT", "000000")));
            txt_count = itemView.findViewById(R.id.cell_item_detail_txt_count);
            txt_count.setTypeface(TF);
            txt_count.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_DETAILO_PAYITEM_TEXT", "000000")));
        }
    }

    /**
     * Builds a rectangle with corners rounded by _radius px, a _Strock_Width px border in
     * _color_Strock and a fill of _color. For example, (8, 2, Color.BLACK, Color.WHITE) gives a
     * white box with a 2 px black outline.
     */
    public static GradientDrawable SetStrockRelative(int _radius, int _Strock_Width, int _color_Strock, int _color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(_Strock_Width, _color_Strock);
        gradientDrawable.setCornerRadius(_radius);
        gradientDrawable.setColor(_color);
        return gradientDrawable;
    }
}
