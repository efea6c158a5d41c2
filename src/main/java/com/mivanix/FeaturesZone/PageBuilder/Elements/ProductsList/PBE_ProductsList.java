package com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors.Adp_Product;
import com.mivanix.FeaturesZone.Product.Helper.FetchProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;

import java.util.List;

import yairan.tr3.ir.R;

/**
 * Page-builder element: a title, a "see all" link to the product list, and one horizontal row of
 * the first page of products the filter names. It hides itself when there is nothing to show.
 */
public class PBE_ProductsList extends RelativeLayout {
    private final RecyclerView lstView;

    public PBE_ProductsList(Context context, String title, ProductFilter filter) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pbe_products_list, this, true);
        Pref pref = new Pref(context);
        TextView txtTitle = findViewById(R.id.pbe_plist_txt_title);
        TextView txtMore = findViewById(R.id.pbe_plist_txt_more);
        txtTitle.setText(title);
        txtTitle.setTypeface(Pref.GetFontApp(context));
        txtMore.setTypeface(Pref.GetFontApp(context));
        txtTitle.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        txtMore.setOnClickListener(v -> new ActionManager(context).goProductList(filter));
        // An id list is shown whole on the row, so "see all" is only for category/tag/sort lists.
        txtMore.setVisibility(filter.getPids().isEmpty() ? VISIBLE : GONE);
        setLayoutDirection(new MyDirection(context).GetLayoutDirection());
        lstView = findViewById(R.id.pbe_plist_lstview);
        lstView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setVisibility(GONE);
        new FetchProduct(context, filter, new FetchProduct.FetchProductCallback() {
            @Override
            public void onComplete(List<ObjProduct> items) {
                if (items.isEmpty()) return;
                lstView.setAdapter(new Adp_Product(context, Adp_Product.CELL_TYPE.TYPE2, items));
                setVisibility(VISIBLE);
            }

            @Override
            public void onError(Exception err) {
            }
        }).fetch(1);
    }
}
