/*
 * Screen that lists the user's favourite products. onCreate sets up the localized context,
 * preferences, status bar, header colours, grid and listeners. onResume then reloads the
 * favourites saved as JSON under "pref_jsonfav" on every resume. With no favourites it shows the
 * alarm text. Otherwise it asks FetchProduct for current data on those product ids and puts the
 * fetched list into a new adapter. A tap opens the product page for the tapped position in
 * lstProducts.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors.Adp_Product;
import com.mivanix.FeaturesZone.Product.Helper.FetchProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener_Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import yairan.tr3.ir.R;

public class ActFavoriteProducts extends AppCompatActivity {
    private RecyclerView lstview;
    /**
     * First filled from the stored favourites, then replaced by the fetched items. The click
     * handler indexes into it, so it has to stay in step with the adapter's list.
     */
    private List<ObjProduct> lstProducts;
    private Pref pref;
    private Context context;
    private LinearLayout ln_back;
    private App_Setting setting;
    private TextView txt_err;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        MyDirection direction=new MyDirection(getBaseContext());
        // The context returned by direction.Init() is the one used for preferences, settings and
        // the adapter.
        context=direction.Init();
        pref = new Pref(context);
        // App settings are parsed from the JSON string saved in preferences, and an empty string
        // is used when nothing is stored.
        setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Colours are stored as hex without the '#', which is prepended here; "f53600" is the
        // fallback.
        window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        // Dark status-bar icons are requested only on API 23 and above, and only when the
        // configured bar colour counts as light.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && App_Setting.ColorStatusbarIsLight(context)) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_pfav);
        getWindow().getDecorView().setLayoutDirection(direction.GetLayoutDirection());
        // FindView must run before Lestiner, which uses lstview and ln_back. It also runs before
        // the onResume call to PrePare, which uses txt_err and lstview.
        FindView();
        Lestiner();
    }
    @Override
    protected void onResume() {
        // Runs on every resume, so favourites added or removed on other screens show up when the
        // user returns.
        PrePare();
        super.onResume();
    }
    private void PrePare()
    {
        lstProducts=new ArrayList<>();
        try {
            // A parse failure leaves the empty list created above, which leads to the "no
            // favourites" state.
            lstProducts= ObjProduct.GetProducts(pref.GetValue("pref_jsonfav",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no favourites the alarm text replaces the list and no network request is made.
        if(lstProducts.size() == 0)
        {
            txt_err.setVisibility(View.VISIBLE);
            lstview.setVisibility(View.GONE);
            return;
        }
        lstview.setVisibility(View.VISIBLE);
        txt_err.setVisibility(View.GONE);


        ProductFilter pFilter=new ProductFilter();
        // The favourite products' ids go into the filter. FetchProduct builds its similar-products
        // link from them only if the filter's category and tag slugs are empty.
        pFilter.set_pids_withProducts(lstProducts);
        FetchProduct fetchProduct=new FetchProduct(this);
        fetchProduct.setProductFilter(pFilter);
        fetchProduct.setCallback(new FetchProduct.FetchProductCallback() {
            @Override
            public void onComplete(List<ObjProduct> items) {
                lstProducts=items;
                fillAdaptor();
            }

            @Override
            public void onError(Exception err) {

            }
        });
        // Page 0 is passed, but the id-based link does not use the page.
        fetchProduct.fetch(0);


    }
    private void fillAdaptor()
    {
        // A fresh adapter is built on each completed fetch, wrapping the just-fetched list.
        Adp_Product adp_product = new Adp_Product(context, Adp_Product.CELL_TYPE.TYPE1, lstProducts);
        lstview.setAdapter(adp_product);
    }
    private void FindView() {
        Typeface font = Pref.GetFontApp(getBaseContext());
        Typeface fontAwsome = Pref.GetFontAwesome(this);
        lstview = findViewById(R.id.act_pfav_lstview);
        lstview.addItemDecoration(new SpacesItemDecoration(4, 4, 4, 4));
        // The number of grid columns comes from the screen size class.
        GridLayoutManager glm = new GridLayoutManager(this, GetWidthPager());
        lstview.setLayoutManager(glm);

        TextView txtBack = findViewById(R.id.bar_txt_back);
        TextView txtTitle = findViewById(R.id.bar_txt_fav);
        txt_err = findViewById(R.id.act_pfav_txtalarm);
        txtBack.setTypeface(font);
        txtTitle.setTypeface(font);
        txt_err.setTypeface(font);
        ln_back = findViewById(R.id.bar_rl_back);

        TextView txt_img_back = findViewById(R.id.bar_img_back);
        txt_img_back.setTypeface(fontAwsome);
        TextView txt_img_fav = findViewById(R.id.bar_img_fav);
        txt_img_fav.setTypeface(fontAwsome);

        // Header text and icons share one configured colour, white by default; the header
        // background defaults to "f5363e".
        txtBack.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_img_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txtTitle.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_img_fav.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        RelativeLayout rl_header = findViewById(R.id.bar);
        rl_header.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));

    }
    private void Lestiner() {
        // The tap listener is attached only when the DEFAULT_PRODUCT_CELL setting is 1 (its
        // default); otherwise taps do nothing.
        if(setting.GetValue("DEFAULT_PRODUCT_CELL",1) == 1) {
            lstview.addOnItemTouchListener(new RecyclerItemClickListener_Product(this, new RecyclerItemClickListener_Product.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, List<ObjProduct> cProducts) {

                }

                @Override
                public void onItemClick(View view, int position) {
                    ActionManager actionManager = new ActionManager(ActFavoriteProducts.this);
                    // The tapped position indexes lstProducts, which after a completed fetch is
                    // the same list the adapter shows.
                    actionManager.goProductPageWithPID(lstProducts.get(position).getProductId());
                }
            }));
        }
        ln_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }
    private int GetWidthPager() {
        // The mask keeps only the size bits. Large screens get 3 columns; normal, small and every
        // other size, including xlarge, get 2.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return 2;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return 2;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return 3;
            default:
                return 2;
        }
    }
}
