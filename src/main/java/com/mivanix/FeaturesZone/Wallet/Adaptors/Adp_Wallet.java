/*
 * Binds a list of wallet transactions to rows inflated from a layout resource id given to the
 * constructor. The constructor stores the font, preferences and direction helper in static fields.
 * The static viewholder reads these when it finds and styles its seven text views, so an adapter
 * must be built before any holder is created. onBindViewHolder chooses deposit or withdraw wording
 * and colour from the transaction type, formats the date according to the "calendar" preference,
 * and shows amount and balance rounded to whole numbers with a unit suffix from preferences.
 */
package com.mivanix.FeaturesZone.Wallet.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Objects.ObjOrder_2Remove;
import com.mivanix.FeaturesZone.Wallet.Objects.ObjWalletTransaction;

import java.util.List;

import yairan.tr3.ir.R;

public class Adp_Wallet extends RecyclerView.Adapter<Adp_Wallet.viewholder> {

    /**
     * These fields are static and every constructor call overwrites them, so all instances share
     * the values of the most recently built adapter. dir reads the application context.
     */
    private static MyDirection dir;
    private static Pref pref;
    private static Typeface TF;
    private final Context context;
    private final List<ObjWalletTransaction> lst;
    /**
     * Layout resource id used to inflate every row.
     */
    private final int res;

