/*
 * Maps a slider item's numeric action code and its string value to one navigation call on a new
 * ActionManager built from the stored context. The value means different things per code: a
 * numeric id for products, sub-categories and posts, a slug for category and tag lists, a URL for
 * links, and a product-id string for custom lists.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.Slider;

import android.content.Context;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;

public class SliderActionManager {


    /**
     * These are compared with the slider data's action field. Codes 5 and 6 have no constant here,
     * so they and any other unlisted code fall through the switch and do nothing.
     */
    private static final int Action_Product = 1;
    private static final int Action_Cat_Product = 2;
    private static final int Action_Link = 3;
    public static final int Action_WithoutAction = 4;
    private static final int Action_SubCategory = 7;
    private static final int Action_TagProduct = 8;
    private static final int Action_CustomeProductList = 9;
    private static final int Action_Post = 10;
    private static final int Action_PostCategory = 11;

    private final Context context;

    public SliderActionManager(Context context) {

        this.context=context;
    }
    public void sliderAction(int action, String value, String shortTitle) {
        ActionManager actionManager = new ActionManager(context);
        switch (action) {

            case Action_Product:
                // Integer.parseInt throws NumberFormatException when value is not a whole number,
                // and nothing in this method catches it; the same holds for codes 7 and 10.
                actionManager.goProductPageWithPID(Integer.parseInt(value));
                break;
            case Action_WithoutAction:
                break;
            case Action_Cat_Product:
                ProductFilter productFilter = new ProductFilter();
                productFilter.cat_slug = value;
                actionManager.goProductList(productFilter);
                break;
            case Action_Link:
                actionManager.goWebViewWithUrl(value);
                break;
            case Action_SubCategory:
                actionManager.goProductCatList(Integer.parseInt(value));
                break;
            case Action_CustomeProductList: {
                ProductFilter productFilterP = new ProductFilter();
                // The whole value string is handed to set_pids unchanged, so the id list format is
                // whatever ProductFilter accepts.
                productFilterP.set_pids(value);
                actionManager.goProductList(productFilterP);
            }

            break;

            case Action_TagProduct: {
                ProductFilter productFilterTag = new ProductFilter();
                productFilterTag.tag_slug = value;
                actionManager.goProductList(productFilterTag);
            }
            break;
            case Action_Post:
                actionManager.goPostPageWithID(Integer.parseInt(value));
                break;

            case Action_PostCategory:
                // Post category ignores value and opens the post categories without any filter.
                actionManager.goCategoryPost();
                break;
        }
    }
}
