/*
 * Shows the shopping basket: the stored order items, their count, the payable total, the price
 * before discount and the discount, plus a list of problems that blocks checkout. onCreate sets up
 * the locale context, preferences and window colours, and registers a receiver for
 * BasketManager.ACTION_CHANGED. It then runs FindView, Listener and Prepare in that order. The
 * first load and every change broadcast go through refreshBasket, which reloads items from a new
 * BasketManager, updates views and the adapter, and then runs checkOrderErrors. The visibility of
 * txtErrors, set by that check, decides whether the finish button goes on to checkout.
 */
package com.mivanix.FeaturesZone.Order.Views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.CircularTextView;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Adaptors.Adp_BuyBasket;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Helper.OrderTimeSchulding;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderItem;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjVProduct;

import java.util.ArrayList;
import java.util.List;

import yairan.tr3.ir.R;

public class ActBasket extends AppCompatActivity {

    /**
     * Supplies the locale-based context and the layout and text directions applied to the window
     * and to the text views in FindView.
     */
    private MyDirection dir;

    private TextView txt_sod_price_title, txt_sod_price;
    private TextView txt_empty;
    private TextView txt_empty_ic;
    private TextView txt_count_kala;
    private TextView txt_sum_price;
    private TextView txt_before_off_price;
    private TextView txt_foter_sum_price;
    private ShimmerRecyclerView LstView;
    private LinearLayout img_back;
    private SubmitButton btn_buyfinish;
    private LinearLayout rl_Total;
    private RelativeLayout rl_foter;
    private CircularTextView txt_countbuy;
    private Pref pref;
    /**
     * Holds this activity; it registers and unregisters the receiver and is passed to the adapter
     * and to the amount formatting.
     */
    private Activity context;
    private App_Setting app_setting;
    private TextView txtErrors;