    public Adp_Wallet(Context context, int res, List<ObjWalletTransaction> lst) {
        this.lst = lst;
        this.res = res;
        this.context = context;
        pref = new Pref(context);
        TF = Pref.GetFontApp(context);
        dir = new MyDirection(context.getApplicationContext());
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the adapter's context, not parent's context.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(res, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(viewholder holder, int position) {

        // Both template strings contain a "#" placeholder. It is replaced with the deposit or
        // withdraw label below.
        String transaction_type = context.getResources().getString(R.string.transaction_type);
        String price = context.getResources().getString(R.string.price_);
        String txt_tran_type, txt_price;
        // Only a type equal to "credit" after trimming counts as a deposit. Any other value is
        // shown as a withdrawal. A null type throws NullPointerException here.
        if (lst.get(position).type.trim().equals("credit")) {
            //  واریز
            txt_tran_type = transaction_type.replace("#", context.getResources().getString(R.string.deposit));
            txt_price = price.replace("#", context.getResources().getString(R.string.deposit));
            // change color
            holder.txt_type.setTextColor(context.getResources().getColor(R.color.color_btn_green));
            holder.txt_date.setTextColor(context.getResources().getColor(R.color.color_btn_green));
            holder.txt_pwallet.setTextColor(context.getResources().getColor(R.color.color_btn_green));
            holder.txt_val_pwallet.setTextColor(context.getResources().getColor(R.color.color_btn_green));
            holder.txt_stock.setTextColor(context.getResources().getColor(R.color.color_btn_green));
            holder.val_stock.setTextColor(context.getResources().getColor(R.color.color_btn_green));
            holder.val_des.setTextColor(context.getResources().getColor(R.color.color_btn_green));
        } else {

            //  برداشت
            txt_tran_type = transaction_type.replace("#", context.getResources().getString(R.string.withdraw));
            txt_price = price.replace("#", context.getResources().getString(R.string.withdraw));
            // change color
            holder.txt_type.setTextColor(context.getResources().getColor(R.color.color_actionbar));
            holder.txt_date.setTextColor(context.getResources().getColor(R.color.color_actionbar));
            holder.txt_pwallet.setTextColor(context.getResources().getColor(R.color.color_actionbar));
            holder.txt_val_pwallet.setTextColor(context.getResources().getColor(R.color.color_actionbar));
            holder.txt_stock.setTextColor(context.getResources().getColor(R.color.color_actionbar));
            holder.val_stock.setTextColor(context.getResources().getColor(R.color.color_actionbar));
            holder.val_des.setTextColor(context.getResources().getColor(R.color.color_actionbar));

        }
        holder.txt_pwallet.setText(txt_price);
        holder.txt_type.setText(txt_tran_type);

        String Jalali_li = pref.GetValue("calendar", "solar");
        if (Jalali_li.equals("")) {
            Jalali_li = pref.GetValue("calendar", "solar");
        }
        // Only the value "solar" selects the short date form. Any other stored value uses the
        // Gregorian formatter.
        if (Jalali_li.equals("solar")) { // تقویم جلالی
            holder.txt_date.setText(String.format("%s", ObjOrder_2Remove.getShortDate(lst.get(position).date)));
        } else { // تقویم میلادی
            holder.txt_date.setText(String.format("%s ", ObjOrder_2Remove.getDate_Gregorain(lst.get(position).date)));
        }
        try {
            // Amount is parsed as a double and rounded to a whole number, so "12500.6" is shown as
            // 12501 followed by the unit. If parsing fails, for example on text or null, the raw
            // value is shown instead.
            holder.txt_val_pwallet.setText(String.format("%s%s", Math.round(Double.valueOf(lst.get(position).amount)), pref.GetValue("DEFAULT_UNIT_APP", " تومان")));
        } catch (Exception ex) {
            holder.txt_val_pwallet.setText(String.format("%s%s", lst.get(position).amount, pref.GetValue("DEFAULT_UNIT_APP", " تومان")));
        }
        try {
            // Balance uses the same rounding and raw-text fallback as amount.
            holder.val_stock.setText(String.format("%s%s", Math.round(Double.valueOf(lst.get(position).balance)), pref.GetValue("DEFAULT_UNIT_APP", " تومان")));
        } catch (Exception ex) {
            holder.val_stock.setText(String.format("%s%s", lst.get(position).balance, pref.GetValue("DEFAULT_UNIT_APP", " تومان")));
        }
        // Puts the description label on its own line, followed by the transaction details.
        holder.val_des.setText(String.format("%s\n%s", context.getResources().getString(R.string.description), lst.get(position).details));
        holder.txt_stock.setText(context.getResources().getString(R.string.wallet_amount));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    /**
     * Declared static, so it cannot reach adapter instance fields. It relies on the static TF and
     * dir set by the latest adapter constructor.
     */
    public static class viewholder extends RecyclerView.ViewHolder {
        final TextView txt_type;
        final TextView txt_date;
        final TextView txt_pwallet;
        final TextView txt_val_pwallet;
        final TextView txt_stock;
        final TextView val_stock;
        final TextView val_des;

        viewholder(View itemView) {
            super(itemView);
            txt_type = itemView.findViewById(R.id.cell_wallet_txt_type);
            txt_type.setTypeface(TF);
            // Every text view gets the same font and text direction, taken from the shared static
            // helpers.
            txt_type.setTextDirection(dir.GetTextDirection());
            txt_date = itemView.findViewById(R.id.cell_wallet_txt_date);
            txt_date.setTypeface(TF);
            txt_date.setTextDirection(dir.GetTextDirection());
            txt_pwallet = itemView.findViewById(R.id.cell_wallet_txt_pwallet);
            txt_pwallet.setTypeface(TF);
            txt_pwallet.setTextDirection(dir.GetTextDirection());
            txt_val_pwallet = itemView.findViewById(R.id.cell_wallet_txt_val_pwallet);
            txt_val_pwallet.setTypeface(TF);
            txt_val_pwallet.setTextDirection(dir.GetTextDirection());
            txt_stock = itemView.findViewById(R.id.cell_wallet_txt_stock);
            txt_stock.setTypeface(TF);
            txt_stock.setTextDirection(dir.GetTextDirection());
            val_stock = itemView.findViewById(R.id.cell_wallet_txt_val_stock);
            val_stock.setTypeface(TF);
            val_stock.setTextDirection(dir.GetTextDirection());
            val_des = itemView.findViewById(R.id.cell_wallet_txt_des);
            val_des.setTypeface(TF);
            val_des.setTextDirection(dir.GetTextDirection());
        }
    }

}
