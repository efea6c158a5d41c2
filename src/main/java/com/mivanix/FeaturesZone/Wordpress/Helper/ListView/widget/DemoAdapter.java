/*
 * ListAdapter for ObjPost lists with extra methods to append, replace or clear items and to return
 * the item count.
 */
package com.mivanix.FeaturesZone.Wordpress.Helper.ListView.widget;

import android.widget.ListAdapter;

import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;

import java.util.List;

public interface DemoAdapter extends ListAdapter {
    void appendItems(List<ObjPost> newItems);

    void setItems(List<ObjPost> moreItems);

    void deledItems();
    int getItemcount();
}
