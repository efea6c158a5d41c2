package com.mivanix.FeaturesZone.Wordpress.Helper.AsymmetricGridView.widget;

import android.content.Context;

import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;

import java.util.List;

/**
 * The explorer grid's cells: the same post cells as the video list's adapter, served through this
 * package's DemoAdapter.
 */
public class DefaultListAdapter extends com.mivanix.FeaturesZone.Wordpress.Helper.ListView.widget.DefaultListAdapter implements DemoAdapter {
    public DefaultListAdapter(Context context, List<ObjPost> posts) {
        super(context, posts);
    }
}
