/*
 * ListAdapter contract for post lists that adds methods to append, replace or clear ObjPost items
 * and report their count.
 */
package com.mivanix.FeaturesZone.Wordpress.Helper.AsymmetricGridView.widget;

import android.widget.ListAdapter;

import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;

import java.util.List;

public interface DemoAdapter extends ListAdapter {
    void appendItems(List<ObjPost> newItems);

    void setItems(List<ObjPost> moreItems);

    void deledItems();
    int getItemcount();
}
