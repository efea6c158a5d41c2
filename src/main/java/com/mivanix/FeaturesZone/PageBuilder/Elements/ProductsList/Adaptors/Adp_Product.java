/*
 * Binds ObjProduct items to cell_product views for a RecyclerView. The constructor reads, once,
 * the price colours from Pref and the label texts, variable-price mode and call-for-price value
 * from App_Setting's price_view. Each bind then hands all of these to
 * ObjProduct.setHTMLPriceLabel, which picks what the price line shows. Pictures load through
 * Glide, with a broken-image drawable for a missing URL. The typeface is applied when a holder is
 * created, not on each bind.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors;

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
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Views.DlgShowProduct;
import com.mivanix.Helper.HelperClass;

import org.json.JSONObject;

import java.util.List;

import yairan.tr3.ir.R;

/**
 * Product cells: picture, title and price label. A tap opens the product page, a long press the
 * quick view (DlgShowProduct). TYPE1 fills its grid column, TYPE2 is a fixed-width cell for a
 * horizontal row.
 */
public class Adp_Product extends RecyclerView.Adapter<Adp_Product.ViewHolder> {
    /**
     * Chosen once per adapter, so every cell in one list has the same width rule.
     */
    public enum CELL_TYPE {TYPE1, TYPE2}

    private final Context context;
    private final CELL_TYPE type;
    private final List<ObjProduct> items;
    private final Typeface font;
    /**
     * The colours are stored with a leading "#" because setHTMLPriceLabel passes them straight to
     * Color.parseColor; a stored value such as "1aac1a" becomes "#1aac1a".
     */
    private final String regularColor, onSaleColor, unavailableColor, unAvailable, offStock, callPrice;
    /**
     * setHTMLPriceLabel uses this as its variablesMode: 1, 2 and 3 select lowest, highest and
     * "from" lowest, and the default 5 falls through to the lowest-highest range.
     */
    private final int variables;

    public Adp_Product(Context context, CELL_TYPE type, List<ObjProduct> items) {
        this.context = context;
        this.type = type;
        this.items = items;
        font = Pref.GetFontApp(context);
        Pref pref = new Pref(context);
        regularColor = "#" + pref.GetValue("COLOR_PRODUCTCELL_PRICE_TEXT", "1aac1a");
        onSaleColor = "#" + pref.GetValue("COLOR_PRODUCTCELL_OFFPRICE_TEXT", "ff0000");
        unavailableColor = "#" + pref.GetValue("UNAVAILABLE_PRODUCT_COLOR", "000000");
        App_Setting setting = new App_Setting(context);
        JSONObject pv = setting.price_view;
        // unAvailable is the text shown for purchase state 1 (out of stock) and offStock the one
        // for state -1 (not for sale), because of where each is passed in onBindViewHolder.
        unAvailable = pv.optString("out_off_stock", "ناموجود");
        offStock = pv.optString("unavailable", "غیر قابل فروش");
        variables = pv.optInt("variables", 5);
        // A blank value turns the call-for-price state off in getPurchaseState.
        callPrice = setting.GetValue("calltoprice_price", "");
    }

    public List<ObjProduct> getItems() {
        return items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the list's own (Activity) context, which the quick-view dialog needs.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_product, parent, false);
        if (type == CELL_TYPE.TYPE2)
            v.getLayoutParams().width = (int) (150 * parent.getResources().getDisplayMetrics().density);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int position) {
        ObjProduct p = items.get(position);
        h.title.setText(p.getTitle());
        p.setHTMLPriceLabel(context, h.price, regularColor, onSaleColor, unavailableColor, unAvailable, offStock,
                "تماس بگیرید", callPrice, variables);
        String img = p.getIndexImg();
        // A null or empty URL shows the broken-image drawable directly, without starting a Glide
        // request.
        if (img == null || img.isEmpty()) h.img.setImageResource(R.drawable.img_broken);
        else Glide.with(context).load(HelperClass.Encode_Url(img)).placeholder(R.drawable.img_broken).into(h.img);
        // The view's own context is used, so ActionManager and the dialog get the list's host
        // context instead of the one stored in the adapter.
        h.itemView.setOnClickListener(v -> new ActionManager(v.getContext()).goProductPageWithObject(p));
        h.itemView.setOnLongClickListener(v -> {
            new DlgShowProduct(v.getContext(), p).show();
            // Returning true consumes the long press, so the click handler does not also open the
            // product page.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img;
        final TextView title, price;

        ViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.cell_product_img);
            title = v.findViewById(R.id.cell_product_txt_title);
            price = v.findViewById(R.id.cell_product_txt_price);
            title.setTypeface(font);
            price.setTypeface(font);
        }
    }
}
