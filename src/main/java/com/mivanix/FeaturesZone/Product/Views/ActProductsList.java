/*
 * Shows a paged product grid for the ProductFilter passed in "ext_pfilter", with a filter panel
 * for category or tag lists. onCreate binds the views, then starts the first page and the filter
 * download. loadNextPage runs whenever the grid is scrolled to its last item, and page, loading,
 * lastPage and generation together keep requests in order. applyFilter writes the chosen options
 * into the shared pFilter and restarts paging from page one. Bumping generation on a restart makes
 * callbacks from requests already in flight drop their results.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors.Adp_Product;
import com.mivanix.FeaturesZone.Product.Adaptors.Adp_Feature;
import com.mivanix.FeaturesZone.Product.Adaptors.Adp_Option;
import com.mivanix.FeaturesZone.Product.Helper.FetchProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjFilter;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;

import java.util.ArrayList;
import java.util.List;

import yairan.tr3.ir.R;

/**
 * The products a ProductFilter ("ext_pfilter") names, a page at a time as the list is scrolled to
 * its end. For a category or tag, the filter panel offers the attribute options the server lists
 * for it (category_feature) and "in stock only"; applying them reloads from the first page.
 */
public class ActProductsList extends AppCompatActivity {
    /**
     * Display-adjusted context from MyDirection.Init(), used for every adapter, font and request
     * in this activity.
     */
    private Context context;
    /**
     * Read by every page request and by loadFilters; applyFilter changes only its filter field.
     */
    private ProductFilter pFilter = new ProductFilter();
    /**
     * Backs adpProduct directly, so each change here must be followed by the matching
     * notifyItemRange call.
     */
    private final List<ObjProduct> lstProducts = new ArrayList<>();
    /**
     * Replaced by the parsed server groups; applyFilter reads each group's lst_select_item from
     * it.
     */
    private List<ObjFilter> lstFilters = new ArrayList<>();
    private Adp_Product adpProduct;
    private Adp_Feature adpFeature;
    private RecyclerView lstView, lstFeature, lstOption;
    private TextView txtAlarm, btnFilter;
    private View rlFilter;
    private CheckBox chExist;
    /**
     * page is the number of pages already appended (0 before the first arrives). generation counts
     * filter restarts so that stale callbacks can recognise themselves.
     */
    private int page = 0, generation = 0;
    /**
     * loading blocks a second request while one is pending. lastPage stops further requests once a
     * short or complete list has arrived.
     */
    private boolean loading, lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection md = new MyDirection(this);
        context = md.Init();
        Pref pref = new Pref(context);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && App_Setting.ColorStatusbarIsLight(context))
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.act_product_list);
        getWindow().getDecorView().setLayoutDirection(md.GetLayoutDirection());
        try {
            // A missing or unparsable extra falls back to an empty filter instead of closing the
            // screen.
            pFilter = new ProductFilter(getIntent().getStringExtra("ext_pfilter"));
        } catch (Exception e) {
            pFilter = new ProductFilter();
        }
        // Must run before loadNextPage and loadFilters, because their callbacks use adpProduct,
        // txtAlarm and btnFilter.
        findView(pref);
        // The first page is requested here, since the scroll listener ignores an empty list and
        // would never start paging itself.
        loadNextPage();
        loadFilters();
    }

    private void findView(Pref pref) {
        int barText = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        for (int id : new int[]{R.id.bar_img_back, R.id.bar_txt_title, R.id.bar_img_filter}) {
            TextView t = findViewById(id);
            t.setTypeface(id == R.id.bar_txt_title ? Pref.GetFontApp(context) : Pref.GetFontAwesome(context));
            t.setTextColor(barText);
        }
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        findViewById(R.id.bar_rl_back).setOnClickListener(v -> finish());
        txtAlarm = findViewById(R.id.act_plist_txtalarm);
        txtAlarm.setTypeface(Pref.GetFontApp(context));
        btnFilter = findViewById(R.id.bar_img_filter);
        // Stays hidden until loadFilters receives at least one filter group.
        btnFilter.setVisibility(View.GONE);
        rlFilter = findViewById(R.id.act_plist_rl_filter);
        // Toggles the panel between shown and hidden; applyFilter also hides it.
        btnFilter.setOnClickListener(v -> rlFilter.setVisibility(rlFilter.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        chExist = findViewById(R.id.act_plist_ch_exist);
        chExist.setTypeface(Pref.GetFontApp(context));
        TextView btnApply = findViewById(R.id.act_plist_btn_apply);
        btnApply.setTypeface(Pref.GetFontApp(context));
        btnApply.setOnClickListener(v -> applyFilter());

        lstView = findViewById(R.id.act_plist_lstview);
        lstView.addItemDecoration(new SpacesItemDecoration(4, 4, 4, 4));
        lstView.setLayoutManager(new GridLayoutManager(context, 2));
        adpProduct = new Adp_Product(context, Adp_Product.CELL_TYPE.TYPE1, lstProducts);
        lstView.setAdapter(adpProduct);
        lstView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                GridLayoutManager lm = (GridLayoutManager) rv.getLayoutManager();
                // Loads more when the last visible position reaches the final item. For example,
                // with 20 products, position 19 >= 19 triggers a request. The loading and lastPage
                // guards in loadNextPage absorb the repeated scroll events.
                if (lm != null && !lstProducts.isEmpty() && lm.findLastVisibleItemPosition() >= lstProducts.size() - 1)
                    loadNextPage();
            }
        });
        lstFeature = findViewById(R.id.act_plist_lst_feature);
        lstFeature.setLayoutManager(new LinearLayoutManager(context));
        lstOption = findViewById(R.id.act_plist_lst_option);
        lstOption.setLayoutManager(new LinearLayoutManager(context));
    }

    private void loadNextPage() {
        if (loading || lastPage) return;
        loading = true;
        // Captured so a response can tell whether applyFilter restarted the list after this
        // request was sent.
        int gen = generation;
        new FetchProduct(context, pFilter, new FetchProduct.FetchProductCallback() {
            @Override
            public void onComplete(List<ObjProduct> items) {
                // Drops a stale page. loading is deliberately left as it is, because applyFilter
                // has already reset it for the new request.
                if (gen != generation) return;
                loading = false;
                page++;
                // An id list comes whole; other lists end with a short page.
                lastPage = items.size() < pFilter.count || (pFilter.cat_slug.isEmpty() && pFilter.tag_slug.isEmpty() && !pFilter.getPids().isEmpty());
                int start = lstProducts.size();
                lstProducts.addAll(items);
                // Inserts only the new range, so the rows already shown keep their position.
                adpProduct.notifyItemRangeInserted(start, items.size());
                txtAlarm.setText(R.string.no_product_found);
                // The message is visible only while nothing has loaded at all; later pages never
                // show it.
                txtAlarm.setVisibility(lstProducts.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Exception err) {
                if (gen != generation) return;
                // page is not advanced, so the next scroll to the end asks for the same page
                // again.
                loading = false;
                txtAlarm.setText(R.string.error_on_server);
                txtAlarm.setVisibility(lstProducts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }).fetch(page + 1);
    }

    /** The filter groups of the list's category (or tag); none for an id list. */
    private void loadFilters() {
        // A category slug takes precedence over a tag slug. An id-only filter has neither, so no
        // filter groups are fetched.
        String slug = pFilter.cat_slug.isEmpty() ? pFilter.tag_slug : pFilter.cat_slug;
        if (slug.isEmpty()) return;
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                try {
                    lstFilters = ObjFilter.GetFilters(output);
                } catch (Exception e) {
                    // A parse failure leaves the filter button hidden and the list unfiltered.
                    return;
                }
                if (lstFilters.isEmpty()) return;
                btnFilter.setVisibility(View.VISIBLE);
                adpFeature = new Adp_Feature(context, R.layout.cell_feature, lstFilters, pos -> showOptions(lstFilters.get(pos)));
                lstFeature.setAdapter(adpFeature);
                // Preselects the first group so the options panel is never empty when it is
                // opened.
                showOptions(lstFilters.get(0));
            }

            @Override
            public void onError(Exception ex) {
            }
        });
        // The taxonomy sent matches the slug chosen above: "product_cat" for a category, otherwise
        // "product_tag".
        fetchData.excute(LinkMaker.Getfeature(context, slug, pFilter.cat_slug.isEmpty() ? "product_tag" : "product_cat"));
    }

    private void showOptions(ObjFilter f) {
        // Marks which group is highlighted in the feature list.
        adpFeature.select_slug = f.getSlug();
        adpFeature.notifyDataSetChanged();
        // Each group gets a fresh option adapter. Its callback redraws the group list, presumably
        // so selection marks there follow option taps.
        lstOption.setAdapter(new Adp_Option(context, R.layout.cell_option, f.options, f, () -> adpFeature.notifyDataSetChanged()));
    }

    private void applyFilter() {
        rlFilter.setVisibility(View.GONE);
        boolean any = chExist.isChecked();
        // A filter string is built only when the in-stock box or at least one option in some group
        // is set; otherwise the filter is cleared.
        for (ObjFilter f : lstFilters) any |= !f.lst_select_item.isEmpty();
        try {
            pFilter.filter = any ? ObjFilter.toFilterParam(lstFilters, chExist.isChecked()) : "";
        } catch (Exception e) {
            pFilter.filter = "";
        }
        // The old size is needed for the removal notification after clearing.
        int n = lstProducts.size();
        lstProducts.clear();
        adpProduct.notifyItemRangeRemoved(0, n);
        page = 0;
        // Invalidates any request still pending for the previous filter.
        generation++;
        // Clears loading too, or an in-flight old request would block the reload until its ignored
        // reply arrived.
        loading = lastPage = false;
        loadNextPage();
    }
}
