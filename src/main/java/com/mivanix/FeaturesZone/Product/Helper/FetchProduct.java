/*
 * Builds a product-list request URL from a ProductFilter and a page number, runs it through
 * FetchData, and hands the parsed products to a FetchProductCallback. Callers either pass the
 * filter and callback to the three-argument constructor, or use the context-only constructor and
 * call setProductFilter and setCallback before fetch, because fetch reads both. The result comes
 * back asynchronously through the callback, never as a return value.
 */
package com.mivanix.FeaturesZone.Product.Helper;

import android.content.Context;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FetchProduct {
    public interface FetchProductCallback {
        void onComplete(List<ObjProduct> items);
        void onError(Exception err);
    }

    private ProductFilter pFilter;
    private final Context context;
    private FetchProductCallback callback;

    public FetchProduct(Context context, ProductFilter pFilter, FetchProductCallback callback) {
        this.context = context;
        this.pFilter = pFilter;
        this.callback = callback;
    }

    public FetchProduct(Context context) {
        this.context = context;
    }

    public void setCallback(FetchProductCallback callback) {
        this.callback = callback;
    }

    public void setProductFilter(ProductFilter pFilter) {
        this.pFilter = pFilter;
    }

    public void fetch(int Page) {
        String Link = "";
        // The link is chosen by priority: category slug, then tag slug, then product ids (which
        // ignore count and Page). Reaching the last branch means cat_slug is empty, so its
        // condition holds and it builds the category link with an empty slug; Link therefore never
        // stays "".
        if (!pFilter.cat_slug.isEmpty())
            Link = LinkMaker.getProductCatsLINK(context, pFilter.count, Page, pFilter.cat_slug, pFilter.sort, pFilter.store_id);
        else if (!pFilter.tag_slug.isEmpty())
            Link = LinkMaker.getProductTagLINK(context, pFilter.count, Page, pFilter.tag_slug, pFilter.sort);
        else if (!pFilter.getPids().isEmpty())
            Link = LinkMaker.getProductSimilar(context, pFilter.getStringPids());
        else if (pFilter.cat_slug.isEmpty())
            Link = LinkMaker.getProductCatsLINK(context, pFilter.count, Page, pFilter.cat_slug, pFilter.sort, pFilter.store_id);

        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                // If parsing throws a JSONException, the list stays empty, so a bad response still
                // reaches onComplete with zero items rather than onError.
                List<ObjProduct> lst_data = new ArrayList<>();
                try {
                    lst_data = Parse.getProduct(context, result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onComplete(lst_data);
            }

            @Override
            public void onError(Exception e) {
                // Only failures reported by FetchData itself reach the caller's onError.
                callback.onError(e);
            }
        });


        // With no filter string the plain link is requested; otherwise the filter is converted by
        // ValuePair_GET_ProductCat and sent along with the link.
        if (pFilter.filter.isEmpty())
            fetchData.excute(Link);
        else
            fetchData.excute(Link, LinkMaker.ValuePair_GET_ProductCat(pFilter.filter));
    }
}