    /**
     * Starts empty and is handed to the adapter in Prepare; refreshBasket later replaces this
     * reference with BasketManager's item list.
     */
    private List<ObjOrderItem> lstFaktors = new ArrayList<>();
    Adp_BuyBasket adp;
    /**
     * Latest payable total written by refreshBasket; checkOrderErrors compares it with the minimum
     * order amount, and it stays 0 until the first refresh.
     */
    double sumPrice = 0;
    /**
     * Runs refreshBasket on every ACTION_CHANGED broadcast while the registration made in onCreate
     * is active.
     */
    BroadcastReceiver brcRefreshBasket = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBasket();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = new MyDirection(this);
        Context localeBaseContext = dir.Init();
        pref = new Pref(localeBaseContext);
        context = this;
        // Settings are parsed from the JSON string stored under pref_jsonsetting, with an empty
        // string when nothing is stored; the finish button reads BUY_WITH_LOGIN from them.
        app_setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));
        setContentView(R.layout.act_basket);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Colour preferences hold hex digits without the leading '#', so it is prepended;
        // Color.parseColor throws IllegalArgumentException if the stored text is not a valid
        // colour.
        window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light-status-bar flag exists only from API 23, so older devices keep the default
            // icon colour.
            if (App_Setting.ColorStatusbarIsLight(getBaseContext())) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // The receiver-export flag argument exists from API 33; RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering this action to the receiver.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(brcRefreshBasket, new IntentFilter(BasketManager.ACTION_CHANGED), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(brcRefreshBasket, new IntentFilter(BasketManager.ACTION_CHANGED));
        }

        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());

        // FindView must run first because Listener and Prepare use the view fields it assigns.
        FindView();
        Listener();
        Prepare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stops calling refreshBasket on
        // this destroyed activity.
        context.unregisterReceiver(brcRefreshBasket);
    }

    /**
     * The adapter is created and attached before any refreshBasket call, because refreshBasket
     * writes adp.lst. An empty basket is shown at once. Otherwise the product data is refreshed
     * first; if that fails, the stored data is shown.
     */
    private void Prepare() {

        adp = new Adp_BuyBasket(context, R.layout.cell_buy_basket, lstFaktors);
        LstView.setAdapter(adp);

        BasketManager basketManager = new BasketManager(this);

        if(basketManager.getOrder().items.size() == 0) {
            refreshBasket();
        } else {

            // Both outcomes call refreshBasket, so the list is drawn whether or not the product
            // refresh succeeds; only the data the checks read differs.
            basketManager.refreshBasketProducts(new BasketManager.CallBack() {

                @Override
                public void onError() {
                    refreshBasket();
                }

                @Override
                public void onDone(String message) {

                    refreshBasket();
                }
            });
        }
    }

    private void Listener() {

        // Routed through onBackPressed so the tab-host rule below also applies to this button.
        img_back.setOnClickListener(v -> onBackPressed());

        btn_buyfinish.setOnClickListener(v -> {
            // The button is reset at the start of every click, so the early return below still
            // leaves it reset.
            btn_buyfinish.reset();

            // A visible error text means checkOrderErrors found problems, so checkout is refused
            // and the listed problems stay on screen.
            if(txtErrors.getVisibility() == View.VISIBLE) {
                return;
            }

            // Login is required only when BUY_WITH_LOGIN (default
            // App_Setting.BUY_WITH_LOGIN_DEFULT) is true and pref_islogin2 is false; in every
            // other case the first order-submission screen opens.
            if(app_setting.GetValue("BUY_WITH_LOGIN", App_Setting.BUY_WITH_LOGIN_DEFULT)
                    && !pref.GetValue("pref_islogin2", false)
            )
            {
                new ActionManager(this).goCustomerLogin();
            }else {
                Intent goto_cbuy = new Intent(context, Act_SubmitOrderStep1.class);
                startActivity(goto_cbuy);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // If the extra call-from-tabhost is present and true, back goes to the parent activity
        // instead of closing this one; an absent or false extra keeps the default behaviour.
        if(getIntent().hasExtra("call-from-tabhost") && getIntent().getBooleanExtra("call-from-tabhost", false)) {
            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    private void FindView() {

        // tf is used for ordinary text and fa for the icon labels, the views whose ids end in _ic
        // or img.
        Typeface tf = Pref.GetFontApp(context);
        Typeface fa = Pref.GetFontAwesome(this);

        txt_sod_price = findViewById(R.id.act_basket_sod_price);
        txt_sod_price.setTextDirection(dir.GetTextDirection());
        txt_sod_price.setTypeface(tf);

        txtErrors = findViewById(R.id.buy_basket_txt_errors);
        txtErrors.setTextDirection(dir.GetTextDirection());
        txtErrors.setTypeface(tf, Typeface.BOLD_ITALIC);


        txt_sod_price_title = findViewById(R.id.act_basket_sod_price_title);
        txt_sod_price_title.setTextDirection(dir.GetTextDirection());
        txt_sod_price_title.setTypeface(tf);

        txt_countbuy = findViewById(R.id.bar_txt_countbuy);
        txt_countbuy.setTypeface(tf);
        txt_countbuy.setStrokeWidth(2);


        img_back = findViewById(R.id.bar_rl_back);

        // When this activity runs inside a parent activity, its own back bar is hidden.
        if (getParent() != null) {
            img_back.setVisibility(View.GONE);
        } else {
            img_back.setVisibility(View.VISIBLE);
        }

        txt_empty = findViewById(R.id.buy_basket_txt_empty);
        txt_empty.setTypeface(tf);

        txt_empty_ic = findViewById(R.id.buy_basket_txt_empty_ic);
        txt_empty_ic.setTypeface(fa);


        TextView txt_back = findViewById(R.id.bar_txt_back);
        txt_back.setTypeface(tf);

        TextView txt_buy_cart = findViewById(R.id.bar_txt_buy);
        txt_buy_cart.setTypeface(tf);

        btn_buyfinish = findViewById(R.id.buy_basket_btnfinish);
        btn_buyfinish.setFontColors(tf,
                Color.parseColor("#" + pref.GetValue("COLOR_COMPLETEORDER_TEXT", "ffffff")),
                Color.parseColor("#" + pref.GetValue("COLOR_COMPLETEORDER_BG", "1aac1a")),
                Color.parseColor("#" + pref.GetValue("COLOR_COMPLETEORDER_BG", "1aac1a")),
                Color.RED, Paint.Style.FILL);

        TextView txtTitle = findViewById(R.id.act_basket_summery_title);
        txtTitle.setTypeface(tf, Typeface.BOLD);

        txt_count_kala = findViewById(R.id.act_basket_kala_count);
        txt_count_kala.setTypeface(tf);

        LstView = findViewById(R.id.buy_basket_lstview);

        // Items are listed vertically, one cell per order item.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        LstView.setLayoutManager(layoutManager);

        txt_sum_price = findViewById(R.id.act_basket_sum_price);
        txt_sum_price.setTypeface(tf);

        TextView txt_sum_price_title = findViewById(R.id.act_basket_sum_price_title);
        txt_sum_price_title.setTypeface(tf);

        txt_before_off_price = findViewById(R.id.act_basket_before_off_price);
        txt_before_off_price.setTypeface(tf);

        TextView txt_before_off_price_title = findViewById(R.id.act_basket_before_off_price_title);
        txt_before_off_price_title.setTypeface(tf);

        TextView txt_back_ic = findViewById(R.id.bar_img_back);
        txt_back_ic.setTypeface(fa);

        TextView txt_buy_cart_ic = findViewById(R.id.bar_img_buy);
        txt_buy_cart_ic.setTypeface(fa);

        rl_Total = findViewById(R.id.bar2);
        // The same preference keys and defaults are reused below, so views sharing a key always
        // get the same colour.
        rl_Total.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_BG", "ffffff")));

        txt_foter_sum_price = findViewById(R.id.buy_basket_txt_sum_price);
        txt_foter_sum_price.setTypeface(tf);
        txt_foter_sum_price.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));

        TextView txt_foter_sum_price_title = findViewById(R.id.buy_basket_txt_sum_price_title);
        txt_foter_sum_price_title.setTypeface(tf);
        txt_foter_sum_price_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));
        rl_foter = findViewById(R.id.buy_basket_rl_foter);
        rl_foter.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_LIST_BG", "ffffff")));


        RelativeLayout rl_bar = findViewById(R.id.bar);
        rl_bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        // The count badge inverts the bar colours: its text uses the action bar background and its
        // fill uses the action bar text colour, so it stands out on the bar.
        txt_countbuy.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        txt_countbuy.setSolidColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        txt_countbuy.setStrokeColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"));


        txt_before_off_price_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));
        txt_before_off_price.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));
        txt_sum_price_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));
        txt_sum_price.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));

        txt_sod_price_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));
        txt_sod_price.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_BASKET_TOTAL_TEXT", "1aac1a")));

        RelativeLayout w_main = findViewById(R.id.main_basket);
        w_main.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));


        txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_back_ic.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_buy_cart.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_buy_cart_ic.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

    }

    private void refreshBasket() {

        BasketManager basketManager = new BasketManager(this);
        // A new BasketManager is read on each refresh, so the items reflect the basket as
        // currently stored.
        lstFaktors = basketManager.getOrder().items;

        // An empty basket shows only the empty message and icon; any items show the list, totals
        // and footer instead.
        if (lstFaktors.size() == 0) {
            txt_empty.setVisibility(View.VISIBLE);
            txt_empty_ic.setVisibility(View.VISIBLE);
            rl_Total.setVisibility(View.GONE);
            LstView.setVisibility(View.GONE);
            rl_foter.setVisibility(View.GONE);
        } else {
            rl_foter.setVisibility(View.VISIBLE);
            LstView.setVisibility(View.VISIBLE);
            txt_empty.setVisibility(View.GONE);
            txt_empty_ic.setVisibility(View.GONE);
            rl_Total.setVisibility(View.VISIBLE);
        }
        // The badge counts order lines, not summed quantities: two lines of three units each show
        // 2.
        txt_countbuy.setText(String.format("%d", lstFaktors.size()));

        // txt_before_off_price shows sumPrice + discount, so a total of 90 with a discount of 10
        // shows 100 before the discount and 10 as the discount; a discount of 0 or less hides the
        // discount row.
        sumPrice = basketManager.getSumProductPrice();
        double discount = basketManager.getSumProductsDiscountPrice();


        txt_sum_price.setText(ObjProduct.getFormatedAmount(sumPrice, context));
        txt_foter_sum_price.setText(ObjProduct.getFormatedAmount(sumPrice, context));
        txt_before_off_price.setText(ObjProduct.getFormatedAmount(sumPrice + discount, context));

        if (discount > 0) {
            txt_sod_price.setText(ObjProduct.getFormatedAmount(discount, context));
            txt_sod_price.setVisibility(View.VISIBLE);
            txt_sod_price_title.setVisibility(View.VISIBLE);
        } else {
            txt_sod_price.setVisibility(View.GONE);
            txt_sod_price_title.setVisibility(View.GONE);
        }
        txt_count_kala.setText(String.format("%s %d", getString(R.string.product), lstFaktors.size()));


        // lstFaktors was reassigned above, so the new list must be handed to the adapter before
        // notifying it; otherwise the adapter would keep showing the list from Prepare.
        adp.lst = lstFaktors;
        adp.notifyDataSetChanged();

        // checkOrderErrors also reads sumPrice, which must already be set above. An empty basket
        // has no errors.
        if (lstFaktors.size() > 0) {
            checkOrderErrors();
        } else {
            txtErrors.setText("");
            txtErrors.setVisibility(View.GONE);
        }
    }

    /**
     * Collects the error lines of every item and then the minimum-amount message into one string;
     * an empty result hides txtErrors.
     */
    private void checkOrderErrors() {
        BasketManager basketManager = new BasketManager(this);
        String strErrors = "";
        for (ObjOrderItem item: basketManager.getOrder().items) {
            String strErr = checkProductError(item);
            if(!strErr.equals("")) {
                strErrors += strErr;
            }
        }

        App_Setting app_setting = new App_Setting(this);
        try {
            // An empty or non-numeric minimum_purchase_amount makes parseDouble throw, the catch
            // swallows it, and no minimum is applied; with a minimum of 50000 and sumPrice 42000
            // the message with the formatted 50000 is appended.
            Double min_order = Double.parseDouble(app_setting.GetValue("minimum_purchase_amount", ""));
            if(sumPrice < min_order) {
                strErrors += getString(R.string.min_basket_to_order) + " : " + ObjProduct.getFormatedAmount(min_order, this);
            }
        }catch (Exception e) {
        }

        // The finish button reads this visibility, so it stays in step with the text.
        txtErrors.setText(strErrors);
        if(strErrors.equals("")) {
            txtErrors.setVisibility(View.GONE);
        } else {
            txtErrors.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns "" for an item with no problems; otherwise it returns one line per failed rule, each
     * prefixed with the product title and ending in a newline.
     */
    private String checkProductError(ObjOrderItem item) {
        ObjProduct product = item.getProduct();
        int variationId = item.variation_id;

        String strErr = "";

        Boolean canByProduct = false;
        Boolean isInStockProduct = false;
        Boolean isEnableManageStock = false;
        long productstock_quantity = 0;
        // -1 means no limit; only non-variable products set these, so variation items never get
        // the quantity-limit checks.
        long maxQ = -1;
        long minQ = -1;
        // For "variable" products, purchase, stock and stock count come from the variation
        // matching item.variation_id, not from the parent product.
        if(product.getType().equals("variable")) {
            ObjVProduct vproduct = product.findVProduct(variationId);
            canByProduct = vproduct.getPurchaseable();
            isInStockProduct = vproduct.getinstock();
            isEnableManageStock = vproduct.getManageStock();
            String tmp = vproduct.getStockcount().trim();
            // A stock count that is blank or the text "null" after trimming counts as 0; any other
            // value goes to Long.parseLong, which throws NumberFormatException on non-numeric
            // text.
            productstock_quantity = (tmp.equals(null) || tmp.equals("") || tmp.equals("null") ? 0 : Long.parseLong(vproduct.getStockcount()));
        } else {
            canByProduct = product.getPurchaseable();
            isInStockProduct = product.getinstock();
            isEnableManageStock = product.getManaging_stock();
            String tmp = product.getStockcount().trim();
            productstock_quantity = (tmp.equals(null) || tmp.equals("") || tmp.equals("null") ? 0 : Long.parseLong(product.getStockcount()));
            maxQ = product.getMaxBasketQuantity();
            minQ = product.getMinBasketQuantity();
        }

        if (!canByProduct)
            strErr += product.title + " : " + this.getString(R.string.is_not_for_sale) + "\n";

        // The time-of-order check runs only when the feature F-order-scheduling is valid.
        if (FeatureValidation.isValid("F-order-scheduling")) {
            if (!new OrderTimeSchulding(this.context).checkTimebyProduct(product))
                strErr += product.title + " : " + this.getString(R.string.not_product_time_order) + "\n";
        }


        // Being out of stock and having too little managed stock add the same message, so one item
        // can show it twice.
        if (!isInStockProduct)
            strErr += product.title + " : " + this.getString(R.string.product_quantity_not_enough) + "\n";

        // The count is compared only when stock management is on; a stock of 3 with quantity 5
        // fails, and a blank count, read as 0, fails any positive quantity.
        if(isEnableManageStock) {
            if(productstock_quantity < item.quantity) {
                strErr += product.title + " : " + this.getString(R.string.product_quantity_not_enough) + "\n";
            }
        }

        // Limits of 0 or below are ignored; with maxQ 4, a quantity of 5 adds the maximum message.
        if(maxQ > 0) {
            if (item.quantity > maxQ)
                strErr += product.title + " : " + this.getString(R.string.max_count_to_order) + "\n";
        }

        // With minQ 2, a quantity of 1 adds the minimum message.
        if(minQ > 0) {
            if (item.quantity < minQ)
                strErr += product.title + " : " + this.getString(R.string.min_count_to_order) + "\n";
        }

        return strErr;
    }
}
