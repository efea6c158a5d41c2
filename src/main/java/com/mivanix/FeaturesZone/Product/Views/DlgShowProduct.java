/*
 * Shows a quick-view dialog for one product with its title, image, a shortened HTML short
 * description, a price label and basket controls. onCreate runs FindView, SetSetting, Listener and
 * init in that order, and init relies on the views FindView bound and the colors SetSetting read.
 * The add, subtract and count controls change this product's basket quantity through
 * BasketManager, always with 0 as the second argument, and each change calls refreshBasketCount to
 * redraw the count and the subtract icon from the stored value. Tapping the card or the
 * description opens the full product page and dismisses the dialog.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.InputDialogs.GetNumberDialog;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.Helper.HTMLBuilder;
import com.mivanix.Helper.HelperClass;

import org.json.JSONException;
import org.json.JSONObject;

import yairan.tr3.ir.R;

/**
 * ***********قابلیت دسترسی سریع به اطلاعات محصول****
 */
public class DlgShowProduct extends Dialog {
    private final ObjProduct objProduct;
    private final Context context;
    private final Typeface TF;
    private final MyDirection mydir;
    private ImageView pro_img;
    private TextView pro_name;
    private TextView price;
    private CardView crd_main;
    private WebView web_short;
    private TextView txtCount;
    private TextView txtSub;
    private TextView txtAdd;
    private Pref pref;
    private String regularColor, onSaleColor, priceTextColor;
    private App_Setting app_setting;
    /**
     * Removes one unit through BasketManager, then redraws the controls from the stored basket
     * count.
     */
    private final View.OnClickListener clickSub = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BasketManager Basket = new BasketManager(context);
            Basket.subOneUnitBasket(objProduct, 0);
            refreshBasketCount();
        }
    };
    /**
     * Adds one unit through BasketManager, then redraws the controls so the subtract button and
     * count appear once the count is above 0.
     */
    private final View.OnClickListener clickAdd = new View.OnClickListener() {
        @Override
        public void onClick(View V) {
            BasketManager Basket = new BasketManager(context);
            Basket.addOneUnitBasket(objProduct, 0);

            refreshBasketCount();
        }
    };
    /**
     * Tapping the count opens a number dialog bounded by the product's minimum and maximum basket
     * quantity; variable products return early, which matches their count being hidden.
     */
    View.OnClickListener clickNumber = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ("variable".equals(objProduct.getType())) {
                return;
            }

            GetNumberDialog numberDialog = new GetNumberDialog(
                    getContext(),
                    objProduct,
                    objProduct.getMinBasketQuantity(),
                    objProduct.getMaxBasketQuantity(),
                    numberDialogCallback,
                    getContext().getString(R.string.enter_quantity));
            numberDialog.show();
        }
    };
    /**
     * The number dialog hands the product back as additionalData; the quantity is set directly
     * with forceChangeQuantity instead of stepping by one, then the controls are redrawn.
     */
    GetNumberDialog.Callback numberDialogCallback = new GetNumberDialog.Callback() {
        @Override
        public void onSelect(int number, Object additionalData) {

            BasketManager Basket = new BasketManager(getContext());
            ObjProduct objProduct = (ObjProduct) additionalData;
            Basket.forceChangeQuantity(objProduct, 0, number);

            refreshBasketCount();
        }
    };

    public DlgShowProduct(Context con, ObjProduct _objProduct) {
        super(con);
        this.objProduct = _objProduct;
        this.context = con;
        mydir = new MyDirection(con);
        TF = Pref.GetFontApp(con);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_show_pro);
        app_setting = new App_Setting(context);
        FindView();
        SetSetting();
        Listener();
        init();

    }

    /**
     * Stored colors lack '#', so "1aac1a" becomes "#1aac1a"; priceTextColor is read from the
     * unavailable-product color key and passed to the price label in init.
     */
    private void SetSetting() {

        pref = new Pref(context);
        regularColor = "#" + pref.GetValue("COLOR_PRODUCTCELL_PRICE_TEXT", "1aac1a");
        onSaleColor = "#" + pref.GetValue("COLOR_PRODUCTCELL_OFFPRICE_TEXT", "ff0000");
        priceTextColor = "#" + pref.GetValue("UNAVAILABLE_PRODUCT_COLOR", "000000");
    }

    private void FindView() {
        pro_name = findViewById(R.id.dlg_show_product_txt_title);
        pro_name.setTextDirection(mydir.GetTextDirection());
        pro_name.setTypeface(TF);
        web_short = findViewById(R.id.dlg_show_product_webview_short);
        WebSettings webSettings = web_short.getSettings();

        // JavaScript, file and content access are off while DOM storage and overview mode are on;
        // the view only renders the short description built in init.
        webSettings.setJavaScriptEnabled(false);

        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setDefaultTextEncodingName("utf-8");

        web_short.setHorizontalScrollBarEnabled(false);
        web_short.setVerticalScrollBarEnabled(false);
        pro_img = findViewById(R.id.dlg_show_product_img_product);
        price = findViewById(R.id.dlg_show_product_txt_price);
        price.setTextDirection(mydir.GetTextDirection());
        price.setTypeface(TF);
        crd_main = findViewById(R.id.dlg_show_product_cv_main);
        crd_main.setTextDirection(mydir.GetTextDirection());

        // Add and subtract are TextViews drawn with the FontAwesome typeface, so their icons are
        // glyph strings from resources set in init and refreshBasketCount.
        txtAdd = findViewById(R.id.dlg_show_product_img_arrow_point_add);
        txtSub = findViewById(R.id.dlg_show_product_img_arrow_point_sub);
        txtCount = findViewById(R.id.dlg_show_product_txt_count);
        txtCount.setTypeface(TF);

        Typeface fontAwesome = Pref.GetFontAwesome(context);
        txtAdd.setTypeface(fontAwesome);
        txtSub.setTypeface(fontAwesome);
    }

    private void init() {

        pro_name.setText(objProduct.getTitle());//set name


        // An empty encoded URL hides the image view instead of starting a load.
        String ImgUrl = HelperClass.Encode_Url(objProduct.getIndexImg());
        if (ImgUrl.equals("")) {
            pro_img.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(HelperClass.Encode_Url(ImgUrl)).into(pro_img);
        }


        String Intro_text = objProduct.getShort_Description();
        // Descriptions over 300 characters are cut, e.g. a 450-character text becomes its first
        // 300 characters plus "  ...", then wrapped in HTML with the layout direction, app font
        // name and size 14.
        if (!Intro_text.equals("")) {
            if (Intro_text.length() > 300) {
                Intro_text = Intro_text.substring(0, 300) + "  ...";
            }
            web_short.setVisibility(View.VISIBLE);

            String source = HTMLBuilder.SetFontHtml(mydir.GetLayoutDirection(), Pref.GetNameFontApp(getContext()), Intro_text, "14");
            // Loaded with an empty base URL and utf-8 encoding, so the HTML is rendered from the
            // string alone.
            web_short.loadDataWithBaseURL("", source, "text/html", "utf-8", "");
        } else {
            web_short.setVisibility(View.GONE);
        }


        // Local defaults stand in when price_view lacks a key; reading stops at the first missing
        // key, so if "unavailable" is missing, unAvailable is already replaced, offStock keeps its
        // default and variable is set back to 5.
        String unAvailable = "ناموجود";
        String offStock = "غیر قابل فروش";
        String callTxt = "تماس بگیرید";
        int variable = 5;
        JSONObject JsonPriceView = app_setting.price_view;
        try {
            unAvailable = JsonPriceView.getString("out_off_stock");
            offStock = JsonPriceView.getString("unavailable");
            variable = JsonPriceView.getInt("variables");
        } catch (JSONException e) {
            e.printStackTrace();
            variable = 5;
        }
        // The same call-for-price setting feeds both the price label and getPurchaseState, so the
        // label and the add button follow it together.
        String call_price_setting = app_setting.GetValue("calltoprice_price", "");
        objProduct.setHTMLPriceLabel(context, price, regularColor, onSaleColor, priceTextColor, unAvailable, offStock, callTxt, call_price_setting, variable);

        refreshBasketCount();
        long count = new BasketManager(context).getBasketCount(objProduct.getProductId());
        txtCount.setText(Long.toString(count));
        // A count of 0 or a variable product hides subtract and count; exactly 1 shows a trash
        // icon, since one more tap empties it; 2 or more shows a minus icon.
        if (count == 0 || objProduct.getType().equals("variable")) {
            txtSub.setVisibility(View.GONE);
            txtCount.setVisibility(View.GONE);
        } else if (count == 1) {
            txtSub.setText(
                    context.getResources().getString(R.string.font_awesome_trash)
            );
            txtSub.setVisibility(View.VISIBLE);
            txtCount.setVisibility(View.VISIBLE);
        } else {
            txtSub.setText(
                    context.getResources().getString(R.string.font_awesome_minus)
            );
            txtSub.setVisibility(View.VISIBLE);
            txtCount.setVisibility(View.VISIBLE);
        }

        // add button: plus icon, call icon or hidden depending on the purchase state
        int product_state = objProduct.getPurchaseState(call_price_setting);
        // Purchase state 0 shows the plus icon, 2 shows the call icon, 1 and -1 hide the add
        // button; any other value leaves the button as the layout set it.
        switch (product_state) {
            case 0:
                txtAdd.setVisibility(View.VISIBLE);
                txtAdd.setText(
                        context.getResources().getString(R.string.font_awesome_pluse)
                );
                break;
            case 2:

                txtAdd.setVisibility(View.VISIBLE);
                txtAdd.setText(
                        context.getResources().getString(R.string.font_awesome_call)
                );

                break;
            case 1:
                txtAdd.setVisibility(View.GONE);
                break;
            case -1:
                txtAdd.setVisibility(View.GONE);
                break;
        }
    }

    private void Listener() {
        crd_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionManager action = new ActionManager(context);
                action.goProductPageWithObject(objProduct);
                dismiss();
            }
        });

        // Any touch event on the description, including the first down event, opens the product
        // page and dismisses; returning false still lets the WebView handle it.
        web_short.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ActionManager action = new ActionManager(context);
                action.goProductPageWithObject(objProduct);
                dismiss();
                return false;
            }
        });

        txtAdd.setOnClickListener(clickAdd);
        txtSub.setOnClickListener(clickSub);
        // The count itself is clickable and opens the quantity dialog through clickNumber.
        txtCount.setOnClickListener(clickNumber);
        txtCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reads the saved count for this product id afresh on each call, so it reflects whichever
     * control last changed the basket.
     */
    private void refreshBasketCount() {
        BasketManager Basket = new BasketManager(context);
        long productID = objProduct.getProductId();
        long count = Basket.getBasketCount(productID);
        txtCount.setText(Long.toString(count));
        // Example: with a count of 2, one subtract tap leaves 1, so the icon switches from minus
        // to trash; a further tap leaves 0 and both subtract and count are hidden.
        if (count == 0 || objProduct.getType().equals("variable")) {
            txtSub.setVisibility(View.GONE);
            txtCount.setVisibility(View.GONE);

        } else if (count == 1) {
            txtSub.setText(
                    context.getResources().getString(R.string.font_awesome_trash)
            );
            txtSub.setVisibility(View.VISIBLE);
            txtCount.setVisibility(View.VISIBLE);


        } else {
            txtSub.setText(
                    context.getResources().getString(R.string.font_awesome_minus)
            );
            txtSub.setVisibility(View.VISIBLE);
            txtCount.setVisibility(View.VISIBLE);


        }

    }
}
