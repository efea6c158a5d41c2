package com.mivanix.FeaturesZone.Product.Views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.PBE_ProductsList;
import com.mivanix.FeaturesZone.Product.Adaptors.Adp_ProductCat;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductCategory;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import yairan.tr3.ir.R;

/**
 * The children of one product category ("paretn-id", 0 = top level) in a grid. A category with
 * children opens the next level, a leaf its product list. Below a sub-level's grid, a row of the
 * level's own products.
 */
public class ActProductCategoryList extends AppCompatActivity {
    private Context context;
    private Pref pref;
    private int parentId;
    private RecyclerView lstView;
    private TextView txtAlarm;
    private LinearLayout llProducts;
    private List<ObjProductCategory> lstAll = new ArrayList<>();
    private final List<ObjProductCategory> lstCats = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection md = new MyDirection(this);
        context = md.Init();
        pref = new Pref(context);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && App_Setting.ColorStatusbarIsLight(context))
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.act_pcat);
        getWindow().getDecorView().setLayoutDirection(md.GetLayoutDirection());
        parentId = getIntent().getIntExtra("paretn-id", 0);
        findView();
        load();
    }

    private void findView() {
        int barText = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        int pageBg = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee"));
        for (int id : new int[]{R.id.bar_txt_back, R.id.bar_txt_cat, R.id.bar_img_back, R.id.bar_img_cat}) {
            TextView t = findViewById(id);
            t.setTypeface(id == R.id.bar_img_back || id == R.id.bar_img_cat ? Pref.GetFontAwesome(context) : Pref.GetFontApp(context));
            t.setTextColor(barText);
        }
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        ((RelativeLayout) findViewById(R.id.act_pcat)).setBackgroundColor(pageBg);
        ((CardView) findViewById(R.id.act_cat_cv_list)).setBackgroundColor(pageBg);
        txtAlarm = findViewById(R.id.cats_txtalarm);
        txtAlarm.setTypeface(Pref.GetFontApp(context));
        txtAlarm.setVisibility(View.GONE);
        llProducts = findViewById(R.id.act_pcat_ll_product_list);
        View back = findViewById(R.id.bar_rl_back);
        // Hosted as a tab, the tab host owns the back key.
        back.setVisibility(getParent() != null ? View.GONE : View.VISIBLE);
        back.setOnClickListener(v -> onBackPressed());

        lstView = findViewById(R.id.act_cat_lstview);
        lstView.setNestedScrollingEnabled(false);
        lstView.addItemDecoration(new SpacesItemDecoration(2, 2, 2, 2));
        lstView.setLayoutManager(new GridLayoutManager(context, 2));
        lstView.addOnItemTouchListener(new RecyclerItemClickListener(context, (view, position) -> open(lstCats.get(position))));
    }

    private void load() {
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                try {
                    lstAll = Parse.getCats(context, output);
                } catch (Exception e) {
                    lstAll = new ArrayList<>();
                }
                show();
            }

            @Override
            public void onError(Exception ex) {
                txtAlarm.setText(R.string.error_on_server);
                txtAlarm.setVisibility(View.VISIBLE);
            }
        });
        fetchData.excute(LinkMaker.getProductCats(context));
    }

    private List<ObjProductCategory> children(int id) {
        List<ObjProductCategory> list = new ArrayList<>();
        for (ObjProductCategory c : lstAll)
            if (c.getParent() == id) list.add(c);
        return list;
    }

    private void show() {
        lstCats.clear();
        lstCats.addAll(children(parentId));
        lstView.setAdapter(new Adp_ProductCat(context, lstCats, new App_Setting(context).GetValue("DEFAULT_CAT_CELL", 2)));
        if (lstCats.isEmpty()) {
            txtAlarm.setText(R.string.no_category);
            txtAlarm.setVisibility(View.VISIBLE);
        }
        llProducts.removeAllViews();
        for (ObjProductCategory c : lstAll)
            if (c.getId() == parentId)
                llProducts.addView(new PBE_ProductsList(this, c.getName(), filterOf(c)));
    }

    private static ProductFilter filterOf(ObjProductCategory c) {
        ProductFilter f = new ProductFilter();
        f.cat_slug = c.getSlug();
        return f;
    }

    private void open(ObjProductCategory c) {
        ActionManager am = new ActionManager(this);
        if (children(c.getId()).isEmpty()) am.goProductList(filterOf(c));
        else am.gosubcategoryOFcategory(c.getId());
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("call-from-tabhost", false) && getParent() != null)
            getParent().onBackPressed();
        else
            super.onBackPressed();
    }
}
