/*
 * Lists posts in a RecyclerView using one of three cell layouts, chosen for the whole list when
 * the adapter is built. getItemViewType returns that single cellType for every position, and
 * onCreateViewHolder maps 1, 2 or 3 to the matching layout and VHPostListPage holder.
 * onBindViewHolder routes each holder by its class to a bind method. Each bind method writes the
 * title, loads the picture with Glide and tags the clickable layout with its ObjPost, which the
 * static onItemClick reads back to open the post.
 */
package com.mivanix.FeaturesZone.Wordpress.Adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;
import com.mivanix.Helper.HelperClass;

import java.util.List;

import yairan.tr3.ir.R;

public class AdpPostListPage extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int CELL_TYPE_1 = 1;
    public static final int CELL_TYPE_2 = 2;
    public static final int CELL_TYPE_3 = 3;
    private final Context context;
    public List<ObjPost> lst;
    private final int cellType;

    /**
     * cell is expected to be CELL_TYPE_1, 2 or 3, the only values onCreateViewHolder maps to a
     * layout. lst is public and kept as given, so getItemCount follows whatever the list holds.
     */
    public AdpPostListPage(Context context, List<ObjPost> sample, int cell) {
        this.lst = sample;
        this.context = context;
        cellType = cell;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CELL_TYPE_1) {
            View v = LayoutInflater.from(context).inflate(R.layout.vh_post_list_page_1, parent, false);
            return new VHPostListPage1(v);
        } else if (viewType == CELL_TYPE_2) {
            View v = LayoutInflater.from(context).inflate(R.layout.vh_post_list_page_2, parent, false);
            return new VHPostListPage2(v);

        } else if (viewType == CELL_TYPE_3) {
            View v = LayoutInflater.from(context).inflate(R.layout.vh_post_list_page_3, parent, false);
            return new VHPostListPage3(v);

        } else
            return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only one of these tests can match, because the three holder classes are separate
        // subclasses of RecyclerView.ViewHolder.
        if (holder instanceof VHPostListPage1)
            bindViewHolder1(position, holder);
        if (holder instanceof VHPostListPage2)
            bindViewHolder2(position, holder);
        if (holder instanceof VHPostListPage3)
            bindViewHolder3(position, holder);


    }

    @Override
    public int getItemViewType(int position) {

        return cellType;

    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    private void bindViewHolder1(int pos, RecyclerView.ViewHolder vh) {

        ObjPost post = lst.get(pos);
        VHPostListPage1 v = (VHPostListPage1) vh;
        v.title.setText(post.getPost_title());
        Glide.with(context)
                .load(HelperClass.Encode_Url(post.getPost_pic()))
                .placeholder(R.drawable.ic_launcher)
                .into(v.img);

        // The tag must be the ObjPost, because onItemClick casts it back and reads post_id. It is
        // set again on each bind, so a recycled cell opens its current post.
        v.rl.setTag(post);


    }

    private void bindViewHolder2(int pos, RecyclerView.ViewHolder vh) {
        ObjPost post = lst.get(pos);
        VHPostListPage2 v = (VHPostListPage2) vh;
        v.title.setText(post.getPost_title());
        Glide.with(context)
                .load(HelperClass.Encode_Url(post.getPost_pic()))
                .placeholder(R.drawable.ic_launcher)
                .into(v.img);

        v.rl.setTag(post);

    }

    private void bindViewHolder3(int pos, RecyclerView.ViewHolder vh) {
        ObjPost post = lst.get(pos);
        VHPostListPage3 v = (VHPostListPage3) vh;
        v.title.setText(post.getPost_title());
        Glide.with(context)
                .load(HelperClass.Encode_Url(post.getPost_pic()))
                .placeholder(R.drawable.ic_launcher)
                .into(v.img);

        v.rl.setTag(post);

    }

    /**
     * This listener is static and shared by all holders, so it takes its Context from the clicked
     * view rather than from an adapter.
     */
    public static final View.OnClickListener onItemClick = view -> {
        ObjPost p = (ObjPost) view.getTag();

        ActionManager am = new ActionManager(view.getContext());
        am.goPostPageWithID(p.post_id);
    };

}
