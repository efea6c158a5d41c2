package com.mivanix.FeaturesZone.PageBuilder.Page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mivanix.API.Parse;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.Elements.PostList.PBE_PostsList;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.PBE_ProductsList;
import com.mivanix.FeaturesZone.PageBuilder.Elements.Slider.PBE_Slider;
import com.mivanix.FeaturesZone.PageBuilder.Obj_Slider;
import com.mivanix.FeaturesZone.PageBuilder.PBObject;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;

import java.util.List;

/**
 * A page built from page-builder elements: each PBObject becomes its element view in the page body.
 * Every init method may run again (the main page rebuilds itself on a login change).
 */
public abstract class Page extends AppCompatActivity {
    private LinearLayout container;
    private DrawerLayout drawer;
    private RelativeLayout leftView, rightView;

    public void setup(LinearLayout container, NestedScrollView scroll) {
        this.container = container;
    }

    /** The action bar's three slots follow the app's direction. */
    public void initActionBar(LinearLayout left, LinearLayout center, LinearLayout right) {
        int dir = new MyDirection(this).GetLayoutDirection();
        for (View v : new View[]{left, center, right})
            v.setLayoutDirection(dir);
    }

    public void initDrawerViews(DrawerLayout drawer, RelativeLayout left, RelativeLayout right) {
        this.drawer = drawer;
        leftView = left;
        rightView = right;
    }

    public void toogleLeftView() {
        toggle(leftView);
    }

    public void toogleRightView() {
        toggle(rightView);
    }

    private void toggle(View side) {
        if (drawer.isDrawerOpen(side))
            drawer.closeDrawer(side);
        else
            drawer.openDrawer(side);
    }

    public void attachElements(List<PBObject> elements) {
        for (PBObject e : elements)
            attachElement(e);
    }

    public void attachElement(PBObject element) {
        String title = element.json.optString("title");
        switch (element.type) {
            case PBObject.TYPE_SLIDER:
                List<Obj_Slider> slides = Obj_Slider.GetSlider(this, element.json.optJSONArray(Parse.Slider_Imgs));
                if (slides.isEmpty())
                    return;
                PBE_Slider slider = new PBE_Slider(this);
                slider.Setup(slides, getSupportFragmentManager());
                if (slides.size() > 1)
                    slider.pageSwitcher(5);
                container.addView(slider);
                break;
            case PBObject.TYPE_PRODUCTS:
                ProductFilter filter = new ProductFilter();
                filter.cat_slug = element.json.optString("cat_slug");
                filter.tag_slug = element.json.optString("tag_slug");
                filter.sort = element.json.optString("sort");
                filter.count = element.json.optInt("count", filter.count);
                container.addView(new PBE_ProductsList(this, title, filter));
                break;
            case PBObject.TYPE_POSTS:
                PBE_PostsList posts = new PBE_PostsList(this);
                posts.Setup(title, element.json.optString("cat_id", "0"), element.json.optInt("cell", 1), element.json.optString("sort", "date"));
                container.addView(posts);
                break;
            case PBObject.TYPE_VENDORS_MAP:
                // the vendors map view is built by the vendors area; until then the element shows nothing
                break;
        }
    }
}
