/*
 * Shows one product, either downloaded by id or parsed from JSON passed in, and lets the user put
 * it in the basket. show fills the page and builds one chip row per variation attribute. Each chip
 * tap records the choice in chosen, then matchVariation turns the full set of choices into
 * variationId. refreshPrice, add and refreshCount all read variationId, and refreshCount runs
 * after every basket change and on resume. Favourites live as a JSON array in a preference and are
 * matched by product id.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderItem;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.PBE_ProductsList;
import com.mivanix.FeaturesZone.Product.Adaptors.Adp_Variation;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductAttributes;
import com.mivanix.FeaturesZone.Product.Objects.ObjVProduct;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.Helper.HTMLBuilder;
import com.mivanix.Helper.HelperClass;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yairan.tr3.ir.R;

/**
 * Product page. "ext_call" 1 loads product "ext_id" from the server, 2 shows the product JSON in
 * "ext_product". Pictures, price, attributes; for a variable product one chip row per variation
 * attribute, and the chosen options pick the variation that goes into the basket. Favourite
 * (pref "pref_jsonfav"), comments and related products.
 */
public class ActViewProduct extends AppCompatActivity {
    /**
     * Display-adjusted context from MyDirection.Init(), used across the activity.
     */
    private Context context;
    private Pref pref;
    private App_Setting setting;
    private MyDirection md;
    /**
     * Null until show runs; onResume and toggleFavourite check for this.
     */
    private ObjProduct product;
    /**
     * Maps each variation attribute's name to the JSON of the option tapped for it; matchVariation
     * compares its slug and name.
     */
    private final Map<String, JSONObject> chosen = new HashMap<>();
    /**
     * The attributes that got a chip row, in page order; choices are complete when chosen holds
     * one entry per element.
     */
    private final List<ObjProductAttributes> varAttributes = new ArrayList<>();
    /**
     * Id of the variation matching all choices, or 0 while none does. A simple product keeps 0,
     * and it is passed as the variation to the basket.
     */
    private int variationId = 0;
    private TextView txtAlarm, txtTitle, txtPrice, txtAttributes, btnAdd, btnSub, txtCount, txtCountBuy, btnFav;
    private LinearLayout llImages, llVariations, llRelated;
    private WebView webDes;
    private View scroll, footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        md = new MyDirection(this);
        context = md.Init();
        pref = new Pref(context);
        setting = new App_Setting(context);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && App_Setting.ColorStatusbarIsLight(context))
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.act_view_product);
        getWindow().getDecorView().setLayoutDirection(md.GetLayoutDirection());
        findView();
        // Missing "ext_call" defaults to 1, meaning a server load by "ext_id".
        if (getIntent().getIntExtra("ext_call", 1) == 2) {
            try {
                show(ObjProduct.FromJSON(new JSONObject(getIntent().getStringExtra("ext_product"))));
            } catch (Exception e) {
                // Bad or missing product JSON leaves only the alarm text visible.
                alarm(R.string.no_product_found);
            }
        } else {
            load(getIntent().getStringExtra("ext_id"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up basket changes made on other screens, such as the basket page opened from the
        // bar.
        if (product != null) refreshCount();
    }

    private void findView() {
        int barText = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        for (int id : new int[]{R.id.bar_img_back, R.id.bar_img_fav, R.id.bar_img_buy, R.id.bar_txt_title}) {
            TextView t = findViewById(id);
            t.setTypeface(id == R.id.bar_txt_title ? Pref.GetFontApp(context) : Pref.GetFontAwesome(context));
            t.setTextColor(barText);
        }
        findViewById(R.id.bar_rl_back).setOnClickListener(v -> finish());
        findViewById(R.id.bar_rl_buy).setOnClickListener(v -> new ActionManager(this).goShoppingCard());
        btnFav = findViewById(R.id.bar_img_fav);
        btnFav.setOnClickListener(v -> toggleFavourite());
        txtCountBuy = findViewById(R.id.act_vp_txt_countbuy);
        txtAlarm = findViewById(R.id.act_vp_txtalarm);
        txtTitle = findViewById(R.id.act_vp_txt_title);
        txtPrice = findViewById(R.id.act_vp_txt_price);
        txtAttributes = findViewById(R.id.act_vp_txt_attributes);
        btnAdd = findViewById(R.id.act_vp_btn_add);
        btnSub = findViewById(R.id.act_vp_btn_sub);
        txtCount = findViewById(R.id.act_vp_txt_count);
        TextView txtComments = findViewById(R.id.act_vp_txt_comments);
        for (TextView t : new TextView[]{txtAlarm, txtTitle, txtPrice, txtAttributes, btnAdd, txtCount, txtCountBuy, txtComments})
            t.setTypeface(Pref.GetFontApp(context));
        btnSub.setTypeface(Pref.GetFontAwesome(context));
        btnAdd.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_ADDCARD_BG", "1aac1a")));
        btnAdd.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_ADDCARD_TEXT", "ffffff")));
        llImages = findViewById(R.id.act_vp_ll_images);
        llVariations = findViewById(R.id.act_vp_ll_variations);
        llRelated = findViewById(R.id.act_vp_ll_related);
        webDes = findViewById(R.id.act_vp_webview_des);
        scroll = findViewById(R.id.act_vp_scroll);
        footer = findViewById(R.id.act_vp_ll_footer);
        // Content and the basket footer stay hidden until show has a product, so their buttons
        // cannot act on a null product.
        scroll.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
        btnAdd.setOnClickListener(v -> add());
        btnSub.setOnClickListener(v -> {
            // Removes one unit of the current variation, or of the simple product when variationId
            // is 0.
            new BasketManager(context).subOneUnitBasket(product, variationId);
            refreshCount();
        });
        txtComments.setOnClickListener(v -> new ActionManager(this).goComments(product.getProductId(), product.getTitle(), product.getIndexImg()));
    }

    private void alarm(int text) {
        txtAlarm.setText(text);
        txtAlarm.setVisibility(View.VISIBLE);
    }

    private void load(String id) {
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                List<ObjProduct> list;
                try {
                    list = Parse.getProduct(context, output);
                } catch (Exception e) {
                    list = new ArrayList<>();
                }
                // Only the first product of the reply is shown.
                if (list.isEmpty()) alarm(R.string.no_product_found);
                else show(list.get(0));
            }

            @Override
            public void onError(Exception ex) {
                alarm(R.string.error_on_server);
            }
        });
        fetchData.excute(LinkMaker.getProductSimilar(context, id));
    }

    private void show(ObjProduct p) {
        product = p;
        txtAlarm.setVisibility(View.GONE);
        scroll.setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.bar_txt_title)).setText(p.getTitle());
        txtTitle.setText(p.getTitle());
        // Converts 200dp to pixels; for example, a density of 2.0 gives 400px square images.
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        for (String src : p.getImages()) {
            ImageView img = new ImageView(this);
            img.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(HelperClass.Encode_Url(src)).placeholder(R.drawable.img_broken).into(img);
            llImages.addView(img);
        }
        StringBuilder attributes = new StringBuilder();
        boolean variable = "variable".equals(p.getType());
        for (ObjProductAttributes a : p.getAttributes()) {
            // For a variable product, variation attributes become choice rows and are left out of
            // the text. Other attributes are listed only when visible, one "name: options" line
            // each.
            if (variable && a.Get_AttVariation() == 1) addVariationRow(a);
            else if (a.Get_AttVisible() == 1)
                attributes.append(attributes.length() > 0 ? "\n" : "").append(a.Get_AttName()).append(": ").append(a.Get_AttOptions2());
        }
        txtAttributes.setText(attributes);
        txtAttributes.setVisibility(attributes.length() > 0 ? View.VISIBLE : View.GONE);
        String des = p.getDescription();
        if (des == null || des.trim().isEmpty()) {
            webDes.setVisibility(View.GONE);
        } else {
            // Scripts in the description HTML are not run.
            webDes.getSettings().setJavaScriptEnabled(false);
            webDes.loadDataWithBaseURL("", HTMLBuilder.SetFontHtml(md.GetLayoutDirection(), Pref.GetNameFontApp(context), des, "14"), "text/html", "utf-8", "");
        }
        // Keeps only digits and commas, so "[12, 34]" becomes "12,34" for the id filter of the
        // related list.
        String ids = p.getRelated_ids() == null ? "" : p.getRelated_ids().replaceAll("[^0-9,]", "");
        if (!ids.isEmpty()) {
            ProductFilter f = new ProductFilter();
            f.set_pids(ids);
            llRelated.addView(new PBE_ProductsList(this, getString(R.string.related_products), f));
        }
        refreshFavourite();
        // Also refreshes the basket count, since refreshPrice ends by calling refreshCount.
        refreshPrice();
    }

    private void addVariationRow(ObjProductAttributes a) {
        varAttributes.add(a);
        TextView label = new TextView(this);
        label.setTypeface(Pref.GetFontApp(context));
        label.setText(a.Get_AttName());
        RecyclerView row = new RecyclerView(this);
        row.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Each option is a JSON string; a tap parses it for its slug and name.
        List<String> options = a.Get_AttOptions();
        Adp_Variation adp = new Adp_Variation(context, R.layout.cell_adp_variation, options);
        row.setAdapter(adp);
        row.addOnItemTouchListener(new RecyclerItemClickListener(context, (view, position) -> {
            try {
                JSONObject option = new JSONObject(options.get(position));
                adp.selected = option.getString("slug");
                chosen.put(a.Get_AttName(), option);
            } catch (Exception e) {
                // An option that cannot be parsed ignores the tap and changes nothing.
                return;
            }
            adp.notifyDataSetChanged();
            // Rerun after every tap, so variationId and the price follow the latest choices.
            matchVariation();
        }));
        // The label is added before its row, so each name sits above its chips.
        llVariations.addView(label);
        llVariations.addView(row);
    }

    /** The variation whose options agree with every chosen one (a blank option takes any); 0 until all are chosen. */
    private void matchVariation() {
        variationId = 0;
        // Matching starts only once every variation attribute has a choice; until then variationId
        // stays 0.
        if (chosen.size() == varAttributes.size()) {
            for (ObjVProduct v : product.getVariations()) {
                boolean match = true;
                for (ObjProductAttributes a : varAttributes) {
                    String opt = v.getOption(a.Get_AttName());
                    // A variation may key its option by the attribute's slug instead of its name.
                    if (opt.isEmpty()) opt = v.getOption(a.Get_AttSlug());
                    JSONObject c = chosen.get(a.Get_AttName());
                    // Compares without case against both slug and name. For example, a choice
                    // {slug "red", name "Red"} matches a variation option "RED", while an empty
                    // option matches anything. The first variation that matches wins.
                    if (!opt.isEmpty() && !opt.equalsIgnoreCase(c.optString("slug")) && !opt.equalsIgnoreCase(c.optString("name")))
                        match = false;
                }
                if (match) {
                    variationId = v.getId();
                    break;
                }
            }
        }
        refreshPrice();
    }

    private void refreshPrice() {
        JSONObject pv = setting.price_view;
        String callPrice = setting.GetValue("calltoprice_price", "");
        String unAvailable = pv.optString("out_off_stock", "ناموجود"), offStock = pv.optString("unavailable", "غیر قابل فروش");
        String regularColor = "#" + pref.GetValue("COLOR_PRODUCTCELL_PRICE_TEXT", "1aac1a");
        // With a matched variation the variation's own price is shown in the regular colour;
        // otherwise the product's full price label is drawn.
        if (variationId != 0) {
            ObjVProduct v = product.findVProduct(variationId);
            txtPrice.setTextColor(Color.parseColor(regularColor));
            txtPrice.setText(ObjProduct.getFormatedAmount(ObjProduct.amount(v.getPrice()), context));
        } else {
            product.setHTMLPriceLabel(context, txtPrice, regularColor, "#" + pref.GetValue("COLOR_PRODUCTCELL_OFFPRICE_TEXT", "ff0000"),
                    "#" + pref.GetValue("UNAVAILABLE_PRODUCT_COLOR", "000000"), unAvailable, offStock, getString(R.string.call_for_price),
                    callPrice, pv.optInt("variables", 5));
        }
        // States 0 and 2 keep the button enabled. Its text follows the state: 2 gives call for
        // price, 1 gives unAvailable, -1 gives offStock, and anything else gives add to basket.
        int state = product.getPurchaseState(callPrice);
        btnAdd.setEnabled(state == 0 || state == 2);
        btnAdd.setText(state == 2 ? getString(R.string.call_for_price) : state == 1 ? unAvailable : state == -1 ? offStock : getString(R.string.add_to_basket));
        refreshCount();
    }

    private void add() {
        if ("variable".equals(product.getType())) {
            // While not every choice is made, the toast asks for a selection; with all choices
            // made, the toast says not for sale.
            if (variationId == 0) {
                // all chosen but no variation offered with those options: not for sale
                ToastAlert.makeText(context, getString(chosen.size() < varAttributes.size() ? R.string.select_variation : R.string.is_not_for_sale), Toast.LENGTH_SHORT).show();
                return;
            }
            ObjVProduct v = product.findVProduct(variationId);
            // A variation that is not purchasable is reported as not for sale. One that is
            // purchasable but out of stock is reported as short of quantity.
            if (!v.getPurchaseable() || !v.getinstock()) {
                ToastAlert.makeText(context, getString(v.getPurchaseable() ? R.string.product_quantity_not_enough : R.string.is_not_for_sale), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        new BasketManager(context).addOneUnitBasket(product, variationId);
        refreshCount();
    }

    /** Units of this product (of the chosen variation, for a variable one) in the basket. */
    private void refreshCount() {
        BasketManager basket = new BasketManager(context);
        long count = 0;
        // For a variable product, only basket lines of this product and the matched variation are
        // summed; the count is 0 while no variation matches.
        if ("variable".equals(product.getType())) {
            for (ObjOrderItem item : basket.getOrder().items)
                if (item.product_id == product.getProductId() && item.variation_id == variationId && variationId != 0)
                    count += item.quantity;
        } else {
            count = basket.getBasketCount(product.getProductId());
        }
        txtCount.setText(String.valueOf(count));
        txtCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        btnSub.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // At one unit the button shows a trash icon, since the next tap removes the line.
        btnSub.setText(count == 1 ? R.string.font_awesome_trash : R.string.font_awesome_minus);
        // Counts basket lines, not units. INVISIBLE keeps the badge's space when it is empty.
        int all = basket.getOrder().items.size();
        txtCountBuy.setText(String.valueOf(all));
        txtCountBuy.setVisibility(all > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private JSONArray favourites() {
        try {
            // A missing or corrupt preference reads as an empty list.
            return new JSONArray(pref.GetValue("pref_jsonfav", "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private int favouriteIndex(JSONArray fav) {
        for (int i = 0; i < fav.length(); i++)
            if (fav.optJSONObject(i) != null && fav.optJSONObject(i).optInt("id") == product.getProductId()) return i;
        return -1;
    }

    private void refreshFavourite() {
        btnFav.setText(favouriteIndex(favourites()) >= 0 ? R.string.font_awesome_heart : R.string.fa_heart_o);
    }

    private void toggleFavourite() {
        if (product == null) return;
        JSONArray fav = favourites();
        int i = favouriteIndex(fav);
        try {
            // Removes the product when it is already a favourite, otherwise appends its JSON form.
            if (i >= 0) fav.remove(i);
            else fav.put(ObjProduct.GetProduct(product));
        } catch (Exception e) {
            return;
        }
        pref.SetValue("pref_jsonfav", fav.toString());
        // i still holds the index found before the change, so it tells which message applies.
        ToastAlert.makeText(context, getString(i >= 0 ? R.string.removed_from_fav : R.string.added_to_fav), Toast.LENGTH_SHORT).show();
        refreshFavourite();
    }
}
