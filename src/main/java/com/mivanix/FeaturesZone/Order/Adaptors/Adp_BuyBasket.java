/*
 * Binds each basket ObjOrderItem to a row built from the layout id passed in. Product data is read
 * through the item, and attribute labels come from the product's matching variation. The +/−
 * buttons don't touch lst: they call BasketManager, which rewrites the stored basket and
 * broadcasts the change, so this adapter's list doesn't change by itself.
 */
package com.mivanix.FeaturesZone.Order.Adaptors;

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
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderItem;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;

import org.json.JSONArray;

import java.util.List;

import yairan.tr3.ir.R;

/** Basket rows: image, title, the chosen variation, line price and quantity with +/− (− at one unit takes the item out). */
public class Adp_BuyBasket extends RecyclerView.Adapter<Adp_BuyBasket.Holder> {
    public List<ObjOrderItem> lst;
    private final Context context;
    /**
     * Layout resource for one row; it must contain every cell_buy_basket_* id the Holder looks up.
     */
    private final int res;
    private final Typeface tf, fa;
    private final BasketManager basket;

    public Adp_BuyBasket(Context context, int res, List<ObjOrderItem> lst) {
        this.context = context;
        this.res = res;
        this.lst = lst;
        // Fonts are loaded once here and shared by every holder.
        tf = Pref.GetFontApp(context);
        fa = Pref.GetFontAwesome(context);
        basket = new BasketManager(context);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(res, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        ObjOrderItem item = lst.get(position);
        ObjProduct product = item.getProduct();
        StringBuilder attr = new StringBuilder();
        // Items with variation_id 0 or less have no attributes; a variation's attribute objects
        // supply the "option" labels.
        JSONArray atts = item.variation_id > 0 ? product.findVProduct(item.variation_id).getAttributes() : new JSONArray();
        for (int i = 0; i < atts.length(); i++)
            attr.append(i == 0 ? "" : "، ").append(atts.optJSONObject(i).optString("option"));
        h.title.setText(product.getTitle());
        h.attr.setText(attr);
        // An empty attribute text hides the line instead of leaving a blank gap.
        h.attr.setVisibility(attr.length() == 0 ? View.GONE : View.VISIBLE);
        // Line total is unit price times quantity, e.g. 25000 × 3 = 75000 before formatting.
        h.price.setText(ObjProduct.getFormatedAmount(item.getPrice() * item.quantity, context));
        h.count.setText(String.valueOf(item.quantity));
        if (!product.getIndexImg().isEmpty())
            Glide.with(context).load(product.getIndexImg()).into(h.img);
        // Each tap reads the stored quantity afresh, so two quick taps add two units. − on a
        // single unit removes the item from the stored basket.
        h.add.setOnClickListener(v -> basket.addOneUnitBasket(product, item.variation_id));
        h.sub.setOnClickListener(v -> basket.subOneUnitBasket(product, item.variation_id));
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView img;
        final TextView title, attr, price, count, add, sub;

        Holder(View v) {
            super(v);
            img = v.findViewById(R.id.cell_buy_basket_img);
            title = v.findViewById(R.id.cell_buy_basket_txt_title);
            attr = v.findViewById(R.id.cell_buy_basket_txt_attr);
            price = v.findViewById(R.id.cell_buy_basket_txt_price);
            count = v.findViewById(R.id.cell_buy_basket_txt_count);
            add = v.findViewById(R.id.cell_buy_basket_txt_add);
            sub = v.findViewById(R.id.cell_buy_basket_txt_sub);
            // Typefaces are set once, when the holder is created, not on every bind.
            for (TextView t : new TextView[]{title, attr, price, count}) t.setTypeface(tf);
            for (TextView t : new TextView[]{add, sub}) t.setTypeface(fa);
        }
    }
}
